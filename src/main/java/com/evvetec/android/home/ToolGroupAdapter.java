package com.evvetec.android.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvetec.android.R;

/**
 * Adapter for a tool list: one row per label, with the icon at the same index drawn on its left.
 * icons must have an entry for every label index.
 */
final class ToolGroupAdapter extends BaseAdapter{
    private MoreFragment host;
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

    /**
     * The row count comes from labels alone, so a shorter icons array makes getView throw.
     */
    public final int getCount() {
        return labels.length;
    }

    /**
     * Item and id are just the row position, because the click handler switches on position.
     */
    public final Object getItem(int i) {
        return i;
    }

    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        view = host.getLayoutInflater().inflate(R.layout.item_user_tool_group, null);
        TextView textview = (TextView)view.findViewById(R.id.userToolItemText);
        textview.setText(labels[i]);
        textview.setCompoundDrawablesWithIntrinsicBounds(icons[i], 0, 0, 0);
        textview.setCompoundDrawablePadding(iconPadding);
        view.findViewById(R.id.itemLayout);
        return view;
    }
}
