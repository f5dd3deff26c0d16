/*
 * Robolectric tests of the centre tab, feedback and about screens, each starting from a launched
 * app with the centre tab open. They cover login and logout, the two playback switches surviving a
 * relaunch, the cache size, clearing and moving videos between storages, the update check, and the
 * feedback rules. confirm taps a dialog button and then runs the host for 200 ms so that the
 * button's work can proceed.
 */
package com.milalix.xpkc;

import static com.milalix.start.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.milalix.course.activity.AboutActivity;
import com.milalix.course.activity.FeedbackActivity;
import com.milalix.course.activity.LoginActivity;
import com.milalix.course.activity.MainActivity;
import com.milalix.start.Host;
import com.milalix.xpkc.database.DownloadInfoManager;
import com.milalix.xpkc.model.DownloadInfo;
import com.milalix.xpkc.service.DownloadService;
import com.milalix.xpkc.util.VideoFileUtils;
import com.milalix.xpkc.util2.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The centre, feedback and about. */
@RunWith(RobolectricTestRunner.class)
public class CentreTest {
	private Host host;
	/**
	 * Reassigned when a test relaunches, so later clicks reach the new screen.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		host = Host.create();
		main = host.launch();
		main.findViewById(R.id.tab_rb_center).performClick();
		// Gives the tab 300 ms to show before a test clicks anything on it.
		host.run(300);
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	@Test
	public void loginLogoutAndSwitchesSurviveARestart() {
		// Without a login the name shows 游客, and the button opens the login screen instead of
		// logging out.
		assertEquals("游客", text(main, R.id.tv_user_name));
		main.findViewById(R.id.btn_logout).performClick();
		LoginActivity login = host.follow(LoginActivity.class);
		((EditText) login.findViewById(R.id.username_text)).setText("zhangsan");
		((EditText) login.findViewById(R.id.password_text)).setText("123456");
		login.findViewById(R.id.loginbtn).performClick();
		// Login ends by finishing its activity; back on the centre, the name is shown and the
		// button reads 注销.
		host.waitFor("the login", login::isFinishing);
		host.back();
		assertEquals("zhangsan", text(main, R.id.tv_user_name));
		assertEquals("注销", text(main, R.id.btn_logout));
		main.findViewById(R.id.btn_logout).performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals("游客", text(main, R.id.tv_user_name));

		// One tap on each leaves wifi-only off and resume-last-position on.
		main.findViewById(R.id.rl_play_net_mode).performClick();
		main.findViewById(R.id.rl_goto_last_play_progress).performClick();
		assertFalse(AppState.playOnlyWithWifi);
		assertTrue(AppState.gotoLastPlayProgress);
		// These fields are changed in memory only, so the relaunch has to restore the values the
		// taps saved.
		AppState.playOnlyWithWifi = true;
		AppState.gotoLastPlayProgress = false;
		host.launch();
		assertFalse(AppState.playOnlyWithWifi);
		assertTrue(AppState.gotoLastPlayProgress);
	}

	@Test
	public void cacheIsShownClearedAndMovedBetweenStorages() throws Exception {
		main.findViewById(R.id.rl_clear_cache).performClick();
		// With nothing downloaded, clearing only shows a toast.
		assertEquals("亲，您当前无须清理缓存文件", ShadowToast.getTextOfLatestToast());

		File video = finishedDownload("v1001");
		// Relaunched so that the centre reads the new record and file.
		main = host.launch();
		main.findViewById(R.id.tab_rb_center).performClick();
		host.run(300);
		// The 4096-byte file shows as 4.10 kB, which is 4096 / 1000 rounded to two places.
		assertEquals("( 4.10 kB )", text(main, R.id.tv_cache_size));

		main.findViewById(R.id.rl_switch_save_path).performClick();
		// Here the negative button is the one that starts the move; the toast marks its end.
		confirm(DialogInterface.BUTTON_NEGATIVE);
		host.waitFor("the move", () -> "文件转移完成，成功切换视频存储位置".equals(ShadowToast.getTextOfLatestToast()));
		// After the move the video is in primaryDir, the old file is gone, and primaryDir is saved
		// as savePath in userinfo.
		assertFalse(AppState.useExternalStorage);
		assertFalse(video.exists());
		assertTrue(new File(VideoFileUtils.primaryDir, "v1001.mp4").exists());
		assertEquals(VideoFileUtils.primaryDir, host.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("savePath", ""));

		main.findViewById(R.id.rl_clear_cache).performClick();
		// Clearing deletes the file and every download record, and the size text becomes empty.
		confirm(DialogInterface.BUTTON_NEGATIVE);
		host.waitFor("the cleared cache", () -> text(main, R.id.tv_cache_size).isEmpty());
		assertFalse(new File(VideoFileUtils.primaryDir, "v1001.mp4").exists());
		assertTrue(DownloadInfoManager.getDownloadInfoList().isEmpty());
	}

	@Test
	public void aDownloadRunsOnWhenClearOrSwitchIsCancelledAndAMissingFolderStillSwitches() throws Exception {
		finishedDownload("v1003");
		main = host.launch();
		main.findViewById(R.id.tab_rb_center).performClick();
		host.run(300);
		// A download in progress: status 100 when added, and the test waits until the service has
		// moved it to 200.
		DownloadInfo running = new DownloadInfo();
		running.setVideoId("v1001");
		running.setDrm("0");
		running.setStatus(100);
		running.setCreateTime(new Date());
		DownloadInfoManager.addDownloadInfo(running);
		host.app.startService(new Intent(host.app, DownloadService.class).putExtra("videoId", "v1001"));
		host.waitFor("the download", () -> running.getStatus() == 200);
		main.findViewById(R.id.rl_clear_cache).performClick();
		// The positive button cancels both the clear and the switch, and the running download
		// still completes.
		confirm(DialogInterface.BUTTON_POSITIVE);
		main.findViewById(R.id.rl_switch_save_path).performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		host.waitFor("the whole download", () -> host.downloaded("v1001"));

		// Deleting the current folder with its files shows that a switch still completes when the
		// source folder is missing.
		File folder = new File(AppState.useExternalStorage ? VideoFileUtils.secondaryDir : VideoFileUtils.primaryDir);
		for (File file : folder.listFiles()) {
			assertTrue(file.delete());
		}
		assertTrue(folder.delete());
		main.findViewById(R.id.rl_switch_save_path).performClick();
		confirm(DialogInterface.BUTTON_NEGATIVE);
		host.waitFor("the switch", () -> "文件转移完成，成功切换视频存储位置".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void oneStorageOnlyCannotSwitch() throws Exception {
		// A host that shares the server but has only one volume, where the switch is refused with
		// a toast.
		Host single = new Host(host.server);
		single.addVolume("phone");
		MainActivity alone = single.launch();
		alone.findViewById(R.id.tab_rb_center).performClick();
		single.run(300);
		alone.findViewById(R.id.rl_switch_save_path).performClick();
		assertEquals("当前只有一个存储设备可用，无法修改存储位置", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateCheckSaysUpToDateOrDownloadsTheNewApk() throws Exception {
		main.findViewById(R.id.rl_update).performClick();
		host.waitFor("the up to date toast", () -> "当前已是最新版本，无须更新".equals(ShadowToast.getTextOfLatestToast()));
		// Once the server reports version 3, the check offers an update; accepting it downloads
		// the apk and starts an installer for the 40960-byte file.
		host.server.setVersion(3);
		main.findViewById(R.id.rl_update).performClick();
		host.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "版本更新".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		confirm(DialogInterface.BUTTON_POSITIVE);
		host.waitFor("the installer", () -> shadowOf(host.app).peekNextStartedActivity() != null);
		Intent installer = shadowOf(host.app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(40960, new File(installer.getData().getPath()).length());
	}

	@Test
	public void feedbackIsRefusedUntilItCanBeSentAndAboutShowsTheVersion() {
		main.findViewById(R.id.rl_feedback).performClick();
		FeedbackActivity feedback = host.follow(FeedbackActivity.class);
		Button commit = (Button) feedback.findViewById(R.id.btn_commit);
		// An empty feedback is refused first, then a filled one while no user is logged in.
		commit.performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.edt_feedback_content)).setText("播放很流畅");
		commit.performClick();
		assertEquals("您还没有登录，请登录参与反馈", ShadowToast.getTextOfLatestToast());

		// Logs in through the saved username plus AppState.isLoggedIn, without going through the
		// login screen.
		host.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("username", "zhangsan").commit();
		AppState.isLoggedIn = true;
		host.back();
		main.findViewById(R.id.rl_feedback).performClick();
		feedback = host.follow(FeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.edt_feedback_content)).setText("播放很流畅");
		// setNetwork(-1) leaves no network, so sending is refused at once; on wifi it succeeds,
		// and the server stores the text at index 1 of its entry.
		host.setNetwork(-1);
		feedback.findViewById(R.id.btn_commit).performClick();
		assertEquals("网络连接失败，无法反馈信息", ShadowToast.getTextOfLatestToast());
		host.setWifi(true);
		feedback.findViewById(R.id.btn_commit).performClick();
		host.waitFor("the success toast", () -> "提交反馈成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("播放很流畅", host.server.feedbacks().get(0)[1]);

		// With the server's clock an hour off, sending fails and the server keeps only the first
		// feedback.
		host.server.setClockSkew(3600);
		host.back();
		main.findViewById(R.id.rl_feedback).performClick();
		feedback = host.follow(FeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.edt_feedback_content)).setText("再试一次");
		feedback.findViewById(R.id.btn_commit).performClick();
		host.waitFor("the failure toast", () -> "提交反馈失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, host.server.feedbacks().size());

		host.back();
		main.findViewById(R.id.rl_about).performClick();
		assertEquals("版本号：1.0", text(host.follow(AboutActivity.class), R.id.tv_version));
	}

	/** A downloaded video as the download service leaves it: its file and its finished record. */
	private File finishedDownload(String videoId) throws Exception {
		File file = VideoFileUtils.getFile(videoId, ".mp4");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[4096]);
		}
		DownloadInfo info = new DownloadInfo();
		info.setVideoId(videoId);
		info.setDrm("0");
		// The local path and status 400 make up the finished record; saveData writes it out so
		// that a relaunch loads it.
		info.setLocalPath("l1");
		info.setStatus(400);
		info.setCreateTime(new Date());
		DownloadInfoManager.addDownloadInfo(info);
		DownloadInfoManager.saveData();
		return file;
	}

	private void confirm(int button) {
		// Taps a button on the newest dialog; the 200 ms run lets the work behind the button
		// proceed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		host.run(200);
	}
}
