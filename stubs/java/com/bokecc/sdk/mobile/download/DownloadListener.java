/*
 * Stand-in for the video cloud SDK's download callbacks (com.bokecc.sdk.mobile), which no registry
 * serves.
 */
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;

public interface DownloadListener {
	void handleProcess(long finished, long total, String videoId);

	void handleException(DreamwinException exception, int status);

	void handleStatus(String videoId, int status);

	void handleCancel(String videoId);
}
