package com.evvetec.android.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.evvetec.android.db.AppDatabaseHelper;
import com.evvetec.android.obj.ContactInfo;
import com.evvetec.android.obj.Coupon;
import com.evvetec.android.obj.OrderHistory;
import com.evvetec.android.obj.PairInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Talks to the app's server: each call posts its form off the main thread, parses the JSON
 * answer and hands the result to every registered callback on the main thread. A failed request
 * hands over the "failed" shape named at each call.
 */
public final class ApiService {

	/** The server's address; the tests and the start point it at the port they started it on. */
	private static volatile String baseUrl = "http://127.0.0.1:8080";

	/** Iterating a copy-on-write list walks a copy, so callbacks may remove themselves. */
	private static final List<ApiCallback> callbacks = new CopyOnWriteArrayList<>();
	private static final AtomicInteger pending = new AtomicInteger();

	private interface Parse {
		Object from(JSONObject reply) throws Exception;
	}

	private interface Deliver {
		void to(ApiCallback callback, Object result, Exception e);
	}

	private ApiService() {
	}

	/** The server's address, for example "http://127.0.0.1:8080" (no slash at the end). */
	public static String serverUrl() {
		return baseUrl;
	}

	public static void setServerUrl(String url) {
		baseUrl = url;
	}

	public static void addCallback(ApiCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public static void removeCallback(ApiCallback callback) {
		callbacks.remove(callback);
	}

	/** Requests sent whose result is not yet posted to the main thread (tests wait on it). */
	public static int pending() {
		return pending.get();
	}

	/** onGetBanner(ids of the banners whose image was stored anew, null); failed: (empty list, e). */
	public static void requestBanners(final Context context) {
		send("/api/banners", new ArrayList<String>(), r -> storeBanners(context, r.getJSONArray("banners")),
				(c, o, e) -> c.onGetBanner(o, e));
	}

	/** onGetAllProductType(product ids, null), after storing table ProductType; failed: (null, e). */
	public static void requestProducts(final Context context) {
		send("/api/products", null, r -> storeProducts(context, r.getJSONArray("products")),
				(c, o, e) -> c.onGetAllProductType(o, e));
	}

	/** onGetNewApkVersion(Bundle new_version float, force_upgrade, apk_url, detail); failed: null. */
	public static void checkUpdate(Context context, String version) {
		send("/api/version", null, r -> {
			Bundle b = bundle(r);
			b.putFloat("new_version", (float) r.getDouble("new_version"));
			return b;
		}, (c, o, e) -> c.onGetNewApkVersion(o), "version", version);
	}

	/** onBoolResult(token still valid); failed: null. */
	public static void login(Context context, String phone, String token) {
		send("/api/user", null, r -> r.getInt("error_code") == 0, (c, o, e) -> c.onBoolResult(o),
				"phone", phone, "token", token);
	}

	/** onCheckAccessTokenValidity(token still valid); failed: false. */
	public static void requestUserInfo(Context context, String phone, String token) {
		send("/api/user", false, r -> r.getInt("error_code") == 0,
				(c, o, e) -> c.onCheckAccessTokenValidity(o), "phone", phone, "token", token);
	}

	/** onGetVerifyCode(Bundle status int (1 sent), content). */
	public static void sendVerifyCode(Context context, String phone) {
		send("/api/code", failed(), ApiService::bundle, (c, o, e) -> c.onGetVerifyCode(o), "phone", phone);
	}

	/** onCheckVerifyCode(Intent status boolean, access_token). */
	public static void verifyPhone(Context context, String phone, String code, String clientId) {
		send("/api/verify", new Intent(), r -> new Intent().putExtras(bundle(r)),
				(c, o, e) -> c.onCheckVerifyCode(o), "phone", phone, "code", code, "client_id", clientId);
	}

	/**
	 * onProductDetailLoaded(Intent is_zuliao, product_name, product_instruction, duration_ids,
	 * duration_names, prices); an unknown product or a failure gives an Intent without extras.
	 */
	public static void requestProductDetail(Context context, int productId) {
		send("/api/detail", new Intent(), r -> new Intent().putExtras(bundle(r)),
				(c, o, e) -> c.onProductDetailLoaded((Intent) o), "id", String.valueOf(productId));
	}

	/** onGetProductComment(List of PairInfo rating, text); failed: null. */
	public static void requestProductComments(Context context, int productId, int page) {
		send("/api/comments", null, r -> list(r.getJSONArray("comments"), PairInfo.class),
				(c, o, e) -> c.onGetProductComment(o), "id", String.valueOf(productId), "page", String.valueOf(page));
	}

	/** onGetCityList(Bundle name: list of city names). */
	public static void requestCities(Context context) {
		send("/api/cities", new Bundle(), ApiService::bundle, (c, o, e) -> c.onGetCityList(o));
	}

	/** onGetTimeInfo(Bundle with the keys ServiceTimeCallback reads). */
	public static void requestServiceTime(Context context) {
		send("/api/time", new Bundle(), ApiService::bundle, (c, o, e) -> c.onGetTimeInfo(o));
	}

	/** onGetAddressList(List of ContactInfo name, city, district); failed: null. */
	public static void searchAddress(Context context, String keyword, String city) {
		send("/api/address", null, r -> list(r.getJSONArray("list"), ContactInfo.class),
				(c, o, e) -> c.onGetAddressList(o), "keyword", keyword, "city", city);
	}

	/** onGetAvailableCoupons(List of Coupon usable for this amount); bad token or failed: null. */
	public static void requestUsableCoupons(Context context, String phone, String token, String amount) {
		send("/api/coupons", null, r -> list(r.optJSONArray("coupons"), Coupon.class),
				(c, o, e) -> c.onGetAvailableCoupons(o), "phone", phone, "token", token, "amount", amount);
	}

	/** onGetUserCoupons(List of Coupon); bad token or failed: null. */
	public static void requestCoupons(Context context, String phone, String token) {
		send("/api/coupons", null, r -> list(r.optJSONArray("coupons"), Coupon.class),
				(c, o, e) -> c.onGetUserCoupons(o), "phone", phone, "token", token);
	}

	/** onCouponExchanged(Boolean). */
	public static void exchangeCoupon(Context context, String phone, String token, String code) {
		send("/api/exchange", false, r -> r.optBoolean("status"), (c, o, e) -> c.onCouponExchanged(o),
				"phone", phone, "token", token, "code", code);
	}

	/** onOrderSubmited(Bundle status boolean, content, order_number). Hour "100" means at once. */
	public static void submitOrder(Context context, String contactName, String durationId, String phone,
			String contactPhone, String community, String houseNumber, String dayTimestamp, String hour,
			String minute, String token, String extraInfo, String count, String gender, String payment,
			String tub, String couponCode, String remarks) {
		send("/api/submit", failed(), ApiService::bundle, (c, o, e) -> c.onOrderSubmited(o),
				"contact_name", contactName, "duration_id", durationId, "phone", phone,
				"contact_phone", contactPhone, "community", community, "house", houseNumber,
				"day", dayTimestamp, "hour", hour, "minute", minute, "token", token, "extra", extraInfo,
				"count", count, "gender", gender, "payment", payment, "tub", tub, "coupon", couponCode,
				"remarks", remarks);
	}

	/**
	 * onOrderHistoryLoaded(List of OrderHistory, newest first); a bad token gives one entry with
	 * errorCode 1; failed: null.
	 */
	public static void loadOrderHistory(Context context, String phone, String token) {
		send("/api/orders", null, r -> {
			if (r.getInt("error_code") != 0) {
				OrderHistory h = new OrderHistory();
				h.errorCode = r.getInt("error_code");
				List<OrderHistory> l = new ArrayList<>();
				l.add(h);
				return l;
			}
			return list(r.getJSONArray("orders"), OrderHistory.class);
		}, (c, o, e) -> c.onOrderHistoryLoaded(o), "phone", phone, "token", token);
	}

	/** onOrderCancelled(Bundle succeed, error_code (1 bad token), content). */
	public static void cancelOrder(Context context, String phone, String token, String orderNumber) {
		send("/api/cancel", failed(), ApiService::bundle, (c, o, e) -> c.onOrderCancelled(o),
				"phone", phone, "token", token, "order", orderNumber);
	}

	/** onCommentSubmitted(Bundle succeed, error_code (1 bad token), content). */
	public static void submitComment(Context context, String phone, String accessToken, String orderNumber,
			String typeId, int rating, String comment) {
		send("/api/comment", failed(), ApiService::bundle, (c, o, e) -> c.onCommentSubmitted(o),
				"phone", phone, "token", accessToken, "order", orderNumber, "type", typeId,
				"rating", String.valueOf(rating), "comment", comment);
	}

	private static Bundle failed() {
		Bundle b = new Bundle();
		b.putString("content", "网络连接失败");
		return b;
	}

	private static void send(final String path, final Object failed, final Parse parse, final Deliver deliver,
			final String... form) {
		pending.incrementAndGet();
		new Thread(() -> {
			Object result;
			Exception error = null;
			try {
				result = parse.from(new JSONObject(new String(http(path, form), "UTF-8")));
			} catch (Exception e) {
				result = failed;
				error = e;
			}
			final Object r = result;
			final Exception x = error;
			new Handler(Looper.getMainLooper()).post(() -> {
				for (ApiCallback c : callbacks) {
					deliver.to(c, r, x);
				}
			});
			pending.decrementAndGet();
		}).start();
	}

	/** Posts the form (name, value, ...) to path, or GETs path when there is no form. */
	private static byte[] http(String path, String... form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : baseUrl + path)
				.openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(15000);
		if (path.startsWith("/api/")) {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i + 1 < form.length; i += 2) {
				body.append(body.length() > 0 ? "&" : "").append(form[i]).append('=')
						.append(URLEncoder.encode(form[i + 1] == null ? "" : form[i + 1], "UTF-8"));
			}
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
		}
		if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException(path + ": HTTP " + c.getResponseCode());
		}
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/** JSON booleans, ints, other numbers (as float), string arrays and strings. */
	private static Bundle bundle(JSONObject o) throws JSONException {
		Bundle b = new Bundle();
		for (Iterator<String> keys = o.keys(); keys.hasNext();) {
			String k = keys.next();
			Object v = o.get(k);
			if (v instanceof Boolean) {
				b.putBoolean(k, (Boolean) v);
			} else if (v instanceof Integer) {
				b.putInt(k, (Integer) v);
			} else if (v instanceof Number) {
				b.putFloat(k, ((Number) v).floatValue());
			} else if (v instanceof JSONArray) {
				ArrayList<String> l = new ArrayList<>();
				for (int i = 0; i < ((JSONArray) v).length(); i++) {
					l.add(((JSONArray) v).getString(i));
				}
				b.putStringArrayList(k, l);
			} else {
				b.putString(k, String.valueOf(v));
			}
		}
		return b;
	}

	/** One holder per JSON object; each public String field takes the member of its name. */
	private static <T> List<T> list(JSONArray a, Class<T> type) throws Exception {
		if (a == null) {
			return null;
		}
		List<T> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			T t = type.getDeclaredConstructor().newInstance();
			for (Field f : type.getFields()) {
				if (f.getType() == String.class && o.has(f.getName())) {
					f.set(t, o.getString(f.getName()));
				}
			}
			l.add(t);
		}
		return l;
	}

	private static synchronized List<String> storeBanners(Context context, JSONArray banners) throws Exception {
		List<String> fresh = new ArrayList<>();
		SQLiteDatabase db = new AppDatabaseHelper(context).getWritableDatabase();
		try {
			for (int i = 0; i < banners.length(); i++) {
				JSONObject b = banners.getJSONObject(i);
				String id = b.getString("id");
				String name = "banner_" + id + ".png";
				boolean external = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
				File file = external ? new File(Environment.getExternalStorageDirectory(), "data/examplestore/" + name)
						: context.getFileStreamPath(name);
				String oldMd5 = null;
				try (Cursor c = db.query("banner", new String[] { "md5" }, "id=?", new String[] { id }, null, null, null)) {
					if (c.moveToFirst()) {
						oldMd5 = c.getString(0);
					}
				}
				if (!b.getString("md5").equals(oldMd5) || !file.exists()) {
					byte[] image = http(b.getString("image"));
					file.getParentFile().mkdirs();
					try (OutputStream out = external ? new FileOutputStream(file)
							: context.openFileOutput(name, Context.MODE_PRIVATE)) {
						out.write(image);
					}
					fresh.add(id);
				}
			}
			db.beginTransaction();
			try {
				db.delete("banner", null, null);
				for (int i = 0; i < banners.length(); i++) {
					JSONObject b = banners.getJSONObject(i);
					ContentValues v = new ContentValues();
					v.put("id", b.getInt("id"));
					v.put("imageUrl", b.getString("image"));
					v.put("targetUrl", b.getString("target"));
					v.put("md5", b.getString("md5"));
					v.put("title", b.getString("title"));
					db.insertOrThrow("banner", null, v);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} finally {
			db.close();
		}
		return fresh;
	}

	private static synchronized List<String> storeProducts(Context context, JSONArray products) throws JSONException {
		List<String> ids = new ArrayList<>();
		SQLiteDatabase db = new AppDatabaseHelper(context).getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("ProductType", null, null);
			for (int i = 0; i < products.length(); i++) {
				JSONObject p = products.getJSONObject(i);
				ContentValues v = new ContentValues();
				v.put("id", p.getInt("id"));
				v.put("categaryId", p.getString("block"));
				v.put("name", p.getString("name"));
				v.put("description", p.getString("description"));
				v.put("zuliao", String.valueOf(p.getBoolean("zuliao")));
				v.put("price", p.getString("price"));
				db.insertOrThrow("ProductType", null, v);
				ids.add(p.getString("id"));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
		return ids;
	}
}
