package com.milalix.xpkc.fragment;

import android.content.DialogInterface;

class ClearCacheListener implements DialogInterface.OnClickListener {
    final CenterFragment owner;

    ClearCacheListener(CenterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.downloadService != null) {
            if(owner.downloadService.isIdle() && owner.downloadService.getVideo() == null) {
            }else{
                // stop all download tasks
                owner.downloadService.pauseDownload();
                owner.downloadService.cancelDownload();
            }
        }
        owner.updateHandler.sendEmptyMessage(2);
    }
}
