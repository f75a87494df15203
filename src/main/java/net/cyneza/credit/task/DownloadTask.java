/*
 * Streams the update file to disk on the AsyncTask's background thread and reports progress to the
 * UpdateTask's handler as percentages in arg1 of message 1, then sends the finished file in
 * message 2. If anything throws, the error is logged and message 2 is never sent, so the handler
 * only sees the progress up to that point.
 */
package net.cyneza.credit.task;

import android.os.AsyncTask;
import android.os.Message;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the task's downloadUrl to its apkFile, posting progress (message 1) and the finished
 * file (message 2) to the task's handler.
 */
class DownloadTask extends AsyncTask {
	final UpdateTask task;

	DownloadTask(UpdateTask task) {
		this.task = task;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(task.downloadUrl).openConnection();
			// Without a known length this is -1 and every progress message reports 0.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(task.apkFile);
			byte[] buffer = new byte[8192];
			int done = 0;
			int lastProgress = -1;
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				done += n;
				// Example: a 1000-byte file read in 400-byte chunks reports 40, 80 and 100.
				int progress = total > 0 ? done * 100 / total : 0;
				// A message goes out only when the percentage changes, so a known length yields at
				// most 101 messages.
				if (progress != lastProgress) {
					lastProgress = progress;
					task.handler.sendMessage(Message.obtain(task.handler, 1, progress, 0));
				}
			}
			out.close();
			in.close();
			task.handler.sendMessage(Message.obtain(task.handler, 2, task.apkFile));
		} catch (Exception e) {
			Logger.error("----->", "[UpdateTask] download failed", e);
		}
		return null;
	}
}
