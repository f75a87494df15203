/*
 * Holds one displayable item's shared fields, fills them from a JSON object, and persists the
 * whole object by Java serialization to a private app file named by the subclass's getFileName().
 * createForm picks the subclass from a numeric type code; load() then reads the saved object back
 * and copies its fields over this one, so the id must be set before load() or save(), since file
 * names are built from it. hasHigherPriority, recordShow and isExpired feed the selection made
 * elsewhere. cacheResources and deleteResources download or remove an icon file only for the type
 * 1 subclass.
 */
package net.cyneza.credit.form;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.Date;

import net.cyneza.credit.utils.ImageUtils;

import org.json.JSONObject;

public abstract class Form implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String subtitle;
	public String clickEffect;
	public String packageName;
	public String iconUrl;
	public Date createTime;
	public Date loadTime;
	public Date expireTime;
	public int showCount;
	public int dayIndex;

	public Form() {
		id = "";
		name = "";
		subtitle = "";
		clickEffect = "";
		packageName = "";
		iconUrl = "";
		createTime = new Date(System.currentTimeMillis());
		loadTime = new Date(System.currentTimeMillis());
		// Without an expireTime in the JSON, a new form expires 30 minutes after construction (30
		// * 60 * 1000 = 1,800,000 ms).
		expireTime = new Date(System.currentTimeMillis() + 30 * 60 * 1000);
		showCount = 0;
		// Stays -1 until recordShow stores the current day index; since a lower dayIndex wins in
		// hasHigherPriority, -1 sorts ahead of any non-negative day index.
		dayIndex = -1;
	}

	/**
	 * Maps the persisted type code to a subclass, matching each subclass's getType(): 0 image, 1
	 * text, 2 web; any other code returns null, which callers must check.
	 */
	public static Form createForm(int type) {
		switch (type) {
		case 0:
			return new ImageForm();
		case 1:
			return new TextForm();
		case 2:
			return new WebForm();
		}
		return null;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Copies field by field with the Date objects shared, not cloned. Subclasses extend it for
	 * their own fields and cast the argument, so it must be of the same subclass.
	 */
	protected void copyFrom(Form another) {
		id = another.id;
		name = another.name;
		subtitle = another.subtitle;
		clickEffect = another.clickEffect;
		packageName = another.packageName;
		iconUrl = another.iconUrl;
		createTime = another.createTime;
		loadTime = another.loadTime;
		expireTime = another.expireTime;
		showCount = another.showCount;
		dayIndex = another.dayIndex;
	}

	/**
	 * Returns false only for a null object. Missing keys give optString's empty string and
	 * optInt's 0, so absent fields never fail a parse; name keeps its previous value when neither
	 * "name" nor "title" is present.
	 */
	public boolean parse(JSONObject obj) {
		if (obj == null) {
			return false;
		}

		id = obj.optString("id");
		if (obj.has("name")) {
			name = obj.optString("name");
		} else if (obj.has("title")) {
			name = obj.optString("title");
		}
		try {
			subtitle = obj.optString("subtitle");
		} catch (Exception e) {
		}
		clickEffect = obj.optString("clickEffect");
		try {
			packageName = obj.optString("mcpaPackageName");
		} catch (Exception e) {
		}
		try {
			iconUrl = obj.optString("iconUrl");
		} catch (Exception e) {
		}

		// The JSON value is in seconds, counted from loadTime; e.g. 600 gives loadTime + 600,000
		// ms. Zero or negative keeps the default expiry.
		int seconds = obj.optInt("expireTime");
		if (seconds > 0) {
			expireTime = new Date(loadTime.getTime() + seconds * 1000L);
		}
		return true;
	}

	public abstract int getType();

	/**
	 * Returns true when this form should be preferred over another. An unready or expired other
	 * form always loses, before any field of this form is compared.
	 */
	public boolean hasHigherPriority(Form another) {
		if (!another.isReady() || another.isExpired()) {
			return true;
		}

		// A lower dayIndex wins, then a sooner expiry day, then a lower show count. A full tie
		// also returns true.
		if (dayIndex > another.dayIndex) {
			return false;
		} else if (dayIndex < another.dayIndex) {
			return true;
		}

		// Expiry is compared by the calendar day from FormCalendar, not by exact time, so two
		// forms expiring on the same day fall through to the show count.
		if (FormCalendar.getDayIndex(expireTime) > FormCalendar.getDayIndex(another.expireTime)) {
			return false;
		} else if (FormCalendar.getDayIndex(expireTime) < FormCalendar.getDayIndex(another.expireTime)) {
			return true;
		}

		if (showCount > another.showCount) {
			return false;
		} else if (showCount < another.showCount) {
			return true;
		}

		return true;
	}

	public abstract boolean isReady();

	/**
	 * Removes the cached icon only for type 1 forms whose icon URL is non-empty and not the
	 * literal string "null"; subclasses add their own files.
	 */
	public void deleteResources() {
		if ((getType() == 1) && //
				(iconUrl != null) && (iconUrl.length() > 0)
				&& (iconUrl.compareTo("null") != 0)) {
			net.cyneza.credit.task.CreditManager.getInstance().getContext().deleteFile(
					getIconFileName());
		}
	}

	public boolean cacheResources() {
		boolean result = true;

		if ((getType() == 1) && //
				(iconUrl != null) && (iconUrl.length() > 0)
				&& (iconUrl.compareTo("null") != 0)) {
			// A failed download (null bitmap) leaves result true, so only a write error makes this
			// return false.
			Bitmap iconBmp = ImageUtils.downloadBitmap(iconUrl);
			if (iconBmp != null) {
				try {
					FileOutputStream fos = net.cyneza.credit.task.CreditManager
							.getInstance().getContext().openFileOutput(getIconFileName(),
									Context.MODE_PRIVATE);
					// PNG is lossless, so the quality value 100 has no effect here.
					iconBmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
			}
		}

		return result;
	}

	/**
	 * Serializes this whole object, subclass fields included, to getFileName(); I/O errors are
	 * printed and swallowed, so callers cannot tell whether the file was written.
	 */
	public void save() {
		FileOutputStream out = null;
		ObjectOutputStream oout = null;

		String fileName = getFileName();
		try {
			out = net.cyneza.credit.task.CreditManager.getInstance().getContext().openFileOutput(
					fileName, Context.MODE_PRIVATE);
			oout = new ObjectOutputStream(out);
			oout.writeObject(this);
			oout.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (oout != null)
					oout.close();
			} catch (IOException e1) {
			}
			try {
				if (out != null)
					out.close();
			} catch (IOException e1) {
			}
		}
	}

	/**
	 * If the file is missing or unreadable, the fields stay as they were; e.g. a form fresh from
	 * createForm keeps its defaults plus the id set by the caller.
	 */
	public void load() {
		FileInputStream in = null;
		ObjectInputStream oin = null;

		String fileName = getFileName();
		Context c = net.cyneza.credit.task.CreditManager.getInstance().getContext();
		try {
			in = c.openFileInput(fileName);
			oin = new ObjectInputStream(in);
			// The stored object must be of this instance's subclass, because subclass copyFrom
			// casts it; a mismatch throws ClassCastException, which none of these catches handle.
			Form e = (Form) oin.readObject();
			copyFrom(e);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (oin != null)
					oin.close();
			} catch (IOException e) {
			}
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Changes only memory, so the caller must save() afterwards; both the count and the day stamp
	 * feed the tie-breaks in hasHigherPriority.
	 */
	public void recordShow() {
		showCount += 1;
		dayIndex = FormCalendar.getDayIndex();
	}

	public boolean isExpired() {
		return System.currentTimeMillis() > expireTime.getTime();
	}

	/**
	 * TextForm uses this same name as its resource file, so the icon written by cacheResources is
	 * the file that TextForm.isReady checks.
	 */
	protected final String getIconFileName() {
		return "resource_icon_" + getId() + ".dat";
	}

	public abstract String getFileName();
}
