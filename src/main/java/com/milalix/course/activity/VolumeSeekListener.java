package com.milalix.course.activity;

import android.media.AudioManager;
import android.widget.SeekBar;

class VolumeSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    final MediaPlayActivity owner;

    VolumeSeekListener(MediaPlayActivity mediaplayactivity) {
        super();
        owner = mediaplayactivity;
    }

    public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        owner.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);  //中间的参数代表声音大小
        owner.currentVolume = i;
        owner.volumeSeekBar.setProgress(i);
    }

    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    public void onStopTrackingTouch(SeekBar seekbar) {
    }
}
