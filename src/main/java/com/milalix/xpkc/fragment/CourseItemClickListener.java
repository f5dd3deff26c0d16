/*
 * Handles a tap on a course tile in the fragment's grid. It stores the tapped item's type id in
 * the fragment and saves the adapter's current items to the course store. It then asks
 * MainActivity to switch to tab 5 with that id, and sets its current page name to "listendetail".
 */
package com.milalix.xpkc.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.milalix.course.activity.MainActivity;
import com.milalix.xpkc.model.ChannelItem;

class CourseItemClickListener implements AdapterView.OnItemClickListener {
	final CourseListFragment2 fragment;

	CourseItemClickListener(CourseListFragment2 fragment) {
		this.fragment = fragment;
	}

	/**
	 * 当DragGrid中的Item被点击的时候执行该方法
	 * 
	 * @param parent
	 *            只是AdapterView对象
	 * @param view
	 *            每个Item对应的View
	 * @param position
	 *            当前点击Item的位置
	 * @param id
	 *            当前点击Item的id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		fragment.selectedCourseId = ((ChannelItem)fragment.courseList.get(position)).getTypeId();/** 获取专辑的courseId*/
		fragment.saveData();/** 保存课程 */
		((MainActivity)fragment.getActivity()).switchTabWithValue(5,fragment.selectedCourseId);
		((MainActivity)fragment.getActivity()).setCurrentPage("listendetail");
	}
}
