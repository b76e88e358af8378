/*
 * Builds the rows of the order-detail list from activity.order. The constructor fills two parallel
 * lists, titles and values. Six fixed values come first and must line up with the entries of the
 * order_detail_title array. Optional rows for the tub, the traffic subsidy, a coupon and remarks
 * follow, and the order number always comes last. getView draws separators at fixed positions and
 * gives the last row extra bottom margin and, for some order statuses, a cancel button.
 */
package com.evvetec.android.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvetec.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情的ListView的Adapter。
 * 
 */
final class BookingInfoAdapter extends BaseAdapter {

	private OrderDetailActivity activity;
	
	/**
	 * titles and values must stay the same length and in the same order. getCount uses titles, and
	 * getView reads both lists at the same index.
	 */
	private List titles;
	private List values;
	
	private int padding;
	
	public BookingInfoAdapter(OrderDetailActivity activity) {
		this.activity = activity;
		// 加载订单详情标题数组
		titles = toList(activity.getResources().getStringArray(R.array.order_detail_title));
		// 订单详情内容
		values = new ArrayList();
		values.add(activity.order.nickname);
		values.add(activity.order.phone);
		values.add(activity.order.region+"，"+activity.order.district+"，"+activity.order.address);
		values.add(activity.order.serviceTime);
		values.add(activity.order.serviceName);
		// Price is shown as currencySymbol followed by order.price.
		values.add(activity.currencySymbol+activity.order.price);
		
		this.padding = activity.getResources().getDimensionPixelSize(R.dimen.layout_outline_padding);
		
		if ("1".equals(this.activity.order.bringTub)) {
			titles.add(activity.getResources().getString(R.string.order_title_bring_tub));
			// The tub and traffic-subsidy rows show the fixed amounts 10 and 30 after the currency
			// symbol, not values taken from the order.
			values.add(this.activity.currencySymbol+10);
		}
		
		// 判断是否补贴交通费
		if ("1".equals(this.activity.order.trafficSubsidy)) {
			titles.add(activity.getResources().getString(R.string.order_title_traffic_subsidy));
			values.add(this.activity.currencySymbol+30);
		}
		
		// 判断是否使用优惠券
		if (!"0".equals(this.activity.order.couponAmount)) {
			titles.add(activity.getResources().getString(R.string.order_title_coupons));
			values.add(this.activity.currencySymbol+this.activity.order.couponAmount);
		}
		
		if (!TextUtils.isEmpty(this.activity.order.remarks)) {
			titles.add(activity.getResources().getString(R.string.order_title_remarks));
			values.add(this.activity.order.remarks);
		}
		
		// 订单编号
		titles.add(activity.getResources().getString(R.string.order_title_number));
		// The order number is always appended last, so the last-row margin and cancel-button logic
		// in getView always apply to it.
		values.add(this.activity.order.orderNumber);
	}
	
	/**
	 * 文字列表转换。
	 * 
	 * @param strings 转换对象
	 * @return 列表集合
	 */
	private static List toList(String[] strings){
	    List list = new ArrayList();
	    for (int i = 0; i < strings.length; i++) {
	        list.add(strings[i]);
	    }
		return list;
	}
	
	public final int getCount() {
		return titles.size();
	}

	public final Object getItem(int position) {
		
		// Returns the position, not the row data. Callers needing text must index titles or values
		// themselves.
		return position;
	}

	public final long getItemId(int position) {
		
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so visibility and layout
		// changes made for one position cannot carry over to another.
		View itemView = activity.getLayoutInflater().inflate(R.layout.item_booking_info, null);
		View topView = itemView.findViewById(R.id.topView);
		View bottomView = itemView.findViewById(R.id.bottomLine);
		TextView titleText = (TextView)itemView.findViewById(R.id.infoTitleText);
		TextView valuesText = (TextView)itemView.findViewById(R.id.infoContentTxt);
		TextView cancelText = (TextView)itemView.findViewById(R.id.cancelBtnTv);
		// 标题赋值
		titleText.setText((CharSequence)titles.get(position));
		// 内容赋值
		valuesText.setText((CharSequence)values.get(position));
		
		// Fixed positions group the six leading rows: top bars at positions 0, 3 and 5, bottom
		// lines at 2 and 4. Optional rows start at position 6.
		if (position==0||position==3||position==5) {
			topView.setVisibility(View.VISIBLE);
		}else {
			topView.setVisibility(View.GONE);
		}
		
		if (position==2||position==4) {
			bottomView.setVisibility(View.VISIBLE);
		}else {
			bottomView.setVisibility(View.GONE);
		}
		
		// 最后一项设置底部边距
		if (position==titles.size()-1) {
			ViewGroup.LayoutParams vl = bottomView.getLayoutParams(); 
			LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(vl);
			lp.setMargins(0, 0, 0, padding);
			bottomView.setVisibility(View.VISIBLE);
			bottomView.setLayoutParams(lp);
		}
		
		// 订单状态为0或1时在最后一项显示取消按钮
		if (position==titles.size()-1) 
		{
			// status must be a decimal integer string, or Integer.parseInt throws. Only status 0
			// or 1 shows the cancel button.
			int s = Integer.parseInt(this.activity.order.status);
			if (s==0||s==1) 
			{
				cancelText.setVisibility(View.VISIBLE);
				cancelText.setOnClickListener(new CancelOrderClickListener(this.activity));
			}
			else
			{
				cancelText.setVisibility(View.GONE);
			}
				
		} 
		else 
		{
			cancelText.setVisibility(View.GONE);
		}
		
		return itemView;
		
	}
	
}
