/*
 * Maps a command string to a task: "getForms" yields a RequestFormsTask and "commitLogs" an inline
 * task that sends the collected show reports through BannerShowLogTask. Any other command returns
 * null, and the caller must check for that before queueing.
 */
package net.cyneza.credit.core;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import net.cyneza.credit.form.LogCollector;
import net.cyneza.credit.task.BannerShowLogTask;
import net.cyneza.credit.task.BaseTask;
import net.cyneza.credit.task.RequestFormsTask;
import net.cyneza.credit.task.TaskResult;

/**
 * Makes the task FormEngine queues for a command; null for an unknown command.
 */
public final class TaskFactory {
	public static BaseTask create(final Context ctx, String cmd, Bundle data) {
		if ("getForms".equals(cmd)) {
			return new RequestFormsTask(ctx, data);
		}
		if ("commitLogs".equals(cmd)) {
			return new BaseTask(data) {
				@Override
				public void execute() {
					// Sends a snapshot, so reports collected while the request is in flight stay
					// in the collector.
					ArrayList reports = new ArrayList(LogCollector.getInstance().getReports());
					TaskResult result = new BannerShowLogTask(ctx, reports).execute();
					// On failure nothing is trimmed and every report is kept; on success
					// result.data must be an Integer or the cast throws.
					if (result.code == 0) {
						LogCollector.getInstance().trimOldest((Integer) result.data);
					}
				}
			};
		}
		return null;
	}
}
