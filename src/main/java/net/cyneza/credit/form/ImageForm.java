/*
 * An image item whose banner picture is downloaded and stored as a JPEG in a private file named
 * from its id. It is ready only once that file exists; its serialized state uses the same
 * form_<id>.dat naming as the other subclasses.
 */
package net.cyneza.credit.form;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileOutputStream;

import net.cyneza.credit.utils.ImageUtils;

import org.json.JSONObject;

public class ImageForm extends Form {
	private static final long serialVersionUID = 1L;
	private static final String LOG_TAG = "----->"; // MyFormElementImage

	public String bannerUrl;

	public ImageForm() {
		bannerUrl = "";
	}

	/**
	 * The argument must be an ImageForm; any other subclass throws ClassCastException.
	 */
	protected void copyFrom(Form another) {
		super.copyFrom(another);
		bannerUrl = ((ImageForm) another).bannerUrl;
	}

	public boolean parse(JSONObject obj) {
		if (!super.parse(obj)) {
			return false;
		}

		bannerUrl = obj.optString("bannerPicUrl");
		return true;
	}

	public int getType() {
		return 0;
	}

	public String getFileName() {
		return "form_" + getId() + ".dat";
	}

	/**
	 * Both a non-empty banner URL and the cached banner file are needed, so a new form stays
	 * unready until cacheResources succeeds.
	 */
	public boolean isReady() {
		return (bannerUrl != null) && //
		(bannerUrl.length() > 0) && //
		(net.cyneza.credit.task.CreditManager.getInstance().getContext()
				.getFileStreamPath(getResourceFileName()).isFile());
	}

	/**
	 * After the base class handles the icon, removes both the serialized form file and the banner
	 * file.
	 */
	public void deleteResources() {
		super.deleteResources();

		net.cyneza.credit.task.CreditManager.getInstance().getContext().deleteFile(getFileName());
		net.cyneza.credit.task.CreditManager.getInstance().getContext().deleteFile(getResourceFileName());
	}

	/**
	 * Returns false if the base step fails, the URL is empty, the download yields no bitmap or the
	 * write fails; it returns true only after the JPEG is written.
	 */
	public boolean cacheResources() {
		if (!super.cacheResources()) {
			return false;
		}

		boolean result = false;
		if ((bannerUrl != null) && (bannerUrl.length() > 0)) {
			net.cyneza.credit.task.Logger.debug(LOG_TAG, //
					"[MyFormElementImage]loadResourceL() formId=" + getId() + " imageUrl=" + bannerUrl);

			Bitmap bmp = ImageUtils.downloadBitmap(bannerUrl);
			if (bmp == null) {
				net.cyneza.credit.task.Logger.debug(LOG_TAG, //
						"[MyFormElementImage]loadResourceL()  formId=" + getId() + " bitmap=null");
			} else {
				// try-with-resources closes the stream even when compress or flush throws.
				try (FileOutputStream fos = net.cyneza.credit.task.CreditManager
							.getInstance().getContext().openFileOutput(
									getResourceFileName(),
									Context.MODE_PRIVATE)) {
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					result = true;
				} catch (Exception e) {
					e.printStackTrace();
					net.cyneza.credit.task.Logger.error(LOG_TAG, //
							"[MyFormElementImage]loadResourceL() formId=" + getId() + " failed:" + e);
				}
			}
		}
		return result;
	}

	/**
	 * The "resource_" prefix keeps the banner apart from the "resource_icon_" icon file and from
	 * the "form_" serialized file.
	 */
	public final String getResourceFileName() {
		return "resource_" + getId() + ".dat";
	}
}
