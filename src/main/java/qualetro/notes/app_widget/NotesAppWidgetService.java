/*
 * Refreshes home-screen widgets from their linked notes. The incoming intent lists widget ids as a
 * count plus numbered extras. Each id is mapped to its note, whose text, color and size are pushed
 * into a RemoteViews that opens the editor when tapped.
 */
package qualetro.notes.app_widget;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViews;

import qualetro.notes.EditActivity;
import qualetro.notes.R;
import qualetro.notes.utilities.NotesDatabase;

public class NotesAppWidgetService extends IntentService {
	private static final String TAG = "NotesAppWidgetService";

	public NotesAppWidgetService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// For length 2 the extras read are widgetId0 and widgetId1; a missing length means nothing
		// is updated.
		int length = intent.getIntExtra("length", 0);
		for (int i = 0; i < length; i++) {
			int widgetId = intent.getIntExtra("widgetId" + i, -1);
			// -1 is skipped because the note table uses -1 as the default widget id, so looking it
			// up would match an unlinked note.
			if (widgetId > -1)
				updateWidget(widgetId);
		}
	}

	public void updateWidget(int widgetId) {
		NotesDatabase tempDatabase = new NotesDatabase(this);
		int noteId = tempDatabase.getNoteId(widgetId);

		// A widget with no linked note keeps its current content.
		if (noteId >= 0) {
			String noteContent = tempDatabase.getNoteContent(noteId);
			int noteTextColor = tempDatabase.getNoteTextColor(noteId);
			int noteTextSize = tempDatabase.getNoteTextSize(noteId);
			tempDatabase.close();

			RemoteViews remoteViews = new RemoteViews(getPackageName(),
					R.layout.appwidget_normal);

			remoteViews.setTextViewText(R.id.appwidget_text, noteContent);
			remoteViews.setTextColor(R.id.appwidget_text, noteTextColor);
			remoteViews.setFloat(R.id.appwidget_text, "setTextSize",
					noteTextSize);
			// Sizes 14, 22 and 30 get 6, 3 and 2 lines; any other size keeps the layout's own line
			// limit.
			if (noteTextSize == 14)
				remoteViews.setInt(R.id.appwidget_text, "setMaxLines", 6);
			else if (noteTextSize == 22)
				remoteViews.setInt(R.id.appwidget_text, "setMaxLines", 3);
			else if (noteTextSize == 30)
				remoteViews.setInt(R.id.appwidget_text, "setMaxLines", 2);

			Intent intentClick = new Intent(this, EditActivity.class);
			intentClick.putExtra("noteId", noteId);
			intentClick.setAction("qualetro.notes.app_widget.UPDATE_WIDGET");
			// The widget id as request code keeps each widget's tap intent separate, so
			// FLAG_UPDATE_CURRENT rewrites only this widget's noteId extra.
			PendingIntent pending = PendingIntent.getActivity(this, widgetId,
					intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.appwidget_text, pending);

			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(this);
			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}

		// IntentService stops itself once every queued intent is handled.
		tempDatabase.close();
	}
}
