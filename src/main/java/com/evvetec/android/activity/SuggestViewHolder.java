/*
 * Holds a suggestion row's two text views, cached in the row's tag.
 */
package com.evvetec.android.activity;

import android.widget.TextView;

/**
 * 服务地址建议列表视图持有者类。
 * 
 */
final class SuggestViewHolder {
	
	TextView nameView;
	TextView regionView;

}
