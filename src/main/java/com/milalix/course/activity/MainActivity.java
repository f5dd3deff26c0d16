/*
 * Main screen in which a FragmentTabHost holds six fragments, each tagged and labelled by its
 * index from '0' to '5', and the bottom RadioGroup drives switching through MainTabCheckListener.
 * onCreate starts a DRMServer and stores its port in MyApplication, where MediaPlayActivity reads
 * it for encrypted playback. It also binds DownloadService and registers DownloadStatusReceiver
 * for the 'xupai.service.downloading' broadcast. currentPage and list are set from outside, and
 * back on the 'listendetail' page saves list to CourseStore. onDestroy saves download data, stops
 * downloads, the service and the DRM server, then kills the process.
 */
package com.milalix.course.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.drm.DRMServer;
import com.milalix.xpkc.R;
import com.milalix.xpkc.application.MyApplication;
import com.milalix.xpkc.database.CourseStore;
import com.milalix.xpkc.database.DownloadInfoManager;
import com.milalix.xpkc.fragment.CenterFragment;
import com.milalix.xpkc.fragment.CourseListFragment;
import com.milalix.xpkc.fragment.CourseListFragment2;
import com.milalix.xpkc.fragment.InterviewListFragment;
import com.milalix.xpkc.fragment.ListenTestFragment;
import com.milalix.xpkc.fragment.offLine.OffLineFragment;
import com.milalix.xpkc.model.DownloadInfo;
import com.milalix.xpkc.service.DownloadBinder;
import com.milalix.xpkc.service.DownloadService;
import com.milalix.xpkc.util.DebugLog;
import com.milalix.xpkc.util.ServiceUtils;
import com.milalix.xpkc.util2.ActivityStack;

import java.util.List;
import java.util.Set;

public class MainActivity extends FragmentActivity {
	private RadioGroup tabRadioGroup;
	FragmentTabHost tabHost;
	private DRMServer drmServer;
	private MyApplication app;
	private Intent serviceIntent;
	DownloadBinder downloadBinder;
	/**
	 * Page marker that onKeyDown compares with equals. The string "null" means no special page.
	 */
	String currentPage = "null";
	/**
	 * Untyped list that saveCourseList passes to CourseStore. It stays null until setList is
	 * called.
	 */
	private List list;
	private DownloadStatusReceiver downloadReceiver;
	
	// 主标签
	private final Class[] fragmentClasses = {
			CourseListFragment2.class,
			InterviewListFragment.class,
			CourseListFragment.class,
			OffLineFragment.class,
			CenterFragment.class,
			ListenTestFragment.class
	};
	
	private void setupTabs() {
	    tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		int fragmentCount = fragmentClasses.length;
	    for(int i = 0; i < fragmentCount; i++) {
	        // The tag is the index as a string, which lets onKeyDown find the offline fragment
	        // with findFragmentByTag("3"). The indicator shows that same string.
	        TabHost.TabSpec tabSpec = tabHost.newTabSpec(i + "").setIndicator(i + "");
	        tabHost.addTab(tabSpec, fragmentClasses[i], null);
	    }
		
	    // 监听底部标签的切换
		tabRadioGroup.setOnCheckedChangeListener(new MainTabCheckListener(this));
	    
	    // 设置默认显示的标签
	    tabRadioGroup.check(R.id.tab_rb_listentest);
		// The first tab shown is index 0, CourseListFragment2, which selectRadioTab also pairs
		// with the listen-test button.
		tabHost.setCurrentTab(0);
	}
	
	public List getList() {
		return list;
	}
	
	/**
	 * Maps indexes 0 to 4 onto radio buttons, and any other index, including 5, leaves the check
	 * unchanged. Checking a button fires the change listener set in setupTabs.
	 */
	public void selectRadioTab(int index) {
		switch (index) {
			case 0:
				tabRadioGroup.check(R.id.tab_rb_listentest);
				break;
			case 1:
				tabRadioGroup.check(R.id.tab_rb_interview);
				break;
			case 2:
				tabRadioGroup.check(R.id.tab_rb_course);
				break;
			case 3:
				tabRadioGroup.check(R.id.tab_rb_offline);
				break;
			case 4:
				tabRadioGroup.check(R.id.tab_rb_center);
				break;
		}
	}

	/**
	 * The type id goes into the static MyApplication.selectedTypeId before the switch, so it is
	 * already in place when the tab's fragment is shown.
	 */
	public void switchTabWithValue(int index, int typeId) {
    	MyApplication.selectedTypeId = typeId;
    	tabHost.setCurrentTab(index);
  	}
	public void setCurrentPage(String page){
		this.currentPage = page;
	}
	
	public void setList(List list) {
		this.list = list;
	}

	public void setRadioGroupVisible(boolean shouldShow) {
		if (shouldShow){
			tabRadioGroup.setVisibility(View.VISIBLE);
		}else{
			tabRadioGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * The intent is built once and then reused. BIND_AUTO_CREATE creates the service if it is not
	 * already running.
	 */
	public void bindDownloadService() {
		if (serviceIntent == null) {
			serviceIntent = new Intent(this.getApplicationContext(), DownloadService.class);
		}
		bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * Returns null until downloadBinder has been assigned, so callers must check for null, as
	 * onDestroy does.
	 */
	public Binder getDownloadBinder() {
		return downloadBinder;
	}

	/**
	 * Replaces all stored courses with the current list by clearing first and then saving.
	 */
	public void saveCourseList() {
		CourseStore.getInstance(MyApplication.getInstance().getDbHelper()).clearCourses();
		CourseStore.getInstance(MyApplication.getInstance().getDbHelper()).saveCourses(getList());
	}
	
	/**
	 * onDestroy sets this to null, so unbindService is called at most once.
	 */
	private ServiceConnection serviceConnection = new MainServiceConnection(this);
	
	/**
	 * Starts DownloadService for the first task, in the map's iteration order, that has a
	 * non-empty id, a non-null Downloader and status 100 or 200, then stops looking. Example: key
	 * 'a' with status 300 and key 'b' with status 100 start the service with videoId 'b'. Only an
	 * empty map leads to saveData, and when no task qualifies nothing happens.
	 */
	protected void startDownloadIfReady() {
		if (!DownloadInfoManager.downloadTasks.isEmpty()) {
			DownloadInfo downloadInfo = null;
			for (String vid : (Set<String>) DownloadInfoManager.downloadTasks.keySet()) {
				if (TextUtils.isEmpty(vid)) {
					continue;
				}
				Downloader downloader = (Downloader) DownloadInfoManager.downloadTasks.get(vid);
				if (downloader != null) {
					downloadInfo = DownloadInfoManager.getDownloadInfo(vid);
				} else {
					// A key without a downloader has nothing to start.
					continue;
				}
				int status = downloadInfo.getStatus();
				if (status == 100 || status == 200) {
					Intent intent = new Intent(this, DownloadService.class);
					intent.putExtra("videoId", vid);
					startService(intent);
					break;
				}
			}
		} else {
			DownloadInfoManager.saveData();
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// 将该Activity添加到事件管理器
		ActivityStack.addActivity(this);
		
		DebugLog.print("onServiceConnected(ComponentName name, IBinder service)");
		
		tabRadioGroup = (RadioGroup) findViewById(R.id.tab_rg_menu);

		setupTabs();
		// 启动DRM服务
		drmServer = new DRMServer();
		// The server must be started before getPort is read and stored in MyApplication.
		drmServer.start();
		// 设置全局Application中的端口号
		app = (MyApplication) getApplication();
		app.setDrmServerPort(drmServer.getPort());

		// Binding here lets onDestroy use the binder to pause downloads and clear notifications.
		bindDownloadService();
		
		downloadReceiver = new DownloadStatusReceiver(this); 
		// Unregistered in onDestroy.
		registerReceiver(downloadReceiver, new IntentFilter("xupai.service.downloading"));
	
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		// Download state is saved first, before downloads are paused and the service is stopped.
		DownloadInfoManager.saveData();
		
		
		// 退出应用时需要清除下载任务，
		if (downloadBinder != null) {
			
			// Only an active download is paused, but notifications are cancelled either way.
			if(!downloadBinder.isIdle()) {
				downloadBinder.pauseDownload();
			}
			downloadBinder.cancelAllNotifications();	
		}
		
		if (serviceConnection != null){
			unbindService(serviceConnection);
			stopService(new Intent(this, DownloadService.class));
			serviceConnection = null;
		}
		
		// A second stop covers the case where the service is still reported running by class name
		// after the unbind.
		if (ServiceUtils.isServiceRunning(this, "com.milalix.xpkc.service.DownloadService")) {
			stopService(new Intent(this, DownloadService.class));
	    }

		if (drmServer != null) {
			drmServer.stop();
		}
		unregisterReceiver(downloadReceiver);
		
		// Ends the whole app process.
		Process.killProcess(Process.myPid());
		Log.i("MainActivity", "退出应用..");
		
		super.onDestroy();
	};
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
        // 在离线下载界面，按键交给该Fragment处理
		if (tabHost.getCurrentTab() == 3) {
			// The fragment is found by its index tag. While tab 3 is current, every key, not only
			// back, goes to that fragment and its return value is used.
			OffLineFragment downloadFragment = (OffLineFragment) getSupportFragmentManager().findFragmentByTag("3");
		    result = downloadFragment.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) { // 处理返回事件
			// On the listen detail page, back saves the course list and returns to tab 0 instead
			// of asking to exit.
			if (currentPage.equals("listendetail")) {
				saveCourseList();
				Log.e("onkeydown", "onkeydown");
				tabHost.setCurrentTab(0);
				setCurrentPage("null");
				result = true;
			} else {
		        // Any other back press asks for confirmation. The negative button has no listener,
		        // so it only closes the dialog.
		        new AlertDialog.Builder(this)
		        .setTitle("温馨提示")
		        .setMessage("您确认要退出吗?")
		        .setPositiveButton("确定", new MainDialogClickListener(this)).setNegativeButton("取消", null).create().show();
		        return true;
			}
		} else {
			// Keys other than back keep the default handling.
			result = super.onKeyDown(keyCode, event);
		}
        return result;		
    }
}
