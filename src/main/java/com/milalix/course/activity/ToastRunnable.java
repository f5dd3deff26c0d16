/*
 * Shows a short toast with a fixed message on the feedback activity, wrapped as a Runnable so a
 * thread or handler can run it.
 */
package com.milalix.course.activity;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    final FeedbackActivity activity;
    private final String message;

    ToastRunnable(FeedbackActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity, this.message, Toast.LENGTH_SHORT).show();
    }
}
