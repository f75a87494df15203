/*
 * Runs the second half of a card flip for the given switcher, reading its container, views and
 * duration. The new view is made the visible one first. Then the container is rotated with -90 and
 * 0, mirroring the 0 and 90 of the first half.
 */
package net.cyneza.credit.view.transition;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

final class CardFlipBackRunnable implements Runnable {

	final CardFlipSwitcher switcher;

	CardFlipBackRunnable(CardFlipSwitcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public void run() {
		final float centerX = switcher.container.getWidth() / 2.0f;
		final float centerY = switcher.container.getHeight() / 2.0f;
		Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);

		switcher.firstView.setVisibility(View.GONE);
		switcher.secondView.setVisibility(View.VISIBLE);
		switcher.secondView.requestFocus();

		// Integer halving, so a 501 ms flip gives 250 ms here.
		rotation.setDuration(switcher.duration / 2);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());

		switcher.container.startAnimation(rotation);
	}
}
