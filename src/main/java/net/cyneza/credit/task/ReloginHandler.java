/*
 * Registers the device by POSTing the signed request parameters as JSON to the register endpoint.
 * relogin wraps that call and keeps the stored registered flag in step with the outcome.
 */
package net.cyneza.credit.task;

import android.content.Context;

import org.json.JSONObject;

import net.cyneza.credit.RequestSigner;
import net.cyneza.credit.e.model.RequestParams;
import net.cyneza.credit.remote.http.HttpRequester;

/**
 * Registers this device with the ad server; the server asks for it again with code 20004.
 */
public class ReloginHandler {
	private Context context;

	public ReloginHandler(Context context) {
		this.context = context;
	}

	public TaskResult execute() {
		TaskResult taskResult = new TaskResult(this);
		RequestParams helper = new RequestParams(context);
		String signature = RequestSigner.signBasic(helper.imei, helper.productId, CreditManager.getInstance().appKey);
		// Unlike PushPointsTask, this request goes out as a JSON body rather than form fields.
		JSONObject jsonRet = new HttpRequester().request("http://test.service.example:80/appscore4/register.bin",
				helper.toJsonObject(signature));
		if (jsonRet != null && jsonRet.has("optCode")) {
			JSONObject optCode = jsonRet.optJSONObject("optCode");
			taskResult.code = optCode.optInt("code", -1);
			taskResult.desc = optCode.optString("desc");
		}
		return taskResult;
	}

	public void relogin() {
		// Cleared first, so a failed or unanswered registration leaves the device marked
		// unregistered.
		LocalStore.setRegistered(context, false);
		// Only code 0 counts as registered; any other code, or -1 when the request fails, keeps
		// the flag false.
		if (execute().code == 0) {
			LocalStore.setRegistered(context, true);
		}
	}
}
