package net.cyneza.credit.task;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The user of this install: owner is an id made once and kept.
 */
public class UserInfo {
	private static UserInfo instance = null;

	public String owner;

	public static final synchronized UserInfo getInstance() {
		if (instance == null) {
			instance = new UserInfo();
		}
		return instance;
	}

	public void init(Context ctx) {
		// owner is null until init runs. It is made on first init and kept in the SDK's
		// preferences.
		SharedPreferences prefs = LocalStore.prefs(ctx);
		owner = prefs.getString("owner", null);
		if (owner == null) {
			owner = UUID.randomUUID().toString();
			prefs.edit().putString("owner", owner).commit();
		}
	}
}
