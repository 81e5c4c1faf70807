package daldenex.android.lib;

import android.content.Context;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

	private FileUtils() {
	}

	/**
	 * Returns the app's external cache dir, or null when external storage is not available.
	 */
	public static File getExternalCacheDir(Context context) {
		// Any exception from the call also gives null, like missing storage.
		try {
			return context.getExternalCacheDir();
		} catch (Exception e) {
			return null;
		}
	}
}
