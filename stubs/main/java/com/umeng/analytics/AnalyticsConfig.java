// Stand-in for the Umeng analytics SDK's AnalyticsConfig (the 5.x API this app calls is not served by any registry):
// each member only writes a log line.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class AnalyticsConfig {
	private static final String TAG = "AnalyticsConfig";

	private AnalyticsConfig() {
	}

	public static void enableEncrypt(boolean enable) {
		Log.d(TAG, "enableEncrypt " + enable);
	}

	public static void setAppkey(Context context, String appkey) {
		// The key is dropped here, unlike the SDK, which keeps it.
		Log.d(TAG, "setAppkey");
	}
}
