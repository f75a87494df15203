/*
 * When executed, asks the CreditManager's data cache to remove expired ads; it keeps no state, so
 * it can run repeatedly.
 */
package net.cyneza.credit.form;

import net.cyneza.credit.task.CreditManager;
import net.cyneza.credit.task.Logger;

/**
 * 过期清除策略
 */
public class ExpiredStrategy extends Strategy {
	private static final String	tag	= "----->"; // MyStrategyExpired
	@Override
	public void execute() {
		Logger.debug(tag, "MyStrategyExpired start!");
		CreditManager.getInstance().getDataCache().removeExpired(); // 删除过期广告.
	}
}
