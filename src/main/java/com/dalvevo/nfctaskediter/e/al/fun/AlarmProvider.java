/*
 * Keeps alarms in one SQLite table behind a content provider that answers two URI shapes: the
 * whole table and one row by numeric id. Every query, update and delete goes through where(),
 * which turns the id form into an _id clause. Each write sends notifyChange so cursors from query
 * can refresh. The column constants are package-visible because Alarm's cursor constructor and
 * Alarms use the same names.
 */
package com.dalvevo.nfctaskediter.e.al.fun;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The alarms table behind Alarms: content://com.dalvevo.nfctaskediter.alarm/alarm[/id].
 */
public class AlarmProvider extends ContentProvider {
	public static final String AUTHORITY = "com.dalvevo.nfctaskediter.alarm";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/alarm");

	/**
	 * Changing a column here changes the schema built in onCreate, which an existing alarms.db
	 * only picks up through onUpgrade.
	 */
	static final String TABLE = "alarms";
	static final String _ID = "_id";
	static final String ENABLED = "enabled";
	static final String HOUR = "hour";
	static final String MINUTES = "minutes";
	static final String DAYS_OF_WEEK = "daysofweek";
	static final String ALARM_TIME = "alarmtime";
	static final String VIBRATE = "vibrate";
	static final String LABEL = "label";
	static final String ALERT = "alert";
	static final String PASSWD = "passwd";
	static final String UID = "uid";
	static final String IMG = "img";

	private static final int ALARMS = 1;
	private static final int ALARM_ID = 2;
	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sMatcher.addURI(AUTHORITY, "alarm", ALARMS);
		// "#" matches only a numeric last segment, so alarm/abc matches neither pattern and
		// where() throws.
		sMatcher.addURI(AUTHORITY, "alarm/#", ALARM_ID);
	}

	private SQLiteOpenHelper mOpenHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, "alarms.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (" + _ID + " INTEGER PRIMARY KEY, "
					+ ENABLED + " INTEGER, " + HOUR + " INTEGER, " + MINUTES + " INTEGER, "
					+ DAYS_OF_WEEK + " INTEGER, " + ALARM_TIME + " INTEGER, " + VIBRATE + " INTEGER, "
					+ LABEL + " TEXT, " + ALERT + " TEXT, " + PASSWD + " TEXT, " + UID + " TEXT, "
					+ IMG + " TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Raising the version in the constructor wipes every stored alarm, since the table is
			// dropped and rebuilt empty.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	/** Adds "_id=<id>" to the selection for alarm/#. */
	private static String where(Uri uri, String selection) {
		switch (sMatcher.match(uri)) {
		case ALARMS:
			return selection;
		case ALARM_ID:
			String w = _ID + "=" + ContentUris.parseId(uri);
			// E.g. alarm/5 with selection "enabled=1" gives "_id=5 AND (enabled=1)"; the
			// parentheses keep an OR in the caller's selection from reaching rows other than 5.
			return selection == null ? w : w + " AND (" + selection + ")";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor c = mOpenHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
				selectionArgs, null, null, sortOrder);
		// Marks the cursor for refresh when a matching notifyChange is sent by insert, update or
		// delete.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// Any URI other than alarm/#, an unknown one included, is reported as the directory type.
		return sMatcher.match(uri) == ALARM_ID ? "vnd.android.cursor.item/alarms"
				: "vnd.android.cursor.dir/alarms";
	}

	/** A given _id is kept (replacing a row with the same id); otherwise SQLite numbers the row. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (sMatcher.match(uri) != ALARMS) {
			throw new IllegalArgumentException("Cannot insert into URI " + uri);
		}
		long rowId = mOpenHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
		// SQLite returns -1 when the row could not be inserted; the caller then gets null and
		// Alarms.addAlarm keeps the old id.
		if (rowId < 0) {
			return null;
		}
		Uri newUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
		getContext().getContentResolver().notifyChange(newUri, null);
		return newUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().update(TABLE, values, where(uri, selection),
				selectionArgs);
		// The change is announced even when no row matched.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(TABLE, where(uri, selection),
				selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
