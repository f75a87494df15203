/*
 * Requests new ads when the cache holds fewer available ads than FormConfig's minimum. The request
 * asks for the daily maximum, sized for the screen, and the results go to the Observer given at
 * construction.
 */
package net.cyneza.credit.form;

import net.cyneza.credit.task.CreditManager;
import net.cyneza.credit.task.Logger;

/**
 * 今日广告数低于最小数时请求新广告.
 */
public class LowWaterStrategy extends Strategy {
	
	private static final String	tag	= "----->"; // MyStrategyLowerWater
	
	private Observer	listener;

	public LowWaterStrategy(Observer listener) {
		super();
		this.listener = listener;
	}

	
	private boolean isBelowLowWaterMark() {
		final int total = CreditManager.getInstance().getDataCache().countAvailable(); // 现有广告数
		final int lowWaterMark = FormConfig.getMinFormCount(); // 现有广告最小数
		Logger.debug(tag, "[MyStrategyLowerWater] checkLowWaterMark(), todayCount = " + total + " lowWaterMark="
				+ lowWaterMark);
		// Strict comparison: with a minimum of 3, a count of 2 triggers a request and 3 does not.
		return  total < lowWaterMark;
	}
	
	@Override
	public void execute() {
		Logger.debug(tag, "MyStrategyLowerWater start: ");
		if (isBelowLowWaterMark()) {
			final int amount = FormConfig.getMaxShowPerDay();
			final int mini = ScreenSizes.getMinSide();
			final int bigSize = ScreenSizes.getSampleSize();
			Logger.debug(tag, "[MyStrategyLowerWater]startRequestForms: amount=" + amount + " width=" + mini
					+ " height=" + bigSize);
			// The smaller screen side and the density-based size from ScreenSizes are passed as
			// the width and height arguments.
			FormEngine.getInstance().getForms(amount, mini, bigSize, listener);
		}
	}
}
