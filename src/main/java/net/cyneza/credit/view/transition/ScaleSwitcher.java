/*
 * Shrinks the old view to nothing about its centre, then lets ScaleEndListener grow the new one.
 * The views and duration are stored in package fields before the animation starts, because that
 * single listener instance reads them when the shrink ends.
 */
package net.cyneza.credit.view.transition;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * scale animation support: the old view shrinks away,
 * then the new view grows in
 */
public class ScaleSwitcher extends BaseSwitcher implements ViewSwitcher{
	
	View oldView;
	View newView;
	int duration;
	private Animation.AnimationListener endListener = new ScaleEndListener(this);

	/**
	 * scale switch
	 */
	@Override
	public void switchViews(ViewGroup parent,View o, View n,int duration){
		if(o == null || n == null)return;
		oldView = o;
		newView = n;
		this.duration = duration;
		attachViews(parent, o, n);
		
		Animation scaAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		
		scaAnim.setFillBefore(true);
		// fillAfter holds the old view at zero size until the listener hides it.
		scaAnim.setFillAfter(true);
		scaAnim.setDuration(duration);
		
		o.setAnimation(scaAnim);
		scaAnim.setAnimationListener(endListener);
		scaAnim.start();  
	}
}
