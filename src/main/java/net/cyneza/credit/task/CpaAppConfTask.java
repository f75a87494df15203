/*
 * Fetches the configuration for the app given by appIdEncode. The parameter list is built with an
 * empty signature string, and the reply is turned into an AppScore as the result data.
 */
package net.cyneza.credit.task;

import android.content.Context;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import net.cyneza.credit.remote.http.HttpRequester;
import net.cyneza.credit.e.model.AppScore;
import net.cyneza.credit.e.model.RequestParams;

public class CpaAppConfTask extends BaseTask2 {

	private RequestParams helper;

	private Context context;
	
	private String appIdEncode;

	public CpaAppConfTask(Context context, String appIdEncode) {
		this.context = context;
		this.helper = new RequestParams(context);
		this.appIdEncode = appIdEncode;
	}

	@Override
	public TaskResult execute() {
		TaskResult taskResult = new TaskResult(this);

		ArrayList params = helper.toNameValuePairs("");
		params.add(new BasicNameValuePair("downAppidEncode", appIdEncode));
		JSONObject jsonRet = new HttpRequester().request(
				"http://test.service.example:80/appscore4/cpaappconf.bin", params);

		try {
			// Success only when the server answered.
			taskResult.code = jsonRet == null ? -1 : 0;
			// Runs for a null reply as well. code is assigned first, so it survives an exception
			// thrown here.
			taskResult.data = AppScore.fromJson(jsonRet);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return taskResult;
	}
}
