/*
 * Binds a list of OrderHistory records to the rows of an order-history list. Each row shows the
 * order number, a status label from the order_history_status array, a product icon chosen by type
 * id, the title, the time, and the price with a currency unit. Depending on the status, getView
 * wires the overflow button to OverflowMenuListener, which leads to cancelling, and the appraise
 * button to CommentClickListener. The buy-again button always opens the product chooser. Every
 * listener reaches the host activity through the package-visible activity field.
 */
package com.evvetec.android;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetec.android.obj.OrderHistory;

import java.util.List;

public final class OrderListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Package-visible so the click listeners in this package can start activities and show dialogs
	 * from it.
	 */
	Activity activity;
	
	/**
	 * Drawables indexed by the order's numeric type id. For example, type id 3 picks icon_herbal,
	 * while 9 or more falls back to icon_new_default at index 0.
	 */
	private int[] iconResIds;

	private String[] statusLabels;

	private String unitLabel;

	private List history;

	/* constructor */
	public OrderListAdapter(final Activity activity, List history) {
		super();
		this.history = history;
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		statusLabels = activity.getResources()
				.getStringArray(R.array.order_history_status);
		unitLabel = activity.getResources().getString(R.string.unit_of_rmb);
		
		iconResIds = new int[] {
                R.drawable.icon_new_default, R.drawable.icon_rose,
                R.drawable.icon_ginger, R.drawable.icon_herbal,
                R.drawable.icon_taishi, R.drawable.icon_nvxing_rose,
                R.drawable.icon_nvxing_herbal, R.drawable.icon_mugwort,
                R.drawable.icon_jianjing};
	}

	@Override
	public final int getCount() {
		return history.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself rather than the record, so callers must read from history
		// directly.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView,
			ViewGroup parent) {

		OrderItemHolder holder = null;
		// Rows are recycled. A new row is inflated only when none is passed in, and its child
		// views are cached in an OrderItemHolder tag so later bindings skip findViewById.
		if (convertView == null) {
            holder = new OrderItemHolder();
			convertView = inflater.inflate(R.layout.item_order, null);

			holder.statusTv = (TextView) convertView.findViewById(R.id.statusTv);
			holder.orderIdTv = (TextView) convertView.findViewById(R.id.orderIdTv);
			holder.productIconIv = (ImageView) convertView.findViewById(R.id.productIconIv);
			holder.productTitleTv = (TextView) convertView.findViewById(R.id.productTitleTv);
			holder.buyOnceMoreTv = (TextView) convertView.findViewById(R.id.buyOnceMoreTv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
			holder.orderPriceTv = (TextView) convertView.findViewById(R.id.orderPriceTv);
			holder.appraiseBtnTv = (TextView) convertView.findViewById(R.id.appraiseBtnTv);
			holder.otherBtnIv = (ImageView) convertView.findViewById(R.id.otherBtnIv);

			convertView.setTag(holder);
		} else {
			holder = (OrderItemHolder) convertView.getTag();
		}

		OrderHistory orderHisotry = (OrderHistory) history.get(position);
		
		// status and typeId arrive as numeric strings; a non-numeric value makes parseInt throw
		// NumberFormatException.
		int status=Integer.parseInt(orderHisotry.status);
		String text = "";
		// Codes 11 to 13 map to labels 5 to 7. An unlisted code leaves the label empty and hides
		// the overflow button.
		switch (status) {
		// Only statuses 0 and 1 show the overflow button. Each binding sets a fresh listener
		// carrying this row's order number, so a recycled row never keeps the previous order's
		// number.
		case 0:
			text = statusLabels[0];
			holder.otherBtnIv.setVisibility(View.VISIBLE); 
			holder.otherBtnIv.setOnClickListener(new OverflowMenuListener(this,orderHisotry.orderNumber));
			break;
		case 1:
			text=statusLabels[1];
			holder.otherBtnIv.setVisibility(View.VISIBLE); 
			holder.otherBtnIv.setOnClickListener(new OverflowMenuListener(this,orderHisotry.orderNumber));
			break;
		case 2: 
			text = statusLabels[2];
			holder.otherBtnIv.setVisibility(View.GONE); 
			break;
		case 3:
			text = statusLabels[3];
			holder.otherBtnIv.setVisibility(View.GONE); 
			break;
		case 4:
			text = statusLabels[4];
			holder.otherBtnIv.setVisibility(View.GONE); 
			break;
		case 11:
			text = statusLabels[5];
			holder.otherBtnIv.setVisibility(View.GONE); 
			break;
		case 12:
			text = statusLabels[6];
			holder.otherBtnIv.setVisibility(View.GONE); 
			break;
		case 13:
			text = statusLabels[7];
			holder.otherBtnIv.setVisibility(View.GONE); 
			break;
		default:
			holder.otherBtnIv.setVisibility(View.GONE);
			break;
		}
		holder.orderIdTv.setText(orderHisotry.orderNumber);
		// The label is wrapped in full-width parentheses, so an unlisted status shows only the
		// empty parentheses.
		holder.statusTv.setText("（"+text+"）");
		int index = Integer.parseInt(orderHisotry.typeId);
		if (index < iconResIds.length) {
			holder.productIconIv.setImageResource(iconResIds[index]);
		} else {
			holder.productIconIv.setImageResource(iconResIds[0]);
		}
		holder.productTitleTv.setText(orderHisotry.productTitle);
		holder.timeTv.setText(orderHisotry.time);
		holder.orderPriceTv.setText(orderHisotry.price+unitLabel);
		
		// parseBoolean treats anything other than "true" (ignoring case), including null, as not
		// yet appraised. The appraise button therefore appears only for status 3 orders that are
		// not yet appraised.
		boolean appr = Boolean.parseBoolean(orderHisotry.appraised);
		if(status == 3 && !appr){
			holder.appraiseBtnTv.setVisibility(View.VISIBLE);
			holder.appraiseBtnTv.setOnClickListener(new CommentClickListener(this,orderHisotry.typeId,orderHisotry.orderNumber));
		}else{
			// Hiding the button explicitly matters because a recycled row may have shown it for an
			// earlier order.
			holder.appraiseBtnTv.setVisibility(View.GONE);
		}
		
		// Buy-again is bound for every status, using the order's type id.
		holder.buyOnceMoreTv.setOnClickListener(new ChooseProductClickListener(this,orderHisotry.typeId));

		return convertView;
	}

}
