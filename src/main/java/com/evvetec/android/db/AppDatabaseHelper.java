package com.evvetec.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite helper for the "evvetec" database. Schema version 2 holds products, banners and user
 * info.
 */
public final class AppDatabaseHelper extends SQLiteOpenHelper {

	private static int version = 2;

	public AppDatabaseHelper(Context context) {
		super(context, "evvetec", null, version);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		String createSql = "create table ProductType (id integer primary key "
				+ "not null,categaryId text not null,name text not null,description text not null,zuliao text not null, price text" +
				")";
		db.execSQL(createSql);

		createSql = "create table banner (id integer primary key "
				+ "not null, imageUrl text not null,targetUrl text, md5 text not null, title text not null" +
				")";
		db.execSQL(createSql);

		createSql = "create table UserInfo (" +
				"id integer primary key autoincrement," +
				"phone text, " +
				"nickname text," +
				"acc blob , " +
				"city text, " +
				"community text, " +
				"house text, " +
				"geid text, " +
				"valid interger" +
				")";
		db.execSQL(createSql);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// version is static, so this changes the value that every later helper passes to the super
		// constructor.
		version = newVersion;
		

		// Any upgrade drops all three tables and recreates them; the user info rows are copied
		// aside first and back after. Each statement fails if its table does not exist.
		if (newVersion > oldVersion) {
			db.execSQL("CREATE TABLE UserInfoOld AS SELECT * FROM UserInfo");
			db.execSQL("DROP TABLE ProductType");
			db.execSQL("DROP TABLE banner");
			db.execSQL("DROP TABLE UserInfo");
			onCreate(db);
			db.execSQL("INSERT INTO UserInfo SELECT * FROM UserInfoOld");
			db.execSQL("DROP TABLE UserInfoOld");
		}
	}
}
