/*
 * Exercises MainActivity's open-course grid, a DragGrid of channels, along with the listen-test
 * list and detail, the interview list and detail, and each loader's failure path. A channel tap
 * sets MyApplication.selectedTypeId and switches to tab 5. A dragged order decides which type a
 * tap picks and persists to the next launch. An empty channel leaves the loading dialog up, and
 * wifi-only settings block playback. cached reads the lists MainActivity stores in shared
 * preferences, and drag sends a press, move and release across two cells.
 */
package com.milalix.xpkc;

import static com.milalix.start.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.milalix.course.activity.InterviewDetailActivity;
import com.milalix.course.activity.ListenTestDetailActivity;
import com.milalix.course.activity.MainActivity;
import com.milalix.course.activity.MediaPlayActivity;
import com.milalix.start.Host;
import com.milalix.xpkc.application.MyApplication;
import com.milalix.xpkc.util2.LoadingDialog;
import com.milalix.xpkc.view.DragGrid;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The open-course grid, listen tests and interviews. */
@RunWith(RobolectricTestRunner.class)
public class OpenCourseTest {
	/**
	 * All the loaders' failures share this toast text.
	 */
	private static final String NETWORK_FAILED = "网络连接失败 请检查网络设置";
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = Host.create();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	@Test
	public void channelTapListsItsTestsAndOpensDetailAndPlayer() {
		MainActivity main = host.launch();
		// Both cached lists must be present before the grid is tapped, so its cells are filled.
		host.waitFor("the cached lists", () -> cached("result_course", "course_result").contains("言语理解入门")
				&& cached("result_columnList", "columnList_result").contains("公共基础知识"));
		DragGrid grid = (DragGrid) main.findViewById(R.id.vgv);
		// Tapping the channel at position 1 selects type 24 and shows tab 5, which holds the
		// listen-test list.
		shadowOf(grid).performItemClick(1);
		host.run(300);
		assertEquals(5, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
		assertEquals(24, MyApplication.selectedTypeId);

		ListView list = (ListView) main.findViewById(R.id.listentest_list);
		host.waitFor("the listen tests", () -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(Host.texts(list).contains("申论审题方法"));
		shadowOf(list).performItemClick(0);

		ListenTestDetailActivity detail = host.follow(ListenTestDetailActivity.class);
		host.waitFor("the detail", () -> text(detail, R.id.video_title).equals("申论审题方法"));
		assertEquals("讲师 : 孙丽", text(detail, R.id.teacher_text));
		assertEquals("班次 : 申论公开课", text(detail, R.id.classname_text));
		assertEquals("科目 : 申论", text(detail, R.id.subjectname_text));
		assertEquals("播放 : 65次", text(detail, R.id.viewsum_text));
		// The image loads separately from the text, so it gets its own wait.
		host.waitFor("the image", () -> ((ImageView) detail.findViewById(R.id.videoimage)).getDrawable() != null);
		detail.findViewById(R.id.learn_btn).performClick();
		Intent play = shadowOf(host.app).getNextStartedActivity();
		assertEquals(MediaPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("o2401", play.getStringExtra("videoId"));
		assertEquals("申论审题方法", play.getStringExtra("title"));

		// After the detail is closed, back on main returns from tab 5 to tab zero.
		host.back();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.run(300);
		assertEquals(0, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
	}

	@Test
	public void draggedOrderIsWhatTapsAndTheNextStartSee() {
		MainActivity main = host.launch();
		DragGrid grid = (DragGrid) main.findViewById(R.id.vgv);
		// Dragging cell 0 onto cell 3 moves 行政能力测验 to the end and shifts the other three up by
		// one.
		drag(grid, grid.getChildAt(0), grid.getChildAt(3));
		assertEquals("申论", Host.texts(grid).get(0));
		assertEquals("行政能力测验", Host.texts(grid).get(3));
		assertEquals(MainActivity.class, main.getClass());

		// Position 3 now holds 行政能力测验, and tapping it gives type 23, so taps follow the dragged
		// order.
		shadowOf(grid).performItemClick(3);
		assertEquals(23, MyApplication.selectedTypeId);
		// A new launch shows the same order, so the order was stored.
		MainActivity next = host.launch();
		List<String> order = Host.texts(next.findViewById(R.id.vgv));
		assertEquals("[申论, 面试, 公共基础知识, 行政能力测验]", order.toString());
	}

	@Test
	public void emptyChannelKeepsLoadingAndWifiOnlyRefusesPlay() {
		MainActivity main = host.launch();
		// Channel 2 returns no tests. After 2000 the list still has no adapter and the loading
		// dialog is still showing.
		shadowOf((DragGrid) main.findViewById(R.id.vgv)).performItemClick(2);
		host.run(2000);
		assertNull(((ListView) main.findViewById(R.id.listentest_list)).getAdapter());
		assertTrue(LoadingDialog.dialog.isShowing());

		// With wifi off, learn only toasts the wifi warning and starts no player.
		host.setWifi(false);
		ListenTestDetailActivity detail = host.open(ListenTestDetailActivity.class,
				new Intent(host.app, ListenTestDetailActivity.class).putExtra("videoId", "o2301"));
		host.waitFor("the detail", () -> text(detail, R.id.video_title).equals("言语理解入门"));
		detail.findViewById(R.id.learn_btn).performClick();
		assertEquals("当前不再wifi环境下，不能播放，若确定需要播放，请修改设置", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host.app).getNextStartedActivity());
	}

	@Test
	public void interviewsListAndOpenTheirDetail() {
		MainActivity main = host.launch();
		main.findViewById(R.id.tab_rb_interview).performClick();
		host.run(300);
		ListView list = (ListView) main.findViewById(R.id.interview_list);
		host.waitFor("the interviews", () -> list.getAdapter() != null);
		assertTrue(Host.texts(list).containsAll(List.of("从基层到公务员：考生经验谈", "2025年10月09日", "面试官眼中的高分答案")));
		shadowOf(list).performItemClick(1);

		InterviewDetailActivity detail = host.follow(InterviewDetailActivity.class);
		host.waitFor("the detail", () -> text(detail, R.id.video_title).equals("面试官眼中的高分答案"));
		assertEquals("时长 : 18", text(detail, R.id.duration_text));
		assertEquals("时间: 2025年12月06日", text(detail, R.id.pubdate_text));
		detail.findViewById(R.id.learn_btn).performClick();
		assertEquals("i502", shadowOf(host.app).getNextStartedActivity().getStringExtra("videoId"));
	}

	@Test
	public void listsAndDetailsThatCannotLoadCloseTheirDialogAndSaySo() {
		// Without a network, the launch toasts at once and leaves no loading dialog open.
		host.setNetwork(-1);
		host.launch();
		assertEquals("您尚未连接网络！", ShadowToast.getTextOfLatestToast());
		assertFalse(LoadingDialog.dialog.isShowing());

		host.setWifi(true);
		System.setProperty("xpkc.api.host", "http://localhost:1");
		ShadowToast.reset();
		MainActivity main = host.launch();
		host.waitFor("the course list's failure", () -> NETWORK_FAILED.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(LoadingDialog.dialog.isShowing());
		ShadowToast.reset();
		main.findViewById(R.id.tab_rb_interview).performClick();
		host.waitFor("the interview list's failure", () -> NETWORK_FAILED.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(LoadingDialog.dialog.isShowing());
		ShadowToast.reset();
		host.open(ListenTestDetailActivity.class, new Intent(host.app, ListenTestDetailActivity.class).putExtra("videoId", "o2301"));
		host.waitFor("the listen test's failure", () -> NETWORK_FAILED.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(LoadingDialog.dialog.isShowing());

		// This host reaches the real server but under a path it does not serve, so the interview
		// detail fails on a bad response rather than a refused connection.
		System.setProperty("xpkc.api.host", host.server.url() + "/elsewhere");
		ShadowToast.reset();
		host.open(InterviewDetailActivity.class, new Intent(host.app, InterviewDetailActivity.class).putExtra("videoId", "i502"));
		host.waitFor("the interview's failure", () -> NETWORK_FAILED.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(LoadingDialog.dialog.isShowing());
	}

	private String cached(String file, String key) {
		// A missing key gives "", so the contains checks simply fail until the cache is written.
		return host.app.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	/** A long press on one cell, moved onto another and let go there. */
	private void drag(DragGrid grid, View from, View to) {
		// All three events share the down time. The move is stamped 800 ms after the down and the
		// release 900 ms after it.
		long down = SystemClock.uptimeMillis();
		// Events are aimed at the centres of both cells, measured in the grid's coordinates.
		float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
		float toX = to.getLeft() + to.getWidth() / 2f, toY = to.getTop() + to.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 800, MotionEvent.ACTION_MOVE, toX, toY, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 900, MotionEvent.ACTION_UP, toX, toY, 0));
		host.run(100);
		// The grid still has an adapter after the drop.
		assertNotNull(grid.getAdapter());
	}
}
