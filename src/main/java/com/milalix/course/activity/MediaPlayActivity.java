/*
 * Full-screen video player for one video, with an optional list to step through. onCreate reads
 * the id, drm flag, title, local flag and the parallel ids, drms and titles arrays from the
 * intent, plus the saved position from the 'playProgress' preferences, then builds the views and a
 * one-second timer. preparePlayer picks the source: online with the DRM or free ApiKeys pair, or a
 * local .pcm or .mp4 file. Previous and next run updateNeighbors and then loadSelectedVideo.
 * Package-visible fields such as player, prepared and controlsVisible hold the state used by the
 * listener, handler and timer objects built with this activity.
 */
package com.milalix.course.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.milalix.xpkc.R;
import com.milalix.xpkc.application.MyApplication;
import com.milalix.xpkc.database.DownloadInfoManager;
import com.milalix.xpkc.model.DownloadInfo;
import com.milalix.xpkc.play.PopMenu;
import com.milalix.xpkc.util.ApiKeys;
import com.milalix.xpkc.util.UnitUtils;
import com.milalix.xpkc.util.VideoFileUtils;
import com.milalix.xpkc.util2.AppState;
import com.milalix.xpkc.view.VolumeSeekBar;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放具体的视频
 * 
 */
public class MediaPlayActivity extends Activity implements View.OnClickListener {
	private String videoId;
	private String drmFlag;
	private String videoTitle;
	/**
	 * Parallel to drmFlags and videoTitles: index i in each array describes the same video.
	 */
	private String[] videoIds;
	private String[] drmFlags;
	private String[] videoTitles;
	/**
	 * Target chosen by updateNeighbors, where null means there is no video in that direction.
	 */
	private String neighborVideoId;
	private String neighborDrmFlag;
	private String neighborVideoTitle;

	/**
	 * Position for the current video. It starts from the value saved under videoId, or -1 when
	 * none is saved, and onPause writes it back.
	 */
	int lastPosition;

	DWMediaPlayer player;
	private MyApplication application;
	private SharedPreferences sharedPreferences;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	ProgressBar loadingBar;

	private LinearLayout topLayout;
	private TextView textView;
	Button definitionButton;
	PopMenu popMenu;

	private LinearLayout rightLayout;
	SeekBar progressSeekBar;
	TextView totalTimeView;
	TextView currentTimeView;
	ImageView playButton;
	private ImageView previousButton;
	private ImageView nextButton;

	private LinearLayout leftLayout;
	VolumeSeekBar volumeSeekBar;
	AudioManager audioManager;
	int currentVolume;
	private int maxVolume;
	private Timer timer;
	private TimerTask timerTask;
	Handler timerHandler;

	/**
	 * True when the video plays from a downloaded file rather than online.
	 */
	boolean localPlay;

	/**
	 * Set to false whenever a new player is created, and preparePlayer returns early while a
	 * prepared player exists.
	 */
	boolean prepared;

	/**
	 * Controls start shown, and tapping the surface flips them through setControlsVisibility.
	 */
	boolean controlsVisible = true;

	Map definitionMap;
	String[] definitionNames;
	/**
	 * Index passed to PopMenu as its first selection, which starts at the first definition.
	 */
	int selectedDefinition = 0;

	PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * Receives message 1, which scheduleHide sends.
	 */
	Handler hideHandler = new MediaPlayHandler(this);

	private SurfaceHolder.Callback surfaceCallback = new MediaSurfaceCallback(this);

	private MediaPlayer.OnPreparedListener preparedListener = new MediaPreparedListener(this);

	private SeekBar.OnSeekBarChangeListener volumeSeekBarListener = new VolumeSeekListener(this);

	/**
	 * 设置滑块监听移动的位置
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new ProgressSeekListener(this);
	/**
	 * Guards against queuing more than one hide message at a time.
	 */
	boolean hideScheduled = false;

	/**
	 * 初始化Media相关内容
	 */
	private void initViews() {
		surfaceView = (SurfaceView) findViewById(R.id.sv_player);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(surfaceCallback);
		surfaceView.setOnClickListener(this);
		loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
		topLayout = (LinearLayout) findViewById(R.id.ll_top_container);
		textView = (TextView) findViewById(R.id.tv_title);
		definitionButton = (Button) findViewById(R.id.btn_definition);
		leftLayout = (LinearLayout) findViewById(R.id.ll_left_container);
		volumeSeekBar = (VolumeSeekBar) findViewById(R.id.vsb_volume);
		rightLayout = (LinearLayout) findViewById(R.id.ll_bottom_container);
		progressSeekBar = (SeekBar) findViewById(R.id.sb_play_progress);
		currentTimeView = (TextView) findViewById(R.id.tv_current_duration);
		totalTimeView = (TextView) findViewById(R.id.tv_total_duration);
		playButton = (ImageView) findViewById(R.id.iv_play);
		previousButton = (ImageView) findViewById(R.id.iv_previous);
		nextButton = (ImageView) findViewById(R.id.iv_next);

		// Both times read zero until playback updates them.
		currentTimeView.setText(UnitUtils.formatDuration(0));
		totalTimeView.setText(UnitUtils.formatDuration(0));

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The volume bar spans the music stream's full range, so its progress equals the stream
		// volume directly.
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeSeekBar.setMax(maxVolume);
		volumeSeekBar.setProgress(currentVolume);
		definitionButton.setOnClickListener(this);
		volumeSeekBar.setOnSeekBarChangeListener(volumeSeekBarListener);
		progressSeekBar.setOnSeekBarChangeListener(seekBarListener);
		playButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// The definition button stays hidden until showDefinitionMenu makes it visible, and the
		// loading bar starts out visible.
		definitionButton.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
		// Without a video list there is nothing to step to, so the previous and next buttons are
		// hidden.
		if (videoIds == null || videoIds.length == 0) {
			nextButton.setVisibility(View.GONE);
			previousButton.setVisibility(View.GONE);
		} else {
			nextButton.setVisibility(View.VISIBLE);
			previousButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置顶部、底部和左侧控制栏是否显示
	 * 
	 * @param visibility
	 *            设置是否显示
	 * @param visible
	 *            控制栏是否记为可见
	 */
	final void setControlsVisibility(int visibility, boolean visible) {
		// Does nothing while there is no player or its duration is not yet positive, so controls
		// cannot be toggled before the media length is known. controlsVisible changes only when
		// the layouts do.
		if (player == null || player.getDuration() <= 0) {
			return;
		}
		controlsVisible = visible;
		rightLayout.setVisibility(visibility);
		leftLayout.setVisibility(visibility);
		topLayout.setVisibility(visibility);
	}

	/**
	 * Picks the next item when true and the previous one when false; the neighbor* fields are set
	 * to null at either end of the list.
	 */
	private void updateNeighbors(boolean next) {
		// If videoId is not in videoIds, the neighbor* fields keep their old values.
		for (int i = 0; i < videoIds.length; i++) {
			// The whole list is scanned without a break, so with duplicate ids the last match
			// decides. Example: with ids a, b, c and videoId b, next gives c and previous gives a.
			// With videoId c, next gives null, which loadSelectedVideo reports with a toast.
			if (videoId.equals(videoIds[i])) {
				if (!next) {
					if (i == 0) {
						neighborVideoId = null;
						neighborDrmFlag = null;
						neighborVideoTitle = null;
					} else {
						neighborVideoId = videoIds[i - 1];
						// A missing or empty drms array gives a null flag, which preparePlayer
						// treats as unencrypted because it only checks for "1".
						if (drmFlags != null && drmFlags.length != 0) {
							neighborDrmFlag = drmFlags[i - 1];
						} else {
							neighborDrmFlag = null;
						}
						neighborVideoTitle = videoTitles[i - 1];
					}
				} else {
					if (i == videoIds.length - 1) {
						neighborVideoId = null;
						neighborDrmFlag = null;
						neighborVideoTitle = null;
					} else {
						neighborVideoId = videoIds[i + 1];
						if (drmFlags != null && drmFlags.length != 0) {
							neighborDrmFlag = drmFlags[i + 1];
						} else {
							neighborDrmFlag = null;
						}
						neighborVideoTitle = videoTitles[i + 1];
					}
				}
			}
		}
	}

	/**
	 * 初始化计时器的信息，每秒播放器发送消息，修改视频相关的时间信息
	 */
	private void startTimer() {
		// Each call builds a new Timer, and onDestroy cancels both the timer and its task.
		timer = new Timer();

		timerHandler = new ProgressUpdateHandler(this);

		timerTask = new ProgressTimerTask(this);

		// The task first runs at once and then every 1000 ms on the timer's own thread.
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * 首先判断是本地视频或者在线视频，进行之后的播放操作
	 */
	final void preparePlayer() {
		// An existing prepared player is kept. Otherwise a new DWMediaPlayer is created and set up
		// from the current videoId, drmFlag and localPlay.
		if (player != null && prepared) {
			return;
		}
		player = new DWMediaPlayer();
		prepared = false;
		player.reset();
		player.setDisplay(surfaceHolder);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnBufferingUpdateListener(new BufferingUpdateListener(this));
		// 设置准备完毕的监听
		player.setOnPreparedListener(preparedListener);

		// A missing title falls back to the video id.
		if (TextUtils.isEmpty(videoTitle)) {
			videoTitle = videoId;
		}

		textView.setText(videoTitle);

		try {
			// 在线播放
			if (!localPlay) {
				// 如果是加密视频
				if (drmFlag != null && drmFlag.equals("1")) {
					// Encrypted playback goes through the DRM server whose port MainActivity
					// stores in MyApplication.
					player.setDRMServerPort(application.getDrmServerPort());
					player.setVideoPlayInfo(videoId, ApiKeys.id, ApiKeys.key, this);
				} else {
					player.setVideoPlayInfo(videoId, ApiKeys.idFree, ApiKeys.keyFree, this);
				}
				player.prepareAsync();
			} else {
				if (drmFlag != null && drmFlag.equals("1")) {
					player.setDRMServerPort(application.getDrmServerPort());
					String path;
					if (AppState.useExternalStorage) {
						// Example: videoId 'v1' on internal storage gives primaryDir + '/v1.pcm',
						// and the unencrypted branch uses '.mp4' instead.
						path = VideoFileUtils.secondaryDir.concat("/").concat(videoId).concat(".pcm");
					} else {
						path = VideoFileUtils.primaryDir.concat("/").concat(videoId).concat(".pcm");
					}
					File file = new File(path);
					// If the file is missing, the method logs and returns, and prepareAsync is
					// never called.
					if (!file.exists()) {
						Log.e("player error", "请求的本地视频不存在..");
						return;
					}
					player.setDRMVideoPath(path, this);
				} else {
					String path;
					if (AppState.useExternalStorage) {
						path = VideoFileUtils.secondaryDir.concat("/").concat(videoId).concat(".mp4");
					} else {
						path = VideoFileUtils.primaryDir.concat("/").concat(videoId).concat(".mp4");
					}
					File file = new File(path);
					if (!file.exists()) {
						Log.e("player error", "请求的本地视频不存在..");
						return;
					}
					player.setDataSource(path);
				}
				player.prepareAsync();
			}
		} catch (Exception e) {
			// A setup failure is only printed, and prepared stays false.
			e.printStackTrace();
		}
	}

	private void initWakeLock() {
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen fully on. The lock is acquired in onResume and released
		// in onPause.
		wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

	}

	final void showDefinitionMenu() {
		definitionButton.setVisibility(View.VISIBLE);
		popMenu = new PopMenu(this, R.drawable.popup, selectedDefinition);
		// The names come from definitionMap's key set in its iteration order, so each definition's
		// position in the menu follows that order.
		definitionNames = new String[0];
		definitionNames = (String[]) definitionMap.keySet().toArray(definitionNames);
		popMenu.addItems(definitionNames);
		popMenu.setOnItemClickListener(new DefinitionItemClickListener(this));
	}

	final void scheduleHide() {
		if (!hideScheduled) {
			// Sends message 1 after 5000 ms, and the flag keeps at most one message pending.
			hideHandler.sendEmptyMessageDelayed(1, 5 * 1000);
			hideScheduled = true;
		}
	}

	private void loadSelectedVideo() {
		// At either end of the list only a toast is shown, and the current playback goes on.
		if (neighborVideoId == null) {
			Toast.makeText(MediaPlayActivity.this, "没有视频啦！", Toast.LENGTH_SHORT).show();
		} else {
			loadingBar.setVisibility(View.VISIBLE);
			if (player != null) {
				// The old player is reset, released and set to null so that preparePlayer does not
				// return early on it.
				player.reset();
				player.release();
				player = null;
			}
			prepared = false;

			videoId = neighborVideoId;
			drmFlag = neighborDrmFlag;
			videoTitle = neighborVideoTitle;
			// Reset so that onPause does not store the previous video's position under the new id.
			lastPosition = 0;
			DownloadInfo downloadInfo = DownloadInfoManager.getDownloadInfo(videoId);
			// A download with status 400 makes the new video play from its local file, and any
			// other status makes it stream.
			if (downloadInfo != null && (downloadInfo.getStatus() == 400)) {
				localPlay = true;
			} else {
				localPlay = false;
			}
			preparePlayer();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 音量键调节时同步音量条
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
			// Re-reads the stream volume and moves the bar only when the value has changed.
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (currentVolume != volume) {
				currentVolume = volume;
				volumeSeekBar.setProgress(volume);
			}
			if (prepared) {
				setControlsVisibility(View.VISIBLE, true);
			}
		}
		// The event is always passed on, so the system still handles the volume key.
		return super.dispatchKeyEvent(event);
	}

	public void onBackBtnClick(View view) {
		onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sv_player:
			// Taps do nothing until the player is prepared. Showing the controls also schedules
			// the auto-hide, but hiding them does not.
			if (prepared) {
				if (controlsVisible) {
					setControlsVisibility(View.GONE, false);
				} else {
					setControlsVisibility(View.VISIBLE, true);
					scheduleHide();
				}
			}
			return;

		case R.id.btn_definition:
			if (popMenu != null) {
				popMenu.showAsDropDown(view);
			}
			return;

		case R.id.iv_play:
			if (prepared) {
				// A local video that is not playing is prepared again before the play toggle, and
				// any failure is only logged.
				if (localPlay) {
					if (!player.isPlaying()) {
						try {
							player.prepare();
						} catch (Exception e) {
							Log.e("player error", e.getMessage() + "");
						}
					}
				}

				// Toggles playback and swaps the button icon to match the new state.
				if (player.isPlaying()) {
					player.pause();
					playButton.setImageResource(R.drawable.btn_play);
				} else {
					player.start();
					playButton.setImageResource(R.drawable.btn_pause);
				}
			}
			return;

		case R.id.iv_previous:
			// Previous and next differ only in the direction passed to updateNeighbors.
			updateNeighbors(false);
			loadSelectedVideo();
			return;

		case R.id.iv_next:
			updateNeighbors(true);
			loadSelectedVideo();
			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getApplication();
		// The extras are read before initViews, which checks videoIds.
		videoId = getIntent().getStringExtra("videoId");
		sharedPreferences = getSharedPreferences("playProgress", MODE_PRIVATE);
		// Gives -1 when no position has been saved for this video id.
		lastPosition = sharedPreferences.getInt(videoId, -1);
		drmFlag = getIntent().getStringExtra("drm");
		videoTitle = getIntent().getStringExtra("title");
		localPlay = getIntent().getBooleanExtra("isLocalPlay", false);
		videoIds = getIntent().getStringArrayExtra("ids");
		drmFlags = getIntent().getStringArrayExtra("drms");
		videoTitles = getIntent().getStringArrayExtra("titles");
		// The no-title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_media_play);
		
		// The wake lock must exist before onResume acquires it.
		initWakeLock();
		initViews();
		startTimer();
	}

	@Override
	protected void onDestroy() {
		if (player != null) {
			player.release();
			player = null;
		}
		// Stops the one-second updates and removes every pending hide message, so none of them
		// runs after destruction.
		timerTask.cancel();
		timer.cancel();
		hideHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The position is saved under the video id only when resuming at the last position is
		// enabled.
		if (AppState.gotoLastPlayProgress) {
			sharedPreferences.edit().putInt(videoId, lastPosition).commit();
		}
		if (player != null) {
			player.pause();
			playButton.setImageResource(R.drawable.btn_play);
		}
		// Balances the acquire in onResume.
		wakeLock.release();
		super.onPause();
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onResume() {
		wakeLock.acquire();
		super.onResume();
	}
}
