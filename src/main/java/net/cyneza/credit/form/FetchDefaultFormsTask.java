package net.cyneza.credit.form;

/**
 * Drops expired forms and tops the bucket up when it runs low.
 */
class FetchDefaultFormsTask implements Runnable {
	public void run() {
		StrategyRunner.run(new ExpiredStrategy());
		// No observer, so no one is told of fetched forms.
		StrategyRunner.run(new LowWaterStrategy(null));
	}
}
