/*
 * Runs on the worker thread started by ImageLoader.loadImage. It opens the loader's url, decodes
 * the stream into a Drawable and sends it to the given Handler in a Message. The network and
 * decode work happens off the thread that owns the Handler.
 */
package com.milalix.xpkc.util2;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.net.URL;

class ImageFetchTask implements Runnable {

	final ImageLoader loader;
	private final Handler handler;

	ImageFetchTask(ImageLoader loader, Handler handler) {
		this.loader = loader;
		this.handler = handler;
	}

	@Override
	public void run() {
		Drawable result = null;
		Message message = null;
		URL url;
		try {
			url = new URL(loader.url);
			InputStream in = url.openStream();
			// createFromStream returns null for data it cannot decode; that null is still sent on
			// to the callback.
			result = Drawable.createFromStream(in, "");
			in.close();

			message = Message.obtain();
			message.obj = result;

			handler.sendMessage(message);
		} catch (Exception e) {
			// On any failure, such as a bad URL or a network error, the exception is only printed
			// and no message is sent, so the callback never runs.
			e.printStackTrace();
		}
	}
}
