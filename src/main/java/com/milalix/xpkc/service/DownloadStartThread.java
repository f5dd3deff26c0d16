/*
 * Prepares and launches one download off the main thread for a request accepted by onStartCommand.
 * It reads the videoId extra, loads that video's DownloadInfo, and either reuses a Downloader
 * cached in DownloadInfoManager.downloadTasks or creates one targeting an .mp4 or .pcm file. It
 * then shows the notification, attaches the service's listener, and starts or resumes. Most early
 * exits restore idle, directly or through reset(), so the service accepts the next request.
 */
package com.milalix.xpkc.service;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bokecc.sdk.mobile.download.Downloader;
import com.milalix.xpkc.database.DownloadInfoManager;
import com.milalix.xpkc.util.ApiKeys;
import com.milalix.xpkc.util.VideoFileUtils;

class DownloadStartThread extends Thread {

	final DownloadService service;
	private Intent intent;

	public DownloadStartThread(DownloadService service, Intent intent) {
		this.service = service;
		this.intent = intent;
	}

	@Override
	public void run() {
		super.run();
		if (intent == null) {
			Log.i("DownloadService", "intent is null.");
			service.idle = true;
			return;
		}

		if (service.downloader != null) {
			Log.i("DownloadService", "downloader exists.");
			return;
		}

		String videoId = intent.getStringExtra("videoId");
		if (TextUtils.isEmpty(videoId)) {
			Log.i("DownloadService", "videoId is null");
			service.idle = true;
			return;
		}
		service.videoId = videoId;
		service.video = DownloadInfoManager.getDownloadInfo(service.videoId);
		if (service.video == null) {
			service.idle = true;
			return;
		}
		// A cached downloader keeps its own status, so a task paused earlier is found here with
		// status 300 and resumed below.
		service.downloader = (Downloader) DownloadInfoManager.downloadTasks
				.get(service.videoId);
		if (service.downloader == null) {
			// Only the exact string "0" selects the .mp4 file and the free key pair; any other
			// value, including null, selects .pcm and the other keys.
			if ("0".equals(service.video.getDrm())) {
				// mp4格式
				service.targetFile = VideoFileUtils.getFile(
						service.video.getVideoId(), ".mp4");
				service.downloader = new Downloader(service.targetFile,
						service.video.getVideoId(), ApiKeys.idFree,
						ApiKeys.keyFree);
			} else {
				// 加密格式
				service.targetFile = VideoFileUtils.getFile(
						service.video.getVideoId(), ".pcm");
				service.downloader = new Downloader(service.targetFile,
						service.video.getVideoId(), ApiKeys.id,
						ApiKeys.key);
			}
			// On a null file nothing is cached, and reset() restores idle.
			if (service.targetFile == null) {
				Log.i("DownloadService", "File is null");
				service.reset();
				return;
			}
			// Caching by videoId lets a later request and the listener's cleanup find this
			// downloader.
			DownloadInfoManager.downloadTasks.put(service.videoId,
					service.downloader);
		}
		// 显示notification
		service.showNotification();
		// 设置下载监听
		service.downloader.setDownloadListener(service.listener);
		// 从如下几个状态开始或继续下载
		if (service.downloader.getStatus() == 200
				|| service.downloader.getStatus() == 100) {
			service.downloader.start();
		} else if (service.downloader.getStatus() == 300) {
			service.downloader.resume();
		} else {
			service.reset();
			return;
		}
		// onStartCommand already cleared it when it accepted this request.
		service.idle = false;
		Log.i("DownloadService", "Start download service");
	}

}
