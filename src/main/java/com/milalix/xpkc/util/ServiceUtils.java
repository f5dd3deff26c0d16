/*
 * Checks whether a service of the given class name is running. It scans the ActivityManager's
 * running-service list, which is capped at maxServices entries.
 */
package com.milalix.xpkc.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import java.util.List;

public class ServiceUtils {
	public static int maxServices = 100;

	/**
	 * 根据service类名，判断服务列表中是否存在该服务
	 */
	public static boolean isServiceRunning(Context context, String serviceName) {
		boolean isRunning = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		// A service beyond the first maxServices entries returned is reported as not running.
		List<RunningServiceInfo> services = am.getRunningServices(maxServices);
		for (RunningServiceInfo serviceInfo : services) {
			// Class names must match exactly. The loop does not stop at the first match.
			if (serviceName.equals(serviceInfo.service.getClassName())) {
				isRunning = true;
			}
		}

		return isRunning;
	}
}
