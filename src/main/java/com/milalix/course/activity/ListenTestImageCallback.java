/*
 * Shows an asynchronously loaded drawable in the open course detail activity's videoImage view
 * when the image loader hands it over.
 */
package com.milalix.course.activity;

import android.graphics.drawable.Drawable;

import com.milalix.xpkc.util2.ImageCallback;

class ListenTestImageCallback implements ImageCallback {
    final ListenTestDetailActivity activity;

    ListenTestImageCallback(ListenTestDetailActivity listenTestDetailActivity) {
        this.activity = listenTestDetailActivity;
    }

    @Override
    public void onDrawableLoaded(Drawable drawable) {
        this.activity.videoImage.setImageDrawable(drawable);
    }
}
