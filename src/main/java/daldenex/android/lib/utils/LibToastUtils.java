package daldenex.android.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a Toast from any thread; the Toast is always made on the main looper.
 */
public class LibToastUtils {

	private LibToastUtils() {
	}

	public static void show(Context context, final String text, final int duration) {
		// The application context outlives any activity, so a Toast posted from a worker thread
		// holds none. The given context is used if there is no application context.
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Runnable showRunnable = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(appContext, text, duration).show();
			}
		};
		// On the main thread the Toast shows before this returns. From any other thread it shows
		// later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			showRunnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(showRunnable);
		}
	}
}
