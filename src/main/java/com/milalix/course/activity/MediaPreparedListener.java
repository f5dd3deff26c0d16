/*
 * Runs once the media player is prepared. It marks MediaPlayActivity as prepared, which lets
 * ProgressTimerTask start posting refreshes, and starts playback. It then optionally resumes from
 * lastPosition, loads the available definitions and switches the controls to the playing state.
 */
package com.milalix.course.activity;

import android.media.MediaPlayer;
import android.view.View;

import com.milalix.xpkc.R;
import com.milalix.xpkc.util2.AppState;
import com.milalix.xpkc.util.UnitUtils;

class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    final MediaPlayActivity owner;

    MediaPreparedListener(MediaPlayActivity mediaplayactivity) {
        owner = mediaplayactivity;
    }

    public void onPrepared(MediaPlayer mediaplayer) {
        System.out.println("-------------preparelistener");
        owner.prepared = true;
        owner.player.start();
        if (AppState.gotoLastPlayProgress && owner.lastPosition > 0
                && owner.player.getDuration() > 0) {
            // The position is scaled to the seek bar range: lastPosition 30,000 ms of a 120,000 ms
            // duration with max 100 gives progress 25.
            int progress = (owner.lastPosition * owner.progressSeekBar.getMax())
                    / owner.player.getDuration();
            owner.currentTimeView.setText(UnitUtils
                    .formatDuration(owner.player.getCurrentPosition()));
            owner.progressSeekBar.setProgress(progress);
            owner.player.seekTo(owner.lastPosition);
        }
        owner.definitionMap = owner.player.getDefinitions();
        // Local files get no definition menu; the definition button is hidden instead.
        if (!owner.localPlay){

            owner.showDefinitionMenu();
        }else{
            owner.definitionButton.setVisibility(View.GONE);
        }
        owner.playButton.setImageResource(R.drawable.btn_pause);
        owner.loadingBar.setVisibility(View.GONE);
        owner.scheduleHide();
        owner.totalTimeView.setText(UnitUtils.formatDuration(owner.player.getDuration()));
    }
}
