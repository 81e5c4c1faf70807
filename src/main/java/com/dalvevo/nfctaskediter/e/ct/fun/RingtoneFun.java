/*
 * Launches pickers through startActivityForResult so the user can choose an alarm, call or SMS
 * sound from the system ringtone picker, or any audio file through a content chooser. Every method
 * tags its launch with one of the request-code constants, and the calling Activity's
 * onActivityResult uses that code to tell which kind of sound came back. The three ringtone
 * pickers share one setup: the sound type, a Default entry, a Silent entry and a preselected URI.
 */
package com.dalvevo.nfctaskediter.e.ct.fun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import daldenex.android.lib.utils.LibLogUtils2;

public class RingtoneFun {
	private final static String TAG_ASSIST = "[" + RingtoneFun.class.getSimpleName() + "]";

	/**
	 * Request codes handed to startActivityForResult; the caller compares them in
	 * onActivityResult.
	 */
	public static final int SMS_RINGTONE_PICKED = 1;
	public static final int PHONE_RINGTONE_PICKED = 2;
	public static final int ALARM_RINGTONE_PICKED = 3;
	public static final int SDCARD_RINGTONE_PICKED = 4;

	// 从存储中选择音频文件作为铃声
	public static void doPickSdcardRingtone(final Activity at, Context ct) {
		String ringtoneStr = null;
		// ringtoneStr is null here, so the existing-URI extra carries null.
		Uri seletcedUri = (ringtoneStr != null ? Uri.parse(ringtoneStr) : null);

		final Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		innerIntent.setType("audio/*");
		innerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, seletcedUri);
		final Intent wrapperIntent = Intent.createChooser(innerIntent, null/* title */);
		at.startActivityForResult(wrapperIntent, SDCARD_RINGTONE_PICKED);
	}

	public static void doPickAlarmRingtone(final Activity at, Context ct) {
		// Sets up the system picker to list alarm sounds and to offer a Default entry, pointing at
		// the default alarm URI, and a Silent entry.
		final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);// alarm
																							// 这一项需要正确
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_ALARM));

		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);

		String alarmStr = null;
		// With alarmStr null, the preselected entry falls back to the default alarm URI.
		Uri alarmUri = (alarmStr != null ? Uri.parse(alarmStr) : RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_ALARM));
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, alarmUri);

		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "alarmUri=" + alarmUri);
		at.startActivityForResult(intent, ALARM_RINGTONE_PICKED);
	}

	public static void doPickPhoneRingtone(final Activity at, Context ct) {
		final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);// RINGTONE
																							// 这一项需要正确
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_RINGTONE));

		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);

		String ringtoneStr = null;
		// ringtoneStr is null, so the else branch always runs and the default ringtone URI is
		// preselected.
		if (ringtoneStr != null) {
			Uri seletcedUri = Uri.parse(ringtoneStr);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, seletcedUri);

		} else {
			Uri seletcedUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, seletcedUri);
		}

		at.startActivityForResult(intent, PHONE_RINGTONE_PICKED);
	}

	public static void doPickSmsRingtone(final Activity at, Context ct) {
		final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);// notification
																								// 这一项需要正确

		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));// 铃声选择框中的默认铃声
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
		// Unlike the other pickers, this one sets its own dialog title.
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");

		String notificationStr = null;
		Uri notificationUri = (notificationStr != null ? Uri.parse(notificationStr)
				: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, notificationUri);

		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "notificationUri=" + notificationUri);

		// The result arrives under SMS_RINGTONE_PICKED even though the picker lists general
		// notification sounds.
		at.startActivityForResult(intent, SMS_RINGTONE_PICKED);
	}
}
