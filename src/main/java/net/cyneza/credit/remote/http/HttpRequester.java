/*
 * Turns a request into a POST body, either a JSON object sent as its text or name/value pairs sent
 * form-encoded, and hands it to post, which sends it and parses the reply as a JSON object. Every
 * failure path ends in null rather than an exception, so callers only need a null check. The calls
 * block, so they belong off the main thread.
 */
package net.cyneza.credit.remote.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import net.cyneza.credit.task.Logger;

/**
 * POSTs a request to the ad server and parses its JSON reply; null when anything fails.
 */
public class HttpRequester {
	public JSONObject request(String url, JSONObject json) {
		return post(url, json.toString(), "application/json; charset=UTF-8");
	}

	public JSONObject request(String url, ArrayList params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Object o : params) {
				// A list element that is not a NameValuePair throws here, and the method returns
				// null.
				NameValuePair pair = (NameValuePair) o;
				if (sb.length() > 0)
					sb.append('&');
				// Names and values are URL-encoded: name "a b" with value "x&y" becomes
				// "a+b=x%26y"; a null value is sent as "null".
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
			}
		} catch (Exception e) {
			return null;
		}
		return post(url, sb.toString(), "application/x-www-form-urlencoded");
	}

	private JSONObject post(String url, String body, String contentType) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading may each take up to 15 s before the call fails with null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 gives null, even when the body holds JSON.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				reply.write(buffer, 0, n);
			in.close();
			// A reply that is not a JSON object makes the constructor throw, which also ends in
			// null.
			return new JSONObject(reply.toString("UTF-8"));
		} catch (Exception e) {
			Logger.e("----->", "[HttpRequester] " + url + " failed: " + e);
			return null;
		}
	}
}
