/*
 * A web item that carries only a page URL from the JSON, so it is always ready; the base resource
 * steps act only on type 1, so caching and deleting do nothing beyond removing its own file.
 */
package net.cyneza.credit.form;

import android.content.Context;

import org.json.JSONObject;

public class WebForm extends Form {
	private static final long serialVersionUID = 1L;

	private String webUrl = "";

	public WebForm() {
	}

	protected void copyFrom(Form another) {
		super.copyFrom(another);
		// The argument must be a WebForm, or the cast throws.
		webUrl = ((WebForm) another).webUrl;
	}

	public boolean parse(JSONObject obj) {
		if (!super.parse(obj)) {
			return false;
		}

		webUrl = obj.optString("webviewUrl");
		return true;
	}

	public int getType() {
		return 2;
	}

	public String getFileName() {
		return "form_" + getId() + ".dat";
	}

	public boolean isReady() {
		return true;
	}

	public void deleteResources() {
		super.deleteResources();
		net.cyneza.credit.task.CreditManager.getInstance().getContext().deleteFile(getFileName());
	}

	public boolean cacheResources() {
		return super.cacheResources();
	}

	/**
	 * Builds the URL on each call from the stored page URL, a "?" and the query string that
	 * RequestParams produces for the current context.
	 */
	public String getUrl() {
		String url = webUrl;
		url += "?";
		Context c = net.cyneza.credit.task.CreditManager.getInstance().getContext();
		net.cyneza.credit.e.model.RequestParams p = new net.cyneza.credit.e.model.RequestParams(c);
		url += p.toQueryString(null);
		return url;
	}
}
