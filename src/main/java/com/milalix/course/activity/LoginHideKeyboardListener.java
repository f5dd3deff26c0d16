/*
 * Hides LoginActivity's soft keyboard by passing the clicked view to hideSoftInput.
 */
package com.milalix.course.activity;

import android.view.View;

class LoginHideKeyboardListener implements View.OnClickListener {
    final LoginActivity owner;

    LoginHideKeyboardListener(LoginActivity loginactivity) {
        owner = loginactivity;
    }

    public void onClick(View view) {
        owner.hideSoftInput(view);
    }
}
