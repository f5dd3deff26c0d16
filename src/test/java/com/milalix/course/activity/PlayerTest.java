/*
 * Robolectric tests of MediaPlayActivity, driven through a Host that launches the app against its
 * server. Each test opens the player with an intent naming the video, its drm flag, whether it is
 * local, and a three-video list used for previous and next. It then waits until the player is
 * prepared and checks the data source handed to the MediaPlayer shadow and what the screen shows.
 */
package com.milalix.course.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.milalix.start.Host;
import com.milalix.xpkc.R;
import com.milalix.xpkc.application.MyApplication;
import com.milalix.xpkc.util.VideoFileUtils;
import com.milalix.xpkc.util2.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The player. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = Host.create();
		host.launch();
	}

	@After
	public void tearDown() {
		// Each test creates its own host, so that host's server is stopped after every test.
		host.server.stop();
	}

	@Test
	public void onlineChapterPlaysWithDefinitionsControlsAndNeighbours() throws Exception {
		// Drm "0" with isLocalPlay false is an online plain video, played straight from the server
		// URL.
		MediaPlayActivity player = play("v1001", "0", false);
		assertEquals("00:10:00", player.totalTimeView.getText().toString());
		assertEquals(View.VISIBLE, player.definitionButton.getVisibility());
		// Playback starts at def=10; menu item 1 switches the source to def=20 and keeps playing.
		assertTrue(plays(player, host.server.url() + "/video/file?vid=v1001&def=10"));

		player.definitionButton.performClick();
		assertTrue(player.popMenu.isShowing());
		new DefinitionItemClickListener(player).onItemClick(1);
		assertTrue(plays(player, host.server.url() + "/video/file?vid=v1001&def=20"));
		assertTrue(player.player.isPlaying());

		// The play button toggles: one click pauses and swaps its image to btn_play, and a second
		// click resumes.
		player.playButton.performClick();
		assertFalse(player.player.isPlaying());
		assertEquals(R.drawable.btn_play, shadowOf(player.playButton.getDrawable()).getCreatedFromResId());
		player.playButton.performClick();
		assertTrue(player.player.isPlaying());

		// After 5.1 seconds the controls are hidden; tapping the video surface shows them again.
		host.run(5100);
		assertEquals(View.GONE, player.findViewById(R.id.ll_top_container).getVisibility());
		player.findViewById(R.id.sv_player).performClick();
		assertEquals(View.VISIBLE, player.findViewById(R.id.ll_bottom_container).getVisibility());

		// The bar and STREAM_MUSIC stay in step both ways: moving the bar sets the volume, and a
		// volume key press reads the stream back, setting the bar to 5.
		player.volumeSeekBar.setProgress(3);
		AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(5, player.volumeSeekBar.getProgress());

		// v1001 is first in ids, so previous has nothing to go to and only shows a toast.
		player.findViewById(R.id.iv_previous).performClick();
		assertEquals("没有视频啦！", ShadowToast.getTextOfLatestToast());
		player.findViewById(R.id.iv_next).performClick();
		host.waitFor("the next video", () -> player.prepared);
		assertEquals("第一章 - 第二节", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
		int drmPort = ((MyApplication) host.app).getDrmServerPort();
		// v1002 has drm "1" in drms, so it plays through the app's local drm server, with the
		// server URL encoded in the url parameter.
		assertTrue(plays(player, "http://localhost:" + drmPort + "/?url=" + URLEncoder.encode(host.server.url() + "/video/file?vid=v1002&def=10", "UTF-8")));
		player.findViewById(R.id.iv_next).performClick();
		host.waitFor("the last video", () -> player.prepared);
		// The reset makes sure the toast checked next is a new one, not the one left over from the
		// earlier click.
		ShadowToast.reset();
		player.findViewById(R.id.iv_next).performClick();
		assertEquals("没有视频啦！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void positionIsResumedOnlyWhenTheSettingIsOn() {
		// With the setting on, the same video resumes from the position saved on leaving after
		// more than three seconds of play.
		AppState.gotoLastPlayProgress = true;
		MediaPlayActivity first = play("o2301", null, false);
		host.waitFor("some playing", () -> first.lastPosition > 3000);
		int saved = first.lastPosition;
		host.back();
		MediaPlayActivity again = play("o2301", null, false);
		assertTrue(again.player.getCurrentPosition() >= saved);

		AppState.gotoLastPlayProgress = false;
		host.back();
		MediaPlayActivity fresh = play("o2302", null, false);
		// With the setting off, a new video starts near zero, and leaving it saves nothing under
		// its id in playProgress.
		assertTrue(fresh.player.getCurrentPosition() < 1000);
		host.back();
		assertEquals(-1, host.app.getSharedPreferences("playProgress", Context.MODE_PRIVATE).getInt("o2302", -1));
	}

	@Test
	public void localFilesPlayFromTheSaveDirectoryAndAMissingOneKeepsLoading() throws Exception {
		write(VideoFileUtils.getFile("v1003", ".mp4"));
		MediaPlayActivity mp4 = play("v1003", "0", true);
		assertTrue(plays(mp4, VideoFileUtils.getFile("v1003", ".mp4").getPath()));
		assertEquals(View.GONE, mp4.definitionButton.getVisibility());
		host.back();

		// A local drm file is stored as .pcm and is played through the drm server's file
		// parameter.
		write(VideoFileUtils.getFile("v1002", ".pcm"));
		MediaPlayActivity pcm = play("v1002", "1", true);
		String pcmPath = VideoFileUtils.getFile("v1002", ".pcm").getPath();
		int drmPort = ((MyApplication) host.app).getDrmServerPort();
		assertTrue(plays(pcm, "http://localhost:" + drmPort + "/?file=" + URLEncoder.encode(pcmPath, "UTF-8")));
		host.back();

		// This uses host.open rather than play because the file was never written, so the player
		// never becomes prepared; a second later it is still loading.
		MediaPlayActivity missing = host.open(MediaPlayActivity.class, intent("v2002", "0", true));
		host.run(1000);
		assertFalse(missing.prepared);
		assertEquals(View.VISIBLE, missing.loadingBar.getVisibility());
	}

	private static boolean plays(MediaPlayActivity player, String source) {
		return shadowOf(player.player).getDataSource().equals(DataSource.toDataSource(source));
	}

	private MediaPlayActivity play(String videoId, String drm, boolean local) {
		MediaPlayActivity player = host.open(MediaPlayActivity.class, intent(videoId, drm, local));
		host.waitFor("the prepared player", () -> player.prepared && player.loadingBar.getVisibility() == View.GONE);
		return player;
	}

	private Intent intent(String videoId, String drm, boolean local) {
		// Every intent carries the same neighbour lists; the title is the id itself, so the header
		// shows a real title only after next.
		return new Intent(host.app, MediaPlayActivity.class).putExtra("videoId", videoId).putExtra("drm", drm)
				.putExtra("title", videoId).putExtra("isLocalPlay", local)
				.putExtra("ids", new String[] { "v1001", "v1002", "v1003" }).putExtra("drms", new String[] { "0", "1", "0" })
				.putExtra("titles", new String[] { "第一章 - 第一节", "第一章 - 第二节", "第二章 - 第一节" });
	}

	private static void write(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The file holds 4096 zero bytes; the checks look at the path handed to the player,
			// not at what it decodes.
			out.write(new byte[4096]);
		}
	}
}
