/*
 * Builds Alarm records and hands them to Alarms for storage. saveAlarm fills every field, marks
 * the alarm enabled, then adds it when the id is -1 or updates it otherwise, and returns the time
 * that Alarms reports. saveAlarmFromHistory first decodes a JSON key list into those fields, while
 * AlarmHelper calls saveAlarm directly. The other methods load an alarm by id, forward deletions
 * to Alarms, and show a toast with the time left until the alarm, worded by formatToast.
 */
package com.dalvevo.nfctaskediter.e.al.fun;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.e.contextual.DBKey;
import com.dalvevo.nfctaskediter.utils.JsonHelper;
import com.obnonix.timer.R;

import java.util.ArrayList;

import daldenex.android.lib.utils.LibLogUtils2;

public class SetAlarm
{
	private static final String TAG_ASSIST = "[" + SetAlarm.class.getSimpleName() + "]";

	/**
	 * An id of -1 gives a fresh, unsaved Alarm. Any other id is read through the content resolver,
	 * and null comes back when no such alarm exists.
	 */
	static Alarm newAlarm(Context context, int id)
	{
		final Alarm alarm;

		if (id == -1)
		{
			alarm = new Alarm();
		}
		else
		{
			alarm = Alarms.getAlarm(context.getContentResolver(), id);

			if (alarm == null)
			{
				return null;
			}
		}

		return alarm;
	}
	
	/**
	 * Content keys are 1 = "H:M", 2 = "type:days", 3 = sound URI, 4 = password, 5 = image. The
	 * alarm takes dbID, the _id of its al row. A missing key 2 leaves mDaysOfWeek null: a once
	 * alarm.
	 */
	public static void saveAlarmFromHistory(Context context, String contentString, int dbID, String dbUid)
	{
		int mId = dbID;
		int mHour = 0;
		int mMinutes = 0;
		Alarm.DaysOfWeek mDaysOfWeek = null;
		// Alarms restored from history never vibrate and have no label.
		boolean vibrate = false;
		String label = null;
		Uri uri=null;
		String passwd=null;
		String img=null;
		
		String uid=dbUid;

		LibLogUtils2.d("timerlog/nfc", TAG_ASSIST + "id=" + dbID + ",uid=" + dbUid);
		// Entries are applied in list order, so a repeated key type keeps its last value; key
		// types other than 1 to 5 are ignored.
		ArrayList<DBKey> list_top = JsonHelper.getArrayFromJson1(contentString);
		for (int j = 0; j < list_top.size(); j++)
		{
			DBKey dbkey_top = list_top.get(j);
			int key_type = dbkey_top.getKeyType();
			String key_data = dbkey_top.getKeyData();
			switch (key_type)
			{
				case 1:
					mHour = Integer.parseInt(key_data.split(":")[0]);
					mMinutes = Integer.parseInt(key_data.split(":")[1]);
					break;
				case 2:
					int type = Integer.parseInt(key_data.split(":")[0]);
					int days = Integer.parseInt(key_data.split(":")[1]);

					// Type 1 stores an empty day set, the same as in AlarmHelper.
					mDaysOfWeek = new Alarm.DaysOfWeek(type == 1 ? 0 : days);
					break;
				case 3:
					 uri = Uri.parse(key_data);
					break;
				case 4:
					 passwd = key_data;
					break;
				case 5:
					 img = key_data;
					break;
			}

		}
		saveAlarm(context, mId, mHour, mMinutes, mDaysOfWeek, vibrate, label, uri, passwd, img, uid);
	}
	/**
	 * The alarm is always saved as enabled. With mId -1, Alarms.addAlarm stores a new alarm; any
	 * other id makes Alarms.setAlarm overwrite that alarm. The returned long is the time that this
	 * call gives back.
	 */
	public static long saveAlarm(Context context, int mId, int mHour, int mMinutes, Alarm.DaysOfWeek mDaysOfWeek, boolean vibrate, String label, Uri url,
			String passwd, String img, String uid)
	{
		final Alarm alarm = new Alarm();

		alarm.id = mId;

		alarm.enabled = true;
		alarm.hour = mHour;
		alarm.minutes = mMinutes;
		alarm.daysOfWeek = mDaysOfWeek;
		alarm.vibrate = vibrate;
		alarm.label = label;
		alarm.alert = url;
		alarm.passwd = passwd;
		alarm.uid = uid;
		alarm.img = img;
		
		LibLogUtils2.v("timerlog/nfc", TAG_ASSIST + "mId=" + mId);
		LibLogUtils2.v("timerlog/nfc", TAG_ASSIST + "mHour=" + mHour);
		LibLogUtils2.v("timerlog/nfc", TAG_ASSIST + "mMinutes=" + mMinutes);
		LibLogUtils2.v("timerlog/nfc", TAG_ASSIST + "mDaysOfWeek=" + (mDaysOfWeek == null ? null : mDaysOfWeek.toString(context,true)));
		LibLogUtils2.v("timerlog/nfc", TAG_ASSIST + "vibrate=" + vibrate);
		LibLogUtils2.v("timerlog/nfc", TAG_ASSIST + "url=" + url);
		LibLogUtils2.v("timerlog/nfc", TAG_ASSIST + "label=" + label);
		LibLogUtils2.v("timerlog/nfc", TAG_ASSIST + "passwd=" + (passwd == null ? null : "***"));
		LibLogUtils2.v("timerlog/nfc", TAG_ASSIST + "passwd=" + (passwd == null ? null : "***"));
		LibLogUtils2.v("timerlog/nfc", TAG_ASSIST + "uid=" + uid);
		LibLogUtils2.v("timerlog/nfc", TAG_ASSIST + "img=" + img);

		final long time;
		if (alarm.id == -1)
		{
			time = Alarms.addAlarm(context, alarm);
			mId = alarm.id;
		}
		else
		{
			time = Alarms.setAlarm(context, alarm);
		}

		return time;
	}

	public static void deleteAlarm(Context context, int mId)
	{
		Alarms.deleteAlarm(context, mId);
	}
	
	public static void deleteAllAlarm(Context context)
	{
		Alarms.deleteAllAlarm(context);
	}


	static void popAlarmSetToast(Context context, int hour, int minute, Alarm.DaysOfWeek daysOfWeek)
	{
		// Alarms.calculateAlarm turns hour, minute and days into the next ring time, which is then
		// formatted.
		popAlarmSetToast(context, Alarms.calculateAlarm(hour, minute, daysOfWeek).getTimeInMillis());
	}

	static void popAlarmSetToast(Context context, long timeInMillis)
	{
		String toastText = formatToast(context, timeInMillis);
		Toast toast = Toast.makeText(context, toastText, Toast.LENGTH_LONG);
		ToastMaster.setToast(toast);
		toast.show();
	}

	/**
	 * Splits the time until the alarm into whole days, hours and minutes, rounding down. For
	 * example, 26 h 5 min ahead gives days 1, hours 2 and minutes 5.
	 */
	static String formatToast(Context context, long timeInMillis)
	{
		long delta = timeInMillis - System.currentTimeMillis();
		long hours = delta / (1000 * 60 * 60);
		long minutes = delta / (1000 * 60) % 60;
		long days = hours / 24;
		hours = hours % 24;

		// Each unit string is empty at 0 and uses the singular resource at 1.
		String daySeq = (days == 0) ? "" : (days == 1) ? context.getString(R.string.day) : context.getString(R.string.days, Long.toString(days));

		String minSeq =
				(minutes == 0) ? "" : (minutes == 1) ? context.getString(R.string.minute) : context.getString(R.string.minutes, Long.toString(minutes));

		String hourSeq =
				(hours == 0) ? "" : (hours == 1) ? context.getString(R.string.hour) : context.getString(R.string.hours, Long.toString(hours));

		boolean dispDays = days > 0;
		boolean dispHour = hours > 0;
		boolean dispMinute = minutes > 0;

		// Bit 1 stands for days, 2 for hours and 4 for minutes, choosing one of eight patterns, so
		// alarm_set needs at least eight entries. The example above gives 1|2|4 = 7, while less
		// than a minute ahead gives 0.
		int index = (dispDays ? 1 : 0) | (dispHour ? 2 : 0) | (dispMinute ? 4 : 0);

		String[] formats = context.getResources().getStringArray(R.array.alarm_set);
		return String.format(formats[index], daySeq, hourSeq, minSeq);
	}
}
