/*
 * Shows the username clear icon only while the username field has focus and holds non-blank text,
 * and losing focus always hides it. Text made only of spaces counts as empty because it is trimmed
 * first.
 */
package com.milalix.course.activity;

import android.text.TextUtils;
import android.view.View;

class UsernameFocusListener implements View.OnFocusChangeListener {
    final LoginActivity owner;

    UsernameFocusListener(LoginActivity loginactivity) {
        owner = loginactivity;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
          if (!TextUtils.isEmpty(owner.usernameInput.getText().toString().trim()))
             owner.usernameDeleteImage.setVisibility(View.VISIBLE);
          else
             owner.usernameDeleteImage.setVisibility(View.GONE);
       } else {
          owner.usernameDeleteImage.setVisibility(View.GONE);
       }
    }
}
