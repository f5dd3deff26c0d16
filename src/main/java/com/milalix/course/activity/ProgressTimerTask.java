/*
 * Timer tick that asks timerHandler to refresh playback progress, but only once the player has
 * been marked prepared.
 */
package com.milalix.course.activity;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final MediaPlayActivity owner;

    ProgressTimerTask(MediaPlayActivity mediaplayactivity) {
        owner = mediaplayactivity;
    }

    public void run() {
        if (owner.prepared){
            owner.timerHandler.sendEmptyMessage(0);
        }
    }
}
