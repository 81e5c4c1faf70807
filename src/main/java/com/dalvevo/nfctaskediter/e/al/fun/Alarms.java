package com.dalvevo.nfctaskediter.e.al.fun;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;

import java.util.Calendar;

/**
 * Stores alarms through AlarmProvider and keeps AlarmManager set for the next one.
 */
public class Alarms {
	public static final String ALARM_ALERT_ACTION = "com.dalvevo.nfctaskediter.e.al.fun.ALARM_ALERT";
	public static final String ALARM_INTENT_EXTRA = "intent.extra.alarm";
	/** The alarm marshalled to a byte[], so AlarmManager never has to unparcel an app class. */
	public static final String ALARM_RAW_DATA = "intent.extra.alarm_raw";
	public static final String CANCEL_SNOOZE = "cancel_snooze";
	public static final String ALARM_ID = "alarm_id";
	private static final String PREFERENCES = "AlarmClock";
	private static final String PREF_SNOOZE_ID = "snooze_id";
	private static final String PREF_SNOOZE_TIME = "snooze_time";

	/**
	 * Stores the alarm (under alarm.id when that is not -1, else a new id, written back to alarm.id)
	 * and reschedules. Returns the alarm's next time.
	 */
	public static long addAlarm(Context context, Alarm alarm) {
		ContentValues values = createContentValues(alarm);
		Uri uri = context.getContentResolver().insert(AlarmProvider.CONTENT_URI, values);
		if (uri != null) {
			// The provider's row id becomes the alarm's id; with a given id the replace keeps that
			// same number.
			alarm.id = (int) ContentUris.parseId(uri);
		}
		setNextAlert(context);
		// createContentValues has just set alarm.time to the computed next time.
		return alarm.time;
	}

	/** Updates the row alarm.id (adds it under that id when missing) and reschedules. */
	public static long setAlarm(Context context, Alarm alarm) {
		if (alarm.id == -1) {
			return addAlarm(context, alarm);
		}
		ContentValues values = createContentValues(alarm);
		int count = context.getContentResolver().update(
				ContentUris.withAppendedId(AlarmProvider.CONTENT_URI, alarm.id), values, null, null);
		// No row with that id: the values still carry _id, so the inserted row keeps it.
		if (count == 0) {
			context.getContentResolver().insert(AlarmProvider.CONTENT_URI, values);
		}
		setNextAlert(context);
		return alarm.time;
	}

	public static void deleteAlarm(Context context, int alarmId) {
		if (alarmId == -1) {
			return;
		}
		context.getContentResolver().delete(
				ContentUris.withAppendedId(AlarmProvider.CONTENT_URI, alarmId), null, null);
		setNextAlert(context);
	}

	public static void deleteAllAlarm(Context context) {
		context.getContentResolver().delete(AlarmProvider.CONTENT_URI, null, null);
		// clears the snooze and, with no alarm left, cancels AlarmManager
		saveSnoozeAlert(context, -1, -1L);
	}

	public static Alarm getAlarm(ContentResolver cr, int alarmId) {
		Cursor c = cr.query(ContentUris.withAppendedId(AlarmProvider.CONTENT_URI, alarmId), null,
				null, null, null);
		Alarm alarm = null;
		if (c != null) {
			if (c.moveToFirst()) {
				alarm = new Alarm(c);
			}
			c.close();
		}
		return alarm;
	}

	private static ContentValues createContentValues(Alarm alarm) {
		int days = alarm.daysOfWeek == null ? 0 : alarm.daysOfWeek.getCoded();
		// Every store recomputes alarm.time; disableExpiredAlarms compares against this stored
		// value.
		alarm.time = calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis();
		ContentValues values = new ContentValues();
		if (alarm.id != -1) {
			values.put(AlarmProvider._ID, alarm.id);
		}
		values.put(AlarmProvider.ENABLED, alarm.enabled ? 1 : 0);
		values.put(AlarmProvider.HOUR, alarm.hour);
		values.put(AlarmProvider.MINUTES, alarm.minutes);
		values.put(AlarmProvider.DAYS_OF_WEEK, days);
		values.put(AlarmProvider.ALARM_TIME, alarm.time);
		values.put(AlarmProvider.VIBRATE, alarm.vibrate ? 1 : 0);
		values.put(AlarmProvider.LABEL, alarm.label);
		values.put(AlarmProvider.ALERT, alarm.alert == null ? null : alarm.alert.toString());
		values.put(AlarmProvider.PASSWD, alarm.passwd);
		values.put(AlarmProvider.UID, alarm.uid);
		values.put(AlarmProvider.IMG, alarm.img);
		return values;
	}

	/**
	 * Sets AlarmManager for the earliest enabled alarm (or a pending snooze); cancels it when
	 * there is none.
	 */
	public static void setNextAlert(Context context) {
		Alarm next = null;
		long nextTime = Long.MAX_VALUE;
		Cursor c = context.getContentResolver().query(AlarmProvider.CONTENT_URI, null,
				AlarmProvider.ENABLED + "=1", null, null);
		if (c != null) {
			while (c.moveToNext()) {
				Alarm a = new Alarm(c);
				// Recomputed from now rather than taken from the stored time, so a stale stored
				// time does not matter.
				long t = calculateAlarm(a.hour, a.minutes, a.daysOfWeek).getTimeInMillis();
				if (t < nextTime) {
					nextTime = t;
					next = a;
				}
			}
			c.close();
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		int snoozeId = prefs.getInt(PREF_SNOOZE_ID, -1);
		long snoozeTime = prefs.getLong(PREF_SNOOZE_TIME, -1);
		// A snooze wins only while still ahead and earlier than every alarm, and only if its alarm
		// still exists.
		if (snoozeId != -1 && snoozeTime > System.currentTimeMillis() && snoozeTime < nextTime) {
			Alarm a = getAlarm(context.getContentResolver(), snoozeId);
			if (a != null) {
				nextTime = snoozeTime;
				next = a;
			}
		}

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ALARM_ALERT_ACTION);
		intent.setClass(context, AlarmReceiver.class);
		if (next == null) {
			// Same action, class and request code 0 as the scheduled intent, so this matches it;
			// extras are not compared.
			am.cancel(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
			return;
		}
		next.time = nextTime;
		// Only plain bytes go into the intent, so AlarmManager never has to unparcel Alarm.
		Parcel out = Parcel.obtain();
		next.writeToParcel(out, 0);
		intent.putExtra(ALARM_RAW_DATA, out.marshall());
		out.recycle();
		// FLAG_CANCEL_CURRENT replaces the earlier PendingIntent so the new extras are delivered;
		// only one alert is pending at a time.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// From KitKat, set may be batched and delivered late; setExact keeps the minute.
			am.setExact(AlarmManager.RTC_WAKEUP, nextTime, sender);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, nextTime, sender);
		}
	}

	/** Turns off once-only alarms (no repeat day) whose time has passed. */
	public static void disableExpiredAlarms(Context context) {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(AlarmProvider.ENABLED, 0);
		// Repeating alarms (days 0) are never touched; a once-only alarm expires by the time
		// stored when it was last saved.
		cr.update(AlarmProvider.CONTENT_URI, values, AlarmProvider.ENABLED + "=1 AND "
				+ AlarmProvider.DAYS_OF_WEEK + "=0 AND " + AlarmProvider.ALARM_TIME + "<?",
				new String[] { String.valueOf(System.currentTimeMillis()) });
	}

	/** id -1 clears the snooze; otherwise the alarm id rings again at time. Then reschedules. */
	public static void saveSnoozeAlert(Context context, int id, long time) {
		SharedPreferences.Editor ed = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
		if (id == -1) {
			ed.remove(PREF_SNOOZE_ID);
			ed.remove(PREF_SNOOZE_TIME);
		} else {
			ed.putInt(PREF_SNOOZE_ID, id);
			ed.putLong(PREF_SNOOZE_TIME, time);
		}
		// commit writes synchronously, so setNextAlert below reads the new values.
		ed.commit();
		setNextAlert(context);
	}

	/**
	 * The next hour:minute from now: today if still ahead, else tomorrow, then moved on to the
	 * first set weekday (none set = that next occurrence).
	 */
	public static Calendar calculateAlarm(int hour, int minute, Alarm.DaysOfWeek daysOfWeek) {
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// At or before now goes to tomorrow. Example: now 08:30:20 and alarm 08:30 gives 08:30:00,
		// which is past, so tomorrow 08:30.
		if (c.getTimeInMillis() <= now) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		if (daysOfWeek != null && daysOfWeek.getCoded() != 0) {
			boolean[] days = daysOfWeek.getBooleanArray();
			// Calendar.DAY_OF_WEEK: Sunday = 1 ... Saturday = 7; weekday index: Monday = 0
			while (!days[(c.get(Calendar.DAY_OF_WEEK) + 5) % 7]) {
				c.add(Calendar.DAY_OF_YEAR, 1);
			}
		}
		return c;
	}

	public static String formatTime(Context context, Calendar c) {
		// "h:mm aa" is 12-hour time with an AM/PM marker.
		String format = android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm aa";
		return android.text.format.DateFormat.format(format, c).toString();
	}
}
