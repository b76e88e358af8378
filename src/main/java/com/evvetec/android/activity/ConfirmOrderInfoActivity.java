/*
 * Shows a summary of the pending BookingOrder taken from the application object, works out the
 * total, lets the user pick a coupon and submits the order. onCreate builds two parallel lists,
 * titles from a string array and values from the order, inserts optional rows, and hands both to
 * ConfirmOrderInfoAdapter. It then registers dataListener and asks the server for coupons that fit
 * the total. The callback is expected to fill the coupon lists and call showCoupons. The coupon
 * click listener and the submit button read couponIndex and couponCodes.
 */
package com.evvetec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvetec.android.MyApp;
import com.evvetec.android.R;
import com.evvetec.android.obj.BookingOrder;
import com.evvetec.android.service.ApiCallback;
import com.evvetec.android.service.ApiService;
import com.evvetec.android.helper.DualState;
import com.evvetec.android.helper.StorageHelper;
import com.evvetec.android.widget.LinearLayoutForListView;
import com.evvetec.android.widget.MyGridView;

import java.util.ArrayList;

public class ConfirmOrderInfoActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
	private ConfirmOrderInfoAdapter adapter;
	private TextView submitButton;
	MyGridView couponGrid;
	LinearLayout couponBlockLayout;
	private LinearLayoutForListView orderInfoLayout;
	TextView amountText;
	/**
	 * Position of the chosen coupon. It starts at 0, which matches the item showCoupons checks by
	 * default.
	 */
	int couponIndex;
	ArrayList couponCodes;
	ArrayList couponValues;
	ArrayList couponNames;
	ArrayList titles;
	ArrayList values;
	String priceUnit;
	float totalAmount;
	float finalPrice;
	private BookingOrder orderInfo;
	private Context context;
	private ApiCallback dataListener = new ConfirmOrderCallback(ConfirmOrderInfoActivity.this);

	/**
	 * 显示可用的优惠券列表，默认选中第一项
	 */
	static void showCoupons(ConfirmOrderInfoActivity activity) {
		// The grid lists couponNames, and couponCodes must be parallel to it, since submit looks
		// up the code at the same index.
		ArrayAdapter couponAdapter = new ArrayAdapter(activity, R.layout.item_coupon_selection, activity.couponNames);
		activity.couponGrid.setAdapter(couponAdapter);
		activity.couponGrid.setItemChecked(0, true);
		activity.couponGrid.setOnItemClickListener(new ConfirmOrderCouponClickListener(activity));
		activity.couponBlockLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agreementServiceTv:
			DualState.showCustomDialog(this, getResources().getString(R.string.agreement_service), getResources().getString(R.string.agreement_service_content), getResources().getString(R.string.agree));
			break;

		case R.id.agreementPrivacyTv:
			DualState.showCustomDialog(this, getResources().getString(R.string.agreement_privacy), getResources().getString(R.string.agree_privacy_content), getResources().getString(R.string.agree));
			break;

		case R.id.submitBtnTv:
			if (!StorageHelper.isNetworkConnected(context)) {
				DualState.showNoNetDialog(this);
				break;
			}

			// 默认不使用优惠券
			String code = "0";
			// "0" is sent when no coupon list has arrived.
			if (couponCodes != null) {
				code = (String) couponCodes.get(couponIndex);
			}

			// 默认支付方式
			String paymentCodes[] = this.getResources().getStringArray(R.array.payment_method_code);
			// Always uses the third entry of the payment method code array.
			String paymentCode = paymentCodes[2];
			String tub = "0";// 是否提供脚盆
			if (orderInfo.bringTub) {
				tub = "1";
			}

			ApiService.submitOrder(context, orderInfo.contactName, orderInfo.durationId, orderInfo.userPhone, orderInfo.contactPhone, orderInfo.community, orderInfo.houseNumber, orderInfo.dayTimestamp, orderInfo.orderHour, orderInfo.orderMinute, orderInfo.accessToken, orderInfo.extraInfo, String.valueOf(orderInfo.count), orderInfo.masseurGender,
					paymentCode, tub, code, orderInfo.extraInfo);

			// 已提交订单后不可以再修改
			submitButton.setOnClickListener(null);
			submitButton.setBackgroundColor(getResources().getColor(R.color.grey_btn_bg));
			submitButton.setText(R.string.order_in_submit);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order_info);

		String arr[] = this.getResources().getStringArray(R.array.book_info_title);
		ArrayList list = new ArrayList();
		for (int i = 0; i < arr.length; i++) {
			list.add(arr[i]);
		}
		titles = list;

		values = new ArrayList();
		MyApp app = (MyApp) getApplication();
		orderInfo = app.getCurrentOrder();

		int count = orderInfo.count; // 预约人数
		String price = orderInfo.price; // 足浴单价
		String date = null;
		// The date row shows either the as-soon-as-possible text or day(weekday) hour:minute.
		if ("100".equals(orderInfo.orderHour)) // '100'代表尽快上门
			date = getResources().getString(R.string.as_soon_as_possible);
		else
			date = orderInfo.orderDay + "(" + orderInfo.dayOfWeek + ") " + orderInfo.orderHour + ":" + orderInfo.orderMinute;
		// masseurGender must be a decimal index into gender_select_list, and the chosen label is
		// appended to the product summary row.
		int i = Integer.parseInt(orderInfo.masseurGender); // 要指定的按摩师性别
		String gender = this.getResources().getStringArray(R.array.gender_select_list)[i];
		priceUnit = this.getResources().getString(R.string.unit_of_price);

		values.add(orderInfo.contactName);
		values.add(orderInfo.contactPhone);
		values.add(orderInfo.productSummary + gender);
		values.add(date);// 时间
		values.add(this.getResources().getString(R.string.chengdu));
		values.add(orderInfo.community);
		values.add(orderInfo.houseNumber);
		values.add(priceUnit + price);// 单价
		values.add(String.valueOf(count));

		// 以下是非必填项，视具体情况填充
		float totalPrice = 0;
		if (orderInfo.bringTub) {// 如果客户勾选‘带脚盆’项
			// Inserting at size()-1 puts the row before the last one, the people count, in both
			// lists at once so titles and values stay aligned. A subsidy row inserted next also
			// lands just before the count.
			this.titles.add(this.titles.size() - 1, getResources().getString(R.string.order_title_bring_tub));
			this.values.add(this.values.size() - 1, priceUnit + 10.0F);
			totalPrice += 10.0F;
		}
		int subsidy = orderInfo.trafficSubsidy; // 交通补助
		if (subsidy > 0) {
			titles.add(titles.size() - 1, getResources().getString(R.string.order_title_traffic_subsidy));
			values.add(values.size() - 1, priceUnit + subsidy);// 补助金额
		}
		String remark = orderInfo.extraInfo;
		// A remark is added after the count row, so it is always last.
		if (remark != null && !"".equals(remark)) {
			titles.add(getResources().getString(R.string.order_title_remarks));
			values.add(remark);
		}
		totalPrice += Float.parseFloat(price);

		// 计算总价格
		totalPrice += subsidy;
		// The tub fee and the subsidy are charged per person. Example: price "98", a tub, subsidy
		// 5 and count 2 give (10 + 98 + 5) * 2 = 226.
		totalAmount = totalPrice * count;

		context = getApplicationContext();
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

		couponBlockLayout = (LinearLayout) findViewById(R.id.couponBlockLayout);
		couponGrid = (MyGridView) findViewById(R.id.couponGv);
		orderInfoLayout = (LinearLayoutForListView) findViewById(R.id.orderInfoLayout);
		amountText = (TextView) findViewById(R.id.amountTv);
		submitButton = (TextView) findViewById(R.id.submitBtnTv);
		TextView agreementServiceView = (TextView) findViewById(R.id.agreementServiceTv);
		TextView agreementPrivacyView = (TextView) findViewById(R.id.agreementPrivacyTv);

		submitButton.setOnClickListener(this);
		agreementServiceView.setOnClickListener(this);
		agreementPrivacyView.setOnClickListener(this);

		adapter = new ConfirmOrderInfoAdapter(this);
		orderInfoLayout.setAdapter(adapter);
		orderInfoLayout.refreshViews();
		// The total is shown and then sent to the coupon request as a float string, such as
		// "226.0".
		amountText.setText(priceUnit + totalAmount);

		// 注册监听器，接收后台服务器发来的数据
		ApiService.addCallback(dataListener);

		// 获用户的优惠券信息
		ApiService.requestUsableCoupons(context, orderInfo.userPhone, orderInfo.accessToken, String.valueOf(totalAmount));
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
		case R.id.action_phone:
			DualState.showHotlineDialog(this);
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
