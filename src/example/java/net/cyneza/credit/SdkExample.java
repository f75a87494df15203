/*
 * Drives the SDK as a host app would, inside one Robolectric test: it starts a local AdServer,
 * initializes the CreditManager singleton with an activity, attaches both notifiers, runs
 * InitTask, waits for a banner to be added, opens the offer wall and prints what the server
 * recorded. CreditManager.init has to come first, because CynezaCredit.showAppOffers, DeviceInfo
 * and PushAdsManager take their context from that singleton.
 */
package net.cyneza.credit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;
import net.cyneza.credit.e.model.CreditItem;
import net.cyneza.credit.form.Form;
import net.cyneza.credit.form.FormService;
import net.cyneza.credit.form.Observer;
import net.cyneza.credit.task.Callback;
import net.cyneza.credit.task.CreditManager;
import net.cyneza.credit.task.InitTask;
import net.cyneza.credit.view.BannerView;

/**
 * Plays the host app of the SDK against the stand-in ad server (stubs/adserver):
 * mvn -q test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
	@Test
	public void run() throws Exception {
		AdServer server = AdServer.startAsProxy();
		// commit the show logs after every show
		server.productInfo += ",\"refreshInterval\":1";
		// setup() takes the activity through create, start and resume, so it can hold content and
		// start other activities.
		final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final FrameLayout bannerSlot = new FrameLayout(host);
		host.setContentView(bannerSlot);

		final CreditManager credit = CreditManager.getInstance();
		credit.init(host, "1", "example-app-key", true);
		credit.offersNotifier = new IOffersNotifier() {
			public void onUpdatePointsCb(String pointsName, int points) {
				System.out.println("balance: " + points + " " + pointsName);
			}
		};
		credit.auxiliaryNotifier = new IAuxiliaryNotifier() {
			public void onChannelIdCb(String channelId) {
				System.out.println("channel: " + channelId);
			}

			public void onSdkVersionCb(String version) {
				System.out.println("sdk: " + version);
			}
		};
		// The notifiers are set before InitTask runs, so they are ready for any callback it makes.
		new InitTask(host, null).execute();

		// Banner forms arrive on a worker thread; the banner is built on the main thread.
		FormService.fetchFormsAndNotify(new Observer() {
			public void onForm(Form f) {
				credit.postTask(new Callback() {
					public void run(Object form) {
						Form shown = (Form) form;
						// Adding a child to the slot is what ends the wait loop below.
						bannerSlot.addView(BannerView.create(host, CreditItem.fromEntity(shown), null));
						System.out.println("banner: " + CreditItem.fromEntity(shown));
						// The show is logged with both its start and end stamped at this moment.
						FormService.reportLog(shown.id, "banner", new Date(), new Date());
					}
				}, f);
			}

			public void onResult(int total, String errMsg) {
				System.out.println("no banner: " + total + " " + errMsg);
			}
		});
		// Waits at most 100 rounds of 100 ms (about 10 s) and stops early once a banner is in the
		// slot; each round idles the main looper, because Robolectric runs tasks posted there only
		// when it is idled, so postTask's callback would otherwise never run.
		for (int i = 0; i < 100 && bannerSlot.getChildCount() == 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}

		CynezaCredit.showAppOffers();
		// The shadow records the started Intent instead of opening it; its data string is the page
		// the offer wall points at.
		System.out.println("offer wall: " + shadowOf(host).getNextStartedActivity().getDataString());
		// Gives the worker thread time to commit the show logs before the server's count is
		// printed.
		Thread.sleep(1000);
		System.out.println("shows logged at the server: " + server.shownBanners);
		server.stop();
	}
}
