/*
 * Runs the SDK's tasks through execute() against the server from SdkTestBase. It checks what
 * reached the server, what LocalStore and SdkConfig hold afterwards, and what the device shows as
 * notifications, started activities and notifier callbacks. listen() records the notifier
 * callbacks in heard, and counted() counts onFinish calls in finished. device() builds the
 * imei/package key the server keeps this device under, and offline() takes away the active
 * network. Most asserts follow execute() at once, with no wait.
 */
package net.cyneza.credit.task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.cyneza.credit.CynezaCredit;
import net.cyneza.credit.CynezaWebViewActivity;
import net.cyneza.credit.IAuxiliaryNotifier;
import net.cyneza.credit.IOffersNotifier;
import net.cyneza.credit.SdkTestBase;
import net.cyneza.credit.e.model.AppScore;

@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest extends SdkTestBase {
	private final List<String> heard = new ArrayList<>();
	private int finished;

	private void listen() {
		// The notifiers go on the CreditManager singleton, which SdkTestBase renews before each
		// test, so they do not carry over.
		CreditManager.getInstance().offersNotifier = new IOffersNotifier() {
			public void onUpdatePointsCb(String pointsName, int points) {
				heard.add(points + " " + pointsName);
			}
		};
		CreditManager.getInstance().auxiliaryNotifier = new IAuxiliaryNotifier() {
			public void onChannelIdCb(String channelId) {
				heard.add("channel " + channelId);
			}

			public void onSdkVersionCb(String version) {
				heard.add(version);
			}
		};
	}

	private <T extends BaseTask> T counted(T task) {
		task.setCallback(new TaskListener() {
			public void onStart() {
			}

			public void onFinish() {
				finished++;
			}
		});
		return task;
	}

	private String device() {
		return DeviceInfo.getInstance().imei + "/" + host.getPackageName();
	}

	private void offline() {
		// With no active network info, the sync task below takes its offline path.
		shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void initRegistersReportsAppsTakesSettingsAndOpensOffers() {
		listen();
		// productInfo is the body of the server's JSON reply, so appending ",key:value" pairs adds
		// settings to it.
		server.productInfo += ",\"showOffersOnInit\":true,\"offersPointsLimit\":10";
		new InitTask(host, null).execute();
		assertTrue(LocalStore.isRegistered(host));
		assertTrue(server.registered.contains(device()));
		assertTrue(server.reportedApps.contains(host.getPackageName()));
		assertEquals("stub-sdk-key", SdkConfig.getInstance().sdkKey);
		// The points name from the server replaces the one SdkTestBase set.
		assertEquals("金币", SdkConfig.pointsName);
		assertTrue(heard.contains("android_v2.1.8"));
		assertTrue(heard.contains("channel 7"));
		assertTrue(heard.contains("0 金币"));
		Intent offers = shadowOf(host).getNextStartedActivity();
		assertEquals(CynezaWebViewActivity.class.getName(), offers.getComponent().getClassName());
		assertEquals(1, Collections.frequency(server.calls, "register.bin"));

		// LocalStore now records the registration, so a second init does not register again and
		// register.bin is still called only once.
		new InitTask(host, null).execute();
		assertEquals(1, Collections.frequency(server.calls, "register.bin"));
	}

	@Test
	public void aServerThatForgotTheDeviceGetsItRegisteredAgain() {
		new InitTask(host, null).execute();
		server.registered.clear();
		// After the server forgets the device, the first call returns 20004 and registers it
		// again, so the next call returns 0.
		assertEquals(20004, new AppConfigTask(host).execute().code);
		assertTrue(server.registered.contains(device()));
		assertEquals(0, new AppConfigTask(host).execute().code);
	}

	@Test
	public void syncSendsUnsentPointsAndFallsBackToTheLocalSumOffline() {
		listen();
		new ReloginHandler(host).relogin();
		// Worked numbers: 5 unsent points are sent and moved into the total (server 5, unsent 0,
		// total 5), and 3 more then make 8 on the server. Offline, 2 more stay unsent and the
		// server keeps 8, while the notifier reports the local sum 8 + 2 = 10.
		LocalStore.setFloatPoints(host, 5);
		new SyncPointsTask(host, null).execute();
		assertEquals(Integer.valueOf(5), server.points.get(device()));
		assertEquals(0, LocalStore.getFloatPoints(host));
		assertEquals(5, LocalStore.getTotalPoints(host));
		assertTrue(LocalStore.isPointsSynced(host));
		assertEquals("5 积分", heard.get(heard.size() - 1));

		LocalStore.setFloatPoints(host, 3);
		new RefreshPointsTask(host, null).execute();
		assertEquals(Integer.valueOf(8), server.points.get(device()));
		assertEquals(0, LocalStore.getFloatPoints(host));
		assertEquals("8 积分", heard.get(heard.size() - 1));

		offline();
		LocalStore.setFloatPoints(host, 2);
		counted(new SyncPointsTask(host, null)).execute();
		assertEquals(1, finished);
		assertEquals("10 积分", heard.get(heard.size() - 1));
		assertEquals(Integer.valueOf(8), server.points.get(device()));
	}

	@Test
	public void pushAdsShowTheFirstAdAsANotificationAndModeOnePushesOnce() {
		// Of two queued ads only the first is notified, under the id "p1".hashCode(). Mode 1 marks
		// the ads as pushed, so the second init fetches none.
		server.pushAds.add("{\"id\":\"p1\",\"title\":\"Sale\",\"text\":\"Half price\",\"url\":\"http://shop/p1\"}");
		server.pushAds.add("{\"id\":\"p2\",\"title\":\"New\",\"text\":\"A new game\",\"url\":\"http://shop/p2\"}");
		server.productInfo += ",\"pushAdsEnabled\":true,\"pushAdsMode\":1";
		new InitTask(host, null).execute();
		NotificationManager nm = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertEquals("Sale", shadowOf(shadowOf(nm).getNotification("p1".hashCode())).getContentTitle());
		assertTrue(SdkConfig.getInstance().isAdsPushed());
		new InitTask(host, null).execute();
		assertEquals(1, Collections.frequency(server.calls, "getpushadv20.bin"));
	}

	@Test
	public void aNewerVersionIsDownloadedButAForeignApkIsNotInstalled() throws Exception {
		server.productInfo += ",\"updateEnabled\":true,\"latestVersion\":\"2\",\"updateUrl\":\""
				+ adserver.AdServer.FILES + "app.apk\"";
		new InitTask(host, null).execute();
		final UpdateTask update = CreditManager.getInstance().getUpdateTask();
		// Waits until the file has the full length of the server's APK and the server has seen the
		// request.
		await(() -> update.apkFile != null && update.apkFile.length() == server.apk.length
				&& server.calls.contains("app.apk"));
		// The last progress update is posted to the main looper, so it is given time and then run
		// before the notification text, at 100%, is read.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("下载进度:100%",
				shadowOf(shadowOf(nm).getNotification(update.appLabel.hashCode())).getContentText().toString());
		// Drains every started activity; none may be ACTION_VIEW, which is how the test sees that
		// no install screen was opened.
		for (Intent i; (i = shadowOf(host).getNextStartedActivity()) != null;)
			assertNotEquals(Intent.ACTION_VIEW, i.getAction());
	}

	@Test
	public void appLookupsReturnTheServersScore() {
		new ReloginHandler(host).relogin();
		server.appScores.put("com.example.game", 25);
		// Both lookups turn the server's integer 25 into an AppScore whose score is the string
		// "25"; the mopen item id is "mopenappconf-" plus the package.
		AppScore cpa = (AppScore) new CpaAppConfTask(host, "com.example.game").execute().data;
		assertEquals("com.example.game", cpa.appUid);
		assertEquals("25", cpa.score);
		AppScore mopen = (AppScore) new MopenAppConfTask(host, "com.example.game").execute().data;
		assertEquals("25", mopen.score);
		assertEquals("mopenappconf-com.example.game", mopen.itemId);
	}

	@Test
	public void anUnreachableServerGivesNoSuccessAndLosesNoUnsentPoints() {
		new ReloginHandler(host).relogin();
		LocalStore.setTotalPoints(host, 5);
		LocalStore.setFloatPoints(host, 3);
		// With the server stopped, both lookups return a non-zero code, and the failed sync leaves
		// unsent 3 and total 5 as they were.
		server.stop();
		assertNotEquals(0, new CpaAppConfTask(host, "com.example.game").execute().code);
		assertNotEquals(0, new MopenAppConfTask(host, "com.example.game").execute().code);
		new SyncPointsTask(host, null).execute();
		assertEquals(3, LocalStore.getFloatPoints(host));
		assertEquals(5, LocalStore.getTotalPoints(host));
	}

	@Test
	public void anAppLabelWrittenAsPlainTextStillNamesTheUpdate() {
		// labelRes 0 leaves only nonLocalizedLabel, which the notification uses as its title and,
		// hashed, as its id.
		host.getApplicationInfo().labelRes = 0;
		host.getApplicationInfo().nonLocalizedLabel = "Host";
		new UpdateTask(host).showUpdateNotification();
		NotificationManager nm = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Host", shadowOf(shadowOf(nm).getNotification("Host".hashCode())).getContentTitle());
	}

	@Test
	public void offerWallAndFeedbackOpenTheSignedPage() {
		CynezaCredit.showAppOffers();
		Intent offers = shadowOf(host).getNextStartedActivity();
		String url = offers.getDataString();
		assertTrue(url.startsWith("http://test.offerwall.example:80/appscore4/webofferview.bin?model="));
		// The token is signed from the owner together with the product id and key given to init in
		// SdkTestBase.
		assertTrue(url.contains("&token=" + net.cyneza.credit.RequestSigner.signWithVersion(
				UserInfo.getInstance().owner, "7", "test-app-key", 0, 20) + "&"));
		// Starting the web activity with the same intent loads that URL into the WebView that is
		// its first content child.
		CynezaWebViewActivity page = Robolectric.buildActivity(CynezaWebViewActivity.class, offers).setup().get();
		assertEquals(url, shadowOf((WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content))
				.getChildAt(0)).getLastLoadedUrl());

		counted(new ShowAppsTask(host, null)).execute();
		assertEquals(url, shadowOf(host).getNextStartedActivity().getDataString());
		counted(new ShowFeedbackTask(host, null)).execute();
		assertEquals(2, finished);
		Intent feedback = shadowOf(host).getNextStartedActivity();
		assertEquals(1, ActivityIntents.getTriggerType(feedback));
		assertTrue(feedback.getDataString().startsWith("http://test.offerwall.example:80/appscore4/feedback.jsp?"));
	}

	@Test
	public void postTaskRunsTheCallbackWithItsPayloadOnTheMainThread() throws Exception {
		final Object[] ran = new Object[2];
		Thread worker = new Thread(() -> CreditManager.getInstance().postTask(new Callback() {
			public void run(Object payload) {
				ran[0] = payload;
				ran[1] = Thread.currentThread();
			}
		}, "payload"));
		worker.start();
		worker.join();
		// postTask only queues the callback: nothing runs until the main looper is idled, and then
		// it runs on the main thread with the payload.
		assertNull(ran[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("payload", ran[0]);
		assertSame(Looper.getMainLooper().getThread(), ran[1]);
	}
}
