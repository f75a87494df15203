/*
 * Builds launch intents for the web view activity, tagging each with a trigger type of 1 for
 * feedback, 2 for app offers or 3 for auxiliary, and reads that type back from a received intent.
 */
package net.cyneza.credit.task;

import android.content.Context;
import android.content.Intent;

import net.cyneza.credit.CynezaWebViewActivity;

public final class ActivityIntents {

	/**
	 * A null intent, a missing extra or any value outside 1 to 3 yields 1; for example, an extra
	 * of 5 comes back as 1.
	 */
	public static int getTriggerType(Intent i) {
		int type = 1;
		if (i != null) {
			int t = i.getIntExtra("activity_triggertype", 1);
			if (t < 1 || t > 3)
				t = 1;
			type = t;
		}
		return type;
	}

	public static Intent createShowAppsIntent(Context context) {
		Intent intent = new Intent(context, CynezaWebViewActivity.class);
		intent.putExtra("activity_triggertype", 2);
		// NEW_TASK lets the intent be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static Intent createFeedbackIntent(Context context) {
		Intent intent = new Intent(context, CynezaWebViewActivity.class);
		intent.putExtra("activity_triggertype", 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static Intent createAuxiliaryIntent(Context context) {
		Intent intent = new Intent(context, CynezaWebViewActivity.class);
		intent.putExtra("activity_triggertype", 3);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
