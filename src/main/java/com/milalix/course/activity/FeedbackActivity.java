/*
 * Collects feedback text and starts a submit thread once the text passes the empty, login and
 * network checks. The username is read from the userinfo preferences in onCreate, and showMessage
 * lets code on other threads show a toast through runOnUiThread.
 */
package com.milalix.course.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.milalix.xpkc.R;
import com.milalix.xpkc.util2.AppState;
import com.milalix.xpkc.util2.NetworkUtils;

public class FeedbackActivity extends Activity implements View.OnClickListener{
	private EditText feedbackInput;
	private Button commitButton;
	String feedbackContent;
	private SharedPreferences userPrefs;
	String username;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		
		feedbackInput = (EditText) findViewById(R.id.edt_feedback_content);
		// Multi-line text input, plus setSingleLine(false), so the box wraps and accepts line
		// breaks.
		feedbackInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE); // 设置多行属性
		feedbackInput.setSingleLine(false);
		commitButton = (Button) findViewById(R.id.btn_commit);
		userPrefs = getSharedPreferences("userinfo", MODE_PRIVATE);
		username = userPrefs.getString("username", null);
		commitButton.setOnClickListener(this);
	}
	
	/**
	 * Posts the toast onto the UI thread, so it can be called from a worker thread such as the
	 * submit thread.
	 */
	public void showMessage(String message) {
		runOnUiThread(new ToastRunnable(FeedbackActivity.this, message));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// Text is trimmed first, so input that is only whitespace counts as empty; the checks
			// run in order and the first failure ends the click with its own toast.
			feedbackContent = feedbackInput.getText().toString().trim();
			if(TextUtils.isEmpty(feedbackContent)) {
				Toast.makeText(FeedbackActivity.this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			// Needs both the global login flag and a username stored when this screen was created.
			if(!AppState.isLoggedIn || TextUtils.isEmpty(username)) {
				Toast.makeText(FeedbackActivity.this, "您还没有登录，请登录参与反馈", Toast.LENGTH_SHORT).show();
				break;
			}
			if(!NetworkUtils.isNetworkAvailable(FeedbackActivity.this)) {
				Toast.makeText(FeedbackActivity.this, "网络连接失败，无法反馈信息", Toast.LENGTH_SHORT).show();
				break;
			}
			// feedbackContent and username are fields set before the thread starts.
			FeedbackSubmitThread submitThread = new FeedbackSubmitThread(this);
			submitThread.start();
			break;

		default:
			break;
		}
	}
	
}
