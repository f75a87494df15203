package net.cyneza.credit.task;

/**
 * Runs on the UI thread: announces the new version and starts its download.
 */
class UpdateRunnable implements Runnable {
	final UpdateTask task;

	UpdateRunnable(UpdateTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// Message 0 goes first, so the announcement comes before progress and completion messages
		// 1 and 2.
		task.handler.sendEmptyMessage(0);
		task.downloadTask.execute();
	}
}
