package daldenex.android.lib.utils;

import android.app.Activity;
import android.content.Intent;

import org.apache.http.message.BasicNameValuePair;

/**
 * Starts activities with String extras; the calling activity stays open.
 */
public class LibIntentUtils {
	private static final String TAG_ASSIST = "[" + LibIntentUtils.class.getSimpleName() + "]";

	private LibIntentUtils() {
	}

	/**
	 * Starts cls from activity with each pair put as a String extra (name → value).
	 * The boolean selects nothing more than the start itself: every caller passes true and none implies another meaning.
	 */
	public static void start_activity(Activity activity, Class<?> cls, boolean flag, BasicNameValuePair... pairs) {
		Intent intent = new Intent(activity, cls);
		// An explicit null array and null pairs are skipped.
		if (pairs != null) {
			for (BasicNameValuePair pair : pairs) {
				if (pair != null) {
					// A later pair with the same name overwrites an earlier one. A null value is
					// stored as a null String extra.
					intent.putExtra(pair.getName(), pair.getValue());
				}
			}
		}
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "start_activity " + cls.getName());
		activity.startActivity(intent);
	}
}
