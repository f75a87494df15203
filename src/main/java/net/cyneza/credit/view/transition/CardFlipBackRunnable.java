package net.cyneza.credit.view.transition;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

final class CardFlipBackRunnable implements Runnable {

	final CardFlipSwitcher outer;

	CardFlipBackRunnable(CardFlipSwitcher paramSwitcher) {
		outer = paramSwitcher;
	}

	@Override
	public void run() {
		final float centerX = outer.container.getWidth() / 2.0f;
		final float centerY = outer.container.getHeight() / 2.0f;
		Rotate3dAnimation rotation;

		// Second half: from -90 to 0 degrees, so the new page turns in from edge-on.
		rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);

		// The views are swapped while the container is edge-on, so the change is hidden.
		outer.firstView.setVisibility(View.GONE);
		outer.secondView.setVisibility(View.VISIBLE);
		outer.secondView.requestFocus();

		// Uses the duration saved by startFlip, so both halves are the same length.
		rotation.setDuration(outer.duration / 2);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());

		outer.container.startAnimation(rotation);
	}
}
