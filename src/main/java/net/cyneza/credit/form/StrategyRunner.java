/*
 * Runs a strategy's execute method and does nothing for a null strategy.
 */
package net.cyneza.credit.form;

/**
 * <strong>策略援助类</strong>
 */
public class StrategyRunner {

	public static void run(Strategy strategy) {
		if (strategy != null) {
			strategy.execute();
		}
	}

}
