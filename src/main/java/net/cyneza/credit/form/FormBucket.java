/*
 * Keeps the process-wide list of stored forms and its on-disk index. The index file holds a count
 * followed by one type-and-id record per form, while each form's own fields live in the file
 * written by Form.save. load() therefore rebuilds the list by creating each form from its type,
 * setting its id and calling Form.load. putForms, the two removals, countAvailable and
 * selectBannerForm synchronize on one lock object, and each change that adds or drops forms
 * rewrites the index. getInstance loads from disk on first use and ignores any failure there,
 * which leaves an empty or partial list.
 */
package net.cyneza.credit.form;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

public class FormBucket {
	private static final String LOG_TAG = "----->"; // MyFormBucket

	private static FormBucket instance = null;
	/**
	 * Raw list that holds Form objects; the loops cast it to ArrayList<Form>, so only forms may be
	 * added.
	 */
	private ArrayList forms = new ArrayList();
	private Object lock = new Object();

	private FormBucket() {
	}

	/**
	 * Class-synchronized, so the instance is created and loaded once even when two threads ask at
	 * the same time.
	 */
	public static final synchronized FormBucket getInstance() {
		if (instance == null) {
			instance = new FormBucket();
			try {
				instance.load();
			} catch (Exception e) {
			}
		}
		return instance;
	}

	/**
	 * Returns null when the record is null or its type code is unknown. A form whose own file is
	 * missing still comes back, with only its id set over the defaults.
	 */
	private Form restoreForm(FormRecord r) {
		Form e = null;
		if (r != null) {
			e = Form.createForm(r.type);
			if (e != null) {
				e.setId(r.id);
				e.load();
			}
		}
		return e;
	}

	/**
	 * Ids compare case-insensitively, so "A1" and "a1" count as the same form.
	 */
	private boolean containsForm(Form e) {
		for (Form f : (ArrayList<Form>) forms) {
			if (f.id.equalsIgnoreCase(e.id)) {
				return true;
			}
		}
		return false;
	}

	private FormRecord toRecord(Form e) {
		FormRecord r = new FormRecord();
		r.type = e.getType();
		r.id = e.id;
		return r;
	}

	/**
	 * Refreshes only the timing fields of the stored copy, keeping its showCount and subclass
	 * fields, then rewrites that form's own file; only the first match is updated.
	 */
	private void updateForm(Form e) {
		for (Form f : (ArrayList<Form>) forms) {
			if (f.id.equalsIgnoreCase(e.id)) {
				f.loadTime = e.loadTime;
				f.expireTime = e.expireTime;
				f.dayIndex = e.dayIndex;

				f.save();
				break;
			}
		}
	}

	private final String getFileName() {
		return "MyFormBucket.dat";
	}

	/**
	 * Merges downloaded forms: unready ones are skipped, known ids refresh their stored copy, and
	 * new ones are appended and saved. Returns true only when at least one new form was added and
	 * the index save succeeded, so refreshes alone return false; null input returns false without
	 * touching the index.
	 */
	public boolean putForms(ArrayList data) {
		if (data == null) {
			return false;
		}

		net.cyneza.credit.task.Logger.debug(LOG_TAG, //
				"[MyFormBucket] putElements(), size=" + data.size());
		boolean changed = false;

		synchronized (lock) {
			for (Form f : (ArrayList<Form>) data) {
				if (!f.isReady()) {
					continue;
				}

				if (containsForm(f)) {
					updateForm(f);
				} else {
					forms.add(f);
					try {
						f.save();
						if (!changed) {
							changed = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Drops a form whose own file could not be written, so the index never
						// names it.
						forms.remove(f);
					}
				}
			}

			// The index is rewritten even when nothing was added.
			try {
				save();
			} catch (Exception e) {
				e.printStackTrace();
				changed = false;
			}
		}

		return changed;
	}

	/**
	 * Walks backwards so that removing index i does not shift the elements still to be visited;
	 * each expired form's files are deleted before it leaves the list.
	 */
	public void removeExpired() {
		boolean changed = false;
		int i = 0;
		synchronized (lock) {
			for (i = forms.size() - 1; i >= 0; i--) {
				Form f = (Form) forms.get(i);
				if (f.isExpired()) {
					f.deleteResources();
					forms.remove(i);
					if (!changed) {
						changed = true;
					}
				}
			}
			if (changed) {
				try {
					save();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same backward walk and save-on-change as removeExpired, but selected by readiness, with an
	 * empty list skipped up front.
	 */
	public void removeUnready() {
		boolean changed = false;
		int i = 0;
		synchronized (lock) {
			if (forms != null && forms.size() > 0) {
				for (i = forms.size() - 1; i >= 0; i--) {
					Form f = (Form) forms.get(i);
					if (!f.isReady()) {
						f.deleteResources();
						forms.remove(i);
						if (!changed) {
							changed = true;
						}
					}
				}
			}

			if (changed) {
				try {
					save();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Counts only forms that are both ready and unexpired, read under the list lock.
	 */
	public int countAvailable() {
		synchronized (lock) {
			int total = 0;
			for (Form e : (ArrayList<Form>) forms) {
				if (e.isExpired() || !e.isReady()) {
					continue;
				}

				total++;
			}
			return total;
		}
	}

	/**
	 * Reads the list under the lock. Unready forms are skipped, but expired ones can
	 * still be chosen unless a later ready form replaces them.
	 */
	public Form selectBannerForm() {
		Form result = null;

		synchronized (lock) {
			for (Form f : (ArrayList<Form>) forms) {
				if (!f.isReady()) {
					continue;
				}

				// result is replaced whenever it does not outrank f, so on a full tie the earlier
				// form stays. E.g. a result with dayIndex 5 against a ready, unexpired f with
				// dayIndex 3 gives false, and f becomes the result.
				if (result == null) {
					result = f;
				} else if (!result.hasHigherPriority(f)) {
					result = f;
				}
			}
		}

		net.cyneza.credit.task.Logger
				.debug(LOG_TAG, //
						"[MyFormBucket]FmsDecideBannerFormByPriorityL exit ! return form:"
								+ ((result == null) ? "null" : result.id));
		return result;
	}

	/**
	 * Clears the list first, so a failed read leaves it empty or holding only the records read
	 * before the error. A missing file is rethrown as is, and null records are skipped.
	 */
	public void load() {
		forms.clear();
		FileInputStream in = null;
		ObjectInputStream oin = null;

		String fileName = getFileName();
		try {
			try {
				in = net.cyneza.credit.task.CreditManager.getInstance().getContext().openFileInput(
						fileName);
				oin = new ObjectInputStream(in);
				int size = oin.readInt();
				for (int i = 0; i < size; i++) {
					FormRecord r = (FormRecord) oin.readObject();
					if (r == null) {
						continue;
					}

					Form e = restoreForm(r);
					if (e != null) {
						forms.add(e);
					}
				}
			} catch (FileNotFoundException e) {
				throw e;
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
				throw e;
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			} finally {
				try {
					if (oin != null) {
						oin.close();
					}
				} catch (IOException e) {
				}
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e1) {
				}
			}
		} catch (Throwable t) {
			// Passes on any throwable unchanged while the method declares no checked exceptions;
			// getInstance swallows it.
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * Writes the form count, then one FormRecord per form in list order, which is the order load()
	 * reads them back. Errors are printed and rethrown after both streams are closed.
	 */
	public void save() throws IOException {
		FileOutputStream out = null;
		ObjectOutputStream oout = null;

		String fileName = getFileName();
		try {
			out = net.cyneza.credit.task.CreditManager.getInstance().getContext().openFileOutput(
					fileName, Context.MODE_PRIVATE);
			oout = new ObjectOutputStream(out);
			oout.writeInt(forms.size());
			for (int i = 0; i < forms.size(); i++) {
				FormRecord r = toRecord((Form) forms.get(i));
				if (r instanceof Serializable) {
					oout.writeObject(r);
				} else {
					oout.writeObject(null);
				}
			}
			oout.flush();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (oout != null) {
					oout.close();
				}
			} catch (IOException e1) {
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e1) {
			}
		}
	}

	// Lets load() pass checked exceptions on without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
