/*
 * Handles two broadcasts: a note's alarm firing, which wakes the device, plays the ring and opens
 * the notification screen, and boot completion, which re-registers every flagged note's alarm from
 * its stored date fields. The alarms it schedules are broadcasts back to this same receiver
 * carrying the note id, so a scheduled alarm later enters the first branch of onReceive.
 */
package qualetro.notes.app_widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.util.Calendar;

import qualetro.notes.AlarmNotifyActivity;
import qualetro.notes.utilities.NotesDatabase;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 当闹铃响时
		int alarmId = intent.getIntExtra("noteId", -1);
		// A boot broadcast carries no noteId extra, so it gets the -1 default and skips this
		// branch.
		if (alarmId >= 0) {
			WakeLocker.acquire(context);
			Intent notifyIntent = new Intent(context, AlarmNotifyActivity.class);
			notifyIntent.putExtra("noteId", alarmId);
			// Needed because a receiver's context is not an activity, so the activity has to start
			// in a new task.
			notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AlarmNotifyActivity.playAlarmRing(context);
			context.startActivity(notifyIntent);
		}

		// 当开机启动时
		String action = intent.getAction();
		if (action != null && action.equals("android.intent.action.BOOT_COMPLETED")) {
			startAlarm(context);
		}
	}

	// 启动先前未执行的闹铃
	public void startAlarm(Context context) {
		NotesDatabase tempDatabase = new NotesDatabase(context);
		Cursor cursor = tempDatabase.getNoteCursor();

		// On an empty table the loop is skipped entirely.
		if (cursor.getCount() != 0) {
			// getNoteCursor() 将游标置于末行，需从首行开始遍历
			cursor.moveToFirst();
			do {
				// The _id column is the rowid alias from getNoteCursor, which equals the integer
				// primary key id, so it matches the id that the per-note lookups query.
				int noteId = cursor.getInt(cursor.getColumnIndex("_id"));
				if (tempDatabase.isStartAlarm(noteId)) {
					int alarm_year = tempDatabase.getNoteAlarmTime(
							NotesDatabase.NOTE_ALARM_YEAR, noteId);
					int alarm_month = tempDatabase.getNoteAlarmTime(
							NotesDatabase.NOTE_ALARM_MONTH, noteId);
					int alarm_day = tempDatabase.getNoteAlarmTime(
							NotesDatabase.NOTE_ALARM_DAY, noteId);
					int alarm_hour = tempDatabase.getNoteAlarmTime(
							NotesDatabase.NOTE_ALARM_HOUR, noteId);
					int alarm_minute = tempDatabase.getNoteAlarmTime(
							NotesDatabase.NOTE_ALARM_MINUTE, noteId);

					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.YEAR, alarm_year);
					// The stored month goes to Calendar.MONTH unchanged, so it has to be held in
					// Calendar's zero-based form, e.g. 0 for January.
					calendar.set(Calendar.MONTH, alarm_month);
					calendar.set(Calendar.DAY_OF_MONTH, alarm_day);
					calendar.set(Calendar.HOUR_OF_DAY, alarm_hour);
					calendar.set(Calendar.MINUTE, alarm_minute);
					calendar.set(Calendar.SECOND, 0);
					calendar.set(Calendar.MILLISECOND, 0);

					Intent notifyIntent = new Intent(context,
							AlarmReceiver.class);
					notifyIntent.putExtra("noteId", noteId);
					// The note id as request code gives each note its own pending intent, so
					// rescheduling a note replaces its earlier alarm, and FLAG_UPDATE_CURRENT
					// refreshes the extra.
					PendingIntent pendingTime = PendingIntent.getBroadcast(
							context, noteId, notifyIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					AlarmManager alarmManager = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);
					alarmManager.set(AlarmManager.RTC_WAKEUP,
							calendar.getTimeInMillis(), pendingTime);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		tempDatabase.close();
	}
}
