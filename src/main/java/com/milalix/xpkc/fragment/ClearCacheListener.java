/*
 * Confirm-button handler for clearing the cache: it stops any active download, then posts message
 * 2 so UpdateHandler runs the fragment's clearCacheFiles.
 */
package com.milalix.xpkc.fragment;

import android.content.DialogInterface;

class ClearCacheListener implements DialogInterface.OnClickListener {
    final CenterFragment owner;

    ClearCacheListener(CenterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.downloadBinder != null) {
            // An idle binder with no current video is left alone; in every other case downloads
            // are paused and then cancelled.
            if(owner.downloadBinder.isIdle() && owner.downloadBinder.getVideo() == null) {
            }else{
                // stop all download tasks
                owner.downloadBinder.pauseDownload();
                owner.downloadBinder.cancelDownload();
            }
        }
        owner.updateHandler.sendEmptyMessage(2);
    }
}
