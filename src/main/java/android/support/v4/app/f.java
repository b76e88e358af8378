package android.support.v4.app;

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
public class f {

	/** Whether a network is connected. */
	public static boolean f(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Whether this is an 11-digit mobile number starting with 1. */
	public static boolean e(String phone) {
		return phone != null && phone.matches("1[0-9]{10}");
	}

	/** The stored account, or null when none is stored. */
	public static UserAccount b(Context context) {
		AppDatabaseHelper helper = new AppDatabaseHelper(context);
		try {
			Cursor c = helper.getReadableDatabase().rawQuery(
					"select phone, nickname, acc, city, community, house, valid from UserInfo order by id limit 1", null);
			try {
				if (!c.moveToFirst()) {
					return null;
				}
				UserAccount account = new UserAccount();
				account.phone = c.getString(0);
				account.nickname = c.getString(1);
				account.accessToken = c.getString(2);
				account.city = c.getString(3);
				account.community = c.getString(4);
				account.houseNumber = c.getString(5);
				account.verified = c.getInt(6) != 0;
				return account;
			} finally {
				c.close();
			}
		} finally {
			helper.close();
		}
	}

	/** Stores the account in the one UserInfo row; the row's geid stays as it is. */
	public static void a(Context context, UserAccount account) {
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
	public static String c(Context context) {
		AppDatabaseHelper helper = new AppDatabaseHelper(context);
		try {
			Cursor c = helper.getReadableDatabase().rawQuery(
					"select geid from UserInfo order by id limit 1", null);
			try {
				return c.moveToFirst() ? c.getString(0) : null;
			} finally {
				c.close();
			}
		} finally {
			helper.close();
		}
	}

	/**
	 * The stored product types of one block ("1" pedicure, "2" massage, "3" lady, "4" VIP), placed
	 * crosswise: title = id, description = name, price = description, remark = price.
	 */
	public static ArrayList a(Context context, String categoryId) {
		ArrayList list = new ArrayList();
		AppDatabaseHelper helper = new AppDatabaseHelper(context);
		try {
			Cursor c = helper.getReadableDatabase().rawQuery(
					"select id, name, description, price from ProductType where categaryId = ? order by id",
					new String[] { categoryId });
			try {
				while (c.moveToNext()) {
					DetailInfo info = new DetailInfo();
					info.title = c.getString(0);
					info.description = c.getString(1);
					info.price = c.getString(2);
					info.remark = c.getString(3);
					list.add(info);
				}
			} finally {
				c.close();
			}
		} finally {
			helper.close();
		}
		return list;
	}

	/** The stored banners in id order: province = id, district = target url, detail = title. */
	public static List a(Context context) {
		List list = new ArrayList();
		AppDatabaseHelper helper = new AppDatabaseHelper(context);
		try {
			Cursor c = helper.getReadableDatabase().rawQuery(
					"select id, targetUrl, title from banner order by id", null);
			try {
				while (c.moveToNext()) {
					AddressInfo info = new AddressInfo();
					info.province = c.getString(0);
					info.district = c.getString(1);
					info.detail = c.getString(2);
					list.add(info);
				}
			} finally {
				c.close();
			}
		} finally {
			helper.close();
		}
		return list;
	}
}
