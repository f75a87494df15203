/*
 * Cross-fades two views stacked in one container. The old view's alpha goes from 1 to 0 while the
 * new view's goes from 0 to 1, both started together. Visibility is never changed; fillAfter keeps
 * the old view at zero alpha after the fade.
 */
package net.cyneza.credit.view.transition;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

public class FadeSwitcher implements ViewSwitcher {
	
	private void attachViews(ViewGroup parent,View o, View n){
		if(o == null || n == null)return;
		parent.removeAllViews();
		// 填充整个view container
		o.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		if(o.getParent() != null && o.getParent() != parent)((ViewGroup)(o.getParent())).removeView(o);
		if(o.getParent() == null)parent.addView(o);
		
		n.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		if(n.getParent() != null && n.getParent() != parent)((ViewGroup)(n.getParent())).removeView(n);
		// n is added last, so it is drawn over o.
		if(n.getParent() == null)parent.addView(n);
	}
	
	/**
	 * 淡入淡出
	 */
	@Override
	public void switchViews(ViewGroup parent, View o, View n, int duration){
		if(o == null || n == null)return;

   		attachViews(parent, o, n);
   		
   		final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
   		final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
   		
		// Sharing duration and interpolator keeps the two alphas summing to 1; at the midpoint
		// both are 0.5.
		fadeOut.setDuration(duration);
		fadeOut.setInterpolator(new AccelerateDecelerateInterpolator());
		fadeOut.setFillAfter(true); // 保留动画效果(即动画结束后控件所在的位置)
		o.setAnimation(fadeOut); // set animation on old view and start it
		fadeOut.start();
		
		fadeIn.setDuration(duration);
		fadeIn.setInterpolator(new AccelerateDecelerateInterpolator());
		fadeIn.setFillAfter(true);
		n.setAnimation(fadeIn);
		fadeIn.start();		    
	}
}
