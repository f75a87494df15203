/*
 * Dispatches UpdateTask's messages by what: 0 shows the update notice, 1 the progress in arg1, 2
 * the install prompt for the File in obj, and 100 starts the update; other codes are ignored.
 */
package net.cyneza.credit.task;

import android.os.Handler;
import android.os.Message;

import java.io.File;

class UpdateHandler extends Handler {

	final UpdateTask task;

	UpdateHandler(UpdateTask task) {
		this.task = task;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			task.showUpdateNotification();
			break;
		case 1:
			task.showProgressNotification(message.arg1);
			break;

		case 2:
			task.showInstallNotification((File) message.obj);
			break;

		case 100:
			task.startUpdateOnUiThread();
			break;

		default:
			break;
		}
	}
}
