/*
 * Stands in for the push SDK's PushManager, which no package registry serves: it sends no pushes
 * and only hands out a client id that stays the same for the install.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		getClientid(context);
	}

	/** The install's client id, made and stored on first use. */
	public String getClientid(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
		String id = preferences.getString("client_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString("client_id", id).apply();
		}
		return id;
	}
}
