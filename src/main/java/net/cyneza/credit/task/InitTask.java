/*
 * Runs the startup sequence in order on the calling thread. It registers if not yet registered,
 * reports app config and checks for an update. Then, as SdkConfig directs, it pushes ads, syncs
 * points, opens offers and calls the notifiers. The listener brackets the whole sequence with
 * onStart and onFinish.
 */
package net.cyneza.credit.task;

import android.content.Context;
import android.os.Bundle;

import net.cyneza.credit.CynezaCredit;
import net.cyneza.credit.utils.NetworkChecker;

public class InitTask extends BaseTask {
	private static final String tag = "----->"; // MyTaskInit

	private Context context;

	public InitTask(Context ctx, Bundle carry) {
		super(carry);
		Logger.debug(tag, "[MyTaskInit] contruct");
		context = ctx;
	}

	/**
	 * The registered flag is set only on result code 0, so a failed attempt is retried on the next
	 * init.
	 */
	private void registerIfNeeded() {
		if (!LocalStore.isRegistered(context)) {
			ReloginHandler handler = new ReloginHandler(context);
			TaskResult result = handler.execute();
			if (result.code == 0) {
				LocalStore.setRegistered(context, true);
			}
		}
	}

	private void reportStats() {
		new AppConfigTask(context).execute();
	}

	private void dispatchCallbacks() {

		if (SdkConfig.pushAdsEnabled) {
			// Mode 0 pushes ads on every init, mode 1 only while the config reports ads not yet
			// pushed, and any other mode pushes nothing.
			switch (SdkConfig.pushAdsMode) {
			case 0:
				pushAds();
				break;

			case 1:
				SdkConfig config = SdkConfig.getInstance();
				if (config.isAdsPushed() == false)
					pushAds();
				break;

			default:
				break;
			}
		}

		// getPoints is called here only when points are not yet synced, and its result is
		// discarded.
		if (!LocalStore.isPointsSynced(context)) {
			getPoints(context);
		}

		showOffers();

		// Exceptions from the notifier callbacks are swallowed so that execute still reaches
		// listener.onFinish.
		try {
			if (CreditManager.getInstance().auxiliaryNotifier != null) {
				CreditManager.getInstance().auxiliaryNotifier
						.onChannelIdCb(CreditManager.getInstance()
								.channelId);
				CreditManager.getInstance().auxiliaryNotifier
						.onSdkVersionCb("android_v2.1.8");
			}

			if (CreditManager.getInstance().offersNotifier != null) {
				int points = getPoints(context);
				CreditManager.getInstance().offersNotifier.onUpdatePointsCb(
						SdkConfig.pointsName, points);
			}
		} catch (Exception ex) {
		}
	}

	private void pushAds() {
		Logger.debug(tag, "[MyTaskInit]doPushAds() enter !");

		NetworkChecker checker = new NetworkChecker(context);
		if (!checker.isNetworkAvailable())
			return;

		PushAdsManager.getInstance().pushAds(1);
	}

	private void showOffers() {
		// if true, show offer
		if (SdkConfig.showOffersOnInit) {
			int currentPoints = getPoints(context);
			// Offers open only at or below the limit; with a limit of 100, 100 points opens them
			// and 101 does not.
			if (currentPoints <= SdkConfig.offersPointsLimit) {
				try {
					CynezaCredit.showAppOffers();
				} catch (Exception ex) {
				}
			}
		}
	}

	private void checkForUpdate() {
		CreditManager mng = CreditManager.getInstance();
		mng.getUpdateTask().execute();
	}

	@Override
	public void execute() {
		// get task listener
		TaskListener listener = this.getListener();
		if (listener != null)
			listener.onStart();

		registerIfNeeded();
		reportStats();
		checkForUpdate();
		dispatchCallbacks();

		if (listener != null)
			listener.onFinish();
	}

}
