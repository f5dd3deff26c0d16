/*
 * Click handler for LoginActivity that hides the soft keyboard for the clicked view, sets
 * AppState.isLoggedIn to false, and finishes the activity with RESULT_CANCELED and an Intent whose
 * loginResult extra is 4.
 */
package com.milalix.course.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.milalix.xpkc.util2.AppState;

class LoginCancelListener implements OnClickListener {
    final LoginActivity activity;

    LoginCancelListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.hideSoftInput(view);
        AppState.isLoggedIn = false;
        Intent intent = new Intent();
        intent.putExtra("loginResult", 4);
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
    }
}
