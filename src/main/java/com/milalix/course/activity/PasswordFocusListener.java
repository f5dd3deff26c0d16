/*
 * Shows the password clear icon only while the password field has focus and holds non-blank text,
 * and losing focus always hides it. Text made only of spaces counts as empty because it is trimmed
 * first.
 */
package com.milalix.course.activity;

import android.text.TextUtils;
import android.view.View;

class PasswordFocusListener implements View.OnFocusChangeListener {
    final LoginActivity owner;

    PasswordFocusListener(LoginActivity loginactivity) {
        owner = loginactivity;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
          if (!TextUtils.isEmpty(owner.passwordInput.getText().toString().trim()))
             owner.passwordDeleteImage.setVisibility(View.VISIBLE);
          else
             owner.passwordDeleteImage.setVisibility(View.GONE);
       } else {
          owner.passwordDeleteImage.setVisibility(View.GONE);
       }
    }
}
