package com.milalix.xpkc.fragment;

import android.content.DialogInterface;

class ClearCacheListener implements DialogInterface.OnClickListener {
    final CenterFragment owner;

    ClearCacheListener(CenterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.updateHandler.sendEmptyMessage(2);
    }
}
