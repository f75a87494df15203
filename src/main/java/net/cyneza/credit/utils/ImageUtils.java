/*
 * Fetches an image from a URL and decodes it on the calling thread, so the call blocks until the
 * download ends. A stream that BitmapFactory cannot decode also yields null.
 */
package net.cyneza.credit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

import net.cyneza.credit.task.Logger;

public final class ImageUtils {
	/**
	 * Returns null when the image can't be fetched or decoded.
	 */
	public static Bitmap downloadBitmap(String url) {
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			return bmp;
		} catch (Exception e) {
			Logger.e("----->", "[ImageUtils] " + url + " failed: " + e);
			return null;
		}
	}
}
