/*
 * Login dialog button handler that, whatever button was pressed, closes every activity tracked by
 * ActivityStack.
 */
package com.milalix.course.activity;

import android.content.DialogInterface;

import com.milalix.xpkc.util2.ActivityStack;

class LoginDialogClickListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginDialogClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityStack.finishAllActivities();
    }
}
