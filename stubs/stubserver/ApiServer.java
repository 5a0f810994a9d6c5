/*
 * Stand-in for the app's API server (the service behind Constant.API_URL_PRE, which cannot be had).
 * Serves every path the app calls (User/..., Job/..., Public/...) under any prefix ending in /Api/,
 * doing the real work over in-memory data seeded at start from stubs/stubserver/seed.json, and serves
 * the placeholder images beside it and uploaded photos under /img/. Verify codes go to System.out
 * (there is no SMS here). Runs alone: java -cp <android-all jar>:<classes> stubserver.ApiServer [port]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {

	/** A refused request, answered as {msg_code, msg}. */
	private static class Refusal extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;

		Refusal(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** One path: takes the request parameters, gives the answer's data (null for none). */
	private interface Api {
		Object call(Map<String, String> p) throws Exception;
	}

	private static final int CODE_NO_TOKEN = 2333;
	private static final String API_PATH = "/mijianzhi/mijianzhi/index.php/Api/";
	/** Text fields of a user that update_user_info may change. */
	private static final String[] EDITABLE = { "real_name", "gender", "province", "city", "district", "school",
			"major", "introduction", "intention", "work_experience", "e_mail" };
	private static final String[] COMPANY_KEYS = { "user_id", "company_name", "address_info", "company_intro",
			"cellphone", "principal", "create_time", "province", "city", "district", "is_examine", "is_auth",
			"latitude", "longitude" };

	private final HttpServer server;
	/** Folder of the seed file and the placeholder images; null when read from the class path. */
	private final File dir;
	private final Map<String, Api> apis = new HashMap<>();
	private final Map<Integer, String> types = new LinkedHashMap<>();
	private final Map<Integer, JSONObject> companies = new LinkedHashMap<>();
	private final Map<Integer, JSONObject> jobs = new LinkedHashMap<>();
	/** Users by id; each also holds password, img (file name), applied [[job_id, status, time]], completed [job_id]. */
	private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
	private final Map<String, Integer> tokens = new HashMap<>();
	/** Latest verify code by phone + "/" + code_type. */
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, byte[]> photos = new HashMap<>();
	/** The parameters of the latest request by path, as received. */
	private final Map<String, Map<String, String>> received = new HashMap<>();
	/** The query string of the latest request by path (null when the URL had none). */
	private final Map<String, String> queries = new HashMap<>();
	private final JSONArray feedback = new JSONArray();
	private final SecureRandom random = new SecureRandom();

	private ApiServer(int port) throws IOException, JSONException {
		File seedFile = new File(System.getProperty("stubserver.seed", "stubs/stubserver/seed.json"));
		dir = seedFile.isFile() ? seedFile.getAbsoluteFile().getParentFile() : null;
		byte[] text = dir != null ? Files.readAllBytes(seedFile.toPath()) : resource("seed.json");
		if (text == null)
			throw new IOException("seed.json not found");
		JSONObject seed = new JSONObject(new String(text, UTF_8));
		JSONArray a = seed.getJSONArray("types");
		for (int i = 0; i < a.length(); i++)
			types.put(a.getJSONObject(i).getInt("id"), a.getJSONObject(i).getString("type"));
		load(seed.getJSONArray("companies"), "user_id", companies);
		load(seed.getJSONArray("jobs"), "id", jobs);
		load(seed.getJSONArray("users"), "user_id", users);

		apis.put("User/get_verify_code", this::verifyCode);
		apis.put("User/register", this::register);
		apis.put("User/login", this::login);
		apis.put("User/logout", p -> {
			tokens.remove(p.get("token"));
			return null;
		});
		apis.put("User/reset_pwd", this::resetPassword);
		apis.put("User/update_pwd", this::updatePassword);
		apis.put("User/bind_user_phone", this::bindPhone);
		apis.put("User/bind_user_name", this::bindName);
		apis.put("User/get_user_info", p -> user(me(p)));
		apis.put("User/update_user_info", this::updateUser);
		apis.put("User/update_user_photo", this::updatePhoto);
		apis.put("User/get_company_info", this::companyInfo);
		apis.put("Public/add_feedback", this::addFeedback);
		apis.put("Job/get_job_type", this::jobTypes);
		apis.put("Job/get_job_list", this::jobList);
		apis.put("Job/get_job_info", this::jobInfo);
		apis.put("Job/apply_job", this::applyJob);
		apis.put("Job/get_apply_list", this::applyList);
		apis.put("Job/get_complete_job_list", this::completedList);
		apis.put("Job/get_company_job_list", this::companyJobs);

		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free port. */
	public static ApiServer start(int port) {
		try {
			return new ApiServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSONException e) {
			throw new IllegalStateException("seed.json: " + e.getMessage(), e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The base the app's paths are appended to, ending in "Api/". */
	public String getApiUrl() {
		return "http://127.0.0.1:" + getPort() + API_PATH;
	}

	public void stop() {
		server.stop(0);
	}

	/** The latest verify code made for a phone and code_type, as the SMS would have carried it. */
	public synchronized String lastCode(String phone, int type) {
		return codes.get(phone + "/" + type);
	}

	/** The query string of the latest request to a path, or null when its URL had none. */
	public synchronized String lastQuery(String path) {
		return queries.get(path);
	}

	/** The parameters of the latest request to a path such as "Job/get_job_list", or null. */
	public synchronized Map<String, String> lastParams(String path) {
		return received.get(path);
	}

	public static void main(String[] args) {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stubserver.port", "8080"));
		System.out.println("API server: " + start(port).getApiUrl());
	}

	private static void load(JSONArray from, String key, Map<Integer, JSONObject> to) throws JSONException {
		for (int i = 0; i < from.length(); i++)
			to.put(from.getJSONObject(i).getInt(key), from.getJSONObject(i));
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				image(ex, path.substring(5));
				return;
			}
			int at = path.lastIndexOf("/Api/");
			Api api = at < 0 ? null : apis.get(path.substring(at + 5));
			JSONObject answer = new JSONObject();
			int status = 200;
			if (api == null) {
				status = 404;
				answer.put("msg_code", 404).put("msg", "接口不存在");
			} else {
				try {
					Object data;
					Map<String, String> p = params(ex);
					synchronized (this) {
						received.put(path.substring(at + 5), p);
						queries.put(path.substring(at + 5), ex.getRequestURI().getRawQuery());
						data = api.call(p);
					}
					answer.put("msg_code", 0).put("data", data == null ? "" : data);
				} catch (Refusal r) {
					answer.put("msg_code", r.code).put("msg", r.getMessage());
				}
			}
			send(ex, status, "application/json; charset=utf-8", answer.toString().getBytes(UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", "{\"msg_code\":500,\"msg\":\"服务器错误\"}".getBytes(UTF_8));
		} finally {
			ex.close();
		}
	}

	/** Query string and form-encoded body together (the body wins), UTF-8. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
		for (String s : new String[] { ex.getRequestURI().getRawQuery(),
				type == null || type.startsWith("application/x-www-form-urlencoded") ? body : null }) {
			if (s == null)
				continue;
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					p.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
			}
		}
		return p;
	}

	private void image(HttpExchange ex, String name) throws IOException {
		byte[] b;
		synchronized (this) {
			b = photos.get(name);
		}
		if (b == null && name.matches("[\\w-]+\\.png"))
			b = resource(name);
		if (b == null)
			send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
		else
			send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", b);
	}

	/** A file kept beside the seed file (or on the class path beside this class); null if none. */
	private byte[] resource(String name) throws IOException {
		if (dir != null) {
			File f = new File(dir, name);
			return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		}
		try (InputStream in = ApiServer.class.getResourceAsStream(name)) {
			return in == null ? null : in.readAllBytes();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private String img(String name) {
		return name.isEmpty() ? "" : "http://127.0.0.1:" + getPort() + "/img/" + name;
	}

	private static void log(String s) {
		System.out.println("[stubserver] " + s);
	}

	// ---------------------------------------------------------------- parameters and checks

	private static Refusal fail(String msg) {
		return new Refusal(1, msg);
	}

	/** A parameter that must be sent and not empty. */
	private static String req(Map<String, String> p, String key) throws Refusal {
		String v = p.get(key);
		if (v == null || v.trim().isEmpty())
			throw fail("参数错误");
		return v.trim();
	}

	private static long num(Map<String, String> p, String key, long def) throws Refusal {
		String v = p.get(key);
		if (v == null || v.trim().isEmpty())
			return def;
		try {
			return Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			throw fail("参数错误");
		}
	}

	private static int num(Map<String, String> p, String key) throws Refusal {
		req(p, key);
		return (int) num(p, key, 0);
	}

	private static double dbl(Map<String, String> p, String key) throws Refusal {
		try {
			return Double.parseDouble(req(p, key));
		} catch (NumberFormatException e) {
			throw fail("参数错误");
		}
	}

	private static String phone(Map<String, String> p, String key) throws Refusal {
		String phone = req(p, key);
		if (!phone.matches("1\\d{10}"))
			throw fail("手机号格式不正确");
		return phone;
	}

	private static String password(Map<String, String> p, String key) throws Refusal {
		String password = req(p, key);
		if (password.length() < 6 || password.length() > 20)
			throw fail("密码长度为6-20位");
		return password;
	}

	/** The user a call is made for: user_id must come with one of that user's tokens. */
	private JSONObject me(Map<String, String> p) throws Refusal {
		Integer owner = tokens.get(String.valueOf(p.get("token")));
		if (owner == null || !String.valueOf(owner).equals(p.get("user_id")) || !users.containsKey(owner))
			throw new Refusal(CODE_NO_TOKEN, "登录已失效，请重新登录");
		return users.get(owner);
	}

	private JSONObject userBy(String key, String value) {
		for (JSONObject u : users.values())
			if (u.optString(key).equals(value))
				return u;
		return null;
	}

	private void checkCode(String phone, int type, String code) throws Refusal {
		if (!code.equals(codes.get(phone + "/" + type)))
			throw fail("验证码错误");
		codes.remove(phone + "/" + type);
	}

	private JSONObject job(Map<String, String> p) throws Refusal {
		JSONObject job = jobs.get(num(p, "job_id"));
		if (job == null)
			throw fail("职位不存在");
		return job;
	}

	// ---------------------------------------------------------------- answers

	private JSONObject user(JSONObject u) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "user_id", "height", "birthday", "create_time" })
			o.put(k, u.optLong(k));
		for (String k : EDITABLE)
			o.put(k, u.optString(k));
		return o.put("bind_name", u.optString("bind_name")).put("cellphone", u.optString("cellphone"))
				.put("img_url", img(u.optString("img")));
	}

	/** The given keys of a job; company fields, img_url and type_name come from its company and type. */
	private JSONObject row(JSONObject job, String... keys) throws JSONException {
		JSONObject c = companies.get(job.optInt("company_id")), o = new JSONObject();
		for (String k : keys) {
			Object v = switch (k) {
				case "img_url" -> img(c.optString("img"));
				case "type_name" -> types.getOrDefault(job.optInt("type"), "");
				case "company_name", "cellphone", "principal", "province", "city", "district" -> c.opt(k);
				default -> job.opt(k);
			};
			o.put(k, v == null ? "" : v);
		}
		return o;
	}

	/** The page_index-th page (from 1) of page_size rows; data "" past the last page. */
	private static Object page(List<JSONObject> rows, Map<String, String> p) throws Refusal {
		long size = num(p, "page_size", 10), index = num(p, "page_index", 1);
		if (size < 1 || size > 100 || index < 1 || index > 100000)
			throw fail("参数错误");
		JSONArray a = new JSONArray();
		for (long i = (index - 1) * size; i < rows.size() && i < index * size; i++)
			a.put(rows.get((int) i));
		return a.length() == 0 ? "" : a;
	}

	/** Great-circle distance in km. */
	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}

	// ---------------------------------------------------------------- User/...

	private Object verifyCode(Map<String, String> p) throws Refusal {
		String phone = phone(p, "phone");
		int type = num(p, "code_type");
		if (type < 1 || type > 3)
			throw fail("参数错误");
		boolean known = userBy("cellphone", phone) != null;
		if (type == 2 && !known)
			throw fail("用户不存在");
		if (type != 2 && known)
			throw fail("手机号已注册");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone + "/" + type, code);
		log("验证码 " + phone + " (code_type " + type + "): " + code);
		return null;
	}

	private Object register(Map<String, String> p) throws Exception {
		String phone = phone(p, "user_name"), password = password(p, "password"), code = req(p, "code");
		if (userBy("cellphone", phone) != null)
			throw fail("手机号已注册");
		checkCode(phone, 1, code);
		int id = 1;
		for (int k : users.keySet())
			id = Math.max(id, k + 1);
		for (int k : companies.keySet())
			id = Math.max(id, k + 1);
		JSONObject u = new JSONObject().put("user_id", id).put("cellphone", phone).put("password", password)
				.put("create_time", System.currentTimeMillis() / 1000).put("applied", new JSONArray())
				.put("completed", new JSONArray());
		users.put(id, u);
		log("注册 " + phone + " -> user_id " + id);
		return session(u);
	}

	private Object login(Map<String, String> p) throws Exception {
		String name = req(p, "user_name"), password = req(p, "password");
		JSONObject u = userBy("cellphone", name);
		if (u == null)
			u = userBy("bind_name", name);
		if (u == null)
			throw fail("用户不存在");
		if (!u.optString("password").equals(password))
			throw fail("密码错误");
		return session(u);
	}

	private JSONObject session(JSONObject u) throws JSONException {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.optInt("user_id"));
		return new JSONObject().put("user_info", user(u)).put("token", token);
	}

	private Object resetPassword(Map<String, String> p) throws Exception {
		String phone = phone(p, "phone"), code = req(p, "code"), password = password(p, "new_password");
		JSONObject u = userBy("cellphone", phone);
		if (u == null)
			throw fail("用户不存在");
		checkCode(phone, 2, code);
		u.put("password", password);
		return null;
	}

	private Object updatePassword(Map<String, String> p) throws Exception {
		JSONObject u = me(p);
		String old = req(p, "old_password"), password = password(p, "new_password");
		if (!u.optString("password").equals(old))
			throw fail("原密码错误");
		u.put("password", password);
		return null;
	}

	private Object bindPhone(Map<String, String> p) throws Exception {
		JSONObject u = me(p);
		String phone = phone(p, "cellphone"), password = req(p, "password"), code = req(p, "code");
		if (!u.optString("cellphone").equals(p.get("oldphone")))
			throw fail("原手机号不正确");
		if (!u.optString("password").equals(password))
			throw fail("密码错误");
		if (userBy("cellphone", phone) != null)
			throw fail("手机号已注册");
		checkCode(phone, 3, code);
		u.put("cellphone", phone);
		return null;
	}

	private Object bindName(Map<String, String> p) throws Exception {
		JSONObject u = me(p);
		String name = req(p, "bind_name");
		if (name.length() < 4 || name.length() > 16)
			throw fail("用户名长度为4-16个字符");
		JSONObject other = userBy("bind_name", name);
		if (other == null)
			other = userBy("cellphone", name);
		if (other != null && other != u)
			throw fail("用户名已被使用");
		u.put("bind_name", name);
		return null;
	}

	private Object updateUser(Map<String, String> p) throws Exception {
		JSONObject u = me(p);
		String gender = p.getOrDefault("gender", ""), mail = p.getOrDefault("e_mail", "").trim();
		if (!gender.isEmpty() && !gender.equals("男") && !gender.equals("女"))
			throw fail("参数错误");
		if (!mail.isEmpty() && !mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			throw fail("邮箱格式不正确");
		long height = num(p, "height", u.optLong("height")), birthday = num(p, "birthday", u.optLong("birthday"));
		if (height < 0 || height > 250)
			throw fail("身高不正确");
		for (String k : EDITABLE)
			if (p.containsKey(k))
				u.put(k, p.get(k).trim());
		u.put("height", height).put("birthday", birthday);
		return null;
	}

	private Object updatePhoto(Map<String, String> p) throws Exception {
		JSONObject u = me(p);
		byte[] b;
		try {
			b = Base64.getMimeDecoder().decode(req(p, "file"));
		} catch (IllegalArgumentException e) {
			throw fail("图片格式错误");
		}
		boolean png = b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P';
		if (!png && !(b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8))
			throw fail("图片格式错误");
		String name = "photo_" + u.optInt("user_id") + "_" + (photos.size() + 1) + (png ? ".png" : ".jpg");
		photos.put(name, b);
		u.put("img", name);
		return new JSONObject().put("img_url", img(name));
	}

	private Object companyInfo(Map<String, String> p) throws Exception {
		JSONObject c = companies.get(num(p, "user_id"));
		if (c == null)
			throw fail("企业不存在");
		JSONObject o = new JSONObject();
		for (String k : COMPANY_KEYS)
			o.put(k, c.opt(k));
		return o.put("img_url", img(c.optString("img")));
	}

	// ---------------------------------------------------------------- Public/...

	private Object addFeedback(Map<String, String> p) throws Exception {
		String content = req(p, "content");
		// Feedback may be sent logged out (user_id 0); a sent user must hold the token.
		int id = num(p, "user_id", 0) > 0 ? me(p).optInt("user_id") : 0;
		feedback.put(new JSONObject().put("user_id", id).put("content", content)
				.put("create_time", System.currentTimeMillis() / 1000));
		log("反馈 #" + feedback.length() + " user_id " + id + ": " + content);
		return null;
	}

	// ---------------------------------------------------------------- Job/...

	private Object jobTypes(Map<String, String> p) throws JSONException {
		JSONArray a = new JSONArray();
		for (Map.Entry<Integer, String> t : types.entrySet())
			a.put(new JSONObject().put("id", t.getKey()).put("type", t.getValue()));
		return a;
	}

	private Object jobList(Map<String, String> p) throws Exception {
		double lat = dbl(p, "latitude"), lng = dbl(p, "longitude");
		String province = p.getOrDefault("province", ""), city = p.getOrDefault("city", "");
		String content = p.getOrDefault("content", "").trim();
		long type = num(p, "type", 0), radius = num(p, "radius", 0);
		boolean hot = "1".equals(p.get("hot")), auth = "1".equals(p.get("is_auth"));
		Map<Integer, Integer> applied = new HashMap<>();
		for (JSONObject u : users.values())
			for (int i = 0; i < u.getJSONArray("applied").length(); i++)
				applied.merge(u.getJSONArray("applied").getJSONArray(i).getInt(0), 1, Integer::sum);

		List<JSONObject> found = new ArrayList<>();
		for (JSONObject job : jobs.values()) {
			JSONObject c = companies.get(job.optInt("company_id"));
			if (!province.isEmpty() && !province.equals(c.optString("province"))
					|| !city.isEmpty() && !city.equals(c.optString("city"))
					|| type != 0 && type != job.optInt("type")
					|| radius > 0 && km(lat, lng, job.optDouble("latitude", 0), job.optDouble("longitude", 0)) * 1000 > radius
					|| !content.isEmpty() && !job.optString("title").contains(content) && !job.optString("content").contains(content)
					|| auth && c.optInt("is_auth") != 1)
				continue;
			found.add(job);
		}
		Comparator<JSONObject> latest = Comparator.comparingLong(j -> -j.optLong("create_time"));
		if (hot)
			latest = Comparator.<JSONObject>comparingInt(j -> -applied.getOrDefault(j.optInt("id"), 0))
					.thenComparingInt(j -> -j.optInt("view_count")).thenComparing(latest);
		found.sort(latest);

		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject job : found)
			rows.add(row(job, "id", "title", "salary", "salary_unit", "img_url", "type_name", "remain_num", "latitude",
					"longitude").put("distance", String.format(Locale.ROOT, "%.1fkm",
							km(lat, lng, job.optDouble("latitude", 0), job.optDouble("longitude", 0)))));
		return page(rows, p);
	}

	private Object jobInfo(Map<String, String> p) throws Exception {
		JSONObject job = job(p);
		job.put("view_count", job.optInt("view_count") + 1);
		JSONArray times = new JSONArray(), seeded = job.optJSONArray("work_time");
		for (int i = 0; seeded != null && i < seeded.length(); i++)
			times.put(new JSONObject().put("start_time", seeded.getJSONArray(i).getLong(0))
					.put("end_time", seeded.getJSONArray(i).getLong(1)));
		return row(job, "id", "company_id", "img_url", "title", "content", "view_count", "salary", "salary_unit",
				"address_info", "longitude", "latitude", "cellphone", "principal", "remain_num", "type_name",
				"company_name", "province", "city", "district").put("work_time", times);
	}

	private Object applyJob(Map<String, String> p) throws Exception {
		JSONObject u = me(p), job = job(p);
		JSONArray applied = u.getJSONArray("applied");
		for (int i = 0; i < applied.length(); i++)
			if (applied.getJSONArray(i).getInt(0) == job.getInt("id"))
				throw fail("您已申请过该职位");
		if (job.optInt("remain_num") <= 0)
			throw fail("该职位名额已满");
		applied.put(new JSONArray().put(job.getInt("id")).put("待审核").put(System.currentTimeMillis() / 1000));
		job.put("remain_num", job.optInt("remain_num") - 1);
		return null;
	}

	private Object applyList(Map<String, String> p) throws Exception {
		JSONArray applied = me(p).getJSONArray("applied");
		List<JSONObject> rows = new ArrayList<>();
		for (int i = 0; i < applied.length(); i++) {
			JSONArray a = applied.getJSONArray(i);
			rows.add(row(jobs.get(a.getInt(0)), "id", "title", "img_url", "type_name", "remain_num")
					.put("apply_status", a.getString(1)).put("create_time", a.getLong(2)));
		}
		rows.sort(Comparator.comparingLong(r -> -r.optLong("create_time")));
		return page(rows, p);
	}

	private Object completedList(Map<String, String> p) throws Exception {
		JSONArray done = me(p).getJSONArray("completed");
		List<JSONObject> rows = new ArrayList<>();
		for (int i = done.length() - 1; i >= 0; i--)
			rows.add(row(jobs.get(done.getInt(i)), "id", "title", "img_url", "type_name", "salary", "salary_unit"));
		return page(rows, p);
	}

	private Object companyJobs(Map<String, String> p) throws Exception {
		int company = num(p, "company_id");
		if (!companies.containsKey(company))
			throw fail("企业不存在");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject job : jobs.values())
			if (job.optInt("company_id") == company)
				found.add(job);
		found.sort(Comparator.comparingLong(j -> -j.optLong("create_time")));
		JSONArray a = new JSONArray();
		for (JSONObject job : found)
			a.put(row(job, "id", "title", "type_name", "salary", "salary_unit", "img_url", "create_time", "remain_num",
					"province", "city", "district"));
		return a;
	}
}
