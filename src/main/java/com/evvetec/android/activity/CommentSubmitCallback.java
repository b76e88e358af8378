/*
 * Handles the comment submission result. On success it shows a toast and leaves the screen. On
 * failure it shows either a token-expired warning or a generic failure message.
 */
package com.evvetec.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.evvetec.android.R;
import com.evvetec.android.helper.DualState;
import com.evvetec.android.service.ApiCallback;

final class CommentSubmitCallback extends ApiCallback {
	
	private CommentActivity activity;
	
	CommentSubmitCallback(CommentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCommentSubmitted(Object result) {
		
		Bundle bundle = (Bundle) result;
		// A missing "succeed" key counts as a failure.
		boolean succeed = bundle.getBoolean("succeed", false);
		
		if (succeed) {
			Toast.makeText(activity, R.string.submit_comment_succeed, Toast.LENGTH_LONG).show();
			
			// Source 5 restarts MainActivity as a new task and clears the existing stack; source 1
			// and every other value just finish this screen.
			switch (activity.launchSource) {
			case 1:
				activity.finish();
				break;
			case 5:
				Intent intent = new Intent(activity, MainActivity.class);
				
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				
				activity.startActivity(intent);
				break;
			default:
				activity.finish();
			}
			
		} else {
			// A missing code defaults to 0 and falls through to the generic failure toast.
			int errorCode = bundle.getInt("error_code", 0);
			
			if (errorCode == 1) {
				
				DualState.showWarningResId(activity, R.string.access_token_expired);
				
			} else {
				Toast.makeText(activity, 
					activity.getResources().getString(R.string.comment_failed), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
