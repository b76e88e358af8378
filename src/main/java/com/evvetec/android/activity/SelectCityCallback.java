package com.evvetec.android.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.evvetec.android.R;
import com.evvetec.android.service.ApiCallback;

/**
 * 选择城市的服务调用回调。
 * 
 */
final class SelectCityCallback extends ApiCallback {
	
	private SelectCityActivity activity;
	
	SelectCityCallback(SelectCityActivity selectCityActivity) {
		
		this.activity = selectCityActivity;
	}

	@Override
	public final void onGetCityList(Object result) {
		
		// 更新城市列表
		Bundle bundle = (Bundle)result;
		// result must be a Bundle. The name list replaces cities and may be null.
		activity.cities = bundle.getStringArrayList("name");

		activity.dismissLoading();
		// 显示数据
		if (activity.cities != null
				&& activity.cities.size() > 0) {
			activity.showCityList();
		} else {
			// 当前城市列表为空
			Toast toast = Toast.makeText(activity, R.string.data_access_failed,
					Toast.LENGTH_SHORT);
			toast.show();
			// A null or empty list shows the toast and then closes the screen.
			activity.finish();
		}
	}
	
}
