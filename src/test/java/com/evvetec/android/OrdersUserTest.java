/*
 * Exercises the orders tab, order detail, comment screen, user tab, coupon screen and more tab
 * under Robolectric against StubServer, whose shared JSON state the tests seed and read back. The
 * helpers build each scenario. login puts a token in both StubServer.state and the stored account,
 * book submits real orders through ApiService, twoOrders moves the server clock so one order
 * counts as done, and main opens MainActivity on the tab its op selects. Tests that need a loaded
 * list call login and book before main. Assertions then read row status labels, started intents,
 * the latest dialog and the latest toast.
 */
package com.evvetec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import com.evvetec.android.helper.StorageHelper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvetec.android.activity.ChooseProductActivity;
import com.evvetec.android.activity.CommentActivity;
import com.evvetec.android.activity.CouponActivity;
import com.evvetec.android.activity.MainActivity;
import com.evvetec.android.activity.OrderDetailActivity;
import com.evvetec.android.activity.PhoneVerifyActivity;
import com.evvetec.android.activity.SelectServiceAddressActivity;
import com.evvetec.android.obj.OrderHistory;
import com.evvetec.android.obj.UserAccount;
import com.evvetec.android.service.ApiService;
import com.evvetec.stub.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Orders, order detail, comment, user tab, coupons and more tab. */
public class OrdersUserTest extends AppTest {
	/**
	 * Phone used for every account and booking in this class; the token is always "t" + PHONE.
	 */
	private static final String PHONE = "13800000001";
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** What verification leaves behind: the server knows the token till expires, the app stores it. */
	private void login(long expires) throws Exception {
		// The server maps the token to the phone and an expiry in ms; Long.MAX_VALUE keeps it
		// valid, while a test that later sets expires to 0 makes the server reject it.
		StubServer.state.getJSONObject("tokens").put("t" + PHONE, new JSONObject().put("phone", PHONE).put("expires", expires));
		// verified is true, so the app treats this user as logged in without opening the verify
		// screen.
		UserAccount a = new UserAccount();
		a.phone = PHONE;
		a.nickname = "小王";
		a.accessToken = "t" + PHONE;
		a.verified = true;
		StorageHelper.saveAccount(ctx, a);
	}

	/** Books product 1 for 60 minutes with a tub, tomorrow at hour:00; returns its start (ms). */
	private long book(int hour) {
		// Midnight at the start of tomorrow, so the booking is always in the future whatever time
		// the test runs.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// The date goes as epoch seconds of that midnight and the hour as its own string; the same
		// token as login() authorises the order.
		ApiService.submitOrder(ctx, "张三", "11", PHONE, PHONE, "锦城花园", "1-2", String.valueOf(c.getTimeInMillis() / 1000),
				String.valueOf(hour), "0", "t" + PHONE, "", "1", "女", "0", "1", "0", "");
		// Lets the request reach StubServer and its answer land before the caller reads the orders
		// state.
		settle();
		// For hour 12 this adds 12 × 3,600,000 = 43,200,000 ms to midnight, i.e. noon tomorrow.
		return c.getTimeInMillis() + hour * 3600000L;
	}

	/** Order A (done: the server clock is moved past it) and the newer order B (waiting). */
	private void twoOrders() throws Exception {
		// A starts at 12:00 and B at 15:00; "now" becomes 13:01, past A's 60 minutes but before B,
		// so the server lists A as done and B as waiting.
		long a = book(12);
		book(15);
		StubServer.state.put("now", a + 61 * 60000L);
	}

	private static String number(int i) throws Exception {
		// Index 0 is the first order booked (A in twoOrders), since orders are stored in booking
		// order.
		return StubServer.state.getJSONArray("orders").getJSONObject(i).getString("orderNumber");
	}

	/** Starts the main screen; the server answers (the token check too) only once it shows. */
	private ActivityController<MainActivity> main(int op) {
		ActivityController<MainActivity> c;
		// While this thread holds StubServer's class lock, any server work that synchronises on it
		// must wait, so replies arrive only after open() has shown the activity; settle() then
		// lets them run.
		synchronized (StubServer.class) {
			// op picks the starting tab: 20 opens the orders tab, 50 the user tab, 0 the home tab.
			c = open(MainActivity.class, new Intent().putExtra("op", op));
		}
		settle();
		return c;
	}

	/** The orders pager's selected page (pages sit side by side, one pager width apart). */
	private static ListView page(Activity m) {
		ViewPager p = m.findViewById(R.id.mainPager);
		for (int i = 0; i < p.getChildCount(); i++) {
			// A page's left edge is its index times the pager width, so on a 480 px pager page 2
			// sits at 960; null is returned when that page is not laid out.
			if (p.getChildAt(i).getLeft() == p.getCurrentItem() * p.getWidth()) {
				return (ListView) p.getChildAt(i);
			}
		}
		return null;
	}

	private static String statuses(ListView l) {
		StringBuilder b = new StringBuilder();
		// Only laid-out children are read, in display order, so "（待确认）（已完成）" means two rows with
		// the newer order first.
		for (int i = 0; i < l.getChildCount(); i++) {
			b.append(((TextView) l.getChildAt(i).findViewById(R.id.statusTv)).getText());
		}
		return b.toString();
	}

	private Intent opened(Class<?> c) {
		// Consumes the next queued start; if nothing was started the intent is null and the call
		// throws.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Settling after the click lets the request the confirmation sends finish before the
		// caller asserts.
		settle();
	}

	private String warned() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static <T extends View> T find(View v, Class<T> type) {
		// Depth-first search that checks v itself first and returns the first match in child
		// order, or null.
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** Opens a row's overflow menu and taps its cancel item, then accepts the confirmation. */
	private static void cancelFromMenu(View row) {
		row.findViewById(R.id.otherBtnIv).performClick();
		settle();
		// The overflow menu is a popup in its own window, so the newest window's view tree holds
		// its ListView; item 0 is the cancel entry.
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		ListView menu = find(windows.get(windows.size() - 1), ListView.class);
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		confirm();
	}

	@Test
	public void ordersTabAsksToLogInThenReloadsIntoThreePagesTheTitlesFollow() throws Exception {
		// No account is stored yet, so the orders tab shows the login prompt instead of a list.
		MainActivity m = main(20).get();
		TextView prompt = m.findViewById(R.id.outOfServiceTv);
		assertEquals(ctx.getString(R.string.no_login), prompt.getText().toString());
		prompt.performClick();
		Intent verify = opened(PhoneVerifyActivity.class);
		// Login and both orders are in place before the verify result arrives, so the reload it
		// triggers finds them.
		login(Long.MAX_VALUE);
		twoOrders();
		shadowOf(m).receiveResult(verify, Activity.RESULT_OK, new Intent().putExtra("phone", PHONE));
		settle();
		assertTrue(!m.findViewById(R.id.loadingLayout).isShown() && !prompt.isShown());
		int[] tabs = { R.id.orderAllText, R.id.orderInProgressText, R.id.orderDoneText };
		String[] pages = { "（待确认）（已完成）", "（待确认）", "（已完成）" };
		// Each pass checks the page's rows, that only the selected title is purple, and where the
		// indicator ends up.
		for (int i = 2; i >= 0; i--) {
			m.findViewById(tabs[i]).performClick();
			settle();
			assertEquals(pages[i], statuses(page(m)));
			for (int j = 0; j < 3; j++) {
				assertEquals(ctx.getResources().getColor(j == i ? R.color.purple_main : R.color.OrderUnselectedTitleColor),
						((TextView) m.findViewById(tabs[j])).getCurrentTextColor());
			}
			// The indicator's animation is run by hand: initialised, started at 0 and sampled at
			// 1000 ms, and its final matrix is read.
			Animation a = m.findViewById(R.id.tabIndicatorImage).getAnimation();
			a.initialize(1, 1, 1, 1);
			a.setStartTime(0);
			Transformation t = new Transformation();
			a.getTransformation(1000, t);
			float[] v = new float[9];
			t.getMatrix().getValues(v);
			// Integer division comes first: on a 1080 px screen tab 2 expects 1080 / 3 × 2 = 720
			// px of x translation.
			assertEquals(ctx.getResources().getDisplayMetrics().widthPixels / 3 * i, v[Matrix.MTRANS_X], 0.5);
		}
	}

	@Test
	public void orderRowsOpenDetailCommentAndProductAndCancelAfterConfirmation() throws Exception {
		login(Long.MAX_VALUE);
		twoOrders();
		MainActivity m = main(20).get();
		ListView all = page(m);
		// Row 1 is the older order A, since the newer B is listed first.
		all.performItemClick(all.getChildAt(1), 1, 1);
		assertEquals(number(0), ((OrderHistory) opened(OrderDetailActivity.class).getParcelableExtra("order_history")).orderNumber);
		// A is done, so its row offers appraise, and the comment screen gets A's number.
		all.getChildAt(1).findViewById(R.id.appraiseBtnTv).performClick();
		assertEquals(number(0), opened(CommentActivity.class).getStringExtra("order_number"));
		// Buying B again opens the product chooser for product "1", the product book() ordered.
		all.getChildAt(0).findViewById(R.id.buyOnceMoreTv).performClick();
		assertEquals("1", opened(ChooseProductActivity.class).getStringExtra("id"));
		// Cancelling B changes its label in place while A stays done.
		cancelFromMenu(all.getChildAt(0));
		assertEquals(ctx.getString(R.string.cancle_order_succeed), warned());
		assertEquals("（已取消）（已完成）", statuses(page(m)));
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void orderDetailShowsTheOrderAndItsCancelRefreshesTheList() throws Exception {
		login(Long.MAX_VALUE);
		book(12);
		ActivityController<MainActivity> c = main(20);
		ListView all = page(c.get());
		all.performItemClick(all.getChildAt(0), 0, 0);
		// Peeked rather than consumed so next() can start the detail; the intent is kept to return
		// the result to main.
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		Activity d = next();
		// Main is paused and stopped as it would be under the detail screen.
		c.pause().stop();
		JSONObject o = StubServer.state.getJSONArray("orders").getJSONObject(0);
		// The total ￥108 is the unit price ￥98 plus ￥10 for the tub.
		assertEquals("待确认\n￥108\n联系人\n张三\n电话\n" + PHONE + "\n地址\n成都，锦城花园，1-2\n服务时间\n" + o.getString("time")
				+ "\n服务项目\n玫瑰足浴 60分钟\n单价\n￥98\n带脚盆\n￥10\n预约单号\n" + o.getString("orderNumber") + "\n取消预约\n",
				text(d.findViewById(android.R.id.content)));
		ListView rows = d.findViewById(R.id.detailLv);
		rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.cancelBtnTv).performClick();
		confirm();
		// Cancelling finishes the detail; its result reaches main between restart and resume, as
		// on a device, and the list reloads with the cancelled order.
		assertTrue(d.isFinishing());
		c.restart();
		shadowOf(c.get()).receiveResult(asked, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		c.resume();
		settle();
		assertEquals("（已取消）", statuses(page(c.get())));
	}

	@Test
	public void commentKeepsTheRatingAtLeastOneAndTheOrderNoLongerOffersAppraise() throws Exception {
		login(Long.MAX_VALUE);
		// Moving the clock 61 minutes past the start marks the single order done, so its row
		// offers appraise.
		StubServer.state.put("now", book(12) + 61 * 60000L);
		page(main(20).get()).getChildAt(0).findViewById(R.id.appraiseBtnTv).performClick();
		Activity c = next();
		RatingBar rating = c.findViewById(R.id.commentRb);
		// The bar refuses to go below 1, so a rating of 0 is stored as 1.
		rating.setRating(0);
		assertEquals(1, rating.getRating(), 0);
		((EditText) c.findViewById(R.id.commentEt)).setText("准时，手法好");
		c.findViewById(R.id.submitBtnTv).performClick();
		settle();
		assertEquals(ctx.getString(R.string.submit_comment_succeed), ShadowToast.getTextOfLatestToast());
		assertTrue(c.isFinishing());
		// The server keeps the rating as "first" and the text as "second" in its list under key
		// "1".
		assertEquals("{\"first\":\"1\",\"second\":\"准时，手法好\"}",
				StubServer.state.getJSONObject("comments").getJSONArray("1").get(0).toString());
		// A fresh main screen loads the order again, now appraised, and hides its appraise button.
		assertEquals(View.GONE, page(main(20).get()).getChildAt(0).findViewById(R.id.appraiseBtnTv).getVisibility());
	}

	@Test
	public void userTabShowsRenamesTakesANewPhoneAndOpensTheTools() throws Exception {
		login(Long.MAX_VALUE);
		ActivityController<MainActivity> c = main(50);
		MainActivity m = c.get();
		TextView name = m.findViewById(R.id.userNameText), phone = m.findViewById(R.id.userPhoneNumText);
		assertEquals("小王 " + PHONE, name.getText() + " " + phone.getText());
		// The nickname is changed straight in storage; the pause and resume below re-read it into
		// the header.
		UserAccount a = StorageHelper.getAccount(ctx);
		a.nickname = "阿王";
		StorageHelper.saveAccount(ctx, a);
		c.pause().resume();
		assertEquals("阿王", name.getText().toString());
		// Tapping the name opens an edit dialog; confirming both shows the new name and stores it.
		name.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.nameEt)).setText("老王");
		confirm();
		assertEquals("老王 老王", name.getText() + " " + StorageHelper.getAccount(ctx).nickname);
		phone.performClick();
		// The phone returned from verification replaces both the shown and the stored phone.
		shadowOf(m).receiveResult(opened(PhoneVerifyActivity.class), Activity.RESULT_OK, new Intent().putExtra("phone", "13900000002"));
		assertEquals("13900000002 13900000002", phone.getText() + " " + StorageHelper.getAccount(ctx).phone);
		ListView tools = m.findViewById(R.id.userToolLv);
		// Tool row 0 opens coupons and row 1 opens service addresses.
		tools.performItemClick(tools.getChildAt(0), 0, 0);
		opened(CouponActivity.class);
		tools.performItemClick(tools.getChildAt(1), 1, 1);
		opened(SelectServiceAddressActivity.class);
	}

	@Test
	public void couponsAskToLogInThenExchangeCodes() throws Exception {
		// With no stored account the coupon screen shows the login prompt.
		Activity c = open(CouponActivity.class, null).get();
		settle();
		TextView prompt = c.findViewById(R.id.outOfServiceTv);
		assertEquals(ctx.getString(R.string.no_login), prompt.getText().toString());
		prompt.performClick();
		Intent verify = opened(PhoneVerifyActivity.class);
		login(Long.MAX_VALUE);
		shadowOf(c).receiveResult(verify, Activity.RESULT_OK, new Intent().putExtra("phone", PHONE));
		settle();
		// After login the account owns no coupons, so the same text view now shows no_coupon.
		assertEquals(ctx.getString(R.string.no_coupon), prompt.getText().toString());
		assertTrue(prompt.isShown());
		// An empty code is rejected with a dialog before any request is made.
		c.findViewById(R.id.exchangeBtnTv).performClick();
		assertEquals(ctx.getString(R.string.input_coupon_code), warned());
		((EditText) c.findViewById(R.id.couponCodeEt)).setText("EV100");
		c.findViewById(R.id.exchangeBtnTv).performClick();
		settle();
		assertEquals(ctx.getString(R.string.exchange_coupon_succeed), ShadowToast.getTextOfLatestToast());
		String shown = text(c.findViewById(R.id.couponLv));
		assertTrue(shown, shown.startsWith("100元\n大额券\nEV100\n") && shown.endsWith("最低消费300元\n"));
		// The same code a second time fails, since it has already been exchanged.
		c.findViewById(R.id.exchangeBtnTv).performClick();
		settle();
		assertEquals(ctx.getString(R.string.exchange_coupon_failed), ShadowToast.getTextOfLatestToast());
		// With no active network, a reload shows the out-of-service text and hides the loading
		// view.
		shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		shadowOf(c).receiveResult(verify, Activity.RESULT_OK, new Intent().putExtra("phone", PHONE));
		assertEquals(ctx.getString(R.string.msg_out_of_service), prompt.getText().toString());
		assertTrue(prompt.isShown() && !c.findViewById(R.id.loadingLayout).isShown());
	}

	@Test
	public void moreTabOpensSignUpWithNetworkRegionTermsAndAbout() throws Exception {
		// Tab 3 is the more tab; its rows are sign-up, region, terms and about.
		MainActivity m = main(0).get();
		((TabHost) m.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
		settle();
		ListView more = m.findViewById(R.id.mainListView);
		more.performItemClick(more.getChildAt(0), 0, 0);
		Activity sign = next();
		WebView web = find(sign.findViewById(android.R.id.content), WebView.class);
		// The sign-up screen loads the server's /regist page in its WebView.
		assertEquals(ApiService.serverUrl() + "/regist", shadowOf(web).getLastLoadedUrl());
		String[] texts = { ctx.getString(R.string.service_region_content), ctx.getString(R.string.agreement_service_content),
				"e足疗\n版本 1.0" };
		for (int i = 1; i < 4; i++) {
			more.performItemClick(more.getChildAt(i), i, i);
			assertEquals(texts[i - 1], ((TextView) next().findViewById(R.id.textTv)).getText().toString());
		}
		// Without a network the sign-up row starts no activity.
		shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		more.performItemClick(more.getChildAt(0), 0, 0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void statusLabelsAndActionsPerStatusAgreeInListAndDetail() {
		// Code "3" appears twice and differs only in appraised (true at index 4), so only the
		// unappraised one offers appraise; only codes 0 and 1 offer the menu and the detail
		// cancel.
		String[] codes = { "0", "1", "2", "3", "3", "4", "11", "12", "13" };
		String[] want = { "（待确认）menu cancel", "（已确认）menu cancel", "（已取消）", "（已完成）appraise", "（已完成）",
				"（服务中）", "（退款中）", "（已退款）", "（已关闭）" };
		List<OrderHistory> orders = new ArrayList<>();
		for (int i = 0; i < codes.length; i++) {
			OrderHistory o = new OrderHistory();
			o.status = codes[i];
			o.typeId = "1";
			o.orderNumber = "N" + i;
			o.appraised = String.valueOf(i == 4);
			orders.add(o);
		}
		Activity d = null;
		for (int i = 0; i < codes.length; i++) {
			d = open(OrderDetailActivity.class,
					new Intent(ctx, OrderDetailActivity.class).putExtra("order_history", orders.get(i))).get();
			// Each row is built by a fresh adapter with no view to reuse, beside a detail screen
			// for the same order.
			View row = new OrderListAdapter(d, orders).getView(i, null, null);
			ListView rows = d.findViewById(R.id.detailLv);
			// The detail's last row comes from its adapter, so the check does not depend on how
			// much of the list is laid out.
			View last = rows.getAdapter().getView(rows.getCount() - 1, null, rows);
			assertEquals(want[i], ((TextView) row.findViewById(R.id.statusTv)).getText()
					+ (row.findViewById(R.id.otherBtnIv).getVisibility() == View.VISIBLE ? "menu" : "")
					+ (row.findViewById(R.id.appraiseBtnTv).getVisibility() == View.VISIBLE ? "appraise" : "")
					+ (last.findViewById(R.id.cancelBtnTv).getVisibility() == View.VISIBLE ? " cancel" : ""));
			// The list label is the detail's status wrapped in full-width parentheses.
			assertEquals(((TextView) row.findViewById(R.id.statusTv)).getText(),
					"（" + ((TextView) d.findViewById(R.id.statusTv)).getText() + "）");
		}
		orders.get(8).status = "5"; // a code no label lists, in a row that showed a cancellable order
		OrderListAdapter a = new OrderListAdapter(d, orders);
		// Row 0 (code 0, menu shown) is passed as the reused view for row 8, so the adapter must
		// hide the menu again for the unlisted code.
		assertEquals(View.GONE, a.getView(8, a.getView(0, null, null), null).findViewById(R.id.otherBtnIv).getVisibility());
	}

	@Test
	public void anExpiredTokenIsToldOnOrdersCancelCommentAndCoupons() throws Exception {
		login(Long.MAX_VALUE);
		book(12);
		ActivityController<MainActivity> c = main(20);
		ListView all = page(c.get());
		// The token expires only after the list has loaded, so each later action meets the
		// server's rejection.
		StubServer.state.getJSONObject("tokens").getJSONObject("t" + PHONE).put("expires", 0);
		cancelFromMenu(all.getChildAt(0));
		assertEquals(ctx.getString(R.string.access_token_expired), warned());
		all.performItemClick(all.getChildAt(0), 0, 0);
		Activity d = next();
		c.pause().stop();
		ListView rows = d.findViewById(R.id.detailLv);
		rows.getAdapter().getView(rows.getCount() - 1, null, rows).findViewById(R.id.cancelBtnTv).performClick();
		confirm();
		assertEquals(ctx.getString(R.string.access_token_expired), warned());
		Activity comment = open(CommentActivity.class,
				new Intent(ctx, CommentActivity.class).putExtra("order_number", number(0)).putExtra("typeid", "1")).get();
		comment.findViewById(R.id.submitBtnTv).performClick();
		settle();
		assertEquals(ctx.getString(R.string.access_token_expired), warned());
		Activity coupons = open(CouponActivity.class, null).get();
		settle();
		// The coupon screen shows no_coupon here rather than an expiry warning.
		assertEquals(ctx.getString(R.string.no_coupon), ((TextView) coupons.findViewById(R.id.outOfServiceTv)).getText().toString());
		MainActivity m = main(20).get();
		// The orders tab shows its own expired-token text in place of the list.
		assertEquals(ctx.getString(R.string.msg_accesstoken_expired), ((TextView) m.findViewById(R.id.outOfServiceTv)).getText().toString());
	}

	@Test
	public void couponRowsAreColouredByStatusAndValueWithStampsAndMinimumSpend() throws Exception {
		login(Long.MAX_VALUE);
		// Five coupons: three valid ones worth 20, 50 and 100, one used and one with endTime "1".
		StubServer.state.getJSONObject("owned").put(PHONE, new JSONArray("[{value:'20',minConsume:'0'},"
				+ "{value:'50',minConsume:'200'},{value:'100',minConsume:'300'},{value:'30',minConsume:'0',used:true},"
				+ "{value:'30',minConsume:'0',endTime:'1'}]"));
		JSONArray owned = StubServer.state.getJSONObject("owned").getJSONArray(PHONE);
		for (int i = 0; i < owned.length(); i++) {
			// Every coupon gets a title, code and start; endTime keeps the value given, else a far
			// later default.
			owned.getJSONObject(i).put("title", "券").put("code", "C" + i).put("startTime", "0").put("endTime",
					owned.getJSONObject(i).optString("endTime", "4102444800"));
		}
		Activity c = open(CouponActivity.class, null).get();
		settle();
		// Valid coupons are coloured by value (20 yellow, 50 green, 100 red); the used and the
		// expired ones are gray with their stamps.
		int[][] want = { { R.drawable.bg_yellow, 0 }, { R.drawable.bg_green, 0 }, { R.drawable.bg_red, 0 },
				{ R.drawable.bg_gray, R.drawable.stamp_yishiyong }, { R.drawable.bg_gray, R.drawable.stamp_yiguoqi } };
		// The minimum-spend line is empty when minConsume is 0.
		String[] limits = { "", "最低消费200元", "最低消费300元", "", "" };
		ListView list = c.findViewById(R.id.couponLv);
		View row = null;
		// Each row after the first reuses the one before, as a scrolling list does.
		for (int i = 0; i < want.length; i++) {
			// Reusing the previous row means each call must reset background, stamp and limit, or
			// an earlier row's values would show.
			row = list.getAdapter().getView(i, row, list);
			ImageView stamp = row.findViewById(R.id.stampIv);
			assertEquals(want[i][0], shadowOf(row.findViewById(R.id.contentLayout).getBackground()).getCreatedFromResId());
			assertEquals(want[i][1], stamp.getVisibility() == View.VISIBLE ? shadowOf(stamp.getDrawable()).getCreatedFromResId() : 0);
			assertEquals(limits[i], ((TextView) row.findViewById(R.id.limitTv)).getText().toString());
		}
	}
}
