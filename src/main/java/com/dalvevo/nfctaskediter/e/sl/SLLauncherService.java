/*
 * A started service that owns one overlay window. A receiver for screen-off and screen-on
 * broadcasts adds the keypad view through WindowManager when the lock is enabled, and refreshes
 * its clock when the screen comes back. The static sService lets setNfcAction reach the running
 * instance. PinPad reports each typed entry to onPin, which compares it with the stored file.
 * mLockView holds the attached view and guards against adding it twice.
 */
package com.dalvevo.nfctaskediter.e.sl;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.obnonix.timer.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * While running, covers the device with the PIN keypad (activity_edit_sl_lock) each time the
 * screen goes off, as long as prefs EditSLOCSetActivityUidSave/switch_open is true and the
 * internal file "password" exists. The PIN from that file or the saved tag
 * (setNfcAction(true)) removes it. Stopping the service removes it too.
 */
public class SLLauncherService extends Service implements PinPad.OnPinListener {
	private static final String TAG_ASSIST = "[" + SLLauncherService.class.getSimpleName() + "]";
	private static final String FILE_NAME = "password";

	/** True while the lock screen is shown. */
	public static boolean bInlockScreen = false;

	/**
	 * Set in onCreate and cleared in onDestroy; while it is null, setNfcAction does nothing.
	 */
	private static SLLauncherService sService;

	private WindowManager mWindowManager;
	private View mLockView;

	private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				if (isLockOn()) {
					showLock();
				}
			} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
				updateTime();
			}
		}
	};

	/**
	 * Called when the saved tag is scanned, with its switch_open: true removes the lock screen.
	 */
	public static void setNfcAction(Boolean b) {
		if (b == null || !b.booleanValue()) {
			return;
		}
		Runnable unlock = new Runnable() {
			@Override
			public void run() {
				if (sService != null) {
					sService.hideLock();
				}
			}
		};
		// Window changes happen on the main thread, where the receiver also calls showLock, so
		// calls from other threads are posted to it.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			unlock.run();
		} else {
			new Handler(Looper.getMainLooper()).post(unlock);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sService = this;
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(mScreenReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LibLogUtils2.d("applog/nfc", TAG_ASSIST + "onStartCommand, from="
				+ (intent == null ? null : intent.getStringExtra("from")));
		// START_STICKY lets the system recreate the service after it is killed, then with a null
		// intent, which the log line allows for.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered first, so no screen-off can add the overlay again while it
		// is being removed.
		unregisterReceiver(mScreenReceiver);
		hideLock();
		if (sService == this) {
			sService = null;
		}
		super.onDestroy();
	}

	private boolean isLockOn() {
		// Both the switch and a readable password file are needed; a missing file makes
		// readPassword return null.
		return getSharedPreferences("EditSLOCSetActivityUidSave", Context.MODE_PRIVATE)
				.getBoolean("switch_open", false) && readPassword() != null;
	}

	/** The content of the internal file "password", or null when it does not exist. */
	private String readPassword() {
		try {
			FileInputStream is = openFileInput(FILE_NAME);
			StringBuilder sb = new StringBuilder();
			byte[] buf = new byte[64];
			int n;
			while ((n = is.read(buf)) > 0) {
				sb.append(new String(buf, 0, n, "UTF-8"));
			}
			is.close();
			return sb.toString();
		} catch (IOException e) {
			return null;
		}
	}

	private void showLock() {
		// Repeated screen-off broadcasts must not add a second window.
		if (mLockView != null) {
			return;
		}
		mLockView = LayoutInflater.from(this).inflate(R.layout.activity_edit_sl_lock, null);
		new PinPad(mLockView, this);

		String path = getSharedPreferences("AppSLockBgConfig", Context.MODE_PRIVATE)
				.getString("path", null);
		if (path != null) {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				BitmapDrawable bg = new BitmapDrawable(getResources(), bitmap);
				// SL_Alaph is clamped to 0..1 and scaled to a 0..255 alpha, so 0.6 gives 153.
				float alpha = Math.max(0f, Math.min(1f, MyConstant.SL_Alaph));
				bg.setAlpha((int) (alpha * 255));
				// Over black, so the dimmed picture does not show what is under the window.
				mLockView.findViewById(R.id.desl_layout).setBackgroundDrawable(new LayerDrawable(
						new Drawable[] { new ColorDrawable(Color.BLACK), bg }));
			}
		}

		// This is a full-screen system-level window that also shows over the keyguard, so it sits
		// above other apps.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
				PixelFormat.TRANSLUCENT);
		mWindowManager.addView(mLockView, lp);
		bInlockScreen = true;
		LibLogUtils2.d("applog/nfc", TAG_ASSIST + "lock screen shown");
	}

	private void hideLock() {
		if (mLockView != null) {
			mWindowManager.removeView(mLockView);
			mLockView = null;
		}
		// The flag is reset even when no view was attached.
		bInlockScreen = false;
	}

	private void updateTime() {
		if (mLockView != null) {
			TextView tv = (TextView) mLockView.findViewById(R.id.desl_tv1_time);
			tv.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
		}
	}

	@Override
	public void onPin(String pin) {
		String password = readPassword();
		// The file is read again on each attempt, so a PIN changed while locked takes effect at
		// once; a missing file never unlocks.
		if (password != null && password.equals(pin)) {
			hideLock();
		} else {
			Toast.makeText(this, getString(R.string.edit_lock_tips_3), Toast.LENGTH_SHORT).show();
		}
	}
}
