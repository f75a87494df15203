/*
 * Gathers device identifiers, the display metrics and the last network location once, in a
 * singleton built on the first getInstance call. The values are fixed from then on, and any that
 * cannot be read keep their defaults.
 */
package net.cyneza.credit.task;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Facts about this device, read once from the context given to CreditManager.init.
 */
public class DeviceInfo {
	/**
	 * Created lazily under the class lock by getInstance.
	 */
	private static DeviceInfo instance = null;

	public String imei = "";
	public String imsi = "";
	public String androidId = "";
	public int sysVersion = Build.VERSION.SDK_INT;
	public String model = Build.MODEL;
	public Location location;
	public int screenWidth;
	public int screenHeight;
	public float density = 1.0f;

	/**
	 * Without a context every field keeps its default: empty ids, density 1.0, zero screen size
	 * and no location.
	 */
	private DeviceInfo(Context ctx) {
		if (ctx == null)
			return;
		androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
		// The telephony and location reads are guarded separately, so losing one permission still
		// leaves the other data.
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
			imsi = tm.getSubscriberId();
		} catch (Exception e) {
			// not allowed to read the phone state
		}
		try {
			LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
			// not allowed to read the location
		}
	}

	public static final synchronized DeviceInfo getInstance() {
		if (instance == null) {
			// CreditManager must already hold its context here; an instance built before init
			// keeps the defaults for good.
			instance = new DeviceInfo(CreditManager.getInstance().getContext());
		}
		return instance;
	}

	/**
	 * 0 no network, 1 wifi, 2 mobile, 3 other.
	 */
	public int getNetChannel(Context ctx) {
		// Reads the live network state on every call, unlike the fields cached above.
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return 0;
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return 1;
		// A connected Wi-Fi network gives 1, a mobile one 2 and any other connected type 3.
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
	}
}
