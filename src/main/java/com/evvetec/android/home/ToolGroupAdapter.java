/*
 * Feeds a list with one row per label, each row a text view with its icon on the left and a fixed
 * gap between icon and text.
 */
package com.evvetec.android.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvetec.android.R;

final class ToolGroupAdapter extends BaseAdapter{
    private MoreFragment host;
    /**
     * labels and icons are parallel arrays; icons needs at least labels.length entries, or getView
     * throws ArrayIndexOutOfBoundsException.
     */
    private final String[] labels;
    private final int[] icons;
    private final int iconPadding;

    ToolGroupAdapter(MoreFragment host,
                     String[] labels, int[] icons, int padding) {
        this.host = host;
        this.labels = labels;
        this.icons = icons;
        iconPadding = padding;
    }

    public final int getCount() {
        return labels.length;
    }

    public final Object getItem(int position) {
        // The item is just its position, so callers go by position alone.
        return position;
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        // Each call inflates a fresh row from item_user_tool_group.
        view = host.getLayoutInflater().inflate(R.layout.item_user_tool_group, null);
        TextView textView = (TextView)view.findViewById(R.id.userToolItemText);
        textView.setText(labels[position]);
        // The icon resource goes in the left slot, and 0 leaves the top, right and bottom slots
        // empty.
        textView.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
        textView.setCompoundDrawablePadding(iconPadding);
        return view;
    }
}
