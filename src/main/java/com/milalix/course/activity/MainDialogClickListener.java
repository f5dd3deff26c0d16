/*
 * Dialog button handler for MainActivity that finishes all the app's activities through
 * ActivityStack, whichever button was pressed.
 */
package com.milalix.course.activity;

import android.content.DialogInterface;

import com.milalix.xpkc.util2.ActivityStack;

class MainDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity owner;

    MainDialogClickListener(MainActivity mainactivity) {
        owner = mainactivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        ActivityStack.finishAllActivities();
    }
}
