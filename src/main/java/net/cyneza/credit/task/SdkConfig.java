package net.cyneza.credit.task;

import android.content.Context;
import android.content.SharedPreferences;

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
		sdkKey = prefs().getString("sdkKey", "");
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("cyneza_credit", Context.MODE_PRIVATE);
	}

	void setSdkKey(String key) {
		sdkKey = key;
		prefs().edit().putString("sdkKey", key).commit();
	}

	public boolean isAdsPushed() {
		return prefs().getBoolean("adsPushed", false);
	}

	void setAdsPushed() {
		prefs().edit().putBoolean("adsPushed", true).commit();
	}
}
