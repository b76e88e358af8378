/*
 * Shows one product's details and builds a booking order from the options the user picks. onCreate
 * shows a loading dialog, draws a bundled product image scaled to the screen width, registers
 * dataListener with ApiService, and asks the server for the product detail and its comments. The
 * static helpers take the activity as an argument so the separate callback and listener classes
 * can drive it: once webData holds the server fields, updateUI fills the views and wires the
 * controls, and updateTotalPrice redraws the total after each change. Tapping book stores a
 * BookingOrder in the application object, then either requests user info for a verified account or
 * opens phone verification. onDestroy unregisters the listener and frees both bitmaps.
 */
package com.evvetec.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.evvetec.android.MyApp;
import com.evvetec.android.R;
import com.evvetec.android.obj.BookingOrder;
import com.evvetec.android.obj.UserAccount;
import com.evvetec.android.service.ApiCallback;
import com.evvetec.android.service.ApiService;
import com.evvetec.android.helper.DualState;
import com.evvetec.android.helper.StorageHelper;
import com.evvetec.android.widget.LinearLayoutForListView;

import java.util.ArrayList;

public class ChooseProductActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
	private ProgressDialog loadingDialog;
	private Context context;
	TextView productName;
	private ImageView productImage;
	private Bitmap productBitmap;
	TextView detailText; // 产品详情
	TextSwitcher productPrice; // 价格
	TextView productDuration; // 时长
	TextView bookButton;
	RadioGroup durationGroup;
	RadioGroup tubGroup;
	RadioGroup contentGroup;
	RadioButton durationButton1;
	RadioButton durationButton2;
	LinearLayout bringTubLayout;
	View bringTubDivider;
	ImageView countDecreaseButton;
	ImageView countIncreaseButton;
	private TextView countText;
	LinearLayoutForListView commentListView;
	int productId;
	String phoneNumber;
	String accessToken;
	boolean bringTub = false; // 是否带洗脚盆
	private int count = 1; // 人数 默认1人
	boolean dataLoaded = false;
	boolean noComment = false;
	ArrayList durationIds;
	ArrayList prices;
	String price;
	String durationId;
	private String productSummary;
	String peopleNotSuitableContent;
	String userShouldKnowContent;
	/**
	 * Indexed by productId in onCreate. An id at or past the end of the array falls back to the
	 * first entry.
	 */
	private int[] productImageIds = { R.drawable.product_default, R.drawable.product_rose, R.drawable.product_shengjiang, R.drawable.product_jingyou, R.drawable.product_taishi, R.drawable.product_rose, R.drawable.product_jingyou, R.drawable.product_aicao,
			R.drawable.product_jianjing };
	private ApiCallback dataListener = new ChooseProductCallback(this);
	/**
	 * Server data read by updateUI and updateTotalPrice; it must be set before either one runs.
	 */
	Bundle webData;

	static void setDataLoaded(ChooseProductActivity activity, boolean loaded) {
		activity.dataLoaded = true;
	}

	/**
	 * 数据获取失败时弹窗提示
	 */
	static void showLoadFailedDialog(ChooseProductActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.warm_tips);
		builder.setMessage(R.string.data_access_failed);
		builder.setNegativeButton(R.string.ok, new ChooseProductDialogOkListener(activity));
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * 用服务器返回的产品数据刷新界面
	 */
	static void updateUI(ChooseProductActivity activity) {
		// A missing "is_zuliao" key counts as false, so the bring-tub row and its divider are
		// hidden unless the server sets it.
		if (!activity.webData.getBoolean("is_zuliao", false)) {
			activity.bringTubDivider.setVisibility(View.GONE);
			activity.bringTubLayout.setVisibility(View.GONE);
		}
		String name = activity.webData.getString("product_name");
		String instruction = activity.webData.getString("product_instruction");
		activity.durationIds = activity.webData.getStringArrayList("duration_ids");
		ArrayList durationNames = activity.webData.getStringArrayList("duration_names");
		activity.prices = activity.webData.getStringArrayList("prices");
		activity.productName.setText(name);
		// The first price, duration name and duration id are always the defaults, so the lists
		// must hold at least one entry or get(0) throws. The price and durationId fields set here
		// are what the book button copies into the order.
		activity.productPrice.setText(activity.prices.get(0) + activity.getResources().getString(R.string.unit_of_rmb));
		activity.price = (String) activity.prices.get(0);
		activity.productDuration.setText("/" + durationNames.get(0));
		activity.detailText.setText(Html.fromHtml(instruction));
		activity.durationId = (String) activity.durationIds.get(0);
		activity.durationButton1.setText((CharSequence) durationNames.get(0));
		// With one duration the second radio button is hidden. With two or more, only the first
		// two names are shown.
		if (activity.durationIds.size() == 1) {
			activity.durationButton2.setVisibility(View.GONE);
		} else if (activity.durationIds.size() > 1) {
			activity.durationButton2.setText((CharSequence) durationNames.get(1));
		}
		// Listeners are attached only here, so the count, book and radio controls do nothing until
		// the product data has arrived.
		activity.countDecreaseButton.setOnClickListener(activity);
		activity.countIncreaseButton.setOnClickListener(activity);
		activity.bookButton.setOnClickListener(activity);
		activity.durationGroup.setOnCheckedChangeListener(new ChooseProductDurationListener(activity));
		activity.tubGroup.setOnCheckedChangeListener(new ChooseProductTubListener(activity));
		activity.contentGroup.setOnCheckedChangeListener(new ChooseProductTabListener(activity));
	}

	final void dismissLoading() {
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	/**
	 * 更新总价并在屏幕上刷新
	 * @return
	 */
	final boolean updateTotalPrice() {
		int checkedDuration = durationGroup.getCheckedRadioButtonId();
		int checkedTub = tubGroup.getCheckedRadioButtonId();
		// This local price shadows the field, so the method only changes the displayed total and
		// leaves the price field that goes into the order untouched.
		String price = "";
		int p = 0;
		ArrayList prices = webData.getStringArrayList("prices");

		// 价格需要按足浴时长，是否携带脚盆分别查找价格字段计算得出
		switch (checkedDuration) {
		case R.id.durationRbtn1:
			price = (String) prices.get(0);
			break;
		case R.id.durationRbtn2:
			price = (String) prices.get(1);
			break;
		default:
			return false;
		}
		// Throws NumberFormatException if the server price is not a whole number such as "98".
		p = Integer.parseInt(price);

		switch (checkedTub) {
		case R.id.bringTubRbtn:
			// Falls through into the no-tub case to reach its break. A group with nothing checked
			// returns false.
			p += 10; // 脚盆默认10元
		case R.id.bringNoTubRbtn:
			break;
		default:
			return false;
		}

		price = String.valueOf(p * count) + this.getResources().getString(R.string.unit_of_rmb);
		productPrice.setText(price);
		return true;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.countDecreaseBtn:
			// The count buttons keep the number of people between 1 and 4 and redraw the total
			// after each change.
			if (count > 1) {
				count -= 1;
				countText.setText(String.valueOf(count));
				updateTotalPrice();
			}
			break;

		case R.id.countIncreaseBtn:
			if (count < 4) {
				count += 1;
				countText.setText(String.valueOf(count));
				updateTotalPrice();
			}
			break;

		case R.id.bookBtnTxt:
			MyApp app = (MyApp) getApplication();

			// 保存订单数据
			BookingOrder order = new BookingOrder();
			// Built from the two text views, so the summary reads like "name /duration" with the
			// "/" that updateUI puts in front of the duration.
			productSummary = productName.getText().toString() + " " + productDuration.getText().toString();
			order.productSummary = productSummary;
			order.price = price;
			order.durationId = durationId;
			order.bringTub = bringTub;
			order.count = count;
			// The order is saved before the network check, so it is stored even when the dialog
			// below stops the booking.
			app.setCurrentOrder(order);

			if (!StorageHelper.isNetworkConnected(context)) {
				DualState.showNoNetDialog(this);
				break;
			}
			UserAccount account = StorageHelper.getAccount(getApplicationContext());
			boolean verified = false;
			if (account != null) {
				phoneNumber = account.phone;
				accessToken = account.accessToken;
				verified = account.verified;
			}
			// 判断用户是否已经做过手机验证,如果做了则直接跳过验证码界面
			if (accessToken != null && phoneNumber != null && verified) {
				ApiService.requestUserInfo(context, phoneNumber, accessToken);
			} else {
				Intent intent = new Intent(ChooseProductActivity.this, PhoneVerifyActivity.class);
				intent.putExtra("requestIntent", 4);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_product);

		// The dialog can be cancelled only with back, not with an outside touch, and cancelling
		// closes the whole screen.
		loadingDialog = new ProgressDialog(ChooseProductActivity.this);
		loadingDialog.setMessage(getResources().getString(R.string.loading));
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(final DialogInterface dialog) {
				ChooseProductActivity.this.finish();
			}
		});
		loadingDialog.show();

		// The "id" extra must be a decimal string, or parseInt throws before any view is set up.
		productId = Integer.parseInt(getIntent().getStringExtra("id"));
		peopleNotSuitableContent = getResources().getString(R.string.people_not_suitable_content);
		userShouldKnowContent = getResources().getString(R.string.user_should_know_content);

		context = getApplicationContext();
		productImage = (ImageView) findViewById(R.id.productImage);
		detailText = (TextView) findViewById(R.id.productDescriptionText);
		productName = (TextView) findViewById(R.id.productName);
		productDuration = (TextView) findViewById(R.id.productDurationText);
		productPrice = (TextSwitcher) findViewById(R.id.productPrice);
		countText = (TextView) findViewById(R.id.countText);
		durationButton1 = (RadioButton) findViewById(R.id.durationRbtn1);
		durationButton2 = (RadioButton) findViewById(R.id.durationRbtn2);
		durationGroup = (RadioGroup) findViewById(R.id.durationRg);
		tubGroup = (RadioGroup) findViewById(R.id.tubRg);
		contentGroup = (RadioGroup) findViewById(R.id.contentRg);
		countDecreaseButton = (ImageView) findViewById(R.id.countDecreaseBtn);
		countIncreaseButton = (ImageView) findViewById(R.id.countIncreaseBtn);
		bringTubLayout = (LinearLayout) findViewById(R.id.bringTubLayout);
		bringTubDivider = findViewById(R.id.bringTubDivider);
		commentListView = (LinearLayoutForListView) findViewById(R.id.commentLayout);
		bookButton = (TextView) findViewById(R.id.bookBtnTxt);

		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// 显示默认人数
		countText.setText(String.valueOf(count));

		// The TextSwitcher needs the factory before any setText, and updateUI depends on that.
		productPrice.setInAnimation(getApplicationContext(), R.anim.slide_down_in);
		productPrice.setOutAnimation(getApplicationContext(), R.anim.slide_down_out);
		productPrice.setFactory(new ChooseProductTextViewFactory(this));

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decodes at half width and half height to save memory before scaling.
		opts.inSampleSize = 2;
		if (productId < productImageIds.length) {
			productBitmap = BitmapFactory.decodeResource(getResources(), productImageIds[productId], opts);
		} else {
			productBitmap = BitmapFactory.decodeResource(getResources(), productImageIds[0], opts);// 防止传递编号异常
		}
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth(); // 取屏幕宽度
		int bitmapWidth = productBitmap.getWidth();
		int bitmapHeight = productBitmap.getHeight();
		// Keeps the aspect ratio at the full screen width. Example: a 400x300 decoded bitmap on a
		// 1080-pixel-wide screen gives 300 / 400 * 1080 = 810 pixels high.
		int scaledHeight = (int) ((float) bitmapHeight / bitmapWidth * screenWidth);
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(productBitmap, screenWidth, scaledHeight, true);
		productImage.setImageBitmap(scaledBitmap);

		// 注册监听器，接收后台服务器发来的数据
		ApiService.addCallback(dataListener);
		// The detail and comment results come back through dataListener, which was registered on
		// the line above so that no reply is missed.
		ApiService.requestProductDetail(context, productId);

		// 获取指定产品id的用户评论
		ApiService.requestProductComments(context, productId, 1);
	}

	@Override
	protected void onDestroy() {
		// Frees both the half-size decoded bitmap and the scaled copy held by the image view,
		// because createScaledBitmap produced a second bitmap.
		if (productBitmap != null && !productBitmap.isRecycled()) {
			productBitmap.recycle();
		}
		Drawable d = productImage.getDrawable();
		if (d != null) {
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}
		System.gc();
		// Unregisters so that server replies no longer reach a destroyed activity, then closes the
		// loading dialog if it is still showing.
		ApiService.removeCallback(dataListener);
		dismissLoading();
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
		// Each forward navigation slides right-to-left, and finish plays the opposite slide.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
}
