/*
 * Runs one video download at a time in the background. onStartCommand passes each accepted request
 * to a DownloadStartThread, which fills the package-private fields (video, downloader, target
 * file). ServiceDownloadListener and DownloadBinder then read and write those same fields without
 * locking. The idle flag gates new requests, and reset() empties the task fields when a task is
 * paused, cancelled, fails or finishes. saveState writes progress and status to the database, and
 * one notification with notificationId 10 shows the task.
 */
package com.milalix.xpkc.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.milalix.xpkc.R;
import com.milalix.xpkc.database.DownloadInfoManager;
import com.milalix.xpkc.model.DownloadInfo;

import java.io.File;

public class DownloadService extends Service {

	/** 用于接收客户端交互数据 */
	private DownloadBinder binder = new DownloadBinder(this);
	NotificationManager notificationManager;
	Notification notification;
	/** 通知id */
	private final int notificationId = 10;

	/** 下载进度 */
	int progress;
	/** 进度文字 */
	String progressText;
	/** 下载任务是否空闲 */
	boolean idle = true;
	/** 下载任务监听器 */
	DownloadListener listener = new ServiceDownloadListener(this);
	/** 当前下载视频 */
	DownloadInfo video;
	/** 当前视频id */
	String videoId;
	/** 下载目标文件路径 */
	File targetFile;
	Downloader downloader;
	private final String tag = "DownloadService";

	/**
	 * 显示notification提示
	 */
	final void showNotification() {
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.notification_layout);
		// Requires video to be set, which the start thread does before calling this.
		contentView.setTextViewText(R.id.fileName, video.getVideoTitle());
		contentView.setTextViewText(R.id.progressRate, "准备下载中");
		// 实例化通知对象
		notification = (new Notification.Builder(getApplicationContext()))
				.setContent(contentView).setSmallIcon(R.drawable.icon)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.getNotification();
		// Assigning flags replaces the auto-cancel flag set by the builder, so the notification
		// stays ongoing while the download runs.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * 重设下载任务
	 */
	protected void reset() {
		// notification and listener are kept, so the next task reuses the same listener object and
		// notification reference.
		progress = 0;
		progressText = null;
		videoId = null;
		video = null;
		downloader = null;
		targetFile = null;
		idle = true;
	}

	/**
	 * 将下载信息保存到数据库
	 * 
	 * @param status
	 *            下载状态
	 */
	protected void saveState(int status) {
		if (video != null) {
			video.setStatus(status);
			// Zero progress and null text leave the stored values unchanged, so a save after
			// reset() keeps the last recorded progress.
			if (progress > 0) {
				video.setProgress(progress);
			}
			if (progressText != null) {
				video.setProgressText(progressText);
			}
			DownloadInfoManager.updateDownloadInfo(video);
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	@Override
	public void onCreate() {
		// 获取NotificationManager实例
		notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Start requests are ignored while one is being set up or a download runs. With START_STICKY
		// the system may restart the service with a null intent, which the start thread treats as
		// idle.
		if (idle) {
			idle = false;
			new DownloadStartThread(this, intent).start();
		}
		return START_STICKY;
	}

	/**
	 * 用户手动kill掉app时被调用
	 */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		// reset() runs only when a task exists, but the notification below is cancelled either
		// way.
		if (downloader != null) {
			downloader.cancel();// 删除所有已经下载的文件
			reset();
		}
		notificationManager.cancel(notificationId);// 取消通知

		super.onTaskRemoved(rootIntent);
	}
}
