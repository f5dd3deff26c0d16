/*
 * The app's host under Robolectric, used by the start and the tests: it sets up the device's part
 * (storage volumes, wifi, phone id, media info for the player, the platform's crash handler)
 * outside the app's code, points the app at the backend stand-in, and drives activities as Android
 * would start them.
 */
package com.milalix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.milalix.course.activity.LogoActivity;
import com.milalix.course.activity.MainActivity;
import com.milalix.xpkc.application.MyApplication;
import com.milalix.xpkc.database.CourseStore;
import com.milalix.xpkc.fragment.offLine.MiddleManager;
import com.milalix.xpkc.service.DownloadService;
import com.milalix.xpkc.util.VideoFileUtils;
import com.milalix.xpkc.util2.ActivityStack;
import com.milalix.xpkc.util2.AppState;
import com.milalix.xpkc.util2.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.ShadowSurfaceView;

public class Host {
	/**
	 * Every media source the player opens reports this length, 600000 ms, which is 10 minutes.
	 */
	public static final int VIDEO_MS = 600000;
	public final BackendServer server;
	public final Application app;
	/**
	 * Static so that ContextShadow can read it; cleared for each new host, because statics outlive
	 * a test.
	 */
	static final List<File> volumes = new ArrayList<File>();
	private final Deque<ActivityController<?>> activities = new ArrayDeque<ActivityController<?>>();
	private final ServiceController<DownloadService> downloads;
	/**
	 * The service sees increasing start ids: 1, 2 and so on.
	 */
	private int startId;
	/** What crashed the app: the platform's handler, behind the app's own, notes it here instead of ending the JVM. */
	public volatile Throwable crashedWith;

	public Host(BackendServer server) throws Exception {
		this.server = server;
		this.app = RuntimeEnvironment.getApplication();
		volumes.clear();
		ContextShadow.bindIntents.clear();
		freshProcess();
		// Requires the application to have installed its own default handler, with the handler
		// before it held in a field named previous; otherwise this throws. Replacing that field
		// keeps a crash from ending the JVM.
		Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
		Field platformHandler = appHandler.getClass().getDeclaredField("previous");
		platformHandler.setAccessible(true);
		platformHandler.set(appHandler, (Thread.UncaughtExceptionHandler) (thread, e) -> crashedWith = e);
		// Every request goes to the local server; tests later override this to make requests fail.
		System.setProperty("xpkc.api.host", server.url());
		System.setProperty("xpkc.video.host", server.url());
		setWifi(true);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("867530900000001");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(VIDEO_MS, 0));
		// One service instance lives for the whole host. Binds get its binder, and started intents
		// reach it through deliverServices.
		downloads = Robolectric.buildService(DownloadService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), downloads.get().onBind(null));
	}

	public DownloadService downloadService() {
		return downloads.get();
	}

	/** A host with the backend stand-in running and two storage volumes, the phone's and a card. */
	public static Host create() throws Exception {
		Host host = new Host(new BackendServer());
		host.addVolume("phone");
		host.addVolume("sdcard");
		return host;
	}

	/**
	 * The app's static state as a new process has it: Robolectric keeps the app's classes loaded
	 * from one test to the next.
	 */
	private static void freshProcess() throws Exception {
		// Each static the tests touch goes back to its starting value; a static left out here
		// carries over from one test to the next.
		AppState.isLoggedIn = false;
		AppState.gotoLastPlayProgress = true;
		AppState.playOnlyWithWifi = true;
		AppState.useExternalStorage = false;
		AppState.sessionToken = null;
		VideoFileUtils.primaryDir = null;
		VideoFileUtils.secondaryDir = null;
		ActivityStack.activities.clear();
		MyApplication.selectedTypeId = 0;
		LoadingDialog.dialog = null;
		setStatic(CourseStore.class, "instance", null);
		Constructor<MiddleManager> middleManager = MiddleManager.class.getDeclaredConstructor();
		middleManager.setAccessible(true);
		// MiddleManager's instance is replaced with a new one made through its private
		// constructor, not set to null like CourseStore's.
		setStatic(MiddleManager.class, "instance", middleManager.newInstance());
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Launches the app from its launcher and opens the main screen it leads to. */
	public MainActivity launch() {
		open(LogoActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		// Peeks instead of taking the intent, so that follow can take it next.
		waitFor("the main screen", () -> shadowOf(app).peekNextStartedActivity() != null);
		MainActivity main = follow(MainActivity.class);
		run(1000);
		return main;
	}

	/** Mounts a storage volume (the first is the phone's own, the next a removable card). */
	public File addVolume(String name) throws IOException {
		File root = ShadowEnvironment.addExternalDir(name);
		try (Stream<Path> left = Files.walk(root.toPath())) {
			// Robolectric keeps the folder from test to test; a new device's volume is empty
			left.sorted(Comparator.reverseOrder()).filter(path -> !path.equals(root.toPath())).forEach(path -> path.toFile().delete());
		}
		// 200000 blocks, of which 100000 are free and available, so half the volume reads as free.
		ShadowStatFs.registerStats(root, 200000, 100000, 100000);
		ShadowStorageManager storage = shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE));
		// Only the first volume is primary and not removable; every later one is removable.
		storage.addStorageVolume(new StorageVolume(name, root, root, name, volumes.isEmpty(), !volumes.isEmpty(), false, false, false,
				0L, android.os.Process.myUserHandle(), null, null, "mounted"));
		volumes.add(root);
		return root;
	}

	/** Connects wifi, or leaves only a mobile network. */
	public void setWifi(boolean wifi) {
		setNetwork(wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE);
	}

	/** type -1 leaves the device with no network at all. */
	public void setNetwork(int type) {
		// A null active network reads as no connection at all.
		NetworkInfo info = type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	/** Creates, starts and resumes the activity the intent names, as Android would. */
	public <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		activities.push(controller);
		// Runs after setup, so that the layout's SurfaceViews exist when their callbacks fire.
		createSurfaces(controller.get().getWindow().getDecorView());
		return controller.get();
	}

	/** The display gives each shown SurfaceView its surface. */
	private void createSurfaces(View view) {
		if (view instanceof SurfaceView) {
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
			// Copied first, because a callback may add or remove callbacks while they are being
			// called.
			for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
				callback.surfaceCreated(holder);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				createSurfaces(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/**
	 * Opens the activity the app started last, which must be of the given type; the one that
	 * started it is stopped, or destroyed if it finished.
	 */
	public <T extends Activity> T follow(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
		}
		ActivityController<?> top = activities.peek();
		// A finishing activity is destroyed and dropped; any other one is only stopped and stays
		// in the deque, so back() can return to it.
		if (top != null && top.get().isFinishing()) {
			activities.pop().pause().stop().destroy();
		} else if (top != null) {
			top.pause().stop();
		}
		return open(type, intent);
	}

	/**
	 * The top activity, finished or left with back, goes away; the one below gets its result and
	 * then comes back, as Android orders it for an app that targets SDK 19.
	 */
	public Activity back() {
		ActivityController<?> child = activities.pop();
		Activity finished = child.get();
		child.pause().stop().destroy();
		ActivityController<?> parent = activities.peek();
		try {
			// receiveResult throws when the child was not started for a result from this parent.
			shadowOf(parent.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		} catch (RuntimeException notForResult) {
			// it was started without asking for a result
		}
		// The result is delivered before restart and resume, so the parent's onResume already sees
		// it.
		parent.restart();
		parent.resume();
		run(300);
		return parent.get();
	}

	/** Hands the services the app started to them, as Android would; a bind starts nothing. */
	private void deliverServices() {
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			// Binds are queued among the started services too; skipping them keeps a bind from
			// running onStartCommand.
			if (DownloadService.class.getName().equals(started.getComponent().getClassName()) && !ContextShadow.bindIntents.contains(started)) {
				downloads.withIntent(started).startCommand(0, ++startId);
			}
		}
	}

	/** Runs the main looper for that long, letting the app's worker threads run meanwhile. */
	public void run(long millis) {
		// Runs in steps of 50 ms of looper time, so run(100) is 2 steps and run(120) is 3. Each
		// step sleeps only 5 ms of real time, so run(2000) gives the worker threads about 200 ms.
		for (long spent = 0; spent < millis; spent += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			deliverServices();
			pause(5);
		}
	}

	/** Runs the main looper until the condition holds, for at most 20 s of real time. */
	public void waitFor(String what, BooleanSupplier condition) {
		// This limit is real time, not looper time; each round advances the looper 20 ms and
		// sleeps 10 ms.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			deliverServices();
			pause(10);
		}
		// Once the condition holds, runs whatever is already due, so that posted follow-ups land
		// before the caller's asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Whether the download service has broadcast that the video's download finished, the last step
	 * of its download thread: a test that ends on a download waits for this, so that the broadcast
	 * reaches the app within that test and not the next one.
	 */
	public boolean downloaded(String videoId) {
		// Copied first, because the download thread may broadcast while this loop is reading.
		for (Intent intent : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
			if ("xupai.service.downloading".equals(intent.getAction()) && videoId.equals(intent.getStringExtra("videoId"))
					&& intent.getIntExtra("status", -1) == 400) {
				return true;
			}
		}
		return false;
	}

	/** The text of the activity's text view with that id. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of the shown text views under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Hidden views are skipped together with everything under them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Keeps the interrupt flag set for the caller.
			Thread.currentThread().interrupt();
		}
	}
}
