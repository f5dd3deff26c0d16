/*
 * Main-thread receiver for InterviewListLoader. Code 1 dismisses the loading dialog and renders
 * the list, 2 dismisses it and shows a long toast asking the user to correct the device clock, and
 * -1 dismisses it and shows a network-failure toast.
 */
package com.milalix.xpkc.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.milalix.xpkc.util2.LoadingDialog;

class InterviewHandler extends Handler {
    final InterviewListFragment owner;

    InterviewHandler(InterviewListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                LoadingDialog.dismissDialog();
                owner.showInterviews();
                break;
            case 2:
                LoadingDialog.dismissDialog();
                Toast.makeText(owner.getActivity(), "时间校验错误，请检查设备系统设置中的时间是否精确，推荐设置为自动获取", Toast.LENGTH_LONG).show();
                break;
            case -1:
                LoadingDialog.dismissDialog();
                Toast.makeText(owner.getActivity(), "网络连接失败 请检查网络设置", Toast.LENGTH_SHORT).show();
                break;
        }

        super.handleMessage(msg);
    }
}
