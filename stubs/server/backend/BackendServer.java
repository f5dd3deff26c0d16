/*
 * Stand-in for the app's backend (the MAPI host of AppUtils.buildApiUrl) and for the video cloud,
 * neither of which can be had here. One JDK HTTP server on a loopback port; every answer is computed
 * from the request and the data file backend.json, and what requests change (study progress,
 * devices, feedback, view counts) is kept while it runs.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves the app's mobile API, the player's play info and media files, images and the update
 * package from one loopback port, routing each request by its path. An API call must be a POST
 * whose path has /hash/ before /appid/, and the segment between them must equal the MD5 hex of the
 * API path, a fixed key and the form's time, or the answer is 403. A time more than 300 seconds
 * off the skewed clock gets timerror instead of an answer. Answers read the data file and, under
 * the object's lock, the progress, device, view and feedback state. Video and package bytes are
 * derived from a seed, start at any Range offset and are sent in 16 KB chunks with a delay after
 * each.
 */
public class BackendServer {
	private static final String PREFIX = "/MAPI/index.php";
	private final JSONObject data;
	private final HttpServer server;
	private final Map<String, Set<String>> studied = new HashMap<String, Set<String>>();
	private final Map<String, String> lastStudy = new HashMap<String, String>();
	private final Map<String, Set<String>> devices = new HashMap<String, Set<String>>();
	private final Map<String, Integer> views = new HashMap<String, Integer>();
	private final List<String[]> feedbacks = new ArrayList<String[]>();
	private volatile long clockSkewSeconds;

	public BackendServer() throws Exception {
		data = new JSONObject(new String(read(BackendServer.class.getResourceAsStream("/backend.json")), "UTF-8"));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			try {
				route(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"), null);
			} finally {
				exchange.close();
			}
		});
		server.start();
	}

	public String url() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The version that /Setting/upGrade reports; the data file gives the first one. */
	public void setVersion(int version) throws Exception {
		data.put("version", version);
	}

	/** Moves the server's clock, so that requests seem early or late. */
	public void setClockSkew(long seconds) {
		clockSkewSeconds = seconds;
	}

	public synchronized List<String[]> feedbacks() {
		return new ArrayList<String[]>(feedbacks);
	}

	private void route(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		if (path.startsWith(PREFIX)) {
			api(exchange, path.substring(PREFIX.length()));
		} else if (path.equals("/video/playinfo")) {
			playInfo(exchange, query.get("vid"));
		} else if (path.equals("/video/file")) {
			JSONObject video = data.getJSONObject("videos").optJSONObject(String.valueOf(query.get("vid")));
			if (video == null) {
				send(exchange, 404, "text/plain", new byte[0], null);
			} else {
				sendBytes(exchange, query.get("vid") + query.get("def"), video.getInt("size"), "video/mp4");
			}
		} else if (path.startsWith("/img/")) {
			send(exchange, 200, "image/png", read(BackendServer.class.getResourceAsStream("/placeholder.png")), null);
		} else if (path.equals("/apk/xpkc_android.apk")) {
			sendBytes(exchange, "apk" + data.getInt("version"), data.getInt("apkSize"), "application/vnd.android.package-archive");
		} else {
			send(exchange, 404, "text/plain", new byte[0], null);
		}
	}

	private void api(HttpExchange exchange, String rest) throws Exception {
		int hashAt = rest.indexOf("/hash/");
		int appAt = rest.indexOf("/appid/");
		Map<String, String> form = parse(new String(read(exchange.getRequestBody()), "UTF-8"));
		if (hashAt < 0 || appAt < hashAt || !"POST".equals(exchange.getRequestMethod())) {
			send(exchange, 404, "text/plain", new byte[0], null);
			return;
		}
		String api = rest.substring(0, hashAt);
		String time = form.get("time");
		if (time == null || !md5(api + "/key/YOUR_API_KEY/time/" + time).equals(rest.substring(hashAt + 6, appAt))) {
			send(exchange, 403, "text/plain", "bad hash".getBytes("UTF-8"), null);
			return;
		}
		JSONObject answer;
		if (Math.abs(Long.parseLong(time) - (System.currentTimeMillis() / 1000 + clockSkewSeconds)) > 300) {
			answer = new JSONObject().put("timerror", 1);
		} else {
			answer = answer(api, form);
		}
		if (answer == null) {
			send(exchange, 404, "text/plain", new byte[0], null);
		} else {
			send(exchange, 200, "application/json", answer.toString().getBytes("UTF-8"), null);
		}
	}

	private synchronized JSONObject answer(String api, Map<String, String> form) throws Exception {
		String mid = form.get("mid");
		switch (api) {
		case "/Login/login":
			JSONObject user = find(data.getJSONArray("users"), "userName", form.get("userName"));
			if (user == null) {
				return new JSONObject().put("errorAcc", 2).put("data", new JSONObject());
			}
			if (!md5(user.getString("password")).equals(form.get("userPWD"))) {
				return new JSONObject().put("errorPwd", 2).put("data", new JSONObject());
			}
			return new JSONObject().put("succ", 1).put("data", new JSONObject().put("mid", user.getString("mid")));
		case "/CourseCenter/courseList":
			JSONArray packages = data.getJSONObject("members").optJSONArray(String.valueOf(mid));
			if (packages == null) {
				return new JSONObject().put("error", 1);
			}
			if (packages.length() == 0) {
				return new JSONObject().put("selerror", 1);
			}
			JSONArray courseList = new JSONArray();
			for (int i = 0; i < packages.length(); i++) {
				JSONArray classIds = packages.getJSONObject(i).getJSONArray("classes");
				JSONArray classMsg = new JSONArray();
				for (int j = 0; j < classIds.length(); j++) {
					JSONObject klass = data.getJSONObject("classes").getJSONObject(classIds.getString(j));
					classMsg.put(new JSONObject().put("className", klass.getString("className")).put("classID", classIds.getString(j)));
				}
				courseList.put(new JSONObject().put("packAgeName", packages.getJSONObject(i).getString("packAgeName")).put("classMsg", classMsg));
			}
			return new JSONObject().put("courseList", courseList);
		case "/CourseCenter/lectureList":
			String classId = form.get("class_id");
			if (!memberClasses(mid).contains(classId)) {
				return new JSONObject().put("error", 1);
			}
			JSONObject klass = data.getJSONObject("classes").getJSONObject(classId);
			JSONArray lectureIds = klass.getJSONArray("lectures");
			JSONArray lectures = new JSONArray();
			for (int i = 0; i < lectureIds.length(); i++) {
				JSONObject lecture = data.getJSONObject("lectures").getJSONObject(lectureIds.getString(i));
				lectures.put(new JSONObject().put("id", lectureIds.getString(i)).put("lecture_chapter", lecture.getString("chapter"))
						.put("lecture_section", lecture.getString("section")).put("teacher", lecture.getString("teacher"))
						.put("duration", lecture.getString("duration")).put("spark", lecture.getString("video"))
						.put("drm", data.getJSONObject("videos").getJSONObject(lecture.getString("video")).getString("drm")));
			}
			Set<String> done = studied.containsKey(mid + "|" + classId) ? studied.get(mid + "|" + classId) : new LinkedHashSet<String>();
			String progress = String.format("%.2f", (double) done.size() / lectureIds.length());
			String last = lastStudy.containsKey(mid + "|" + classId) ? lastStudy.get(mid + "|" + classId) : "";
			return new JSONObject().put("courseName", klass.getString("courseName")).put("teacher", klass.getString("teacher"))
					.put("progress", progress).put("lectures", String.valueOf(lectureIds.length())).put("lastStudy", last)
					.put("LectureList", lectures);
		case "/CourseCenter/videoDisplay":
			for (String memberClass : memberClasses(mid)) {
				if (contains(data.getJSONObject("classes").getJSONObject(memberClass).getJSONArray("lectures"), form.get("lectureId"))) {
					String key = mid + "|" + memberClass;
					if (!studied.containsKey(key)) {
						studied.put(key, new LinkedHashSet<String>());
					}
					studied.get(key).add(form.get("lectureId"));
					lastStudy.put(key, form.get("lectureId"));
					return new JSONObject().put("succ", 1);
				}
			}
			return new JSONObject().put("succ", 0);
		case "/approve/auth":
			String cid = form.get("cid");
			if (!memberClasses(mid).contains(cid) || form.get("mcode") == null) {
				return new JSONObject().put("succ", "0");
			}
			String key = mid + "|" + cid;
			if (!devices.containsKey(key)) {
				devices.put(key, new LinkedHashSet<String>());
			}
			Set<String> seen = devices.get(key);
			if (seen.contains(form.get("mcode")) || seen.size() < data.getJSONObject("classes").getJSONObject(cid).getInt("devices")) {
				seen.add(form.get("mcode"));
				return new JSONObject().put("succ", "1");
			}
			return new JSONObject().put("succ", "0");
		case "/OpenCourse/videolist":
			JSONArray info = new JSONArray();
			JSONArray open = data.getJSONArray("openCourses");
			for (int i = 0; i < open.length(); i++) {
				JSONObject video = open.getJSONObject(i);
				if (video.getString("typeid").equals(form.get("typeid"))) {
					info.put(new JSONObject().put("id", video.getString("id")).put("title", video.getString("title"))
							.put("classname", video.getString("classname")).put("teacher", video.getString("teacher"))
							.put("image", image(video.getString("id"))));
				}
			}
			return new JSONObject().put("succ", info.length() > 0 ? 1 : 0).put("info", info);
		case "/OpenCourse/ColumnList":
			return new JSONObject().put("succ", 1).put("info", data.getJSONArray("columns"));
		case "/OpenCourse/videoDetail":
			JSONObject course = find(data.getJSONArray("openCourses"), "id", form.get("id"));
			if (course == null) {
				return new JSONObject().put("info", new JSONArray());
			}
			return new JSONObject().put("info", new JSONArray().put(new JSONObject().put("id", course.getString("id"))
					.put("name", course.getString("title")).put("address", course.getString("id")).put("image", image(course.getString("id")))
					.put("duration", course.getString("duration")).put("view_num", String.valueOf(view(course)))
					.put("teacher", course.getString("teacher")).put("subjectname", course.getString("subjectname"))
					.put("classname", course.getString("classname"))));
		case "/Interview/videoList":
			JSONArray interviews = new JSONArray();
			JSONArray all = data.getJSONArray("interviews");
			for (int i = 0; i < all.length(); i++) {
				JSONObject interview = all.getJSONObject(i);
				interviews.put(new JSONObject().put("id", interview.getString("id")).put("title", interview.getString("title"))
						.put("image", image(interview.getString("id"))).put("time", interview.getString("time"))
						.put("teacher", interview.getString("teacher")).put("duration", interview.getString("duration")));
			}
			return new JSONObject().put("succ", interviews.length() > 0 ? 1 : 0).put("info", interviews);
		case "/Interview/videoDetail":
			JSONObject interview = find(data.getJSONArray("interviews"), "id", form.get("id"));
			if (interview == null) {
				return new JSONObject().put("info", new JSONArray());
			}
			return new JSONObject().put("info", new JSONArray().put(new JSONObject().put("id", interview.getString("id"))
					.put("title", interview.getString("title")).put("address", interview.getString("id"))
					.put("image", image(interview.getString("id"))).put("duration", interview.getString("duration"))
					.put("view_num", String.valueOf(view(interview))).put("teacher", interview.getString("teacher"))
					.put("time", interview.getString("time"))));
		case "/Setting/upGrade":
			return new JSONObject().put("version", data.getInt("version")).put("url", url() + "/apk/xpkc_android.apk");
		case "/Setting/feedBack":
			String msg = form.get("msg");
			if (msg == null || msg.trim().isEmpty()) {
				return new JSONObject().put("succ", "0");
			}
			feedbacks.add(new String[] { form.get("username"), msg });
			return new JSONObject().put("succ", "1");
		default:
			return null;
		}
	}

	private void playInfo(HttpExchange exchange, String videoId) throws Exception {
		JSONObject video = data.getJSONObject("videos").optJSONObject(String.valueOf(videoId));
		if (video == null) {
			send(exchange, 404, "text/plain", new byte[0], null);
			return;
		}
		JSONArray names = video.getJSONArray("definitions");
		JSONArray definitions = new JSONArray();
		for (int i = 0; i < names.length(); i++) {
			int value = (i + 1) * 10;
			definitions.put(new JSONObject().put("name", names.getString(i)).put("value", value)
					.put("url", url() + "/video/file?vid=" + videoId + "&def=" + value));
		}
		send(exchange, 200, "application/json", new JSONObject().put("definitions", definitions).toString().getBytes("UTF-8"), null);
	}

	/** Serves size bytes made from the seed, from the Range start if one is asked, at the data's pace. */
	private void sendBytes(HttpExchange exchange, String seed, int size, String type) throws Exception {
		String range = exchange.getRequestHeaders().getFirst("Range");
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
		if (from >= size) {
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + size);
			send(exchange, 416, type, new byte[0], null);
			return;
		}
		byte[] body = new byte[size - from];
		int hash = seed.hashCode();
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) ((from + i) * 31 + hash);
		}
		if (range != null) {
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
		}
		send(exchange, range == null ? 200 : 206, type, body, data.getLong("chunkDelayMs"));
	}

	private void send(HttpExchange exchange, int code, String type, byte[] body, Long chunkDelayMs) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length == 0) {
			return;
		}
		try (OutputStream out = exchange.getResponseBody()) {
			for (int at = 0; at < body.length; at += 16 * 1024) {
				out.write(body, at, Math.min(16 * 1024, body.length - at));
				out.flush();
				if (chunkDelayMs != null) {
					try {
						Thread.sleep(chunkDelayMs);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}
	}

	private int view(JSONObject video) throws Exception {
		String id = video.getString("id");
		int count = (views.containsKey(id) ? views.get(id) : video.getInt("views")) + 1;
		views.put(id, count);
		return count;
	}

	private String image(String id) {
		return url() + "/img/" + id + ".png";
	}

	private Set<String> memberClasses(String mid) throws Exception {
		Set<String> classes = new LinkedHashSet<String>();
		JSONArray packages = data.getJSONObject("members").optJSONArray(String.valueOf(mid));
		for (int i = 0; packages != null && i < packages.length(); i++) {
			JSONArray ids = packages.getJSONObject(i).getJSONArray("classes");
			for (int j = 0; j < ids.length(); j++) {
				classes.add(ids.getString(j));
			}
		}
		return classes;
	}

	private static JSONObject find(JSONArray array, String field, String value) throws Exception {
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).getString(field).equals(value)) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean contains(JSONArray array, String value) throws Exception {
		for (int i = 0; i < array.length(); i++) {
			if (array.getString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static Map<String, String> parse(String encoded) throws Exception {
		Map<String, String> values = new HashMap<String, String>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return values;
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
