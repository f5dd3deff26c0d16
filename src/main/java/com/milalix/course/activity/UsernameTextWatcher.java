package com.milalix.course.activity;

import android.text.Editable;
import android.text.TextUtils;

class UsernameTextWatcher extends LoginTextWatcher {
    final LoginActivity owner;

    UsernameTextWatcher(LoginActivity loginactivity) {
        super(loginactivity);
        owner = loginactivity;
    }

    public void afterTextChanged(Editable editable) {
        if (TextUtils.isEmpty(owner.usernameInput.getText().toString().trim()))
          owner.usernameDeleteImage.setVisibility(8);
       else
          owner.usernameDeleteImage.setVisibility(0);
    }
}
