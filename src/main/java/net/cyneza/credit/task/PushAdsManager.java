/*
 * Fetches the push ads through PushAdTask and posts them as notifications that open each ad's url,
 * then records in SdkConfig that ads were pushed. It takes its context from CreditManager, so init
 * must run before pushAds.
 */
package net.cyneza.credit.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import net.cyneza.credit.remote.model.PushAd;

/**
 * Shows the server's push ads as notifications.
 */
public class PushAdsManager {
	private static PushAdsManager instance = null;

	public static final synchronized PushAdsManager getInstance() {
		if (instance == null) {
			instance = new PushAdsManager();
		}
		return instance;
	}

	/**
	 * Shows at most count of the ads the server sends, and marks the ads pushed.
	 */
	public void pushAds(int count) {
		Context context = CreditManager.getInstance().getContext();
		TaskResult result = new PushAdTask(context).execute();
		// A failed fetch returns without marking ads pushed, so a later call can try again.
		if (result.code != 0)
			return;
		ArrayList ads = (ArrayList) result.data;
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Example: count 2 with five ads shows the first two; count 0 shows none.
		for (int i = 0; i < ads.size() && i < count; i++) {
			PushAd ad = (PushAd) ads.get(i);
			Notification n = new Notification(android.R.drawable.stat_notify_more, ad.title,
					System.currentTimeMillis());
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.url));
			// Needed because the view Intent is started from the notification, not from one of the
			// app's activities.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			n.setLatestEventInfo(context, ad.title, ad.text,
					PendingIntent.getActivity(context, ad.id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
			// The ad id's hash serves as both the notification id and the PendingIntent request
			// code, so pushing the same ad again replaces its notification.
			nm.notify(ad.id.hashCode(), n);
		}
		// Reached whenever the fetch succeeds, even if no notification was shown.
		SdkConfig.getInstance().setAdsPushed();
	}
}
