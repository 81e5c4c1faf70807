/*
 * Holds one alarm's fields and moves them between a provider cursor row, a Parcel, and the values
 * Alarms stores. The cursor and Parcel constructors must read what the provider columns and
 * writeToParcel hold, in the same order. DaysOfWeek packs the repeat days into one int bit mask
 * that is stored and parcelled as is.
 */
package com.dalvevo.nfctaskediter.e.al.fun;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.obnonix.timer.R;

import java.text.DateFormatSymbols;

/**
 * One alarm: a row of AlarmProvider, and the parcel carried as "intent.extra.alarm".
 */
public final class Alarm implements Parcelable {
	/**
	 * -1 means not yet stored; Alarms.addAlarm then writes the new row id back here.
	 */
	public int id = -1;
	public boolean enabled;
	public int hour;
	public int minutes;
	public DaysOfWeek daysOfWeek = new DaysOfWeek(0);
	/** Trigger time (ms) computed when the alarm was last saved; once-only alarms expire by it. */
	public long time;
	public boolean vibrate;
	public String label;
	public Uri alert;
	public String passwd;
	public String uid;
	public String img;

	public Alarm() {
	}

	/**
	 * getColumnIndexOrThrow makes a cursor missing any of these columns, such as one from a
	 * narrowed projection, throw instead of yielding defaults.
	 */
	Alarm(Cursor c) {
		id = c.getInt(c.getColumnIndexOrThrow(AlarmProvider._ID));
		enabled = c.getInt(c.getColumnIndexOrThrow(AlarmProvider.ENABLED)) == 1;
		hour = c.getInt(c.getColumnIndexOrThrow(AlarmProvider.HOUR));
		minutes = c.getInt(c.getColumnIndexOrThrow(AlarmProvider.MINUTES));
		daysOfWeek = new DaysOfWeek(c.getInt(c.getColumnIndexOrThrow(AlarmProvider.DAYS_OF_WEEK)));
		time = c.getLong(c.getColumnIndexOrThrow(AlarmProvider.ALARM_TIME));
		vibrate = c.getInt(c.getColumnIndexOrThrow(AlarmProvider.VIBRATE)) == 1;
		label = c.getString(c.getColumnIndexOrThrow(AlarmProvider.LABEL));
		String a = c.getString(c.getColumnIndexOrThrow(AlarmProvider.ALERT));
		alert = a == null ? null : Uri.parse(a);
		passwd = c.getString(c.getColumnIndexOrThrow(AlarmProvider.PASSWD));
		uid = c.getString(c.getColumnIndexOrThrow(AlarmProvider.UID));
		img = c.getString(c.getColumnIndexOrThrow(AlarmProvider.IMG));
	}

	/**
	 * Fields must be read in the same order and width as writeToParcel writes them; a new field
	 * goes into both at the same position, or every later field is misread.
	 */
	Alarm(Parcel p) {
		id = p.readInt();
		enabled = p.readInt() == 1;
		hour = p.readInt();
		minutes = p.readInt();
		daysOfWeek = new DaysOfWeek(p.readInt());
		time = p.readLong();
		vibrate = p.readInt() == 1;
		label = p.readString();
		alert = p.readParcelable(null);
		passwd = p.readString();
		uid = p.readString();
		img = p.readString();
	}

	public String getLabelOrDefault(Context context) {
		if (label == null || label.length() == 0) {
			return context.getString(R.string.default_label);
		}
		return label;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(id);
		p.writeInt(enabled ? 1 : 0);
		p.writeInt(hour);
		p.writeInt(minutes);
		// A null daysOfWeek is written as 0, so the Parcel constructor always rebuilds a non-null,
		// once-only DaysOfWeek.
		p.writeInt(daysOfWeek == null ? 0 : daysOfWeek.getCoded());
		p.writeLong(time);
		p.writeInt(vibrate ? 1 : 0);
		p.writeString(label);
		p.writeParcelable(alert, flags);
		p.writeString(passwd);
		p.writeString(uid);
		p.writeString(img);
	}

	public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
		@Override
		public Alarm createFromParcel(Parcel p) {
			return new Alarm(p);
		}

		@Override
		public Alarm[] newArray(int size) {
			return new Alarm[size];
		}
	};

	/**
	 * Days an alarm repeats on: bit i set = weekday i, 0 = Monday ... 6 = Sunday. No bit = once.
	 */
	public static final class DaysOfWeek {
		private int mDays;

		public DaysOfWeek(int days) {
			mDays = days;
		}

		/**
		 * day is a weekday index 0..6; e.g. set(2, true) on mask 1 (Monday) gives 5 (Monday and
		 * Wednesday), and set(0, false) then gives 4.
		 */
		public void set(int day, boolean set) {
			if (set) {
				mDays |= (1 << day);
			} else {
				mDays &= ~(1 << day);
			}
		}

		public void set(DaysOfWeek dow) {
			mDays = dow.mDays;
		}

		public int getCoded() {
			return mDays;
		}

		/**
		 * Entry i mirrors bit i, so mask 5 makes entries 0 and 2 true and the other five false.
		 */
		public boolean[] getBooleanArray() {
			boolean[] ret = new boolean[7];
			for (int i = 0; i < 7; i++) {
				ret[i] = (mDays & (1 << i)) != 0;
			}
			return ret;
		}

		/**
		 * "never" and "every day" are returned as getString gives them.
		 */
		public String toString(Context context, boolean showNever) {
			if (mDays == 0) {
				return showNever ? context.getString(R.string.never) : "";
			}
			// 0x7f has all seven low bits set, one for each weekday.
			if (mDays == 0x7f) {
				return context.getString(R.string.every_day);
			}
			String[] names = new DateFormatSymbols().getShortWeekdays();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 7; i++) {
				// For mask 0x11 (bits 0 and 4) this appends the names at Calendar indexes 2 and 6,
				// Monday and Friday, joined by day_concat.
				if ((mDays & (1 << i)) != 0) {
					if (sb.length() > 0) {
						sb.append(context.getString(R.string.day_concat));
					}
					// weekday i (Monday = 0) is Calendar day (i + 1) % 7 + 1 (Sunday = 1)
					sb.append(names[(i + 1) % 7 + 1]);
				}
			}
			return sb.toString();
		}
	}
}
