package net.cyneza.credit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import adserver.AdServer;
import net.cyneza.credit.task.CreditManager;
import net.cyneza.credit.task.SdkConfig;
import net.cyneza.credit.task.UpdateConfig;

/**
 * Starts the stand-in ad server as the proxy and inits the SDK on a host activity, as a host
 * app does. The SDK's singletons and settings outlive a Robolectric test, so they start afresh.
 */
public abstract class SdkTestBase {
	protected AdServer server;
	protected Activity host;

	@Before
	public void startSdk() throws Exception {
		// Each class must declare a static field named "instance", or getDeclaredField throws and
		// every test fails in setup.
		for (String singleton : new String[] { "task.CreditManager", "task.DeviceInfo", "task.SdkConfig",
				"task.UserInfo", "task.PushAdsManager", "form.FormBucket", "form.LogCollector" }) {
			Field f = Class.forName("net.cyneza.credit." + singleton).getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// These statics outlive a test, so each test starts from these values; tests that change
		// one rely on this reset.
		SdkConfig.pushAdsEnabled = false;
		SdkConfig.showOffersOnInit = false;
		SdkConfig.refreshInterval = 10;
		SdkConfig.pointsName = "积分";
		UpdateConfig.updateEnabled = false;
		server = AdServer.startAsProxy();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// Tests expect "7" back as productId, as the channel and inside the signed offer-wall
		// token.
		CreditManager.getInstance().init(host, "7", "test-app-key", true);
	}

	@After
	public void stopServer() throws Exception {
		// Lets worker calls from this test finish, so they are not counted against the next one.
		settle(); // before the next test
		server.stop();
	}

	/** Waits until the SDK's worker threads stop calling the server. */
	protected void settle() throws InterruptedException {
		// Stops once a 300 ms pause adds no new calls; starting at -1 forces at least one pause
		// even when no call was made.
		for (int seen = -1; seen != server.calls.size();) {
			seen = server.calls.size();
			Thread.sleep(300);
		}
	}

	/** Waits for what the SDK does on its threads, running the main looper meanwhile. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 200 polls of 25 ms, about 5 s, before failing.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			// Callbacks posted from worker threads only run when the main looper is idled, so
			// without this done might never turn true.
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!done.getAsBoolean())
			throw new AssertionError("timed out");
	}
}
