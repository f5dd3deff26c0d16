/*
 * Refreshes MediaPlayActivity's playback position on each message. It stores the current position
 * in lastPosition, which definition switches and resumes seek back to. The time text and seek bar
 * are updated only when the duration is positive.
 */
package com.milalix.course.activity;

import android.os.Handler;
import android.os.Message;

import com.milalix.xpkc.util.UnitUtils;

class ProgressUpdateHandler extends Handler {
    final MediaPlayActivity owner;

    ProgressUpdateHandler(MediaPlayActivity mediaplayactivity) {
        owner = mediaplayactivity;
    }

    public void handleMessage(Message message) {
        if (owner.player != null) {
            int duration = owner.player.getDuration();
            owner.lastPosition = owner.player.getCurrentPosition();
            if (duration > 0) {
                owner.currentTimeView.setText(UnitUtils
                        .formatDuration(owner.lastPosition));
                owner.progressSeekBar.setProgress((owner.lastPosition * owner.progressSeekBar
                        .getMax()) / duration);
            }
        }
    }
}
