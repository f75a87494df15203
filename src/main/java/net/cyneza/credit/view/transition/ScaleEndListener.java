/*
 * Runs the second half of a scale switch. When the old view's shrink ends, it hides that view and
 * grows the new one from zero to full size about its centre, reading the views and duration from
 * the ScaleSwitcher.
 */
package net.cyneza.credit.view.transition;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

class ScaleEndListener implements Animation.AnimationListener {

	final ScaleSwitcher switcher;

	ScaleEndListener(ScaleSwitcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		switcher.oldView.setVisibility(View.INVISIBLE);
		Animation scaAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaAnim.setFillAfter(true);
		// This is the full duration, so the whole switch takes twice duration.
		scaAnim.setDuration(switcher.duration);
		switcher.newView.setVisibility(View.VISIBLE);
		switcher.newView.setAnimation(scaAnim);
		scaAnim.start();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		switcher.oldView.setVisibility(View.VISIBLE);

	}
}
