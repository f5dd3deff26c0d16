/*
 * Stand-in for xUtils' HttpUtils (com.lidroid.xutils), which no registry serves: download saves a
 * URL to a path on a worker thread and reports progress, success or failure on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads on a new thread per call, posting per-chunk progress and then the outcome to the main
 * thread; any status but 200 fails. Unlike xUtils, download returns no handler, so it cannot be
 * cancelled.
 */
public class HttpUtils {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void download(final String url, final String target, final RequestCallBack callback) {
		new Thread(new Runnable() {
			public void run() {
				File file = new File(target);
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					int code = connection.getResponseCode();
					if (code != 200) {
						connection.disconnect();
						fail(callback, new HttpException("HTTP " + code));
						return;
					}
					final long total = connection.getContentLengthLong();
					long current = 0;
					try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						byte[] buffer = new byte[16 * 1024];
						int read;
						while ((read = in.read(buffer)) != -1) {
							out.write(buffer, 0, read);
							current += read;
							final long loaded = current;
							mainHandler.post(new Runnable() {
								public void run() {
									callback.onLoading(total, loaded, false);
								}
							});
						}
					}
					mainHandler.post(new Runnable() {
						public void run() {
							callback.onSuccess(new ResponseInfo<File>(new File(target)));
						}
					});
				} catch (IOException e) {
					file.delete();
					fail(callback, new HttpException(e.getMessage()));
				}
			}
		}).start();
	}

	private void fail(final RequestCallBack callback, final HttpException error) {
		mainHandler.post(new Runnable() {
			public void run() {
				callback.onFailure(error, error.getMessage());
			}
		});
	}
}
