package com.dalvevo.nfcshareport.constant;

import java.util.Arrays;

/**
 * Shared values of the share screens: the editors and the history set them, the write screens read
 * them.
 */
public class SpMyConstant {

	/** vCard fields by index (1 name, 5 mobile, 10 e-mail, ...); "" when not given, never null. */
	public static String[]	SUMMARY_NAME					= new String[16];

	static {
		// Readers then get "" for an unset field instead of null.
		Arrays.fill(SUMMARY_NAME, "");
	}

	public static String		VCARD_DATA_VALUE1			= null;
	public static String		VCARD_NAME_TIME				= null;
	public static String		WEBSITE_DATA_VALUE		= null;
	public static String		WEBSITE_NAME_TIME			= null;
	public static String		SMS_DATA_VALUE				= null;
	public static String		SMS_NAME_TIME					= null;

	/** Files the images of an uploaded SMS share are kept in. */
	public static String[]	UPLOAD_SMS_IMAGE_PATH	= { "/sdcard/sms_image1.png",
		"/sdcard/sms_image2.png", "/sdcard/sms_image3.png", "/sdcard/sms_image4.png",
		"/sdcard/sms_image5.png", "/sdcard/sms_image6.png" };

	// typed like the getters of DBParametersSms
	public static String		SMS_UP_DEVICE_UID			= null;
	/**
	 * Set together with SMS_UP_SHARE_TEXT when the SMS write button passes its check;
	 * UploadActivity sends it as once_only "1" or "0".
	 */
	public static boolean		SMS_UP_ONCY_ONLY			= false;
	public static String		SMS_UP_RAND						= null;
	public static String		SMS_UP_SHARE_URL			= null;
	public static String		SMS_UP_SHARE_TEXT			= null;
}
