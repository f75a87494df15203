/*
 * Worker loop for FormEngine: takes tasks from the engine's queue and runs each in turn,
 * publishing it as currentTask under the engine lock while it executes. An exception from a task
 * is logged and the loop goes on; when the queue is found empty, the loop ends and clears the
 * running flag.
 */
package net.cyneza.credit.form;

import net.cyneza.credit.task.BaseTask;

class TaskRunner implements Runnable {
	final FormEngine engine;

	TaskRunner(FormEngine engine) {
		this.engine = engine;
	}

	public void run() {
		while (!engine.taskQueue.isEmpty()) {
			try {
				BaseTask task = (BaseTask) engine.taskQueue.take();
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
				net.cyneza.credit.task.Logger
						.error(FormEngine.LOG_TAG, "[MyFormEngine] Error running task.", e);
			}
		}

		engine.running = false;
	}
}
