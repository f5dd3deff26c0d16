/*
 * Clears both the username and password fields of LoginActivity when its view is clicked.
 */
package com.milalix.course.activity;

import android.view.View;

class LoginClearInputListener implements View.OnClickListener {
    final LoginActivity owner;

    LoginClearInputListener(LoginActivity loginactivity) {
        owner = loginactivity;
    }

    public void onClick(View view) {
        owner.usernameInput.setText("");
        owner.passwordInput.setText("");
    }
}
