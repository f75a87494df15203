/*
 * Shared base for switchers that place two views in one container. attachViews empties the
 * container, detaches each view from any other parent, sizes both to fill it and adds the old view
 * before the new one. It records the container and both views in fields that subclasses and the
 * end listener read.
 */
package net.cyneza.credit.view.transition;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class BaseSwitcher implements ViewSwitcher {
	protected ViewGroup container;
	protected View firstView;
	protected View secondView;
	/**
	 * real listener to update view based on animation end message
	 */
	protected Animation.AnimationListener listener = new Animation.AnimationListener() {

		public void onAnimationEnd(Animation animation) {
			// call real viewer updating logic
			secondView.setVisibility(View.VISIBLE);
			firstView.setVisibility(View.GONE);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	};

	/**
	 * attach views to parent view container, with specific order
	 */
	protected void attachViews(ViewGroup parent, View o, View n) {
		// A null view leaves the container and the recorded fields untouched.
		if(o == null || n == null)return;
		parent.removeAllViews();
		this.container = parent;
		this.firstView = o;
		this.secondView = n;

		// 填充整个view container
		o.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// addView rejects a child that already has a parent, so a view held by another container
		// is detached first.
		if(o.getParent() != null && o.getParent() != parent)((ViewGroup)(o.getParent())).removeView(o);
		if(o.getParent() == null)parent.addView(o);

		n.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		if(n.getParent() != null && n.getParent() != parent)((ViewGroup)(n.getParent())).removeView(n);
		
		
		// Because n is added after o, it is drawn above it.
		if(n.getParent() == null){
			parent.addView(n);
		}
	}

	@Override
	public void switchViews(ViewGroup parent, View o, View n, int duration){
		
	}
}
