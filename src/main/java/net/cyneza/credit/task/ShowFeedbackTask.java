/*
 * Opens the web view activity on the feedback page, a fixed endpoint with the common request
 * parameters appended.
 */
package net.cyneza.credit.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import net.cyneza.credit.e.model.RequestParams;

public class ShowFeedbackTask extends BaseTask {
	private static final String tag = "----->"; // MyTaskShowFeedback

	private Context context;

	public ShowFeedbackTask(Context ctx, Bundle carry) {
		super(carry);
		context = ctx;
	}

	private String buildFeedbackUrl() {

		StringBuilder sb = new StringBuilder();
		String url = "http://test.offerwall.example:80/appscore4/feedback.jsp";
		sb.append(url + "?");

		RequestParams param = new RequestParams(context);
		// Passes null in the signature slot that ShowAppsTask fills with a computed signature.
		sb.append(param.toQueryString(null));

		return sb.toString();
	}

	@Override
	public void execute() {
		// get task listener
		TaskListener listener = this.getListener();
		if (listener != null)
			listener.onStart();

		Logger.debug(tag, "[MyTaskShowFeedback] run()");

		Intent intent = ActivityIntents.createFeedbackIntent(context);
		String url = this.buildFeedbackUrl();
		intent.setData(Uri.parse(url));

		// The launch is only requested here, so the listener finishes right after the activity is
		// asked to start.
		context.startActivity(intent);

		if (listener != null)
			listener.onFinish();
	}
}
