/*
 * Puts an asynchronously loaded drawable into the interview detail activity's videoImage view when
 * the image loader delivers it.
 */
package com.milalix.course.activity;

import android.graphics.drawable.Drawable;

import com.milalix.xpkc.util2.ImageCallback;

class InterviewImageCallback implements ImageCallback {
    final InterviewDetailActivity activity;

    InterviewImageCallback(InterviewDetailActivity interviewDetailActivity) {
        this.activity = interviewDetailActivity;
    }

    @Override
    public void onDrawableLoaded(Drawable drawable) {
        this.activity.videoImage.setImageDrawable(drawable);
    }
}
