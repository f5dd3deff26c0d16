/*
 * Seeks the player only when the user lets go of the progress bar and ignores intermediate
 * changes.
 */
package com.milalix.course.activity;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MediaPlayActivity owner;

    ProgressSeekListener(MediaPlayActivity mediaplayactivity) {
        owner = mediaplayactivity;
    }

    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
    }

    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    public void onStopTrackingTouch(SeekBar seekbar) {
        // Progress 25 of max 100 on a 120,000 ms video seeks to 30,000 ms. Multiplying before
        // dividing keeps integer division from collapsing to zero.
        int position = (seekbar.getProgress() * owner.player.getDuration())
                / seekbar.getMax();
        owner.player.seekTo(position);
    }
}
