/*
 * Confirm handler for switching the storage location: it pauses any active download, then posts
 * message 1 so UpdateHandler runs moveFilesToOtherStorage.
 */
package com.milalix.xpkc.fragment;

import android.content.DialogInterface;

class ReloadListener implements DialogInterface.OnClickListener {
    final CenterFragment owner;

    ReloadListener(CenterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.downloadBinder != null) {
            // Unlike the cache-clear handler, downloads here are paused but not cancelled.
            if(owner.downloadBinder.isIdle() && owner.downloadBinder.getVideo() == null) {
            }else{
                // stop all download tasks
                owner.downloadBinder.pauseDownload();
            }
        }
        owner.updateHandler.sendEmptyMessage(1);
    }
}
