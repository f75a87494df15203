/*
 * Runs each task on a new thread named FormEngine.LOG_TAG, with no pooling.
 */
package net.cyneza.credit.form;

public final class FormExecutor {
	public static void execute(Runnable task) {
		new Thread(task, FormEngine.LOG_TAG).start();
	}
}
