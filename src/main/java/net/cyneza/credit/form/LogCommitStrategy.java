/*
 * Commits collected logs through FormEngine once the LogCollector holds at least the threshold
 * given at construction.
 */
package net.cyneza.credit.form;

import net.cyneza.credit.task.Logger;

/**
 * 日志数达到阈值时提交日志.
 */
public class LogCommitStrategy extends Strategy {
	private static final String	tag	= "----->"; // MyStrategyLogCommit
	
	private int threshold = 0;
	
	public LogCommitStrategy(int threshold) {
		this.threshold = threshold;
		
	}

	@Override
	public void execute() {
		Logger.debug(tag, "MyStrategyLogCommit start!");
		// With a threshold of 0 or less every run commits; with 5, a collector holding 4 entries
		// is skipped and 5 triggers a commit.
		if(LogCollector.getInstance().size() >= this.threshold) {
			FormEngine.getInstance().commitLogs();
		}
	}
}
