/*
 * Creates one RequestQueue on the first getInstance call and keeps it for the life of the process;
 * addToRequestQueue tags each request before queuing it.
 */
package daldenex.android.lib.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * Process-wide holder of one Volley RequestQueue.
 */
public class VolleyAppController {
	private static final String TAG_ASSIST = "[" + VolleyAppController.class.getSimpleName() + "]";

	private static VolleyAppController sInstance;
	private final RequestQueue mRequestQueue;

	private VolleyAppController(Context context) {
		// Using the application context keeps the long-lived queue from holding an activity.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized VolleyAppController getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new VolleyAppController(context);
		}
		return sInstance;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// The tag is what RequestQueue.cancelAll(tag) matches to cancel this request later.
		req.setTag(tag);
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "add request, tag=" + tag + ", url=" + req.getUrl());
		mRequestQueue.add(req);
	}
}
