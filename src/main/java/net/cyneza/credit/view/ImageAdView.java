/*
 * Shows an ad image as this view's own background, stretched to its bounds. setData loads the
 * image once from an app-private file whose name is adData.linkUrl. Every layout pass with a
 * non-empty size then redraws it into a fresh bitmap of that size.
 */
package net.cyneza.credit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RelativeLayout;

import java.io.FileInputStream;

import net.cyneza.credit.task.Logger;
import net.cyneza.credit.task.CreditManager;
import net.cyneza.credit.e.model.CreditItem;

/**
 * 通常广告条的控件
 * 
 * 
 */
public class ImageAdView extends RelativeLayout {
	private static final String TAG = "----->"; // ImageAdView

	private CreditItem adData;
	private Bitmap bitmap;
	
	public ImageAdView(Context context) {
		super(context);
	}
	
	/**
	 * Returns null for null data, so callers must check the result.
	 */
	public static ImageAdView create(Context context, CreditItem data){
		ImageAdView imageAdView = null;
		if (data != null) {
			imageAdView = new ImageAdView(context);
			imageAdView.setData(data);
		}
		return imageAdView;
	}


	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The ad image is stretched to the view's size on each layout; a view not yet sized (no
		// width or height) waits for the next layout.
		if(bitmap != null && right > left && bottom > top){
			//按控件大小绘制广告图
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setColor(Color.WHITE);
			Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// The whole image is stretched to the view, so its aspect ratio is not kept: a 640x100
			// image in a 480x75 view is scaled by 0.75 on both axes, but in a 480x100 view only
			// horizontally.
			Rect desRect = new Rect(0, 0, right - left, bottom - top);
			Bitmap b_bg = Bitmap.createBitmap(right - left, bottom - top, Bitmap.Config.ARGB_8888);
			Canvas c_bg = new Canvas(b_bg);
			c_bg.save();
			// A zero radius makes this a plain opaque white rectangle; SRC_IN then keeps the image
			// only where that mask is drawn, which is the full area.
			c_bg.drawRoundRect(new RectF(desRect), 0, 0, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			c_bg.drawBitmap(bitmap, srcRect, desRect, paint);
			c_bg.restore();
			setBackgroundDrawable(new BitmapDrawable(b_bg));
		}
	}

	
	public void setBitmap(Bitmap bmp){
		bitmap = bmp;
	}
	/**
	 * 设置广告对象
	 */
	public void setData(CreditItem data) {
		adData = data;
		// The name is passed to openFileInput, so it refers to a file in the app's private
		// storage; the bitmap null check means a second setData keeps the first image.
		if (adData.linkUrl != null
				&& adData.linkUrl.length() > 0
				&& bitmap == null) {
			// The stream is closed even when decodeStream throws; failures are logged only.
			try (FileInputStream fis = CreditManager.getInstance().getContext().openFileInput(adData.linkUrl)) {
				bitmap = BitmapFactory.decodeStream(fis);
			} catch (Exception e) {
				Logger.log(TAG, "[ImageAdView] setData() failed! bannerPicUrl=" + adData.linkUrl + " !"+e);
			}
		}
		// setBitmap only stores the image; it is drawn at the next onLayout.
		if(bitmap != null){
			setBitmap(bitmap);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}
}
