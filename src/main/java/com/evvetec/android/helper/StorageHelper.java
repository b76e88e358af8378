package com.evvetec.android.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvetec.android.db.AppDatabaseHelper;
import com.evvetec.android.obj.AddressInfo;
import com.evvetec.android.obj.DetailInfo;
import com.evvetec.android.obj.UserAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local storage and checks, over AppDatabaseHelper's tables. UserInfo holds one row.
 */
public class StorageHelper {

	/** Whether a network is connected. */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Whether this is an 11-digit mobile number starting with 1. */
	public static boolean isMobileNumber(String phone) {
		return phone != null && phone.matches("1[0-9]{10}");
	}

	/** The stored account, or null when none is stored. */
	public static UserAccount getAccount(Context context) {
		List<String[]> rows = rows(context,
				"select phone, nickname, acc, city, community, house, valid from UserInfo order by id limit 1");
		if (rows.isEmpty()) {
			return null;
		}
		String[] row = rows.get(0);
		UserAccount account = new UserAccount();
		account.phone = row[0];
		account.nickname = row[1];
		account.accessToken = row[2];
		account.city = row[3];
		account.community = row[4];
		account.houseNumber = row[5];
		account.verified = "1".equals(row[6]);
		return account;
	}

	/** Stores the account in the one UserInfo row; the row's geid stays as it is. */
	public static void saveAccount(Context context, UserAccount account) {
		ContentValues values = new ContentValues();
		values.put("phone", account.phone);
		values.put("nickname", account.nickname);
		values.put("acc", account.accessToken);
		values.put("city", account.city);
		values.put("community", account.community);
		values.put("house", account.houseNumber);
		values.put("valid", account.verified ? 1 : 0);
		AppDatabaseHelper helper = new AppDatabaseHelper(context);
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			if (db.update("UserInfo", values, null, null) == 0) {
				db.insert("UserInfo", null, values);
			}
		} finally {
			helper.close();
		}
	}

	/** The push client id kept in the UserInfo row, or null. */
	public static String getPushClientId(Context context) {
		List<String[]> rows = rows(context, "select geid from UserInfo order by id limit 1");
		return rows.isEmpty() ? null : rows.get(0)[0];
	}

	/**
	 * The stored product types of one block ("1" pedicure, "2" massage, "3" lady, "4" VIP), placed
	 * crosswise: title = id, description = name, price = description, remark = price.
	 */
	public static ArrayList getProductTypes(Context context, String categoryId) {
		ArrayList list = new ArrayList();
		for (String[] row : rows(context,
				"select id, name, description, price from ProductType where categaryId = ? order by id", categoryId)) {
			DetailInfo info = new DetailInfo();
			info.title = row[0];
			info.description = row[1];
			info.price = row[2];
			info.remark = row[3];
			list.add(info);
		}
		return list;
	}

	/** The stored banners in id order: province = id, district = target url, detail = title. */
	public static List getBanners(Context context) {
		List list = new ArrayList();
		for (String[] row : rows(context, "select id, targetUrl, title from banner order by id")) {
			AddressInfo info = new AddressInfo();
			info.province = row[0];
			info.district = row[1];
			info.detail = row[2];
			list.add(info);
		}
		return list;
	}

	/** The rows the query gives, each as its columns' text. */
	private static List<String[]> rows(Context context, String sql, String... args) {
		AppDatabaseHelper helper = new AppDatabaseHelper(context);
		try (Cursor c = helper.getReadableDatabase().rawQuery(sql, args)) {
			List<String[]> rows = new ArrayList<>();
			while (c.moveToNext()) {
				String[] row = new String[c.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					row[i] = c.getString(i);
				}
				rows.add(row);
			}
			return rows;
		} finally {
			helper.close();
		}
	}
}
