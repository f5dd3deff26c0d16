/*
 * Shows one trial-lesson video's details, including class and subject names. onCreate binds the
 * views, reads the videoId extra, shows a loading dialog and starts a loader on a background
 * thread. bindVideoInfo fills the labels from the video model, starts an image load with a
 * callback and gives the learn button its listener.
 */
package com.milalix.course.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalix.xpkc.R;
import com.milalix.xpkc.model.VideoDetailModel;
import com.milalix.xpkc.util2.ImageLoader;
import com.milalix.xpkc.util2.LoadingDialog;

public class ListenTestDetailActivity extends Activity {
	ImageView videoImage;
	private TextView videoTitleText;
	private TextView durationText;
	private TextView viewsText;
	private TextView teacherText;
	private TextView classNameText;
	private TextView subjectNameText;
	private Button learnButton;
	String videoId;
	VideoDetailModel video;
	/**
	 * Built with this activity so it can reach its fields.
	 */
	final Handler handler = new ListenTestDetailHandler(this);

	/**
	 * Needs video set first; until this runs, the learn button has no listener and the labels keep
	 * their layout text.
	 */
	protected void bindVideoInfo() {
		ImageLoader imgLoader = new ImageLoader(video.getImageUrl());
		// The image arrives through a callback, so the labels below are filled without waiting for
		// it.
		imgLoader.loadImage(new ListenTestImageCallback(this));
		videoTitleText.setText(video.getTitle());
		durationText.setText("时长 : " + video.getDuration());
		viewsText.setText("播放 : " + video.getViewNum() + "次");
		teacherText.setText("讲师 : " + video.getTeacher());
		classNameText.setText("班次 : " + video.getClassName());
		subjectNameText.setText("科目 : " + video.getSubjectName());
		learnButton.setOnClickListener(new ListenTestPlayClickListener(this));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_listentest_detail);
		// Shown before the loader thread starts, so the dialog covers the whole load.
		LoadingDialog.showDialog(this, "", "请稍后...");
		videoId = getIntent().getStringExtra("videoId");
		videoImage = (ImageView) findViewById(R.id.videoimage);
		videoTitleText = (TextView) findViewById(R.id.video_title);
		durationText = (TextView) findViewById(R.id.duration_text);
		viewsText = (TextView) findViewById(R.id.viewsum_text);
		teacherText = (TextView) findViewById(R.id.teacher_text);
		classNameText = (TextView) findViewById(R.id.classname_text);
		subjectNameText = (TextView) findViewById(R.id.subjectname_text);

		learnButton = (Button) findViewById(R.id.learn_btn);
		(new Thread(new ListenTestDetailLoader(this))).start();
	}
}
