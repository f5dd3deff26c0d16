/*
 * Receives the results of VideoListRequest on the handler's thread, rather than the request
 * thread. Message 1 closes the loading dialog and binds the list, and -1 closes it and shows a
 * network-failure toast. Any other code is ignored.
 */
package com.milalix.xpkc.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.milalix.xpkc.util2.LoadingDialog;

class ListenTestHandler extends Handler {
    final ListenTestFragment listFragment;

    ListenTestHandler(ListenTestFragment listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
		case 1:
			LoadingDialog.dismissDialog();
            this.listFragment.setupList();
            break;
		case -1:
			LoadingDialog.dismissDialog();
			Toast.makeText(this.listFragment.getActivity(), "网络连接失败 请检查网络设置", Toast.LENGTH_SHORT).show();
			break;
		}
        super.handleMessage(msg);
    }
}
