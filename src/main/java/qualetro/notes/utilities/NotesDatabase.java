/*
 * Stores notes in one SQLite table and exposes per-column reads and writes keyed by the note's id.
 * Construction opens a writable database through the inner helper, which creates the table when
 * the database file is first made; the instance holds that connection until close() is called.
 * Setters do nothing and getters return a fixed fallback when the connection is null or no row has
 * the id. The widget id column links a note to a home-screen widget, and the alarm columns plus
 * the start flag hold one alarm per note.
 */
package qualetro.notes.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;

public class NotesDatabase {
	// notes表名,列名(note_content,note_text_color,note_text_size),顺序编号从1开始
	private static final String TABLE_NAME = "notes";
	private static final String NOTE_TEXT_COLOR = "note_text_color";
	private static final String NOTE_TEXT_SIZE = "note_text_size";
	/**
	 * Defaults to -1 in the schema, meaning the note is linked to no widget.
	 */
	private static final String NOTE_WIDGET_ID = "note_widget_id";
	private static final String NOTE_IS_START_ALARM = "note_is_start_alarm";
	public static final String NOTE_CONTENT = "note_content";
	public static final String NOTE_ALARM_YEAR = "note_alarm_year";
	public static final String NOTE_ALARM_MONTH = "note_alarm_month";
	public static final String NOTE_ALARM_DAY = "note_alarm_day";
	public static final String NOTE_ALARM_HOUR = "note_alarm_hour";
	public static final String NOTE_ALARM_MINUTE = "note_alarm_minute";

	private Context mContext = null;
	private SQLiteDatabase sqlDatabase = null;
	private MySQLiteOpenHelper sqlOpenHelper = null;

	// 构造方法
	public NotesDatabase(Context context) {
		// Must be set before the helper is built, because the inner helper's constructor reads
		// mContext.
		mContext = context;
		sqlOpenHelper = new MySQLiteOpenHelper();
		// On first use this creates the database file and runs onCreate; the connection then stays
		// open for the life of this instance.
		sqlDatabase = sqlOpenHelper.getWritableDatabase();
	}

	// *表添加方法
	public void createNote(String noteContent, int noteTextColor,
			int noteTextSize, int noteWidgetId) {
		if (sqlDatabase != null) {
			ContentValues values = new ContentValues();
			values.put(NOTE_CONTENT, noteContent);
			values.put(NOTE_TEXT_COLOR, noteTextColor);
			values.put(NOTE_TEXT_SIZE, noteTextSize);
			values.put(NOTE_WIDGET_ID, noteWidgetId);
			// Columns not given here, such as the alarm fields, take their schema defaults; insert
			// returns -1 rather than throwing if a constraint fails, e.g. null content against the
			// not null column.
			sqlDatabase.insert(TABLE_NAME, null, values);
		}
	}

	public void createNote(String noteContent) {
		if (sqlDatabase != null) {
			ContentValues values = new ContentValues();
			values.put(NOTE_CONTENT, noteContent);
			// Color, size and widget id take their schema defaults, so the new note has size 14
			// and widget id -1.
			sqlDatabase.insert(TABLE_NAME, null, values);
		}
	}

	// *表修改方法
	public void setNoteContent(String noteContent, int noteId) {
		if (sqlDatabase != null) {
			ContentValues values = new ContentValues();
			values.put(NOTE_CONTENT, noteContent);
			// noteId + "" turns the id into the string bind argument; an id with no row updates
			// nothing.
			sqlDatabase.update(TABLE_NAME, values, "id=?",
					new String[] { noteId + "" });
		}
	}

	public void setNoteTextColor(int noteTextColor, int noteId) {
		if (sqlDatabase != null) {
			ContentValues values = new ContentValues();
			values.put(NOTE_TEXT_COLOR, noteTextColor);
			sqlDatabase.update(TABLE_NAME, values, "id=?",
					new String[] { noteId + "" });
		}
	}

	public void setNoteTextSize(int noteTextSize, int noteId) {
		if (sqlDatabase != null) {
			ContentValues values = new ContentValues();
			values.put(NOTE_TEXT_SIZE, noteTextSize);
			sqlDatabase.update(TABLE_NAME, values, "id=?",
					new String[] { noteId + "" });
		}
	}

	public void setNoteWidgetId(int noteWidgetId, int noteId) {
		if (sqlDatabase != null) {
			ContentValues values = new ContentValues();
			values.put(NOTE_WIDGET_ID, noteWidgetId);
			sqlDatabase.update(TABLE_NAME, values, "id=?",
					new String[] { noteId + "" });
		}
	}

	public void setStartAlarm(boolean isStartAlarm, int noteId) {
		if (sqlDatabase != null) {
			ContentValues values = new ContentValues();
			// Stored as 1 or 0 since SQLite has no boolean type.
			if (isStartAlarm)
				values.put(NOTE_IS_START_ALARM, 1);
			else
				values.put(NOTE_IS_START_ALARM, 0);
			sqlDatabase.update(TABLE_NAME, values, "id=?",
					new String[] { noteId + "" });
		}
	}

	public void setNoteAlarmTime(int alarmTime, String alarmType, int noteId) {
		if (sqlDatabase != null) {
			ContentValues values = new ContentValues();
			// alarmType is used as the column name, so it must be one of the NOTE_ALARM_*
			// constants, e.g. NOTE_ALARM_HOUR with 7.
			values.put(alarmType, alarmTime);
			sqlDatabase.update(TABLE_NAME, values, "id=?",
					new String[] { noteId + "" });
		}
	}

	// *表删除方法
	public void deleteNote(int noteId) {
		if (sqlDatabase != null)
			sqlDatabase.delete(TABLE_NAME, "id=?", new String[] { noteId + "" });
	}

	// *表获取值方法
	public String getNoteContent(int noteId) {
		if (sqlDatabase != null) {
			Cursor cursor = sqlDatabase.query(TABLE_NAME, null, "id=?",
					new String[] { noteId + "" }, null, null, null);

			// Selecting on the primary key yields at most one row, so the first row is the whole
			// answer.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				String result = cursor.getString(cursor
						.getColumnIndex(NOTE_CONTENT));
				cursor.close();
				return result;
			}

			cursor.close();
		}
		return null;
	}

	public int getNoteTextColor(int noteId) {
		if (sqlDatabase != null) {
			Cursor cursor = sqlDatabase.query(TABLE_NAME, null, "id=?",
					new String[] { noteId + "" }, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int result = cursor.getInt(cursor
						.getColumnIndex(NOTE_TEXT_COLOR));
				cursor.close();
				return result;
			}

			cursor.close();
		}
		// Fallback when the connection is null or no note has this id.
		return Color.BLACK;
	}

	public int getNoteTextSize(int noteId) {
		if (sqlDatabase != null) {
			Cursor cursor = sqlDatabase.query(TABLE_NAME, null, "id=?",
					new String[] { noteId + "" }, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int result = cursor.getInt(cursor
						.getColumnIndex(NOTE_TEXT_SIZE));
				cursor.close();
				return result;
			}

			cursor.close();
		}
		// Same value as the column's default size.
		return 14;
	}

	public int getNoteAlarmTime(String alarmType, int noteId) {
		if (sqlDatabase != null) {
			Cursor cursor = sqlDatabase.query(TABLE_NAME, null, "id=?",
					new String[] { noteId + "" }, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int result = cursor.getInt(cursor.getColumnIndex(alarmType));
				cursor.close();
				return result;
			}

			cursor.close();
		}
		// -1 is returned both for a missing note and for a null connection.
		return -1;
	}

	public boolean isStartAlarm(int noteId) {
		if (sqlDatabase != null) {
			Cursor cursor = sqlDatabase.query(TABLE_NAME, null, "id=?",
					new String[] { noteId + "" }, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int result = cursor.getInt(cursor
						.getColumnIndex(NOTE_IS_START_ALARM));
				cursor.close();

				// Only 1 counts as set; 0 or any other stored value reads as false.
				if (result == 1)
					return true;
				else
					return false;
			}

			cursor.close();
		}
		return false;
	}

	public int getNoteWidgetId(int noteId) {
		if (sqlDatabase != null) {
			Cursor cursor = sqlDatabase.query(TABLE_NAME, null, "id=?",
					new String[] { noteId + "" }, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int result = cursor.getInt(cursor
						.getColumnIndex(NOTE_WIDGET_ID));
				cursor.close();
				return result;
			}

			cursor.close();
		}
		return -1;
	}

	public int getNoteId(int widgetId) {
		if (sqlDatabase != null) {
			// Several notes may carry the same widget id; only the first row returned is used.
			Cursor cursor = sqlDatabase.query(TABLE_NAME, null, NOTE_WIDGET_ID + "=?",
					new String[] { widgetId + "" }, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int result = cursor.getInt(cursor.getColumnIndex("id"));
				cursor.close();
				return result;
			}

			cursor.close();
		}
		return -1;
	}

	public Cursor getNoteCursor() {
		Cursor cursor = null;
		if (sqlDatabase != null)
			cursor = sqlDatabase.query(TABLE_NAME, new String[] { "rowid _id",
					NOTE_CONTENT }, null, null, null, null, null);

		if (cursor != null)
			cursor.moveToLast();
		return cursor;
	}

	// 减少内存泄露
	public void close() {
		// Closing the helper also closes the database it opened.
		if (sqlOpenHelper != null)
			sqlOpenHelper.close();
		if (sqlDatabase != null)
			sqlDatabase.close();
	}

	// inner class 创建数据库
	private class MySQLiteOpenHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "notes_database";
		private static final int DATABASE_VERSION = 1;
		/**
		 * With autoincrement, ids start at 1 and ids of deleted notes are not reused, so a stale
		 * id just finds no row.
		 */
		private static final String DATABASE_CREATE = "create table " + TABLE_NAME
				+ " (id integer primary key autoincrement,"
				+ NOTE_CONTENT + " text not null," 
				+ NOTE_TEXT_COLOR + " integer default -16777216,"
				+ NOTE_TEXT_SIZE + " integer default 14,"
				+ NOTE_ALARM_YEAR + " integer,"
				+ NOTE_ALARM_MONTH + " integer,"
				+ NOTE_ALARM_DAY + " integer,"
				+ NOTE_ALARM_HOUR + " integer,"
				+ NOTE_ALARM_MINUTE + " integer,"
				+ NOTE_IS_START_ALARM + " integer,"
				+ NOTE_WIDGET_ID + " integer default -1"
				+ ");";

		public MySQLiteOpenHelper() {
			super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet.
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
}
