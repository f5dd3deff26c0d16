/*
 * Turns the login task's result code into UI and global state on the handler's thread. The loading
 * dialog is dismissed first for every message, then each known code sets AppState.isLoggedIn. Only
 * code 1 sets it true, saves the username, removes any stored password and finishes the activity
 * with a loginResult extra. Codes 0, 2, 3 and -1 show toasts about the time check, the account,
 * the password or the network.
 */
package com.milalix.course.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.milalix.xpkc.util2.AppState;
import com.milalix.xpkc.util2.LoadingDialog;

class LoginHandler extends Handler {
    final LoginActivity activity;

    LoginHandler(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void handleMessage(Message message) {
        // Dismissing before the switch means even an unknown code clears the dialog.
        LoadingDialog.dismissDialog();
        switch (message.what) {
            case 0:
                AppState.isLoggedIn = false;
                Toast.makeText(this.activity, "时间校验错误，请检查设备系统设置中的时间是否精确，推荐设置为自动获取", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                AppState.isLoggedIn = true;
                this.activity.userPrefs.edit().putString("username", this.activity.username).remove("password").commit();
                Intent intent = new Intent();
                intent.putExtra("loginResult", 1);
                // The result code is RESULT_CANCELED, so success can only be told from the
                // loginResult extra of 1.
                this.activity.setResult(Activity.RESULT_CANCELED, intent);
                this.activity.finish();
                break;
            case 2:
                AppState.isLoggedIn = false;
                Toast.makeText(this.activity, "账号错误", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                AppState.isLoggedIn = false;
                Toast.makeText(this.activity, "密码错误", Toast.LENGTH_SHORT).show();
                break;
            case -1:
                AppState.isLoggedIn = false;
                Toast.makeText(this.activity, "网络连接失败 请检查网络设置", Toast.LENGTH_SHORT).show();
                break;
        }
        super.handleMessage(message);
    }
}
