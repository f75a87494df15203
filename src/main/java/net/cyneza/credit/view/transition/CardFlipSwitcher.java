/*
 * Flips between two views by rotating the whole container in two halves. switchViews attaches the
 * views, then startFlip stores the container, views and duration in package fields and starts the
 * first half. Its CardFlipEndListener calls startSecondHalf, which posts a CardFlipBackRunnable
 * that reads the same fields. A second switch started before that runnable runs replaces the
 * fields it reads.
 */
package net.cyneza.credit.view.transition;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

/**
 * 本class封装如何在转换两个视图时，使用翻转动画（左右翻转）
 */
public class CardFlipSwitcher implements ViewSwitcher {

	ViewGroup container;
	View firstView;
	View secondView;
	int duration;

	final void startSecondHalf() {
		container.post(new CardFlipBackRunnable(this));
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

		if (n.getParent() == null) {
			n.setVisibility(View.INVISIBLE);
			parent.addView(n);
		}
	}

	private void startFlip(ViewGroup parent, View o, View n, int duration) {
		this.container = parent;
		this.firstView = o;
		this.secondView = n;
		this.duration = duration;

		o.setVisibility(View.VISIBLE);
		n.setVisibility(View.GONE);

		// These casts need the RelativeLayout params set in attachViews, so attachViews must run
		// before this.
		RelativeLayout.LayoutParams o_params = (RelativeLayout.LayoutParams) o
				.getLayoutParams();
		RelativeLayout.LayoutParams n_params = (RelativeLayout.LayoutParams) n
				.getLayoutParams();

		// Both views are pinned to the top-left so they overlap exactly.
		o_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		o_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		n_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		n_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		// Taken from the container's size at this moment; before layout both are 0.
		final float centerX = parent.getWidth() / 2.0f;
		final float centerY = parent.getHeight() / 2.0f;
		Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, centerX, centerY, 310.0f, true);
		// Each half gets half the duration, so the whole flip takes about duration.
		rotation.setDuration(duration / 2);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new CardFlipEndListener(this));

		parent.startAnimation(rotation);
	}

	@Override
	public void switchViews(ViewGroup parent, View o, View n, int duration) {
		if (o == null || n == null)
			return;
		attachViews(parent, o, n);
		startFlip(parent, o, n, duration);
	}
}
