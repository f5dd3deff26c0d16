/*
 * Starts a chapter download. With no session token it calls the activity's startDownload directly;
 * otherwise it first runs device authentication on a new thread.
 */
package com.milalix.course.activity;

import android.text.TextUtils;
import android.view.View;

import com.milalix.xpkc.util2.AppState;

class ChapterDownloadClickListener implements View.OnClickListener {
    final ChapterListActivity activity;

    ChapterDownloadClickListener(ChapterListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (TextUtils.isEmpty(AppState.sessionToken)) {
            activity.startDownload();
            return;
        }
        // The network call must stay off the UI thread, and its outcome comes back through the
        // activity's handler.
        new Thread(new DeviceAuthRunnable(activity, activity.memberId, activity.classId, AppState.sessionToken)).start();
    }
}
