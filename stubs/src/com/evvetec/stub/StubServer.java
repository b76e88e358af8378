/*
 * Stands in for the booking company's own back end, which cannot be had: a small HTTP server on
 * 127.0.0.1, started in-process by the tests and the start. Its state lives in memory, seeded
 * from stubs/data.json, and every answer is computed from that state and the request.
 */
package com.evvetec.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class StubServer {

	/** Folder of data.json and the files served under /files/ (system property stub.dir). */
	public static File dir = new File(System.getProperty("stub.dir", "stubs"));
	/** The whole state; a test may read it (codes, orders) or change it (for example "now"). */
	public static JSONObject state;
	private static HttpServer server;
	private static final SecureRandom random = new SecureRandom();
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private StubServer() {
	}

	/** Starts afresh from data.json on 127.0.0.1:port (0: any free port); returns the port. */
	public static synchronized int start(int port) throws IOException, JSONException {
		stop();
		state = new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()),
				StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", StubServer::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		String type = "application/json; charset=utf-8";
		int code = HttpURLConnection.HTTP_OK;
		byte[] body;
		try {
			if (path.startsWith("/files/") && path.indexOf('/', 7) < 0 && !path.contains("..")) {
				type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
				body = Files.readAllBytes(new File(dir, path.substring(7)).toPath());
			} else if (state.getJSONObject("pages").has(path)) {
				type = "text/html; charset=utf-8";
				body = state.getJSONObject("pages").getString(path).getBytes(StandardCharsets.UTF_8);
			} else {
				Map<String, String> p = new HashMap<>();
				for (String pair : new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				}
				synchronized (StubServer.class) {
					body = api(path, p, "http://" + x.getRequestHeaders().getFirst("Host")).toString()
							.getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			code = e instanceof IOException ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_BAD_REQUEST; // unknown path or file : bad request
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			type = "text/plain; charset=utf-8";
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(body);
		}
	}

	private static JSONObject api(String path, Map<String, String> p, String base) throws Exception {
		JSONObject r = new JSONObject();
		long now = now();
		switch (path) {
		case "/api/banners": {
			JSONArray list = new JSONArray();
			JSONArray banners = state.getJSONArray("banners");
			for (int i = 0; i < banners.length(); i++) {
				JSONObject b = banners.getJSONObject(i);
				byte[] md5 = MessageDigest.getInstance("MD5")
						.digest(Files.readAllBytes(new File(dir, b.getString("image")).toPath()));
				StringBuilder hex = new StringBuilder();
				for (byte d : md5) {
					hex.append(String.format("%02x", d));
				}
				String target = b.getString("target");
				list.put(new JSONObject().put("id", b.getString("id")).put("title", b.getString("title"))
						.put("target", target.isEmpty() ? "" : base + target).put("md5", hex)
						.put("image", base + "/files/" + b.getString("image")));
			}
			return r.put("banners", list);
		}
		case "/api/products": {
			JSONArray list = new JSONArray();
			JSONArray products = state.getJSONArray("products");
			for (int i = 0; i < products.length(); i++) {
				JSONObject q = products.getJSONObject(i);
				list.put(new JSONObject().put("id", q.getInt("id")).put("block", q.getString("block"))
						.put("name", q.getString("name")).put("description", q.getString("description"))
						.put("zuliao", q.getBoolean("zuliao"))
						.put("price", q.getJSONArray("durations").getJSONObject(0).getString("price")));
			}
			return r.put("products", list);
		}
		case "/api/version": {
			JSONObject v = state.getJSONObject("version");
			return r.put("new_version", v.getDouble("new_version")).put("force_upgrade", v.getBoolean("force_upgrade"))
					.put("apk_url", base + v.getString("apk")).put("detail", v.getString("detail"));
		}
		case "/api/code": {
			String phone = p.getOrDefault("phone", "");
			if (!phone.matches("1\\d{10}")) {
				return r.put("status", 0).put("content", "手机号码不正确");
			}
			String code = String.format("%04d", random.nextInt(10000));
			state.getJSONObject("codes").put(phone, code);
			System.out.println("[stub] verification code for " + phone + ": " + code);
			return r.put("status", 1).put("content", "验证码已发送");
		}
		case "/api/verify": {
			String phone = p.getOrDefault("phone", "");
			JSONObject codes = state.getJSONObject("codes");
			if (!codes.has(phone) || !codes.getString(phone).equals(p.get("code"))) {
				return r.put("status", false);
			}
			codes.remove(phone);
			String token = UUID.randomUUID().toString().replace("-", "");
			state.getJSONObject("tokens").put(token, new JSONObject().put("phone", phone)
					.put("client_id", p.getOrDefault("client_id", ""))
					.put("expires", now + state.getLong("tokenDays") * 86400000L));
			return r.put("status", true).put("access_token", token);
		}
		case "/api/detail": {
			JSONObject q = product(p.get("id"));
			if (q == null) {
				return r;
			}
			JSONArray ids = new JSONArray(), names = new JSONArray(), prices = new JSONArray();
			JSONArray durations = q.getJSONArray("durations");
			for (int i = 0; i < durations.length(); i++) {
				ids.put(durations.getJSONObject(i).getString("id"));
				names.put(durations.getJSONObject(i).getString("name"));
				prices.put(durations.getJSONObject(i).getString("price"));
			}
			return r.put("is_zuliao", q.getBoolean("zuliao")).put("product_name", q.getString("name"))
					.put("product_instruction", q.getString("instruction")).put("duration_ids", ids)
					.put("duration_names", names).put("prices", prices);
		}
		case "/api/comments": {
			JSONArray all = state.getJSONObject("comments").optJSONArray(p.getOrDefault("id", ""));
			JSONArray page = new JSONArray();
			int from = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * 5;
			for (int i = Math.max(from, 0); all != null && i < all.length() && i < from + 5; i++) {
				page.put(all.get(i));
			}
			return r.put("comments", page);
		}
		case "/api/cities":
			return r.put("name", state.getJSONArray("cities"));
		case "/api/address": {
			JSONArray list = new JSONArray();
			JSONArray all = state.getJSONArray("communities");
			String city = p.getOrDefault("city", "");
			for (int i = 0; i < all.length() && list.length() < 10; i++) {
				JSONObject c = all.getJSONObject(i);
				if ((city.isEmpty() || city.equals(c.getString("city")))
						&& c.getString("name").contains(p.getOrDefault("keyword", ""))) {
					list.put(c);
				}
			}
			return r.put("list", list);
		}
		case "/api/time":
			return serviceTime(now);
		}
		// Every other call acts for the phone whose token it sends.
		if (!List.of("/api/user", "/api/coupons", "/api/exchange", "/api/submit", "/api/orders", "/api/cancel",
				"/api/comment").contains(path)) {
			throw new FileNotFoundException(path);
		}
		String phone = p.get("phone");
		JSONObject token = state.getJSONObject("tokens").optJSONObject(p.getOrDefault("token", ""));
		if (token == null || !token.getString("phone").equals(phone) || token.getLong("expires") < now) {
			return r.put("error_code", 1).put("succeed", false).put("status", false);
		}
		r.put("error_code", 0);
		JSONArray owned = state.getJSONObject("owned").optJSONArray(phone);
		switch (path) {
		case "/api/coupons": {
			JSONArray list = new JSONArray();
			for (int i = 0; owned != null && i < owned.length(); i++) {
				JSONObject c = owned.getJSONObject(i);
				c.put("status", c.optBoolean("used") ? "1" : c.getLong("endTime") * 1000 < now ? "2" : "0");
				if (!p.containsKey("amount") || usable(c, Float.parseFloat(p.get("amount")), now)) {
					list.put(c);
				}
			}
			return r.put("coupons", list);
		}
		case "/api/exchange": {
			JSONObject e = state.getJSONObject("exchange").optJSONObject(p.getOrDefault("code", ""));
			if (e == null || e.has("taken")) {
				return r.put("status", false);
			}
			e.put("taken", phone);
			long today = midnight(now, 0) / 1000;
			JSONObject c = new JSONObject().put("title", e.getString("title")).put("value", e.getString("value"))
					.put("code", p.get("code")).put("minConsume", e.getString("minConsume"))
					.put("startTime", String.valueOf(today + e.getJSONArray("days").getLong(0) * 86400))
					.put("endTime", String.valueOf(today + e.getJSONArray("days").getLong(1) * 86400 + 86399));
			if (owned == null) {
				state.getJSONObject("owned").put(phone, owned = new JSONArray());
			}
			owned.put(c);
			return r.put("status", true);
		}
		case "/api/submit":
			return submit(p, owned, now);
		case "/api/orders": {
			JSONArray list = new JSONArray();
			JSONArray orders = state.getJSONArray("orders");
			for (int i = orders.length() - 1; i >= 0; i--) {
				JSONObject o = orders.getJSONObject(i);
				if (phone.equals(o.getString("owner"))) {
					list.put(status(o, now));
				}
			}
			return r.put("orders", list);
		}
		case "/api/cancel": {
			JSONObject o = order(p.get("order"), phone, now);
			if (o == null || !(o.getString("status").equals("0") || o.getString("status").equals("1"))) {
				return r.put("succeed", false).put("error_code", 2).put("content", "订单已无法取消");
			}
			o.put("canceled", "true").put("status", "2");
			for (int i = 0; owned != null && i < owned.length(); i++) {
				if (owned.getJSONObject(i).getString("code").equals(o.optString("coupon"))) {
					owned.getJSONObject(i).put("used", false);
				}
			}
			return r.put("succeed", true);
		}
		case "/api/comment": {
			JSONObject o = order(p.get("order"), phone, now);
			int rating = Integer.parseInt(p.getOrDefault("rating", "0"));
			if (o == null || !o.getString("status").equals("3") || o.getString("appraised").equals("true")
					|| rating < 1 || rating > 5) {
				return r.put("succeed", false).put("error_code", 2).put("content", "无法评价该订单");
			}
			o.put("appraised", "true");
			JSONObject comments = state.getJSONObject("comments");
			JSONArray list = comments.optJSONArray(o.getString("typeId"));
			JSONArray updated = new JSONArray().put(new JSONObject().put("first", String.valueOf(rating))
					.put("second", p.getOrDefault("comment", "")));
			for (int i = 0; list != null && i < list.length(); i++) {
				updated.put(list.get(i));
			}
			comments.put(o.getString("typeId"), updated);
			return r.put("succeed", true);
		}
		default: // "/api/user": the token check alone
			return r;
		}
	}

	/** Days from today with their slots; a slot is free when not past and not fully booked. */
	private static JSONObject serviceTime(long now) throws JSONException {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		int days = Math.min(state.getInt("days"), 6);
		JSONObject r = new JSONObject().put("day_num", days).put("current_hour", c.get(Calendar.HOUR_OF_DAY))
				.put("current_minute", c.get(Calendar.MINUTE));
		JSONArray mon = new JSONArray(), week = new JSONArray(), stamps = new JSONArray(), times = new JSONArray();
		for (int m = state.getInt("openMinute"); m <= state.getInt("closeMinute"); m += state.getInt("slotMinutes")) {
			times.put(String.format("%02d:%02d", m / 60, m % 60));
		}
		for (int d = 0; d < days; d++) {
			c.setTimeInMillis(midnight(now, d));
			mon.put(String.format("%02d-%02d", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
			week.put(d == 0 ? "今天" : WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
			stamps.put(String.valueOf(c.getTimeInMillis() / 1000));
			JSONArray free = new JSONArray();
			for (int m = state.getInt("openMinute"); m <= state.getInt("closeMinute"); m += state.getInt("slotMinutes")) {
				long t = c.getTimeInMillis() + m * 60000L;
				free.put(String.valueOf(t >= now + state.getInt("leadMinutes") * 60000L && free(t)));
			}
			r.put("time_free_list_" + d, free);
		}
		return r.put("day_of_mon", mon).put("day_of_week", week).put("day_timestamp", stamps).put("time_list", times);
	}

	private static JSONObject submit(Map<String, String> p, JSONArray owned, long now) throws JSONException {
		JSONObject r = new JSONObject().put("error_code", 0).put("status", false);
		JSONObject product = null, duration = null;
		JSONArray products = state.getJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			JSONArray durations = products.getJSONObject(i).getJSONArray("durations");
			for (int j = 0; j < durations.length(); j++) {
				if (durations.getJSONObject(j).getString("id").equals(p.get("duration_id"))) {
					product = products.getJSONObject(i);
					duration = durations.getJSONObject(j);
				}
			}
		}
		int count = Integer.parseInt(p.getOrDefault("count", "0"));
		if (duration == null || count < 1 || count > 4) {
			return r.put("content", "订单信息不完整");
		}
		boolean atOnce = "100".equals(p.get("hour"));
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		long start = atOnce ? now / 1000 : Long.parseLong(p.get("day")) + Integer.parseInt(p.get("hour")) * 3600L
				+ Integer.parseInt(p.get("minute")) * 60L;
		if (!atOnce && (start * 1000 < now || !free(start * 1000))) {
			return r.put("content", "该时段已不可预约");
		}
		boolean subsidy = atOnce ? c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) >= 20 * 60 + 30
				: Integer.parseInt(p.get("hour")) >= 21;
		boolean tub = "1".equals(p.get("tub"));
		float total = (Integer.parseInt(duration.getString("price")) + (tub ? 10 : 0) + (subsidy ? 30 : 0)) * count;
		JSONObject coupon = null;
		for (int i = 0; owned != null && i < owned.length(); i++) {
			if (owned.getJSONObject(i).getString("code").equals(p.get("coupon"))) {
				coupon = owned.getJSONObject(i);
			}
		}
		if (!"0".equals(p.getOrDefault("coupon", "0")) && (coupon == null || !usable(coupon, total, now))) {
			return r.put("content", "优惠券不可用");
		}
		if (coupon != null) {
			coupon.put("used", true);
			total = Math.max(0, total - Float.parseFloat(coupon.getString("value")));
		}
		c.setTimeInMillis(start * 1000);
		String time = atOnce ? "立即服务" : String.format("%tF %<tR", c);
		String community = p.getOrDefault("community", "");
		JSONArray cities = state.getJSONArray("cities");
		String region = cities.getString(0);
		for (int i = 0; i < cities.length(); i++) {
			if (community.contains(cities.getString(i))) {
				region = cities.getString(i);
			}
		}
		JSONArray orders = state.getJSONArray("orders");
		String number = String.format("%tY%<tm%<td%04d", new Date(now), orders.length() + 1);
		String remarks = p.getOrDefault("remarks", "").isEmpty() ? p.getOrDefault("extra", "") : p.get("remarks");
		orders.put(new JSONObject().put("owner", p.get("phone")).put("start", start)
				.put("minutes", duration.getInt("minutes")).put("coupon", coupon == null ? "" : p.get("coupon"))
				.put("orderNumber", number).put("status", "0").put("typeId", product.getString("id"))
				.put("productTitle", product.getString("name") + " " + duration.getString("name"))
				.put("time", time).put("price", duration.getString("price")).put("appraised", "false")
				.put("canceled", "false").put("nickname", p.getOrDefault("contact_name", ""))
				.put("phone", p.getOrDefault("contact_phone", "")).put("region", region)
				.put("district", community).put("address", p.getOrDefault("house", "")).put("serviceTime", time)
				.put("serviceName", product.getString("name") + " " + duration.getString("name"))
				.put("bringTub", tub ? "1" : "0").put("trafficSubsidy", subsidy ? "1" : "0")
				.put("couponAmount", coupon == null ? "0" : coupon.getString("value")).put("remarks", remarks)
				.put("totalPrice", String.valueOf(Math.round(total))).put("gender", p.getOrDefault("gender", ""))
				.put("payment", p.getOrDefault("payment", "")));
		return r.put("status", true).put("content", "预约成功").put("order_number", number);
	}

	private static boolean usable(JSONObject c, float amount, long now) throws JSONException {
		return !c.optBoolean("used") && c.getLong("startTime") * 1000 <= now && now <= c.getLong("endTime") * 1000
				&& Float.parseFloat(c.getString("minConsume")) <= amount;
	}

	/** Whether fewer than "masseurs" live orders cover the moment t (ms). */
	private static boolean free(long t) throws JSONException {
		int busy = 0;
		JSONArray orders = state.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			long start = o.getLong("start") * 1000;
			if (!"true".equals(o.getString("canceled")) && start <= t && t < start + o.getLong("minutes") * 60000) {
				busy++;
			}
		}
		return busy < state.getInt("masseurs");
	}

	/** The order's status brought up to date: 2 cancelled, 0 before, 4 during, 3 after service. */
	private static JSONObject status(JSONObject o, long now) throws JSONException {
		long start = o.getLong("start") * 1000;
		return o.put("status", "true".equals(o.getString("canceled")) ? "2"
				: now < start ? "0" : now < start + o.getLong("minutes") * 60000 ? "4" : "3");
	}

	/** The caller's order by number, with its status up to date, or null. */
	private static JSONObject order(String number, String phone, long now) throws JSONException {
		JSONArray orders = state.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (o.getString("orderNumber").equals(number) && o.getString("owner").equals(phone)) {
				return status(o, now);
			}
		}
		return null;
	}

	private static JSONObject product(String id) throws JSONException {
		JSONArray products = state.getJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			if (products.getJSONObject(i).getString("id").equals(id)) {
				return products.getJSONObject(i);
			}
		}
		return null;
	}

	/** Local midnight of the day "days" after the day of t, in ms. */
	private static long midnight(long t, int days) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTimeInMillis();
	}

	/** The server's clock: the wall clock, or state's "now" (ms) when a test sets one. */
	private static long now() {
		return state.optLong("now", new Date().getTime());
	}
}
