/*
 * Takes the broadcast AlarmManager sends for the next alarm and rebuilds the Alarm from its
 * extras. It starts the ringing service and the full-screen screen for that alarm. It then stores
 * or reschedules so AlarmManager points at the following alarm.
 */
package com.dalvevo.nfctaskediter.e.al.fun;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

/**
 * Rings an alarm when AlarmManager fires: starts AlarmKlaxon and AlarmAlertFullScreen, turns off
 * a once-only alarm and schedules the next one. Also takes "cancel_snooze".
 */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Alarms.CANCEL_SNOOZE.equals(intent.getAction())) {
			// Clearing the snooze also reschedules, since saveSnoozeAlert ends with setNextAlert.
			Alarms.saveSnoozeAlert(context, -1, -1L);
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(intent.getIntExtra(Alarms.ALARM_ID, -1));
			return;
		}
		if (!Alarms.ALARM_ALERT_ACTION.equals(intent.getAction())) {
			return;
		}

		Alarm alarm = null;
		byte[] data = intent.getByteArrayExtra(Alarms.ALARM_RAW_DATA);
		if (data != null) {
			Parcel in = Parcel.obtain();
			in.unmarshall(data, 0, data.length);
			// unmarshall leaves the position at the end of the data, so it is rewound before
			// createFromParcel reads the fields.
			in.setDataPosition(0);
			alarm = Alarm.CREATOR.createFromParcel(in);
			in.recycle();
		} else {
			alarm = intent.getParcelableExtra(Alarms.ALARM_INTENT_EXTRA);
		}
		if (alarm == null) {
			// Without an alarm nothing rings, but the schedule is still refreshed.
			Alarms.setNextAlert(context);
			return;
		}

		Intent playAlarm = new Intent(Alarms.ALARM_ALERT_ACTION);
		playAlarm.setClass(context, AlarmKlaxon.class);
		playAlarm.putExtra(Alarms.ALARM_INTENT_EXTRA, alarm);
		context.startService(playAlarm);

		Intent alert = new Intent(context, AlarmAlertFullScreen.class);
		alert.putExtra(Alarms.ALARM_INTENT_EXTRA, alarm);
		alert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(alert);

		if (alarm.daysOfWeek == null || alarm.daysOfWeek.getCoded() == 0) {
			// once only: stored disabled, which also reschedules
			alarm.enabled = false;
			Alarms.setAlarm(context, alarm);
		} else {
			// A repeating alarm stays enabled; once its minute has started, calculateAlarm in
			// setNextAlert moves it to a later set day.
			Alarms.setNextAlert(context);
		}
	}
}
