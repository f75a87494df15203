/*
 * Reconciles points with the server by pushing pending float points first, then fetching and
 * caching the server total. Without network, or when the fetch fails, a local estimate is used
 * instead. The resulting total reaches the offers notifier after the listener's onFinish.
 */
package net.cyneza.credit.task;

import android.content.Context;
import android.os.Bundle;

import net.cyneza.credit.utils.NetworkChecker;

public class SyncPointsTask extends BaseTask {
	private Context context;

	public SyncPointsTask(Context ctx, Bundle carry) {
		super(carry);
		context = ctx;
	}

	public int syncPoints(Context ctx) {
		// [step 1] first, push the float points on the server
		int collectedPoints = LocalStore.getFloatPoints(ctx);
		if (collectedPoints != 0) {
			PushPointsTask task = new PushPointsTask(
					ctx, collectedPoints);
			TaskResult result = task.execute();
			if (result != null && result.code == 0) {
				LocalStore.setFloatPoints(ctx, 0);
			}
		}

		// [step 2] second, fetch the total points from the server.
		ScoreTask scoreTask = new ScoreTask(ctx);
		TaskResult scoreResult = scoreTask.execute();
		int totalPoints = 0;
		if (scoreResult != null && scoreResult.code == 0) {
			int serverPoints = (Integer) scoreResult.data;
			LocalStore.setTotalPoints(ctx, serverPoints);
			LocalStore.setPointsSynced(ctx, true);
			// A negative server value is still cached, but 0 is returned in its place.
			if (serverPoints >= 0) {
				totalPoints = serverPoints;
			}
		} else {
			// The fallback adds the float points read in step 1 to the cached total, with
			// negatives clamped to 0. For example, 30 float and 100 cached gives 130. If step 1
			// pushed the 30 successfully, 130 becomes the cached total; otherwise the cache is
			// left unchanged so the 30 are not counted twice.
			totalPoints = collectedPoints + LocalStore.getTotalPoints(ctx);
			if (totalPoints < 0) {
				totalPoints = 0;
			}
			// Points whose push failed stay unsent, to be pushed by the next sync.
			if (LocalStore.getFloatPoints(ctx) == 0) {
				LocalStore.setTotalPoints(ctx, totalPoints);
			}
		}

		return totalPoints;
	}

	@Override
	public void execute() {
		TaskListener listener = this.getListener();
		if (listener != null)
			listener.onStart();

		int currentPoints = 0;
		// Offline, nothing is pushed or fetched; the estimate is float plus cached total, clamped
		// at 0.
		if (!new NetworkChecker(context).isNetworkAvailable()) {
			currentPoints = LocalStore.getFloatPoints(context) + LocalStore.getTotalPoints(context);
			if (currentPoints < 0)
				currentPoints = 0;
		} else {
			currentPoints = syncPoints(context);
		}
		if (listener != null)
			listener.onFinish();
		// This runs after onFinish, so the listener sees completion before the notifier receives
		// the points.
		try {
			if (CreditManager.getInstance().offersNotifier != null) {
				CreditManager.getInstance().offersNotifier.onUpdatePointsCb(
						SdkConfig.pointsName, currentPoints);
			}
		} catch (Exception ex) {
		}
	}
}
