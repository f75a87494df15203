package net.cyneza.credit.form;

/**
 * As FetchDefaultFormsTask, and commits the show logs once afterLoadedCount are collected.
 */
class FetchFormsTask implements Runnable {
	private int afterLoadedCount;

	FetchFormsTask(int afterLoadedCount) {
		this.afterLoadedCount = afterLoadedCount;
	}

	public void run() {
		StrategyRunner.run(new ExpiredStrategy());
		StrategyRunner.run(new LowWaterStrategy(null));
		// Runs after the refill, so committing logs never delays fetching forms.
		StrategyRunner.run(new LogCommitStrategy(afterLoadedCount));
	}
}
