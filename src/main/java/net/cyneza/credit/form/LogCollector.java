/*
 * Keeps a process-wide list of LogReport entries and mirrors it to one private file after every
 * change. The constructor loads that file, so the singleton starts with the reports saved earlier.
 * addReport appends while the list is under the cap from FormConfig, and trimOldest removes from
 * the front; both work under the lock and both end with save(). The file holds a count followed by
 * that many serialized reports, written and read in list order.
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

public class LogCollector {
	private static final String LOG_TAG = "----->"; // MyFormLogsCollector

	private static LogCollector instance = null;
	/**
	 * Oldest report first, because addReport appends and trimOldest removes at index 0.
	 */
	private ArrayList reports = new ArrayList();
	private Object lock = new Object();

	private LogCollector() {
		try {
			load();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final synchronized LogCollector getInstance() {
		if (instance == null) {
			instance = new LogCollector();
		}
		return instance;
	}

	private final String getFileName() {
		return "MyFormLogs.dat";
	}

	/**
	 * Removes up to count reports from the front; e.g. 5 reports and count 3 leave the last 2, and
	 * a count at or above the size clears the list. A zero or negative count, or an empty list,
	 * does nothing and skips the save.
	 */
	public void trimOldest(int count) {
		synchronized (lock) {
			if ((reports.size() > 0) && (count > 0)) {
				int total = Math.min(reports.size(), count);
				net.cyneza.credit.task.Logger.debug(LOG_TAG, //
						"[MyFormLogsCollector] remove(),recordNumber= " + total);
				if (total == reports.size()) {
					reports.clear();
				} else {
					while (total-- > 0) {
						reports.remove(0);
					}
				}

				try {
					save();
				} catch (Exception e) {
					e.printStackTrace();
				}

				net.cyneza.credit.task.Logger.debug(LOG_TAG, //
						"[MyFormLogsCollector] remove(),left number= " + reports.size());
			}
		}
	}

	public boolean addReport(LogReport r) {
		boolean result = false;
		synchronized (lock) {
			// Once 50 reports are held, further ones are dropped and false is returned; nothing is
			// trimmed here.
			if (reports.size() < FormConfig.getMaxReports()) {
				net.cyneza.credit.task.Logger.debug(LOG_TAG, //
						"[MyFormLogsCollector] add() report id= " + r.id + "startTime:"
								+ (r.startTime == null ? null : r.startTime.getTime()));
				if (reports.add(r)) {
					try {
						save();
						net.cyneza.credit.task.Logger.debug(LOG_TAG, //
								"[MyFormLogsCollector] add() success, number =" + reports.size());
						result = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns the internal list itself, not a copy, so the caller's changes affect what save()
	 * writes; access through it is not guarded by the lock.
	 */
	public ArrayList getReports() {
		return reports;
	}

	public int size() {
		return reports.size();
	}

	/**
	 * Clears first, so a read error leaves only the reports read before it. A missing file is
	 * silent and gives an empty list, while other I/O errors are printed; ClassNotFoundException
	 * propagates to the caller.
	 */
	public void load() throws ClassNotFoundException {
		reports.clear();
		FileInputStream in = null;
		ObjectInputStream oin = null;

		String fileName = getFileName();
		try {
			in = net.cyneza.credit.task.CreditManager.getInstance().getContext().openFileInput(
					fileName);
			oin = new ObjectInputStream(in);
			int size = oin.readInt();
			for (int i = 0; i < size; i++) {
				reports.add((LogReport) oin.readObject());
			}
		} catch (FileNotFoundException e) {
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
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
	 * I/O errors are printed and swallowed, so callers such as addReport cannot tell whether the
	 * file was written.
	 */
	public void save() {
		FileOutputStream out = null;
		ObjectOutputStream oout = null;

		String fileName = getFileName();
		try {
			out = net.cyneza.credit.task.CreditManager.getInstance().getContext().openFileOutput(
					fileName, Context.MODE_PRIVATE);
			oout = new ObjectOutputStream(out);
			oout.writeInt(reports.size());
			for (int i = 0; i < reports.size(); i++) {
				if (reports.get(i) instanceof Serializable) {
					oout.writeObject(reports.get(i));
				} else {
					oout.writeObject(null);
				}
			}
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
}
