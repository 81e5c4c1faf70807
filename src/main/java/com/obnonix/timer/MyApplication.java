package com.obnonix.timer;

import android.app.Application;
import android.content.Context;

import daldenex.android.lib.ImageLoaderUtils;
import daldenex.android.lib.utils.LibLogUtils2;

/**
 * Holds the application context for code without one of its own (database helpers, toasts), and
 * initialises the image loader before any screen uses it.
 */
public class MyApplication extends Application {
	private static final String TAG_ASSIST = "[" + MyApplication.class.getSimpleName() + "]";

	/**
	 * Null until onCreate runs; it holds the application context, which lives with the process,
	 * not an activity.
	 */
	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		// Set up here so the loader is ready before any activity displays an image.
		ImageLoaderUtils.initImageLoader(this);
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "onCreate");
	}

	public static Context getContext() {
		return mContext;
	}
}
