/*
 * Drives the booking screens end to end against the stub server: the booking form, the service
 * time picker, the address and contact pickers, order confirmation with coupons and the result
 * screen. Each test seeds the server's shared JSON state, an account in storage and the order held
 * by the application, then opens a screen and clicks through it. When a screen starts another one,
 * the test opens the started activity with next() and later hands the picker's result back by hand
 * with back(), as Android would. Checks read the widgets, warning dialogs, toasts, the current
 * order and the orders the server recorded.
 */
package com.evvetec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import com.evvetec.android.helper.StorageHelper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvetec.android.activity.BookActivity;
import com.evvetec.android.activity.BookResultActivity;
import com.evvetec.android.activity.ConfirmOrderInfoActivity;
import com.evvetec.android.activity.MainActivity;
import com.evvetec.android.activity.SelectPhoneNumActivity;
import com.evvetec.android.activity.SelectServiceTimeActivity;
import com.evvetec.android.obj.BookingOrder;
import com.evvetec.android.obj.UserAccount;
import com.evvetec.android.service.ApiService;
import com.evvetec.stub.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Booking form, time, address, confirmation, result, contact screen. */
public class BookingTest extends AppTest {

	/**
	 * ME is the phone of the stored account and the owner of the server token TOKEN; FRIEND is a
	 * well-formed number used when booking for someone else.
	 */
	private static final String ME = "13800000001", FRIEND = "13912345678", TOKEN = "tok1";

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/** The given time on 2030-06-10, local, in ms. */
	private static long day(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// clear() resets every calendar field first, so seconds and milliseconds are zero and two
		// calls with the same hour and minute give the same value; day(0, 0) is the start of that
		// day.
		c.clear();
		c.set(2030, Calendar.JUNE, 10, hour, minute);
		return c.getTimeInMillis();
	}

	/** Server clock at that time of the day; a valid token and three coupons for ME. */
	private static void server(int hour, int minute) throws Exception {
		// The server's "now" sets what the screens treat as the current time, which decides which
		// slots are past and whether the ASAP option shows; day(12, 0) puts it at noon.
		StubServer.state.put("now", day(hour, minute));
		// The token stays valid 30 days from the start of the day; a test can end it early by
		// setting "expires" back to day(0, 0).
		StubServer.state.getJSONObject("tokens").put(TOKEN,
				new JSONObject().put("phone", ME).put("expires", day(0, 0) + 86400000L * 30));
		// Three coupons: 20 with no minimum, 50 needing a total of at least 200, and 300 with no
		// minimum, which is larger than a single 98 order.
		StubServer.state.getJSONObject("owned").put(ME, new JSONArray().put(coupon("新用户券", "20", "0", "C20"))
				.put(coupon("满减券", "50", "200", "C50")).put(coupon("大额券", "300", "0", "C300")));
	}

	private static JSONObject coupon(String title, String value, String min, String code) throws Exception {
		// Start and end times go to the server in seconds as strings, which is why day() is
		// divided by 1000; the coupon runs for 30 days from the start of the day.
		return new JSONObject().put("title", title).put("value", value).put("minConsume", min).put("code", code)
				.put("startTime", String.valueOf(day(0, 0) / 1000)).put("endTime", String.valueOf(day(0, 0) / 1000 + 86400 * 30));
	}

	private static void account() {
		// A verified account with name, city and address, so the booking form can fill itself when
		// booking for oneself.
		UserAccount a = new UserAccount();
		a.phone = ME;
		a.nickname = "张三";
		a.accessToken = TOKEN;
		a.verified = true;
		a.city = "成都";
		a.community = "锦江苑";
		a.houseNumber = "2-202";
		StorageHelper.saveAccount(ctx(), a);
	}

	/** The order in progress as the product screen and verification leave it. */
	private static BookingOrder product(boolean tub, int count) {
		// Stored with setCurrentOrder so that any screen opened afterwards reads this order from
		// the application.
		BookingOrder o = new BookingOrder();
		o.productSummary = "玫瑰足浴 60分钟";
		o.price = "98";
		o.durationId = "11";
		o.bringTub = tub;
		o.count = count;
		o.userPhone = ME;
		o.accessToken = TOKEN;
		((MyApp) ctx()).setCurrentOrder(o);
		return o;
	}

	/** The order in progress as the booking form leaves it, for 14:00 or 21:00 (subsidy). */
	private static void filled(boolean tub, int count, boolean late, String extra) {
		// Builds on product(), which also stores the order in the application, so the confirmation
		// screen finds every field the form would have set.
		BookingOrder o = product(tub, count);
		o.contactName = "张三";
		o.contactPhone = ME;
		o.community = "锦江苑";
		o.houseNumber = "2-202";
		o.orderDay = "06-10";
		o.dayOfWeek = "今天";
		o.dayTimestamp = String.valueOf(day(0, 0) / 1000);
		// Late orders are at 21:00 and carry a traffic subsidy of 30; the 14:00 ones carry none,
		// matching what the time screen shows for those slots.
		o.orderHour = late ? "21" : "14";
		o.orderMinute = "00";
		o.trafficSubsidy = late ? 30 : 0;
		// "1" is the value the form records after the female button is chosen, as the first test
		// asserts.
		o.masseurGender = "1";
		o.city = "成都";
		o.extraInfo = extra;
	}

	private static String s(int id) {
		return ctx().getString(id);
	}

	private static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String warning(Activity a, int id) {
		return warning(() -> click(a, id));
	}

	/** Runs the action and returns the message of the warning dialog this opened. */
	private static String warning(Runnable action) {
		// The dialog seen before the action is kept so that an older dialog's message is never
		// mistaken for a new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Fails if the action opened no new dialog.
		assertNotSame(before, d);
		return String.valueOf(shadowOf(d).getMessage());
	}

	/**
	 * Only the position is used by the screens' listeners, so a null view is passed.
	 */
	private static void tap(Activity a, int gridId, int position) {
		((AdapterView<?>) a.findViewById(gridId)).performItemClick(null, position, position);
	}

	/** Position of the time slot in the time grid. */
	private static int slot(Activity t, String time) {
		// Slot positions are looked up by label rather than counted, because the grid's layout
		// depends on the day and the server's clock.
		GridView g = t.findViewById(R.id.timeGv);
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			// A fresh row view is built for each position just to read its label.
			TextView v = g.getAdapter().getView(i, null, g).findViewById(R.id.serviceTimeText);
			if (time.equals(v.getText().toString())) {
				return i;
			}
		}
		// The missing label is carried in the error so a failing test names the slot it wanted.
		throw new AssertionError(time);
	}

	private static Activity open(Activity from, int id) {
		// The click makes the app start the next screen; next() then opens it and lets pending
		// requests finish.
		click(from, id);
		return next();
	}

	/** Hands the picker's result back to the screen that asked for it, as Android would. */
	private static void back(Activity caller, Activity picker) {
		// The picker must have called finish() by now, or no result is ready to hand back.
		assertTrue(picker.isFinishing());
		// The picker's own starting intent tells Robolectric which request of the caller is being
		// answered, so the caller's onActivityResult sees the right request code.
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	private static void pickTime(Activity book, String time) {
		// Opens the time screen from the booking form, chooses the slot with that label and
		// returns it to the form.
		Activity t = open(book, R.id.selectTimeTxt);
		tap(t, R.id.timeGv, slot(t, time));
		click(t, R.id.confirmBtnTv);
		back(book, t);
	}

	/** A provider that answers every query with the one row. */
	private static ContentProvider rows(final String[] columns, final Object... row) {
		// Every query, whatever URI, projection or selection, gets a new cursor holding the same
		// single row, so one provider serves both the contact lookup and its phone lookup.
		return new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(columns);
				c.addRow(row);
				return c;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		};
	}

	private static Activity book() {
		// A null intent: the form takes everything from the stored account and the application's
		// current order.
		return open(BookActivity.class, null).get();
	}

	private static String started() {
		// Reads the next activity the application was asked to start; Robolectric removes it from
		// the queue, so each call sees the next one.
		return shadowOf((android.app.Application) ctx()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void bookingFormForSelfOrFriendFillsTheOrder() throws Exception {
		server(12, 0);
		account();
		product(false, 1);
		Activity b = book();
		EditText phone = b.findViewById(R.id.bookPhoneNumTxt);
		View picker = b.findViewById(R.id.pickContactIv);
		assertEquals("张三", shown(b, R.id.nicknameTxt));
		assertEquals(ME, phone.getText().toString());
		// When booking for oneself the phone is the account's own and cannot be edited, and the
		// contact picker is hidden.
		assertFalse(phone.isEnabled());
		assertEquals(View.GONE, picker.getVisibility());
		assertEquals("锦江苑, 2-202", shown(b, R.id.selectAddressTxt));
		type(b, R.id.nicknameTxt, "张先生");

		click(b, R.id.bookForFriendRbtn);
		// Switching to a friend empties name, phone and address together.
		assertEquals("", shown(b, R.id.nicknameTxt) + phone.getText() + shown(b, R.id.selectAddressTxt));
		assertTrue(phone.isEnabled());
		assertEquals(View.VISIBLE, picker.getVisibility());
		picker.performClick();
		// The contact button starts a pick intent; only the request is checked here, the contact
		// screen test covers the answer.
		assertEquals(Intent.ACTION_PICK, shadowOf(b).getNextStartedActivity().getAction());
		type(b, R.id.nicknameTxt, "李四");
		type(b, R.id.bookPhoneNumTxt, FRIEND);
		// Switching back restores the edited own name 张先生 and the own phone, and the friend's
		// entries are kept separately for the next switch.
		click(b, R.id.bookForSelfRbtn);
		assertEquals("张先生" + ME, shown(b, R.id.nicknameTxt) + phone.getText());
		click(b, R.id.bookForFriendRbtn);
		assertEquals("李四" + FRIEND, shown(b, R.id.nicknameTxt) + phone.getText());
		click(b, R.id.bookForSelfRbtn);

		click(b, R.id.femaleRbtn);
		type(b, R.id.extraInfoEt, "轻一点");
		pickTime(b, "14:00");
		click(b, R.id.bookForFriendRbtn);
		// The time is kept per recipient, so choosing 21:00 for the friend leaves the own 14:00 in
		// place.
		pickTime(b, "21:00"); // the friend's time has the traffic subsidy, the own one not
		click(b, R.id.bookForSelfRbtn);
		click(b, R.id.confirmBtnTv);
		assertEquals(ConfirmOrderInfoActivity.class.getName(), started());
		BookingOrder o = ((MyApp) ctx()).getCurrentOrder();
		// The order ends with the own entries, female masseur "1", hour 14:00 and subsidy 0,
		// proving the friend's 21:00 did not leak.
		assertEquals("张先生 " + ME + " 锦江苑 2-202 14:00 1 轻一点 成都 0 玫瑰足浴 60分钟",
				o.contactName + " " + o.contactPhone + " " + o.community + " " + o.houseNumber + " " + o.orderHour
						+ ":" + o.orderMinute + " " + o.masseurGender + " " + o.extraInfo + " " + o.city + " "
						+ o.trafficSubsidy + " " + o.productSummary);
		// Submitting the own booking also writes the edited name back to the stored account.
		assertEquals("张先生", StorageHelper.getAccount(ctx()).nickname);
	}

	@Test
	public void serviceTimeDisablesPastAndBusySlotsAndReturnsTheChoice() throws Exception {
		server(12, 0);
		// An existing order from 15:00 lasting 60 minutes keeps 15:30 from being offered; the
		// server reads the start in seconds.
		StubServer.state.getJSONArray("orders")
				.put(new JSONObject().put("start", day(15, 0) / 1000).put("minutes", 60).put("canceled", "false"));
		account();
		product(false, 1);
		Activity b = book();
		Activity t = open(b, R.id.selectTimeTxt);
		// Four days are offered to choose from.
		assertEquals(4, ((GridView) t.findViewById(R.id.dayGv)).getAdapter().getCount());
		android.widget.ListAdapter slots = ((GridView) t.findViewById(R.id.timeGv)).getAdapter();
		// At noon, 12:30 is too soon and is disabled while 13:00 is open.
		assertFalse(slots.isEnabled(slot(t, "12:30"))); // within the lead time
		assertTrue(slots.isEnabled(slot(t, "13:00")));
		assertFalse(slots.isEnabled(slot(t, "15:30"))); // booked
		assertTrue(slots.isEnabled(slot(t, "16:00")));
		assertEquals(View.VISIBLE, t.findViewById(R.id.asapRbtn).getVisibility());
		View subsidy = t.findViewById(R.id.extraSubsidyTv);
		// The subsidy note follows the chosen slot: shown for 21:00, hidden again for 20:30.
		tap(t, R.id.timeGv, slot(t, "21:00"));
		assertEquals(View.VISIBLE, subsidy.getVisibility());
		tap(t, R.id.timeGv, slot(t, "20:30"));
		assertEquals(View.GONE, subsidy.getVisibility());
		tap(t, R.id.timeGv, slot(t, "21:30"));
		click(t, R.id.confirmBtnTv);
		back(b, t);
		// The form shows the chosen day, its label and the time, here 06-10(今天)21:30.
		assertEquals("06-10(今天)21:30", shown(b, R.id.selectTimeTxt));
		click(b, R.id.confirmBtnTv);
		BookingOrder o = ((MyApp) ctx()).getCurrentOrder();
		// The order gets the day's start in seconds, the hour and minute, and a subsidy of 30 for
		// the late slot.
		assertEquals(day(0, 0) / 1000 + " 21:30 30", o.dayTimestamp + " " + o.orderHour + ":" + o.orderMinute + " " + o.trafficSubsidy);
	}

	@Test
	public void asapOnlyTodayInServiceHoursWithSubsidyFromHalfPastEight() throws Exception {
		// 20:45 is inside service hours, so ASAP is offered today and, being after half past
		// eight, carries the subsidy.
		server(20, 45);
		// Opened on its own with no account or order, since the time screen only needs the server
		// clock.
		Activity t = open(SelectServiceTimeActivity.class, null).get();
		settle();
		View asap = t.findViewById(R.id.asapRbtn);
		assertEquals(View.VISIBLE, asap.getVisibility());
		asap.performClick();
		assertEquals(View.VISIBLE, t.findViewById(R.id.extraSubsidyTv).getVisibility());
		// Choosing the second day hides ASAP and clears the ASAP choice, so confirming without a
		// new choice only shows a toast and the screen stays open.
		tap(t, R.id.dayGv, 1);
		assertEquals(View.GONE, asap.getVisibility());
		click(t, R.id.confirmBtnTv); // the day tap cleared the choice
		assertEquals("请选择预约日期和时间", ShadowToast.getTextOfLatestToast());
		assertFalse(t.isFinishing());
		tap(t, R.id.dayGv, 0);
		asap.performClick();
		click(t, R.id.confirmBtnTv);
		Intent r = shadowOf(t).getResultIntent();
		// For ASAP the screen returns the hour extra as "100" with the subsidy 30.
		assertEquals("100 30", r.getStringExtra("order_hour") + " " + r.getIntExtra("subsidy_of_traffic", 0));

		// At 22:30 service hours are over, so ASAP is hidden even today.
		server(22, 30);
		t = open(SelectServiceTimeActivity.class, null).get();
		settle();
		assertEquals(View.GONE, t.findViewById(R.id.asapRbtn).getVisibility());
	}

	@Test
	public void bookingChecksRunInOrder() throws Exception {
		server(12, 0);
		account();
		product(false, 1);
		Activity b = book();
		// Booking for a friend starts with empty fields, so each check can be met one at a time.
		click(b, R.id.bookForFriendRbtn);
		assertEquals(s(R.string.msg_input_contacts), warning(b, R.id.confirmBtnTv));
		// A phone without a name is still reported as missing contacts; the name is checked
		// together with the phone before the phone's form.
		type(b, R.id.bookPhoneNumTxt, "1391234");
		assertEquals(s(R.string.msg_input_contacts), warning(b, R.id.confirmBtnTv));
		type(b, R.id.nicknameTxt, "李四");
		// With both present, the seven-digit number fails the phone check.
		assertEquals(s(R.string.msg_input_correct_phone_number), warning(b, R.id.confirmBtnTv));
		type(b, R.id.bookPhoneNumTxt, FRIEND);
		assertEquals(s(R.string.msg_select_time), warning(b, R.id.confirmBtnTv));
		pickTime(b, "14:00");
		// The friend has no saved address, so the address check comes last before the form is
		// accepted.
		assertEquals(s(R.string.msg_input_address), warning(b, R.id.confirmBtnTv));
		Activity a = open(b, R.id.selectAddressTxt);
		type(a, R.id.communityEt, "锦城花园");
		type(a, R.id.houseNumberEt, "1-101");
		click(a, R.id.saveBtnTv);
		back(b, a);
		click(b, R.id.confirmBtnTv);
		assertEquals(ConfirmOrderInfoActivity.class.getName(), started());
		assertEquals(FRIEND + " 锦城花园", ((MyApp) ctx()).getCurrentOrder().contactPhone + " "
				+ ((MyApp) ctx()).getCurrentOrder().community);
		// Unlike booking for oneself, a friend's name is not written to the stored account.
		assertEquals("张三", StorageHelper.getAccount(ctx()).nickname); // booking for a friend leaves the account's name
	}

	@Test
	public void serviceAddressSuggestsAndSavesOnTheAccount() throws Exception {
		account();
		product(false, 1);
		Activity b = book();
		Activity a = open(b, R.id.selectAddressTxt);
		// The address screen starts from the account's community and house number.
		assertEquals("锦江苑 2-202", shown(a, R.id.communityEt) + " " + shown(a, R.id.houseNumberEt));
		type(a, R.id.communityEt, "");
		assertEquals(s(R.string.msg_input_community), warning(a, R.id.saveBtnTv));
		AdapterView<?> list = a.findViewById(R.id.communityLv);
		String url = ApiService.serverUrl();
		// Port 1 on loopback refuses the connection, so the suggestion request fails and the list
		// stays hidden.
		ApiService.setServerUrl("http://127.0.0.1:1"); // the search fails
		type(a, R.id.communityEt, "花园");
		settle();
		assertEquals(View.GONE, list.getVisibility());
		ApiService.setServerUrl(url);
		// The same text is typed again after the URL is restored so that a new search is sent.
		type(a, R.id.communityEt, "花园");
		settle();
		assertEquals(View.VISIBLE, list.getVisibility());
		// Only communities in the account's city 成都 are suggested.
		assertEquals(3, list.getAdapter().getCount()); // those of 成都 alone
		// Tapping a suggestion fills the community field and hides the list.
		tap(a, R.id.communityLv, 1);
		assertEquals("春熙花园", shown(a, R.id.communityEt));
		assertEquals(View.GONE, list.getVisibility());
		type(a, R.id.houseNumberEt, "");
		assertEquals(s(R.string.msg_input_house_number), warning(a, R.id.saveBtnTv));
		type(a, R.id.houseNumberEt, "3-303");
		click(a, R.id.saveBtnTv);
		// Saving writes the new address to the stored account before the result reaches the form.
		assertEquals("春熙花园 3-303", StorageHelper.getAccount(ctx()).community + " " + StorageHelper.getAccount(ctx()).houseNumber);
		back(b, a);
		assertEquals("春熙花园, 3-303", shown(b, R.id.selectAddressTxt));
	}

	@Test
	public void confirmOrderShowsRowsAndCouponsAndSubmitsOnce() throws Exception {
		server(12, 0);
		// A late order for two people with a tub and a note.
		filled(true, 2, true, "轻一点");
		Activity c = open(ConfirmOrderInfoActivity.class, null).get();
		// The screen loads the coupons from the server, so the test waits for that request before
		// reading.
		settle();
		// The rows show name, phone, product with masseur gender, and the day with time.
		assertTrue(text(c.findViewById(R.id.orderInfoLayout)).contains("张三\n电话\n" + ME
				+ "\n服务项目\n玫瑰足浴 60分钟（女按摩师）\n服务时间\n06-10(今天) 21:00\n"));
		// Extras appear as rows only when present: tub 10.0, subsidy 30, count 2 and the note.
		assertTrue(text(c.findViewById(R.id.orderInfoLayout))
				.endsWith("单价\n￥98\n带脚盆\n￥10.0\n交通补贴\n￥30\n人数\n2\n备注\n轻一点\n"));
		// The expected ￥276.0 matches (98 + 10 + 30) × 2.
		assertEquals("￥276.0", shown(c, R.id.amountTv));
		GridView coupons = c.findViewById(R.id.couponGv);
		assertEquals(View.VISIBLE, c.findViewById(R.id.couponBlockLayout).getVisibility());
		assertEquals("满减券 50元", coupons.getAdapter().getItem(2));
		// Taking the 50 coupon, which needs 200, lowers 276.0 to 226.0.
		tap(c, R.id.couponGv, 2);
		assertEquals("￥226.0", shown(c, R.id.amountTv));
		// Each agreement link opens a dialog titled with its agreement.
		click(c, R.id.agreementServiceTv);
		assertEquals(s(R.string.agreement_service), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		click(c, R.id.agreementPrivacyTv);
		assertEquals(s(R.string.agreement_privacy), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));

		// The second click while the first submit is in flight must not send another order.
		click(c, R.id.submitBtnTv);
		click(c, R.id.submitBtnTv);
		settle();
		Intent result = shadowOf(c).getNextStartedActivity();
		assertEquals(BookResultActivity.class.getName(), result.getComponent().getClassName());
		assertTrue(result.getBooleanExtra("status", false));
		// Only one result screen was started.
		assertNull(shadowOf(c).getNextStartedActivity());
		JSONArray orders = StubServer.state.getJSONArray("orders");
		assertEquals(1, orders.length());
		// The server records the total after the coupon, 226, and both the tub and the subsidy as
		// "1".
		assertEquals("226 1 1", orders.getJSONObject(0).getString("totalPrice") + " "
				+ orders.getJSONObject(0).getString("bringTub") + " " + orders.getJSONObject(0).getString("trafficSubsidy"));
	}

	@Test
	public void priceWithoutExtrasAndCouponAboveTotalGivesZero() throws Exception {
		server(12, 0);
		// An early order for one with no extras or note.
		filled(false, 1, false, "");
		Activity c = open(ConfirmOrderInfoActivity.class, null).get();
		settle();
		// With no tub, subsidy or note only the price and count rows follow.
		assertTrue(text(c.findViewById(R.id.orderInfoLayout)).endsWith("单价\n￥98\n人数\n1\n"));
		assertEquals("￥98.0", shown(c, R.id.amountTv));
		GridView coupons = c.findViewById(R.id.couponGv);
		assertEquals(3, coupons.getAdapter().getCount()); // the one for 200 and more is left out
		assertEquals("大额券 300元", coupons.getAdapter().getItem(2));
		// The 300 coupon exceeds the 98 total: a warning shows and the amount drops to zero
		// instead of going negative.
		assertEquals(s(R.string.msg_coupon_overflow), warning(() -> tap(c, R.id.couponGv, 2)));
		assertEquals("￥0.0", shown(c, R.id.amountTv));
		// Tapping position 0 brings the amount back to the full ￥98.0.
		tap(c, R.id.couponGv, 0);
		assertEquals("￥98.0", shown(c, R.id.amountTv));

		// Setting expiry to the start of the day makes the token out of date at the server's noon,
		// so coupons can no longer be loaded and their block is hidden.
		StubServer.state.getJSONObject("tokens").getJSONObject(TOKEN).put("expires", day(0, 0));
		Activity expired = open(ConfirmOrderInfoActivity.class, null).get();
		settle();
		assertEquals(View.GONE, expired.findViewById(R.id.couponBlockLayout).getVisibility());
	}

	@Test
	public void bookResultShowsOutcomeAndLeaves() {
		// The status extra picks the outcome text.
		Activity ok = open(BookResultActivity.class, new Intent().putExtra("status", true)).get();
		assertEquals(s(R.string.book_result_succeed), shown(ok, R.id.resultTv));
		click(ok, R.id.closeBtnTv);
		Intent home = shadowOf(ok).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// Close returns home with op 0 and a cleared task, so the booking screens are left behind.
		assertEquals(0, home.getIntExtra("op", 0));
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(ok.isFinishing());

		Activity failed = open(BookResultActivity.class, new Intent().putExtra("status", false)).get();
		assertEquals(s(R.string.book_result_failed), shown(failed, R.id.resultTv));
		click(failed, R.id.homeBtnTv);
		assertTrue(failed.isFinishing());
		// The home button on failure leads to the main screen with the second tab shown.
		assertEquals(1, ((TabHost) next().findViewById(android.R.id.tabhost)).getCurrentTab());
	}

	@Test
	public void contactScreenNeedsBothFieldsAndReturnsThem() {
		Activity p = open(SelectPhoneNumActivity.class, null).get();
		// The contact button starts a pick on the system contacts.
		click(p, R.id.contactListBtnImg);
		Intent pick = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK + " " + ContactsContract.Contacts.CONTENT_URI, pick.getAction() + " " + pick.getData());
		// The picked contact has a number; the SIM's only entry is someone else's.
		ShadowContentResolver.registerProviderInternal("com.android.contacts",
				rows(new String[] { "display_name", "_id", "has_phone_number", "data1" }, "王五", 7, "1", "13700000003"));
		ShadowContentResolver.registerProviderInternal("icc", rows(new String[] { "name", "number" }, "赵六", "13600000004"));
		// Returning contact 7 fills name and number from the contacts row, not from the SIM entry.
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
		assertEquals("王五 13700000003", shown(p, R.id.nickNameEt) + " " + shown(p, R.id.phoneNumEt));
		type(p, R.id.phoneNumEt, "");
		type(p, R.id.nickNameEt, "李四");
		// Both fields are needed: a name without a phone and a phone without a name give the same
		// warning.
		assertEquals(s(R.string.msg_input_contacts), warning(p, R.id.confirmBtnTv));
		type(p, R.id.nickNameEt, "");
		type(p, R.id.phoneNumEt, FRIEND);
		assertEquals(s(R.string.msg_input_contacts), warning(p, R.id.confirmBtnTv));
		type(p, R.id.nickNameEt, "李四");
		click(p, R.id.confirmBtnTv);
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		Intent r = shadowOf(p).getResultIntent();
		// The screen returns the name and phone as result extras.
		assertEquals("李四 " + FRIEND, r.getStringExtra("nickname") + " " + r.getStringExtra("order_phone"));
	}
}
