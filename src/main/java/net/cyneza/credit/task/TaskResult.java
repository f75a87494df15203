package net.cyneza.credit.task;

/**
 * Outcome of one task: code 0 is success, -1 until a task sets it, -2 means no network.
 */
public class TaskResult {
	public Object task;
	public int code = -1;
	public String desc;
	/**
	 * The type depends on the task: an Integer score from PushPointsTask, an ArrayList of PushAd
	 * from PushAdTask.
	 */
	public Object data;

	public TaskResult(Object task) {
		this.task = task;
	}
}
