/*
 * Stand-in for the SFA server that the app signs in to and syncs with (the real server can't be
 * had). A small HTTP server on 127.0.0.1 that answers from its own store: the seed rows in
 * seed/*.json (table name to rows), plus whatever the app uploads. logics/*.json hold the sync
 * logic configuration that it hands to the app at sign-in; media/ holds the files its media server
 * path /media/ gives out. Sign-in is not rebuilt: users are checked against the store.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

	public static final File DATA_DIR = new File("stubs/stubserver");

	private final HttpServer http;
	/** table name (upper case) to its rows */
	private final Map<String, List<JSONObject>> store = new LinkedHashMap<>();
	private final JSONObject logics;
	/** uploaded photo files by name */
	private final Map<String, String> files = new LinkedHashMap<>();
	private long lastStamp;
	private final File dataDir;

	private StubServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		for (File f : files(new File(dataDir, "seed"))) {
			JSONObject seed = JSON.parseObject(read(f));
			for (String table : seed.keySet()) {
				for (Object row : seed.getJSONArray(table)) {
					save(table, (JSONObject) row, null);
				}
			}
		}
		logics = new JSONObject();
		logics.put("upload", new JSONArray());
		logics.put("download", new JSONArray());
		for (File f : files(new File(dataDir, "logics"))) {
			JSONObject part = JSON.parseObject(read(f));
			for (String kind : new String[] { "upload", "download" }) {
				if (part.containsKey(kind)) {
					logics.getJSONArray(kind).addAll(part.getJSONArray(kind));
				}
			}
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
		// the media file server is this server: the seed's path is given out under its address
		for (JSONObject profile : rows("fnd_system_profile")) {
			if ("media_file_server_url".equals(profile.getString("profile_name"))) {
				profile.put("value", getUrl() + profile.getString("value"));
			}
		}
	}

	public static StubServer start(int port) throws IOException {
		return new StubServer(port, DATA_DIR);
	}

	public String getUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** the rows the server holds for a table */
	public synchronized List<JSONObject> rows(String table) {
		return new ArrayList<>(store.getOrDefault(table.toUpperCase(), new ArrayList<>()));
	}

	/** adds or replaces (by keys) a row in the server's store, as the back office would */
	public synchronized void put(String table, JSONObject row, String keys) {
		save(table, row, keys);
	}

	public synchronized String file(String name) {
		return files.get(name);
	}

	/** the .json files of a folder, by name */
	private static File[] files(File dir) {
		File[] list = dir.listFiles((d, name) -> name.endsWith(".json"));
		Arrays.sort(list);
		return list;
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/module/")) {
			page(ex);
			return;
		}
		if (path.startsWith("/media/")) {
			serveFile(ex, "media", path.substring("/media/".length()), null);
			return;
		}
		if (path.endsWith(".html")) {
			serveFile(ex, "pages", path, "text/html; charset=utf-8");
			return;
		}
		JSONObject resp;
		int code = 200;
		try {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			in.transferTo(buf);
			JSONObject req = buf.size() == 0 ? new JSONObject() : JSON.parseObject(buf.toString("UTF-8"));
			resp = answer(ex.getRequestURI().getPath(), req);
			if (resp == null) {
				code = 404;
				resp = new JSONObject();
			}
		} catch (RuntimeException e) {
			code = 500;
			resp = new JSONObject();
			resp.put("Msg", String.valueOf(e));
		}
		byte[] out = resp.toJSONString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** the web page of a module (FND_MOBILE_MODULES): its name and the query it was opened with */
	private void page(HttpExchange ex) throws IOException {
		String id = ex.getRequestURI().getPath().substring("/module/".length());
		String name = null;
		for (JSONObject m : rows("FND_MOBILE_MODULES")) {
			if (id.equals(m.getString("MODULE_ID"))) {
				name = m.getString("MODULE_NAME");
			}
		}
		String html = "<html><head><meta charset=\"utf-8\"></head><body><h1>" + name + "</h1><p>"
				+ ex.getRequestURI().getQuery() + "</p></body></html>";
		byte[] out = html.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		ex.sendResponseHeaders(name == null ? 404 : 200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private synchronized JSONObject answer(String path, JSONObject req) {
		switch (path) {
		case "/login":
			return login(req);
		case "/industry":
			return industry(req);
		case "/sync/download":
			return download(req);
		case "/sync/upload":
		case "/sync/photo":
			return upload(req);
		default:
			return null;
		}
	}

	/** a file under a folder of the data folder: module pages (pages/) and media files (media/) */
	private void serveFile(HttpExchange ex, String folder, String name, String type) throws IOException {
		File file = new File(new File(dataDir, folder), name);
		byte[] out = !name.contains("..") && file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		ex.sendResponseHeaders(out.length > 0 ? 200 : 404, out.length > 0 ? out.length : -1);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private JSONObject result(int status, String msg) {
		JSONObject r = new JSONObject();
		r.put("Status", status);
		r.put("Msg", msg);
		return r;
	}

	private JSONObject findUser(String userCode, String domainCode) {
		for (JSONObject u : rows("SYS_USERS")) {
			if (u.getString("USER_CODE").equalsIgnoreCase(userCode)
					&& u.getString("DOMAIN_CODE").equalsIgnoreCase(String.valueOf(domainCode))) {
				return u;
			}
		}
		return null;
	}

	/** sign-in, or with IsChangePwd a password change: 1 done, 2 wrong old password */
	private JSONObject login(JSONObject req) {
		JSONObject u = findUser(req.getString("userCode"), req.getString("domainCode"));
		boolean pwdOk = u != null && u.getString("PASSWORD").equals(req.getString("password"));
		if (req.getBooleanValue("isChangePwd")) {
			if (!pwdOk) {
				return result(2, "wrong old password");
			}
			JSONObject changed = new JSONObject(u);
			changed.put("PASSWORD", req.getString("newPassword"));
			save("SYS_USERS", changed, "USER_ID");
			return result(1, "password changed");
		}
		if (!pwdOk) {
			return result(0, "wrong user or password");
		}
		JSONObject r = result(1, "ok");
		JSONObject user = new JSONObject();
		user.put("userID", u.getString("USER_ID"));
		user.put("userCode", u.getString("USER_CODE"));
		user.put("userName", u.getString("USER_NAME"));
		user.put("domainID", u.getString("DOMAIN_ID"));
		user.put("domainCode", u.getString("DOMAIN_CODE"));
		user.put("personID", u.getString("PERSON_ID"));
		user.put("organizationID", u.getString("ORG_ID"));
		r.put("User", user);
		r.put("ServerTime", System.currentTimeMillis());
		r.put("UploadLogics", logics.getJSONArray("upload"));
		r.put("DownloadLogics", logics.getJSONArray("download"));
		return r;
	}

	/** the industry list, or with a phone number a verification-code sign-in */
	private JSONObject industry(JSONObject req) {
		JSONObject r = new JSONObject();
		String phone = req.getString("phone");
		if (phone == null) {
			r.put("Status", 1);
			JSONArray list = new JSONArray();
			for (JSONObject i : rows("INDUSTRY")) {
				JSONObject item = new JSONObject();
				item.put("ID", i.getIntValue("ID"));
				item.put("Name", i.getString("NAME"));
				list.add(item);
			}
			r.put("Result", list);
			return r;
		}
		JSONObject result = new JSONObject();
		r.put("Status", 0);
		result.put("LoginMsg", "wrong verification code");
		for (JSONObject a : rows("EXPERIENCE_ACCOUNTS")) {
			if (phone.equals(a.getString("PHONE")) && a.getString("VERIFY_CODE").equals(req.getString("verifyCode"))
					&& a.getIntValue("INDUSTRY_ID") == req.getIntValue("industryID")) {
				JSONObject u = null;
				for (JSONObject x : rows("SYS_USERS")) {
					if (x.getString("USER_ID").equals(a.getString("USER_ID"))) {
						u = x;
					}
				}
				r.put("Status", 1);
				result.put("User_Code", u.getString("USER_CODE"));
				result.put("Domain_Code", u.getString("DOMAIN_CODE"));
				result.put("LoginMsg", "welcome");
			}
		}
		r.put("Result", result);
		return r;
	}

	/** the configuration of a table in a logic, or in any logic of that kind */
	private JSONObject tableConfig(String kind, int logicId, String tableName) {
		JSONObject found = null;
		for (Object l : logics.getJSONArray(kind)) {
			for (Object t : ((JSONObject) l).getJSONArray("Tables")) {
				JSONObject table = (JSONObject) t;
				if (table.getString("TableName").equalsIgnoreCase(tableName)
						&& (found == null || ((JSONObject) l).getIntValue("LogicID") == logicId)) {
					found = table;
				}
			}
		}
		return found;
	}

	/**
	 * the rows of a table newer than the client's TimeStamp; the table's Params map a request
	 * parameter to a column it must equal, or with a trailing >= or <= bound (an empty parameter
	 * or "-1" filters nothing)
	 */
	private JSONObject download(JSONObject req) {
		String tableName = req.getString("TableName");
		JSONObject config = tableConfig("download", req.getIntValue("LogicID"), tableName);
		if (config == null) {
			return result(0, "unknown table " + tableName);
		}
		String since = req.getString("TimeStamp");
		JSONObject params = req.getJSONObject("Params");
		JSONObject filters = config.getJSONObject("Params");
		JSONArray out = new JSONArray();
		for (JSONObject row : rows(tableName)) {
			if (since != null && row.getString("TimeStamp").compareTo(since) <= 0) {
				continue;
			}
			if (matches(row, params, filters)) {
				out.add(row);
			}
		}
		JSONObject r = result(1, "ok");
		r.put("Rows", out);
		return r;
	}

	private static boolean matches(JSONObject row, JSONObject params, JSONObject filters) {
		if (filters == null || params == null) {
			return true;
		}
		for (String name : filters.keySet()) {
			String value = params.getString(name);
			if (value == null || value.isEmpty() || "-1".equals(value)) {
				continue;
			}
			String column = filters.getString(name);
			String cell = String.valueOf(row.get(column.replace(">=", "").replace("<=", "")));
			if (column.endsWith(">=") ? cell.compareTo(value) < 0
					: column.endsWith("<=") ? cell.compareTo(value) > 0 : !cell.equals(value)) {
				return false;
			}
		}
		return true;
	}

	/** stores the uploaded rows (replacing those with the same Keys) and photo files */
	private JSONObject upload(JSONObject req) {
		String tableName = req.getString("TableName");
		JSONObject config = tableConfig("upload", req.getIntValue("LogicID"), tableName);
		if (config == null) {
			return result(0, "unknown table " + tableName);
		}
		for (Object row : req.getJSONArray("Rows")) {
			save(tableName, (JSONObject) row, config.getString("Keys"));
		}
		JSONObject files = req.getJSONObject("Files");
		if (files != null) {
			for (String name : files.keySet()) {
				this.files.put(name, files.getString(name));
			}
		}
		return result(1, "ok");
	}

	/** stores a row with a new TimeStamp, replacing the row with the same key columns */
	private void save(String table, JSONObject row, String keys) {
		List<JSONObject> rows = store.computeIfAbsent(table.toUpperCase(), t -> new ArrayList<>());
		long stamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
		lastStamp = stamp;
		JSONObject copy = new JSONObject(new LinkedHashMap<>(row));
		copy.put("TimeStamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(stamp)));
		if (keys != null) {
			rows.removeIf(old -> sameKey(old, copy, keys));
		}
		rows.add(copy);
	}

	private static boolean sameKey(JSONObject a, JSONObject b, String keys) {
		for (String k : keys.split(",")) {
			if (!String.valueOf(a.get(k.trim())).equals(String.valueOf(b.get(k.trim())))) {
				return false;
			}
		}
		return true;
	}
}
