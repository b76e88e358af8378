/*
 * Tests the home screen's banners and product blocks, the product detail screen and phone
 * verification against the stub server. Helpers open each screen and settle so that server answers
 * have reached the views before assertions. Banners and products can be taken as already loaded or
 * refreshed from the server, chosen by the main() flag. Booking from a product goes through
 * verification when the stored account lacks a valid token, and the test then reads the
 * application's current order to check what was carried over.
 */
package com.evvetec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import com.evvetec.android.helper.StorageHelper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.evvetec.android.activity.AdActivity;
import com.evvetec.android.activity.BookActivity;
import com.evvetec.android.activity.ChooseProductActivity;
import com.evvetec.android.activity.MainActivity;
import com.evvetec.android.activity.PhoneVerifyActivity;
import com.evvetec.android.obj.BookingOrder;
import com.evvetec.android.obj.UserAccount;
import com.evvetec.android.service.ApiService;
import com.evvetec.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Home banners and products, product detail, booking from a product, phone verification. */
public class HomeProductTest extends AppTest {

	/**
	 * The application is read for its current order and for the activities the screens ask it to
	 * start.
	 */
	private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

	@Test
	public void bannersShowBundledThenStoredOnesAdvanceWithTheirDotAndOpenTheirPage() throws Exception {
		// Launched as already loaded, so the two bundled banners are shown without asking the
		// server.
		ActivityController<MainActivity> c = main(true);
		Fragment home = c.get().getSupportFragmentManager().findFragmentByTag("Home");
		ViewPager pager = home.getView().findViewById(R.id.adViewPager);
		ViewGroup dots = home.getView().findViewById(R.id.indicatorLayout);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("true false", current(dots));
		// The banner timer is reached through the fragment's handler; sending message 1 directly
		// advances one page without waiting for the timer.
		Field timerTarget = home.getClass().getDeclaredField("bannerHandler");
		timerTarget.setAccessible(true);
		((Handler) timerTarget.get(home)).sendEmptyMessage(1);
		settle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("false true", current(dots));
		// The shown bitmap is kept to check that destroying the screen recycles it.
		Bitmap shown = ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap();
		c.destroy();
		assertTrue(shown.isRecycled());

		// Refreshed from the server: three banners with their images; the first one shown opens its page.
		MainActivity a = main(false).get();
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.indicatorLayout)).getChildCount());
		View banner = a.findViewById(R.id.adViewPager);
		// A down and an up at the same point count as a tap on the shown banner.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, 100, 0));
		}
		settle();
		Intent ad = shadowOf(app).getNextStartedActivity();
		assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals(ApiService.serverUrl() + "/offer", ad.getStringExtra("target_url"));
		assertEquals("新用户优惠", ad.getStringExtra("title"));
		// A later launch marked as loaded shows the three banners stored by the refresh, not the
		// two bundled ones.
		assertEquals(3, ((ViewGroup) main(true).get().findViewById(R.id.indicatorLayout)).getChildCount());
		app.deleteFile("banner_1.png"); // shown without it, then fetched anew in its own place
		// With one stored image deleted, the refresh still ends with three banners.
		assertEquals(3, ((ViewGroup) main(false).get().findViewById(R.id.indicatorLayout)).getChildCount());
	}

	@Test
	public void productListShowsEachBlockAndOpensTheProductOrTheHotline() {
		MainActivity a = main(false).get();
		ListView list = a.findViewById(R.id.productsLv);
		// Each row lists name, description and starting price; the massage block comes first.
		assertEquals("泰式按摩\n全身拉伸，放松肌肉\n158元起\n肩颈按摩\n缓解肩颈酸痛\n98元起\n", rows(list));
		a.findViewById(R.id.blockPedicureRbtn).performClick();
		assertTrue(rows(list).matches("(?s)玫瑰足浴\n.*生姜足浴\n.*艾草足浴\n.*"));
		a.findViewById(R.id.blockLadyRbtn).performClick();
		assertTrue(rows(list).matches("(?s)女性玫瑰SPA\n.*女性草本调理\n.*"));
		a.findViewById(R.id.blockVipRbtn).performClick();
		// The VIP block has no products on this server, so the list is hidden.
		assertFalse(list.isShown());
		a.findViewById(R.id.blockMassageRbtn).performClick();
		assertTrue(list.isShown());
		// Position 1 of the massage block is product 8.
		shadowOf(list).performItemClick(1);
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(ChooseProductActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("8", detail.getStringExtra("id"));
		// The phone icon in a row opens the hotline dialog instead of the product.
		list.getAdapter().getView(0, null, list).findViewById(R.id.phoneIv).performClick();
		assertEquals("客服热线", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// Product types that come while pedicure is checked leave pedicure's rows shown.
		a.findViewById(R.id.blockPedicureRbtn).performClick();
		// A product refresh arriving while pedicure is checked must keep the pedicure rows, so
		// position 0 still opens product 1.
		ApiService.requestProducts(a);
		settle();
		assertTrue(rows(list).startsWith("玫瑰足浴\n"));
		shadowOf(list).performItemClick(0);
		assertEquals("1", shadowOf(app).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void vipProductOpensItsDetail() throws Exception {
		// A product in block '4' with one duration; its price 298 becomes the row's starting
		// price.
		StubServer.state.getJSONArray("products").put(new JSONObject("{id: 9, block: '4', name: 'VIP理疗',"
				+ " description: '专属技师', zuliao: false, instruction: '', durations: [{id: '91', name: '60分钟', minutes: 60, price: '298'}]}"));
		MainActivity a = main(false).get();
		ListView list = a.findViewById(R.id.productsLv);
		a.findViewById(R.id.blockVipRbtn).performClick();
		assertEquals("VIP理疗\n专属技师\n298元起\n", rows(list));
		shadowOf(list).performItemClick(0);
		assertEquals("9", shadowOf(app).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void productDetailPricesTheChoiceAndShowsItsTabs() {
		ChooseProductActivity a = product("1");
		assertEquals("玫瑰足浴", this.<TextView>view(a, R.id.productName).getText().toString());
		// The first duration of product 1 costs 98 per person.
		assertEquals("98元", price(a));
		a.findViewById(R.id.durationRbtn2).performClick();
		a.findViewById(R.id.bringTubRbtn).performClick();
		a.findViewById(R.id.countIncreaseBtn).performClick();
		// 296 matches (138 + 10) × 2: the 90-minute duration, the tub and two people.
		assertEquals("296元", price(a));
		assertEquals("/90分钟", this.<TextView>view(a, R.id.productDurationText).getText().toString());

		TextView detail = view(a, R.id.productDescriptionText);
		assertTrue(detail.getText().toString().contains("玫瑰花瓣"));
		a.findViewById(R.id.peopleUnsuitedRbtn).performClick();
		assertEquals(a.getString(R.string.people_not_suitable_content), detail.getText().toString());
		a.findViewById(R.id.userShouldKnowRbtn).performClick();
		assertEquals(a.getString(R.string.user_should_know_content), detail.getText().toString());
		a.findViewById(R.id.commentRbtn).performClick();
		// Digits ending a line are stripped so that only the comment texts are compared.
		assertEquals("技师很专业，泡完脚很舒服。\n准时上门，服务不错。\n", text(a.findViewById(R.id.commentLayout)).replaceAll("[0-9]\n", ""));
		assertFalse(detail.isShown());

		a.findViewById(R.id.bookBtnTxt).performClick();
		BookingOrder order = app.getCurrentOrder();
		// The order records duration 12, unit price 138, the tub and count 2.
		assertEquals("12 138 true 2", order.durationId + " " + order.price + " " + order.bringTub + " " + order.count);
	}

	@Test
	public void countStaysWithinOneToFourAndNoCommentIsSaid() {
		ChooseProductActivity a = product("2");
		// Decreasing at one stays at one.
		a.findViewById(R.id.countDecreaseBtn).performClick();
		assertEquals("1 88元", this.<TextView>view(a, R.id.countText).getText() + " " + price(a));
		// Five increases from one stop at four: 4 × 88 = 352, and with the tub 4 × 98 = 392.
		for (int i = 0; i < 5; i++) {
			a.findViewById(R.id.countIncreaseBtn).performClick();
		}
		assertEquals("4 352元", this.<TextView>view(a, R.id.countText).getText() + " " + price(a));
		a.findViewById(R.id.bringTubRbtn).performClick();
		assertEquals("392元", price(a));
		a.findViewById(R.id.commentRbtn).performClick();
		assertEquals(a.getString(R.string.no_comment), this.<TextView>view(a, R.id.productDescriptionText).getText().toString());
	}

	@Test
	public void failedLoadShowsADialogThatClosesTheScreen() {
		// Product 99 is unknown to the server; product 1 is asked for with the server stopped.
		// Both must end in the same failure dialog.
		for (String id : new String[] { "99", "1" }) {
			if (id.equals("1")) {
				StubServer.stop();
			}
			ChooseProductActivity a = product(id);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(a.getString(R.string.data_access_failed), shadowOf(d).getMessage());
			// The dialog's negative button closes the product screen.
			d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			settle();
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void unverifiedUserVerifiesThenBooksWithPhoneAndToken() throws Exception {
		// No stored account, so booking opens verification first.
		product("1").findViewById(R.id.bookBtnTxt).performClick();
		Activity verify = next();
		// Verification is started with request 4.
		assertEquals(4, verify.getIntent().getIntExtra("requestIntent", 0));
		verify(verify, "13800000001");
		assertEquals(BookActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		BookingOrder order = app.getCurrentOrder();
		// After verification the order carries the phone and the token the server issued.
		assertEquals("13800000001 " + token(), order.userPhone + " " + order.accessToken);
	}

	@Test
	public void verifiedUserHasTheTokenCheckedBeforeBooking() throws Exception {
		// Token t1 never expires; "old" is unknown to the server.
		StubServer.state.getJSONObject("tokens").put("t1",
				new JSONObject().put("phone", "13800000001").put("expires", Long.MAX_VALUE));
		for (String token : new String[] { "t1", "old" }) {
			UserAccount account = new UserAccount();
			account.phone = "13800000001";
			account.accessToken = token;
			account.verified = true;
			StorageHelper.saveAccount(app, account);
			ChooseProductActivity a = product("1");
			a.findViewById(R.id.bookBtnTxt).performClick();
			// The token is checked with the server before the next screen starts, so the test
			// settles first.
			settle();
			Intent next = shadowOf(app).getNextStartedActivity();
			BookingOrder order = app.getCurrentOrder();
			if (token.equals("t1")) {
				assertEquals(BookActivity.class.getName(), next.getComponent().getClassName());
				assertEquals("1 玫瑰足浴 13800000001 t1", order.productId + " " + order.productName + " "
						+ order.userPhone + " " + order.accessToken);
			} else {
				assertEquals(PhoneVerifyActivity.class.getName(), next.getComponent().getClassName());
			}
		}
	}

	@Test
	public void verificationSendsACodeWithCountdownStoresTheAccountAndGoesBack() throws Exception {
		Activity a = open(PhoneVerifyActivity.class, null).get();
		// Ten digits are refused before any code is sent.
		this.<EditText>view(a, R.id.phoneNumberEt).setText("1380000000");
		a.findViewById(R.id.sendVerifyCodeBtn).performClick();
		assertEquals(a.getString(R.string.msg_input_correct_phone_number), message());
		verify(a, "13800000001");
		TextView send = view(a, R.id.sendVerifyCodeBtn);
		assertFalse(send.isEnabled());
		// After sending, the button is disabled and counts down from the fifties.
		assertTrue(send.getText().toString().matches("重新发送5[0-9]"));
		UserAccount stored = StorageHelper.getAccount(app);
		// The stored account gets the phone, the issued token and verified.
		assertEquals("13800000001 " + token() + " true", stored.phone + " " + stored.accessToken + " " + stored.verified);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("13800000001", shadowOf(a).getResultIntent().getStringExtra("phone"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void verificationChecksComeInTheirOrder() throws Exception {
		Activity a = open(PhoneVerifyActivity.class, null).get();
		EditText phone = view(a, R.id.phoneNumberEt), code = view(a, R.id.verifyCodeEt);
		phone.setText("13800000001");
		code.setText("12");
		a.findViewById(R.id.verifyBtn).performClick();
		// Verifying before any code was sent is refused.
		assertEquals(a.getString(R.string.send_verify_code_first), message());
		a.findViewById(R.id.sendVerifyCodeBtn).performClick();
		settle();
		assertEquals(a.getString(R.string.send_verify_code_successfully), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.verifyBtn).performClick();
		// With a code sent, the two-digit code is rejected by the screen's own check.
		assertEquals(a.getString(R.string.input_correct_verify_code), message());
		String sent = StubServer.state.getJSONObject("codes").getString("13800000001");
		code.setText(sent);
		// Changing the phone after sending asks for a new code, even with the right code.
		phone.setText("13800000002");
		a.findViewById(R.id.verifyBtn).performClick();
		assertEquals(a.getString(R.string.send_verify_code_first), message());
		phone.setText("13800000001");
		// A four-digit code other than the one sent is chosen, so the server refuses it and no
		// account is saved.
		code.setText(sent.equals("0000") ? "1111" : "0000");
		a.findViewById(R.id.verifyBtn).performClick();
		settle();
		assertEquals(a.getString(R.string.verify_failed), ShadowToast.getTextOfLatestToast());
		assertNull(StorageHelper.getAccount(app));
	}

	/** Sends a code to the phone, then submits the code the server made. */
	private void verify(Activity a, String phone) throws Exception {
		// The server keeps the code sent to each phone under "codes", which is read back here.
		this.<EditText>view(a, R.id.phoneNumberEt).setText(phone);
		a.findViewById(R.id.sendVerifyCodeBtn).performClick();
		settle();
		this.<EditText>view(a, R.id.verifyCodeEt).setText(StubServer.state.getJSONObject("codes").getString(phone));
		a.findViewById(R.id.verifyBtn).performClick();
		settle();
	}

	private static String token() throws Exception {
		// The first key of the server's tokens; with only one token issued this is the one the app
		// received.
		return StubServer.state.getJSONObject("tokens").keys().next();
	}

	private static ActivityController<MainActivity> main(boolean loaded) {
		// Both extras say whether banners and products count as already loaded; false makes the
		// screen fetch them from the server.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("loading_banner_succeed", loaded).putExtra("loading_product_succeed", loaded);
		ActivityController<MainActivity> c = open(MainActivity.class, i);
		settle();
		return c;
	}

	private static ChooseProductActivity product(String id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChooseProductActivity.class).putExtra("id", id);
		// The screen asks the server for the product by id, so settle lets that answer arrive.
		ChooseProductActivity a = open(ChooseProductActivity.class, i).get();
		settle();
		return a;
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T view(Activity a, int id) {
		return (T) a.findViewById(id);
	}

	/** The shown price: Robolectric's ViewAnimator shadow keeps the switcher's own index at 0, so each text goes to child 1. */
	private static String price(ChooseProductActivity a) {
		return ((TextView) ((TextSwitcher) a.findViewById(R.id.productPrice)).getChildAt(1)).getText().toString();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Whether each dot is drawn as the current one. */
	private static String current(ViewGroup dots) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < dots.getChildCount(); i++) {
			// A dot counts as current when its drawable shares the constant state of the
			// current-dot drawable.
			b.append(i > 0 ? " " : "").append(((ImageView) dots.getChildAt(i)).getDrawable().getConstantState()
					.equals(dots.getResources().getDrawable(R.drawable.banner_circle_current).getConstantState()));
		}
		return b.toString();
	}

	/** The texts of every row the list's adapter makes. */
	private static String rows(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Each row contributes its name, description and price, each on its own line.
			for (int id : new int[] { R.id.productNameTv, R.id.descriptionTv, R.id.priceTv }) {
				b.append(((TextView) row.findViewById(id)).getText()).append('\n');
			}
		}
		return b.toString();
	}
}
