package net.cyneza.credit.task;

/**
 * The self-update offer from the server's productInfo.
 */
public final class UpdateConfig {
	public static String url = "";
	/**
	 * Held as a string; it stays "0" until the server sends a version.
	 */
	public static String latestVersion = "0";
	public static boolean updateEnabled = false;
}
