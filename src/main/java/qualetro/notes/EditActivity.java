/*
 * Edits an existing note or writes a new one, with the id taken from the "noteId" extra, where -1
 * means a new note. onCreate copies the note's colour and size, or black and 14, into the shared
 * preference keys that DesktopSettingsActivity edits, and saveToDatabase reads them back when it
 * creates a note. When launched with ACTION_DESKTOP_NOTE, the caller receives the new note's id as
 * the activity result.
 */
package qualetro.notes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import qualetro.notes.utilities.NotesDatabase;

public class EditActivity extends Activity implements View.OnClickListener {

	public static final String ACTION_DESKTOP_NOTE = "qualetro.notes.activity.DESKTOP_NOTE";
	private ImageView img_save;
	private ImageView img_back;
	private ImageView img_setting;
	private EditText edt_text;

	private int noteId = -1;
	private int widgetId = -1;
	private int textColor = Color.BLACK;
	private int textSize = 14;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.edit);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.main_title);

		img_save = (ImageView) findViewById(R.id.edit_save);
		img_back = (ImageView) findViewById(R.id.edit_back);
		img_setting = (ImageView) findViewById(R.id.edit_setting);
		edt_text = (EditText) findViewById(R.id.edit_entry);

		img_save.setOnClickListener(this);
		img_back.setOnClickListener(this);
		img_setting.setOnClickListener(this);

		NotesDatabase noteDb = new NotesDatabase(this);
		noteId = getIntent().getIntExtra("noteId", -1);

		// Only a positive id is looked up for a widget; otherwise widgetId stays -1.
		if (noteId > 0) {
			widgetId = noteDb.getNoteWidgetId(noteId);
		}
		String action = this.getIntent().getAction();

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();

		if (noteId >= 0) {
			String noteContent = noteDb.getNoteContent(noteId);
			edt_text.setText(noteContent);
			textSize = noteDb.getNoteTextSize(noteId);
			textColor = noteDb.getNoteTextColor(noteId);
		}

		// Seeds the shared settings with this note's values, so the settings screen and a later
		// save start from them rather than from another note's leftovers.
		editor.putInt("setting_desktop_text_color", textColor);
		editor.putString("setting_desktop_text_size", textSize + "");
		editor.commit();

		noteDb.close();

		if (action != null) {
			if (action.equals(ACTION_DESKTOP_NOTE)) {
				// Set first, so that leaving without a save reports a cancel; a save of a new note
				// replaces it with RESULT_OK.
				setResult(RESULT_CANCELED);
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v == img_save) {
			String content = edt_text.getText().toString();
			// Text made only of whitespace counts as empty and is not saved.
			if (content.trim().equals("")) {
				Toast.makeText(this, "尚未输入任何内容!", Toast.LENGTH_SHORT).show();
			} else {
				saveToDatabase(content);
				Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
				// The widget is told to refresh only when the note was opened with one attached.
				if (widgetId > 0) {
					updateNoteWidget();
				}
				finish();
			}
		} else if (v == img_setting) {
			Intent intent = new Intent(this, DesktopSettingsActivity.class);
			intent.putExtra("noteId", noteId);
			startActivity(intent);
		} else if (v == img_back) {
			finish();
		}
	}

	public void saveToDatabase(String content) {
		NotesDatabase noteDb = new NotesDatabase(this);
		String action = this.getIntent().getAction();
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Picks up any colour or size changed on the settings screen, with black and 14 as
		// fallbacks.
		textColor = settings.getInt("setting_desktop_text_color", Color.BLACK);
		textSize = Integer.parseInt(settings.getString(
				"setting_desktop_text_size", "14"));

		if (noteId < 0) {
			noteDb.createNote(content, textColor, textSize, widgetId);
			// The new row's id is taken from the last row of the note cursor.
			Cursor cursor = noteDb.getNoteCursor();
			cursor.moveToLast();
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			cursor.close();
			if (action != null) {
				if (action.equals(ACTION_DESKTOP_NOTE)) {
					Intent resultValue = new Intent();
					resultValue.putExtra("noteId", id);
					setResult(RESULT_OK, resultValue);
				}
			}
		} else {
			// An existing note only has its text replaced here; its size and colour are written by
			// the settings screen itself.
			noteDb.setNoteContent(content, noteId);
		}
		noteDb.close();
	}

	public void updateNoteWidget() {
		Intent intent = new Intent();
		intent.setAction("qualetro.notes.app_widget.UPDATE_WIDGET");
		intent.putExtra("noteId", noteId);
		sendBroadcast(intent);
	}
}
