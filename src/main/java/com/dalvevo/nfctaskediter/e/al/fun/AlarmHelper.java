/*
 * Turns an AlProfile into alarms in one of two ways. writeAlarm2System parses the profile's "H:M"
 * time, "type:days" repeat field and sound URI, then passes them through writeAlarm to
 * SetAlarm.saveAlarm, which takes the alarm id from the calling Activity's intent.
 * writeAlarm2System2 instead schedules AlarmReceiver broadcasts directly with AlarmManager: type 1
 * rings once, type 2 daily, and type 3 weekly for each selected weekday via setRepeatTimer. It can
 * also store the profile password in the "AlarmPasswdConfig" preferences. cancelAlarm removes
 * those broadcasts by rebuilding an equal intent for request codes 1 to 7.
 */
package com.dalvevo.nfctaskediter.e.al.fun;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.e.alarm.AlProfile;
import com.obnonix.timer.R;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import daldenex.android.lib.utils.LibLogUtils2;

public class AlarmHelper
{
	private static final String TAG_ASSIST = "[" + AlarmHelper.class.getSimpleName() + "]";

	/**
	 * Needs get1Str as "H:M" and get2Str as "type:days", all integers; for example "7:05" and
	 * "3:31" give hour 7, minute 5, type 3 and days 31. A value without a colon or with a
	 * non-number throws from the split indexing or from parseInt.
	 */
	public static void writeAlarm2System(Activity at, Context ct, AlProfile profile)
	{
		LibLogUtils2.d("timerlog/nfc", TAG_ASSIST + "writeAlarm2System into...");

		int mHour = Integer.parseInt(profile.get1Str().split(":")[0]);
		int mMinutes = Integer.parseInt(profile.get1Str().split(":")[1]);
		int type = Integer.parseInt(profile.get2Str().split(":")[0]);
		int days = Integer.parseInt(profile.get2Str().split(":")[1]);
		// The second field of get2Str is the day set; a once alarm (type 1) keeps no day.
		Alarm.DaysOfWeek mDaysOfWeek = new Alarm.DaysOfWeek(type == 1 ? 0 : days);
		// Every alarm written here vibrates and has no label, while saveAlarmFromHistory passes
		// vibrate false.
		boolean vibrate = true;
		String label = null;
		Uri uri = Uri.parse(profile.get3Str());

		String uid = MyConstant.UIDString;
		String passwd = profile.get4Str();
		String imgString = profile.get5Str();
		byte[] imgTmp;
		if (profile.get5Str() == "1")
		{
			Bitmap bmp = BitmapFactory.decodeResource(ct.getResources(), R.drawable.startpage);
			imgTmp = getBytes(bmp);
		}
		else
		{
			Bitmap bmp = BitmapFactory.decodeResource(ct.getResources(), R.drawable.startpage);
			imgTmp = getBytes(bmp);
		}

		LibLogUtils2.v("timerlog/nfc", TAG_ASSIST + "mHour=" + mHour);
		LibLogUtils2.v("timerlog/nfc", TAG_ASSIST + "mMinutes=" + mMinutes);
		LibLogUtils2.v("timerlog/nfc", TAG_ASSIST + "type=" + type);
		LibLogUtils2.v("timerlog/nfc", TAG_ASSIST + "days=" + days);
		LibLogUtils2.v("timerlog/nfc", TAG_ASSIST + "uri=" + uri);
		LibLogUtils2.v("timerlog/nfc", TAG_ASSIST + "uid=" + uid);
		// The log shows only whether a password exists, never its text.
		LibLogUtils2.v("timerlog/nfc", TAG_ASSIST + "passwd=" + (passwd == null ? null : "***"));

		String str3Show = mDaysOfWeek.toString(ct, true);
		LibLogUtils2.v("timerlog/nfc", TAG_ASSIST + "mDaysOfWeek=" + str3Show);
		LibLogUtils2.v("timerlog/nfc", TAG_ASSIST + "imgTmp.length=" + imgTmp.length);
		writeAlarm(at, ct, mHour, mMinutes, mDaysOfWeek, vibrate, label, uri, passwd, imgString, uid);
	}

	/**
	 * PNG is lossless, so compress ignores the quality value of 100 here.
	 */
	private static byte[] getBytes(Bitmap bitmap)
	{
		ByteArrayOutputStream baops = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baops);
		return baops.toByteArray();
	}

	/**
	 * Re-encodes as JPEG, lowering the quality by 4 from 100 until the output is at most size
	 * kilobytes of 1024 bytes. For example, size 50 with a 120 KB first pass tries quality 96,
	 * then 92, and so on until one pass fits. The loop makes at most 24 re-encodes before quality
	 * would reach 0. A null bitmap gives null.
	 */
	public static byte[] compressBitmap(Bitmap bitmap, float size)
	{
		if (bitmap != null)
		{

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			int quality = 100;
			while (baos.toByteArray().length / 1024f > size)
			{
				quality -= 4;
				// reset empties the buffer, so the next length check measures only the new
				// encoding.
				baos.reset();
				if (quality <= 0)
				{
					break;
				}
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

				LibLogUtils2.w("timerlog/nfc", TAG_ASSIST + "------\u8d28\u91cf--------" + (baos.toByteArray().length / 1024f));
			}
			return baos.toByteArray();
		}
		return null;
	}

	/**
	 * The id comes from the Alarms.ALARM_ID extra of the Activity's launching intent. Without that
	 * extra, -1 reaches saveAlarm, which then adds a new alarm instead of updating one.
	 */
	private static void writeAlarm(Activity at, Context ct, int mHour, int mMinutes, Alarm.DaysOfWeek mDaysOfWeek, boolean vibrate, String label, Uri uri,
			String passwd, String img, String uid)
	{

		int mId = at.getIntent().getIntExtra(Alarms.ALARM_ID, -1);
		LibLogUtils2.i("timerlog/nfc", TAG_ASSIST + "In SetAlarm, alarm id = " + mId);

		SetAlarm.saveAlarm(ct, mId, mHour, mMinutes, mDaysOfWeek, vibrate, label, uri, passwd, img, uid);
	}

	private static void saveLoginInfo(SharedPreferences sp, String username, String password)
	{
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("username", username);
		editor.putString("password", password);
		// commit writes both keys before returning.
		editor.commit();
	}

	/**
	 * Each part of the profile counts only when its check flag is set. With no time checked the
	 * alarm is set for 00:00. With no type checked, type stays 0 and no branch below schedules
	 * anything. Parts 3 and 5 have no effect here.
	 */
	public static void writeAlarm2System2(Context context, AlarmManager am, AlProfile profile)
	{
		LibLogUtils2.d("timerlog/nfc", TAG_ASSIST + "writeAlarm2System2 into...");


		SharedPreferences sp = context.getSharedPreferences("AlarmPasswdConfig", Context.MODE_PRIVATE);

		int type = 0;
		int mHourOfDay = 0, mMinute = 0;

		// c holds the current moment; for type 3, setRepeatTimer reads today's weekday from it.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());

		if (profile.is1Check())
		{
			mHourOfDay = Integer.parseInt(profile.get1Str().split(":")[0]);
			mMinute = Integer.parseInt(profile.get1Str().split(":")[1]);
		}
		if (profile.is2Check())
		{
			type = Integer.parseInt(profile.get2Str().split(":")[0]);
		}
		if (profile.is3Check())
		{}
		if (profile.is4Check())
		{
			String pswdString = profile.get4Str();
			// The whole AlarmPasswdConfig file is cleared first, so only the two keys written next
			// remain.
			sp.edit().clear().commit();
			saveLoginInfo(sp, "EditLkPasswdSetActivity", pswdString);
		}
		if (profile.is5Check())
		{}

		// tmpS is only logged; for example, 7 and 5 give "07:05".
		String tmpS = format(mHourOfDay) + ":" + format(mMinute);
		LibLogUtils2.d("timerlog/nfc", TAG_ASSIST + "writeAlarm2System2 into,type=" + type);
		LibLogUtils2.d("timerlog/nfc", TAG_ASSIST + "writeAlarm2System2 into,time set is=" + tmpS);

		// All broadcasts here share this one explicit intent, so only the request code tells their
		// PendingIntents apart.
		Intent intent = new Intent(context, AlarmReceiver.class);
		if (type == 1)
		{
			// The time is set on today's date, or tomorrow's when that moment has passed.
			c.setTimeInMillis(System.currentTimeMillis());
			c.set(Calendar.HOUR_OF_DAY, mHourOfDay);
			c.set(Calendar.MINUTE, mMinute);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			if (c.getTimeInMillis() <= System.currentTimeMillis())
				c.add(Calendar.DAY_OF_YEAR, 1);
			// FLAG_CANCEL_CURRENT drops any earlier PendingIntent with code 1 before this one-shot
			// trigger is set.
			PendingIntent pi1 = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi1);
		}
		else if (type == 2)
		{
			c.setTimeInMillis(System.currentTimeMillis());
			c.set(Calendar.HOUR_OF_DAY, mHourOfDay);
			c.set(Calendar.MINUTE, mMinute);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			if (c.getTimeInMillis() <= System.currentTimeMillis())
				c.add(Calendar.DAY_OF_YEAR, 1);
			PendingIntent pi1 = PendingIntent.getBroadcast(context, 1, intent, 0);
			// 86,400,000 ms, which is one day.
			int INTERVAL = 1000 * 60 * 60 * 24;
			am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi1);
			// The repeat uses the same PendingIntent, code 1, so it replaces the set above; it
			// starts at that first trigger.
			am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), INTERVAL, pi1);
		}
		else if (type == 3)
		{
			boolean[] m_arrWeek = new boolean[7];
			m_arrWeek[0] = false;
			m_arrWeek[1] = false;
			m_arrWeek[2] = false;
			m_arrWeek[3] = false;
			m_arrWeek[4] = false;
			m_arrWeek[5] = false;
			m_arrWeek[6] = false;
			// For type 3 the second field of get2Str is the day set; selected is read as a 7-entry array
			// indexed 0 to 6.
			int days = Integer.parseInt(profile.get2Str().split(":")[1]);
			LibLogUtils2.i("timerlog/nfc", TAG_ASSIST + "days=" + days);
			Alarm.DaysOfWeek daysOfWeek = new Alarm.DaysOfWeek(days);
			boolean[] selected = daysOfWeek.getBooleanArray();
			// Each selected weekday is copied into m_arrWeek, one index at a time.
			if (selected[0])
			{
				m_arrWeek[0] = true;
				LibLogUtils2.d("timerlog/nfc", TAG_ASSIST + "selected[0] is true,m_arrWeek[0]=" + m_arrWeek[0]);
			}
			if (selected[1])
			{
				m_arrWeek[1] = true;
				LibLogUtils2.d("timerlog/nfc", TAG_ASSIST + "selected[1] is true,m_arrWeek[1]=" + m_arrWeek[1]);
			}
			if (selected[2])
			{
				m_arrWeek[2] = true;
				LibLogUtils2.d("timerlog/nfc", TAG_ASSIST + "selected[2] is true,m_arrWeek[2]=" + m_arrWeek[2]);
			}
			if (selected[3])
			{
				m_arrWeek[3] = true;
				LibLogUtils2.d("timerlog/nfc", TAG_ASSIST + "selected[3] is true,m_arrWeek[3]=" + m_arrWeek[3]);
			}
			if (selected[4])
			{
				m_arrWeek[4] = true;
				LibLogUtils2.d("timerlog/nfc", TAG_ASSIST + "selected[4] is true,m_arrWeek[4]=" + m_arrWeek[4]);
			}
			if (selected[5])
			{
				m_arrWeek[5] = true;
				LibLogUtils2.d("timerlog/nfc", TAG_ASSIST + "selected[5] is true,m_arrWeek[5]=" + m_arrWeek[5]);
			}
			if (selected[6])
			{
				m_arrWeek[6] = true;
				LibLogUtils2.d("timerlog/nfc", TAG_ASSIST + "selected[6] is true,m_arrWeek[6]=" + m_arrWeek[6]);

			}
			// c still holds the current time here, so today's weekday is taken from it.
			setRepeatTimer(context, am, intent, c, m_arrWeek, mHourOfDay, mMinute);
		}
	}

	/**
	 * Pads a one-digit value with a leading zero: 7 gives "07" and 12 stays "12".
	 */
	private static String format(int x)
	{
		String s = "" + x;
		if (s.length() == 1)
			s = "0" + s;
		return s;
	}

	/**
	 * Schedules one weekly alarm for each true entry of m_arrWeek. Request codes count up from 1
	 * in the order of the selected days, so Monday and Friday get codes 1 and 2; codes stay within
	 * cancelAlarm's 1 to 7, and the first one is shared with the once and daily alarms. For
	 * example, on a Wednesday (index 2) a Monday entry gives nTemp -2, which becomes 5 days ahead.
	 */
	private static void setRepeatTimer(Context context, AlarmManager am, Intent objIntent, Calendar c, boolean[] m_arrWeek, int mHourOfDay, int mMinute)
	{
		int m_nRequestId = 0;
		int INTERVAL = 1000 * 60 * 60 * 24;
		int nCurrentWeek = getCurrentWeek(c);
		// getCurrentWeek returns -1 only when DAY_OF_WEEK falls outside 1 to 7, and then nothing
		// is scheduled.
		if (nCurrentWeek == -1)
		{
			LibLogUtils2.e("timerlog/nfc", TAG_ASSIST + "nCurrentWeek is NULL!!");
		}
		else
		{
			for (int i = 0; i < 7; i++)
			{
				if (m_arrWeek[i])
				{
					// Both i and nCurrentWeek are Monday-based, so their difference is the day offset.
					int nTemp = i - nCurrentWeek;
					if (nTemp < 0)
						nTemp = i - nCurrentWeek + 7;
					LibLogUtils2.d("timerlog/nfc", TAG_ASSIST + "getTimeInMillis()=" + c.getTimeInMillis());
					LibLogUtils2.i("timerlog/nfc", TAG_ASSIST + "nCurrentWeek=" + nCurrentWeek + ",nTemp=" + nTemp);
					m_nRequestId++;

					// c is reset for each day, so the offset of one day never carries into the
					// next.
					c.setTimeInMillis(System.currentTimeMillis());
					c.set(Calendar.HOUR_OF_DAY, mHourOfDay);
					c.set(Calendar.MINUTE, mMinute);
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MILLISECOND, 0);
					// Today's time already gone: that weekday rings next week.
					if (nTemp == 0 && c.getTimeInMillis() <= System.currentTimeMillis())
						nTemp = 7;
					// Each day has its own request code, so its alarm does not replace another
					// day's. The setRepeating that follows replaces the set made with this same
					// PendingIntent.
					PendingIntent pi1 = PendingIntent.getBroadcast(context, m_nRequestId, objIntent, 0);
					// INTERVAL * nTemp stays in int range because nTemp is at most a week (7
					// x 86,400,000 < 2^31).
					am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis() + INTERVAL * nTemp, pi1);
					am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis() + INTERVAL * nTemp, INTERVAL * 7, pi1);
				}
			}
		}
	}

	// Maps Calendar.DAY_OF_WEEK to a Monday-based index (Monday = 0 ... Sunday = 6)
	private static int getCurrentWeek(Calendar c)
	{
		int week_now = -1;
		// Calendar counts Sunday as 1 through Saturday as 7, which is why "1" maps to 6 and "7" to
		// 5.
		String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		if ("1".equals(mWay))
		{
			week_now = 6;
		}
		else if ("2".equals(mWay))
		{
			week_now = 0;
		}
		else if ("3".equals(mWay))
		{
			week_now = 1;
		}
		else if ("4".equals(mWay))
		{
			week_now = 2;
		}
		else if ("5".equals(mWay))
		{
			week_now = 3;
		}
		else if ("6".equals(mWay))
		{
			week_now = 4;
		}
		else if ("7".equals(mWay))
		{
			week_now = 5;
		}
		return week_now;
	}

	/**
	 * Cancels request codes 1 to 7: the daily alarm and each weekly alarm of setRepeatTimer.
	 */
	public static void cancelAlarm(Context context, AlarmManager am, AlProfile profile)
	{
		// This intent equals the one used when scheduling, so each request code matches an alarm
		// set above.
		Intent intent = new Intent(context, AlarmReceiver.class);
		for (int i = 1; i <= 7; i++)
		{
			PendingIntent sender = PendingIntent.getBroadcast(context, i, intent, 0);
			am.cancel(sender);
		}
	}
}
