/*
 * Opens the web view activity on the app offers page. Its URL is a fixed endpoint followed by
 * query parameters that carry a signature.
 */
package net.cyneza.credit.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import net.cyneza.credit.e.model.RequestParams;
import net.cyneza.credit.RequestSigner;

public class ShowAppsTask extends BaseTask {
	private static final String tag = "----->"; // MyTaskShowApps

	private Context context;

	public ShowAppsTask(Context context, Bundle carry) {
		super(carry);
		this.context = context;
	}

	private String buildOffersUrl() {
		StringBuilder sb = new StringBuilder();
		String url = "http://test.offerwall.example:80/appscore4/webofferview.bin";
		sb.append(url + "?");

		String publishid = CreditManager.getInstance().channelId;
		String appid = CreditManager.getInstance().appKey;
		final int pn = 0;
		final int ps = 20;
		// The signature covers the user owner, the channel id and the app key plus the fixed
		// values 0 and 20, so init must already have set them.
		String signature = RequestSigner.signWithVersion(UserInfo.getInstance().owner, publishid, appid,
				pn, ps);
		RequestParams param = new RequestParams(context);
		sb.append(param.toQueryString(signature));

		return sb.toString();
	}

	@Override
	public void execute() {
		// get task listener
		TaskListener listener = this.getListener();
		if (listener != null)
			listener.onStart();

		Logger
				.debug(tag, "[MyTaskShowApps] run, beigin ShowAppsAsynTask");

		Intent intent = ActivityIntents.createShowAppsIntent(context);
		String url = this.buildOffersUrl();
		intent.setData(Uri.parse(url));

		// startActivity returns once the launch is requested, so onFinish follows immediately
		// rather than when the page closes.
		context.startActivity(intent);

		if (listener != null)
			listener.onFinish();
	}

}
