/*
 * Derives image size hints from DeviceInfo's screen metrics.
 */
package net.cyneza.credit.form;

import net.cyneza.credit.task.DeviceInfo;

public final class ScreenSizes {

	/**
	 * 返回屏幕宽高中的较小值.
	 */
	public static int getMinSide() {
		return Math.min(DeviceInfo.getInstance().screenWidth, DeviceInfo.getInstance().screenHeight);
	}

	/**
	 * 根据屏幕密度返回图片尺寸.
	 */
	public static int getSampleSize() {
		// Density bands: below 1 gives 36, 1 up to 1.5 gives 50, 1.5 up to 2 gives 72, and 2 or
		// more, e.g. 3.0, gives 100.
		if (DeviceInfo.getInstance().density < 1.0d) { // 低密度屏幕
			return 36;
		} else if (DeviceInfo.getInstance().density >= 1 && DeviceInfo.getInstance().density < 1.5) { // 中密度
			return 50;
		} else if (DeviceInfo.getInstance().density >= 1.5 && DeviceInfo.getInstance().density < 2.0f) { // 中
		// ("density:1.5-2")
			return 72;
		}

		return 100; // 高密度
	}
}
