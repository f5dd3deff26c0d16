/*
 * Static helpers that convert dp to pixels with the display density and format a millisecond
 * duration and a byte count as text. None of them keep state.
 */
package com.milalix.xpkc.util;

import android.content.Context;

public class UnitUtils {

	/***
	 * 将dp转化成像素,参数需要是一个dp的值，根据不同的设备分辨率转换成不同的像素数（取整）
	 * */
	@SuppressWarnings("deprecation")
	public static int dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel for positive values: 10 dp at
		// density 1.5 gives 15.5, which becomes 15.
		int pixel = (int) (dp * density + 0.5f);
		return pixel;
	}
	
	
	/***
	 * 将dp转化成像素,参数需要是一个dp的值，根据不同的设备分辨率转换成不同的像素数（取整）
	 * */
	@SuppressWarnings("deprecation")
	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		int pixel;
		// Same rounding as the int overload: 2.5 dp at density 3.0 gives 7.5 + 0.5 = 8.
		pixel = (int) (dp * density + 0.5f);
		return pixel;
	}
	
	/*
	 * 毫秒转为 时:分:秒
	 * */
	public static String formatDuration(int ms){	//ms即毫秒
		int hour = 0;
		int minute = 0;
		int second = 0;
		// Leftover milliseconds are dropped. For 3725000 ms this gives 3725 s, then 1 h, 2 min and
		// 5 s, which is shown as "01:02:05". Hours do not wrap at 24.
		second = ms / 1000;	//sec
		hour = second / 3600;
		minute = (second - hour * 3600) / 60;
		second = second - hour * 3600 - minute * 60;
		String duration = "";
		if(hour < 10){
			duration = duration + "0" + hour + ":";
		}else{
			duration = duration + hour + ":";
		}
		if(minute < 10){
			duration = duration + "0" + minute + ":";
		}else {
			duration = duration + minute + ":";
		}
		if(second < 10){
			duration = duration + "0" + second;
		}else{
			duration = duration + second;
		}
		return duration;
	}
	
	/*
	 * 字节计算兆
	 * */
	public static String formatMegabytes(long bytes){
		// The division is in double, so 1572864 bytes gives "1.50". String.format uses the default
		// locale, so the decimal separator can be a comma.
		return String.format("%.2f", (bytes/1024.0/1024.0));
	}
}
