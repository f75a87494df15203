package net.cyneza.credit.view.transition;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class FlipSwitcher extends BaseSwitcher {
	private Animation.AnimationListener listener2 = new Animation.AnimationListener() {

		public void onAnimationEnd(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	};

	/**
	 * rotate the new view in from above
	 */
	@Override
	public void switchViews(ViewGroup parent, View o, View n, int duration){
		// Only n is animated; o stays under it, covered once n lands.
		if(o == null || n == null)return;
		attachViews(parent, o, n);

		// The pivot is n's centre, taken from its size when the animation starts, so a view not
		// laid out yet still turns around its centre.
		RotateAnimation rotateAnim = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		// n starts one of its own heights above its place and drops into it while it turns.
		TranslateAnimation transAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);

		// true makes both animations share the one interpolator set below.
		AnimationSet s = new AnimationSet(true); // true -- one interpolator
													// for both animations
		s.addAnimation(rotateAnim);
		s.addAnimation(transAnimation);

		s.setFillBefore(true);
		s.setFillAfter(true);
		s.setInterpolator(new AccelerateDecelerateInterpolator());
		// The length is fixed at 1000 ms; the duration argument is not used.
		s.setDuration(1000);
		n.setVisibility(View.VISIBLE);  
		n.setAnimation(s);
		s.start();
	}
}
