package qualetro.notes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import qualetro.notes.app_widget.WakeLocker;
import qualetro.notes.utilities.NotesDatabase;

public class AlarmNotifyActivity extends Activity {

	/**
	 * Static so that playAlarmRing and stopAlarmRing, both static, share one player.
	 */
	static MediaPlayer mMediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alarm_notify);

		Intent intent = getIntent();
		int id = intent.getIntExtra("noteId", -1);
		if (id >= 0) {

			NotesDatabase noteDb = new NotesDatabase(this);
			TextView text = (TextView) findViewById(R.id.alarm_notify_text);
			text.setText(noteDb.getNoteContent(id));
			// 置空闹铃
			noteDb.setStartAlarm(false, id);
			noteDb.close();
			
			Button btn_ok = (Button)findViewById(R.id.alarm_notify_ok);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The wake lock is released and the ring stopped only when OK is pressed.
					WakeLocker.release();
					stopAlarmRing();
					finish();
				}
			});
		}
	}
	
	public static void playAlarmRing(Context context) {
		// play a alarm ring
		Uri notification = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(context, notification);
			// The alarm stream is used so the ring follows the alarm volume, not the notification
			// volume; it must be set before prepare.
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			// The sound loops until stopAlarmRing is called.
			mMediaPlayer.setLooping(true);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void stopAlarmRing() {
		// Throws if playAlarmRing has never set the player in this process.
		mMediaPlayer.stop();
	}

}
