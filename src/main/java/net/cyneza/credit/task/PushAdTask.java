/*
 * Fetches push ads after a connectivity check. requestPushAds signs the device identifiers with
 * signAlt and posts them. On optCode 0, each pushAd entry is turned into a PushAd and the list
 * becomes the result data. Code 20004 starts a relogin instead.
 */
package net.cyneza.credit.task;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import net.cyneza.credit.RequestSigner;
import net.cyneza.credit.remote.http.HttpRequester;
import net.cyneza.credit.remote.model.PushAd;
import net.cyneza.credit.e.model.RequestParams;
import net.cyneza.credit.utils.NetworkChecker;

public class PushAdTask extends BaseTask2 {

	private Context context = null;
	
	private RequestParams helper = null;

	public PushAdTask(Context context) {
		this.context = context;
		this.helper = new RequestParams(context);
	}
	
	/**
	 * Returns an empty list, never null, for a null or empty array. Otherwise the list holds one
	 * element per array slot, in order, as PushAd.fromJson returns it.
	 */
	private ArrayList parsePushAds(JSONArray array) {
		if (array == null || array.length() <= 0)
			return new ArrayList();
		
		ArrayList results = new ArrayList();
		
		for (int i = 0; i < array.length(); i++) {
			PushAd adInfo = PushAd.fromJson(array.optJSONObject(i));
			results.add(adInfo);
		}
		
		return results;
	}
	
	private TaskResult requestPushAds() {
		TaskResult taskResult = new TaskResult(this);
		// Uses signAlt, whereas AppConfigTask and ScoreTask sign the same three values with
		// signBasic.
		String signature = RequestSigner.signAlt(helper.imei, helper.productId, CreditManager.getInstance().appKey);
		ArrayList params = helper.toNameValuePairs(signature);
		JSONObject jsonRet = new HttpRequester().request("http://test.service.example:80/appscore4/getpushadv20.bin", params);

		if (jsonRet != null) {
			try {
				// Both keys must be present; if either is missing, even the code is left at its
				// default.
				if (jsonRet.has("optCode") && jsonRet.has("pushAd")) {
					JSONObject optCodeJson = jsonRet.getJSONObject("optCode");
					taskResult.code = optCodeJson.getInt("code");
					taskResult.desc = optCodeJson.getString("desc");
					JSONArray adListJsonArray = jsonRet.optJSONArray("pushAd");
					switch (taskResult.code) {
					case 0:
						taskResult.data = parsePushAds(adListJsonArray);
						break;
					case 20004:
						new ReloginHandler(context).relogin();
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return taskResult;
	}
	
	@Override
	public TaskResult execute() {
		if(!new NetworkChecker(context).isNetworkAvailable()) {
			TaskResult taskResult = new TaskResult(this);
			taskResult.code = -2;			
			return taskResult;
		}		
		
		return requestPushAds();
	}
}
