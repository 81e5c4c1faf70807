package daldenex.android.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text for the DB beans. JsonHelper reads the history JSON's dates back with this same
 * pattern.
 */
public class LibDateTools {

	public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private LibDateTools() {
	}

	/**
	 * Returns e.g. "2015-06-01 13:45:10", or "" for a null date.
	 */
	public static String getFormatTime(Date date) {
		if (date == null) {
			return "";
		}
		// Each call builds its own formatter, because SimpleDateFormat must not be shared across
		// threads. Locale.US keeps the digits ASCII on any device.
		return new SimpleDateFormat(TIME_PATTERN, Locale.US).format(date);
	}
}
