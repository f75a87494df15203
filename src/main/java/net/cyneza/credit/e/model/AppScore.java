/*
 * Holds one application's score read from JSON; fromJson maps the id, appUid and runAppScore keys,
 * where missing keys become empty strings, and returns null only for null input.
 */
package net.cyneza.credit.e.model;

import org.json.JSONObject;

/**
 * 应用程序积分
 */
public class AppScore {
	public  String  itemId;
	public  String appUid;
	//分数
	public String  score;
	
	
	public AppScore() {
	}
	
	public static AppScore fromJson(JSONObject json) {
		AppScore item = null;
		try {
			if(null != json) {
			    item = new AppScore();
			    item.itemId = json.optString("id");
			    item.appUid = json.optString("appUid");
			    item.score = json.optString("runAppScore");
			}
		} catch (Exception e) {
		}
		return item;
	}

}
