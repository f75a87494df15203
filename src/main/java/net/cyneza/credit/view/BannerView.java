/*
 * Stacks two full-size layers: a content layer for the ad body and, above it, a FrameView that
 * draws the pressed tint, corner image and close overlay and receives taps. create chooses the
 * body from adData.showType and gives the same CreditItem to the frame.
 */
package net.cyneza.credit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import net.cyneza.credit.IAdViewNotifier;
import net.cyneza.credit.e.model.CreditItem;

/**
 * 广告条的控件
 * 
 *
 */
public class BannerView extends RelativeLayout {
	private RelativeLayout contentLayout;
	
	private FrameView frameView;

	public BannerView(Context context) {
		super(context);
		initViews(context);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	public static BannerView create(Context context, CreditItem adData, IAdViewNotifier notifier){
		BannerView bannerView = new BannerView(context);

		// With null adData the banner holds only an empty frame, whose click handler ignores taps
		// without data.
		if (adData != null) {
			bannerView.setData(adData);
			View contentView = null;
			switch (adData.showType) {
			// 图片广告
			case 0:
				contentView = ImageAdView.create(context, adData);
				break;
			// 文字广告
			case 1:
				contentView = TextAdView.create(context, adData);
				break;
			// 网页广告
			case 2:
				// The frame is removed from layout here so taps reach the WebView instead of the
				// frame's click handling.
				bannerView.frameView.setVisibility(View.GONE);
				contentView = new WebView(context);
				((WebView)contentView).loadUrl(adData.pageUrl);
				break;
			}
			// A showType outside 0 to 2 leaves contentView null, so no body is added.
			if (contentView != null) {
				bannerView.addContentView(contentView);
			}
		}
		return bannerView;
	}

	private void initViews(Context context) {
		LayoutParams contentParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		contentLayout = new RelativeLayout(context);
		addView(contentLayout, contentParams);

		frameView = new FrameView(context);
		addView(frameView, contentParams);
	}

	public void addContentView(View view) {
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		contentLayout.addView(view, params);
	}

	public void setClickRunnable(Runnable clickRunnable) {
		frameView.clickRunnable = clickRunnable;
	}

	public void setData(CreditItem data) {
		frameView.setBannerVO(data);
	}

}
