/*
 * Lists the user's coupons and lets them redeem a coupon code. loadCoupons reads the stored
 * account, then either requests the coupon list through ApiService or shows a no-network or
 * please-log-in message. Results come back through dataListener, registered in onCreate before the
 * first load, and refreshCouponList builds the list adapter once and then only notifies it. Phone
 * verification is started with request code 0, and a successful return reloads the coupons.
 */
package com.evvetec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvetec.android.R;
import com.evvetec.android.obj.UserAccount;
import com.evvetec.android.service.ApiCallback;
import com.evvetec.android.service.ApiService;
import com.evvetec.android.helper.DualState;
import com.evvetec.android.helper.StorageHelper;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 优惠券页面
 */
public class CouponActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
	Context context;
	List coupons;
	SimpleDateFormat dateFormat;
	ListView couponListView;
	String currencyUnit;
	CouponAdapter couponAdapter;
	TextView outOfServiceText;
	RelativeLayout outOfServiceLayout;
	RelativeLayout loadingLayout;
	private EditText couponCodeInput;
	private TextView exchangeButton;
	String phoneNumber;
	String accessToken;
	/**
	 * True only when a stored account exists but is not verified. With no account it stays false,
	 * and the phone and token checks handle that case.
	 */
	private boolean notLoggedIn = false;
	private ApiCallback dataListener = new CouponCallback(this);

	/**
	 * 创建或刷新优惠券列表
	 */
	static void refreshCouponList(CouponActivity activity) {
		// The first call creates the adapter, and later calls reuse it so the list refreshes in
		// place.
		if (activity.couponAdapter == null) {
			activity.couponAdapter = new CouponAdapter(activity);
			activity.couponListView.setAdapter(activity.couponAdapter);
		} else {
			activity.couponAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 加载用户优惠券
	 */
	private void loadCoupons() {

		// With no stored account, phoneNumber and accessToken keep their previous values, which
		// are null on first load.
		UserAccount account = StorageHelper.getAccount(getApplicationContext());
		if (account != null) { // 用户数据不存在时account为null
			phoneNumber = account.phone;
			accessToken = account.accessToken;
			notLoggedIn = !account.verified;
		}
		if (!StorageHelper.isNetworkConnected(context)) {
			loadingLayout.setVisibility(RelativeLayout.GONE);
			outOfServiceLayout.setVisibility(RelativeLayout.VISIBLE);
			outOfServiceText.setText(R.string.msg_out_of_service);
		} else {
			// Without a network the loading view is swapped for the out-of-service message.
			// Without a verified login only the loading view is hidden and the text changes to the
			// login prompt.
			if (phoneNumber != null && accessToken != null && !notLoggedIn) {
				// 如果用户已经验证过手机则自动加载优惠券
				ApiService.requestCoupons(context, phoneNumber, accessToken);
			} else {
				loadingLayout.setVisibility(RelativeLayout.GONE);
				outOfServiceText.setText(R.string.no_login);// 提示登录
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 0 comes from both verification launches in onClick. Only RESULT_OK shows
		// the loading view again and reloads.
		case 0:// 手机验证返回
			if (resultCode == RESULT_OK) {
				outOfServiceLayout.setVisibility(RelativeLayout.GONE);
				loadingLayout.setVisibility(RelativeLayout.VISIBLE);
				loadCoupons();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchangeBtnTv: // 点击“兑换”按钮
			// An unverified account is sent to verification with requestIntent 1, so its result
			// comes back here as request code 0.
			if (notLoggedIn) {
				Toast.makeText(this, R.string.no_login, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, PhoneVerifyActivity.class);
				intent.putExtra("requestIntent", 1);
				startActivityForResult(intent, 0);
				return;
			}
			String code = couponCodeInput.getText().toString();// 获取优惠券明文编码
			// With no stored account notLoggedIn is false, so this branch shows the verify-phone
			// warning. An empty code gives the input-coupon-code warning instead.
			if (phoneNumber != null && accessToken != null) {
				if (code != null && code.length() > 0) {
					ApiService.exchangeCoupon(context, phoneNumber, accessToken, code);
				} else { // 用户没有输入优惠券编码
					DualState.showWarningResId(this, R.string.input_coupon_code);
				}
			} else {// 如果用户还没有进行验证码验证，弹窗提示
				DualState.showWarningResId(this, R.string.verify_phone_first);
			}
			break;

		// Tapping the message text starts the same verification flow as an unverified exchange.
		case R.id.outOfServiceTv:
			Intent intent = new Intent(this, PhoneVerifyActivity.class);
			intent.putExtra("requestIntent", 1);
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);

		dateFormat = new SimpleDateFormat("yyyy.MM.dd");
		currencyUnit = this.getResources().getString(R.string.unit_of_rmb);

		context = getApplicationContext();
		couponCodeInput = (EditText) findViewById(R.id.couponCodeEt);
		exchangeButton = (TextView) findViewById(R.id.exchangeBtnTv);
		couponListView = (ListView) findViewById(R.id.couponLv);
		outOfServiceLayout = (RelativeLayout) findViewById(R.id.outOfServiceLayout);
		outOfServiceText = (TextView) findViewById(R.id.outOfServiceTv);
		loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);

		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

		exchangeButton.setOnClickListener(this);
		outOfServiceText.setOnClickListener(this);

		ApiService.addCallback(dataListener);
		// Runs after the listener is registered so that the first coupon reply reaches this
		// screen.
		loadCoupons();
	}

	@Override
	protected void onDestroy() {
		ApiService.removeCallback(dataListener);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
}
