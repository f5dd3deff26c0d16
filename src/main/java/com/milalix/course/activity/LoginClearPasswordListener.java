/*
 * Empties only LoginActivity's password field on click and leaves the username as typed.
 */
package com.milalix.course.activity;

import android.view.View;

class LoginClearPasswordListener implements View.OnClickListener {
    final LoginActivity owner;

    LoginClearPasswordListener(LoginActivity loginactivity) {
        owner = loginactivity;
    }

    public void onClick(View view) {
        owner.passwordInput.setText("");
    }
}
