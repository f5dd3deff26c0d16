/*
 * Runs the login screen. onCreate adds the activity to the shared ActivityStack list, binds the
 * inputs and calls setListeners, which prefills the username and password from userinfo and
 * attaches click, focus and text listeners. hideSoftInput closes the keyboard unless the touched
 * view is one of the two inputs. The back key asks for confirmation instead of leaving at once,
 * and onDestroy removes the activity from the stack list again.
 */
package com.milalix.course.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.milalix.xpkc.R;
import com.milalix.xpkc.util2.ActivityStack;

public class LoginActivity extends Activity {
	// UI
	private Button loginButton;
	private Button noLoginButton;
	EditText usernameInput;
	EditText passwordInput;
	private RelativeLayout screenLayout;
	ImageView usernameDeleteImage;
	ImageView passwordDeleteImage;

	String password;
	SharedPreferences userPrefs;
	final Handler handler = new LoginHandler(this);
	String username;

	/**
	 * Must run after the views are bound in onCreate; fields with nothing stored are prefilled
	 * with empty strings.
	 */
	private void setListeners() {
		userPrefs = getSharedPreferences("userinfo", MODE_PRIVATE);
		if (null != userPrefs) {
			usernameInput.setText(userPrefs.getString("username", ""));
			passwordInput.setText(userPrefs.getString("password", ""));
		}
		loginButton.setOnClickListener(new LoginButtonClickListener(this));
		noLoginButton.setOnClickListener(new LoginCancelListener(this));
		screenLayout.setOnClickListener(new LoginHideKeyboardListener(this));
		usernameDeleteImage
				.setOnClickListener(new LoginClearInputListener(this));
		passwordDeleteImage
				.setOnClickListener(new LoginClearPasswordListener(this));
		usernameInput.setOnFocusChangeListener(new UsernameFocusListener(this));
		passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));
		usernameInput.addTextChangedListener(new UsernameTextWatcher(this));
		passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
	}

	/**
	 * Does nothing when v is the username or password field; for any other view it hides the
	 * keyboard using that view's window token.
	 */
	public void hideSoftInput(View v) {
		if ((v.getId() == R.id.username_text)
				|| (v.getId() == R.id.password_text)) {
			
		} else {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// Paired with the removal in onDestroy, so the list holds this screen only while it
		// exists.
		ActivityStack.activities .add(this);

		loginButton = (Button) findViewById(R.id.loginbtn);
		noLoginButton = (Button) findViewById(R.id.nologinbtn);
		usernameInput = (EditText) findViewById(R.id.username_text);
		passwordInput = (EditText) findViewById(R.id.password_text);
		screenLayout = (RelativeLayout) findViewById(R.id.screen);
		usernameDeleteImage = (ImageView) findViewById(R.id.username_delete);
		passwordDeleteImage = (ImageView) findViewById(R.id.password_delete);
		setListeners();

	}

	@Override
	protected void onDestroy() {
		ActivityStack.activities.remove(this);
		super.onDestroy();
	}

	/**
	 * Back is consumed by returning true and replaced by a confirm dialog whose cancel button only
	 * dismisses it; all other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			(new AlertDialog.Builder(this)).setTitle("温馨提示")
					.setMessage("您确认要退出吗?")
					.setPositiveButton("确定",
							new LoginDialogClickListener(this))
					.setNegativeButton("取消", null).create().show();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
