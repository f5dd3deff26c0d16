/*
 * Launches the app through Host and checks where it lands. With no update it reaches MainActivity
 * on tab zero; with server version 2 it shows the update dialog. A cancelled update, a missing
 * network, a skewed server clock or a stopped server all still reach the main screen. A further
 * test walks the main screen's tabs, a download-error broadcast and the exit dialog.
 * updateDialogShown finds the update dialog by its title among every shown dialog.
 */
package com.milalix.xpkc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TabHost;

import backend.BackendServer;

import com.milalix.course.activity.LogoActivity;
import com.milalix.course.activity.MainActivity;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.milalix.start.Host;
import com.milalix.xpkc.application.MyApplication;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launch, with and without an update, and the checks it falls back from. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/**
	 * The server is kept in a field so tests can change its version or clock skew and tearDown can
	 * stop it.
	 */
	private BackendServer server;
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = Host.create();
		server = host.server;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void launchLeadsToMainScreenOnTabZero() {
		MainActivity main = host.launch();
		assertFalse(updateDialogShown());
		assertEquals(0, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
		assertEquals(R.id.tab_rb_listentest, ((RadioGroup) main.findViewById(R.id.tab_rg_menu)).getCheckedRadioButtonId());
		assertTrue(Host.texts(main.getWindow().getDecorView()).contains("行政能力测验"));
	}

	@Test
	public void mainScreenSwitchesTabsHearsDownloadsAndAsksBeforeExit() {
		MainActivity main = host.launch();
		// A port above zero shows the application opened its DRM server during launch; a download
		// binder shows DownloadService is bound.
		assertTrue(((MyApplication) host.app).getDrmServerPort() > 0);
		assertNotNull(main.getDownloadBinder());
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		int[] buttons = { R.id.tab_rb_interview, R.id.tab_rb_offline, R.id.tab_rb_center, R.id.tab_rb_listentest };
		// Each button click must select the tab index at the same slot in shown. The indexes do
		// not follow the button order; for example, the offline button selects tab 3.
		int[] shown = { 1, 3, 4, 0 };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			host.run(200);
			assertEquals(shown[i], tabs.getCurrentTab());
		}

		// A downloading broadcast with status -2 and the network error code must turn into the
		// network-error toast.
		host.app.sendBroadcast(new Intent("xupai.service.downloading").putExtra("status", -2).putExtra("errorCode", ErrorCode.NETWORK_ERROR.Value()));
		host.run(100);
		assertEquals("网络异常，请检查", ShadowToast.getTextOfLatestToast());

		// Back asks for confirmation, and the positive button finishes MainActivity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("您确认要退出吗?", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(100);
		assertTrue(main.isFinishing());
	}

	@Test
	public void newerVersionDownloadsApkAndOpensInstaller() throws Exception {
		// Version 2 on the server makes LogoActivity offer an update.
		server.setVersion(2);
		LogoActivity logo = host.open(LogoActivity.class, new Intent(Intent.ACTION_MAIN));
		host.waitFor("the update dialog", () -> updateDialogShown());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming downloads the apk, and the wait ends once the installer intent is started.
		host.waitFor("the installer", () -> shadowOf(host.app).peekNextStartedActivity() != null);

		Intent installer = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The saved apk has the 40960 bytes served by the backend.
		assertEquals(40960, new File(installer.getData().getPath()).length());
		// When the installer returns cancelled, LogoActivity must still move on to MainActivity.
		shadowOf(logo).receiveResult(installer, Activity.RESULT_CANCELED, null);
		assertNotNull(host.follow(MainActivity.class));
	}

	@Test
	public void cancelledUpdateAndMissingNetworkGoStraightToMain() throws Exception {
		server.setVersion(2);
		host.open(LogoActivity.class, new Intent(Intent.ACTION_MAIN));
		host.waitFor("the update dialog", () -> updateDialogShown());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.run(100);
		assertNotNull(host.follow(MainActivity.class));

		// Dialogs from the first launch are cleared so the final check sees only the second
		// launch.
		ShadowDialog.reset();
		// Without a network, the launch must reach main with no update dialog.
		host.setNetwork(-1);
		host.open(LogoActivity.class, new Intent(Intent.ACTION_MAIN));
		host.run(2000);
		assertNotNull(host.follow(MainActivity.class));
		assertFalse(updateDialogShown());
	}

	@Test
	public void staleTimeFallsBackToMainAndToastsOnTheGrid() {
		// A server clock 3600 off fails the launch's time check, which toasts instead of showing
		// the update dialog.
		server.setClockSkew(3600);
		host.launch();
		host.waitFor("the time error toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("时间校验错误，请检查设备系统设置中的时间是否精确，推荐设置为自动获取", ShadowToast.getTextOfLatestToast());
		assertFalse(updateDialogShown());
	}

	@Test
	public void serverDownStillOpensMain() {
		// With the server stopped, the launch still has to return a MainActivity.
		server.stop();
		assertNotNull(host.launch());
		assertFalse(updateDialogShown());
	}

	/**
	 * Every shown dialog is searched, not only the latest, so a later dialog cannot hide the
	 * update dialog.
	 */
	private static boolean updateDialogShown() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && "版本更新".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
				return true;
			}
		}
		return false;
	}
}
