/*
 * Snapshots device and SDK settings from the CreditManager and DeviceInfo singletons when
 * constructed, then exports the same values in three encodings: HTTP name-value pairs, a JSON
 * object and a query string. All three add latitude and longitude only when a location is known,
 * and token only when it is non-null. The constructor needs a Context for the package name and
 * network channel. The other values are read once at creation, so later changes in the singletons
 * are not seen by an existing instance.
 */
package net.cyneza.credit.e.model;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;

import net.cyneza.credit.task.CreditManager;
import net.cyneza.credit.task.DeviceInfo;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 请求体参数, 相关业务参数信息属性通过此类携带
 *
 */
public class RequestParams {

	/**
	 * Field initializers run in declaration order, so these two singletons must stay declared
	 * above the fields that read from them, or those initializers would dereference null.
	 */
	private CreditManager  creditManager = CreditManager.getInstance();

	private DeviceInfo deviceInfo = DeviceInfo.getInstance();

	public String productId = creditManager.channelId;
	
	public String imei = deviceInfo.imei;
	
	public String imsi = deviceInfo.imsi;
	
	public String androidId = deviceInfo.androidId;
	
	public int sysVersion = deviceInfo.sysVersion;
	
	/**
	 * Sent under the key versoft in every export.
	 */
	public String softVersion = "android_v2.1.8";
	
	public String packageName;
	
	public  boolean testMode;
	
	/** *位置支持. */
	public Location location;

	//渠道号
	public int   channelId;
	//网络状态
	public int netChannel;

	public RequestParams(Context ctx) {
		this.packageName = ctx.getPackageName();
		this.testMode = creditManager.testMode;
		this.location = deviceInfo.location;
		// The channelId parameter is filled from CreditManager.points, whereas productId above
		// comes from CreditManager.channelId.
		this.channelId = creditManager.points;
		this.netChannel = deviceInfo.getNetChannel(ctx);
	}

	/**
	 * No escaping is applied: the value is written as given, and a null value appears as the text
	 * null.
	 */
	private String formatPair(String name, String value) {
		StringBuilder sb = new StringBuilder();
		return sb.append(name).append("=").append(value).toString();
	}

	/**
	 * 以HTTP传送的KeyValue请求数据格式导出
	 *
	 * @param token 作为token发送的值, 可为null
	 * @return 参数列表
	 */
	public ArrayList toNameValuePairs(String token) {
		// Uses a raw ArrayList of BasicNameValuePair, in this order: model, imei, imsi, versoft,
		// sysVer, appPackageName, productId, testMode, optional latitude and longitude, channelId,
		// netChannel, optional token.
		ArrayList list = new ArrayList();
		list.add(new BasicNameValuePair("model", deviceInfo.model));
		list.add(new BasicNameValuePair("imei", imei));
		list.add(new BasicNameValuePair("imsi", this.imsi));

		list.add(new BasicNameValuePair("versoft", softVersion));
		list.add(new BasicNameValuePair("sysVer", String.valueOf(sysVersion)));
		list.add(new BasicNameValuePair("appPackageName", packageName));
		list.add(new BasicNameValuePair("productId", productId));
		list.add(new BasicNameValuePair("testMode", String.valueOf(testMode)));
		if (null != location) {
			list.add(new BasicNameValuePair("latitude", String
				.valueOf(location.getLatitude())));
			list.add(new BasicNameValuePair("longitude", String
					.valueOf(location.getLongitude())));
		}
		list.add(new BasicNameValuePair("channelId",String.valueOf(channelId)));
		list.add(new BasicNameValuePair("netChannel",String.valueOf(netChannel)));
		
		if (null != token) {
			list.add(new BasicNameValuePair("token", token));
		}
		return list;
	}
	
	/**
	 * 以JSON格式导出参数
	 * @param token 作为token发送的值, 可为null
	 * @return 参数JSON对象
	 */
	public JSONObject toJsonObject(String token) {
		// Unlike the pair list, testMode, latitude, longitude, channelId and netChannel are stored
		// as a JSON boolean and numbers rather than strings, while sysVer stays a string.
		JSONObject json = new JSONObject();

		// Any exception from put ends the block early and the partly filled object is still
		// returned; for example, JSONObject.put throws for a NaN or infinite latitude.
		try {
				json.put("model", deviceInfo.model);
				json.put("imei", imei);
				json.put("imsi", this.imsi);
				json.put("versoft", softVersion);
				json.put("sysVer", String.valueOf(sysVersion));
				json.put("appPackageName", packageName);
				json.put("productId", productId);
				json.put("testMode", testMode);
				if (null != token) {
					json.put("token", token);
				}
				if(null != location) {
					json.put("latitude", location.getLatitude());
					json.put("longitude", location.getLongitude());
				}
				json.put("channelId", channelId);
				json.put("netChannel",netChannel);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * 以URL字符串方式导出String , 格式:model=xxx&imei=xxx&...
	 * 
	 * @param token 作为token发送的值, 可为null
	 * @return 参数字符串
	 */
	public String toQueryString(String token) {
		// Gives e.g. model=X&imei=Y&imsi=Z&token=T&productId=P&sysVer=19&versoft=... with token
		// right after imsi and appPackageName last, so the key order differs from the other two
		// exports.
		StringBuilder sb = new StringBuilder();

		sb.append(formatPair("model", deviceInfo.model));
		sb.append("&");
		sb.append(formatPair("imei", imei));
		sb.append("&");
		sb.append(formatPair("imsi", this.imsi));
		if (null != token) {
			sb.append("&");
			sb.append(formatPair("token", token));
		}
		sb.append("&");
		sb.append(formatPair("productId", productId));
		sb.append("&");
		sb.append(formatPair("sysVer", String.valueOf(sysVersion)));
		sb.append("&");
		sb.append(formatPair("versoft", softVersion));
		sb.append("&");
		sb.append(formatPair("testMode", String.valueOf(testMode)));
		if(null != location) {
		    sb.append("&");
		    sb.append(formatPair("latitude", String.valueOf(location.getLatitude())));
		    sb.append("&");
		    sb.append(formatPair("longitude", String.valueOf(location.getLongitude())));
		}
		sb.append("&");
		sb.append(formatPair("channelId", String.valueOf(channelId)));
		sb.append("&");
		sb.append(formatPair("netChannel", String.valueOf(netChannel)));
		
		sb.append("&");
		sb.append(formatPair("appPackageName", packageName));
		return sb.toString();
	}

}
