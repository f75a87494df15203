/*
 * Exercises the SDK's form handling against the server that SdkTestBase starts: fetching, caching
 * to files and showing forms, the expiry and low-water strategies, the show-log collector and its
 * commit point, the counter, and the priority rule between forms. Tests needing the server's data
 * call ReloginHandler.relogin first; the one that skips it expects a 20004 reply. The observer
 * appends shown forms and results to heard from SDK threads, which is why heard is synchronised
 * and read through await.
 */
package net.cyneza.credit.form;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.cyneza.credit.SdkTestBase;
import net.cyneza.credit.task.ReloginHandler;
import net.cyneza.credit.task.SdkConfig;

@RunWith(RobolectricTestRunner.class)
public class FormJobsTest extends SdkTestBase {
	private final List<Object> heard = Collections.synchronizedList(new ArrayList<>());
	private final Observer observer = new Observer() {
		public void onForm(Form f) {
			heard.add(f);
		}

		public void onResult(int total, String errMsg) {
			// A result is kept as "total errMsg", so the failure below is heard as "20004 register
			// first".
			heard.add(total + " " + errMsg);
		}
	};

	/**
	 * Nulling the static instance makes the next getInstance build a fresh object, so whatever it
	 * then holds must come from its saved files.
	 */
	private static void forget(Class<?> singleton) throws Exception {
		Field f = singleton.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	private static ArrayList<Form> webForms(int count) throws Exception {
		ArrayList<Form> forms = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			Form f = Form.createForm(2);
			// Ids run w0, w1 and so on, each with its own URL, so webForms(8) gives w0 to w7.
			f.parse(new JSONObject("{\"id\":\"w" + i + "\",\"webviewUrl\":\"http://x/" + i + "\"}"));
			forms.add(f);
		}
		return forms;
	}

	@Test
	public void formsAreFetchedCachedKeptAndShownByPriority() throws Exception {
		new ReloginHandler(host).relogin();
		FormService.fetchFormsAndNotify(observer);
		await(() -> !heard.isEmpty());
		Form shown = (Form) heard.get(0);
		assertEquals("img1", shown.id);
		assertEquals(1, shown.showCount);
		assertEquals(FormCalendar.getDayIndex(), shown.dayIndex);
		assertTrue(host.getFileStreamPath("resource_img1.dat").isFile());
		assertTrue(host.getFileStreamPath("resource_icon_txt1.dat").isFile());

		forget(FormBucket.class); // as after a restart
		assertEquals(3, FormBucket.getInstance().countAvailable());
		for (int i = 0; i < 3; i++) {
			FormService.showForm(observer);
			settle(); // each show fetches again, which renews the held forms' times
		}
		List<String> turns = new ArrayList<>();
		for (Object f : heard.subList(1, 4))
			turns.add(((Form) f).id);
		assertEquals(List.of("txt1", "web1", "img1"), turns); // the fewest shows first
		assertEquals("About Text one", ((Form) heard.get(1)).subtitle);
	}

	@Test
	public void aFailedFetchReachesTheObserver() throws Exception {
		FormEngine.getInstance().getForms(3, 320, 50, observer); // the device is not registered yet
		await(() -> !heard.isEmpty());
		assertEquals("20004 register first", heard.get(0));
		assertEquals(0, FormBucket.getInstance().countAvailable());
	}

	@Test
	public void strategiesDropExpiredFormsAndFetchOnlyBelowTheLowWaterMark() throws Exception {
		new ReloginHandler(host).relogin();
		ArrayList<Form> forms = webForms(8);
		// Eight held forms are not below the low-water mark, so no fetch is made; the 300 ms sleep
		// gives a worker time to call if it were going to.
		assertTrue(FormBucket.getInstance().putForms(forms));
		new LowWaterStrategy(null).execute();
		Thread.sleep(300);
		assertFalse(server.calls.contains("getform.bin"));

		// Only w0 is expired. After ExpiredStrategy no form_w0.dat exists and seven forms remain,
		// which is below the mark, so exactly one fetch follows and the bucket ends at 10.
		forms.get(0).expireTime = new Date(System.currentTimeMillis() - 1000);
		new ExpiredStrategy().execute();
		assertFalse(host.getFileStreamPath("form_w0.dat").exists());
		assertEquals(7, FormBucket.getInstance().countAvailable());
		new LowWaterStrategy(null).execute();
		await(() -> FormBucket.getInstance().countAvailable() == 10);
		assertEquals(1, Collections.frequency(server.calls, "getform.bin"));
	}

	@Test
	public void showLogsAreKeptAndCommittedAtTheThreshold() throws Exception {
		new ReloginHandler(host).relogin();
		// The report with an empty id is not kept: three calls leave two, and the count survives
		// forgetting the collector, so the reports are on file.
		FormService.reportLog("", "banner", null, null);
		FormService.reportLog("a1", "banner", new Date(0), new Date(1000));
		FormService.reportLog("a2", "banner", null, null);
		forget(LogCollector.class);
		assertEquals(2, LogCollector.getInstance().size());
		assertEquals("a1", ((LogReport) LogCollector.getInstance().getReports().get(0)).id);

		// Two reports are under this strategy's threshold of 3, so nothing is sent.
		new LogCommitStrategy(3).execute();
		Thread.sleep(300);
		assertFalse(server.calls.contains("showlog.bin"));
		// With refreshInterval lowered to 3, the third report sets off a commit, which empties the
		// collector and sends a1, a2 and a3 in order.
		SdkConfig.refreshInterval = 3;
		FormService.reportLog("a3", "banner", null, null);
		await(() -> LogCollector.getInstance().size() == 0);
		assertEquals(List.of("a1", "a2", "a3"), server.shownBanners);
	}

	private static LogReport report(String id) {
		LogReport r = new LogReport(id);
		r.setStartTime(null);
		r.setEndTime(null);
		return r;
	}

	@Test
	public void theLogCollectorHoldsAtMostFiftyReports() {
		// Fifty reports fill the collector and the fifty-first is refused; trimOldest(20) then
		// drops r0 to r19, leaving r20 first.
		assertTrue(new LogReport("r0").submit()); // one with no times is kept too
		for (int i = 1; i < 50; i++)
			assertTrue(report("r" + i).submit());
		assertFalse(report("r50").submit());
		assertEquals(50, LogCollector.getInstance().size());
		LogCollector.getInstance().trimOldest(20);
		assertEquals("r20", ((LogReport) LogCollector.getInstance().getReports().get(0)).id);
	}

	@Test
	public void theCounterGoesOnAcrossInstances() {
		int first = PersistentCounter.nextCount();
		assertEquals(first + 1, PersistentCounter.nextCount());
		assertTrue(host.getFileStreamPath("MyNumerator.dat").isFile());
	}

	@Test
	public void expiryComesFromTheServerOrDefaultsToHalfAnHour() throws Exception {
		Form f = Form.createForm(2);
		f.parse(new JSONObject("{\"id\":\"e\",\"expireTime\":86400}"));
		// expireTime arrives in seconds, so 86400 becomes 86,400,000 ms after loadTime.
		assertEquals(f.loadTime.getTime() + 86400000L, f.expireTime.getTime());
		Form g = Form.createForm(1);
		g.parse(new JSONObject("{\"id\":\"d\",\"title\":\"titled\"}"));
		assertEquals("titled", g.name);
		// With no expireTime the form expires 30 minutes after createTime, checked to within one
		// second.
		assertEquals(30 * 60 * 1000, g.expireTime.getTime() - g.createTime.getTime(), 1000);
		assertFalse(g.isExpired());
		g.expireTime = new Date(System.currentTimeMillis() - 1);
		assertTrue(g.isExpired());
	}

	@Test
	public void priorityPrefersFewerDaysShownThenEarlierExpiryThenFewerShows() throws Exception {
		ArrayList<Form> forms = webForms(2);
		Form a = forms.get(0), b = forms.get(1);
		a.expireTime = new Date(230, 0, 8, 10, 0); // a Sunday
		b.expireTime = new Date(230, 0, 8, 9, 0); // an hour sooner on the same day
		// hasHigherPriority is true both ways on a full tie. The checks below then break ties by
		// dayIndex, the expiry day and showCount, in that order.
		assertTrue(a.hasHigherPriority(b) && b.hasHigherPriority(a)); // a full tie keeps either
		a.dayIndex = 5;
		b.dayIndex = 4;
		assertFalse(a.hasHigherPriority(b));
		assertTrue(b.hasHigherPriority(a));
		b.dayIndex = 5;
		b.expireTime = new Date(230, 0, 7); // the Saturday before
		assertFalse(a.hasHigherPriority(b)); // the later day loses, whatever its weekday
		b.expireTime = new Date(230, 0, 8, 23, 0);
		a.showCount = 2;
		b.showCount = 1;
		assertFalse(a.hasHigherPriority(b)); // on the same day, the fewer shows win
		b.expireTime = new Date(System.currentTimeMillis() - 1);
		assertTrue(a.hasHigherPriority(b)); // an expired form always loses

		Form image = Form.createForm(0);
		image.parse(new JSONObject("{\"id\":\"noimage\",\"bannerPicUrl\":\"http://x/none.png\"}"));
		// A type-0 form whose banner image is not cached is not ready.
		assertFalse(image.isReady());
		assertTrue(a.hasHigherPriority(image)); // so does one whose image is not cached
	}
}
