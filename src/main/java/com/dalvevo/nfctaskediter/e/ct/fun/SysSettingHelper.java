package com.dalvevo.nfctaskediter.e.ct.fun;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * Mobile data on/off by reflection: TelephonyManager isDataEnabled/getDataEnabled/setDataEnabled
 * (API 21+), else ConnectivityManager getMobileDataEnabled/setMobileDataEnabled (API 9-20).
 * Failures (missing method, no permission) are logged and leave the state as it is.
 */
public class SysSettingHelper {
	private final static String TAG_ASSIST = "[" + SysSettingHelper.class.getSimpleName() + "]";

	/**
	 * Returns whether mobile data is on; false when it cannot be read.
	 * @param arg unused (callers pass null)
	 */
	public static boolean getMobileDataStatus(Context ctx, Object[] arg) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// Tries isDataEnabled, then getDataEnabled, then the ConnectivityManager getter. A null
		// result, from a missing or failing method, moves on to the next.
		Object ret = invoke(tm, "isDataEnabled", null, null);
		if (ret == null) {
			ret = invoke(tm, "getDataEnabled", null, null);
		}
		if (ret == null) {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			ret = invoke(cm, "getMobileDataEnabled", null, null);
		}
		// A non-Boolean result also counts as unreadable.
		if (ret instanceof Boolean) {
			return (Boolean) ret;
		}
		LibLogUtils2.e("nfcdev/nfc", TAG_ASSIST + "getMobileDataStatus: cannot read the state");
		return false;
	}

	/** Turns mobile data on or off. */
	public static void setMobileDataStatus2(Context ctx, boolean enabled) {
		Class<?>[] types = new Class<?>[] { boolean.class };
		Object[] args = new Object[] { enabled };
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// Checks that the setter exists before calling it, so a missing TelephonyManager setter
		// falls back to ConnectivityManager. A setter that exists but throws does not fall back.
		if (findMethod(tm, "setDataEnabled", types) != null) {
			invoke(tm, "setDataEnabled", types, args);
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (findMethod(cm, "setMobileDataEnabled", types) != null) {
			invoke(cm, "setMobileDataEnabled", types, args);
			return;
		}
		LibLogUtils2.e("nfcdev/nfc", TAG_ASSIST + "setMobileDataStatus2: no method to set mobile data");
	}

	private static Method findMethod(Object target, String name, Class<?>[] types) {
		if (target == null) {
			return null;
		}
		try {
			// getMethod finds public methods only, inherited ones included. Null types means no
			// parameters.
			Method m = target.getClass().getMethod(name, types == null ? new Class<?>[0] : types);
			m.setAccessible(true);
			return m;
		} catch (Exception e) {
			return null;
		}
	}

	/** Calls the named method; returns its result, or null when the method is missing or fails. */
	private static Object invoke(Object target, String name, Class<?>[] types, Object[] args) {
		Method m = findMethod(target, name, types);
		if (m == null) {
			return null;
		}
		try {
			// Null args means no arguments.
			return m.invoke(target, args == null ? new Object[0] : args);
		} catch (Exception e) {
			LibLogUtils2.e("nfcdev/nfc", TAG_ASSIST + name + " failed: " + e);
			return null;
		}
	}
}
