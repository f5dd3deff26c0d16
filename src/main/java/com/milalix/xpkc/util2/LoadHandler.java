/*
 * Receives the Message posted by ImageFetchTask on the thread whose Looper it was created with. It
 * passes the Drawable in msg.obj to the ImageCallback, so the callback runs on that thread rather
 * than the download thread.
 */
package com.milalix.xpkc.util2;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class LoadHandler extends Handler {

	final ImageLoader loader;
	private final ImageCallback callback;

	LoadHandler(ImageLoader loader, ImageCallback callback) {
		this.loader = loader;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// msg.obj may be null when the stream could not be decoded; the callback receives that
		// null as is.
		Drawable result = (Drawable) msg.obj;
		callback.onDrawableLoaded(result);
	}
}
