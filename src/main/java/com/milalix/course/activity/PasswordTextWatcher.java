/*
 * Shows the password clear icon only while the password field holds text other than whitespace,
 * rechecking after every edit.
 */
package com.milalix.course.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

class PasswordTextWatcher extends LoginTextWatcher {
    final LoginActivity activity;

    PasswordTextWatcher(LoginActivity loginActivity) {
        super(loginActivity);
        this.activity = loginActivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Reads and trims the field itself rather than the editable, so a password of only spaces
        // hides the icon.
        if (TextUtils.isEmpty(this.activity.passwordInput.getText().toString().trim())) {
            this.activity.passwordDeleteImage.setVisibility(View.GONE);
        } else {
            this.activity.passwordDeleteImage.setVisibility(View.VISIBLE);
        }
    }
}
