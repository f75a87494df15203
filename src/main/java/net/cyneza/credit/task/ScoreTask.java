/*
 * Queries the score the server holds for this device and app. After the connectivity check,
 * requestScore signs the identifiers and app key with signBasic and posts them. A reply holding a
 * score key yields code 0 and the score as the result data.
 */
package net.cyneza.credit.task;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

import net.cyneza.credit.RequestSigner;
import net.cyneza.credit.remote.http.HttpRequester;
import net.cyneza.credit.e.model.RequestParams;
import net.cyneza.credit.utils.NetworkChecker;

public class ScoreTask extends BaseTask2 {
	private static final String TAG = "----->"; // MyStackGetScore

	private RequestParams helper;
	
	private Context context;

	public ScoreTask(Context context) {
		this.context = context;
		this.helper = new RequestParams(context);
	}

	@Override
	public TaskResult execute() {
		if(!new NetworkChecker(context).isNetworkAvailable()) {
			TaskResult taskResult = new TaskResult(this);
			taskResult.code = -2;			
			return taskResult;
		}
				
		return requestScore();
	}
	
	public TaskResult requestScore() {
		TaskResult taskResult = new TaskResult(this);
		
		String signature = RequestSigner.signBasic(helper.imei, helper.productId, CreditManager.getInstance().appKey);
		ArrayList params = helper.toNameValuePairs(signature);
		JSONObject jsonRet = new HttpRequester().request("http://test.service.example:80/appscore4/getscore.bin", params);

		try {
			// Only the presence of score decides success. A value that optInt can't read as a
			// number becomes -1, yet code is still 0. With no reply, or no key, the code stays at
			// TaskResult's default.
			if (jsonRet != null && jsonRet.has("score")) {
				taskResult.code = 0;
				taskResult.data = jsonRet.optInt("score", -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, "[MyStackGetScore] getScore() failed! " + e);
		}

		return taskResult;
	}
}
