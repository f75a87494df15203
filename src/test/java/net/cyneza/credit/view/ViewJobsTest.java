/*
 * Builds the SDK's views on the host activity and checks what they show and do: banners for image,
 * text and web forms, the clickable frame with its overlay, offer-wall rows and the view
 * switchers. item() turns a JSON form into a CreditItem, with types 0, 1 and 2 giving the image,
 * text and web banners cast to in the first test. content() reaches the ad view inside a
 * BannerView's first child. finish() runs an Animation to its end without drawing.
 */
package net.cyneza.credit.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.cyneza.credit.SdkTestBase;
import net.cyneza.credit.data.model.AppInfo;
import net.cyneza.credit.e.model.CreditItem;
import net.cyneza.credit.form.Form;
import net.cyneza.credit.task.SdkConfig;
import net.cyneza.credit.view.transition.CardFlipSwitcher;
import net.cyneza.credit.view.transition.FadeSwitcher;
import net.cyneza.credit.view.transition.FlipSwitcher;
import net.cyneza.credit.view.transition.ScaleSwitcher;
import net.cyneza.credit.view.transition.SlideSwitcher;

@RunWith(RobolectricTestRunner.class)
public class ViewJobsTest extends SdkTestBase {
	private CreditItem item(int type, String json) throws Exception {
		Form f = Form.createForm(type);
		f.parse(new JSONObject(json));
		return CreditItem.fromEntity(f);
	}

	private static View content(BannerView banner) {
		return ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void bannersShowImageTextAndWebForms() throws Exception {
		// Caches a PNG under resource_i1.dat, matching the resource_<id>.dat files seen in
		// FormJobsTest, so the image form has a picture to draw.
		FileOutputStream out = host.openFileOutput("resource_i1.dat", 0);
		Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		BannerView image = BannerView.create(host, item(0, "{\"id\":\"i1\",\"bannerPicUrl\":\"http://x/i1.png\"}"), null);
		ImageAdView imageView = (ImageAdView) content(image);
		imageView.layout(0, 0, 320, 50);
		assertNotNull(imageView.getBackground());

		BannerView text = BannerView.create(host,
				item(1, "{\"id\":\"t1\",\"name\":\"Game\",\"subtitle\":\"Play now\"}"), null);
		TextAdView textView = (TextAdView) content(text);
		assertEquals("Play now", ((TextView) textView.findViewById(258)).getText().toString());
		assertEquals("Game", ((TextView) ((ViewGroup) textView.findViewById(259)).getChildAt(0)).getText().toString());

		CreditItem web = item(2, "{\"id\":\"w1\",\"webviewUrl\":\"http://ads/w1\"}");
		BannerView page = BannerView.create(host, web, null);
		assertEquals(web.pageUrl, shadowOf((WebView) content(page)).getLastLoadedUrl());
		// The web banner loads webviewUrl with the device query added, and keeps the banner's
		// second child hidden.
		assertTrue(web.pageUrl.startsWith("http://ads/w1?model="));
		assertEquals(View.GONE, page.getChildAt(1).getVisibility());
	}

	@Test
	public void frameClicksOpenTheAppToggleTheOverlayOrRunTheClick() throws Exception {
		final int[] clicks = { 0 };
		Runnable count = () -> clicks[0]++;
		FrameView frame = new FrameView(host);
		host.setContentView(frame); // posted clicks run once the banner is on a window
		frame.clickRunnable = count;
		// An open effect naming an installed package, here the host's own, starts that app through
		// the application context.
		frame.setBannerVO(item(1, "{\"id\":\"a\",\"clickEffect\":\"mcpa://open\",\"mcpaPackageName\":\""
				+ host.getPackageName() + "\"}"));
		frame.performClick();
		assertEquals(host.getPackageName(), shadowOf(host.getApplication()).getNextStartedActivity().getComponent()
				.getPackageName());

		// For a package that is not installed, clicks show and hide the overlay in turn, and the
		// overlay's first child closes it. Once posted work runs, the click runnable has run once
		// over this sequence.
		frame.setBannerVO(item(1, "{\"id\":\"b\",\"clickEffect\":\"mcpa://install\",\"mcpaPackageName\":\"not.there\"}"));
		frame.performClick();
		assertEquals(View.VISIBLE, frame.overlayLayout.getVisibility());
		frame.performClick();
		assertEquals(View.INVISIBLE, frame.overlayLayout.getVisibility());
		frame.performClick();
		frame.overlayLayout.getChildAt(0).performClick(); // close
		assertEquals(View.INVISIBLE, frame.overlayLayout.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, clicks[0]);

		frame.setBannerVO(item(1, "{\"id\":\"c\",\"clickEffect\":\"http://shop/c\"}"));
		frame.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, clicks[0]);
	}

	@Test
	public void offerWallRowsFollowTheAppsStatus() {
		AppItemView row = new AppItemView(host);
		AppInfo app = new AppInfo();
		app.name = "Game";
		app.credits = 60;
		row.setApkvVO(app);
		// 60 credits appear in the price text, and status 4 shows the downloading text and the
		// progress bar.
		assertEquals("安装获得60积分", row.priceView.getText().toString());
		assertEquals(View.VISIBLE, row.installButton.getVisibility());
		assertEquals(View.INVISIBLE, row.statusView.getVisibility());
		app.status = 4;
		row.setApkvVO(app);
		assertEquals("正在下载", row.statusView.getText().toString());
		assertEquals(View.VISIBLE, row.progressBar.getVisibility());
		// Once the looper runs, message 1281 on the row's handler sets status 2 and the installed
		// text, and hides the install button.
		row.handler.sendEmptyMessage(1281);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, app.status);
		assertEquals("已安装", row.statusView.getText().toString());
		assertEquals(View.INVISIBLE, row.installButton.getVisibility());
		// showCredits is restored at once because SdkTestBase does not reset it; with it off, the
		// price text is empty.
		SdkConfig.showCredits = false;
		row.setApkvVO(app);
		SdkConfig.showCredits = true;
		assertEquals("", row.priceView.getText().toString());
		assertEquals("已安装", row.statusView.getText().toString());
	}

	/** Runs an animation to its end, as drawing frames would. */
	private static Transformation finish(Animation a) {
		// The view is 100 by 50 inside a 200 by 100 parent, and the slide offsets below are these
		// parent sizes.
		a.initialize(100, 50, 200, 100);
		Transformation t = new Transformation();
		// The first call fixes the start time at 1000; the second, one millisecond past the
		// duration and start offset, yields the end state.
		a.getTransformation(1000, t);
		a.getTransformation(1000 + a.getDuration() + a.getStartOffset() + 1, t);
		return t;
	}

	@Test
	public void switchersPutTheNewViewInPlaceOfTheOld() {
		RelativeLayout parent = new RelativeLayout(host);
		View o = new View(host), n = new View(host);
		parent.addView(o);
		host.setContentView(parent);

		new FadeSwitcher().switchViews(parent, o, n, 200);
		assertEquals(2, parent.getChildCount());
		assertSame(n, parent.getChildAt(1));
		assertEquals(0f, finish(o.getAnimation()).getAlpha(), 0.001);
		assertEquals(1f, finish(n.getAnimation()).getAlpha(), 0.001);

		float[] m = new float[9];
		// Each row holds a slide code and the old view's final x and y: ±200 is the parent width
		// and ±100 its height. m[2] and m[5] are the matrix's x and y translation, and the new
		// view ends at 0, 0 in every row.
		int[][] ends = { { 513, -200, 0 }, { 514, 200, 0 }, { 515, 0, -100 }, { 516, 0, 100 } };
		for (int[] end : ends) {
			new SlideSwitcher(end[0]).switchViews(parent, o, n, 200);
			finish(o.getAnimation()).getMatrix().getValues(m);
			assertEquals(end[1], m[2], 0.01);
			assertEquals(end[2], m[5], 0.01);
			finish(n.getAnimation()).getMatrix().getValues(m);
			assertEquals(0, m[2], 0.01);
			assertEquals(0, m[5], 0.01);
		}

		// Scaling hides the old view when its animation ends and leaves the new one visible at
		// scale 1, where m[0] is the x scale.
		new ScaleSwitcher().switchViews(parent, o, n, 200);
		finish(o.getAnimation());
		assertEquals(View.INVISIBLE, o.getVisibility());
		assertEquals(View.VISIBLE, n.getVisibility());
		finish(n.getAnimation()).getMatrix().getValues(m);
		assertEquals(1f, m[0], 0.001);

		new FlipSwitcher().switchViews(parent, o, n, 200);
		assertEquals(View.VISIBLE, n.getVisibility());
		finish(n.getAnimation()).getMatrix().getValues(m);
		assertEquals(1f, m[0], 0.001);
		assertEquals(0, m[5], 0.01);

		new CardFlipSwitcher().switchViews(parent, o, n, 200);
		// The card flip keeps the new view gone through the parent's first animation. After that
		// ends and posted work runs, the views swap, and the parent's next animation ends at scale
		// 1.
		assertEquals(View.GONE, n.getVisibility());
		finish(parent.getAnimation());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, o.getVisibility());
		assertEquals(View.VISIBLE, n.getVisibility());
		finish(parent.getAnimation()).getMatrix().getValues(m);
		assertEquals(1f, m[0], 0.001);
	}
}
