/*
 * Holds the server-supplied settings as static fields that keep their defaults until they are set,
 * plus a singleton carrying the sdkKey and the flag for pushed ads, both kept in LocalStore's
 * file. init must run before setSdkKey, isAdsPushed or setAdsPushed, since each of them uses the
 * context it stores.
 */
package net.cyneza.credit.task;

import android.content.Context;

/**
 * Settings the server hands out in productInfo (see AppConfigTask.handleProductInfo).
 */
public class SdkConfig {
	private static SdkConfig instance = null;

	public static boolean pushAdsEnabled = false;
	// 0: push at every start, 1: push only once
	public static int pushAdsMode = 0;
	public static String pointsName = "积分";
	public static boolean showOffersOnInit = false;
	public static int offersPointsLimit = 0;
	public static int refreshInterval = 10;
	public static int formLimit = 20;
	public static boolean showCredits = true;

	/**
	 * Loaded from the preferences by init, and empty until a key is saved.
	 */
	public String sdkKey = "";
	private Context context;

	public static final synchronized SdkConfig getInstance() {
		if (instance == null) {
			instance = new SdkConfig();
		}
		return instance;
	}

	public void init(Context ctx) {
		context = ctx;
		// Reads back the key a previous setSdkKey stored, so it survives restarts.
		sdkKey = LocalStore.prefs(context).getString("sdkKey", "");
	}

	void setSdkKey(String key) {
		sdkKey = key;
		LocalStore.prefs(context).edit().putString("sdkKey", key).commit();
	}

	public boolean isAdsPushed() {
		return LocalStore.prefs(context).getBoolean("adsPushed", false);
	}

	/**
	 * The flag is never reset here, so once set it stays true across restarts.
	 */
	void setAdsPushed() {
		LocalStore.prefs(context).edit().putBoolean("adsPushed", true).commit();
	}
}
