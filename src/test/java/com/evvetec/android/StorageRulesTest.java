/*
 * Checks the app's local storage and small helper rules against a Robolectric application context.
 * The tests cover the SQLite helper's creation and upgrade, saving and loading the single account
 * row, the mobile-number check, products and banners stored after ApiService requests, DualState's
 * choice between saved and default values, and the format of random codes.
 */
package com.evvetec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.evvetec.android.helper.StorageHelper;

import com.evvetec.android.db.AppDatabaseHelper;
import com.evvetec.android.helper.DualState;
import com.evvetec.android.helper.RandomCodeGenerator;
import com.evvetec.android.obj.AddressInfo;
import com.evvetec.android.obj.DetailInfo;
import com.evvetec.android.obj.UserAccount;
import com.evvetec.android.service.ApiService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Local storage and the small rules the app rests on (the storage helper, DualState, codes). */
public class StorageRulesTest extends AppTest {

	/**
	 * One Robolectric application context, handed to every helper and database call in these
	 * tests.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void databaseIsCreatedOnFirstUseAndAnUpgradeRecreatesItsTablesKeepingTheAccount() {
		SQLiteDatabase db = new AppDatabaseHelper(context).getWritableDatabase();
		db.execSQL("insert into UserInfo (phone) values ('13800000001')");
		// This insert names no columns, so it only succeeds if banner has exactly five columns.
		db.execSQL("insert into banner values (1, 'a', 'b', 'c', 'd')");
		// onUpgrade is called directly on the same open handle, so the counts below read the
		// upgraded tables.
		new AppDatabaseHelper(context).onUpgrade(db, 1, 2);
		for (String table : new String[] { "ProductType", "banner", "UserInfo" }) {
			try (Cursor c = db.rawQuery("select count(*) from " + table, null)) {
				c.moveToFirst();
				// UserInfo must keep its one row while the other tables come back empty;
				// ProductType got no insert, so its count of 0 only proves the table exists after
				// the upgrade.
				assertEquals(table, table.equals("UserInfo") ? 1 : 0, c.getInt(0));
			}
		}
		assertEquals("13800000001", StorageHelper.getAccount(context).phone);
	}

	@Test
	public void accountIsStoredInOneRowWithEveryField() {
		// Before any save, the account reads back as null.
		assertNull(StorageHelper.getAccount(context));
		UserAccount account = new UserAccount();
		account.phone = "13800000001";
		account.nickname = "小王";
		account.accessToken = "t1";
		account.verified = true;
		account.city = "重庆";
		account.community = "解放碑花园";
		account.houseNumber = "1-2";
		StorageHelper.saveAccount(context, account);
		account.nickname = "老王";
		// A second save with a changed nickname must replace the row rather than add one; the
		// count query below checks that only one row remains.
		StorageHelper.saveAccount(context, account);
		UserAccount stored = StorageHelper.getAccount(context);
		// The fields are joined into one string so a single assertion covers all seven; the
		// boolean prints as "true".
		assertEquals("13800000001 老王 t1 true 重庆 解放碑花园 1-2", stored.phone + " " + stored.nickname + " "
				+ stored.accessToken + " " + stored.verified + " " + stored.city + " " + stored.community + " "
				+ stored.houseNumber);
		try (Cursor c = new AppDatabaseHelper(context).getReadableDatabase().rawQuery("select count(*) from UserInfo", null)) {
			c.moveToFirst();
			assertEquals(1, c.getInt(0));
		}
	}

	@Test
	public void phoneCheckTakesElevenDigitsStartingWithOne() {
		assertTrue(StorageHelper.isMobileNumber("13800000001"));
		// The rejected cases are ten digits, twelve digits, a leading 2, a trailing letter and
		// null.
		assertFalse(StorageHelper.isMobileNumber("1380000000"));
		assertFalse(StorageHelper.isMobileNumber("138000000012"));
		assertFalse(StorageHelper.isMobileNumber("23800000001"));
		assertFalse(StorageHelper.isMobileNumber("1380000000a"));
		assertFalse(StorageHelper.isMobileNumber(null));
	}

	@Test
	public void storedProductsAndBannersComeBackPerBlockAndInIdOrder() {
		ApiService.requestProducts(context);
		ApiService.requestBanners(context);
		// Both requests must have stored their results by this point, because the reads below go
		// straight to storage.
		settle();
		List<DetailInfo> massage = StorageHelper.getProductTypes(context, "2");
		assertEquals(2, massage.size());
		DetailInfo thai = massage.get(0);
		assertEquals("4 泰式按摩 全身拉伸，放松肌肉 158", thai.title + " " + thai.description + " " + thai.price + " " + thai.remark);
		assertEquals(3, StorageHelper.getProductTypes(context, "1").size());
		// A block with no products gives an empty list rather than null.
		assertEquals(0, StorageHelper.getProductTypes(context, "4").size());
		List<AddressInfo> banners = StorageHelper.getBanners(context);
		assertEquals("1", banners.get(0).province);
		assertTrue(banners.get(0).district.endsWith("/offer"));
		assertEquals("3", banners.get(2).province);
	}

	@Test
	public void dualStateKeepsSavedSwappedAndDefaultValues() {
		DualState state = new DualState();
		state.setDefaultValues(1, 2);
		state.setSwapped(true);
		assertEquals(1, state.getValueA());
		state.setSavedValues(3, 7);
		// With swap on, valueA now gives the saved second value, 7, where it gave the default 1
		// before any values were saved.
		assertEquals(7, state.getValueA());
		assertEquals(3, state.getFirst());
		state.setSavedValues(Integer.MIN_VALUE, 9);
		assertEquals(9, state.getValueA());
		state.setSwapped(false);
		// With swap off, valueA is expected to be 1, the default, and not the saved first value,
		// which is Integer.MIN_VALUE.
		assertEquals(1, state.getValueA());
		assertEquals(9, state.getSecond());
		state.setDefaultValues(5, Integer.MIN_VALUE);
		state.setSwapped(true);
		assertEquals(5, state.getValueA());
		// valueB is still 2 after defaults of (5, MIN_VALUE), so a MIN_VALUE default leaves the
		// earlier default in place.
		assertEquals(2, state.getValueB());
	}

	@Test
	public void codeHasTheAskedLengthFromLowercaseLettersAndDigits() {
		// Only one sample of each length is drawn, so this checks the length and alphabet, not the
		// randomness.
		assertTrue(RandomCodeGenerator.generateCode(5).matches("[0-9a-z]{5}"));
		assertTrue(RandomCodeGenerator.generateCode(12).matches("[0-9a-z]{12}"));
	}
}
