/*
 * Applies the volume seek bar to the system music stream as it moves. It also keeps currentVolume
 * in step and writes the value back to volumeSeekBar.
 */
package com.milalix.course.activity;

import android.media.AudioManager;
import android.widget.SeekBar;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MediaPlayActivity owner;

    VolumeSeekListener(MediaPlayActivity mediaplayactivity) {
        owner = mediaplayactivity;
    }

    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        // Flag 0 changes the stream volume without showing the system volume UI or playing a
        // sound.
        owner.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);  //中间的参数代表声音大小
        owner.currentVolume = progress;
        owner.volumeSeekBar.setProgress(progress);
    }

    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    public void onStopTrackingTouch(SeekBar seekbar) {
    }
}
