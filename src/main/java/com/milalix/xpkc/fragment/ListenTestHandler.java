package com.milalix.xpkc.fragment;

import android.os.Handler;
import android.os.Message;

import com.milalix.xpkc.util2.LoadingDialog;

class ListenTestHandler extends Handler {
    final ListenTestFragment listFragment;

    ListenTestHandler(ListenTestFragment listFragment2) {
        this.listFragment = listFragment2;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
		case 1:
			LoadingDialog.dismissDialog();
            this.listFragment.setupList();
            break;
		}
        super.handleMessage(msg);
    }
}
