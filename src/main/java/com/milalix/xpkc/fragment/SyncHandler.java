package com.milalix.xpkc.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.milalix.xpkc.util2.LoadingDialog;

/** 处理异步返回消息 */
class SyncHandler extends Handler {
	/**
	 * Holds a strong reference to the fragment for as long as messages are pending.
	 */
	final CourseListFragment2 fragment;

	SyncHandler(CourseListFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Message 0 reports a time check failure, -1 a failed request; message 1 means loading has
		// finished. Any other value is ignored.
		switch (msg.what) {
			case 0:
				LoadingDialog.dismissDialog();
				Toast.makeText(
						fragment.getActivity(),
						"时间校验错误，请检查设备系统设置中的时间是否精确，推荐设置为自动获取",
						Toast.LENGTH_LONG).show();
				break;
			case -1:
				LoadingDialog.dismissDialog();
				Toast.makeText(fragment.getActivity(), "网络连接失败 请检查网络设置", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				LoadingDialog.dismissDialog();
				fragment.bindItemClickListener();/** 绑定点击事件 */
				break;
			default:
				break;
		}
	}
}
