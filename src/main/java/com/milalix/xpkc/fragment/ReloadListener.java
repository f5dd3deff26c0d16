package com.milalix.xpkc.fragment;

import android.content.DialogInterface;

class ReloadListener implements DialogInterface.OnClickListener {
    final CenterFragment owner;

    ReloadListener(CenterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.updateHandler.sendEmptyMessage(1);
    }
}
