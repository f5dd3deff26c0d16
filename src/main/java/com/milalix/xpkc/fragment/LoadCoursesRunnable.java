/*
 * Parses the cached course JSON string into the fragment's courseInfos, replacing that list;
 * loadLocalData runs it on a new thread.
 */
package com.milalix.xpkc.fragment;

import com.milalix.xpkc.util2.JsonParser;

/** 在这里新开线程进行课程信息收集 */
class LoadCoursesRunnable implements Runnable {
	final CourseListFragment2 fragment;

	LoadCoursesRunnable(CourseListFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.courseInfos = JsonParser.parseListenTests(fragment.courseResult);
	}
}
