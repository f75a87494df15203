/*
 * Slides the old view out and the new view in along one axis, with the direction fixed at
 * construction. Both translations are fractions of the container's size and run together with the
 * same duration and interpolator, so the views move edge to edge. fillAfter leaves them where they
 * end.
 */
package net.cyneza.credit.view.transition;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * 本class封装如何在转换两个视图时，使用平移动画
 */
public class SlideSwitcher implements ViewSwitcher {

	/**
	 * Not checked here; a value other than 513 to 516 matches no case in switchViews.
	 */
	private int direction;

	public SlideSwitcher(int direction) {
		this.direction = direction;
	}

	private void attachViews(ViewGroup parent, View o, View n) {
		if (o == null || n == null)
			return;
		// Any other children of the container are dropped.
		parent.removeAllViews();

		// 填充整个view container
		o.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		if (o.getParent() != null && o.getParent() != parent)
			((ViewGroup) (o.getParent())).removeView(o);
		if (o.getParent() == null)
			parent.addView(o);

		n.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		if (n.getParent() != null && n.getParent() != parent)
			((ViewGroup) (n.getParent())).removeView(n);

		// Because n is added after o, it is drawn above it.
		if (n.getParent() == null) {
			parent.addView(n);
		}
	}

	/**
	 * 平移切换，o移出，n移入，方向由direction决定
	 */
	@Override
	public void switchViews(ViewGroup parent, View o, View n, int duration) {
		if (o == null || n == null)
			return;
		attachViews(parent, o, n);
		TranslateAnimation animation;

		// With no matching case all four stay 0, so neither view moves and n simply covers o.
		float oldToX = 0, oldToY = 0, newFromX = 0, newFromY = 0;
		switch (this.direction) {
		// For example, in a container 1080 px wide, o moves from 0 to -1080 px and n from 1080 px
		// to 0.
		case 513: // o向左移出，n自右移入
			oldToX = -1.0f;
			oldToY = 0.0f;
			newFromX = 1.0f;
			newFromY = 0.0f;
			break;
		case 514: // o向右移出，n自左移入
			oldToX = 1.0f;
			oldToY = 0.0f;
			newFromX = -1.0f;
			newFromY = 0.0f;
			break;
		case 515: // o向上移出，n自下移入
			oldToX = 0.0f;
			oldToY = -1.0f;
			newFromX = 0.0f;
			newFromY = 1.0f;
			break;
		case 516: // o向下移出，n自上移入
			oldToX = 0.0f;
			oldToY = 1.0f;
			newFromX = 0.0f;
			newFromY = -1.0f;
			break;
		}

		// o slides from its own place to (oldToX, oldToY); n, below, slides from
		// (newFromX, newFromY) back to its own place, so the two stay edge to edge.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, oldToX, 
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, oldToY);
		animation.setDuration(duration);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setFillAfter(true); // 保留动画效果(即动画结束后控件所在的位置)
		o.setAnimation(animation); // set animation on old view and start it
		animation.start();

		// Reassigning the variable leaves the first animation attached to o.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, newFromX,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, newFromY,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(duration);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setFillAfter(true);
		n.setAnimation(animation);
		animation.start();
	}
}
