/*
 * Requests a batch of ad forms for a slot of a given size. The count, width and height go into
 * both the signature and the parameters. On code 0, each adList entry is mapped by its showType to
 * a Form, parsed, and kept only if its resources cache. Failed entries are logged and dropped, so
 * the list can be shorter than adCount or empty.
 */
package net.cyneza.credit.task;

import android.content.Context;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import net.cyneza.credit.RequestSigner;
import net.cyneza.credit.remote.http.HttpRequester;
import net.cyneza.credit.e.model.RequestParams;
import net.cyneza.credit.form.Form;
import net.cyneza.credit.utils.NetworkChecker;

public class FormsListTask extends BaseTask2 {
	private static final String TAG = "----->"; // MyStackGetForms

	private Context context;
	private int adCount;
	private int width;
	private int height;

	public FormsListTask(Context context, int adCount, int width, int height) {
		this.context = context;
		this.adCount = adCount;
		this.width = width;
		this.height = height;
	}

	/**
	 * Maps showType text to the value Form.createForm takes: AD_SHOW_BANNER gives 0,
	 * AD_SHOW_ICON_TXT gives 1, AD_SHOW_WEBVIEW gives 2, and anything else gives -1. A missing key
	 * reaches here as an empty string from optString and also gives -1.
	 */
	private int parseShowType(String showType) {
		int adShowType = -1;
		if (showType.equals("AD_SHOW_ICON_TXT")) {
			adShowType = 1;
		} else if (showType.equals("AD_SHOW_BANNER")) {
			adShowType = 0;
		} else if (showType.equals("AD_SHOW_WEBVIEW")) {
			adShowType = 2;
		}
		return adShowType;
	}

	/**
	 * Never returns null; a null or empty array gives an empty list.
	 */
	private ArrayList parseFormsArray(JSONArray adListJsonArray) {
		ArrayList formsList = new ArrayList();
		if (adListJsonArray != null && adListJsonArray.length() > 0) {
			for (int i = 0; i < adListJsonArray.length(); i++) {
				Form form = parseForm(adListJsonArray.optJSONObject(i));
				// The && short circuit means cacheResources runs only for a form that parsed.
				if (null != form && form.cacheResources()) {
					formsList.add(form);
				} else if (form != null) {
					Logger.e(TAG,
							"[MyStackGetForms] parseJSONArray2FormsList() "
									+ "one form failed!" + "formId=" + form.id);
				} else {
					Logger.e(TAG,
							"[MyStackGetForms] parseJSONArray2FormsList() "
									+ "one form failed! form == null!");
				}
			}
		}
		return formsList;
	}

	private Form parseForm(JSONObject formJson) {
		Form form = null;
		int adShowType = parseShowType(formJson.optString("showType"));
		// Unknown types (-1) never reach createForm, so they come back as null.
		if (adShowType >= 0) {
			Form result = Form.createForm(adShowType);
			if (result.parse(formJson)) {
				form = result;
			}
		}
		return form;
	}

	@Override
	public TaskResult execute() {
		if (!new NetworkChecker(context).isNetworkAvailable()) {
			TaskResult taskResult = new TaskResult(this);
			taskResult.code = -2;
			return taskResult;
		}

		return requestForms();
	}

	public TaskResult requestForms() {
		TaskResult taskResult = new TaskResult(this);

		// The same adCount, width and height are signed here and sent below, so the two must stay
		// in step.
		String signature = RequestSigner.signWithDevice(
				SdkConfig.getInstance().sdkKey,
				CreditManager.getInstance().channelId,
				CreditManager.getInstance().appKey, adCount, width, height);
		ArrayList params = new RequestParams(context)
				.toNameValuePairs(signature);
		params.add(new BasicNameValuePair("adcount", String.valueOf(adCount)));
		params.add(new BasicNameValuePair("width", String.valueOf(width)));
		params.add(new BasicNameValuePair("height", String.valueOf(height)));
		Logger.d(TAG, "[MyStackGetForms]getFormsList(), params:"
				+ params.toString());
		JSONObject jsonRet = new HttpRequester().request(
				"http://test.service.example:80/appscore4/getform.bin", params);

		// With no reply the code stays at TaskResult's default. On a non-zero code, adList is not
		// parsed; the code is only logged.
		if (jsonRet != null) {
			try {
				taskResult.code = jsonRet.getJSONObject("optCode").getInt(
						"code");
				taskResult.desc = jsonRet.getJSONObject("optCode").getString(
						"desc");
				JSONArray adListJsonArray = jsonRet.optJSONArray("adList");
				switch (taskResult.code) {
				case 0:
					taskResult.data = parseFormsArray(adListJsonArray);
					break;
				default:
					Logger.e(TAG, "[MyStackGetForms] execute() failed: code = "
							+ taskResult.code);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return taskResult;
	}
}
