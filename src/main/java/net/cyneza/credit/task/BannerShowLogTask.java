/*
 * Reports banner display logs. The LogReport items passed in go out as one signed bannerShowLogs
 * array. On server code 0, the number of items sent becomes the result data, so a caller can tell
 * how many entries were accepted.
 */
package net.cyneza.credit.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import net.cyneza.credit.RequestSigner;
import net.cyneza.credit.remote.http.HttpRequester;
import net.cyneza.credit.e.model.RequestParams;
import net.cyneza.credit.form.LogReport;
import org.json.JSONArray;
import org.json.JSONObject;

public class BannerShowLogTask extends BaseTask2 {

	private ArrayList bannerList = null;
	private Context context = null;
	
	public BannerShowLogTask(Context context, ArrayList bannerList) {
		this.context = context;
		this.bannerList = bannerList;
	}

	@Override
	public TaskResult execute() {
		TaskResult taskResult = new TaskResult(this);
		try {
			// Read first, so a null list throws here. The empty catch then returns the result with
			// its default code.
			int size = bannerList.size();
			String signature = RequestSigner.signBanner(SdkConfig.getInstance().sdkKey, CreditManager.getInstance().channelId, CreditManager.getInstance().appKey);
			RequestParams param = new RequestParams(context);
			JSONObject json = param.toJsonObject(signature);
			json.put("bannerShowLogs", bannerLogsToJson());
			JSONObject jsonRet = new HttpRequester().request("http://test.service.example:80/appscore4/showlog.bin", json);
			// desc is read after code. A reply missing desc still yields the code and, on 0, the
			// size.
			if (jsonRet != null && jsonRet.has("code")) {
				taskResult.code = jsonRet.getInt("code");
				if(taskResult.code == 0) {
					taskResult.data = size;
				}
				taskResult.desc = jsonRet.getString("desc");
			}
		} catch (Exception e) {
			
		}

		return taskResult;
	}
	
	/**
	 * Returns null rather than an empty array for a null or empty list. An element that is not a
	 * LogReport throws ClassCastException, which is swallowed, and the array set so far is lost
	 * because array is returned only if assigned before the throw.
	 */
	private JSONArray bannerLogsToJson() {
		JSONArray array = null;

		try {
			if (bannerList != null && bannerList.size() > 0) {
				array = new JSONArray();
				for (Iterator it = bannerList.iterator(); it.hasNext();) {
					LogReport log = (LogReport) it.next();
					JSONObject logJson = bannerToJson(log);
					array.put(logJson);
				}
			}
		} catch (Exception e) {
			
		}

		return array;
	}
	
	private JSONObject bannerToJson(LogReport banner) {
		JSONObject json = new JSONObject();
		try {
			json.put("bannerId", banner.id);
			json.put("creator", banner.type);
			// Both times pass through formatTime, which comes from the BaseTask2 hierarchy since
			// this class doesn't declare it.
			json.put("stime", formatTime(banner.startTime));
			json.put("etime", formatTime(banner.endTime));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}
}
