package net.cyneza.credit;

/**
 * Implemented by the host app: told the channel and the SDK version at init.
 */
public interface IAuxiliaryNotifier {
	public void onChannelIdCb(String channelId);

	/**
	 * Receives the SDK's own version string, not the host app's.
	 */
	public void onSdkVersionCb(String version);
}
