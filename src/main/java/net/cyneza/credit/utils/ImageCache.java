/*
 * Keeps a static context and gives out the app's external Downloads directory, creating it if
 * needed; setContext must run first.
 */
package net.cyneza.credit.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the SDK keeps what it downloads.
 */
public final class ImageCache {
	private static Context context;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static File getDownloadDir() {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		dir.mkdirs();
		return dir;
	}
}
