/*
 * Handles taps in the city list. The entry at the tapped position is cast to String, so cities
 * must hold strings and must match the rows shown.
 */
package com.evvetec.android.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 城市列表项监听器。
 * 
 */
final class CityItemClickListener implements AdapterView.OnItemClickListener {

	private SelectCityActivity activity;
	
	CityItemClickListener(SelectCityActivity selectCityActivity) {
		
		this.activity = selectCityActivity;
	}
	
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		
		// Only records the chosen city. position indexes cities directly.
		activity.selectedCity = (String)activity.cities.get(position);
	}
	
}
