/*
 * Adapter for the address-suggestion list, backed by activity.suggestions, which holds ContactInfo
 * items. Each row shows the suggestion's name and its city and district. Rows are recycled through
 * a SuggestViewHolder stored in the view tag, so the text views are looked up only when a row is
 * first inflated.
 */
package com.evvetec.android.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvetec.android.R;
import com.evvetec.android.obj.ContactInfo;

/**
 * 服务地址建议列表的Adapter。
 * 
 */
final class ServiceAddressSuggestAdapter extends BaseAdapter {
	
	private SelectServiceAddressActivity activity;
	
	ServiceAddressSuggestAdapter(SelectServiceAddressActivity selectServiceAddressActivity) {
		
		this.activity = selectServiceAddressActivity;
	}
	
	public final int getCount() {
		
		// Reads activity.suggestions on every call, so the count follows the last list assigned.
		// A null list, from a failed search, counts as empty.
		return activity.suggestions == null ? 0 : activity.suggestions.size();
	}

	public final Object getItem(int position) {
		
		// Returns the position, not the ContactInfo, so callers read activity.suggestions
		// directly.
		return position;
	}

	public final long getItemId(int position) {
		
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		
		SuggestViewHolder holder;
		
		// A recycled convertView always came from this adapter, so its tag is a SuggestViewHolder.
		if (convertView == null) {
			// 创建新的视图持有者对象
			convertView = activity.getLayoutInflater().inflate(R.layout.item_address_suggest, null);
			holder = new SuggestViewHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.nameTv);
			holder.regionView = (TextView)convertView.findViewById(R.id.regionTv);
			// 保存视图持有者对象到视图标签中
			convertView.setTag(holder);
		} else {
			// 从视图标签中加载视图持有者对象
			holder = (SuggestViewHolder) convertView.getTag();
		}
		
		// The item is read at bind time. The list must not shrink after getCount without
		// notifyDataSetChanged, or this index goes out of range.
		ContactInfo info = (ContactInfo)activity.suggestions.get(position);
		holder.nameView.setText(info.name);
		// City and district are joined with no separator.
		holder.regionView.setText(info.city+info.district);
		
		return convertView;
	}

}
