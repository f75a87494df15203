/*
 * Builds the transparent layer laid over a banner's content: a background tinted green while
 * pressed, a corner image at top right, and a full-size dark overlay holding a close button. The
 * one-argument constructor builds all of it and wires FrameAdClickListener to taps on the frame
 * and FrameCloseClickListener to the button. Both listeners read adData, overlayLayout and
 * clickRunnable directly, which is why these fields are not private.
 */
package net.cyneza.credit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.cyneza.credit.e.model.CreditItem;
import net.cyneza.credit.res.ImageData;

public class FrameView extends RelativeLayout {
	private static final String TAG = "----->"; // FrameView
	
	RelativeLayout overlayLayout;

	private ImageButton closeButton;

	private ImageView bgImage;

	CreditItem adData;

	public Runnable clickRunnable;

	private OnClickListener closeClickListener = new FrameCloseClickListener(this);

	private OnClickListener mainClickListener = new FrameAdClickListener(this);

	public FrameView(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * Unlike the one-argument constructor, these do not call initViews, so no children, background
	 * or listeners are created.
	 */
	public FrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FrameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * StateListDrawable uses the first entry whose states match, so the enabled-and-pressed tint
	 * (green at alpha 68) is added before the empty state set, which matches every state.
	 */
	private void setupBackground() {
		StateListDrawable stateListDrawable = new StateListDrawable();
		Bitmap rectBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(rectBitmap);
		mCanvas.save();
		mCanvas.drawColor(Color.argb(68, 0, 255, 0));
		mCanvas.save();
		Drawable focused = new ColorDrawable(Color.argb(68, 0, 255, 0));
		Drawable normal = new ColorDrawable(Color.argb(0, 0, 0, 0));
		stateListDrawable.addState(new int[] { android.R.attr.state_enabled, // state[0]
				android.R.attr.state_pressed // state[1]
		}, focused);
		stateListDrawable.addState(new int[] {}, normal);
		setBackgroundDrawable(stateListDrawable);
	}

	private void initViews(Context context) {
		setupBackground();

		initBgImage(context);

		// The overriding setEnabled touches overlayLayout only when disabling, so enabling before
		// initCloseButton has built the overlay does no harm.
		setEnabled(true);

		setClickable(true);

		initCloseButton(context);

		setOnClickListener(mainClickListener);
	}

	private void initBgImage(Context context) {
		bgImage = new ImageView(context);
		bgImage.setScaleType(ImageView.ScaleType.CENTER);
		bgImage.setImageBitmap(BitmapFactory.decodeByteArray(ImageData.getCornerImage(), 0, ImageData.getCornerImage().length));
		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(bgImage, imageLayoutParams);
	}

	private void initCloseButton(Context context) {
		overlayLayout = new RelativeLayout(context);
		// The overlay covers the whole frame in black at alpha 180 of 255.
		LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		overlayLayout.setLayoutParams(closeLayoutParams);
		overlayLayout.setBackgroundColor(Color.argb(180, 0, 0, 0));

		closeButton = new ImageButton(context);
		Bitmap bitmap = BitmapFactory.decodeByteArray(ImageData.getButtonImage(), 0, ImageData.getButtonImage().length);
		closeButton.setBackgroundDrawable(new BitmapDrawable(bitmap));
		closeButton.setOnClickListener(closeClickListener);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(220, 50);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.bottomMargin = 20;
		closeButton.setLayoutParams(layoutParams);

		// Starts GONE; FrameAdClickListener compares against VISIBLE, so the first mcpa tap shows
		// it and later taps switch between VISIBLE and INVISIBLE.
		overlayLayout.setVisibility(View.GONE);
		overlayLayout.addView(closeButton);
		addView(overlayLayout);
	}

	/**
	 * Only stores the item; the frame reads it on the next tap.
	 */
	public void setBannerVO(CreditItem adData) {
		this.adData = adData;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Disabling hides the overlay; this needs overlayLayout, which only the one-argument
		// constructor builds.
		if (!enabled) {
			overlayLayout.setVisibility(View.INVISIBLE);
		}
	}
}
