/*
 * Stand-in for the video cloud SDK's Downloader (com.bokecc.sdk.mobile), which no registry serves.
 * It downloads a video's bytes over HTTP from the video server named by the system property
 * xpkc.video.host into its file, resuming with a Range request after a pause. Status: 100 waiting,
 * 200 downloading, 300 paused, 400 finished.
 */
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Downloader {
	private final File file;
	private final String videoId;
	private DownloadListener listener;
	private volatile int status = 100;
	private volatile boolean stopping;
	private Thread worker;

	public Downloader(File file, String videoId, String userId, String apiKey) {
		this.file = file;
		this.videoId = videoId;
	}

	public void setDownloadListener(DownloadListener listener) {
		this.listener = listener;
	}

	public int getStatus() {
		return status;
	}

	public void start() {
		begin();
	}

	public void resume() {
		begin();
	}

	public void pause() {
		if (status == 200) {
			stopWorker();
			status = 300;
			listener.handleStatus(videoId, 300);
		}
	}

	public void cancel() {
		stopWorker();
		file.delete();
		status = 100;
		listener.handleCancel(videoId);
	}

	private synchronized void begin() {
		if (status == 200 || status == 400) {
			return;
		}
		status = 200;
		stopping = false;
		listener.handleStatus(videoId, 200);
		worker = new Thread(new Runnable() {
			public void run() {
				download();
			}
		});
		worker.start();
	}

	private void stopWorker() {
		stopping = true;
		Thread running = worker;
		if (running != null && running != Thread.currentThread()) {
			try {
				running.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void download() {
		long done = file.length();
		HttpURLConnection connection = null;
		try {
			String host = System.getProperty("xpkc.video.host", "http://localhost:8089");
			connection = (HttpURLConnection) new URL(host + "/video/file?vid=" + URLEncoder.encode(videoId, "UTF-8")).openConnection();
			connection.setRequestProperty("Range", "bytes=" + done + "-");
			int code = connection.getResponseCode();
			if (code == 416) {
				finish();
				return;
			}
			if (code != 200 && code != 206) {
				fail(ErrorCode.INVALID_REQUEST, "HTTP " + code, 100);
				return;
			}
			if (code == 200) {
				done = 0;
			}
			long total = done + connection.getContentLengthLong();
			OutputStream out;
			try {
				file.getParentFile().mkdirs();
				out = new FileOutputStream(file, code == 206);
			} catch (IOException e) {
				fail(ErrorCode.PROCESS_FAIL, e.getMessage(), 100);
				return;
			}
			try (InputStream in = connection.getInputStream(); OutputStream target = out) {
				byte[] buffer = new byte[16 * 1024];
				int read;
				while (!stopping && (read = in.read(buffer)) != -1) {
					target.write(buffer, 0, read);
					done += read;
					listener.handleProcess(done, total, videoId);
				}
			}
			if (!stopping) {
				finish();
			}
		} catch (IOException e) {
			if (!stopping) {
				fail(ErrorCode.NETWORK_ERROR, e.getMessage(), 300);
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void finish() {
		status = 400;
		listener.handleStatus(videoId, 400);
	}

	private void fail(ErrorCode code, String message, int newStatus) {
		status = newStatus;
		listener.handleException(new DreamwinException(code, message), newStatus);
	}
}
