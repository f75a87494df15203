/*
 * Shows a single note's text, with buttons to edit it, open its settings, or delete it. The note
 * id comes from the "noteId" extra, and the text colour and size come from shared preferences.
 * Deleting cancels any alarm first, but a note that still has a widget is not deleted; a notice
 * dialog is shown instead.
 */
package qualetro.notes;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import qualetro.notes.app_widget.AlarmReceiver;
import qualetro.notes.utilities.NotesDatabase;

public class DisplayActivity extends Activity implements View.OnClickListener {

	private TextView txt_content = null;
	private ImageView img_edit;
	private ImageView img_setting;
	private ImageView img_delete;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView, and its layout set afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.display);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.main_title);
		txt_content = (TextView) findViewById(R.id.display_content);
		img_edit = (ImageView) findViewById(R.id.display_edit);
		img_setting = (ImageView) findViewById(R.id.display_setting);
		img_delete = (ImageView) findViewById(R.id.display_delete);
		img_edit.setOnClickListener(this);
		img_setting.setOnClickListener(this);
		img_delete.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading on every start means edits made in EditActivity show up on return.
		displayNote();
	}

	public void displayNote() {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Falls back to black text at size 22 when these preferences are unset.
		int color = settings.getInt("setting_text_color", Color.BLACK);
		int size = Integer.parseInt(settings.getString("setting_text_size",
				"22"));
		txt_content.setTextColor(color);
		txt_content.setTextSize(size);
		// Defaults to 0 here, unlike the -1 used by the other screens.
		int noteId = getIntent().getIntExtra("noteId", 0);
		NotesDatabase noteDb = new NotesDatabase(this);
		txt_content.setText(noteDb.getNoteContent(noteId));
		noteDb.close();
	}

	@Override
	public void onClick(View v) {
		int noteId = getIntent().getIntExtra("noteId", 0);
		if (v == img_edit) {
			startEditActivity(noteId);
		} else if (v == img_setting) {
			startDesktopSettingsActivity(noteId);
		} else if (v == img_delete) {
			deleteNote(noteId);
		}
	}

	public void startEditActivity(int id) {
		Intent intent = new Intent(this, EditActivity.class);
		intent.putExtra("noteId", id);
		startActivity(intent);
	}

	public void startDesktopSettingsActivity(int id) {
		Intent intent = new Intent(this, DesktopSettingsActivity.class);
		intent.putExtra("noteId", id);
		startActivity(intent);
	}

	public void deleteNote(int id) {
		NotesDatabase noteDb = new NotesDatabase(this);
		// Deletion goes ahead only when the note has no widget (-1); otherwise the note is kept
		// and a dialog explains why.
		if (noteDb.getNoteWidgetId(id) == -1) {
			if (noteDb.isStartAlarm(id)) {
				// Rebuilds the same request code and target class that DesktopSettingsActivity
				// uses, so the matching pending alarm is cancelled.
				Intent intent = new Intent(this, AlarmReceiver.class);
				PendingIntent pi = PendingIntent.getBroadcast(this, id, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
				am.cancel(pi);
			}
			noteDb.deleteNote(id);
			Toast.makeText(this, "删除成功!", Toast.LENGTH_SHORT).show();
			// The note is gone, so this screen closes instead of trying to show it again.
			finish();
		} else {
			Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.delete_note);
			dialog.setTitle("提示");
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
		noteDb.close();
	}
}
