/*
 * Keeps note widgets in step with their notes. onUpdate packs the widget ids into one intent and
 * starts NotesAppWidgetService to draw them. onReceive turns an ACTION_UPDATE_WIDGET broadcast
 * carrying a note id into an onUpdate for that note's widget, looked up in NotesDatabase.
 * onDeleted sets the widget id of each removed widget's note to -1.
 */
package qualetro.notes.app_widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import qualetro.notes.utilities.NotesDatabase;

/**
 * Base of the four widget sizes: has NotesAppWidgetService draw the widgets, and frees a note
 * when its widget is removed.
 */
public class NotesAppWidgetProvider extends AppWidgetProvider {
	public static final String ACTION_UPDATE_WIDGET = "qualetro.notes.app_widget.UPDATE_WIDGET";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Intent intent = new Intent(context, NotesAppWidgetService.class);
		// The ids travel as a count plus numbered extras: ids {4, 9} give length 2, widgetId0 4
		// and widgetId1 9.
		intent.putExtra("length", appWidgetIds.length);
		for (int i = 0; i < appWidgetIds.length; i++) {
			intent.putExtra("widgetId" + i, appWidgetIds[i]);
		}
		context.startService(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if (ACTION_UPDATE_WIDGET.equals(intent.getAction())) {
			NotesDatabase noteDb = new NotesDatabase(context);
			int widgetId = noteDb.getNoteWidgetId(intent.getIntExtra("noteId", -1));
			noteDb.close();
			// A missing noteId extra reads as -1, and a negative widget id means no widget was
			// found, so nothing is redrawn.
			if (widgetId >= 0) {
				onUpdate(context, AppWidgetManager.getInstance(context), new int[] { widgetId });
			}
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		NotesDatabase noteDb = new NotesDatabase(context);
		for (int widgetId : appWidgetIds) {
			int noteId = noteDb.getNoteId(widgetId);
			if (noteId >= 0)
				noteDb.setNoteWidgetId(-1, noteId);
		}
		noteDb.close();
	}
}
