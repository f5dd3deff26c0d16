package com.milalix.course.activity;

import android.os.Handler;
import android.os.Message;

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
        }
        super.handleMessage(message);
    }
}
