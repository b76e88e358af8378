/*
 * Fills the booking form from one of two stored orders, one for booking for oneself and one for
 * booking for a friend, whenever the booking-person radio choice changes. The listener writes
 * straight into the activity's fields. Before it switches, it copies what is currently typed into
 * the order being left. It then loads the chosen order's name, phone, address and service time
 * into the shared views, so each choice keeps its own values. The phone field can be edited only
 * while booking for a friend.
 */
package com.evvetec.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.evvetec.android.R;
import com.evvetec.android.obj.BookingOrder;

/**
 * 预约人类型的选择监听器。
 * 
 */
final class BookForRadioListener implements RadioGroup.OnCheckedChangeListener {
	
	/**
	 * Changes are made directly on the activity's public fields and edit views, with no copy in
	 * between.
	 */
	private BookActivity activity;
	private final ImageView friendIconView;
	
	BookForRadioListener(BookActivity bookingActivity, ImageView friendIconView) {
		
		this.activity = bookingActivity;
		this.friendIconView = friendIconView;
	}
	
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		
		BookingOrder info = new BookingOrder();
		
		switch (checkedId) {
			case R.id.bookForSelfRbtn:
				activity.bookForSelf = true;
				info = activity.selfOrder;
				// The name and phone typed for the friend are saved into otherOrder before the
				// fields are overwritten, so switching back restores them.
				activity.otherOrder.contactName = activity.nicknameEdit.getText().toString();
				activity.otherOrder.contactPhone = activity.phoneEdit.getText().toString();
				friendIconView.setVisibility(View.GONE);
				activity.nicknameEdit.setHint(R.string.input_nickname);
				activity.phoneEdit.setHint(R.string.input_phone_number);
				activity.phoneEdit.setEnabled(false);
				break;
			case R.id.bookForFriendRbtn:
				activity.bookForSelf = false;
				info = activity.otherOrder;
				// Only the nickname goes back into selfOrder. The phone field is disabled in self
				// mode, so its text is never taken as the user's own input.
				activity.selfOrder.contactName = activity.nicknameEdit.getText().toString();
				friendIconView.setVisibility(View.VISIBLE);
				activity.nicknameEdit.setHint(R.string.input_friend_name);
				activity.phoneEdit.setHint(R.string.input_friend_phone);
				activity.phoneEdit.setEnabled(true);
				break;
			// An unknown id leaves info as a new BookingOrder, and its fields are then written
			// into the views below.
			default:
				break;
		}
		// 显示预约者信息
		activity.nicknameEdit.setText(info.contactName);
		activity.phoneEdit.setText(info.contactPhone);
		// 显示预约地址
		if (info.community != null) {
			activity.addressText.setText(info.community+", "+info.houseNumber);
		} else {
			activity.addressText.setText("");
		}
		// 显示服务时间
		if (info.dayTimestamp != null) {
			String time = "";
			// The hour "100" is the as-soon-as-possible marker that ServiceTimeCheckedListener
			// stores.
			if ("100".equals(info.orderHour)) {
				time = activity.getResources().getString(R.string.as_soon_as_possible);
			} else {
				// A normal slot such as hour "14" and minute "30" gives the text
				// orderDay(dayOfWeek)14:30.
				time = info.orderHour+":"+info.orderMinute;
			}
			activity.timeText.setText(info.orderDay+"("+info.dayOfWeek+")"+time);
		} else {
			activity.timeText.setText("");
		}
	}
	
}
