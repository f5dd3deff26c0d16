package com.milalix.xpkc.util;

import android.util.Log;

import com.milalix.xpkc.application.MyApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DebugLog {
	private static final String TAG = "xpkc";

	/**
	 * Writes to the Android log only, under the tag xpkc.
	 */
	public static void print(String message) {
		Log.d(TAG, message);
	}

	/**
	 * Appends the text to error.log in the app's files directory, where an error log that could
	 * not be uploaded is kept.
	 */
	public static void writeLog(String message) {
		File logFile = new File(MyApplication.getInstance().getFilesDir(), "error.log");
		// Opens in append mode, so each call adds a line. A failure to open or write is logged and
		// never reaches the caller.
		try (FileWriter writer = new FileWriter(logFile, true)) {
			writer.write(message);
			writer.write("\n");
		} catch (IOException e) {
			Log.e(TAG, "writeLog failed", e);
		}
	}
}
