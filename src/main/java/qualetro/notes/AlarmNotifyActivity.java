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
					// OK releases the wake lock and stops the ring; back does so in onDestroy.
					WakeLocker.release();
					stopAlarmRing();
					finish();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Leaving with back ends the alarm as OK does; a screen only being recreated keeps ringing.
		if (isFinishing()) {
			WakeLocker.release();
			stopAlarmRing();
		}
		super.onDestroy();
	}
	
	public static void playAlarmRing(Context context) {
		// An earlier note's ring still playing is stopped first, so its player is not lost.
		stopAlarmRing();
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
			// A player that could not be prepared cannot be stopped; nothing rings.
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	public static void stopAlarmRing() {
		// Does nothing when no ring is playing.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

}
