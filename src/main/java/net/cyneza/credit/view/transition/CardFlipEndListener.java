package net.cyneza.credit.view.transition;

import android.view.animation.Animation;

/**
 * real listener to update view based on animation end message
 */
class CardFlipEndListener implements Animation.AnimationListener {

	final CardFlipSwitcher switcher;

	CardFlipEndListener(CardFlipSwitcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// call real viewer updating logic
		switcher.startSecondHalf();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
