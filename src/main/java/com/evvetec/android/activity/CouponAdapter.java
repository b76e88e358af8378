/*
 * Renders the user's coupons, showing each one's title, value, code, validity range and minimum
 * spend. The row background and stamp depend on the coupon's status and value. Rows are recycled
 * through CouponViewHolder, so every per-row view property is set again on each bind.
 */
package com.evvetec.android.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetec.android.R;
import com.evvetec.android.obj.Coupon;

import java.util.Date;

final class CouponAdapter extends BaseAdapter {
	
	private CouponActivity activity;
	/**
	 * Grey is used for used and expired coupons, and yellow, green and red are used for rising
	 * value bands.
	 */
	private int[] statusBackgrounds = {
			R.drawable.bg_gray, 
			R.drawable.bg_yellow,
			R.drawable.bg_green,
			R.drawable.bg_red};
	private String minConsumeLabel;
	
	public CouponAdapter(CouponActivity activity) {
		this.activity = activity;
		// The label is loaded once here, not on every bind.
		this.minConsumeLabel = activity.getResources().getString(R.string.min_consume);
	}
	
	@Override
	public int getCount() {
		
		return activity.coupons.size();
	}

	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponViewHolder holder = null;
		Coupon coupon;
		
		// A new row is inflated and its views are looked up only when there is nothing to recycle.
		if (convertView == null)  {
		
			holder = new CouponViewHolder();
			
			LayoutInflater mInflater = activity.getLayoutInflater();
			convertView = mInflater.inflate(R.layout.item_coupon, null);
			
			holder.titleView = (TextView) convertView.findViewById(R.id.couponTitleTv);
			holder.valueView = (TextView) convertView.findViewById(R.id.couponValueTv);
			holder.codeView = (TextView) convertView.findViewById(R.id.couponCodeTv);
			holder.validityView = (TextView) convertView.findViewById(R.id.validityPeriodTv);
			holder.limitView= (TextView) convertView.findViewById(R.id.limitTv);
			holder.spaceView = convertView.findViewById(R.id.spaceBelow);			
			holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.contentLayout);
			holder.stampView = (ImageView) convertView.findViewById(R.id.stampIv);
			
			convertView.setTag(holder);
		} else {
			holder = (CouponViewHolder) convertView.getTag();
		}
		
	
		coupon = (Coupon) activity.coupons.get(position);
	
		// The times are whole seconds in decimal strings, and multiplying by 1000 converts them to
		// the milliseconds Date expects.
		long startTime = Long.parseLong(coupon.startTime);
		long endTime = Long.parseLong(coupon.endTime);
		
		Date startTimeDate = new Date(startTime * 1000);
		Date endTimeDate = new Date(endTime * 1000);
		String startTimeText = activity.dateFormat.format(startTimeDate);
		String endTimeText = activity.dateFormat.format(endTimeDate);
		
		String validityText = startTimeText + " 至 " + endTimeText;
		
		holder.titleView.setText(coupon.title);
		holder.valueView.setText(coupon.value + activity.currencyUnit);
		holder.codeView.setText(coupon.code);
		holder.validityView.setText(validityText);
		// A null or "0" minimum clears limitView, which a reused row may still fill.
		if (coupon.minConsume != null && !coupon.minConsume.equals("0")) {
			holder.limitView.setText(minConsumeLabel + coupon.minConsume + activity.currencyUnit);
		} else {
			holder.limitView.setText("");
		}
		
		// The status must be an integer string; 1 and 2 both use the grey look with different
		// stamps.
		switch (Integer.parseInt(coupon.status)) {
			case 1:
				//Used
				holder.contentLayout.setBackgroundResource(statusBackgrounds[0]);
				holder.valueView.setTextColor(activity.getResources().getColor(R.color.grey_text));
				holder.stampView.setImageResource(R.drawable.stamp_yishiyong);
				holder.stampView.setVisibility(View.VISIBLE);
				break;
			case 2:
				//Expired
				holder.contentLayout.setBackgroundResource(statusBackgrounds[0]);
				holder.valueView.setTextColor(activity.getResources().getColor(R.color.grey_text));
				holder.stampView.setImageResource(R.drawable.stamp_yiguoqi);
				holder.stampView.setVisibility(View.VISIBLE);
				break;
			default:
				// In this branch the value must be a whole-number string, because Integer.parseInt
				// rejects "12.5".
				int couponValueInt = Integer.parseInt(coupon.value);
				
				// The stamp is hidden and the value colour is reset because a recycled used or
				// expired row may still carry them.
				holder.stampView.setVisibility(View.GONE);
				holder.valueView.setTextColor(activity.getResources().getColor(R.color.button_yellow));
				
				// For example, 30 gives yellow, 80 gives green, and 100 or more gives red.
				if (couponValueInt < 50) {
					holder.contentLayout.setBackgroundResource(statusBackgrounds[1]);
				
				} else if (couponValueInt < 100) {
					holder.contentLayout.setBackgroundResource(statusBackgrounds[2]);
				
				} else {
					holder.contentLayout.setBackgroundResource(statusBackgrounds[3]);
				}
		}
		
		if (position == activity.coupons.size() - 1) { // Display an additional space under the last coupon
			holder.spaceView.setVisibility(View.VISIBLE);
		} else {
			// Other rows hide the space so a recycled former last row does not keep it.
			holder.spaceView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
