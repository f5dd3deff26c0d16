/*
 * Each test launches the app to its main screen, throws an uncaught exception on a worker thread
 * and checks where the crash log goes: to the backend's feedbacks, or to error.log in the app's
 * files directory when the upload is refused or there is no network. The throwable that reached
 * the platform's handler is read from host.crashedWith.
 */
package com.milalix.xpkc.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milalix.start.Host;
import com.milalix.xpkc.database.DownloadInfoManager;
import com.milalix.xpkc.model.DownloadInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An uncaught exception's log is uploaded, or kept locally when it cannot be. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {
	private Host host;
	private File localLog;

	@Before
	public void setUp() throws Exception {
		host = Host.create();
		host.launch();
		localLog = new File(host.app.getFilesDir(), "error.log");
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	@Test
	public void crashSavesDownloadsAndUploadsAVisitorsLog() throws Exception {
		DownloadInfo info = new DownloadInfo();
		info.setVideoId("v1003");
		info.setStatus(300);
		info.setCreateTime(new Date());
		DownloadInfoManager.addDownloadInfo(info);
		crash("boom on a worker");
		assertEquals("boom on a worker", host.crashedWith.getMessage());
		assertEquals(1, host.server.feedbacks().size());
		String log = host.server.feedbacks().get(0)[1];
		assertTrue(log.contains("java.lang.IllegalStateException: boom on a worker"));
		assertTrue(log.contains("versionName:1.0,versionCode:1"));
		assertTrue(log.contains("userName:visitorTest"));
		assertTrue(log.contains("Android-sdk:35"));
		// A log that reached the backend is not also kept on the device.
		assertFalse(localLog.exists());
		// Initialising again makes the manager reload its records, so status 300 read back here is
		// the value stored before the crash.
		DownloadInfoManager.init(host.app);
		assertEquals(300, DownloadInfoManager.getDownloadInfo("v1003").getStatus());
	}

	@Test
	public void refusedUploadOrNoNetworkKeepsTheLogLocally() throws Exception {
		host.server.setClockSkew(3600);
		crash("refused upload");
		// Polled for, up to waitFor's 20 s limit, instead of being checked once.
		host.waitFor("the local log", localLog::exists);
		assertTrue(read().contains("refused upload"));
		assertTrue(host.server.feedbacks().isEmpty());

		// A type of -1 leaves the device with no network at all.
		host.setNetwork(-1);
		crash("offline");
		host.waitFor("the second local log", () -> read().contains("offline"));
		assertTrue(host.server.feedbacks().isEmpty());
	}

	private void crash(String message) throws InterruptedException {
		Thread worker = new Thread(() -> {
			throw new IllegalStateException(message);
		});
		worker.start();
		// join returns only after the worker's uncaught-exception handlers have run, because Java
		// runs them on the dying thread before it ends.
		worker.join();
	}

	private String read() {
		try {
			return new String(Files.readAllBytes(localLog.toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// A missing or unreadable file reads as empty, so a waitFor condition can poll before
			// the log exists.
			return "";
		}
	}
}
