/*
 * A text item whose only resource is an optional icon, which the base class caches under the icon
 * file name; parse adds only debug logging.
 */
package net.cyneza.credit.form;

import org.json.JSONObject;

public class TextForm extends Form {
	private static final long serialVersionUID = 1L;

	private static final String LOG_TAG = "----->"; // MyFormElementText

	public TextForm() {
	}

	protected void copyFrom(Form another) {
		super.copyFrom(another);
	}

	public boolean parse(JSONObject obj) {
		if (!super.parse(obj)) {
			return false;
		}

		net.cyneza.credit.task.Logger.debug(LOG_TAG, //
				"[MyFormElementText] parserL() ,formId:" + id + " name:" + name);
		net.cyneza.credit.task.Logger.debug(LOG_TAG, //
				"[MyFormElementText] parserL() subtitle= " + subtitle + " iconUrl=" + iconUrl);
		return true;
	}

	public int getType() {
		return 1;
	}

	public String getFileName() {
		return "form_" + getId() + ".dat";
	}

	/**
	 * Ready when there is no icon URL to fetch, or once the icon file exists on disk; e.g. an
	 * empty iconUrl is ready at once.
	 */
	public boolean isReady() {
		return (iconUrl == null)
				|| (iconUrl.length() <= 0)
				|| (net.cyneza.credit.task.CreditManager.getInstance().getContext()
						.getFileStreamPath(getResourceFileName()).isFile());
	}

	/**
	 * Removes the serialized form file; the base call removes the icon.
	 */
	public void deleteResources() {
		super.deleteResources();
		net.cyneza.credit.task.CreditManager.getInstance().getContext().deleteFile(getFileName());
	}

	public boolean cacheResources() {
		return super.cacheResources();
	}

	public final String getResourceFileName() {
		return getIconFileName();
	}
}
