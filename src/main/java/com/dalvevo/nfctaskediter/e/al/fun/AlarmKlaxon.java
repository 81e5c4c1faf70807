/*
 * A started service that turns one parcelled Alarm into looping sound and vibration. Each start
 * stops what is playing and begins the new alarm, and the wake lock taken at creation keeps the
 * CPU running until the service is destroyed.
 */
package com.dalvevo.nfctaskediter.e.al.fun;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;

import com.obnonix.timer.R;

/**
 * Plays the ringing alarm (alarm.alert, else R.raw.suc) in a loop and vibrates when asked, until
 * stopped with stopService(new Intent(Alarms.ALARM_ALERT_ACTION)).
 */
public class AlarmKlaxon extends Service {
	private static final long[] VIBRATE_PATTERN = new long[] { 500, 500 };

	private MediaPlayer mMediaPlayer;
	private Vibrator mVibrator;
	private PowerManager.WakeLock mWakeLock;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Held from onCreate to onDestroy, so the service must be stopped for the CPU to sleep
		// again.
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlarmKlaxon");
		mWakeLock.acquire();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or one without an alarm, stops the service without playing anything.
		Alarm alarm = intent == null ? null : (Alarm) intent.getParcelableExtra(Alarms.ALARM_INTENT_EXTRA);
		if (alarm == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// Stopping first lets a later alarm replace the current player and vibration rather than
		// play over them.
		stop();
		play(alarm);
		return START_STICKY;
	}

	private void play(Alarm alarm) {
		mMediaPlayer = new MediaPlayer();
		try {
			if (alarm.alert == null) {
				throw new IllegalArgumentException("no alert");
			}
			mMediaPlayer.setDataSource(this, alarm.alert);
			startAlarm(mMediaPlayer);
		} catch (Exception e) {
			try {
				mMediaPlayer.reset();
				AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.suc);
				mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
						afd.getLength());
				afd.close();
				startAlarm(mMediaPlayer);
			} catch (Exception e2) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
		if (alarm.vibrate && mVibrator != null) {
			// Repeat index 0 loops the whole pattern: 500 ms off, 500 ms on, until cancel.
			mVibrator.vibrate(VIBRATE_PATTERN, 0);
		}
	}

	private static void startAlarm(MediaPlayer player) throws Exception {
		// The stream type has to be set before prepare to take effect.
		player.setAudioStreamType(AudioManager.STREAM_ALARM);
		player.setLooping(true);
		player.prepare();
		player.start();
	}

	private void stop() {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (mVibrator != null) {
			mVibrator.cancel();
		}
	}

	@Override
	public void onDestroy() {
		stop();
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		super.onDestroy();
	}
}
