/*
 * Positive button of the update dialog; it posts message 5 to the fragment's update handler, which
 * then calls downloadUpdate.
 */
package com.milalix.xpkc.fragment;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final UpdateHandler owner;

    UpdateConfirmListener(UpdateHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.updateHandler.sendEmptyMessage(5);
    }
}
