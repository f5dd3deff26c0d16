/*
 * Exposes the running DownloadService's state and its current Downloader to bound clients. Reads
 * come straight from the service's fields, and pause, start/resume and cancel are passed on only
 * when a downloader exists.
 */
package com.milalix.xpkc.service;

import android.os.Binder;

import com.milalix.xpkc.model.DownloadInfo;

public class DownloadBinder extends Binder {

	final DownloadService service;

	public DownloadBinder(DownloadService service) {
		this.service = service;
	}

	/**
	 * 获取当前任务进度
	 * 
	 * @return 取得当前任务进度
	 */
	public int getProgress() {
		return service.progress;
	}

	/**
	 * 获取当前任务是否空闲
	 * 
	 * @return 任务是否空闲
	 */
	public boolean isIdle() {
		return service.idle;
	}

	/**
	 * 暂停当前任务
	 */
	public void pauseDownload() {
		if (service.downloader != null) {
			service.downloader.pause();
		}
	}

	/**
	 * 开始或者继续
	 */
	public void startOrResume() {
		// The two checks run in sequence, so status 100 leads to start() and status 300 leads to
		// resume(); any other status is left alone.
		if (service.downloader != null) {
			if (service.downloader.getStatus() == 100) {
				service.downloader.start();
			}

			if (service.downloader.getStatus() == 300) {
				service.downloader.resume();
			}
		}
	}

	/**
	 * 取得当前正在下载的视频
	 * 
	 * @return 当前下载视频
	 */
	public DownloadInfo getVideo() {
		return service.video;
	}

	/**
	 * 取消当前下载
	 */
	public void cancelDownload() {
		if (service.downloader != null) {
			service.downloader.cancel();
		}
	}

	/**
	 * 取消状态栏所有消息
	 */
	public void cancelAllNotifications() {
		// Clears every notification this app has posted, not only the service's download
		// notification.
		service.notificationManager.cancelAll();
	}

	/**
	 * 获取下载任务状态
	 * 
	 * @return 下载任务状态
	 */
	public int getDownloadStatus() {
		if (service.downloader != null) {
			return service.downloader.getStatus();
		} else {
			// With no downloader this reports 100, the same status that startOrResume treats as
			// startable.
			return 100;
		}
	}
}
