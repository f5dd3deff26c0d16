/*
 * After each edit of the username, shows the clear icon when the trimmed text is non-empty and
 * hides it otherwise, so the icon follows typing as well as focus changes.
 */
package com.milalix.course.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

class UsernameTextWatcher extends LoginTextWatcher {
    final LoginActivity owner;

    UsernameTextWatcher(LoginActivity loginactivity) {
        super(loginactivity);
        owner = loginactivity;
    }

    public void afterTextChanged(Editable editable) {
        if (TextUtils.isEmpty(owner.usernameInput.getText().toString().trim()))
          owner.usernameDeleteImage.setVisibility(View.GONE);
       else
          owner.usernameDeleteImage.setVisibility(View.VISIBLE);
    }
}
