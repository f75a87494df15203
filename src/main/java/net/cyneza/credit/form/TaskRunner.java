package net.cyneza.credit.form;

import net.cyneza.credit.core.FormTask;

class TaskRunner implements Runnable {
	final FormEngine engine;

	TaskRunner(FormEngine engine) {
		this.engine = engine;
	}

	/**
	 * Exits as soon as the queue is empty; submitTask starts a new thread when the next task
	 * arrives.
	 */
	public void run() {
		while (!engine.taskQueue.isEmpty()) {
			try {
				FormTask task = (FormTask) engine.taskQueue.take();
				if (task == null) {
					break;
				}

				synchronized (engine.lock) {
					engine.currentTask = task;
				}

				engine.currentTask.execute();
				synchronized (engine.lock) {
					engine.currentTask = null;
				}
			} catch (Exception e) {
				net.cyneza.credit.core.Logger
						.error(FormEngine.LOG_TAG, "[MyFormEngine] Error running task.", e);
			}
		}

		engine.running = false;
	}
}
