/*
 * Text banner built in code: a gray-to-black gradient background, a 50x50 icon at the left, a
 * white one-line message along the top and a ScrollTextView ticker under it. setData fills them
 * from a CreditItem: the icon from an app-private file named by iconUrl, the ticker from name and
 * the message from descr. The constructor already starts the ticker, and create starts it again
 * once the text is set.
 */
package net.cyneza.credit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileInputStream;

import net.cyneza.credit.task.Logger;
import net.cyneza.credit.task.CreditManager;
import net.cyneza.credit.e.model.CreditItem;

/**
 * 文本广告条的控件
 * 
 * 
 */
public class TextAdView extends RelativeLayout implements View.OnClickListener {
	private static final String TAG = "----->"; // TextAdView

	private ScrollTextView scrollView;
	private ImageView iconView;
	private TextView msgView;

	private CreditItem adData;
	private Bitmap iconBitmap;

	public TextAdView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Returns null for null data; otherwise binds the data and restarts the ticker.
	 */
	public static TextAdView create(Context context, CreditItem data) {
		TextAdView textAdView = null;
		if (data != null) {
			textAdView = new TextAdView(context);
			textAdView.setData(data);
			// startAnimation replaces the animations begun in the constructor, so the ticker
			// restarts, including its 10 s offset.
			textAdView.startScroll();
		}
		return textAdView;
	}

	private void initViews() {
		initBackground();
		initIcon();
		initTitle();
		initScroll();
		startScroll();
		setOnClickListener(this);
	}

	private void initBackground() {
		// 绘制背景
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

		// 渐变
		int colors[] = new int[2];
		colors[0] = 0xffa7a7a7;
		colors[1] = 0xff030303;
		// Vertical gradient from y 0 to 100 on a 100x100 bitmap, light gray at the top to near
		// black at the bottom; the BitmapDrawable stretches it to the view size.
		LinearGradient shader = new LinearGradient(0, 0, 0, 100, colors, null, Shader.TileMode.REPEAT);

		// 画笔
		Paint paint = new Paint();

		paint.setShader(shader);

		Canvas canvas = new Canvas(bitmap);
		canvas.save();

		canvas.drawRect(new Rect(0, 0, 100, 100), paint);

		canvas.restore();

		setBackgroundDrawable(new BitmapDrawable(bitmap));

	}

	private void initIcon() {
		iconView = new ImageView(getContext());
		iconView.setId(257);
		LayoutParams params = new LayoutParams(50, 50);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = 10;
		addView(iconView, params);
	}

	private void initTitle() {
		msgView = new TextView(getContext());
		msgView.setId(258);
		msgView.setTextColor(Color.WHITE);
		msgView.setTextSize(15.0f);
		msgView.setSingleLine(true);
		msgView.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, 257);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.setMargins(10, 10, 10, 5);
		// This overrides the top margin from setMargins, giving left 10, top 2, right 10, bottom
		// 5.
		params.topMargin = 2;
		addView(msgView, params);
	}

	private void initScroll() {
		scrollView = new ScrollTextView(getContext());
		scrollView.setId(259);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_LEFT, 258);
		params.addRule(RelativeLayout.BELOW, 258);
		// With ALIGN_LEFT the margin is added to the message's left edge, so the ticker starts 10
		// px right of it.
		params.leftMargin = 10;
		addView(scrollView, params);
	}

	public void startScroll() {
		scrollView.startScrolling();
	}

	@Override
	public void onClick(View v) {
	}

	public void setData(CreditItem data) {
		this.adData = data;
		if (adData.iconUrl != null
				&& adData.iconUrl.length() > 0) {
			// A missing file throws before iconBitmap is assigned, and an undecodable one sets it
			// to null and skips setImageBitmap, so in both cases the icon view keeps any earlier
			// image.
			try (FileInputStream fis = CreditManager.getInstance().getContext().openFileInput(adData.iconUrl)) {
				iconBitmap = BitmapFactory.decodeStream(fis);
			} catch (Exception e) {
				Logger.log(TAG, "[TextAdView] setData() failed! iconUrl=" + adData.iconUrl + " !"+e);
			}
		}
		if(iconBitmap != null){
			iconView.setImageBitmap(iconBitmap);
		}
		// setTitle
		scrollView.setText(data.name);
		// setMsg
		msgView.setText(data.descr);
	}

	/**
	 * Sets and shows the icon immediately, without touching adData.
	 */
	public void setIconBitmap(Bitmap iconBitmap) {
		this.iconBitmap = iconBitmap;
		iconView.setImageBitmap(this.iconBitmap);
	}

	public void setMsg(String psMsg) {
		msgView.setText(psMsg);
	}

	public void setTitle(String psTitle) {
		scrollView.setText(psTitle);
	}
}
