/*
 * Runs ChapterListActivity's UI work by message code. Code -1000 toasts the text carried in obj,
 * and -1001 starts a download. Code 1 closes the loading dialog and binds course info, while -1
 * closes it and reports a network failure. Code 2 opens MediaPlayActivity for currentChapter, so
 * currentChapter and groupIndex must be set before it is posted, as ChapterChildClickListener
 * does.
 */
package com.milalix.course.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.milalix.xpkc.util2.AppState;
import com.milalix.xpkc.util2.LoadingDialog;
import com.milalix.xpkc.util2.NetworkUtils;
import com.milalix.xpkc.database.DownloadInfoManager;
import com.milalix.xpkc.model.DownloadInfo;

class ChapterListHandler extends Handler {
    final ChapterListActivity owner;

    ChapterListHandler(ChapterListActivity chapterlistactivity) {
        owner = chapterlistactivity;
    }

    public void handleMessage(Message message) {
        switch(message.what) {
        case -1000: 
            String text = (String)message.obj;
            Toast.makeText(owner, text, Toast.LENGTH_SHORT).show();
            break;

        case -1001: 
            owner.startDownload();
            break;

        case 1:
            LoadingDialog.dismissDialog();
            owner.bindCourseInfo();
            break;

        case -1:
            LoadingDialog.dismissDialog();
            Toast.makeText(owner, "网络连接失败 请检查网络设置", Toast.LENGTH_SHORT).show();
            break;

        case 2:
            LoadingDialog.dismissDialog();
            Intent intent = new Intent(owner, MediaPlayActivity.class);
            intent.putExtra("title", owner.currentChapter.getChapter() + " - " + owner.currentChapter.getSection());
            intent.putExtra("videoId", owner.currentChapter.getAddress());
            intent.putExtra("drm", owner.currentChapter.getDrm());
            intent.putExtra("ids", owner.chapterVideoIds);
            intent.putExtra("drms", owner.chapterDrms);
            intent.putExtra("titles", owner.chapterTitles);
            DownloadInfo downloadinfo = DownloadInfoManager.getDownloadInfo(owner.currentChapter.getAddress());
            Log.i("download", owner.currentChapter.getAddress());
            boolean localPlay = false;
            // A download record with status 400 marks the video for local playback; only then is
            // the Wi-Fi-only setting skipped.
            if (downloadinfo != null && downloadinfo.getStatus() == 400)
                localPlay = true;
            if (!localPlay) {
                // With playOnlyWithWifi set and no Wi-Fi, the handler returns before anything is
                // saved or started. The group index and learning progress therefore stay
                // untouched.
                if (AppState.playOnlyWithWifi
                        && !NetworkUtils.isWifiConnected(owner.getApplicationContext())) {
                    String tip = "当前不在wifi环境下，不能播放，若确定需要播放，请修改设置";
                    Toast.makeText(owner, tip, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            intent.putExtra("isLocalPlay", localPlay);
            SharedPreferences.Editor editor = owner.groupPrefs.edit();
            // Stores groupIndex under classId in groupPrefs. Commit writes it synchronously,
            // before the progress thread and the player start.
            editor.putInt(owner.classId, owner.groupIndex).commit();
            (new Thread(new LearningProgressRefresher(owner,
                    owner.currentChapter.getChapterId()))).start();
            owner.startActivity(intent);
            break;
            
        default:
            break;
        }
    }
}
