/*
 * Receives callbacks from the service's Downloader and turns them into shared-state changes,
 * notification updates, database saves and broadcasts. Each broadcast uses action
 * "xupai.service.downloading" and carries videoId and status. Cancel, and errors with
 * PROCESS_FAIL, delete the .mp4 and .pcm files and the cached task; finishing removes only the
 * cached task; pausing keeps it. Cancel, error, pause and finish all call reset(), and cancel,
 * error and finish also stop the service. Notification id 10 matches the service's notificationId.
 */
package com.milalix.xpkc.service;

import android.app.Notification;
import android.content.Intent;
import android.widget.RemoteViews;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.milalix.xpkc.R;
import com.milalix.xpkc.database.DownloadInfoManager;
import com.milalix.xpkc.util.UnitUtils;
import com.milalix.xpkc.util.VideoFileUtils;

class ServiceDownloadListener implements DownloadListener {

	final DownloadService service;
	private int lastProgress;

	ServiceDownloadListener(DownloadService service) {
		this.service = service;
		lastProgress = 0;
	}

	@Override
	public void handleCancel(String videoId) {
		service.stopSelf();
		Intent intent = new Intent("xupai.service.downloading");
		// -3 tells receivers the task was cancelled, distinct from -2 sent for errors.
		intent.putExtra("status", -3);
		intent.putExtra("videoId", videoId);
		service.notificationManager.cancel(10);
		DownloadInfoManager.downloadTasks.remove(videoId);
		// Cancel also removes the stored DownloadInfo, whereas the other paths save state into it.
		DownloadInfoManager.removeDownloadInfo(videoId);
		VideoFileUtils.deleteFile(videoId, ".mp4");
		VideoFileUtils.deleteFile(videoId, ".pcm");
		// reset() runs before the broadcast, so a receiver that queries the binder sees an idle
		// service.
		service.reset();
		service.sendBroadcast(intent);
	}

	/**
	 * 下载异常处理
	 */
	@Override
	public void handleException(DreamwinException exception, int status) {
		service.stopSelf();
		Intent intent = new Intent("xupai.service.downloading");
		intent.putExtra("status", -2);
		intent.putExtra("errorCode", exception.getErrorCode().Value());
		intent.putExtra("videoId", service.video.getVideoId());
		// Must precede reset(), which clears video; saveState does nothing without a video.
		service.saveState(status);
		if (service.notification != null) {
			// 结束标志
			service.notification.flags = Notification.FLAG_AUTO_CANCEL;
			RemoteViews contentView = service.notification.contentView;
			contentView
					.setTextViewText(R.id.fileName, service.video.getVideoTitle());
			contentView.setTextViewText(R.id.progressRate, "下载异常中断");
			service.notificationManager.notify(10,
					service.notification);
		}
		// PROCESS_FAIL时删除已下载的文件和下载任务
		if (exception.getErrorCode().Value() == ErrorCode.PROCESS_FAIL.Value()) {
			VideoFileUtils.deleteFile(service.video.getVideoId(), ".mp4");
			VideoFileUtils.deleteFile(service.video.getVideoId(), ".pcm");
			DownloadInfoManager.downloadTasks.remove(service.video.getVideoId());
		}
		service.reset();
		service.sendBroadcast(intent);
	}

	/**
	 * 下载进度处理
	 */
	@Override
	public void handleProcess(long finished, long total, String videoId) {
		// Once reset() has set idle, late progress callbacks change nothing.
		if (!service.idle) {
			// The double cast avoids integer division, which would give 0 for any partial
			// download; for example, 52428800 of 104857600 bytes gives 0.5 * 100 = 50.
			service.progress = (int) ((double)finished / total * 100);
			// A value above 100 skips the text and the notification, but lastProgress is still
			// updated below.
			if (service.progress <= 100) {
				String finishedText = UnitUtils.formatMegabytes(finished);
				String totalText = UnitUtils.formatMegabytes(total);
				service.progressText = finishedText.concat(" M / ").concat(
						totalText.concat(" M"));
				// 更新通知
				if (service.progress - lastProgress >= 1) {
					service.notification.flags = Notification.FLAG_ONGOING_EVENT;
					RemoteViews contentView = service.notification.contentView;
					contentView.setTextViewText(R.id.progressRate,
							service.progress + "%");
					contentView.setProgressBar(R.id.progress, 100,
							service.progress, false);
					service.notificationManager.notify(10,
							service.notification);
				}
			}
			lastProgress = service.progress;
		}
	}

	/**
	 * 下载状态处理
	 */
	@Override
	public void handleStatus(String videoId, int status) {
		Intent intent = new Intent("xupai.service.downloading");
		intent.putExtra("status", status);
		intent.putExtra("videoId", videoId);

		// State is saved for every status, including the ones the switch ignores.
		service.saveState(status);
		switch (status) {
		// 正在下载
		case 200:
			if (service.notification != null) {
				// 结束标志
				service.notification.flags = Notification.FLAG_AUTO_CANCEL;
				RemoteViews contentView = service.notification.contentView;
				if (service.video != null) {
					contentView.setTextViewText(R.id.fileName,
							service.video.getVideoTitle());
				}
				contentView.setTextViewText(R.id.progressRate, "下载中");
				service.notificationManager.notify(10,
						service.notification);
			}
			service.sendBroadcast(intent);
			break;
		// 暂停下载
		case 300:
			// Only the service's reference is dropped; the downloader stays in downloadTasks, so
			// the next start request resumes it.
			service.downloader = null;
			if (service.notification != null) {
				// 结束标志
				service.notification.flags = Notification.FLAG_AUTO_CANCEL;
				RemoteViews contentView = service.notification.contentView;
				if (service.video != null) {
					contentView.setTextViewText(R.id.fileName,
							service.video.getVideoTitle());
				}
				contentView.setTextViewText(R.id.progressRate, "暂停");
				service.notificationManager.notify(10,
						service.notification);
			}
			service.reset();
			service.sendBroadcast(intent);
			break;
		// 下载结束
		case 400:
			service.stopSelf();
			if (service.notification != null && service.video != null) {
				// 结束标志
				service.notification.flags = Notification.FLAG_AUTO_CANCEL;
				// Dropping the custom view lets setLatestEventInfo show the standard
				// title-and-text layout.
				service.notification.contentView = null;
				service.notification.setLatestEventInfo(
						service.getApplicationContext(), "下载完成",
						service.video.getVideoTitle() + "已下载完毕", null);
				service.notificationManager.notify(10,
						service.notification);
			}
			// Files and the DownloadInfo record are kept; the finished status was saved above.
			DownloadInfoManager.downloadTasks.remove(videoId);
			service.reset();
			service.sendBroadcast(intent);
			break;
		default:
			break;
		}
	}

}
