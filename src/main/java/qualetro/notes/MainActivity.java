/*
 * Shows the note list and opens the add and display screens. Each onStart opens a fresh cursor and
 * installs a new adapter, so notes added on another screen show up on return; onStop closes that
 * cursor, and the two calls must stay paired.
 */
package qualetro.notes;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import qualetro.notes.utilities.NotesDatabase;

/**
 * The launcher screen: lists the notes; a tap shows one, "add" writes a new one.
 */
public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_widget);
		findViewById(R.id.add_widget_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding a note happens in EditActivity; the list refreshes in onStart when this
				// screen comes back.
				startActivity(new Intent(MainActivity.this, EditActivity.class));
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		NotesDatabase notesDb = new NotesDatabase(this);
		Cursor cursor = notesDb.getNoteCursor();
		ListView lv = (ListView) findViewById(R.id.add_widget_lv);
		// The adapter binds only the content column into list_text, and a cursor adapter also
		// needs an _id column, which becomes the id passed to the click handler.
		lv.setAdapter(new SimpleCursorAdapter(this, R.layout.add_widget_list_item, cursor,
				new String[] { NotesDatabase.NOTE_CONTENT }, new int[] { R.id.list_text }));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(MainActivity.this, DisplayActivity.class);
				// The row id is narrowed to int, so DisplayActivity receives it as an int extra.
				intent.putExtra("noteId", (int) id);
				startActivity(intent);
			}
		});
		notesDb.close();
	}

	@Override
	protected void onStop() {
		// onStart lists the notes afresh with a new cursor; this one is done.
		ListView lv = (ListView) findViewById(R.id.add_widget_lv);
		((SimpleCursorAdapter) lv.getAdapter()).getCursor().close();
		// The cursor is closed before the superclass stop runs.
		super.onStop();
	}
}
