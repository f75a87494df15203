/*
 * Builds request signatures: each public method passes its arguments to digest in its own fixed
 * order, and digest joins them with '|' and returns the lowercase hex MD5 of the UTF-8 bytes. The
 * client and server must agree on that order, since swapping two arguments gives a different
 * signature.
 */
package net.cyneza.credit;

import java.security.MessageDigest;

/**
 * Signs a request: the hex MD5 digest of its arguments, joined in a fixed order per request kind.
 */
public final class RequestSigner {
	private static String digest(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			// Every part, the last included, is followed by '|': signBasic("a", "b", "c") digests
			// "a|b|c|"; a null part appends "null" and an int its decimal form.
			sb.append(part).append('|');
		}
		try {
			StringBuilder hex = new StringBuilder();
			// Masking keeps each byte in 0–255, so every byte yields exactly two hex digits and
			// the result is always 32 characters; on any exception the signature is empty.
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String signBasic(String imei, String productId, String appKey) {
		return digest(imei, productId, appKey);
	}

	/**
	 * Same inputs as signBasic in reverse order, so the two never share a digest unless imei
	 * equals appKey.
	 */
	public static String signAlt(String imei, String productId, String appKey) {
		return digest(appKey, productId, imei);
	}

	public static String signBanner(String sdkKey, String channelId, String appKey) {
		return digest(sdkKey, channelId, appKey);
	}

	public static String signWithDevice(String sdkKey, String channelId, String appKey, int adCount, int width,
			int height) {
		return digest(sdkKey, channelId, appKey, adCount, width, height);
	}

	public static String signWithVersion(String owner, String publishId, String appId, int pageNo, int pageSize) {
		// A fixed version tag is added as the last part, so a server expecting a different tag
		// rejects the signature.
		return digest(owner, publishId, appId, pageNo, pageSize, "android_v2.1.8");
	}
}
