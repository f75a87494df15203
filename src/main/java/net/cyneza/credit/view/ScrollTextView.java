/*
 * Builds a ticker from two labels that carry the same text, both at the top-left of this layout.
 * startScrolling moves the first label from its place out to the left while the second moves in
 * from the right, each by the parent's width, so the text appears to leave and re-enter. Child
 * clipping is off so shifted labels keep drawing.
 */
package net.cyneza.credit.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ScrollTextView extends RelativeLayout {
	private TextView titleView;
	private TextView subtitleView;

	private String text;

	private int delay = 2000;
	/**
	 * Length in milliseconds of one pass of each slide.
	 */
	private int duration = 8000;

	public ScrollTextView(Context context) {
		super(context);
		initViews();
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		setClipToPadding(false);
		setClipChildren(false);

		titleView = new TextView(getContext());
		titleView.setTextColor(Color.LTGRAY);
		titleView.setTextSize(12.0f);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(titleView, params);

		subtitleView = new TextView(getContext());
		subtitleView.setTextColor(Color.LTGRAY);
		subtitleView.setTextSize(12.0f);
		subtitleView.setSingleLine(true);
		subtitleView.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(subtitleView, params1);
	}

	// 两个文本一前一后向左滚动
	public void startScrolling() {
		// RELATIVE_TO_PARENT values are fractions of the parent's width: 0.0 to -1.0 slides the
		// title one full parent width to the left.
		TranslateAnimation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		slideOut.setDuration(duration);
		// fillBefore holds the start position during the 10 s offset, so the subtitle waits off to
		// the right; fillAfter holds the end position after the last of the 31 passes.
		slideOut.setFillBefore(true);
		slideOut.setFillAfter(true);
		slideOut.setRepeatCount(30);
		slideOut.setStartOffset(10000);
		titleView.startAnimation(slideOut);

		TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		slideIn.setDuration(duration);
		slideIn.setFillBefore(true);
		slideIn.setFillAfter(true);
		slideIn.setRepeatCount(30);
		slideIn.setStartOffset(10000);
		subtitleView.startAnimation(slideIn);
	}

	public void setText(String text) {
		this.text = text;
		// Both labels always carry the same text.
		titleView.setText(text);
		subtitleView.setText(text);
	}
}
