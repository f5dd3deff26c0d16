/*
 * Keeps every registered Activity in one static list so the app can close them all at once.
 * finishAllActivities first calls DownloadInfoManager.saveData, then finishes each listed
 * activity, skipping null entries.
 */
package com.milalix.xpkc.util2;

import android.app.Activity;

import com.milalix.xpkc.database.DownloadInfoManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityStack {

	public static List activities = new ArrayList();

	public static void finishAllActivities() {

		DownloadInfoManager.saveData();
		for (Iterator iterator = activities.iterator(); iterator.hasNext();) {
			Activity activity = (Activity) iterator.next();
			if (activity != null)
				activity.finish();
		}
	}

	public static void addActivity(Activity activity) {
		activities.add(activity);
	};

}
