/*
 * Sends the signed device parameters plus a points count to the pushpoints endpoint and copies the
 * server's optCode into the result. When the server answers 20004, the device is registered again
 * through ReloginHandler, but the points are not re-sent.
 */
package net.cyneza.credit.task;

import android.content.Context;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import net.cyneza.credit.RequestSigner;
import net.cyneza.credit.e.model.RequestParams;
import net.cyneza.credit.remote.http.HttpRequester;

/**
 * Sends the points earned here and not yet sent; data is the server's new score.
 */
public class PushPointsTask extends BaseTask2 {
	private Context context;
	private int points;

	public PushPointsTask(Context context, int points) {
		this.context = context;
		this.points = points;
	}

	@Override
	public TaskResult execute() {
		TaskResult taskResult = new TaskResult(this);
		RequestParams helper = new RequestParams(context);
		// The signature covers only imei, productId and appKey; the points value is not part of
		// it.
		String signature = RequestSigner.signBasic(helper.imei, helper.productId, CreditManager.getInstance().appKey);
		ArrayList params = helper.toNameValuePairs(signature);
		params.add(new BasicNameValuePair("points", String.valueOf(points)));
		JSONObject jsonRet = new HttpRequester().request("http://test.service.example:80/appscore4/pushpoints.bin", params);
		// Without a reply or an optCode the result keeps code -1 and null data.
		if (jsonRet != null && jsonRet.has("optCode")) {
			JSONObject optCode = jsonRet.optJSONObject("optCode");
			taskResult.code = optCode.optInt("code", -1);
			taskResult.desc = optCode.optString("desc");
			// Set whatever the code is; a reply without a score gives 0.
			taskResult.data = jsonRet.optInt("score");
			if (taskResult.code == 20004)
				new ReloginHandler(context).relogin();
		}
		return taskResult;
	}
}
