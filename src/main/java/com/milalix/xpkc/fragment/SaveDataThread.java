/*
 * Runs as a thread started from onPause. It clears the course store and then writes the fragment's
 * courseList, so the store is rewritten from that list.
 */
package com.milalix.xpkc.fragment;

import com.milalix.xpkc.application.MyApplication;
import com.milalix.xpkc.database.CourseStore;

/** 在这里新开线程存储数据 */
class SaveDataThread extends Thread {
	final CourseListFragment2 courseListFragment2;

	SaveDataThread(CourseListFragment2 courseListFragment2) {
		this.courseListFragment2 = courseListFragment2;
	}

	@Override
	public void run() {
		CourseStore.getInstance(MyApplication.getInstance().getDbHelper())
				.clearCourses();
		CourseStore
				.getInstance(MyApplication.getInstance().getDbHelper())
				.saveCourses(courseListFragment2.courseList);
	}
}
