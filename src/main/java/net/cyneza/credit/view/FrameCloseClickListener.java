/*
 * On a tap of the close button, hides the overlay and posts the frame's clickRunnable, but only
 * when one is set.
 */
package net.cyneza.credit.view;

import android.view.View;

class FrameCloseClickListener implements View.OnClickListener {

	final FrameView frameView;

	FrameCloseClickListener(FrameView frameView) {
		this.frameView = frameView;
	}

	@Override
	public void onClick(View v) {
		if (frameView.clickRunnable != null) {
			frameView.overlayLayout.setVisibility(View.INVISIBLE);
			frameView.post(frameView.clickRunnable);
		}
	}

}
