/*
 * Ties MediaPlayActivity's video surface to its player. Creation posts message 0, which
 * MediaPlayHandler turns into preparePlayer while the screen is on. Each size change fixes the
 * surface to the new size and reattaches it as the player's display when a player exists.
 */
package com.milalix.course.activity;

import android.view.SurfaceHolder;

class MediaSurfaceCallback implements SurfaceHolder.Callback {
    final MediaPlayActivity owner;

    MediaSurfaceCallback(MediaPlayActivity mediaplayactivity) {
        owner = mediaplayactivity;
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
        surfaceholder.setFixedSize(width, height);
        if (owner.player != null)
          owner.player.setDisplay(surfaceholder);
    }

    public void surfaceCreated(SurfaceHolder surfaceholder) {
        System.out.println("surfaceCreate");
        owner.hideHandler.sendEmptyMessage(0);
    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        System.out.println("surfaceDestory");
    }
}
