/*
 * Shows the course grid and starts loading course and column data. onCreate opens the loading
 * dialog, and onCreateView fills the grid from CourseStore. If no network is connected, onStart
 * closes the dialog and shows a toast. Otherwise it reads two cached JSON strings from
 * SharedPreferences and parses each usable one on its own thread, or starts a request thread
 * instead. SyncHandler closes the dialog and binds clicks on message 1. onPause writes courseList
 * back to the store on another thread.
 */
package com.milalix.xpkc.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.milalix.course.activity.MainActivity;
import com.milalix.xpkc.R;
import com.milalix.xpkc.adapter.CourseAdapter2;
import com.milalix.xpkc.application.MyApplication;
import com.milalix.xpkc.database.CourseStore;
import com.milalix.xpkc.util2.LoadingDialog;
import com.milalix.xpkc.util2.NetworkUtils;
import com.milalix.xpkc.view.DragGrid;

import java.util.ArrayList;
import java.util.List;

/** 新的课程分栏界面 */
public class CourseListFragment2 extends Fragment {
	int selectedCourseId = 23;
	private DragGrid dragGrid;
	private CourseAdapter2 courseAdapter;
	private FragmentManager fragmentManager;
	private View rootView;

    SharedPreferences prefs;
	/**
	 * One list reference is shared by MainActivity, the adapter and SaveDataThread, and the click
	 * listener indexes into it by grid position.
	 */
	ArrayList courseList = new ArrayList();
	public List courseInfos = new ArrayList<>();
    public List columnItems = new ArrayList<>();
    long courseMinLength;
    long columnMinLength;
    String courseResult = "";
    String columnResult = "";
    String requestTime;
    /**
     * Bound to the looper of the thread that builds the fragment; SyncHandler reacts to messages
     * 0, -1 and 1.
     */
    final Handler handler = new SyncHandler(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/** 从数据库加载课程并显示 */
	private void loadCourses(){
		courseList = (ArrayList)CourseStore.getInstance(MyApplication.getInstance().getDbHelper()).getCourses();
		((MainActivity)getActivity()).setList(courseList);
		courseAdapter = new CourseAdapter2(getActivity(),courseList);
		dragGrid.setAdapter(courseAdapter);
	}

	/** 绑定点击事件 */
	final void bindItemClickListener(){
		dragGrid.setOnItemClickListener(new CourseItemClickListener(this));
	}

	/** 加载本地课程和分栏信息 */
	private void loadLocalData(){
		// The prefs field is reused for both files, so afterwards it holds the column file.
		prefs = getActivity().getSharedPreferences("result_course",Activity.MODE_PRIVATE);
		courseResult = prefs.getString("course_result","");
	    prefs = getActivity().getSharedPreferences("result_columnList",Activity.MODE_PRIVATE);
		columnResult = prefs.getString("columnList_result","");
		// Example: with courseMinLength 0, a cached string of length 120 is parsed locally, while
		// an empty string starts CourseListRequest.
		if(!"".equals(courseResult) && courseResult.length() >= courseMinLength){/** 如果本地存有数据 */
			new Thread(new LoadCoursesRunnable(this)).start();/** 异步加载course_result */
			// Message 1 is queued with no delay, separately from when the parse thread ends.
			handler.sendEmptyMessageDelayed(1, 0);
		} else{/** 如果本地无数据 */
			new Thread(new CourseListRequest(this)).start();
		}
		if(!"".equals(columnResult) && columnResult.length() >= columnMinLength){
			new Thread(new LoadColumnsRunnable(this)).start();/** 异步加载columnList_result */
			handler.sendEmptyMessageDelayed(1, 0);
		} else{
			new Thread(new ColumnListRequest(this)).start();
		}
	}

	/** 同步存储数据 */
	final void saveData(){
		// This clears and saves on the calling thread, and it saves the adapter's items, whereas
		// SaveDataThread saves courseList.
		CourseStore.getInstance(MyApplication.getInstance().getDbHelper()).clearCourses();
		CourseStore.getInstance(MyApplication.getInstance().getDbHelper()).saveCourses(courseAdapter.getItems());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("className", getClass().getName()); /** 获取当前类名 */
		super.onCreate(savedInstanceState);
		fragmentManager = getFragmentManager();
		LoadingDialog.showDialog(getActivity(), "", "请稍后...");
	}

	/** 同步加载界面 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated on the first call only; later calls reuse the same view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_listentest2, container, false);
		}
		// A view can have only one parent, so a kept root still attached to an earlier container
		// is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		dragGrid = (DragGrid) rootView.findViewById(R.id.vgv);
		loadCourses();	//本地加载数据并显示
		return rootView;
	}

	
	@Override
	public void onPause() {
		super.onPause();
		// Saving runs off the UI thread so that pausing does not wait on the store.
		Thread saveData = new SaveDataThread(this);
		saveData.start();
	}

	/** 开启界面 */
	@Override
	public void onStart() {
		// With no network, nothing is loaded, so the loading dialog opened in onCreate is closed here.
		if (!NetworkUtils.isWifiConnected(getActivity())
				&& !NetworkUtils.isMobileConnected(getActivity())) {
			LoadingDialog.dismissDialog();
			Toast.makeText(getActivity(), "您尚未连接网络！", Toast.LENGTH_LONG).show();
		} else {
			loadLocalData();/** 开始异步加载数据 */
		}
		super.onStart();
	}
}
