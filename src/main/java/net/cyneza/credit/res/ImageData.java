/*
 * Loads the banner frame's images as raw PNG bytes from the class path; each call reads the
 * resource again. If a resource is missing or unreadable, the caller receives an empty array
 * instead of an exception, so it should check the length before decoding.
 */
package net.cyneza.credit.res;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The banner frame's images, kept as PNG resources beside this class.
 */
public final class ImageData {
	private static byte[] read(String name) {
		try {
			// A name without a leading slash resolves in this class's own package; a missing
			// resource yields null, and the read below throws.
			InputStream in = ImageData.class.getResourceAsStream(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return new byte[0];
		}
	}

	public static byte[] getCornerImage() {
		return read("corner.png");
	}

	public static byte[] getButtonImage() {
		return read("close.png");
	}
}
