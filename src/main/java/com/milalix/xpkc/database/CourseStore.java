package com.milalix.xpkc.database;

import com.milalix.xpkc.model.ChannelItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The open-course channels of the grid, kept in ChannelDao's table in the grid's order.
 */
public class CourseStore {
	private static CourseStore instance;
	private final ChannelDao channelDao;

	private CourseStore(AppDatabaseHelper dbHelper) {
		// Only the context is taken from the helper.
		channelDao = new ChannelDao(dbHelper.getContext());
	}

	/**
	 * Later calls ignore their argument and return the first instance created.
	 */
	public static synchronized CourseStore getInstance(AppDatabaseHelper dbHelper) {
		if (instance == null) {
			instance = new CourseStore(dbHelper);
		}
		return instance;
	}

	/**
	 * The saved channels in their saved order; an empty table gives the default channels.
	 */
	public synchronized List getCourses() {
		List courses = new ArrayList();
		for (Object row : channelDao.queryChannels(null, null)) {
			Map<String, String> map = (Map<String, String>) row;
			// Every column is read as text and parsed, so a non-numeric value throws
			// NumberFormatException.
			int[] rgbs = { Integer.parseInt(map.get("red")), Integer.parseInt(map.get("green")), Integer.parseInt(map.get("blue")) };
			courses.add(new ChannelItem(Integer.parseInt(map.get("id")), map.get("name"), Integer.parseInt(map.get("orderid")), rgbs,
					Integer.parseInt(map.get("typeid"))));
		}
		// The defaults are only returned and are never written to the table.
		if (courses.isEmpty()) {
			courses.add(new ChannelItem(1, "行政能力测验", 0, new int[] { 192, 57, 43 }, 23));
			courses.add(new ChannelItem(2, "申论", 1, new int[] { 41, 128, 185 }, 24));
			courses.add(new ChannelItem(3, "面试", 2, new int[] { 39, 174, 96 }, 25));
			courses.add(new ChannelItem(4, "公共基础知识", 3, new int[] { 142, 68, 173 }, 26));
		}
		return courses;
	}

	public synchronized void clearCourses() {
		channelDao.clearChannels();
	}

	/**
	 * Replaces the saved channels with these, numbered in list order.
	 */
	public synchronized void saveCourses(List courses) {
		// The table is cleared before the null check, so passing null empties it.
		channelDao.clearChannels();
		if (courses == null) {
			return;
		}
		for (int i = 0; i < courses.size(); i++) {
			ChannelItem item = (ChannelItem) courses.get(i);
			// This changes the passed items: each order id becomes its list index, so the third
			// item gets 2.
			item.setOrderId(i);
			channelDao.insertChannel(item);
		}
	}
}
