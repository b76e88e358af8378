/*
 * Callbacks for the phone-verification service. onGetVerifyCode expects a Bundle and shows a toast
 * with the outcome of sending the code. onCheckVerifyCode expects an Intent. On success it stores
 * the phone number and access token in the saved account, creating the account if none exists. It
 * copies both into the app's current order, if there is one, and then either returns to the caller
 * or opens BookActivity, depending on the requestIntent extra.
 */
package com.evvetec.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.evvetec.android.helper.StorageHelper;
import android.view.Gravity;
import android.widget.Toast;

import com.evvetec.android.MyApp;
import com.evvetec.android.R;
import com.evvetec.android.obj.BookingOrder;
import com.evvetec.android.obj.UserAccount;
import com.evvetec.android.service.ApiCallback;

/**
 * 电话验证相关服务调用回调。
 * 
 */
final class PhoneVerifyCallback extends ApiCallback {
	
	private PhoneVerifyActivity activity;
	
	PhoneVerifyCallback(PhoneVerifyActivity phoneVerifyActivity) {
		
		this.activity = phoneVerifyActivity;
	}
	
	@Override
	public final void onGetVerifyCode(Object result) {
		
		Bundle data = (Bundle)result;
		// 生成提示信息
		int status = data.getInt("status");
		String msg = data.getString("content");
		Toast toast = null;
		// status 1 means the code was sent and shows the fixed success text. Any other status
		// shows the server's content message.
		if (status == 1) {
			toast = Toast.makeText(activity, R.string.send_verify_code_successfully, Toast.LENGTH_SHORT);
		} else {
			toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		}
		// 显示提示信息
		toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 150);
		toast.show();
	}
	
	@Override
	public final void onCheckVerifyCode(Object result) {
		
		Intent data = (Intent)result;
		
		// 判断结果
		if (data.getBooleanExtra("status", false)) {
			// 获取AccessToken
			String accessToken = data.getStringExtra("access_token");
			// 加载用户基本信息
			UserAccount user = StorageHelper.getAccount(activity.appContext);
			if (user == null) {
				user = new UserAccount();
			}
			// 保存用户基本信息
			user.phone = activity.sentPhone;
			user.accessToken = accessToken;
			user.verified = true;
			StorageHelper.saveAccount(activity.appContext, user);
			// 绑定用户信息
			MyApp app = (MyApp)activity.getApplication();
			BookingOrder order = app.getCurrentOrder();
			if (order != null) {
				order.userPhone = activity.sentPhone;
				order.accessToken = accessToken;
				// The changed order is handed back through setCurrentOrder so the app keeps the
				// bound phone and token.
				app.setCurrentOrder(order);
			}
			// 验证成功，返回调用页面
			switch (activity.getIntent().getIntExtra("requestIntent", 1)) {
				case 1:
					// The activity's own launch Intent is reused as the result, so its original
					// extras go back to the caller together with the added phone.
					data = activity.getIntent();
					data.putExtra("phone", activity.phoneInput.getText().toString());
					activity.setResult(Activity.RESULT_OK, data);
					activity.finish();
					break;
				case 4:
					Intent bookIntent = new Intent(activity, BookActivity.class);
					activity.startActivity(bookIntent);
					activity.finish();
					break;
				default:
					data = activity.getIntent();
					data.putExtra("phone", activity.phoneInput.getText().toString());
					activity.setResult(Activity.RESULT_OK, data);
					activity.finish();
			}
			
		} else {
			Toast toast = Toast.makeText(activity, R.string.verify_failed, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 150);
			toast.show();
		}
	}
	
}
