/*
 * Pushes locally accumulated float points to the server when there are any, then reports the
 * current points to the offers notifier. The listener's start and finish calls wrap the whole
 * refresh.
 */
package net.cyneza.credit.task;

import android.content.Context;
import android.os.Bundle;

public class RefreshPointsTask extends BaseTask {
	private Context context;

	public RefreshPointsTask(Context ctx, Bundle carry) {
		super(carry);
		context = ctx;
	}

	private boolean refreshPoints(Context ctx) {

		int currentPoints = getPoints(ctx);
		// No need to push points
		int floatPoints = LocalStore.getFloatPoints(ctx);
		// With no float points there is nothing to push, so the points read above are reported
		// unchanged.
		if (floatPoints == 0) {
			try {
				if (CreditManager.getInstance().offersNotifier != null) {
					CreditManager.getInstance().offersNotifier
							.onUpdatePointsCb(SdkConfig.pointsName,
									currentPoints);
				}
			} catch (Exception ex) {
			}
			return true;
		}

		// Push float points to server.
		PushPointsTask task = new PushPointsTask(
				ctx, floatPoints);
		TaskResult result = task.execute();
		// Float points are cleared only after a successful push; otherwise they stay stored for a
		// later refresh or sync.
		if (result != null && result.code == 0) {
			LocalStore.setFloatPoints(ctx, 0);
		}

		// Points are read again so that the reported value follows the push attempt.
		currentPoints = getPoints(ctx);
		try {
			if (CreditManager.getInstance().offersNotifier != null) {
				CreditManager.getInstance()
						.offersNotifier.onUpdatePointsCb(
								SdkConfig.pointsName,
								currentPoints);
			}
		} catch (Exception ex) {
		}

		return true;
	}

	@Override
	public void execute() {
		TaskListener listener = this.getListener();
		if (listener != null)
			listener.onStart();

		refreshPoints(context);

		if (listener != null)
			listener.onFinish();
	}
}
