/*
 * Shows the settings screen for one note, whose id comes from the "noteId" extra: text size, text
 * colour, and an alarm with date, time and on/off switch. onCreate loads the note's saved size and
 * alarm fields from NotesDatabase into the m-fields, which the date and time pickers then change
 * and startAlarm reads to schedule an AlarmManager broadcast to AlarmReceiver. Each change is
 * written to the database at once, and size or colour changes also send an update broadcast when
 * the note has a widget. With no note id (-1), the alarm entries are disabled and a chosen colour
 * goes to shared preferences instead, where EditActivity picks it up when it creates the note.
 */
package qualetro.notes;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

import qualetro.notes.app_widget.AlarmReceiver;
import qualetro.notes.utilities.ColorPickerDialog;
import qualetro.notes.utilities.NotesDatabase;

public class DesktopSettingsActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener,
		ColorPickerDialog.OnColorChangedListener, Preference.OnPreferenceChangeListener {

	private CheckBoxPreference setAlarm;
	private Preference colorPicker;
	private Preference setAlarmDate;
	private Preference setAlarmTime;
	private ListPreference setTextSize;
	/**
	 * Alarm moment being edited, with the month zero-based as in Calendar; set in onCreate,
	 * changed by the two pickers, and read by startAlarm and the summaries.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	/**
	 * -1 when the intent has no "noteId" extra; every database write below is skipped in that
	 * case.
	 */
	private int mNoteId;
	private int mWidgetId;

	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private final int DATE_DIALOG_ID = 0;
	private final int TIME_DIALOG_ID = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.desktop_settings);
		setAlarm = (CheckBoxPreference) findPreference("setting_alarm");
		setAlarmDate = findPreference("setting_alarm_date");
		setAlarmTime = findPreference("setting_alarm_time");
		setTextSize = (ListPreference) findPreference("setting_desktop_text_size");
		colorPicker = findPreference("setting_desktop_text_color");
		colorPicker.setOnPreferenceClickListener(this);
		setAlarmDate.setOnPreferenceClickListener(this);
		setAlarmTime.setOnPreferenceClickListener(this);
		setTextSize.setOnPreferenceChangeListener(this);
		setAlarm.setOnPreferenceChangeListener(this);
		setAlarm.setEnabled(true);
		setAlarmDate.setEnabled(true);
		setAlarmTime.setEnabled(true);
		final Calendar c = Calendar.getInstance();
		// Defaults the alarm to five minutes from now; Calendar carries a minute past 59 into the
		// hour, and on into the day if need be.
		c.add(Calendar.MINUTE, 5);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		NotesDatabase noteDb = new NotesDatabase(this);
		mNoteId = this.getIntent().getIntExtra("noteId", -1);
		mWidgetId = noteDb.getNoteWidgetId(mNoteId);
		if (mNoteId >= 0) {
			int size = noteDb.getNoteTextSize(mNoteId);
			// Maps a stored size to its list position in steps of 8: 14 gives index 0, 22 gives 1,
			// 30 gives 2.
			setTextSize.setValueIndex((size - 14) / 8);
			boolean isStartAlarm = noteDb.isStartAlarm(mNoteId);
			setAlarm.setChecked(isStartAlarm);
			// Only an enabled alarm has stored fields worth loading; otherwise the
			// five-minutes-ahead default stays.
			if (isStartAlarm) {
				mYear = noteDb.getNoteAlarmTime("note_alarm_year",
						mNoteId);
				mMonth = noteDb.getNoteAlarmTime(
						"note_alarm_month", mNoteId);
				mDay = noteDb.getNoteAlarmTime("note_alarm_day",
						mNoteId);
				mHour = noteDb.getNoteAlarmTime("note_alarm_hour",
						mNoteId);
				mMinute = noteDb.getNoteAlarmTime(
						"note_alarm_minute", mNoteId);
			}
		} else {
			// Without a note there is no row to hold an alarm, so the alarm entries are disabled
			// and the size shows the first entry.
			setTextSize.setValueIndex(0);
			setAlarm.setEnabled(false);
			setAlarmDate.setEnabled(false);
			setAlarmTime.setEnabled(false);
		}
		noteDb.close();
		// The month is stored zero-based, so 1 is added for display.
		setAlarmDate
				.setSummary("当前设置:" + mYear + "年" + (mMonth + 1) + "月" + mDay + "日");
		setAlarmTime.setSummary("当前设置:" + mHour + "点" + mMinute + "分");
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference == colorPicker) {
			new ColorPickerDialog(this, "颜色选择", this).show();
		} else if (preference == setAlarmDate) {
			showDialog(DATE_DIALOG_ID);
		} else if (preference == setAlarmTime) {
			showDialog(TIME_DIALOG_ID);
		}
		return true;
	}

	public void startAlarm() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, mYear);
		c.set(Calendar.MONTH, mMonth);
		c.set(Calendar.DAY_OF_MONTH, mDay);
		c.set(Calendar.HOUR_OF_DAY, mHour);
		c.set(Calendar.MINUTE, mMinute);
		// Zeroing seconds and milliseconds makes the alarm fire at the start of the chosen minute
		// rather than part way through it.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		NotesDatabase noteDb = new NotesDatabase(this);
		// Stored so that onCreate can show the same moment next time the screen opens.
		noteDb.setNoteAlarmTime(mYear, "note_alarm_year", mNoteId);
		noteDb.setNoteAlarmTime(mMonth, "note_alarm_month", mNoteId);
		noteDb.setNoteAlarmTime(mDay, "note_alarm_day", mNoteId);
		noteDb.setNoteAlarmTime(mHour, "note_alarm_hour", mNoteId);
		noteDb.setNoteAlarmTime(mMinute, "note_alarm_minute",
				mNoteId);
		noteDb.close();
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.putExtra("noteId", mNoteId);
		// The note id is the request code, so each note has its own PendingIntent, and
		// FLAG_UPDATE_CURRENT refreshes its extras when the alarm is rescheduled.
		PendingIntent pi = PendingIntent.getBroadcast(this, mNoteId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Setting an alarm with an equal PendingIntent replaces the earlier one for this note; a
		// moment already past fires straight away.
		am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
		String text = "闹钟设定于:" + mYear + "年" + (mMonth + 1) + "月" + mDay + "日"
				+ mHour + "点" + mMinute + "分";
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void cancelAlarm() {
		// No extras are needed here, because PendingIntent matching ignores extras, so the same
		// class and request code find the intent built in startAlarm.
		Intent intent = new Intent(this, AlarmReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(this, mNoteId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(pi);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DATE_DIALOG_ID:
			// showDialog calls this only on the first request for an id and reuses the dialog
			// afterwards, so the starting values come from the fields at that first call.
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		case TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, mTimeSetListener, mHour,
					mMinute, true);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			NotesDatabase noteDb = new NotesDatabase(DesktopSettingsActivity.this);
			setAlarmDate.setSummary("当前设置:" + mYear + "年" + (mMonth + 1) + "月"
					+ mDay + "日");
			// Reschedules only when the alarm is switched on; otherwise the new date is just kept
			// for when it is turned on.
			if (noteDb.isStartAlarm(mNoteId))
				startAlarm();
			noteDb.close();
		}
	};

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			NotesDatabase noteDb = new NotesDatabase(DesktopSettingsActivity.this);
			setAlarmTime.setSummary("当前设置:" + mHour + "点" + mMinute + "分");
			if (noteDb.isStartAlarm(mNoteId))
				startAlarm();
			noteDb.close();
		}
	};

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning true in every case lets the preference keep the new value even when there is
		// no note to write it to.
		if (mNoteId >= 0) {
			NotesDatabase noteDb = new NotesDatabase(this);
			if (preference == setTextSize) {
				// newValue is the list entry's value string, for example "22".
				noteDb.setNoteTextSize(Integer.parseInt(newValue.toString()),
						mNoteId);
				if (mWidgetId >= 0)
					updateNoteWidget();
			} else if (preference == setAlarm) {
				// Switching on saves the flag first, then schedules with the current fields;
				// switching off clears the flag and cancels the pending alarm.
				if ((Boolean) newValue) {
					noteDb.setStartAlarm(true, mNoteId);
					startAlarm();
				} else {
					noteDb.setStartAlarm(false, mNoteId);
					cancelAlarm();
				}
			}
			noteDb.close();
		}
		return true;
	}

	@Override
	public void colorChanged(int color) {
		if (mNoteId >= 0) {
			NotesDatabase noteDb = new NotesDatabase(this);
			noteDb.setNoteTextColor(color, mNoteId);
			noteDb.close();
			if (mWidgetId >= 0)
				updateNoteWidget();
		} else {
			// No note exists yet, so the colour is kept under the key that
			// EditActivity.saveToDatabase reads when it creates the note.
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("setting_desktop_text_color", color);
			editor.commit();
		}
	}

	public void updateNoteWidget() {
		Intent intent = new Intent();
		// Carries the note id so that the widget showing this note can refresh its text.
		intent.setAction("qualetro.notes.app_widget.UPDATE_WIDGET");
		intent.putExtra("noteId", mNoteId);
		sendBroadcast(intent);
	}
}
