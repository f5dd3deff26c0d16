/*
 * The README's start: runs the app from its launcher inside Robolectric, against the backend
 * stand-in, and walks through its screens as a user would, printing each screen that opens with the
 * texts it shows. -Dstart.serverVersion=N sets the version the backend offers (the manifest's is 1,
 * so 2 shows the update dialog).
 */
package com.milalix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.milalix.course.activity.AboutActivity;
import com.milalix.course.activity.ChapterListActivity;
import com.milalix.course.activity.FeedbackActivity;
import com.milalix.course.activity.InterviewDetailActivity;
import com.milalix.course.activity.ListenTestDetailActivity;
import com.milalix.course.activity.LoginActivity;
import com.milalix.course.activity.LogoActivity;
import com.milalix.course.activity.MainActivity;
import com.milalix.course.activity.MediaPlayActivity;
import com.milalix.xpkc.R;
import com.milalix.xpkc.database.DownloadInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
	private Host host;

	@Test
	public void start() throws Exception {
		// Resets the app's static state and mounts the phone and card volumes before the launcher
		// opens.
		host = Host.create();
		if (System.getProperty("start.serverVersion") != null) {
			// A value that is not an integer throws NumberFormatException here and ends the run.
			host.server.setVersion(Integer.parseInt(System.getProperty("start.serverVersion")));
		}
		LogoActivity logo = host.open(LogoActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		print(logo);
		// Either the logo starts the next screen or the update dialog appears; both are polled
		// for, up to 20 s.
		host.waitFor("the main screen or the update dialog",
				() -> shadowOf(host.app).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
		// Null means no update was offered, so the run goes straight on to the main screen.
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		if (update != null) {
			System.out.println("== dialog: " + shadowOf(update).getTitle() + " / " + shadowOf(update).getMessage());
			update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			host.waitFor("the installer", () -> shadowOf(host.app).peekNextStartedActivity() != null);
			Intent installer = shadowOf(host.app).getNextStartedActivity();
			System.out.println("== installer: " + installer.getAction() + " " + installer.getData() + " " + installer.getType());
			shadowOf(logo).receiveResult(installer, Activity.RESULT_CANCELED, null);
		}
		// follow throws AssertionError if the last started activity is not MainActivity; the logo
		// is stopped, or destroyed if it is finishing.
		MainActivity main = host.follow(MainActivity.class);
		host.run(3000);
		print(main);

		// open courses: a channel, its listen tests and one of them
		shadowOf((GridView) main.findViewById(R.id.vgv)).performItemClick(1);
		host.run(300);
		ListView tests = (ListView) main.findViewById(R.id.listentest_list);
		// The list gets its adapter only once its data has loaded.
		host.waitFor("the listen tests", () -> tests.getAdapter() != null);
		print(main);
		shadowOf(tests).performItemClick(0);
		ListenTestDetailActivity test = host.follow(ListenTestDetailActivity.class);
		host.run(1000);
		print(test);
		// Pops the detail screen, hands its result to the main screen and restarts and resumes it.
		host.back();

		// interviews and one of them
		tab(main, R.id.tab_rb_interview);
		shadowOf((ListView) main.findViewById(R.id.interview_list)).performItemClick(0);
		InterviewDetailActivity interview = host.follow(InterviewDetailActivity.class);
		host.run(1000);
		print(interview);
		host.back();

		// a worker thread crashes while nobody is logged in: its log goes to the backend
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("a worker's crash");
		});
		worker.start();
		worker.join();
		// get(0) is this crash's log, because nothing else is sent as feedback before the feedback
		// screen near the end.
		host.waitFor("the crash log", () -> !host.server.feedbacks().isEmpty());
		String log = host.server.feedbacks().get(0)[1];
		// Prints only the log's userName line; for "…userName:visitorTest\n…" it prints
		// "userName:visitorTest". A log without that key makes substring(-1) throw.
		System.out.println("== crash log uploaded: " + log.substring(log.indexOf("userName:")).split("\n")[0]);

		// my courses: log in, open a class, play a chapter and download them all
		main.findViewById(R.id.tab_rb_course).performClick();
		host.run(500);
		// With nobody logged in, the course tab starts the login screen.
		LoginActivity login = host.follow(LoginActivity.class);
		print(login);
		((EditText) login.findViewById(R.id.username_text)).setText("zhangsan");
		((EditText) login.findViewById(R.id.password_text)).setText("123456");
		login.findViewById(R.id.loginbtn).performClick();
		// Logging in finishes the login screen, so back then pops it and resumes the main screen.
		host.waitFor("the login", login::isFinishing);
		host.back();
		ExpandableListView courses = (ExpandableListView) main.findViewById(R.id.course_list);
		host.waitFor("the courses", () -> courses.getExpandableListAdapter() != null);
		// Expands group 0 so that its children have positions in the list.
		courses.expandGroup(0);
		host.run(300);
		print(main);
		// Flat position 0 is the header of group 0, so position 1 is its first child.
		shadowOf(courses).performItemClick(1);
		ChapterListActivity chapters = host.follow(ChapterListActivity.class);
		host.waitFor("the chapters", () -> ((ExpandableListView) chapters.findViewById(R.id.chapter_list)).getExpandableListAdapter() != null);
		print(chapters);
		shadowOf((ExpandableListView) chapters.findViewById(R.id.chapter_list)).performItemClick(1);
		host.run(300);
		// open fires surfaceCreated on every shown SurfaceView, so the player has a surface.
		MediaPlayActivity player = host.follow(MediaPlayActivity.class);
		host.run(2000);
		print(player);
		host.back();
		chapters.findViewById(R.id.editbtn).performClick();
		chapters.findViewById(R.id.selectallbtn).performClick();
		chapters.findViewById(R.id.downloadbtn).performClick();
		// Three records, each with a status-400 broadcast, so that every download thread's last
		// broadcast arrives before the run ends.
		host.waitFor("the downloads", () -> DownloadInfoManager.getDownloadInfoList().size() == 3
				&& DownloadInfoManager.getDownloadInfoList().stream().allMatch(info -> host.downloaded(info.getVideoId())));
		print(chapters);
		host.back();

		// offline: downloading, then downloaded
		tab(main, R.id.tab_rb_offline);
		main.findViewById(R.id.tv_downloaded).performClick();
		((ExpandableListView) main.findViewById(R.id.elv_downloaded)).expandGroup(0);
		host.run(300);
		print(main);

		// centre, feedback and about
		tab(main, R.id.tab_rb_center);
		main.findViewById(R.id.rl_feedback).performClick();
		FeedbackActivity feedback = host.follow(FeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.edt_feedback_content)).setText("课程很好");
		feedback.findViewById(R.id.btn_commit).performClick();
		// print clears shown toasts, so a non-null toast here is one shown after the last print.
		host.waitFor("the feedback", () -> ShadowToast.getTextOfLatestToast() != null);
		print(feedback);
		host.back();
		main.findViewById(R.id.rl_about).performClick();
		print(host.follow(AboutActivity.class));
		host.back();
		host.server.stop();
	}

	/**
	 * Clicks a tab, runs the looper for 2 s and prints the result.
	 */
	private void tab(MainActivity main, int id) {
		main.findViewById(id).performClick();
		host.run(2000);
		print(main);
	}

	private static void print(Activity activity) {
		// Lists the text of each visible, non-empty TextView in layout order.
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + Host.texts(activity.getWindow().getDecorView()));
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
			// Clearing the toast makes the next print, and any wait on a toast, see only toasts
			// shown after this one.
			ShadowToast.reset();
		}
	}
}
