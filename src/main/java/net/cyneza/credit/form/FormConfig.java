/*
 * Static tuning values for the form code; two are read from SdkConfig and the rest are fixed.
 */
package net.cyneza.credit.form;

public final class FormConfig {
	public static int getRefreshInterval() {
		return net.cyneza.credit.task.SdkConfig.refreshInterval;
	}

	public static int getMaxReports() {
		return 50;
	}

	/**
	 * Keeps the configured limit within 20..80; e.g. 5 becomes 20 and 100 becomes 80.
	 */
	public static int getClampedLimit() {
		int newLimit = net.cyneza.credit.task.SdkConfig.formLimit;
		if (newLimit < 20)
			newLimit = 20;
		else if (newLimit > 80)
			newLimit = 80;
		return newLimit;
	}

	public static int getMaxShowPerDay() {
		return 3;
	}

	public static int getMinFormCount() {
		return 8;
	}
}
