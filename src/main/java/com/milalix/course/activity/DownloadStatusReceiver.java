/*
 * Receives download status broadcasts for MainActivity. Status 400, the same value
 * ChapterListHandler treats as a local download, saves the course list and calls
 * startDownloadIfReady. The errorCode extra defaults to -1 and selects a toast for network errors,
 * processing failures or invalid requests.
 */
package com.milalix.course.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bokecc.sdk.mobile.exception.ErrorCode;

class DownloadStatusReceiver extends BroadcastReceiver {
    final MainActivity owner;

    DownloadStatusReceiver(MainActivity mainactivity) {
        owner = mainactivity;
    }

    public void onReceive(Context context, Intent intent) {
        int status = intent.getIntExtra("status", -1);
        int errorCode = intent.getIntExtra("errorCode", -1);
        
        switch (status) {
        case 400:
            owner.saveCourseList();
            owner.startDownloadIfReady();
            break;
        }
        // This check runs independently of status, so a single broadcast can both save and show a
        // warning.
        if (errorCode == ErrorCode.NETWORK_ERROR.Value()){
            Toast.makeText(context, "网络异常，请检查", Toast.LENGTH_SHORT).show();
        } else if (errorCode == ErrorCode.PROCESS_FAIL.Value()){
            Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
        } else if (errorCode == ErrorCode.INVALID_REQUEST.Value()){
            Toast.makeText(context, "下载失败，请检查帐户信息", Toast.LENGTH_SHORT).show();
        }
    }
}
