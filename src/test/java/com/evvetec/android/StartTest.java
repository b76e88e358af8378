/*
 * Covers the launch path from LaunchSwitchActivity through GuidanceActivity or LoadingActivity
 * into MainActivity, then the main screen. That means its tabs, back-press exit, the upgrade offer
 * and download, the token check at start, the no-network dialogs, and the action bar's city and
 * phone items. Tests seed StubServer.state, the "AppInfo" preferences and the stored account. They
 * open screens through start(), which settles after opening, and read outcomes from the
 * started-activity queue, the latest dialog, toasts and StorageHelper.
 */
package com.evvetec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentTabHost;
import com.evvetec.android.helper.StorageHelper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import com.evvetec.android.activity.GuidanceActivity;
import com.evvetec.android.activity.LaunchSwitchActivity;
import com.evvetec.android.activity.LoadingActivity;
import com.evvetec.android.activity.MainActivity;
import com.evvetec.android.activity.SelectCityActivity;
import com.evvetec.android.activity.SelectServiceTimeActivity;
import com.evvetec.android.obj.UserAccount;
import com.evvetec.android.service.ApiService;
import com.evvetec.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** The start, the main screen and its action bar. */
public class StartTest extends AppTest {

	/**
	 * Phone stored by account() and mapped to every token it seeds.
	 */
	private static final String PHONE = "13800000000";

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static SharedPreferences prefs() {
		// Holds the guidance flag under key "1.0" and the version last declined under
		// "app_checked_version".
		return app().getSharedPreferences("AppInfo", Context.MODE_PRIVATE);
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		T a = open(type, intent).get();
		// Settling lets the requests the screen sends on creation finish before the test reads
		// anything.
		settle();
		return a;
	}

	private MainActivity main(int op) {
		// op 0 opens tab 0, 20 tab 1 and 50 tab 2, as the tab test checks.
		return start(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("op", op));
	}

	private static FragmentTabHost tabs(Activity a) {
		return (FragmentTabHost) a.findViewById(android.R.id.tabhost);
	}

	private static void assertMainWithFourTabs(Activity a) {
		assertTrue(a instanceof MainActivity);
		// text() joins the tab labels, each followed by a newline.
		assertEquals("首页\n预约\n我的\n更多\n", text(tabs(a).getTabWidget()));
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// Runs the main looper's queued tasks so the button's callbacks have taken effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores an account whose token the server knows until expires (ms). */
	private static void account(String token, long expires, boolean verified) throws Exception {
		UserAccount u = new UserAccount();
		u.phone = PHONE;
		u.accessToken = token;
		u.verified = verified;
		// The account and the server's token entry are written together, so the check at start
		// finds the token the server knows.
		StorageHelper.saveAccount(app(), u);
		StubServer.state.getJSONObject("tokens").put(token, new JSONObject().put("phone", PHONE).put("expires", expires));
	}

	@Test
	public void launcherOpensGuidanceOnceThenLoadingAndBothEndInMain() throws Exception {
		// First launch: no guidance flag yet, so the launcher opens guidance; page 3 is the last
		// of its four.
		start(LaunchSwitchActivity.class, null);
		Activity guide = next();
		assertTrue(guide instanceof GuidanceActivity);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guidanceVp);
		pager.setCurrentItem(3);
		settle();
		pager.findViewById(R.id.getInBtnTv).performClick();
		assertMainWithFourTabs(next());

		// The flag is now stored, so the launcher opens LoadingActivity, which starts main once
		// its loads finish.
		start(LaunchSwitchActivity.class, null);
		assertTrue(next() instanceof LoadingActivity);
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		assertMainWithFourTabs(next());
	}

	@Test
	public void guidanceDotsFollowThePageAndItsButtonStoresTheFlagAndOpensMainWithFirstInDialog() throws Exception {
		GuidanceActivity g = start(GuidanceActivity.class, null);
		ViewPager pager = (ViewPager) g.findViewById(R.id.guidanceVp);
		assertEquals(4, pager.getAdapter().getCount());
		int[] dots = { R.id.indicatorOneIv, R.id.indicatorTwoIv, R.id.indicatorThreeIv, R.id.indicatorFourIv };
		for (int page : new int[] { 1, 2, 3 }) {
			pager.setCurrentItem(page);
			for (int i = 0; i < 4; i++) {
				int res = shadowOf(((ImageView) g.findViewById(dots[i])).getDrawable()).getCreatedFromResId();
				// Only the dot for the selected page uses the current drawable; page 2 shows
				// banner_circle_current on the third dot.
				assertEquals(i == page ? R.drawable.banner_circle_current : R.drawable.banner_circle, res);
			}
		}
		settle();
		pager.findViewById(R.id.getInBtnTv).performClick();
		// The flag defaults to true, so false proves the button stored it.
		assertFalse(prefs().getBoolean("1.0", true));
		// On a first start both loads store into a database that does not exist yet; both succeed.
		Intent i = shadowOf(app()).peekNextStartedActivity();
		assertTrue(i.getBooleanExtra("loading_banner_succeed", false) && i.getBooleanExtra("loading_product_succeed", false));
		assertTrue(next() instanceof MainActivity);
		String shown = "";
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			shown += text(d.getWindow().getDecorView());
		}
		assertTrue(shown, shown.contains(app().getString(R.string.msg_first_in)));
	}

	@Test
	public void splashStoresBannersAndProductsThenOpensMain() {
		start(LoadingActivity.class, null);
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent i = shadowOf(app()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("loading_banner_succeed", false));
		assertTrue(i.getBooleanExtra("loading_product_succeed", false));
		// These counts come from StubServer's seeded data: 3 banners and 2 product types for key
		// "2".
		assertEquals(3, StorageHelper.getBanners(app()).size());
		assertEquals(2, StorageHelper.getProductTypes(app(), "2").size());
	}

	@Test
	public void mainSwitchesTabsWarnsBeforeLeavingAndOpensTheTabAPushAsksFor() throws Exception {
		MainActivity m = main(0);
		tabs(m).getTabWidget().getChildTabViewAt(3).performClick();
		settle();
		assertEquals(3, tabs(m).getCurrentTab());
		assertTrue(text(m.getWindow().getDecorView()).contains("我要做按摩师"));

		// The first back press only toasts; after 2.5 s that window has passed, so the second
		// toasts again (2 in all) and keeps the screen, and the quick third one finishes it.
		m.onBackPressed();
		assertEquals(app().getString(R.string.toast_press_back_to_exit), ShadowToast.getTextOfLatestToast());
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		m.onBackPressed();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(m.isFinishing());
		m.onBackPressed();
		assertTrue(m.isFinishing());

		assertEquals(1, tabs(main(20)).getCurrentTab());
		assertEquals(2, tabs(main(50)).getCurrentTab());
	}

	@Test
	public void upgradeLaterIsStoredAndAForcedUpgradesCancelClosesTheApp() throws Exception {
		main(0);
		AlertDialog d = dialog();
		assertEquals(app().getString(R.string.apk_upgrade), shadowOf(d).getTitle());
		assertEquals(StubServer.state.getJSONObject("version").getString("detail"), shadowOf(d).getMessage());
		// Declining stores the server's version 1.1 as checked, so the next start shows no new
		// dialog and the latest stays the same.
		click(d, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1.1f, prefs().getFloat("app_checked_version", 0), 0.001f);
		main(0);
		assertSame(d, dialog());

		// 1.2 is newer than the declined 1.1, so the offer returns; being forced, it can't be
		// cancelled and declining closes the screen.
		StubServer.state.getJSONObject("version").put("new_version", 1.2).put("force_upgrade", true);
		MainActivity m = main(0);
		assertNotSame(d, dialog());
		assertFalse(shadowOf(dialog()).isCancelable());
		click(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(m.isFinishing());
	}

	@SuppressWarnings("removal")
	@Test
	public void upgradeDownloadsTheApkAndInstallsItWhenDone() {
		// External storage is reported mounted so the download can be requested.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main(0);
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		android.database.Cursor c = dm.query(new DownloadManager.Query());
		c.moveToFirst();
		// The queued download points at the server's APK for version 1.1; its id is what the
		// completion broadcast carries.
		assertEquals(ApiService.serverUrl() + "/files/evvetec-1.1.apk",
				c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
		long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));

		// The receiver ends the process after starting the install: keep this JVM alive.
		int[] exit = { -1 };
		// Every permission is allowed except exit, whose status is recorded and then refused with
		// an exception that ends the broadcast's handling.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
					.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
			shadowOf(Looper.getMainLooper()).idle();
		} catch (RuntimeException expected) {
			// the exit refused above
		} finally {
			System.setSecurityManager(null);
		}
		// Status 0 proves the exit was asked for; the install intent was queued before it.
		assertEquals(0, exit[0]);
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void savedLoginsTokenIsCheckedAndItsVerifiedFlagFollows() throws Exception {
		// The server knows "known", so an unverified account becomes verified at start.
		account("known", Long.MAX_VALUE, false);
		main(0);
		assertTrue(StorageHelper.getAccount(app()).verified);

		account("known", Long.MAX_VALUE, true);
		// Once the server forgets the token, a verified account is marked unverified at start.
		StubServer.state.getJSONObject("tokens").remove("known");
		main(0);
		assertFalse(StorageHelper.getAccount(app()).verified);
	}

	@Test
	public void anExpiredTokenIsNotVerifiedAtStart() throws Exception {
		// Expired one second before the test runs, so the server rejects it.
		account("old", System.currentTimeMillis() - 1000, true);
		main(0);
		assertFalse(StorageHelper.getAccount(app()).verified);
	}

	@Test
	public void withoutNetworkTheSignUpRowShowsTheDialogThatOpensSettings() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the main screen opens the no-network dialog at start.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity m = main(0);
		AlertDialog home = dialog();
		assertEquals(app().getString(R.string.dialog_title_no_net), shadowOf(home).getTitle());
		home.dismiss();

		tabs(m).setCurrentTab(3);
		settle();
		ListView rows = (ListView) m.findViewById(R.id.mainListView);
		// The sign-up row shows a second such dialog; its positive button opens settings once, and
		// nothing else is started.
		shadowOf(rows).performItemClick(0);
		assertNotSame(home, dialog());
		assertEquals(app().getString(R.string.dialog_title_no_net), shadowOf(dialog()).getTitle());
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
		assertNull(shadowOf(app()).getNextStartedActivity());

		// The time picker shows it on the application context and closes.
		open(SelectServiceTimeActivity.class, null);
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
	}

	@Test
	public void cityItemOpensTheServersCitiesAndThePickIsStoredAndShown() throws Exception {
		account("known", Long.MAX_VALUE, true);
		MainActivity m = main(0);
		assertTrue(text(m.getWindow().getDecorView()).contains("成都"));
		shadowOf(m).clickMenuItem(R.id.action_locate);
		ShadowActivity.IntentForResult r = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(1, r.requestCode);
		// Robolectric does not run the requested screen, so it is started by hand with the intent
		// main asked for, request code 1.
		SelectCityActivity city = start(SelectCityActivity.class, r.intent);
		ListView list = (ListView) city.findViewById(R.id.cityLv);
		assertEquals("成都\n重庆\n绵阳\n", text(list));
		shadowOf(list).performItemClick(1);
		city.findViewById(R.id.saveBtnTv).performClick();
		// Saving stores the picked city in the account before the result goes back.
		assertEquals("重庆", StorageHelper.getAccount(app()).city);

		// Handing back the result makes main show the newly picked city.
		shadowOf(m).receiveResult(r.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		settle();
		assertTrue(text(m.getWindow().getDecorView()).contains("重庆"));
	}

	@Test
	public void phoneItemOpensTheHotlineDialogWhichDials() {
		MainActivity m = main(0);
		shadowOf(m).clickMenuItem(R.id.action_phone);
		assertEquals(app().getString(R.string.hotline_title), shadowOf(dialog()).getTitle());
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		Intent call = shadowOf(app()).getNextStartedActivity();
		// The positive button dials directly with ACTION_CALL on a tel: URI.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel", call.getData().getScheme());
	}

	@Test
	public void upgradeIsNotOfferedWhenTheServersVersionIsNotNewerThanTheApp() throws Exception {
		// Although 1.0 is above the checked 0.5, it is not newer than the app itself, so no dialog
		// appears.
		prefs().edit().putFloat("app_checked_version", 0.5f).commit();
		StubServer.state.getJSONObject("version").put("new_version", 1.0);
		main(0);
		assertNull(dialog());
	}
}
