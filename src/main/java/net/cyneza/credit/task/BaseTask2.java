package net.cyneza.credit.task;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A task that runs on the caller's thread and returns its result.
 */
public abstract class BaseTask2 {
	public abstract TaskResult execute();

	protected String formatTime(Date date) {
		// Local time zone. A new formatter per call, so concurrent calls never share one.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
