/*
 * Update dialog cancel button: posts 1000, so LogoHandler continues to the main screen without
 * updating.
 */
package com.milalix.course.activity;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {
    final LogoActivity owner;

    UpdateCancelListener(LogoActivity logoactivity) {
        owner = logoactivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.handler.sendEmptyMessage(1000);
    }
}
