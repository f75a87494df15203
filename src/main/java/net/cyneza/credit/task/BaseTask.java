package net.cyneza.credit.task;

import android.content.Context;
import android.os.Bundle;

/**
 * A task queued by FormEngine or run directly; carry holds its arguments.
 */
public abstract class BaseTask {
	protected Bundle carry;
	private TaskListener listener;
	private int requestId;

	public BaseTask(Bundle carry) {
		this.carry = carry;
	}

	public abstract void execute();

	public TaskListener getListener() {
		return listener;
	}

	public void setCallback(TaskListener listener) {
		this.listener = listener;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	/**
	 * The current balance: the server's score when it answers (then stored), else the stored total
	 * plus the points not yet sent; never below 0.
	 */
	public int getPoints(Context ctx) {
		TaskResult result = new ScoreTask(ctx).execute();
		// A negative score counts as no answer and falls through to the stored values.
		if (result.code == 0 && (Integer) result.data >= 0) {
			LocalStore.setTotalPoints(ctx, (Integer) result.data);
			return (Integer) result.data;
		}
		// Example: a stored total of 120 with -30 unsent gives 90; a total of 10 with -30 unsent
		// gives 0.
		int points = LocalStore.getTotalPoints(ctx) + LocalStore.getFloatPoints(ctx);
		return points < 0 ? 0 : points;
	}
}
