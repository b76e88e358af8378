/*
 * Supplies the user tool list: row names come from the user_tool string array, and icons are fixed
 * by position (coupon, then address).
 */
package com.evvetec.android.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvetec.android.R;

final class UserToolAdapter extends BaseAdapter{
    private UserInfoFragment fragment;
    private String[] toolNames;
    private int[] toolIcons;

    public UserToolAdapter(UserInfoFragment fragment) {
        this.fragment=fragment;
        toolNames=fragment.getResources().getStringArray(R.array.user_tool);
        // Only two icons exist, so a user_tool array with more than two names makes getView throw
        // for position 2 onward.
        toolIcons=new int[]{R.drawable.icon_profile_coupon,R.drawable.icon_profile_adress};
    }
    @Override
    public int getCount() {
        return toolNames.length;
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
        // Each call inflates a fresh row; unlike ToolGroupAdapter, no icon padding is set.
        convertView=fragment.getActivity().getLayoutInflater().inflate(R.layout.item_user_tool_group, null);
        TextView textView=(TextView)convertView.findViewById(R.id.userToolItemText);
        textView.setText(toolNames[position]);
        textView.setCompoundDrawablesWithIntrinsicBounds(toolIcons[position], 0, 0, 0);
        return convertView;
    }
}
