/*
 * The README's start: runs the app from its launcher inside Robolectric, against the backend
 * stand-in, and prints each screen that opens with the texts it shows. -Dstart.serverVersion=N sets
 * the version the backend offers (the manifest's is 1, so 2 shows the update dialog).
 */
package com.milalix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioGroup;

import com.milalix.course.activity.LoginActivity;
import com.milalix.course.activity.LogoActivity;
import com.milalix.course.activity.MainActivity;
import com.milalix.xpkc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Host host = Host.create();
		if (System.getProperty("start.serverVersion") != null) {
			host.server.setVersion(Integer.parseInt(System.getProperty("start.serverVersion")));
		}
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		LogoActivity logo = host.open(LogoActivity.class, launcher);
		print(logo);
		host.waitFor("the main screen or the update dialog",
				() -> shadowOf(host.app).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		if (update != null) {
			ShadowAlertDialog shown = shadowOf(update);
			System.out.println("== dialog: " + shown.getTitle() + " / " + shown.getMessage());
			update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			host.waitFor("the installer", () -> shadowOf(host.app).peekNextStartedActivity() != null);
			Intent installer = shadowOf(host.app).getNextStartedActivity();
			System.out.println("== installer: " + installer.getAction() + " " + installer.getData() + " " + installer.getType());
			shadowOf(logo).receiveResult(installer, Activity.RESULT_CANCELED, null);
		}
		MainActivity main = host.follow(MainActivity.class);
		host.run(3000);
		print(main);
		int[] tabs = { R.id.tab_rb_interview, R.id.tab_rb_course, R.id.tab_rb_offline, R.id.tab_rb_center, R.id.tab_rb_listentest };
		for (int tab : tabs) {
			((RadioGroup) main.findViewById(R.id.tab_rg_menu)).check(tab);
			host.run(2000);
			print(main);
			Intent started;
			while ((started = shadowOf(host.app).peekNextStartedActivity()) != null
					&& started.getComponent().getClassName().equals(LoginActivity.class.getName())) {
				LoginActivity login = host.follow(LoginActivity.class);
				print(login);
				login.findViewById(R.id.nologinbtn).performClick();
				host.back();
			}
		}
		host.server.stop();
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + Host.texts(activity.getWindow().getDecorView()));
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
	}
}
