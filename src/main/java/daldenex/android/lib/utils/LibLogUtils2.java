package daldenex.android.lib.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. It never throws: a null message is logged as "null", and any
 * failure of the logger itself is swallowed.
 */
public class LibLogUtils2 {

	private LibLogUtils2() {
	}

	public static void v(String tag, String msg) {
		try {
			// Throwable rather than Exception, so even an Error from the logger never reaches the
			// caller.
			Log.v(tag, String.valueOf(msg));
		} catch (Throwable t) {
		}
	}

	public static void d(String tag, String msg) {
		try {
			Log.d(tag, String.valueOf(msg));
		} catch (Throwable t) {
		}
	}

	public static void i(String tag, String msg) {
		try {
			Log.i(tag, String.valueOf(msg));
		} catch (Throwable t) {
		}
	}

	public static void w(String tag, String msg) {
		try {
			Log.w(tag, String.valueOf(msg));
		} catch (Throwable t) {
		}
	}

	public static void e(String tag, String msg) {
		try {
			Log.e(tag, String.valueOf(msg));
		} catch (Throwable t) {
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		try {
			// tr is only logged, never rethrown.
			Log.e(tag, String.valueOf(msg), tr);
		} catch (Throwable t) {
		}
	}
}
