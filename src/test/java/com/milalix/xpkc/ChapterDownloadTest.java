/*
 * Drives the chapter list, the download queue and the offline tab under Robolectric against the
 * backend that Host starts. It checks screen text, started intents, DownloadInfoManager records
 * and the bytes written to VideoFileUtils paths. setUp launches MainActivity, stores member id
 * 1001 and sets AppState.isLoggedIn, so every screen behaves as for a logged-in member. The
 * helpers open a class's chapters and wait for the adapter, pick lectures in edit mode, queue all
 * of c101 with wifi off, tap downloading rows and choose a row's context-menu delete. Finished
 * files are compared byte for byte with the server's /video/file response.
 */
package com.milalix.xpkc;

import static com.milalix.start.Host.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.milalix.course.activity.ChapterListActivity;
import com.milalix.course.activity.MainActivity;
import com.milalix.course.activity.MediaPlayActivity;
import com.milalix.start.Host;
import com.milalix.xpkc.database.DownloadInfoManager;
import com.milalix.xpkc.model.DownloadInfo;
import com.milalix.xpkc.service.DownloadService;
import com.milalix.xpkc.util.VideoFileUtils;
import com.milalix.xpkc.util2.AppState;
import com.milalix.xpkc.util2.LoadingDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The chapter list, downloads and the offline tab. */
@RunWith(RobolectricTestRunner.class)
public class ChapterDownloadTest {
	/**
	 * A fresh Host and backend are created for each test in setUp and shared by all the helpers.
	 */
	private Host host;
	/**
	 * The launched main screen, used for tab clicks and the offline lists;
	 * offlineTabWorksBeforeTheServiceHasConnected replaces it with a second launch.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		host = Host.create();
		main = host.launch();
		// commit writes synchronously, so the member id is stored before any screen in the test
		// reads it.
		host.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("mid", "1001").commit();
		// The login state is set directly instead of going through LoginActivity, which
		// LoginCourseTest covers.
		AppState.isLoggedIn = true;
	}

	@After
	public void tearDown() {
		// Each test owns its server, so it is stopped here.
		host.server.stop();
	}

	@Test
	public void chapterListShowsCoursePlaysChaptersAndRecordsStudy() {
		ChapterListActivity chapters = openChapters("c101");
		assertEquals("王明", text(chapters, R.id.teacher_text));
		assertEquals("0%", text(chapters, R.id.process_text));
		assertEquals("3", text(chapters, R.id.course_time_text));
		// Only the label prefix is checked, because the free-space figure after it depends on the
		// machine running the test.
		assertTrue(text(chapters, R.id.freesize_text).startsWith("剩余存储空间: "));
		ExpandableListView list = (ExpandableListView) chapters.findViewById(R.id.chapter_list);
		// Class c101 has two chapter groups.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		// With no study record yet, continue study only toasts and starts nothing.
		chapters.findViewById(R.id.tv_continue_study).performClick();
		assertEquals("当前课程没有学习进度记录", ShadowToast.getTextOfLatestToast());

		// Flat position 2 opens v1002 for streaming with drm "1", and the intent carries the ids
		// of all three lectures.
		shadowOf(list).performItemClick(2);
		host.run(100);
		Intent play = shadowOf(host.app).getNextStartedActivity();
		assertEquals("v1002", play.getStringExtra("videoId"));
		assertEquals("1", play.getStringExtra("drm"));
		assertFalse(play.getBooleanExtra("isLocalPlay", true));
		assertEquals("[v1001, v1002, v1003]", Arrays.toString(play.getStringArrayExtra("ids")));

		// Playing records study. The list is reopened until progress reads 33%, which is one of
		// three lectures.
		host.waitFor("the study record", () -> {
			ChapterListActivity again = openChapters("c101");
			return "33%".equals(text(again, R.id.process_text));
		});
		ChapterListActivity again = openChapters("c101");
		// Once a record exists, continue study reopens the last lecture, titled with its chapter
		// and section joined by " - ".
		again.findViewById(R.id.playimg_continue_study).performClick();
		assertEquals("第一章 言语理解 - 第二节 片段阅读", shadowOf(host.app).getNextStartedActivity().getStringExtra("title"));

		// the course had a third chapter group when its last one was opened
		host.app.getSharedPreferences("groupRecord", Context.MODE_PRIVATE).edit().putInt("c101", 2).commit();
		// A stored group index of 2 is past the end of c101's two groups, so the list must open
		// with neither group expanded rather than fail.
		ExpandableListView shrunk = (ExpandableListView) openChapters("c101").findViewById(R.id.chapter_list);
		assertFalse(shrunk.isGroupExpanded(0) || shrunk.isGroupExpanded(1));

		// Pointing the API host at port 1 on localhost makes the next chapter request fail to
		// connect.
		System.setProperty("xpkc.api.host", "http://localhost:1");
		host.open(ChapterListActivity.class, new Intent(host.app, ChapterListActivity.class).putExtra("classId", "c101"));
		host.waitFor("the failure", () -> "网络连接失败 请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
		// The loading dialog must be closed on the failure path as well.
		assertFalse(LoadingDialog.dialog.isShowing());
	}

	@Test
	public void pickedChaptersAreAuthenticatedDownloadedOneAfterAnotherAndKeptAcrossRestart() throws Exception {
		// Select-all queues all three lectures. They finish one after another, with v1002 saved as
		// .pcm and the others as .mp4.
		pickAllAndDownload(openChapters("c101"));
		host.waitFor("the downloads", () -> host.downloaded("v1001") && host.downloaded("v1002") && host.downloaded("v1003"));
		assertArrayEquals(serverBytes("v1001"), Files.readAllBytes(VideoFileUtils.getFile("v1001", ".mp4").toPath()));
		assertArrayEquals(serverBytes("v1002"), Files.readAllBytes(VideoFileUtils.getFile("v1002", ".pcm").toPath()));
		assertArrayEquals(serverBytes("v1003"), Files.readAllBytes(VideoFileUtils.getFile("v1003", ".mp4").toPath()));

		// The v1002 file is deleted outside the manager before a tab switch and a new launch. On
		// restore, v1001 comes back with status 400, while v1002, whose file is gone, is dropped.
		assertTrue(VideoFileUtils.getFile("v1002", ".pcm").delete());
		main.findViewById(R.id.tab_rb_interview).performClick();
		host.launch();
		assertEquals(400, status("v1001"));
		assertNull(DownloadInfoManager.getDownloadInfo("v1002"));
	}

	@Test
	public void refusedDeviceIsToldAndNothingIsDownloaded() {
		// One lecture is first downloaded under the default session token.
		download(openChapters("c102"), 1);
		host.waitFor("the first phone's download", () -> host.downloaded("v2001"));
		// With another session token, the later whole-class download is expected to be refused
		// with the authentication-limit toast.
		AppState.sessionToken = "another-phone";
		ChapterListActivity chapters = openChapters("c102");
		// Clearing toasts here stops the earlier download's toast from ending the refusal wait.
		ShadowToast.reset();
		pickAllAndDownload(chapters);
		host.waitFor("the refusal", () -> ShadowToast.showedToast("对不起！无法完成下载。\n该班次已超过移动端认证次数。"));
		// Extra time lets any late task start. A single record and no v2002 file then show that
		// nothing more was downloaded.
		host.run(500);
		assertEquals(1, DownloadInfoManager.getDownloadInfoList().size());
		assertFalse(VideoFileUtils.getFile("v2002", ".mp4").exists());
	}

	@Test
	public void offlineTabStartsPausesResumesListsAndDeletes() throws Exception {
		queueWholeClassOffWifi();

		main.findViewById(R.id.tab_rb_offline).performClick();
		host.run(300);
		ListView downloading = (ListView) main.findViewById(R.id.lv_downloading);
		// All three queued tasks appear in the downloading list while wifi is off.
		assertEquals(3, downloading.getAdapter().getCount());
		// Wifi is switched on first, so the tap on row 0 starts v1001.
		host.setWifi(true);
		tap(downloading, 0);
		File file = VideoFileUtils.getFile("v1001", ".mp4");
		// The wait needs both bytes on disk and status 200, so that the next tap lands while the
		// transfer is running.
		host.waitFor("some bytes", () -> file.length() > 0 && status("v1001") == 200);
		// A second tap on the same row pauses it; the test then waits for status 300.
		tap(downloading, 0);
		host.waitFor("the pause", () -> status("v1001") == 300);
		long partial = file.length();
		// A file that is non-empty but shorter than 327680 bytes shows the pause stopped the
		// transfer partway.
		assertTrue(partial > 0 && partial < 327680);

		// Deleting row 1 (v1002) through the context menu removes its record and leaves two rows.
		deleteFromContextMenu(downloading, 1);
		assertNull(DownloadInfoManager.getDownloadInfo("v1002"));
		assertEquals(2, downloading.getAdapter().getCount());

		// Tapping v1001 again resumes it, and the queue then moves on to v1003. If the resume
		// duplicated or skipped bytes, the byte comparison below would fail.
		tap(downloading, 0);
		host.waitFor("the resumed download and the next", () -> host.downloaded("v1001") && host.downloaded("v1003"));
		assertArrayEquals(serverBytes("v1001"), Files.readAllBytes(file.toPath()));
		host.waitFor("the emptied list", () -> downloading.getAdapter().getCount() == 0);

		main.findViewById(R.id.tv_downloaded).performClick();
		ExpandableListView downloaded = (ExpandableListView) main.findViewById(R.id.elv_downloaded);
		// The downloaded tab groups lectures under the course name.
		assertEquals("行测精讲", downloaded.getExpandableListAdapter().getGroup(0));
		downloaded.expandGroup(0);
		host.run(100);
		// With group 0 expanded, flat position 1 is its first lecture, which opens the player for
		// local play.
		shadowOf(downloaded).performItemClick(1);
		Intent play = shadowOf(host.app).getNextStartedActivity();
		assertEquals(MediaPlayActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getBooleanExtra("isLocalPlay", false));

		// Edit mode shows the delete button. Back leaves edit mode and restores the manage label
		// on the edit toggle.
		main.findViewById(R.id.tv_edit).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_delete).getVisibility());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("管理", text(main, R.id.tv_edit));
		main.findViewById(R.id.tv_edit).performClick();
		// Select-all then delete asks for confirmation, and confirming removes both the v1001
		// record and its file.
		main.findViewById(R.id.btn_selectall).performClick();
		main.findViewById(R.id.btn_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(100);
		assertNull(DownloadInfoManager.getDownloadInfo("v1001"));
		assertFalse(file.exists());
	}

	@Test
	public void offlineTabWorksBeforeTheServiceHasConnected() throws Exception {
		queueWholeClassOffWifi();
		// The queue is saved so that the relaunched MainActivity can load the three tasks.
		DownloadInfoManager.saveData();
		// Because DownloadService is declared unbindable, the new MainActivity never gets a
		// binder, so the offline actions below must work without one.
		shadowOf(host.app).declareComponentUnbindable(new ComponentName(host.app, DownloadService.class));
		main = host.launch();
		main.findViewById(R.id.tab_rb_offline).performClick();
		host.run(300);
		ListView downloading = (ListView) main.findViewById(R.id.lv_downloading);

		// Row 2 is v1003, removed through the context menu.
		deleteFromContextMenu(downloading, 2);
		assertNull(DownloadInfoManager.getDownloadInfo("v1003"));
		// In edit mode a row tap selects the row instead of starting it. Delete then removes v1002
		// without any dialog button being pressed.
		main.findViewById(R.id.tv_edit).performClick();
		tap(downloading, 1);
		main.findViewById(R.id.btn_delete).performClick();
		assertNull(DownloadInfoManager.getDownloadInfo("v1002"));

		host.setWifi(true);
		// The one remaining row, v1001, still downloads once wifi is on.
		tap(downloading, 0);
		host.waitFor("the download", () -> host.downloaded("v1001"));
	}

	private ChapterListActivity openChapters(String classId) {
		ChapterListActivity chapters = host.open(ChapterListActivity.class,
				new Intent(host.app, ChapterListActivity.class).putExtra("classId", classId));
		// The adapter is set only after the chapter data has loaded, so callers get a populated
		// list.
		host.waitFor("the chapters", () -> ((ExpandableListView) chapters.findViewById(R.id.chapter_list)).getExpandableListAdapter() != null);
		return chapters;
	}

	/** Picks one lecture (by its place in the fully expanded list) in download mode and downloads it. */
	private void download(ChapterListActivity chapters, int flatPosition) {
		// editbtn turns on selection mode, and the run lets that take effect before the item is
		// picked.
		chapters.findViewById(R.id.editbtn).performClick();
		host.run(100);
		shadowOf((ExpandableListView) chapters.findViewById(R.id.chapter_list)).performItemClick(flatPosition);
		// Toasts are cleared so that only a toast raised by this download click can end the wait.
		ShadowToast.reset();
		chapters.findViewById(R.id.downloadbtn).performClick();
		host.waitFor("the tasks", () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("成功添加"));
	}

	/**
	 * Unlike download, this does not wait; each caller waits on its own condition.
	 */
	private static void pickAllAndDownload(ChapterListActivity chapters) {
		chapters.findViewById(R.id.editbtn).performClick();
		chapters.findViewById(R.id.selectallbtn).performClick();
		chapters.findViewById(R.id.downloadbtn).performClick();
	}

	/** Off wifi, the three lectures of c101 are queued without downloading, and the chapter list is left. */
	private void queueWholeClassOffWifi() {
		host.setWifi(false);
		pickAllAndDownload(openChapters("c101"));
		// The wait for three records ensures the tasks exist before the chapter list is left and
		// the offline tab opens.
		host.waitFor("the tasks", () -> DownloadInfoManager.getDownloadInfoList().size() == 3);
		host.back();
	}

	/** The downloading row's context menu, its delete item chosen. */
	private void deleteFromContextMenu(ListView list, int position) {
		// getChildAt indexes the rows currently laid out, so the position matches the adapter only
		// while the list is scrolled to the top.
		View row = list.getChildAt(position);
		// No context menu is shown. The item selection is sent directly with id 20000000, and its
		// menu info carries the row and its position.
		main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(20000000) {
			@Override
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, position, position);
			}
		});
	}

	/** A tap on a downloading row, past the list's guard against quick repeated taps. */
	private void tap(ListView list, int position) throws InterruptedException {
		Thread.sleep(250);
		shadowOf(list).performItemClick(position);
		// The run lets the click's follow-up work settle before the caller checks the result.
		host.run(100);
	}

	private static int status(String videoId) {
		DownloadInfo info = DownloadInfoManager.getDownloadInfo(videoId);
		// A missing record gives -1, so status waits keep polling instead of failing on null.
		return info == null ? -1 : info.getStatus();
	}

	private byte[] serverBytes(String videoId) throws Exception {
		// The same video is fetched straight from the backend, and try-with-resources closes the
		// stream.
		try (InputStream in = new URL(host.server.url() + "/video/file?vid=" + videoId).openStream()) {
			return in.readAllBytes();
		}
	}
}
