/*
 * Wraps the platform AudioManager and RingtoneManager in static helpers that take small integer
 * codes or 0–100 percentages and turn them into system audio settings. Each method fetches the
 * AudioManager itself, so no state is kept between calls and they can be called in any order. The
 * ringer helpers map a status code to a ringer mode and, for setNotificationMode, to vibration
 * settings. The volume helpers scale a percentage to the stream's maximum step. The last three
 * write device-wide default sounds for calls, notifications and alarms.
 */
package com.dalvevo.nfctaskediter.e.ct.fun;

import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;

import daldenex.android.lib.utils.LibLogUtils2;

public class AudioSettingHelper {
	private final static String TAG_ASSIST = "[" + AudioSettingHelper.class.getSimpleName() + "]";

	/**
	 * 根据情景设置静音模式：0 静音，1 振动，2 正常
	 * 
	 * @param ct
	 * @param status
	 */
	public static void setSilentMode(Context ct, int status) {
		AudioManager mAudioManager = (AudioManager) ct.getSystemService(Context.AUDIO_SERVICE);

		switch (status) {
			case 0:
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				break;
			case 1:
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				break;
			case 2:
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				break;
			// Any status outside 0–2 falls to default and leaves the ringer mode unchanged.
			default:
				break;
		}
	}

	/**
	 * 设置铃声模式以及来电、通知的振动
	 * 
	 * @param ct
	 * @param status
	 */
	public static void setNotificationMode(Context ct, int status) {

		AudioManager mAudioManager = (AudioManager) ct.getSystemService(Context.AUDIO_SERVICE);
		// Logs the current audio mode and ringer mode before anything changes, so the log shows
		// the state each call starts from.
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "getMode = " + mAudioManager.getMode());
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "getRingerMode = " + mAudioManager.getRingerMode());
		// Status 0 gives vibrate mode with ringer and notification vibration on; 1 gives vibrate
		// mode with only notification vibration; 2 gives normal mode with both on; 3 gives silent
		// mode with both off; any other value changes nothing.
		switch (status) {
			case 0:
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
				mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
				break;
			case 1:
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
				mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
				break;
			case 2:
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
				mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);

				// Only case 2 also switches the audio mode, to MODE_RINGTONE.
				mAudioManager.setMode(AudioManager.MODE_RINGTONE);

				break;
			case 3:
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
				mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
				break;
			default:
				break;
		}
	}

	/**
	 * 设置音乐音量，注意设置多媒体音量，百分比0-100
	 * 
	 * @param ct
	 * @param valuePer
	 */
	public static void setMusicAudioValue(Context ct, int valuePer) {
		AudioManager mAudioManager = (AudioManager) ct.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		LibLogUtils2.i("appdev/nfc", TAG_ASSIST + "maxVolume = " + maxVolume + "currentVolume=" + currentVolume);
		// Zero is set directly as volume 0, without scaling.
		if (valuePer == 0) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		} else {
			double per = (double) valuePer / 100;
			// The cast truncates: with valuePer 50 and a maxVolume of 15, per is 0.5 and value is
			// (int) 7.5 = 7. The percentage is not clamped here, so the caller keeps it within
			// 0–100.
			int value = (int) (per * maxVolume);
			LibLogUtils2.i("appdev/nfc", TAG_ASSIST + "setMusicAudioValue,per = " + per + "value=" + value);
			// Flags 0 sets the volume without showing the volume panel or playing a sound.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
		}
	}

	/**
	 * 设置铃声音量，百分比0-100
	 * 
	 * @param ct
	 * @param valuePer
	 */
	public static void setRingAudioValue(Context ct, int valuePer) {
		AudioManager mAudioManager = (AudioManager) ct.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING), currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_RING);

		LibLogUtils2.w("appdev/nfc", TAG_ASSIST + "maxVolume = " + maxVolume + ",currentVolume=" + currentVolume);
		if (valuePer == 0) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
		} else {
			double per = (double) valuePer / 100;
			// Same scaling as setMusicAudioValue, on the ring stream: valuePer 30 with a maxVolume
			// of 7 gives 0.3 * 7 = 2.1, truncated to 2.
			int value = (int) (per * maxVolume);
			LibLogUtils2.w("appdev/nfc", TAG_ASSIST + "setRingAudioValue,per = " + per + "value=" + value);
			mAudioManager.setStreamVolume(AudioManager.STREAM_RING, value, 0);
		}
	}

	/**
	 * 设置默认来电铃声
	 * 
	 * @param ct
	 * @param uri
	 */
	public static void setRingtoneType(Context ct, Uri uri) {
		// Writes the system default for this sound type, so the change applies across the whole
		// device, not only to this app.
		RingtoneManager.setActualDefaultRingtoneUri(ct, RingtoneManager.TYPE_RINGTONE, uri);
	}

	/**
	 * 设置短信通知音
	 * 
	 * @param ct
	 * @param uri
	 */
	public static void setNotificationType(Context ct, Uri uri) {
		RingtoneManager.setActualDefaultRingtoneUri(ct, RingtoneManager.TYPE_NOTIFICATION, uri);
	}

	/**
	 * 设置闹钟铃声
	 * 
	 * @param ct
	 * @param uri
	 */
	public static void setAlarmType(Context ct, Uri uri) {
		RingtoneManager.setActualDefaultRingtoneUri(ct, RingtoneManager.TYPE_ALARM, uri);
	}

}
