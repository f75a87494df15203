/*
 * Lets a listener hear when a task starts and finishes; BaseTask keeps one through setCallback.
 */
package net.cyneza.credit.task;

public interface TaskListener {
	public void onStart();

	public void onFinish();
}
