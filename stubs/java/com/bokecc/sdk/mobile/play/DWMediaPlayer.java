/*
 * Stand-in for the video cloud SDK's player (com.bokecc.sdk.mobile), which no registry serves.
 * A MediaPlayer that asks the video server named by the system property xpkc.video.host for a
 * video's definitions and their addresses, and plays them; encrypted videos and local .pcm files
 * go through the DRM server's loopback port.
 */
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DWMediaPlayer extends MediaPlayer {
	private final Map<String, Integer> definitions = new LinkedHashMap<String, Integer>();
	private final Map<Integer, String> addresses = new LinkedHashMap<Integer, String>();
	private String videoId;
	private int drmServerPort = -1;

	public void setDRMServerPort(int port) {
		drmServerPort = port;
	}

	public void setVideoPlayInfo(String videoId, String userId, String apiKey, Context context) {
		this.videoId = videoId;
		definitions.clear();
		addresses.clear();
	}

	public void setDRMVideoPath(String path, Context context) throws IOException {
		setDataSource(throughDrmServer("file", path));
	}

	public Map<String, Integer> getDefinitions() {
		return definitions;
	}

	public void setDefinition(Context context, int definition) throws IOException {
		setDataSource(throughDrmServer("url", addresses.get(definition)));
		prepare();
	}

	/**
	 * An online video's definitions are fetched on a worker thread first; the first one is then
	 * prepared on the main thread.
	 */
	@Override
	public void prepareAsync() {
		if (videoId == null || !addresses.isEmpty()) {
			super.prepareAsync();
			return;
		}
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				try {
					loadPlayInfo();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				mainHandler.post(new Runnable() {
					public void run() {
						try {
							setDataSource(throughDrmServer("url", addresses.values().iterator().next()));
							DWMediaPlayer.super.prepareAsync();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();
	}

	private void loadPlayInfo() throws Exception {
		String host = System.getProperty("xpkc.video.host", "http://localhost:8089");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = new URL(host + "/video/playinfo?vid=" + URLEncoder.encode(videoId, "UTF-8")).openStream()) {
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
		}
		JSONArray array = new JSONObject(body.toString("UTF-8")).getJSONArray("definitions");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			definitions.put(item.getString("name"), item.getInt("value"));
			addresses.put(item.getInt("value"), item.getString("url"));
		}
	}

	private String throughDrmServer(String kind, String value) throws IOException {
		if (drmServerPort < 0) {
			return value;
		}
		return "http://localhost:" + drmServerPort + "/?" + kind + "=" + URLEncoder.encode(value, "UTF-8");
	}
}
