package daldenex.android.lib;

import java.lang.reflect.Method;

/**
 * General helpers.
 */
public class Utils {

	private Utils() {
	}

	/**
	 * Returns the system property (e.g. "ro.miui.ui.version.name"), or "" when it is not set.
	 * Java properties are tried first, then android.os.SystemProperties by reflection.
	 */
	public static String getSystemProperty(String key) {
		String value = System.getProperty(key);
		// An empty Java property counts as unset and falls through to the Android lookup.
		if (value != null && value.length() > 0) {
			return value;
		}
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method get = clazz.getMethod("get", String.class, String.class);
			value = (String) get.invoke(null, key, "");
		} catch (Throwable t) {
			value = null;
		}
		return value == null ? "" : value;
	}
}
