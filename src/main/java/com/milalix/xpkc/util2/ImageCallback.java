/*
 * Single-method listener that LoadHandler invokes with the Drawable decoded from an ImageLoader's
 * url.
 */
package com.milalix.xpkc.util2;

import android.graphics.drawable.Drawable;

public interface ImageCallback {
	public void onDrawableLoaded(Drawable image);
}
