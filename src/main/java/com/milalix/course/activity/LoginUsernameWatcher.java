package com.milalix.course.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

class LoginUsernameWatcher extends LoginTextWatcher {
    final LoginActivity activity;

    LoginUsernameWatcher(LoginActivity loginActivity) {
        super(loginActivity);
        this.activity = loginActivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (TextUtils.isEmpty(this.activity.passwordInput.getText().toString().trim())) {
            this.activity.passwordDeleteImage.setVisibility(View.GONE);
        } else {
            this.activity.passwordDeleteImage.setVisibility(View.VISIBLE);
        }
    }
}
