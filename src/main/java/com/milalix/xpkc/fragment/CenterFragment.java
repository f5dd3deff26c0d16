/*
 * Settings and account screen: it shows whether a user is logged in, two playback toggles, the
 * size of the download cache and which storage holds videos, and it reacts to taps on each row.
 * Most state lives in the static AppState flags. The two toggles are also saved to the "userinfo"
 * preferences, and refreshUi repaints everything from these sources. Long jobs such as moving or
 * deleting videos, checking for an update and downloading one are handed to helper threads and
 * callbacks that receive this fragment, plus a progress dialog where one is shown. onCreate must
 * run before onCreateView, because refreshUi reads userPrefs as well as the inflated views.
 */
package com.milalix.xpkc.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.milalix.xpkc.R;
import com.milalix.course.activity.AboutActivity;
import com.milalix.course.activity.FeedbackActivity;
import com.milalix.course.activity.LoginActivity;
import com.milalix.course.activity.MainActivity;
import com.milalix.xpkc.service.DownloadBinder;
import com.milalix.xpkc.util.VideoFileUtils;
import com.milalix.xpkc.util2.AppState;
import com.milalix.xpkc.util2.NetworkUtils;

import java.io.File;

/**
 * The class registers itself as the click listener for every row, so all taps arrive in the single
 * onClick switch.
 */
public class CenterFragment extends Fragment implements View.OnClickListener {
	private MainActivity mainActivity;
	/**
	 * Taken from the hosting MainActivity on every onStart, so it is null until the fragment has
	 * started at least once.
	 */
	DownloadBinder downloadBinder;

	private RelativeLayout playNetModeItem;
	private CheckBox playNetModeCheck;
	private RelativeLayout clearCacheItem;
	/**
	 * Besides showing the size, its text decides whether a clear-cache tap does anything: an empty
	 * text means there is nothing to clear.
	 */
	TextView cacheSizeText;
	private RelativeLayout updateItem;
	private RelativeLayout feedbackItem;
	private RelativeLayout aboutItem;

	private TextView userNameText;
	private ImageView userIconView;

	TextView savePhoneText;
	TextView saveExternalText;
	private RelativeLayout notificationItem;
	private RelativeLayout gotoLastProgressItem;
	private CheckBox gotoLastProgressCheck;
	private RelativeLayout switchSavePathItem;
	private Button logoutButton;

	/**
	 * The private "userinfo" preferences. They hold the logged-in user name plus the saved values
	 * of the two toggles.
	 */
	SharedPreferences userPrefs;
	Handler updateHandler;
	/**
	 * Filled from PackageManager on each update tap, before VersionCheckThread starts. If the
	 * package lookup fails, it keeps its previous value, which is 0 on the first tap.
	 */
	int localVersionCode;
	/**
	 * downloadUpdate passes this straight to HttpUtils.download, so it has to be set before that
	 * call.
	 */
	String downloadUrl;
	int remoteVersionCode;

	/**
	 * Despite the names, these hold the source and the destination of the most recent move, chosen
	 * in moveFilesToOtherStorage. They are not fixed internal or external roles.
	 */
	String internalStoragePath;
	String externalStoragePath;

	public CenterFragment() {
		// Created once per fragment instance and kept for its whole life, so work started from
		// this fragment has a single message target.
		updateHandler = new UpdateHandler(this);
		internalStoragePath = null;
		externalStoragePath = null;
	}

	/**
	 * Repaints every dynamic part from AppState, userPrefs and the cache folder. It must only run
	 * after onCreateView has found the views. The logged-out branch shows a guest label and turns
	 * the logout button into a login button. The logged-in branch shows the saved "username", or
	 * an empty string if none is stored.
	 */
	final void refreshUi() {
		if (!AppState.isLoggedIn) {
			userIconView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon));
			userNameText.setText("游客");
			userNameText.setTextColor(getResources()
					.getColor(R.color.gray1));
			logoutButton.setText("登录");
			logoutButton.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.btnlogin1));
		} else {
			userIconView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.user_icon));
			userNameText.setText(userPrefs.getString(
					"username", ""));
			userNameText.setTextColor(getResources().getColor(R.color.black));
			logoutButton.setText("注销");
			logoutButton.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.red_btn));
		}

		// setup dynamic data
		if (AppState.playOnlyWithWifi) {
			playNetModeCheck.setChecked(true);
		} else {
			playNetModeCheck.setChecked(false);
		}

		if (AppState.gotoLastPlayProgress) {
			gotoLastProgressCheck.setChecked(true);
		} else {
			gotoLastProgressCheck.setChecked(false);
		}

		// An empty result leaves the label blank, and that blank is what makes a later clear-cache
		// tap show the "nothing to clear" toast. Any other result is shown in brackets, for
		// example "( 12MB )".
		String cacheSize = VideoFileUtils.formatDirSize(getActivity());
		if (TextUtils.isEmpty(cacheSize)) {
			cacheSizeText.setText("");
		} else {
			cacheSizeText.setText("( " + cacheSize + " )");
		}
		
		// The storage currently in use is shown in green and the other in gray. This follows the
		// same useExternalStorage flag that picks the folder in the move, clear and download
		// methods.
		if(AppState.useExternalStorage) {
			savePhoneText.setTextColor(getResources().getColor(R.color.gray1));
			saveExternalText.setTextColor(getResources().getColor(R.color.green));
		} else {
			savePhoneText.setTextColor(getResources().getColor(R.color.green));
			saveExternalText.setTextColor(getResources().getColor(R.color.gray1));
		}
	}

	/**
	 * Moves downloads from the folder in use to the other one. When useExternalStorage is true,
	 * the source is secondaryDir and the target is primaryDir; otherwise it is the reverse. The
	 * flag itself is not changed here.
	 */
	protected void moveFilesToOtherStorage() {

		if (AppState.useExternalStorage) {
			internalStoragePath = VideoFileUtils.secondaryDir;
			externalStoragePath = VideoFileUtils.primaryDir;
		} else {
			internalStoragePath = VideoFileUtils.primaryDir;
			externalStoragePath = VideoFileUtils.secondaryDir;
		}

		File sourceVideoDir = new File(internalStoragePath);
		File[] videos = sourceVideoDir.listFiles();
		// A folder that does not exist or cannot be read has nothing to move.
		int videoCount = videos == null ? 0 : videos.length;

		// With nothing to move, message 7 goes straight to updateHandler and no dialog or thread
		// is created.
		if (videoCount == 0) {
			updateHandler.sendEmptyMessage(7);
		} else {
			ProgressDialog progressDialog = new ProgressDialog(getActivity());
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle("稍等，正在转移文件");
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			// The bar's maximum is the number of entries to move, and the dialog cannot be
			// dismissed by the user. For example, 5 files give a maximum of 5.
			progressDialog.setMax(videoCount);
			progressDialog.show();
			FileMoveThread videoMoveThread = new FileMoveThread(this, videos, progressDialog);
			videoMoveThread.start();
		}

	}

	/**
	 * Deletes everything in the folder currently selected by useExternalStorage. The deletion runs
	 * on a plain Thread wrapping FileDeleteTask.
	 */
	protected void clearCacheFiles() {

		File targetDir = null;

		if (AppState.useExternalStorage) {
			targetDir = new File(VideoFileUtils.secondaryDir);
		} else {
			targetDir = new File(VideoFileUtils.primaryDir);
		}

		File[] videos = null;
		if (targetDir.exists()) {
			videos = targetDir.listFiles();
		}

		// listFiles returns null for a missing or unreadable folder, so both cases count as
		// already cleaned and only the done toast is shown.
		if (videos == null) {
			Toast.makeText(getActivity(), "清理完成！", Toast.LENGTH_SHORT).show();
			return;
		}

		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("稍等，清理缓存文件中");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMax(videos.length);
		progressDialog.show();
		FileDeleteTask deleteTask = new FileDeleteTask(this, videos, progressDialog);
		new Thread(deleteTask).start();

	}

	/**
	 * Downloads the update APK into the storage folder in use, always under the same name, so a
	 * new download targets the same path as the previous one. The progress dialog is given to
	 * DownloadCallback. Its maximum of 100 suggests a percentage, but how the dialog is updated
	 * and closed depends on that callback.
	 */
	public void downloadUpdate() {
		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("稍等，正在下载更新");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMax(100);
		progressDialog.show();

		HttpUtils httpUtils = new HttpUtils();

		String savePath;
		if (AppState.useExternalStorage) {
			savePath = VideoFileUtils.secondaryDir + "/xpkc_android.apk";
		} else {
			savePath = VideoFileUtils.primaryDir + "/xpkc_android.apk";
		}

		httpUtils.download(downloadUrl, savePath,
				new DownloadCallback(this, progressDialog));

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		refreshUi();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.rl_play_net_mode:
			// Each toggle flips its AppState flag, mirrors it on the checkbox and saves it with
			// commit(), which writes synchronously on the calling thread.
			if (AppState.playOnlyWithWifi) {
				AppState.playOnlyWithWifi = false;
				playNetModeCheck.setChecked(false);
			} else {
				AppState.playOnlyWithWifi = true;
				playNetModeCheck.setChecked(true);
			}
			userPrefs.edit()
					.putBoolean("PlayOnlyWithWifi", AppState.playOnlyWithWifi)
					.commit();
			break;
		case R.id.rl_goto_last_play_progress:
			if (AppState.gotoLastPlayProgress) {
				AppState.gotoLastPlayProgress = false;
				gotoLastProgressCheck.setChecked(false);
			} else {
				AppState.gotoLastPlayProgress = true;
				gotoLastProgressCheck.setChecked(true);
			}

			userPrefs.edit()
					.putBoolean("GotoLastPlayProgress", AppState.gotoLastPlayProgress)
					.commit();

			break;
		case R.id.rl_switch_save_path:
			// Switching only makes sense with two storage folders, so a toast is shown if either
			// path is empty.
			if (TextUtils.isEmpty(VideoFileUtils.secondaryDir) || TextUtils.isEmpty(VideoFileUtils.primaryDir)) {
				Toast.makeText(getActivity(), "当前只有一个存储设备可用，无法修改存储位置",
						Toast.LENGTH_SHORT).show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle("注意");
				builder.setMessage("切换存储位置同时需要转移已下载好的视频文件，这可能需要等待一段时间，您确定切换吗");
				// The confirm label is on the negative button and the cancel label on the positive
				// one, so the action is wired to the negative button.
				builder.setNegativeButton("确定", new ReloadListener(this));
				builder.setPositiveButton("取消", null);
				builder.show();
			}

			break;
		case R.id.rl_clear_cache:
			// trim() turns a whitespace-only label into empty. In practice refreshUi sets either
			// "" or a bracketed size.
			String cacheSize = cacheSizeText.getText().toString().trim();

			if (TextUtils.isEmpty(cacheSize)) {
				Toast.makeText(getActivity(), "亲，您当前无须清理缓存文件", Toast.LENGTH_SHORT)
						.show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle("注意");
				builder.setMessage("您确定清除已下载的所有视频文件吗？根据您的缓存大小您可能需要等待一段时间");
				builder.setNegativeButton("确定", new ClearCacheListener(this));
				builder.setPositiveButton("取消", null);
				builder.show();
			}
			break;
		case R.id.rl_update:
			// Without a network connection, neither the version check nor any download starts.
			if (!NetworkUtils.isNetworkAvailable(getActivity())) {
				Toast.makeText(getActivity(), "当前网络不可用，无法更新", Toast.LENGTH_SHORT)
						.show();
				break;
			}

			PackageManager packageManager = getActivity()
					.getPackageManager();
			try {
				PackageInfo p = packageManager.getPackageInfo(getActivity()
						.getPackageName(), 0);
				localVersionCode = p.versionCode;
			} catch (NameNotFoundException e1) {
				e1.printStackTrace();
			}

			// The thread gets the fragment itself, so it can read localVersionCode set just above.
			VersionCheckThread checkThread = new VersionCheckThread(this);
			checkThread.start();

			break;
		case R.id.rl_feedback:
			Intent feedbackIntent = new Intent(getActivity(),
					FeedbackActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.rl_about:
			Intent aboutIntent = new Intent(getActivity(), AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.btn_logout:
			// When logged out, the same button starts LoginActivity with request code 0, and
			// onActivityResult repaints afterwards. When logged in, it asks for confirmation
			// before handing off to LogoutListener.
			if (!AppState.isLoggedIn) {
				Intent loginIntent = new Intent(getActivity(),
						LoginActivity.class);
				startActivityForResult(loginIntent, 0);
			} else {
				AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("温馨提示").setMessage("您确认要注销当前账号吗？")
						.setPositiveButton("确定", new LogoutListener(this)).setNegativeButton("取消", null).create();
				dialog.show();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The cast requires the host to be MainActivity, otherwise it throws ClassCastException.
		// Both fields are set before super.onCreate, and both are needed later by onStart and
		// refreshUi.
		mainActivity = (MainActivity) getActivity();
		userPrefs = getActivity().getSharedPreferences(
				"userinfo", getActivity().MODE_PRIVATE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// A new view is inflated each time, so every view field is looked up again here before
		// refreshUi touches them.
		View membershipView = inflater.inflate(R.layout.fragment_center,
				container, false);

		switchSavePathItem = (RelativeLayout) membershipView
				.findViewById(R.id.rl_switch_save_path);
		savePhoneText = (TextView) membershipView
				.findViewById(R.id.tv_save_phone);
		saveExternalText = (TextView) membershipView
				.findViewById(R.id.tv_save_external);

		userNameText = (TextView) membershipView.findViewById(R.id.tv_user_name);
		userIconView = (ImageView) membershipView
				.findViewById(R.id.civ_user_icon);

		notificationItem = (RelativeLayout) membershipView
				.findViewById(R.id.rl_notification);

		playNetModeItem = (RelativeLayout) membershipView
				.findViewById(R.id.rl_play_net_mode);
		playNetModeCheck = (CheckBox) membershipView
				.findViewById(R.id.cb_play_net_mode);

		gotoLastProgressItem = (RelativeLayout) membershipView
				.findViewById(R.id.rl_goto_last_play_progress);
		gotoLastProgressCheck = (CheckBox) membershipView
				.findViewById(R.id.cb_goto_last_play_progress);

		clearCacheItem = (RelativeLayout) membershipView
				.findViewById(R.id.rl_clear_cache);
		cacheSizeText = (TextView) membershipView
				.findViewById(R.id.tv_cache_size);

		updateItem = (RelativeLayout) membershipView
				.findViewById(R.id.rl_update);
		feedbackItem = (RelativeLayout) membershipView
				.findViewById(R.id.rl_feedback);
		aboutItem = (RelativeLayout) membershipView
				.findViewById(R.id.rl_about);
		logoutButton = (Button)membershipView
				.findViewById(R.id.btn_logout);

		refreshUi();

		notificationItem.setOnClickListener(this);
		playNetModeItem.setOnClickListener(this);
		clearCacheItem.setOnClickListener(this);
		updateItem.setOnClickListener(this);
		feedbackItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		gotoLastProgressItem.setOnClickListener(this);
		switchSavePathItem.setOnClickListener(this);
		
		return membershipView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The binder is fetched again on every start, so it follows whatever the activity
		// currently holds.
		downloadBinder = (DownloadBinder) mainActivity.getDownloadBinder();
	}

}
