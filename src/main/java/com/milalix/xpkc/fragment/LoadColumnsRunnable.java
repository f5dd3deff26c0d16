/*
 * Parses the cached column JSON string into the fragment's columnItems, replacing that list, on
 * whichever thread runs it.
 */
package com.milalix.xpkc.fragment;

import com.milalix.xpkc.util2.JsonParser;

/** 在这里新开线程加载分栏信息 */
class LoadColumnsRunnable implements Runnable {
	final CourseListFragment2 fragment;

	LoadColumnsRunnable(CourseListFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.columnItems = JsonParser.parseColumns(fragment.columnResult);
	}
}
