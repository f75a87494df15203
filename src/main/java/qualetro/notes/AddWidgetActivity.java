/*
 * Configuration screen for a home-screen note widget. listNotes shows the stored notes. Tapping
 * one, or returning from EditActivity with a new note's id, leads to configureDesktopNote. That
 * method links the note to the widget id from the launching intent, fills the widget with the
 * note's text, colour and size, sets a tap action back to EditActivity and returns RESULT_OK with
 * that id. The note cursor passes to the list adapter and is closed in onDestroy.
 */
package qualetro.notes;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import qualetro.notes.utilities.NotesDatabase;

public class AddWidgetActivity extends Activity {

	private TextView txt_add = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_widget);
		listNotes();
		txt_add = (TextView) findViewById(R.id.add_widget_add);
		txt_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AddWidgetActivity.this,
						EditActivity.class);
				i.setAction("qualetro.notes.activity.DESKTOP_NOTE");
				// The edited note comes back in onActivityResult, which does not check request
				// code 0.
				startActivityForResult(i, 0);
			}
		});
	}

	public void listNotes() {
		NotesDatabase notesDb = new NotesDatabase(this);
		Cursor cursor = notesDb.getNoteCursor();
		// With no cursor or no rows the list gets no adapter, which onDestroy relies on.
		if (cursor != null && cursor.getCount() > 0) {
			ListView lv = (ListView) findViewById(R.id.add_widget_lv);
			ListAdapter listAdapter = new SimpleCursorAdapter(this,
					R.layout.add_widget_list_item, cursor,
					new String[] { "note_content" },
					new int[] { R.id.list_text });
			lv.setAdapter(listAdapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position,
						long id) {
					// A note already on the desktop keeps the list open for another pick.
					if (configureDesktopNote((int) id))
						finish();
				}
			});
		} else if (cursor != null) {
			// An empty cursor has no adapter to own it, so it is closed here.
			cursor.close();
		}
		// The cursor is still held by the adapter after the database is closed here, and is
		// closed with the screen.
		notesDb.close();
	}

	@Override
	protected void onDestroy() {
		ListAdapter adapter = ((ListView) findViewById(R.id.add_widget_lv)).getAdapter();
		// The adapter is null when listNotes found no notes.
		if (adapter != null)
			((SimpleCursorAdapter) adapter).getCursor().close();
		super.onDestroy();
	}

	/**
	 * Returns false, leaving the setup open, when the note is already on the desktop.
	 */
	public boolean configureDesktopNote(int id) {
		// Cancel is set first, so the host sees it unless the new link succeeds below.
		setResult(RESULT_CANCELED);
		NotesDatabase noteDb = new NotesDatabase(this);
		int widget_id = noteDb.getNoteWidgetId(id);
		// A non-negative widget id means the note is already linked to a widget, and nothing is
		// changed.
		if (widget_id >= 0) {
			Toast.makeText(AddWidgetActivity.this,
					"当前便笺已在桌面显示,请重新选择!", Toast.LENGTH_LONG).show();
			noteDb.close();
		} else {
			// Get the App Widget ID from the Intent that launched the Activity
			int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
						AppWidgetManager.INVALID_APPWIDGET_ID);
			}

			/* 更新自己 */
			int textColor = noteDb.getNoteTextColor(id);
			int textSize = noteDb.getNoteTextSize(id);
			String textStr = noteDb.getNoteContent(id);
			noteDb.setNoteWidgetId(appWidgetId, id);
			noteDb.close();

			// It is the responsibility of the configuration activity to update
			// the app
			// widget
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(this);
			RemoteViews views = new RemoteViews(getPackageName(),
					R.layout.appwidget_normal);
			views.setTextViewText(R.id.appwidget_text, textStr);
			views.setTextColor(R.id.appwidget_text, textColor);
			views.setFloat(R.id.appwidget_text, "setTextSize", textSize);
			// Each known size gets its own line limit; for example, 22 gives 3 lines. Any other
			// size keeps the layout's default.
			if (textSize == 14)
				views.setInt(R.id.appwidget_text, "setMaxLines", 6);
			else if (textSize == 22)
				views.setInt(R.id.appwidget_text, "setMaxLines", 3);
			else if (textSize == 30)
				views.setInt(R.id.appwidget_text, "setMaxLines", 2);

			Intent detailIntent = new Intent(AddWidgetActivity.this,
					EditActivity.class);
			detailIntent.putExtra("noteId", id);
			detailIntent.setAction("qualetro.notes.app_widget.UPDATE_WIDGET");
			// Using the widget id as request code keeps one PendingIntent per widget. With equal
			// request codes FLAG_UPDATE_CURRENT would replace another widget's noteId extra, since
			// extras do not tell PendingIntents apart.
			PendingIntent detailPendingIntent = PendingIntent.getActivity(this,
					appWidgetId, detailIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.appwidget_text,
					detailPendingIntent);
			appWidgetManager.updateAppWidget(appWidgetId, views);

			// Make sure we pass back the original appWidgetId
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					appWidgetId);
			setResult(RESULT_OK, resultValue);
		}
		return widget_id < 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit leaves the activity's default result, which is cancel.
		if (resultCode != RESULT_CANCELED) {
			int id = data.getIntExtra("noteId", -1);
			if (id >= 0) {
				// The returned flag is not used, as the screen closes next either way.
				configureDesktopNote(id);
			}
		}

		finish();

	}

}
