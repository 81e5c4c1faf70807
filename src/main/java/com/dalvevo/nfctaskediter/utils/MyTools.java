package com.dalvevo.nfctaskediter.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Small text helpers for tag UIDs and the clipboard.
 */
public class MyTools {

	private MyTools() {
	}

	/**
	 * Left-pads str with '0' to length (e.g. "04A1", 6 → "0004A1"); a string already that long or
	 * longer is returned as it is.
	 */
	public static String addZeroForNum(String str, int length) {
		// Null pads from nothing, giving a string of length zeros.
		if (str == null) {
			str = "";
		}
		StringBuilder sb = new StringBuilder();
		// No zeros are added when str is already length or longer, so nothing is cut.
		for (int i = str.length(); i < length; i++) {
			sb.append('0');
		}
		return sb.append(str).toString();
	}

	/**
	 * Undoes addZeroForNum for display: strips the leading '0's ("0004A1" → "4A1"); an all-zero
	 * string gives "0", null gives null.
	 */
	public static String deleteZeroForNum(String str) {
		if (str == null) {
			return null;
		}
		int i = 0;
		// Stopping one short of the end keeps the last character, so "000" gives "0"; "" stays "".
		while (i < str.length() - 1 && str.charAt(i) == '0') {
			i++;
		}
		return str.substring(i);
	}

	/**
	 * Returns the clipboard's first item as text, or null when the clipboard is empty.
	 */
	public static String paste(Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm == null || !cm.hasPrimaryClip()) {
			return null;
		}
		ClipData clip = cm.getPrimaryClip();
		if (clip == null || clip.getItemCount() == 0) {
			return null;
		}
		// coerceToText also turns non-text items, such as a URI or intent, into text.
		CharSequence text = clip.getItemAt(0).coerceToText(context);
		return text == null ? null : text.toString();
	}
}
