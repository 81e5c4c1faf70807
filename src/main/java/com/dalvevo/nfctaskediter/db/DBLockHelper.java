/*
 * Holds one public static DbHelper for DBParameters3 records, which stays null until some code
 * assigns it.
 */
package com.dalvevo.nfctaskediter.db;

public class DBLockHelper {
	private static final String TAG_ASSIST = "[" + DBLockHelper.class.getSimpleName() + "]";
	public static DbHelper<DBParameters3> dbHelper3;
}
