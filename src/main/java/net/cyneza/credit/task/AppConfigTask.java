/*
 * Fetches the app's remote configuration. After a connectivity check, requestConfig signs the
 * device identifiers with the app key. It sends them with the list of non-system installed
 * packages and reads the reply's optCode. On code 0 the productInfo object is copied into the
 * shared static settings of SdkConfig and UpdateConfig. UpdateTask later reads UpdateConfig, so
 * its update decision uses whatever this task last stored.
 */
package net.cyneza.credit.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import net.cyneza.credit.RequestSigner;
import net.cyneza.credit.remote.http.HttpRequester;
import net.cyneza.credit.e.model.RequestParams;
import net.cyneza.credit.utils.NetworkChecker;

public class AppConfigTask extends BaseTask2 {

	private RequestParams helper;
	private Context context;

	public AppConfigTask(Context context) {
		this.context = context;
		this.helper = new RequestParams(context);
	}

	@Override
	public TaskResult execute() {
		// -2 marks no connectivity, as in the other tasks that check it; no request is made in
		// that case.
		if(!new NetworkChecker(context).isNetworkAvailable()) {
			TaskResult taskResult = new TaskResult(this);
			taskResult.code = -2;			
			return taskResult;
		}
		
		return requestConfig(CreditManager.getInstance().appKey);
	}
	
	/**
	 * Builds an array of {appUid, appVer} for user-installed packages only. A package whose flags
	 * include FLAG_SYSTEM is skipped, and so is one with a null name or versionName. An entry
	 * whose JSON put fails is dropped silently and the loop goes on.
	 */
	private JSONArray installedAppsToJson(Context context) {
		List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
		JSONArray list = new JSONArray();
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
				continue;
			}
			String name = p.packageName;
			String version = p.versionName;
			if (name != null && version != null) {
				try {
					JSONObject app = new JSONObject();
					app.put("appUid", name);
					app.put("appVer", version);
					list.put(app);
				} catch (Exception e) {
					
				}
			}
		}

		return list;
	}
	
	/**
	 * Being public, this can be called directly, which skips the connectivity check in execute.
	 * The code stays at TaskResult's default unless the reply holds both optCode and productInfo,
	 * so a reply without productInfo is not read at all, not even for its code. Any exception is
	 * printed, from building the request through parsing, and the partly filled result is
	 * returned.
	 */
	public TaskResult requestConfig(String appKey) {
		String signature = RequestSigner.signBasic(helper.imei, helper.productId, appKey);
		TaskResult taskResult = new TaskResult(this);
		
		try {
			JSONObject json = helper.toJsonObject(signature);
			json.put("installedList", installedAppsToJson(context));
			JSONObject jsonRet = new HttpRequester().request("http://test.service.example:80/appscore4/getappconf.bin", json);
			if (jsonRet != null && jsonRet.has("optCode") && jsonRet.has("productInfo")) {
				// code is set before desc is read, so a reply missing desc leaves code filled and
				// productInfo unapplied.
				taskResult.code =	jsonRet.getJSONObject("optCode").getInt("code");
				taskResult.desc = jsonRet.getJSONObject("optCode").getString("desc");
				
				JSONObject productInfoJson = jsonRet.optJSONObject("productInfo");

				switch (taskResult.code) {
				case 0:
					handleProductInfo(context, productInfoJson);
					break;
				case 20004:
					// On 20004 productInfo is ignored; only the relogin runs.
					new ReloginHandler(context).relogin();
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return taskResult;
	}

	/**
	 * Takes the server's settings for this app into SdkConfig and UpdateConfig; missing keys keep
	 * their current values.
	 */
	void handleProductInfo(Context context, JSONObject info) {
		// optJSONObject gives null when productInfo is not an object, and then every setting stays
		// as it was.
		if (info == null)
			return;
		SdkConfig.getInstance().setSdkKey(info.optString("sdkKey", SdkConfig.getInstance().sdkKey));
		SdkConfig.pushAdsEnabled = info.optBoolean("pushAdsEnabled", SdkConfig.pushAdsEnabled);
		SdkConfig.pushAdsMode = info.optInt("pushAdsMode", SdkConfig.pushAdsMode);
		SdkConfig.pointsName = info.optString("pointsName", SdkConfig.pointsName);
		SdkConfig.showOffersOnInit = info.optBoolean("showOffersOnInit", SdkConfig.showOffersOnInit);
		SdkConfig.offersPointsLimit = info.optInt("offersPointsLimit", SdkConfig.offersPointsLimit);
		SdkConfig.refreshInterval = info.optInt("refreshInterval", SdkConfig.refreshInterval);
		SdkConfig.formLimit = info.optInt("formLimit", SdkConfig.formLimit);
		SdkConfig.showCredits = info.optBoolean("showCredits", SdkConfig.showCredits);
		UpdateConfig.url = info.optString("updateUrl", UpdateConfig.url);
		UpdateConfig.latestVersion = info.optString("latestVersion", UpdateConfig.latestVersion);
		UpdateConfig.updateEnabled = info.optBoolean("updateEnabled", UpdateConfig.updateEnabled);
	}
}
