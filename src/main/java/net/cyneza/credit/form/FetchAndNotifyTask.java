package net.cyneza.credit.form;

/**
 * Drops expired forms and asks for more when low; the observer hears of the fetched form.
 */
class FetchAndNotifyTask implements Runnable {
	private Observer observer;

	FetchAndNotifyTask(Observer observer) {
		this.observer = observer;
	}

	public void run() {
		// Expired forms go first, so the low-water check counts only live ones.
		StrategyRunner.run(new ExpiredStrategy());
		StrategyRunner.run(new LowWaterStrategy(observer));
	}
}
