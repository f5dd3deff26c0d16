/*
 * Update dialog confirm button: posts 1001, so LogoHandler calls downloadUpdate.
 */
package com.milalix.course.activity;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final LogoActivity owner;

    UpdateConfirmListener(LogoActivity logoactivity) {
        owner = logoactivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.handler.sendEmptyMessage(1001);
    }
}
