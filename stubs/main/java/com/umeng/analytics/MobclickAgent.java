// Stand-in for the Umeng analytics SDK's MobclickAgent (the 5.x API this app calls is not served by any registry):
// each member only writes a log line; nothing is collected or sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
		// The SDK begins a session here; this stub only logs the context.
		Log.d(TAG, "onResume " + context);
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Log.d(TAG, "onEvent " + eventId + " " + map);
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
		Log.d(TAG, "onEventValue " + eventId + " " + map + " value=" + value);
	}
}
