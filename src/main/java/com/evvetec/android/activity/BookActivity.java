/*
 * Collects a booking either for the user or for someone else and hands it to the confirm screen.
 * The form keeps two drafts, selfOrder and otherOrder; bookForSelf chooses which one each time or
 * address result is written into. Contact, time, address and city come back through
 * onActivityResult with request codes 1 to 4. On confirm, the chosen draft is validated, and the
 * saved account is updated when the booking uses the account's own phone. The values are then
 * copied into the order held by MyApp before ConfirmOrderInfoActivity starts.
 */
package com.evvetec.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import com.evvetec.android.helper.StorageHelper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvetec.android.MyApp;
import com.evvetec.android.R;
import com.evvetec.android.helper.DualState;
import com.evvetec.android.obj.BookingOrder;
import com.evvetec.android.obj.UserAccount;

/**
 * The screen that collects booking information.
 * 
 */
public class BookActivity extends AppCompatActivity implements
		View.OnClickListener {
	
	/* input fields */
	EditText phoneEdit;
	/**
	 * The text fields are read into a draft only when confirm is clicked. phoneEdit is read only
	 * when booking for another person, because the self draft keeps the account phone.
	 */
	EditText nicknameEdit;
	/**
	 * Both labels also act as picker buttons and show the chosen time or address.
	 */
	TextView timeText;
	TextView addressText;
	private TextView extraInfoText;
	/**
	 * Separate drafts let self and other each keep their own picked time and address across
	 * switches. selfOrder starts prefilled from the stored account.
	 */
	BookingOrder selfOrder;
	BookingOrder otherOrder;
	/* action buttons */
	private TextView confirmButton;

	/**
	 * Indicating who is booking the products or services.
	 * Default is self.
	 */
	boolean bookForSelf = true;
	/**
	 * Indicating what gender masseur would be selected.
	 */
	int gender;
	
	/**
	 * Traffic subsidy sent by the time picker, kept with the picked time in the current target's
	 * draft. It is 0 until a time is picked, or when the picker omits it.
	 */
	private int subsidyOfTraffic;

	
	
	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// Fills the name from the picked contact's display name. The phone field gets the number
		// when the result cursor has a phone column (getColumnIndex is -1 otherwise); if not, it
		// is set to an empty string.
		case 1: {// pick contact
			if (resultCode == RESULT_OK) {
				Uri contactData = data.getData();
				Cursor cursor = getContentResolver().query(contactData, null,
						null, null, null);
				// Only the first row is read; an empty cursor leaves both fields unchanged.
				if (cursor.moveToFirst()) {
					String name = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					nicknameEdit.setText(name);
					String phoneNumber = "";
					if (cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER) >= 0) {
						phoneNumber = cursor.getString(cursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					}
					phoneEdit.setText(phoneNumber);
				}
				cursor.close();
			}
			break;
		}
		case 2: {// pick time
			if (resultCode == RESULT_OK) {
				// A temporary order gathers the picker's strings before they are copied into the
				// current target's draft.
				BookingOrder order = new BookingOrder();
				Bundle b = data.getExtras();
				order.orderDay = b.getString("order_day");
				order.dayTimestamp = b.getString("day_timestamp");
				order.orderHour = b.getString("order_hour");
				order.orderMinute = b.getString("order_minute");
				order.dayOfWeek = b.getString("day_of_week");
				// Defaults to 0 when the picker sends no subsidy.
				subsidyOfTraffic= b.getInt("subsidy_of_traffic", 0);
				
				String time;
				// An hour of "100" marks the as-soon-as-possible slot and shows its label instead
				// of hour:minute. Otherwise, hour "9" and minute "30" display as
				// "day(weekday)9:30".
				if(order.orderHour.equals("100")){
					time=getResources().getString(R.string.as_soon_as_possible);
				}else{
					time=order.orderHour + ":" + order.orderMinute;
				}
				timeText.setText(order.orderDay + "(" + order.dayOfWeek + ")" + time);
				
				// The label always shows the latest pick, but the values land only in the draft
				// for the current target.
				if (bookForSelf) {
					selfOrder.orderDay = order.orderDay;
					selfOrder.dayOfWeek = order.dayOfWeek;
					selfOrder.dayTimestamp = order.dayTimestamp;
					selfOrder.orderHour = order.orderHour;
					selfOrder.orderMinute = order.orderMinute;
					selfOrder.trafficSubsidy = subsidyOfTraffic;
				} else {
					otherOrder.orderDay = order.orderDay;
					otherOrder.dayOfWeek = order.dayOfWeek;
					otherOrder.dayTimestamp = order.dayTimestamp;
					otherOrder.orderHour = order.orderHour;
					otherOrder.orderMinute = order.orderMinute;
					otherOrder.trafficSubsidy = subsidyOfTraffic;
				}
				
			}
			break;
		}
		case 3: {// pick service address
			if (resultCode == RESULT_OK) {
				Bundle b = data.getExtras();
				// The address goes into the current target's draft and is shown as "community,
				// house number".
				if (bookForSelf) {
					selfOrder.community = b.getString("community");
					selfOrder.houseNumber = b.getString("house_number");
					addressText.setText(selfOrder.community + ", " + selfOrder.houseNumber);
				} else {
					otherOrder.community = b.getString("community");
					otherOrder.houseNumber = b.getString("house_number");
					addressText.setText(otherOrder.community + ", " + otherOrder.houseNumber);
				}
				
			}
			break;
		}
		case 4: {// modify city
			if (resultCode == RESULT_OK) {
				String city = data.getStringExtra("city");
				if (city != null) {
				}
			}
			break;
		}
	}

	}
	
	/**
	 * 点击事件处理函数.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.pickContactIv: {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(ContactsContract.Contacts.CONTENT_URI,
					ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
			startActivityForResult(intent, 1);
			break;
		}
		case R.id.selectTimeTxt: {
			startActivityForResult(new Intent(this,
					SelectServiceTimeActivity.class), 2);
			break;
		}
		case R.id.selectAddressTxt: {
			startActivityForResult(new Intent(this,
					SelectServiceAddressActivity.class), 3);
			break;
		}
		case R.id.confirmBtnTv: {
			// Confirm first requires a network connection. It then checks the draft in a fixed
			// order and stops with a warning at the first missing or invalid value.
			if(!StorageHelper.isNetworkConnected(getApplicationContext())){
				DualState.showNoNetDialog(this);
				break;
			}
			BookingOrder order;
			// For self, only the name comes from the form; the phone stays the account phone set
			// in onCreate.
			if (bookForSelf) {
				selfOrder.contactName = nicknameEdit.getText().toString();
				order = selfOrder;
			}else{
				otherOrder.contactPhone = phoneEdit.getText().toString();
				otherOrder.contactName = nicknameEdit.getText().toString();
				order = otherOrder;
			}
			// A missing phone and a missing name share the same message.
			if (order.contactPhone == null || "".equals(order.contactPhone)) {
				DualState.showWarningResId(this, R.string.msg_input_contacts);
				break;
			}
			if(order.contactName == null || "".equals(order.contactName)){
				DualState.showWarningResId(this, R.string.msg_input_contacts);
				break;
			}
			// This check runs after the emptiness check, so isMobileNumber never sees a null or
			// empty string.
			if (!StorageHelper.isMobileNumber(order.contactPhone)) {
				DualState.showWarningResId(this,
						R.string.msg_input_correct_phone_number);
				break;
			}
			// A time counts as picked when both the day and its timestamp are set. An address
			// counts as given when both community and house number are set.
			if (order.dayTimestamp == null || order.orderDay == null) {
				DualState.showWarningResId(this, R.string.msg_select_time);
				break;
			}
			if (order.community == null || order.houseNumber == null) {
				DualState.showWarningResId(this, R.string.msg_input_address);
				break;
			}
			String city = null;
			// This branch covers booking for self, and also booking for another person when the
			// typed number equals the account phone. It saves the name and address to the stored
			// account for prefilling next time and takes the account's city.
			if (order.contactPhone.equals(selfOrder.userPhone)) {// 如果是为自己预约，就可以为下次预约备份填充基本信息
				UserAccount account = StorageHelper
						.getAccount(getApplicationContext());
				if (account != null) {
					account.nickname = order.contactName;// 用户昵称
					account.community = order.community;// 小区
					account.houseNumber = order.houseNumber;// 门牌号
					city = account.city;
					StorageHelper.saveAccount(getApplicationContext(),
							account);
				}
			}

			// The shared order is updated field by field rather than replaced, so any field not
			// copied here keeps its previous value.
			MyApp app = ((MyApp) getApplication());
			BookingOrder ord = app.getCurrentOrder();
			ord.contactName = order.contactName;
			ord.contactPhone = order.contactPhone;
			ord.userPhone = order.userPhone;
			ord.community = order.community;
			ord.houseNumber = order.houseNumber;
			ord.dayTimestamp = order.dayTimestamp;
			ord.orderHour = order.orderHour;
			ord.orderMinute = order.orderMinute;
			ord.orderDay = order.orderDay;
			ord.dayOfWeek = order.dayOfWeek;
			ord.trafficSubsidy = order.trafficSubsidy;
			// The gender int defaults to 0 unless something on this activity sets it.
			ord.masseurGender = String.valueOf(gender);
			// City falls back to the chengdu string when the account branch did not run or the
			// account has no city.
			if (city == null) {
				ord.city = getResources()
						.getString(R.string.chengdu);
			}else{
				ord.city = city;
			}
			// Extra info is copied only when non-empty, so a blank field leaves any earlier value
			// on the shared order.
			String extra = extraInfoText.getText().toString();
			if (extra != null && !"".equals(extra)) {
				ord.extraInfo = extra;
			}
			// ord is already the instance MyApp holds, so this stores the same reference again.
			app.setCurrentOrder(ord);
			startActivity(new Intent(this, ConfirmOrderInfoActivity.class));
			break;
		}

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_book);

		/* initiate UI elements */
		this.phoneEdit = (EditText) this.findViewById(R.id.bookPhoneNumTxt);
		this.nicknameEdit = (EditText) this.findViewById(R.id.nicknameTxt);

		this.timeText = (TextView) this.findViewById(R.id.selectTimeTxt);
		this.addressText = (TextView) this.findViewById(R.id.selectAddressTxt);

		this.extraInfoText = (TextView) this.findViewById(R.id.extraInfoEt);

		confirmButton = (TextView) this.findViewById(R.id.confirmBtnTv);

		// Both radio groups delegate to listeners that receive this activity; the who-for listener
		// also gets the contact-picker icon.
		RadioGroup bookForWhoRg = (RadioGroup) findViewById(R.id.bookForWhoRg);
		RadioGroup massagistGenderRg = (RadioGroup) findViewById(R.id.massagistGenderRg);

		// Adding those listeners.
		ImageView pickContactIv = (ImageView) findViewById(R.id.pickContactIv);
		pickContactIv.setOnClickListener(this);

		this.timeText.setOnClickListener(this);
		this.addressText.setOnClickListener(this);

		this.confirmButton.setOnClickListener(this);

		// Radio buttons' listener.
		bookForWhoRg
				.setOnCheckedChangeListener(new BookForRadioListener(this,
						pickContactIv));
		massagistGenderRg
				.setOnCheckedChangeListener(new BookGenderRadioListener(this));

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// The drafts must exist before any picker result or confirm click, since those write into
		// them directly.
		selfOrder = new BookingOrder();
		otherOrder = new BookingOrder();

		UserAccount account = StorageHelper
				.getAccount(getApplicationContext());
		// With a stored account, both drafts get the account phone as userPhone, and the self
		// draft is prefilled with the name and address. Without an account, the form starts blank.
		if (account != null) {
			selfOrder.userPhone = account.phone;//手机号码肯定是一样的，把预约表单和选择为自己预约的都记下了
			otherOrder.userPhone = account.phone;
			selfOrder.contactName = account.nickname;
			selfOrder.community = account.community;
			selfOrder.houseNumber = account.houseNumber;
		}

		// 默认是为自己进行的预约
		selfOrder.contactPhone = selfOrder.userPhone;
		// The form opens in self mode, showing the account phone and name, plus the address when a
		// community is stored.
		this.phoneEdit.setText(selfOrder.userPhone);
		this.nicknameEdit.setText(selfOrder.contactName);
		if (selfOrder.community != null) {
			this.addressText.setText(selfOrder.community + ", " + selfOrder.houseNumber);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// The first menu item shows the account's city, or the chengdu string when there is no
		// account or no city.
		MenuItem item = menu.getItem(0);
		UserAccount account = StorageHelper
				.getAccount(getApplicationContext());
		String title = null;
		if (account != null && account.city != null) {
			title = account.city;
		} else {
			title = getResources().getString(R.string.chengdu);
		}
		item.setTitle(title);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		switch (id) {
		case R.id.action_locate:
			DualState.showFirstInDialog(this);
			break;
		case R.id.action_phone:
			DualState.showHotlineDialog(this);
			break;
		case android.R.id.home:
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Every forward navigation from this screen, including the pickers started for a result,
	 * slides in from the right; finish plays the reverse.
	 */
	@Override
	public void startActivity(Intent i) {
		super.startActivity(i);
		this.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}
	@Override
	public void startActivityForResult(Intent i, int requestCode) {
		super.startActivityForResult(i, requestCode);
		this.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}

}
