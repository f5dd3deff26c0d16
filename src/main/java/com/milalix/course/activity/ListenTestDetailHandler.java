/*
 * Handles the result of the open course video detail load on the handler's thread. Code 1
 * dismisses the loading dialog and binds the video to the views. Code -1 dismisses it and shows a
 * network failure toast. Other codes go only to the base Handler.
 */
package com.milalix.course.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.milalix.xpkc.util2.LoadingDialog;

class ListenTestDetailHandler extends Handler {
    final ListenTestDetailActivity activity;

    ListenTestDetailHandler(ListenTestDetailActivity listenTestDetailActivity) {
        this.activity = listenTestDetailActivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                LoadingDialog.dismissDialog();
                this.activity.bindVideoInfo();
                break;
            case -1:
                LoadingDialog.dismissDialog();
                Toast.makeText(this.activity, "网络连接失败 请检查网络设置", Toast.LENGTH_SHORT).show();
                break;
        }
        super.handleMessage(message);
    }
}
