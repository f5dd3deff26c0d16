/*
 * Starts one thread per loadImage call to fetch the image at url, then delivers it to the callback
 * through LoadHandler.
 */
package com.milalix.xpkc.util2;

public class ImageLoader {

	public String url;

	public ImageLoader(String url) {
		this.url = url;
	}

	public void loadImage(ImageCallback callback) {// 加载图片
		// LoadHandler uses Handler's no-argument constructor, so it binds to the calling thread's
		// Looper; loadImage must be called from a thread that has one.
		LoadHandler loadHandler = new LoadHandler(this, callback);
		ImageFetchTask fetchTask = new ImageFetchTask(this, loadHandler);
		new Thread(fetchTask).start();
	}
}
