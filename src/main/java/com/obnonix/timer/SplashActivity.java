/*
 * Entry screen that records the device language, SDK level and screen size in MyConstant static
 * fields, then moves on to MainActivity. For English, and for any language other than Chinese, it
 * goes straight on and finishes. For Chinese it shows a splash layout and leaves after 2.5 seconds
 * through runnable. get_screen logs three sets of display metrics, and only method1 stores
 * anything, the screen width and height.
 */
package com.obnonix.timer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.constant.MyRelease;
import com.dalvevo.nfctaskediter.utils.ApkInfo;

import daldenex.android.lib.utils.LibLogUtils2;


public class SplashActivity extends Activity {
	
	private static final String TAG_ASSIST = "[" + SplashActivity.class.getSimpleName() + "]";
	
	private TextView mTextView = null;

	private void startCustomService() {
	}

	/**
	 * Returns the isfirstload string from the firstload preferences, or null when it was never
	 * saved.
	 */
	public String GetLoadInfoFromFile() {
		SharedPreferences sp = this.getSharedPreferences("firstload", Context.MODE_PRIVATE);
		return sp.getString("isfirstload", null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String strSign = ApkInfo.getSignInf(this);
		if (strSign.equals("c4de621e9c3b44555fe2456cb1391438"))
			LibLogUtils2.i("daldenex/nfc", TAG_ASSIST +"strSign failure");
		
		// These statics are set before the language check below, which reads LANGURAG.
		MyConstant.LOCALE = getResources().getConfiguration().locale;
		MyConstant.LANGURAG = MyConstant.LOCALE.getLanguage();
		MyConstant.SDK_VERSION = android.os.Build.VERSION.SDK_INT;
		LibLogUtils2.i("daldenex/nfc", TAG_ASSIST +"sdk_version=" + MyConstant.SDK_VERSION);
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST +"locale=" + MyConstant.LOCALE + "language=" + MyConstant.LANGURAG);

		get_screen();


		if (MyConstant.LANGURAG.equals("en")) {
			Intent it = new Intent();
			it.setClass(getApplicationContext(), MainActivity.class);
			startActivity(it);
			finish();
		} else if (MyConstant.LANGURAG.equals("zh")) {
			// Only this branch builds a view; the note below is shown in non-release builds and
			// hidden in release ones.
			setContentView(R.layout.splash_screen);
			
			mTextView = (TextView) findViewById(R.id.tv_splash_screen_note);
			mTextView.setText("交付测试版本，不得用于商业用途!!!!");

			if (!MyRelease.isRealse)
				mTextView.setVisibility(View.VISIBLE);
			else
				mTextView.setVisibility(View.GONE);

			Handler handler = new Handler();
			// After 2500 ms the runnable starts MainActivity and finishes this screen.
			handler.postDelayed(runnable, 2500);
		} else {
			Intent it = new Intent();
			it.setClass(getApplicationContext(), MainActivity.class);
			startActivity(it);
			finish();
		}
	}

	/**
	 * method1 runs first and is the only one that saves the size to MyConstant; method2 and
	 * method3 only log.
	 */
	private void get_screen() {
		method1();
		method2();
		method3();
	}

	private void method3() {
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST +"===========method3");

		DisplayMetrics dm = new DisplayMetrics();
		// Fills dm from the window's default display.
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		float density = dm.density;
		int densityDPI = dm.densityDpi;
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;

		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST +"xdpi3=" + xdpi + "; ydpi3=" + ydpi);
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST +"density3=" + density + "; densityDPI3=" + densityDPI);

		// These hold the pixel counts straight from dm.
		int screenWidthDip = dm.widthPixels;
		int screenHeightDip = dm.heightPixels;

		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST +"screenWidthDip=" + screenWidthDip + "; screenHeightDip="
				+ screenHeightDip);

		// Scales the pixel counts by density and rounds half up: 1080 px at density 3.0 gives
		// 3240.5, cast to 3240.
		int screenWidth = (int) (dm.widthPixels * density + 0.5f);
		int screenHeight = (int) (dm.heightPixels * density + 0.5f);
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST +"screenWidth3=" + screenWidth + "; screenHeight3=" + screenHeight);
	}

	private void method2() {
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST +"===========method2");
		DisplayMetrics dm = new DisplayMetrics();
		// Replaces the new object with the resources' display metrics.
		dm = getResources().getDisplayMetrics();

		float density = dm.density;
		int densityDPI = dm.densityDpi;
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;

		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST +"xdpi=" + xdpi + "; ydpi=" + ydpi);
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST +"density=" + density + "; densityDPI=" + densityDPI);



		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST +"screenWidth=" + screenWidth + "; screenHeight=" + screenHeight);
	}

	private void method1() {
		LibLogUtils2.d("daldenex/nfc",TAG_ASSIST +"===========method1");
		Display currentDisplay = getWindowManager().getDefaultDisplay();
		int dw = currentDisplay.getWidth();
		int dh = currentDisplay.getHeight();
		LibLogUtils2.d("daldenex/nfc",TAG_ASSIST +"width=" + dw + "height=" + dh);

		// Kept in shared static fields so the size stays available after this activity finishes.
		MyConstant.SCREEN_WIDTH = dw;
		MyConstant.SCREEN_HEIGHT = dh;

	}

	/**
	 * Used only by the Chinese branch. Calling finish after startActivity leaves the splash out of
	 * the back stack, so going back from MainActivity does not return here.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Intent it = new Intent();
			it.setClass(getApplicationContext(), MainActivity.class);
			startActivity(it);
			finish();
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
