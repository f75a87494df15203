package net.cyneza.credit.remote.model;

import org.json.JSONObject;

/**
 * One push ad: shown as a notification that opens url.
 */
public class PushAd {
	public String id;
	public String title;
	public String text;
	public String url;

	public static PushAd fromJson(JSONObject json) {
		PushAd ad = new PushAd();
		// optString gives "" for a missing key, so no field is ever null.
		ad.id = json.optString("id");
		ad.title = json.optString("title");
		ad.text = json.optString("text");
		ad.url = json.optString("url");
		return ad;
	}
}
