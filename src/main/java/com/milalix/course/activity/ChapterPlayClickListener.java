/*
 * Opens the media player on the chapter recorded as last studied. It looks that chapter up by the
 * activity's lastStudy id. It puts that chapter's address, DRM flag and "chapter - section" title
 * into the intent, along with the activity's full lists of ids, DRM flags and titles. The saved
 * download record decides between local and streamed playback. Streaming is refused with a toast
 * when the wifi-only setting is on and wifi is not connected.
 */
package com.milalix.course.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.milalix.xpkc.database.DownloadInfoManager;
import com.milalix.xpkc.model.ChapterModel;
import com.milalix.xpkc.model.DownloadInfo;
import com.milalix.xpkc.util2.AppState;
import com.milalix.xpkc.util2.NetworkUtils;

class ChapterPlayClickListener implements View.OnClickListener {
    final ChapterListActivity activity;

    ChapterPlayClickListener(ChapterListActivity activity) {
        this.activity = activity;
    }

    private void playChapter() {
        Intent intent = new Intent(activity, MediaPlayActivity.class);
        ChapterModel lastStudyChapter = activity.findChapterById(activity.lastStudy);
        // No matching chapter means there is nothing to resume, so the user is told and no
        // activity starts.
        if (lastStudyChapter == null) {
            Toast.makeText(activity, "当前课程没有学习进度记录", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra("videoId", lastStudyChapter.getAddress());
        intent.putExtra("drm", lastStudyChapter.getDrm());
        intent.putExtra("title", lastStudyChapter.getChapter() + " - " + lastStudyChapter.getSection());
        intent.putExtra("ids", activity.chapterVideoIds);
        intent.putExtra("drms", activity.chapterDrms);
        intent.putExtra("titles", activity.chapterTitles);
        DownloadInfo downloadInfo = DownloadInfoManager.getDownloadInfo(lastStudyChapter.getAddress());
        // status 400 means the video is fully downloaded and can be played locally
        boolean localPlay = downloadInfo != null && downloadInfo.getStatus() == 400;
        // A finished download needs no network, so it skips the wifi rule; for example, status 400
        // with wifi off still plays.
        if (!localPlay && AppState.playOnlyWithWifi && !NetworkUtils.isWifiConnected(activity.getApplicationContext())) {
            Toast.makeText(activity, "当前不再wifi环境下，不能播放，若确定需要播放，请修改设置", Toast.LENGTH_SHORT).show();
            return;
        }
        // Passes the local-or-stream decision on to the player activity.
        intent.putExtra("isLocalPlay", localPlay);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        playChapter();
    }
}
