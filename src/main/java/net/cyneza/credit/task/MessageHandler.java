/*
 * Handles messages sent by CreditManager.postTask, calling the carried callback with its stored
 * payload on this handler's looper thread.
 */
package net.cyneza.credit.task;

import android.os.Handler;
import android.os.Message;

// Runs posted callbacks on the handler's thread
class MessageHandler extends Handler {
	final CreditManager owner;

	MessageHandler(CreditManager manager) {
		owner = manager;
	}

	@Override
	public void handleMessage(Message message) {

		switch (message.what) {
		// Messages with any other what code are ignored.
		case 1: {
			net.cyneza.credit.task.Callback caller = (net.cyneza.credit.task.Callback) message.obj;
			caller.run(caller.payload);
			break;
		}
		}
	}

}
