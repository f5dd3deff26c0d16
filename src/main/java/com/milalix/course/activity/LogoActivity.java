/*
 * Startup screen that fades the logo in over two seconds while it copies the key and id values
 * from JNIUtil into ApiKeys, loads saved settings and the storage choice into AppState, and
 * initializes DownloadInfoManager. Without a network it posts message 1000 to its handler after
 * 2000 ms. With a network it records the installed versionCode and runs UpgradeCheckTask on a new
 * thread. showUpdateDialog, downloadUpdate and goToMain are the follow-up steps, and goToMain
 * hands over to MainActivity and closes this screen.
 */
package com.milalix.course.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.lidroid.xutils.HttpUtils;
import com.milalix.xpkc.R;
import com.milalix.xpkc.database.DownloadInfoManager;
import com.milalix.xpkc.util.ApiKeys;
import com.milalix.xpkc.util.JNIUtil;
import com.milalix.xpkc.util.VideoFileUtils;
import com.milalix.xpkc.util2.ActivityStack;
import com.milalix.xpkc.util2.AppState;
import com.milalix.xpkc.util2.AppUtils;
import com.milalix.xpkc.util2.NetworkUtils;

/**
 * 加载logo界面，显示logo图案
 *
 */
@SuppressWarnings("deprecation")
public class LogoActivity extends Activity {
	Handler handler = new LogoHandler(this);
	private RelativeLayout logoLayout;
	/**
	 * Stays 0 when the network is unavailable or the package lookup fails, because it is only
	 * assigned in onCreate's online branch.
	 */
	int versionCode;
	/**
	 * Source address for downloadUpdate, which onCreate does not assign, so it must hold a value
	 * before that method runs.
	 */
	String downloadUrl;
	private SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_logo);
		// 将该Activity添加到事件管理器
		ActivityStack.addActivity(this);

		logoLayout = (RelativeLayout) findViewById(R.id.logo_layout);
		// 添加一个透明动画显示logo
		AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);
		aa.setDuration(2000);
		logoLayout.startAnimation(aa);
		// 初始化密钥信息
		initKeys();
		// 提前读取一些常用的配置
		preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		// loadSettings reads from preferences, so preferences must be assigned on the line above
		// before it runs.
		loadSettings();
		// 初始化下载类
		DownloadInfoManager.init(getApplicationContext());
		
		// When offline, the version check is skipped and versionCode keeps its default of 0.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			handler.sendEmptyMessageDelayed(1000, 2000);
		} else {
			PackageManager manager = getPackageManager();
			try {
				PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
				versionCode = info.versionCode;
			} catch (NameNotFoundException e) {
			    e.printStackTrace();		
			}
			// The task gets this activity after versionCode has been filled in just above.
			new Thread(new UpgradeCheckTask(this)).start();
			
		}
	}

	/**
	 * 从JNI中获取key和id信息
	 */
	private void initKeys() {
		JNIUtil jniUtil = new JNIUtil();
		// ApiKeys keeps these in static fields, so later screens read the values set here,
		// including MediaPlayActivity when it plays online.
		ApiKeys.key = jniUtil.getKey();
		ApiKeys.id = jniUtil.getId();
		ApiKeys.keyFree = jniUtil.getKeyFree();
		ApiKeys.idFree = jniUtil.getIdFree();
	}

	/**
	 * 提前读取一些用户的个性设置，例如是否仅在wifi下播放视频，是否自动定位到上一次播放的位置等
	 */
	private void loadSettings() {
		// Defaults for a first launch: Wi-Fi-only playback is on and resuming at the last position
		// is off.
		AppState.playOnlyWithWifi = preferences.getBoolean("PlayOnlyWithWifi", true);
		AppState.gotoLastPlayProgress = preferences.getBoolean("GotoLastPlayProgress", false);
		AppState.sessionToken = AppUtils.getUniqueDeviceId(this);
		// 初始化存储路径信息
		VideoFileUtils.initStorageDirs(this);
		// 设定视频默认保存路径
		String savePath = preferences.getString("savePath", "");
		// With no saved path, the secondary dir is used whenever one exists. A saved path that
		// matches primaryDir or secondaryDir is kept, and any other saved path is treated like no
		// path. Example: a saved path of '/old/dir' with a non-empty secondaryDir gives
		// useExternalStorage = true.
		if (TextUtils.isEmpty(savePath)) {
			if (TextUtils.isEmpty(VideoFileUtils.secondaryDir)) {
				AppState.useExternalStorage = false;
			} else {
				AppState.useExternalStorage = true;
			}
		} else {
			if (savePath.equals(VideoFileUtils.primaryDir)) {
				AppState.useExternalStorage = false;
			} else if (savePath.equals(VideoFileUtils.secondaryDir)) {
				AppState.useExternalStorage = true;
			} else {
				if (TextUtils.isEmpty(VideoFileUtils.secondaryDir)) {
					AppState.useExternalStorage = false;
				} else {
					AppState.useExternalStorage = true;
				}
			}
		}
		// The chosen dir is written back, so an empty or stale savePath is replaced on every
		// launch.
		if (AppState.useExternalStorage) {
			preferences.edit().putString("savePath", VideoFileUtils.secondaryDir).commit();
		} else {
			preferences.edit().putString("savePath", VideoFileUtils.primaryDir).commit();
		}
	} 
	
	@Override
	protected void onDestroy() {
		// Pairs with the ActivityStack.addActivity call in onCreate.
		ActivityStack.activities.remove(this);
		super.onDestroy();
	}

	/**
	 * 	弹出更新版本的Dialog
	 */
	protected void showUpdateDialog() {
		Activity activity = this;
		// Climbs to the outermost parent activity so the dialog attaches to the top window when
		// this screen is embedded in another activity.
		while (activity.getParent() != null) {
			activity = activity.getParent();
		}
		
		AlertDialog.Builder builder;
		try {
			builder = new AlertDialog.Builder(activity)
					        .setTitle("版本更新")
					        .setMessage("当前有新版本，您确定要更新吗？")
					        .setPositiveButton("确定", new UpdateConfirmListener(this))
					        .setNegativeButton("取消", new UpdateCancelListener(this));
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		} catch (Exception e) {
			// A failure to build or show the dialog is only logged, and no other navigation
			// happens here.
			e.printStackTrace();
			Log.e("", "AlertDialog  Exception:"+e.getMessage()); 
		}
	}
	
	/**
	 * 在LogoActivity中进行下载新的版本apk文件
	 */
	protected void downloadUpdate() {
		Activity activity = this;
		while (activity.getParent() != null) {
			activity = activity.getParent();
		}
		
		// The user cannot dismiss this dialog, and its range of 0 to 100 expects percentage
		// progress. It goes to ApkDownloadCallBack together with this activity.
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setTitle("稍等，正在下载更新");
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		pd.setMax(100);
		pd.show();
		
		HttpUtils http = new HttpUtils();
		// 设置保存到本地的路径，同时也指定的接下来安装时要读取的apk路径
		final String path; 
		// The APK is saved to the same storage dir that loadSettings chose.
		if (AppState.useExternalStorage) {
			path = VideoFileUtils.secondaryDir + "/xpkc_android.apk";
		}else {
			path = VideoFileUtils.primaryDir + "/xpkc_android.apk";
		}
		http.download(downloadUrl, 
					  path, 
					  new ApkDownloadCallBack(this, pd));
		
	}
	/**
	 * 显示主界面
	 */
	protected void goToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		// Finishing removes the splash screen from the back stack.
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Any result, whatever its request or result code, moves on to MainActivity.
		goToMain();
	}
	
}
