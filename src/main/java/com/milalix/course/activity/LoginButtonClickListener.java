/*
 * Validates the login form and starts the login request. It hides the keyboard and stops with a
 * toast when no network is available. It trims both fields into the activity's username and
 * password. Only when both are 2 to 16 characters long does it show the loading dialog and run
 * LoginRequestTask on a new thread.
 */
package com.milalix.course.activity;

import android.view.View;
import android.widget.Toast;

import com.milalix.xpkc.util2.LoadingDialog;
import com.milalix.xpkc.util2.NetworkUtils;

class LoginButtonClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginButtonClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.hideSoftInput(view);
        if (!NetworkUtils.isNetworkAvailable(this.activity)) {
            Toast.makeText(this.activity, "网络连接失败 请检查网络设置", Toast.LENGTH_SHORT).show();
            return;
        }
        this.activity.username = this.activity.usernameInput.getText().toString().trim();
        this.activity.password = this.activity.passwordInput.getText().toString().trim();
        // Lengths are checked after trimming; for example, " a " trims to length 1 and is
        // rejected, while "ab" passes.
        if ("".equals(this.activity.username) || this.activity.username.length() > 16 || this.activity.username.length() < 2 || "".equals(this.activity.password) || this.activity.password.length() > 16 || this.activity.password.length() < 2) {
            Toast.makeText(this.activity, "用户名和密码位数必须在2-16之间", Toast.LENGTH_SHORT).show();
        } else {
            // This dialog is dismissed by LoginHandler, which clears it for every result message.
            LoadingDialog.showDialog(this.activity, "", "请稍后");
            new Thread(new LoginRequestTask(this.activity)).start();
        }
    }
}
