/*
 * Drives the notes app's screens, receivers, widget provider and widget service under Robolectric,
 * one user-facing job per test, and checks the outcome in the database, the scheduled alarms,
 * toasts, dialogs and rendered widget views. Each test seeds notes through the shared db, then
 * starts activities with a "noteId" extra (-1 for none), clicks views, or calls listeners and
 * receivers directly. Widget redraws that go through NotesAppWidgetService only show up once
 * runWidgetService has drained the queued service starts. For that reason, tests that read widget
 * text after a save or update call it first.
 */
package qualetro.notes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import qualetro.notes.app_widget.AlarmReceiver;
import qualetro.notes.app_widget.NotesAppWidgetProvider1x2;
import qualetro.notes.app_widget.NotesAppWidgetService;
import qualetro.notes.utilities.NotesDatabase;

/** One test a job of the notes app, each through the activities, receivers and service. */
@RunWith(RobolectricTestRunner.class)
public class NotesAppTest {
	/**
	 * The Robolectric test application; every activity, system service and widget lookup in the
	 * tests goes through it.
	 */
	private Application app;
	/**
	 * Written and read by the tests next to the app's own code; assertions read back through it
	 * what the screens and receivers stored.
	 */
	private NotesDatabase db;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = new NotesDatabase(app);
	}

	/**
	 * Creates a note and returns its id by way of lastId, so it depends on the newest note being
	 * the row lastId reads.
	 */
	private int newNote(String text) {
		db.createNote(text);
		return lastId();
	}

	private int lastId() {
		android.database.Cursor c = db.getNoteCursor();
		// Reads column 0 of the row the cursor is on without moving it, so the id comes from
		// whatever row getNoteCursor leaves current; newNote relies on that being the note just
		// created.
		int id = c.getInt(0);
		c.close();
		return id;
	}

	/**
	 * Starts an activity as the app would for a given note: the id rides in the "noteId" extra,
	 * and setup() takes the activity through create, start and resume and makes it visible, so its
	 * views can be clicked at once.
	 */
	private <T extends Activity> T start(Class<T> type, int noteId) {
		Intent intent = new Intent(app, type).putExtra("noteId", noteId);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Shadow of the app's AppWidgetManager, used to create widgets for a provider and to read the
	 * view each widget last rendered.
	 */
	private ShadowAppWidgetManager widgets() {
		return shadowOf(AppWidgetManager.getInstance(app));
	}

	/** Runs every NotesAppWidgetService start that is waiting, as the system would. */
	private void runWidgetService() throws Exception {
		// Lets pending main-thread work, such as a delivered broadcast, run first, so the service
		// starts it makes are queued before draining.
		shadowOf(Looper.getMainLooper()).idle();
		// onHandleIntent is protected, so it is looked up on IntentService and opened by
		// reflection; invoking it on the service object still runs the subclass's override.
		Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		// getNextStartedService removes each recorded start, so the loop ends only when no start
		// is left, including any queued while handling an earlier one.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			// Any queued start of another service fails the test here.
			assertEquals(NotesAppWidgetService.class.getName(), i.getComponent().getClassName());
			// Only create() is run, not onStartCommand, so the IntentService worker thread is
			// never used; the intent is handled synchronously on the test thread and the widget is
			// redrawn before the next assertion.
			handle.invoke(Robolectric.buildService(NotesAppWidgetService.class, i).create().get(), i);
		}
	}

	private void ringtoneCanPlay() {
		// Registers the default notification ringtone URI with ShadowMediaPlayer as 1000 ms of
		// media with no preparation delay, so a player the alarm code points at that URI can be
		// prepared and started in the tests.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private TextView widgetText(int widgetId) {
		// The rendered view comes from the shadow manager; its text view carries the note's
		// content, colour and line limit.
		return (TextView) widgets().getViewFor(widgetId).findViewById(R.id.appwidget_text);
	}

	/** What the framework does when the user changes a preference. */
	private static void change(DesktopSettingsActivity settings, String key, Object value) {
		// Calls the preference's change listener directly with the new value; nothing is persisted
		// by this call and the listener's return value is ignored, so tests check the database
		// instead.
		android.preference.Preference p = settings.findPreference(key);
		p.getOnPreferenceChangeListener().onPreferenceChange(p, value);
	}

	private static void click(ListView lv, int position) {
		// Builds the row's view from the adapter and performs an item click with its position and
		// id, which reaches the list's item-click listener without a layout pass.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position,
				lv.getAdapter().getItemId(position));
	}

	@Test
	public void launcherListsNotesAndOpensThem() {
		// One note, so the list shows exactly one row and row 0 is this note.
		int id = newNote("first");
		org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric
				.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// MainActivity's list is found under the add_widget_lv id.
		ListView lv = (ListView) main.findViewById(R.id.add_widget_lv);
		assertEquals(1, lv.getAdapter().getCount());
		click(lv, 0);
		// getNextStartedActivity removes the recorded intent, so the next call sees only the later
		// start.
		Intent shown = shadowOf(main).getNextStartedActivity();
		assertEquals(DisplayActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals(id, shown.getIntExtra("noteId", -1));
		main.findViewById(R.id.add_widget_add).performClick();
		assertEquals(EditActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		newNote("second");
		// The note is added behind the visible screen; the same list view shows two rows only
		// after the activity is stopped and brought back, so the list is reloaded when the
		// activity returns to the foreground.
		controller.pause().stop().restart().start().resume();
		assertEquals(2, lv.getAdapter().getCount());
	}

	@Test
	public void newNoteTakesDesktopStyleAndRefusesBlankText() {
		// -1 opens the editor for a new note.
		EditActivity edit = start(EditActivity.class, -1);
		EditText text = (EditText) edit.findViewById(R.id.edit_entry);
		// Text made only of spaces counts as blank: the save is refused with a toast, no row is
		// written and the editor stays open.
		text.setText("   ");
		edit.findViewById(R.id.edit_save).performClick();
		assertEquals("尚未输入任何内容!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, db.getNoteCursor().getCount());
		assertFalse(edit.isFinishing());

		// as the settings screen leaves them for a new note
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("setting_desktop_text_color", Color.RED)
				.putString("setting_desktop_text_size", "30").commit();
		// With the desktop colour stored and the size stored as a string, as a list preference
		// keeps it, the new note gets Color.RED, size 30 as an int, and -1 as its widget id,
		// meaning it is on no widget.
		text.setText("buy milk");
		edit.findViewById(R.id.edit_save).performClick();
		int id = lastId();
		assertEquals("buy milk", db.getNoteContent(id));
		assertEquals(Color.RED, db.getNoteTextColor(id));
		assertEquals(30, db.getNoteTextSize(id));
		assertEquals(-1, db.getNoteWidgetId(id));
		// A successful save finishes the editor.
		assertTrue(edit.isFinishing());
	}

	@Test
	public void editingANoteOnAWidgetRedrawsTheWidget() throws Exception {
		int id = newNote("old text");
		// Creates a 1x2 widget and links it to the note; setNoteWidgetId takes the widget id first
		// and the note id second.
		int widgetId = widgets().createWidget(NotesAppWidgetProvider1x2.class, R.layout.appwidget_normal);
		db.setNoteWidgetId(widgetId, id);
		EditActivity edit = start(EditActivity.class, id);
		EditText text = (EditText) edit.findViewById(R.id.edit_entry);
		// Opening the editor with an existing note fills the text box with its content.
		assertEquals("old text", text.getText().toString());
		text.setText("new text");
		edit.findViewById(R.id.edit_save).performClick();
		assertEquals("new text", db.getNoteContent(id));
		// The save only stores the text; the widget text changes once the queued
		// NotesAppWidgetService work has run.
		runWidgetService();
		assertEquals("new text", widgetText(widgetId).getText().toString());
	}

	@Test
	public void displayShowsTheNoteAndOpensEditAndSettings() {
		int id = newNote("shown");
		// The display screen reads setting_text_color and setting_text_size, keys apart from the
		// desktop ones the editor uses for new notes.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("setting_text_color", Color.BLUE)
				.putString("setting_text_size", "30").commit();
		DisplayActivity display = start(DisplayActivity.class, id);
		TextView content = (TextView) display.findViewById(R.id.display_content);
		assertEquals("shown", content.getText().toString());
		assertEquals(Color.BLUE, content.getCurrentTextColor());
		// getTextSize is in pixels; dividing by scaledDensity turns it back into sp, so the stored
		// "30" is applied as 30 sp.
		assertEquals(30f, content.getTextSize() / app.getResources().getDisplayMetrics().scaledDensity, 0.01);
		display.findViewById(R.id.display_edit).performClick();
		Intent edit = shadowOf(display).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(id, edit.getIntExtra("noteId", -1));
		// Both the edit button and the settings button pass the shown note's id on.
		display.findViewById(R.id.display_setting).performClick();
		Intent settings = shadowOf(display).getNextStartedActivity();
		assertEquals(DesktopSettingsActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals(id, settings.getIntExtra("noteId", -1));
	}

	@Test
	public void deleteRemovesAFreeNoteWithItsAlarmAndKeepsOneOnAWidget() {
		int free = newNote("free");
		// Schedules an alarm as the app would for this note: a broadcast to AlarmReceiver with the
		// note id as request code. Delete can cancel it only with a PendingIntent that matches
		// this one, and extras take no part in that match.
		db.setStartAlarm(true, free);
		AlarmManager am = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, PendingIntent.getBroadcast(app, free,
				new Intent(app, AlarmReceiver.class).putExtra("noteId", free), PendingIntent.FLAG_UPDATE_CURRENT));
		DisplayActivity display = start(DisplayActivity.class, free);
		display.findViewById(R.id.display_delete).performClick();
		// A deleted note reads back null content.
		assertNull(db.getNoteContent(free));
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(display.isFinishing());

		// The note is linked to widget id 7, which no widget manager knows of, showing that only
		// the stored link counts.
		int onWidget = newNote("on widget");
		db.setNoteWidgetId(7, onWidget);
		display = start(DisplayActivity.class, onWidget);
		// Deleting it is refused: the content stays, a dialog is shown and the screen stays open.
		display.findViewById(R.id.display_delete).performClick();
		assertEquals("on widget", db.getNoteContent(onWidget));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(display.isFinishing());
	}

	@Test
	public void settingsStoreSizeAndColourAndAskTheWidgetToRedraw() throws Exception {
		int id = newNote("styled");
		int widgetId = widgets().createWidget(NotesAppWidgetProvider1x2.class, R.layout.appwidget_normal);
		db.setNoteWidgetId(widgetId, id);
		DesktopSettingsActivity settings = start(DesktopSettingsActivity.class, id);
		// The size arrives as the string a list preference gives and is stored on the note as the
		// int 22.
		change(settings, "setting_desktop_text_size", "22");
		assertEquals(22, db.getNoteTextSize(id));
		// Clicking the colour preference opens a swatch dialog built by the activity.
		settings.onPreferenceClick(settings.findPreference("setting_desktop_text_color"));
		Dialog picker = ShadowDialog.getLatestDialog();
		ViewGroup swatches = (ViewGroup) picker.findViewById(android.R.id.content);
		((ViewGroup) swatches.getChildAt(0)).getChildAt(2).performClick(); // red
		// Picking the swatch stores opaque red as ARGB on the note and dismisses the picker.
		assertEquals(0xffff0000, db.getNoteTextColor(id));
		assertFalse(picker.isShowing());
		// The redraw is queued for the widget service and shows only after it runs.
		runWidgetService();
		TextView text = widgetText(widgetId);
		assertEquals(0xffff0000, text.getCurrentTextColor());
		// At size 22 the widget allows 3 lines; at size 14 in the widget update test it allows 6,
		// so the line limit shrinks as the text grows.
		assertEquals(3, text.getMaxLines());

		// without a note the colour is kept for the next new note, and there is no alarm to set
		settings = start(DesktopSettingsActivity.class, -1);
		// Opened without a note, both alarm preferences are disabled.
		assertFalse(settings.findPreference("setting_alarm").isEnabled());
		assertFalse(settings.findPreference("setting_alarm_time").isEnabled());
		// colorChanged is the picker's callback; with no note it writes the colour to
		// setting_desktop_text_color, which the editor reads for the next new note.
		settings.colorChanged(Color.GREEN);
		assertEquals(Color.GREEN,
				PreferenceManager.getDefaultSharedPreferences(app).getInt("setting_desktop_text_color", 0));
	}

	@Test
	public void alarmSwitchSchedulesReschedulesAndCancels() {
		int id = newNote("wake me");
		DesktopSettingsActivity settings = start(DesktopSettingsActivity.class, id);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
		// Turning the switch on sets the note's alarm flag and schedules one alarm at the time
		// held in the note's five alarm fields.
		change(settings, "setting_alarm", true);
		assertTrue(db.isStartAlarm(id));
		Calendar c = Calendar.getInstance();
		// Rebuilds the expected trigger time from the stored fields; the month is passed straight
		// to Calendar, which counts January as 0.
		c.set(db.getNoteAlarmTime(NotesDatabase.NOTE_ALARM_YEAR, id), db.getNoteAlarmTime(NotesDatabase.NOTE_ALARM_MONTH, id),
				db.getNoteAlarmTime(NotesDatabase.NOTE_ALARM_DAY, id), db.getNoteAlarmTime(NotesDatabase.NOTE_ALARM_HOUR, id),
				db.getNoteAlarmTime(NotesDatabase.NOTE_ALARM_MINUTE, id), 0);
		// Calendar.getInstance carries the current seconds and milliseconds; seconds are zeroed
		// above and milliseconds here, so the time matches to the millisecond.
		c.set(Calendar.MILLISECOND, 0);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(c.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);

		// The time preference opens a TimePickerDialog; updateTime followed by the positive button
		// is the user confirming 06:30.
		settings.onPreferenceClick(settings.findPreference("setting_alarm_time"));
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(6, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(6, db.getNoteAlarmTime(NotesDatabase.NOTE_ALARM_HOUR, id));
		assertEquals(30, db.getNoteAlarmTime(NotesDatabase.NOTE_ALARM_MINUTE, id));
		// Still one alarm: the new time replaces the old alarm rather than adding a second.
		assertEquals(1, alarms.getScheduledAlarms().size());
		// Only hour and minute change; the stored year, month and day stay in the expected time.
		c.set(Calendar.HOUR_OF_DAY, 6);
		c.set(Calendar.MINUTE, 30);
		assertEquals(c.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);

		// Turning the switch off clears the flag and cancels the alarm.
		change(settings, "setting_alarm", false);
		assertFalse(db.isStartAlarm(id));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void alarmRingsShowsTheNoteAndStopsOnOk() {
		int id = newNote("meeting");
		db.setStartAlarm(true, id);
		ringtoneCanPlay();
		// The receiver is called directly, as the alarm's broadcast would call it; its intent only
		// needs the note id.
		new AlarmReceiver().onReceive(app, new Intent().putExtra("noteId", id));
		// The receiver takes a wake lock and starts the ringtone, keeping the player in
		// AlarmNotifyActivity's static mMediaPlayer, where the screen reaches it later.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		MediaPlayer player = AlarmNotifyActivity.mMediaPlayer;
		assertTrue(player.isPlaying());
		// The notify screen is started from the application context, so the start is recorded on
		// the application's shadow.
		Intent notify = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmNotifyActivity.class.getName(), notify.getComponent().getClassName());

		// The screen is built from the intent the receiver sent, note id included.
		AlarmNotifyActivity screen = Robolectric.buildActivity(AlarmNotifyActivity.class, notify).setup().get();
		assertEquals("meeting", ((TextView) screen.findViewById(R.id.alarm_notify_text)).getText().toString());
		// Once the screen is up, the alarm flag set above is off.
		assertFalse(db.isStartAlarm(id));
		// OK stops the ringtone, releases the wake lock and closes the screen.
		screen.findViewById(R.id.alarm_notify_ok).performClick();
		assertFalse(player.isPlaying());
		assertFalse(lock.isHeld());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aNewAlarmOrLeavingWithBackEndsTheRing() {
		int first = newNote("first");
		int second = newNote("second");
		ringtoneCanPlay();
		new AlarmReceiver().onReceive(app, new Intent().putExtra("noteId", first));
		MediaPlayer earlier = AlarmNotifyActivity.mMediaPlayer;
		// A second alarm while the first rings releases the earlier player, which
		// ShadowMediaPlayer reports as END, and puts a new player in the static field.
		new AlarmReceiver().onReceive(app, new Intent().putExtra("noteId", second));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(earlier).getState());
		MediaPlayer ringing = AlarmNotifyActivity.mMediaPlayer;
		assertTrue(ringing.isPlaying());

		// The latest wake lock is the one the second alarm took.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		ActivityController<AlarmNotifyActivity> screen = Robolectric.buildActivity(AlarmNotifyActivity.class,
				new Intent(app, AlarmNotifyActivity.class).putExtra("noteId", second)).setup();
		// Back, then the usual teardown: after both, the player is released and the lock let go,
		// whichever of these callbacks does it.
		screen.get().onBackPressed();
		screen.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringing).getState());
		assertFalse(lock.isHeld());
	}

	@Test
	public void bootSchedulesEveryNoteWhoseAlarmIsOn() {
		int on = newNote("on");
		newNote("off");
		db.setStartAlarm(true, on);
		// Stores a future alarm time on the note whose alarm is on; month 0 is stored as is, the
		// way Calendar counts January, matching the expected time built below.
		db.setNoteAlarmTime(2030, NotesDatabase.NOTE_ALARM_YEAR, on);
		db.setNoteAlarmTime(0, NotesDatabase.NOTE_ALARM_MONTH, on);
		db.setNoteAlarmTime(2, NotesDatabase.NOTE_ALARM_DAY, on);
		db.setNoteAlarmTime(8, NotesDatabase.NOTE_ALARM_HOUR, on);
		db.setNoteAlarmTime(15, NotesDatabase.NOTE_ALARM_MINUTE, on);
		// The boot broadcast goes through the application so it reaches the app's boot receiver;
		// idling the main looper delivers it before the checks.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
		// Only the note with its alarm on is scheduled; the other note is skipped.
		assertEquals(1, alarms.getScheduledAlarms().size());
		Calendar c = Calendar.getInstance();
		// clear() zeroes every field, seconds and milliseconds included, so the expected time is
		// exact.
		c.clear();
		c.set(2030, 0, 2, 8, 15);
		assertEquals(c.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);
		// The scheduled broadcast carries the note's id, which AlarmReceiver needs to find the
		// note.
		assertEquals(on, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getIntExtra("noteId", -1));
	}

	@Test
	public void addWidgetPlacesAPickedNoteAndRefusesOneAlreadyPlaced() {
		int id = newNote("pick me");
		int widgetId = widgets().createWidget(NotesAppWidgetProvider1x2.class, R.layout.appwidget_normal);
		// The launcher opens AddWidgetActivity to configure a new widget, passing its id in
		// EXTRA_APPWIDGET_ID.
		Intent configure = new Intent(app, AddWidgetActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		AddWidgetActivity add = Robolectric.buildActivity(AddWidgetActivity.class, configure).setup().get();
		// Picking a note links it to the widget and draws the widget at once, without the widget
		// service. It then returns RESULT_OK with the widget id and finishes, which the launcher
		// needs in order to keep the widget.
		click((ListView) add.findViewById(R.id.add_widget_lv), 0);
		assertEquals(widgetId, db.getNoteWidgetId(id));
		assertEquals("pick me", widgetText(widgetId).getText().toString());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertEquals(widgetId, shadowOf(add).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(add.isFinishing());

		int other = widgets().createWidget(NotesAppWidgetProvider1x2.class, R.layout.appwidget_normal);
		// A copy of the configure intent carrying the second widget's id.
		add = Robolectric.buildActivity(AddWidgetActivity.class,
				new Intent(configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, other)).setup().get();
		// Picking a note already on a widget is refused with a toast: the result stays
		// RESULT_CANCELED, the screen stays open and the note keeps its first widget.
		click((ListView) add.findViewById(R.id.add_widget_lv), 0);
		assertEquals("当前便笺已在桌面显示,请重新选择!", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
		assertFalse(add.isFinishing());
		assertEquals(widgetId, db.getNoteWidgetId(id));
	}

	@Test
	public void addWidgetWritesANewNoteAndPlacesIt() {
		int widgetId = widgets().createWidget(NotesAppWidgetProvider1x2.class, R.layout.appwidget_normal);
		AddWidgetActivity add = Robolectric.buildActivity(AddWidgetActivity.class,
				new Intent(app, AddWidgetActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
		// With no note to pick, the add button starts EditActivity for a result, marked with
		// ACTION_DESKTOP_NOTE.
		add.findViewById(R.id.add_widget_add).performClick();
		Intent request = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(EditActivity.ACTION_DESKTOP_NOTE, request.getAction());

		EditActivity edit = Robolectric.buildActivity(EditActivity.class, request).setup().get();
		((EditText) edit.findViewById(R.id.edit_entry)).setText("fresh");
		edit.findViewById(R.id.edit_save).performClick();
		// Hands the editor's result back to AddWidgetActivity as the framework would, which calls
		// its onActivityResult.
		shadowOf(add).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// The note the editor saved is the newest; the add screen links it to the widget, draws it
		// and finishes with RESULT_OK.
		int id = lastId();
		assertEquals(widgetId, db.getNoteWidgetId(id));
		assertEquals("fresh", widgetText(widgetId).getText().toString());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertTrue(add.isFinishing());
	}

	@Test
	public void widgetUpdatesRedrawTheNoteAndRemovingAWidgetFreesIt() throws Exception {
		int id = newNote("on the desktop");
		db.setNoteTextSize(14, id);
		db.setNoteTextColor(Color.MAGENTA, id);
		// createWidgets returns the ids of the widgets it made, one here.
		db.setNoteWidgetId(widgets().createWidgets(NotesAppWidgetProvider1x2.class, R.layout.appwidget_normal, 1)[0], id);
		int widgetId = db.getNoteWidgetId(id);
		// Calls the provider's onUpdate as the launcher would for this widget; the drawing happens
		// in the widget service run next.
		widgets().getAppWidgetProviderFor(widgetId).onUpdate(app, AppWidgetManager.getInstance(app), new int[] { widgetId });
		runWidgetService();
		TextView text = widgetText(widgetId);
		assertEquals("on the desktop", text.getText().toString());
		assertEquals(Color.MAGENTA, text.getCurrentTextColor());
		// Size 14 gives a 6-line limit.
		assertEquals(6, text.getMaxLines());
		// Clicking the widget text fires its pending intent, which opens EditActivity for this
		// note.
		text.performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(id, open.getIntExtra("noteId", -1));

		db.setNoteContent("changed", id);
		// The app's own UPDATE_WIDGET broadcast with a note id also redraws that note's widget
		// through the service.
		app.sendBroadcast(new Intent("qualetro.notes.app_widget.UPDATE_WIDGET").putExtra("noteId", id));
		runWidgetService();
		assertEquals("changed", widgetText(widgetId).getText().toString());

		// AppWidgetProvider turns a deleted broadcast with one EXTRA_APPWIDGET_ID into onDeleted
		// for that id; the provider then unlinks the note, whose widget id reads back -1.
		new NotesAppWidgetProvider1x2().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
		assertEquals(-1, db.getNoteWidgetId(id));
	}
}
