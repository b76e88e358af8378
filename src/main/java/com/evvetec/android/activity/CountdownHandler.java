/*
 * Updates the resend-code button once for each message with what equal to 3. Each tick lowers
 * countdownSeconds and then shows the new value on the button. Once the count reaches zero or
 * less, the button is re-enabled and restyled, and countdownTimer is cancelled.
 */
package com.evvetec.android.activity;

import android.os.Handler;
import android.os.Message;

import com.evvetec.android.R;

/**
 * 重新发送验证码倒计时处理器。
 * 
 */
final class CountdownHandler extends Handler {
	
	private PhoneVerifyActivity activity;
	
	CountdownHandler(PhoneVerifyActivity phoneVerifyActivity) {
		
		this.activity = phoneVerifyActivity;
	}

	public final void handleMessage(Message msg) {
		
		switch (msg.what) {
			// 3 is the only message code acted on. Every other code is ignored.
			case 3:
				// 显示剩余时间
				activity.countdownSeconds--;
				// The count drops before it is shown, so starting from 60 the first tick shows
				// 重新发送59.
				activity.sendCodeButton.setText("重新发送"+ activity.countdownSeconds);
				// 倒计时结束，恢复按钮
				if (activity.countdownSeconds <= 0) {
					activity.sendCodeButton.setBackgroundResource(R.drawable.sel_bg_yellow_light);
					activity.sendCodeButton.setEnabled(true);
					activity.sendCodeButton.setText(R.string.get_verify_code);
					activity.countdownTimer.cancel();
				}
				break;
			default:
				break;
		}
	}
	
}
