/*
 * Opens LoginActivity from MainActivity's course tab and checks what a successful login leaves
 * behind: the userinfo preferences, the result intent, AppState.isLoggedIn and the activity stack.
 * It then covers the courses loaded on return to main, the toast for each kind of refusal, the
 * field-clear buttons, the no-login exit and a course load that cannot connect. submit clears
 * toasts before every click, so each wait matches only that attempt's toast.
 */
package com.milalix.xpkc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TabHost;

import com.milalix.course.activity.ChapterListActivity;
import com.milalix.course.activity.LoginActivity;
import com.milalix.course.activity.MainActivity;
import com.milalix.start.Host;
import com.milalix.xpkc.util2.ActivityStack;
import com.milalix.xpkc.util2.AppState;
import com.milalix.xpkc.util2.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login and the member's courses. */
@RunWith(RobolectricTestRunner.class)
public class LoginCourseTest {
	private Host host;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		host = Host.create();
		// Every test begins on a launched main screen, and login is reached from there.
		main = host.launch();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	@Test
	public void loginOpensCoursesAndAClassOpensItsChapters() {
		LoginActivity login = openLogin();
		submit(login, "zhangsan", "123456");
		// A successful login finishes the activity, so the wait ends there.
		host.waitFor("the login", login::isFinishing);
		SharedPreferences prefs = host.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		assertEquals("1001", prefs.getString("mid", null));
		assertEquals("zhangsan", prefs.getString("username", null));
		// Only mid and username are stored; no password entry is written.
		assertNull(prefs.getString("password", null));
		// Success returns loginResult 1, compared with 4 from the no-login button in the next
		// test.
		assertEquals(1, shadowOf(login).getResultIntent().getIntExtra("loginResult", 0));
		assertTrue(AppState.isLoggedIn);

		host.back();
		// Going back removes the finished login from ActivityStack.
		assertFalse(ActivityStack.activities.contains(login));
		ExpandableListView courses = (ExpandableListView) main.findViewById(R.id.course_list);
		host.waitFor("the courses", () -> courses.getExpandableListAdapter() != null);
		assertEquals(2, courses.getExpandableListAdapter().getGroupCount());
		// Group 1 is expanded first and group 0 second, yet only group 0 stays open: the list
		// keeps one group expanded at a time.
		courses.expandGroup(1);
		courses.expandGroup(0);
		host.run(100);
		assertFalse(courses.isGroupExpanded(1));
		assertTrue(Host.texts(courses).containsAll(java.util.List.of("2027国考笔试系统班", "    行测精讲班", "    申论提高班")));
		// With group 0 expanded, flat position 2 is its second class, c102, and the tap saves
		// group 0 as coursePosition.
		shadowOf(courses).performItemClick(2);
		assertEquals("c102", shadowOf(host.app).getNextStartedActivity().getStringExtra("classId"));
		assertEquals(0, prefs.getInt("coursePosition", -1));
	}

	@Test
	public void eachRefusalToastsAndCancelReturnsToTabZero() {
		LoginActivity login = openLogin();
		// A one-letter username fails the local 2–16 length check and toasts at once, with no wait
		// for the server.
		submit(login, "z", "123456");
		assertEquals("用户名和密码位数必须在2-16之间", ShadowToast.getTextOfLatestToast());
		submit(login, "nobody", "123456");
		host.waitFor("the account toast", () -> "账号错误".equals(ShadowToast.getTextOfLatestToast()));
		submit(login, "zhangsan", "000000");
		host.waitFor("the password toast", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A negative clock skew fails the time check too, and login neither finishes nor sets the
		// logged-in flag.
		host.server.setClockSkew(-3600);
		submit(login, "zhangsan", "123456");
		host.waitFor("the time toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("时间校验错误"));
		assertFalse(login.isFinishing());
		assertFalse(AppState.isLoggedIn);
		// Port 1 on localhost makes the request fail to connect.
		System.setProperty("xpkc.api.host", "http://localhost:1");
		submit(login, "zhangsan", "123456");
		host.waitFor("the network toast", () -> "网络连接失败 请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(LoadingDialog.dialog.isShowing());

		EditText username = (EditText) login.findViewById(R.id.username_text);
		EditText password = (EditText) login.findViewById(R.id.password_text);
		// The password clear button shows while the field has text and hides once it is cleared.
		assertEquals(View.VISIBLE, login.findViewById(R.id.password_delete).getVisibility());
		login.findViewById(R.id.password_delete).performClick();
		assertEquals("", password.getText().toString());
		assertEquals(View.GONE, login.findViewById(R.id.password_delete).getVisibility());
		login.findViewById(R.id.username_delete).performClick();
		assertEquals("", username.getText().toString());

		// The no-login button returns loginResult 4. Back then lands on tab zero and starts no
		// other activity.
		login.findViewById(R.id.nologinbtn).performClick();
		assertEquals(4, shadowOf(login).getResultIntent().getIntExtra("loginResult", 0));
		host.back();
		assertEquals(0, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
		assertNull(shadowOf(host.app).getNextStartedActivity());
	}

	@Test
	public void coursesThatCannotLoadCloseTheirDialogAndSaySo() {
		LoginActivity login = openLogin();
		submit(login, "zhangsan", "123456");
		host.waitFor("the login", login::isFinishing);
		// The host is broken only after login, so the request that fails is the course list loaded
		// when main comes back.
		System.setProperty("xpkc.api.host", "http://localhost:1");
		host.back();
		host.waitFor("the failure", () -> "网络连接失败 请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(LoadingDialog.dialog.isShowing());
	}

	private LoginActivity openLogin() {
		// Without a login, the course tab starts LoginActivity, and host.follow picks it up.
		main.findViewById(R.id.tab_rb_course).performClick();
		host.run(300);
		return host.follow(LoginActivity.class);
	}

	private void submit(LoginActivity login, String username, String password) {
		((EditText) login.findViewById(R.id.username_text)).setText(username);
		((EditText) login.findViewById(R.id.password_text)).setText(password);
		ShadowToast.reset();
		login.findViewById(R.id.loginbtn).performClick();
	}
}
