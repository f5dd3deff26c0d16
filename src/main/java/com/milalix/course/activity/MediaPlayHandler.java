/*
 * Handles MediaPlayActivity's delayed UI messages. Code 1 hides the control bar and any open
 * PopMenu, then clears hideScheduled. Code 0 is posted by MediaSurfaceCallback when the surface is
 * created; it prepares the player, but only while the screen is on.
 */
package com.milalix.course.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MediaPlayHandler extends Handler {
    final MediaPlayActivity owner;

    MediaPlayHandler(MediaPlayActivity mediaplayactivity) {
        owner = mediaplayactivity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
        case 1:
            // 隐藏控制栏与菜单
            if (owner.controlsVisible)
                owner.setControlsVisibility(View.GONE, false);
            if (owner.popMenu != null && owner.popMenu.isShowing())
                owner.popMenu.dismiss();
            owner.hideScheduled = false;
            break;

        case 0:
            if (owner.powerManager.isScreenOn()) {
                owner.preparePlayer();
            }
            break;
        }
    }
}
