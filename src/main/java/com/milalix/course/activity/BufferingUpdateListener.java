/*
 * Copies the player's buffering percentage onto the secondary progress of MediaPlayActivity's seek
 * bar, so the bar shows how much is loaded ahead of playback.
 */
package com.milalix.course.activity;

import android.media.MediaPlayer;

class BufferingUpdateListener
    implements MediaPlayer.OnBufferingUpdateListener {
    final MediaPlayActivity owner;

    BufferingUpdateListener(MediaPlayActivity mediaplayactivity) {
        owner = mediaplayactivity;
    }

    public void onBufferingUpdate(MediaPlayer mediaplayer, int percent) {
        owner.progressSeekBar.setSecondaryProgress(percent);
    }
}
