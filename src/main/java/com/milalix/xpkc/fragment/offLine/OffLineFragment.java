/*
 * Hosts the offline screen: two tabs that swap DownloadedUI and DownloadingUI through
 * MiddleManager, a manage toggle with select-all and delete buttons, back-key handling, and a
 * broadcast receiver that refreshes the current UI. Its view is inflated once in onCreate and
 * reused by onCreateView. The public binder field is shared with the UIs, which refresh it through
 * bindService; onStart reads it and registers the receiver, which onStop unregisters. Each change
 * of its own isEditStatus is pushed to the current UI.
 */
package com.milalix.xpkc.fragment.offLine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milalix.xpkc.R;
import com.milalix.course.activity.MainActivity;
import com.milalix.xpkc.service.DownloadBinder;
import com.milalix.xpkc.util.AnimUtil;
import com.milalix.xpkc.util2.ActivityStack;

public class OffLineFragment extends Fragment implements View.OnClickListener {
	private Context context;
	private RelativeLayout middleLayout;
	private LinearLayout bottomLayout;
	/**
	 * Kept in step with the current UI's edit flag by the changeEditStatus calls here and by
	 * deleteSelected.
	 */
	private boolean isEditStatus = false;
	private TextView tv_downloaded, tv_downloading, tv_edit;
	private Button btnSelectAll, btnDelete;
	private MainActivity activity;
	/**
	 * Null until the activity's service has connected; readers call bindService to try again.
	 */
	public DownloadBinder binder;

	/** 当处于下载完成或正在下载状态下面的那个可滑动标序栏，正常状态显示，编辑状态隐藏 */
	private LinearLayout indicatorLayout;

	private View mainView;

	/**
	 * Asks the activity to bind and takes the binder it holds, which is null until the service
	 * has connected.
	 */
	public void bindService() {
		activity.bindDownloadService();
		binder = (DownloadBinder) activity.getDownloadBinder();
	}

	public void initResource() {
		middleLayout = (RelativeLayout) mainView.findViewById(R.id.rl_middle_container);
		bottomLayout = (LinearLayout) mainView.findViewById(R.id.ll_bottom_container);
		indicatorLayout = (LinearLayout) mainView.findViewById(R.id.ll_indicator_container);
		tv_downloaded = (TextView) mainView.findViewById(R.id.tv_downloaded);
		tv_downloading = (TextView) mainView.findViewById(R.id.tv_downloading);
		tv_edit = (TextView) mainView.findViewById(R.id.tv_edit);
		btnSelectAll = (Button) mainView.findViewById(R.id.btn_selectall);
		btnDelete = (Button) mainView.findViewById(R.id.btn_delete);
		tv_edit.setOnClickListener(this);
		btnSelectAll.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		tv_downloaded.setOnClickListener(this);
		tv_downloading.setOnClickListener(this);
	}

	@Override
	public void onClick(View p_v) {
		switch (p_v.getId()) {
		case R.id.tv_edit:
			// Leaving edit mode shows the indicator and radio group again; entering hides them and
			// slides in the bottom buttons over 200 ms.
			if (isEditStatus) {
				// 正在编辑状态
				isEditStatus = false;
				tv_edit.setText("管理");
				// 隐藏底部操作按钮
				AnimUtil.hideView(bottomLayout, 200);
				activity.setRadioGroupVisible(true);
				indicatorLayout.setVisibility(View.VISIBLE);
			} else {
				isEditStatus = true;
				tv_edit.setText("取消");
				// 显示底部操作按钮
				AnimUtil.showView(bottomLayout, 200);
				indicatorLayout.setVisibility(View.GONE);

				activity.setRadioGroupVisible(false);
			}
			// The UI also clears its selection on every switch.
			MiddleManager.getInstance().changeEditStatus(isEditStatus);
			break;
		case R.id.tv_downloaded:
			// changeUI ignores a tab that is already shown, but the colours are set anyway.
			MiddleManager.getInstance().changeUI(DownloadedUI.class);
			tv_downloaded.setTextColor(getResources().getColor(R.color.yellow));
			tv_downloading.setTextColor(getResources().getColor(android.R.color.black));
			break;
		case R.id.tv_downloading:
			MiddleManager.getInstance().changeUI(DownloadingUI.class);
			tv_downloaded.setTextColor(getResources().getColor(android.R.color.black));
			tv_downloading.setTextColor(getResources().getColor(R.color.yellow));
			break;
		case R.id.btn_selectall:
			MiddleManager.getInstance().onSelectAll();
			break;
		case R.id.btn_delete:
			// The fragment's controls are reset first; deleteSelected then ends the UI's own edit
			// mode as well.
			isEditStatus = false;
			tv_edit.setText("管理");
			// 隐藏底部操作按钮
			AnimUtil.hideView(bottomLayout, 200);
			indicatorLayout.setVisibility(View.VISIBLE);
			activity.setRadioGroupVisible(true);
			MiddleManager.getInstance().deleteSelected();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return MiddleManager.getInstance().onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=(MainActivity) getActivity();
		context=activity.getApplicationContext();
		mainView = View.inflate(context, R.layout.fragment_offline, null);
		initResource();
		tv_downloading.setTextColor(getResources().getColor(R.color.yellow));
		// middleLayout comes from initResource, and both setters must precede changeUI, which
		// reads the container and hands this fragment to new UIs.
		MiddleManager.getInstance().setMiddle(middleLayout);
		MiddleManager.getInstance().setParentFragment(this);

		// 默认显示正在下载界面
		MiddleManager.getInstance().changeUI(DownloadingUI.class);
	}

	/**
	 * Asks Fragment to instantiate its user interface view.
	 *
	 * @param p_inflater
	 * @param p_container
	 * @param p_savedInstanceState
	 * @return
	 */
	@Override
	public View onCreateView(LayoutInflater p_inflater, @Nullable ViewGroup p_container, @Nullable Bundle p_savedInstanceState) {
		// 保持界面，避免重新加载
		ViewGroup parentView = (ViewGroup) mainView.getParent();
		// A view can have only one parent, so a mainView still attached from an earlier
		// onCreateView is detached before being returned again.
		if (parentView != null) {
			parentView.removeAllViews();
		}
		// 在这里加载最新的视图
		MiddleManager.getInstance().refreshView();
		return mainView;
	}

	/**
	 * Returns false in every case; in edit mode Back only leaves edit mode, otherwise it asks
	 * before closing all activities.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isEditStatus) {
				isEditStatus = false;
				tv_edit.setText("管理");
				AnimUtil.hideView(bottomLayout, 200);
				indicatorLayout.setVisibility(View.VISIBLE);
				activity.setRadioGroupVisible(true);
				MiddleManager.getInstance().changeEditStatus(isEditStatus);
			} else {
				new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage("您确认要退出吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityStack.finishAllActivities();
					}
				}).setNegativeButton("取消", null).create().show();
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
		// May still be null here if the service has not connected yet.
		binder = (DownloadBinder) activity.getDownloadBinder();
		receiver = new DownloadReceiver();
		// Registered in onStart and unregistered in onStop, so broadcasts arrive only while the
		// fragment is started.
		activity.registerReceiver(receiver, new IntentFilter("xupai.service.downloading"));
	}

	@Override
	public void onStop() {
		super.onStop();
		activity.unregisterReceiver(receiver);
	}

	private DownloadReceiver receiver;

	class DownloadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context p_context, Intent p_intent) {
			// -1 when the broadcast carries no status.
			int status = p_intent.getIntExtra("status", -1);
			// Either branch refreshes, so every broadcast with this action refreshes whichever UI
			// is shown.
			if (MiddleManager.getInstance().getCurrentUI().getClass() == DownloadedUI.class && status == 400) {
				MiddleManager.getInstance().refreshView();
			} else {
				MiddleManager.getInstance().refreshView();
			}
		}
	}
}
