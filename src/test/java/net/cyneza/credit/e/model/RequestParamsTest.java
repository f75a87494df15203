/*
 * Checks that RequestParams, built on the host activity that SdkTestBase sets up, writes the same
 * fields as a query string, a name-value pair list and a JSON object, each with its own field
 * order. It also checks that token is added only when one is passed, and latitude and longitude
 * only when DeviceInfo holds a location.
 */
package net.cyneza.credit.e.model;

import static org.junit.Assert.*;

import android.location.Location;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.cyneza.credit.SdkTestBase;
import net.cyneza.credit.task.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class RequestParamsTest extends SdkTestBase {
	/**
	 * Joins the pair names with spaces so a whole order is checked as one string; for example,
	 * pairs model and imei give "model imei".
	 */
	private static String names(ArrayList pairs) {
		StringBuilder sb = new StringBuilder();
		for (Object p : pairs)
			sb.append(((NameValuePair) p).getName()).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void eachFormatKeepsItsOrderAndPutsTheTokenInItsPlace() throws Exception {
		RequestParams params = new RequestParams(host);
		String query = params.toQueryString("T");
		// productId=7 and testMode=true come from the init call in SdkTestBase, and the digit
		// patterns accept any sysVer and a single-digit netChannel.
		assertTrue(query, query.matches("model=[^&]*&imei=[^&]*&imsi=[^&]*&token=T&productId=7&sysVer=\\d+"
				+ "&versoft=android_v2.1.8&testMode=true&channelId=0&netChannel=\\d&appPackageName=qualetro.notes"));
		assertFalse(params.toQueryString(null).contains("token"));
		assertEquals("model imei imsi versoft sysVer appPackageName productId testMode channelId netChannel token",
				names(params.toNameValuePairs("T")));
		assertFalse(names(params.toNameValuePairs(null)).contains("token"));
		JSONObject json = params.toJsonObject(null);
		// JSON get returns the stored object, so these checks also fix the types: sysVer is a
		// string, testMode a boolean and channelId an integer.
		assertEquals(String.valueOf(params.sysVersion), json.get("sysVer"));
		assertEquals(Boolean.TRUE, json.get("testMode"));
		assertEquals(0, json.get("channelId"));
		assertFalse(json.has("token") || json.has("latitude"));
	}

	@Test
	public void aKnownLocationIsSentBeforeTheChannel() {
		Location here = new Location("network");
		here.setLatitude(31.5);
		here.setLongitude(121.25);
		// SdkTestBase renews the DeviceInfo singleton before each test, so this location does not
		// reach other tests.
		DeviceInfo.getInstance().location = here;
		RequestParams params = new RequestParams(host);
		assertTrue(params.toQueryString(null).contains("&testMode=true&latitude=31.5&longitude=121.25&channelId="));
		assertTrue(names(params.toNameValuePairs(null)).contains("testMode latitude longitude channelId"));
		assertEquals(121.25, params.toJsonObject(null).optDouble("longitude"), 0);
	}
}
