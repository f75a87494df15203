/*
 * Keeps registration flags and point counters in one private preferences file, "cyneza_credit",
 * which SdkConfig and UserInfo also use through prefs. Each getter falls back to false or 0 when
 * its key has never been written.
 */
package net.cyneza.credit.task;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Registration and points state kept in the SDK's own preferences.
 */
public final class LocalStore {
	/**
	 * Package-private so the other task classes share this one file and keep their own keys in it.
	 */
	static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences("cyneza_credit", Context.MODE_PRIVATE);
	}

	public static boolean isRegistered(Context ctx) {
		return prefs(ctx).getBoolean("registered", false);
	}

	public static void setRegistered(Context ctx, boolean value) {
		// commit writes synchronously before returning; the boolean it returns is ignored here and
		// in every setter.
		prefs(ctx).edit().putBoolean("registered", value).commit();
	}

	public static boolean isPointsSynced(Context ctx) {
		return prefs(ctx).getBoolean("pointsSynced", false);
	}

	public static void setPointsSynced(Context ctx, boolean value) {
		prefs(ctx).edit().putBoolean("pointsSynced", value).commit();
	}

	/**
	 * Points earned on the device but not yet sent; BaseTask.getPoints adds them to the stored
	 * total.
	 */
	public static int getFloatPoints(Context ctx) {
		return prefs(ctx).getInt("floatPoints", 0);
	}

	public static void setFloatPoints(Context ctx, int value) {
		prefs(ctx).edit().putInt("floatPoints", value).commit();
	}

	public static int getTotalPoints(Context ctx) {
		return prefs(ctx).getInt("totalPoints", 0);
	}

	public static void setTotalPoints(Context ctx, int value) {
		prefs(ctx).edit().putInt("totalPoints", value).commit();
	}
}
