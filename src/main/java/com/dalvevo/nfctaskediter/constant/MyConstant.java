/*
 * Process-wide settings kept in public static fields; most are mutable and start as null or zero,
 * so reads before other code assigns them see no value.
 */
package com.dalvevo.nfctaskediter.constant;

import java.util.Locale;

public class MyConstant {
	public static String LANGURAG = null;
	public static final String TAG = "nfcdev/nfc";
	public static Locale LOCALE;

	public static Integer SDK_VERSION;

	public static String SDCARD_PATH;
	public static String LOCK_PSWD_BG_SAVE_PATH;
	public static String ALARM_PSWD_BG_SAVE_PATH;
	public static String SCREEN_LOCK_PSWD_BG_SAVE_PATH;
	
	/**
	 * Both start at 0 until assigned.
	 */
	public static int SCREEN_WIDTH, SCREEN_HEIGHT;

	public static String UIDReadString;
	public static String UIDWriteAgainString;
	public static String UIDAlPswdReadString;
	public static String UIDPswdReadString;
	public static String UIDString;

	public static String QKRWString = "_Q_K_R_W_"; //quickRead request

	public static final int SCALE = 2;

	/**
	 * A boxed Boolean that starts false; code unboxing it would fail if it were ever set to null.
	 */
	public static Boolean bIntoStartUpgrade = false;

	public static float SL_Alaph = 0.5f;

	/**
	 * Two literals joined at compile time; the split does not change the value.
	 */
	public static final String DALVEVO_WRITE_URI_PREFIX = "ftp://www.tagapp" +
			".example/nfctaskediter5";

	public static boolean bInThisDoing = false;
}
