/*
 * Shows an alarm over the lock screen and stops it when an NFC tag whose UID matches the one
 * stored with the alarm is tapped, or through password entry, hardware keys or broadcasts.
 * onCreate sets up NFC (finishing if there is no enabled adapter) and the views. Each onResume
 * reloads the alarm, registers the receiver once and turns on foreground dispatch, so tag intents
 * arrive in onNewIntent; onPause turns dispatch off. A matching tag, a dismiss broadcast, a volume
 * or camera key, or the static close flag all end in dismiss, which stops the alert service and
 * closes the screen.
 */
package com.dalvevo.nfctaskediter.e.al.fun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.e.lock.EnterPswdInActivity;
import com.dalvevo.nfctaskediter.utils.ImageTools;
import com.dalvevo.nfctaskediter.utils.MyTools;
import com.obnonix.timer.R;

import java.math.BigInteger;
import java.util.Calendar;

import org.apache.http.message.BasicNameValuePair;

import daldenex.android.lib.utils.LibIntentUtils;
import daldenex.android.lib.utils.LibLogUtils2;

public class AlarmAlertFullScreen extends Activity {
	private static final String TAG_ASSIST = "["
			+ AlarmAlertFullScreen.class.getSimpleName() + "]";
	/**
	 * Parsed in snooze; "10" gives 10 * 60 * 1000 = 600000 ms added to the current time.
	 */
	private static final String DEFAULT_SNOOZE = "10";
	/**
	 * Parsed into mVolumeBehavior; with 2, volume and camera keys dismiss the alarm, while 1 would
	 * snooze it.
	 */
	private static final String DEFAULT_VOLUME_BEHAVIOR = "2";
	/**
	 * Intent extra; when true, the keep-on and turn-on screen flags are not added.
	 */
	protected static final String SCREEN_OFF = "screen_off";

	protected Alarm mAlarm;
	private int mVolumeBehavior;

	private Context mContext;
	private LinearLayout ll;
	private ImageView mImageView, mImageViewLogo;
	private String password, imgString, uidValueFrom;

	/**
	 * Reset to false in onCreate and read in onResume; if it is true when the screen resumes, the
	 * alarm is dismissed 100 ms later.
	 */
	public static boolean isThisActCloseNeed = false;
	// Set once mReceiver is registered, so each resume does not register it again.
	private boolean mReceiverRegistered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_lock_pswd);
		mContext = this;
		LibLogUtils2.d("applog/nfc", TAG_ASSIST + "onCreate..");
		isThisActCloseNeed = false;
		// initNFC may call finish(), but onCreate still goes on to initUI because finish does not
		// return early.
		initNFC();
		initUI();
	}

	private void initUI() {
		ll = (LinearLayout) findViewById(R.id.ll_bg);
		mImageViewLogo = (ImageView) findViewById(R.id.ll_iv);
		mImageViewLogo.setVisibility(View.VISIBLE);
		mImageView = (ImageView) findViewById(R.id.iv_lock);
		mImageView.setVisibility(View.VISIBLE);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no password on the alarm, tapping the icon does nothing. The icon is hidden
				// while password entry runs, and onResume shows it again.
				if (password != null) {
					mImageView.setVisibility(View.INVISIBLE);
					BasicNameValuePair bnv = new BasicNameValuePair(
							"paswd_value", password);
					BasicNameValuePair bnv2 = new BasicNameValuePair(
							"paswd_from", "AlarmAlertFullScreen");
					LibIntentUtils.start_activity(AlarmAlertFullScreen.this,
							EnterPswdInActivity.class, true, bnv, bnv2);
				}
			}
		});
	}

	private void initAlarms() {
		// Only the id of the parcelled alarm is used; the stored copy read from the content
		// resolver supplies passwd, uid and img.
		mAlarm = getIntent().getParcelableExtra(Alarms.ALARM_INTENT_EXTRA);
		mAlarm = Alarms.getAlarm(getContentResolver(), mAlarm.id);

		// Always 2 here, so hardware keys take the dismiss branch in dispatchKeyEvent.
		mVolumeBehavior = Integer.parseInt(DEFAULT_VOLUME_BEHAVIOR);

		final Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		Intent i = getIntent();
		// Keyguard flags are always added, but the screen is woken and kept on only when the
		// SCREEN_OFF extra is false or absent.
		if (!i.getBooleanExtra(SCREEN_OFF, false)) {
			win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		}

		// Must follow the reload above, because it copies fields from mAlarm.
		getParaValue();
		final IntentFilter filter = new IntentFilter("alarm_killed");
		filter.addAction("com.dalvevo.nfctaskediter.e.al.fun.ALARM_SNOOZE");
		filter.addAction("com.dalvevo.nfctaskediter.e.al.fun.ALARM_DISMISS");
		// initAlarms runs on every resume, so the flag keeps the receiver registered once;
		// onDestroy checks the same flag.
		if (!mReceiverRegistered)
			registerReceiver(mReceiver, filter);
		mReceiverRegistered = true;
	}

	private void getParaValue() {
		LibLogUtils2.i("applog/nfc", TAG_ASSIST + "mAlarm.id="
				+ mAlarm.id);
		password = mAlarm.passwd;
		uidValueFrom = mAlarm.uid;
		imgString = mAlarm.img;
		LibLogUtils2.i("applog/nfc", TAG_ASSIST + "password set="
				+ (password != null) + ",uidValueFrom=" + uidValueFrom);
		LibLogUtils2.i("applog/nfc", TAG_ASSIST + "imgString="
				+ imgString);
		// "1" marks an alarm without a background image
		if (imgString != null&&!imgString.equals("1")) {
			// The image is decoded on the main thread 100 ms later by updateImgRunnable.
			new Handler().postDelayed(updateImgRunnable, 100);
		}
	}

	Runnable updateImgRunnable = new Runnable() {
		@Override
		public void run() {
			LibLogUtils2.d("applog/nfc", TAG_ASSIST
					+ "updateImgRunnable into，imgString=" + imgString);
			// decodeFile returns null for a missing or unreadable file, and then the logo and
			// background stay unchanged.
			Bitmap photo = BitmapFactory.decodeFile(imgString);
			if (photo != null) {
				// A 1080x1920 photo is passed to ImageTools.zoomBitmap as 540x960, and the result
				// becomes the layout background.
				Bitmap smallBitmap = ImageTools.zoomBitmap(photo,
						photo.getWidth() / 2, photo.getHeight() / 2);
				BitmapDrawable bd = new BitmapDrawable(
						mContext.getResources(), smallBitmap);
				mImageViewLogo.setVisibility(View.INVISIBLE);
				ll.setBackgroundDrawable(bd);
				photo.recycle();
			}
		}
	};

	private void snooze() {
		final int snoozeMinutes = Integer
				.parseInt(DEFAULT_SNOOZE);
		final long snoozeTime = System.currentTimeMillis()
				+ (1000 * 60 * snoozeMinutes);
		Alarms.saveSnoozeAlert(AlarmAlertFullScreen.this, mAlarm.id,
				snoozeTime);
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(snoozeTime);
		String label = mAlarm.getLabelOrDefault(this);
		label = "已暂停" + label;
		// This intent is used to cancel the alarm snooze
		Intent cancelSnooze = new Intent(AlarmAlertFullScreen.this,
				AlarmReceiver.class);
		cancelSnooze.setAction(Alarms.CANCEL_SNOOZE);
		cancelSnooze.putExtra(Alarms.ALARM_ID, mAlarm.id);
		// The alarm id is the request code, so each alarm gets its own pending broadcast. Tapping
		// the notification sends CANCEL_SNOOZE with that id to AlarmReceiver.
		PendingIntent broadcast = PendingIntent
				.getBroadcast(AlarmAlertFullScreen.this, mAlarm.id,
						cancelSnooze, 0);
		NotificationManager nm = getNotificationManager();
		Notification n = new Notification(
				R.drawable.icon_statusbar_logo, label, 0);
		String tmpString = "已将闹钟设置为从现在起"
				+ Alarms.formatTime(this, c) + "后再提醒。选中可以取消";
		n.setLatestEventInfo(this, label, tmpString,
				broadcast);
		n.flags |= Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_ONGOING_EVENT;
		// Uses the alarm id as the notification id, which is the id dismiss cancels.
		nm.notify(mAlarm.id, n);

		String displayTime = "暂停" + snoozeMinutes
				+ "分钟";
		LibLogUtils2.d("applog/nfc", TAG_ASSIST
				+ " AlarmAlertFullScreen" + displayTime);
		Toast.makeText(this, displayTime, Toast.LENGTH_LONG).show();

		// Tell the service to stop playing the alarm
		final Intent stop = new Intent(Alarms.ALARM_ALERT_ACTION).setPackage(getPackageName());
		stopService(stop);

		// Closes the screen the same way dismiss does, through onBackPressed and finish.
		onBackPressed();
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * killed: 代表已经屏蔽，dismiss一定执行。单，不代表停止服务
	 */
	private void dismiss(boolean killed) {
		// killed is true only for the alarm_killed broadcast; then the notification and service
		// are left alone and only the screen closes.
		if (!killed) {
			NotificationManager nm = getNotificationManager();
			if (nm != null) {
				nm.cancel(mAlarm.id);
			}

			// Tell the service to stop playing the alarm
			final Intent stop = new Intent(Alarms.ALARM_ALERT_ACTION).setPackage(getPackageName());
			stopService(stop);
		}
		onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregister the receiver since we no longer need to know if the user
		// dismisses or silences the alarm; a screen closed before its first resume never registered it.
		if (mReceiverRegistered)
			unregisterReceiver(mReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initAlarms();
		LibLogUtils2.d("applog/nfc", TAG_ASSIST + "into onResume");
		mImageView.setVisibility(View.VISIBLE);
		enableForegroundDispatch();
		// Checked after dispatch is enabled, so a close request set while the screen was away is
		// acted on when it returns.
		if (isThisActCloseNeed == true) {
			new Handler().postDelayed(finishRunnable_suc, 100);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LibLogUtils2.d("applog/nfc", TAG_ASSIST + "into onPause");
		disableForegroundDispatch();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;

		final boolean up;

		// Both down and up events of these keys are consumed, so the system volume does not
		// change. The action runs only on up, so one press acts once.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			up = true;
		} else {
			up = false;
		}

		switch (event.getKeyCode()) {
		// Volume keys and camera keys dismiss the alarm
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_FOCUS:
			handled = true;
			if (up) {
				switch (mVolumeBehavior) {
				case 1:
					snooze();
					break;

				case 2:
					dismiss(false);
					break;

				default:
					break;
				}
			}
			break;

		default:
			handled = super.dispatchKeyEvent(event);
			break;
		}
		return handled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			// 拦截返回键
		}
		// Every key-down that reaches here is consumed, including Back, so the Back key does not
		// close the alarm.
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	// Dismiss the alarm when the user "answers" the alarm.
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Snooze and dismiss broadcasts act on whatever alarm is showing. Any other registered
			// action (alarm_killed) closes the screen only when its alarm id matches this one.
			if (action.equals("com.dalvevo.nfctaskediter.e.al.fun.ALARM_SNOOZE")) {
				snooze();
			} else if (action.equals("com.dalvevo.nfctaskediter.e.al.fun.ALARM_DISMISS")) {
				dismiss(false);
			} else {
				Alarm alarm = intent
						.getParcelableExtra(Alarms.ALARM_INTENT_EXTRA);
				if (alarm != null && mAlarm.id == alarm.id) {
					dismiss(true);
				}
			}
		}
	};

	//
	// NFC部分代码
	//
	private NfcAdapter mNfcAdapter = null;
	private IntentFilter[] mFilters = null;
	private PendingIntent mPendingIntent = null;
	private String[][] mTechLists = null;

	/**
	 * BigInteger with signum 1 reads the bytes as unsigned, and the width of twice the byte count
	 * keeps leading zeros; {0x04, 0xA1} gives "04A1".
	 */
	static String bin2hex(byte[] data) {
		return String.format("%0" + (data.length * 2) + "X", new BigInteger(1,
				data));
	}

	Runnable finishRunnable_suc = new Runnable() {
		@Override
		public void run() {
			// Shared by the tag-match path and the close flag; it stops the service and cancels
			// the notification before closing.
			dismiss(false);
			onBackPressed();
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LibLogUtils2.d("applog/nfc", TAG_ASSIST + "into onNewIntent...");
		mAlarm = intent.getParcelableExtra(Alarms.ALARM_INTENT_EXTRA);
		final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (null != tag) {
			new AsyncTask<Intent, Void, Boolean>() {
				@SuppressLint("NewApi")
				@Override
				protected Boolean doInBackground(Intent... params) {
					boolean suc = false;
					// The hex UID is passed through addZeroForNum with 50 and stored in the static
					// MyConstant field. The alarm's uid must be stored in the same form to match.
					MyConstant.UIDAlPswdReadString = MyTools.addZeroForNum(
							bin2hex(tag.getId()), 50);
					LibLogUtils2.w("applog/nfc", TAG_ASSIST + "uuid-50="
							+ MyConstant.UIDAlPswdReadString);
					LibLogUtils2.w("applog/nfc", TAG_ASSIST
							+ "uidValueFrom=" + uidValueFrom);
					// An alarm with no stored uid never matches any tag.
					if (uidValueFrom != null) {
						if (uidValueFrom
								.equals(MyConstant.UIDAlPswdReadString)) {
							suc = true;
						} else {
							LibLogUtils2.e("applog/nfc", TAG_ASSIST
									+ "MyConstant.UIDAlPswdReadString is not equal!");
							suc = false;
						}
					} else {
						suc = false;
					}
					return suc;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					if (result) {
						// onPostExecute runs on the main thread, and a match dismisses the alarm
						// 100 ms later.
						new Handler().postDelayed(finishRunnable_suc, 100);
					} else {
						LibLogUtils2.e("applog/nfc", TAG_ASSIST
								+ "onPostExecute failed");
					}
				}
			}.execute(intent);
		}
	}

	@SuppressLint("NewApi")
	private void initNFC() {
		// The pending intent reopens this class with SINGLE_TOP, so tag intents reach the running
		// screen through onNewIntent.
		mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		IntentFilter tagDetected = new IntentFilter(
				NfcAdapter.ACTION_TAG_DISCOVERED);
		IntentFilter ndefDetected = new IntentFilter(
				NfcAdapter.ACTION_NDEF_DISCOVERED);
		IntentFilter techDetected = new IntentFilter(
				NfcAdapter.ACTION_TECH_DISCOVERED);
		try {
			ndefDetected.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new RuntimeException("fail", e);
		}
		// Foreground dispatch gets the tag-discovered filter together with the Ndef tech list.
		mFilters = new IntentFilter[] { tagDetected };
		mTechLists = new String[][] { new String[] { Ndef.class.getName() } };

		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (mNfcAdapter == null || !mNfcAdapter.isEnabled()) {
			LibLogUtils2.e("applog/nfc", TAG_ASSIST
					+ "NFCAdapter NULL!!!");
			Toast.makeText(mContext, "NFCAdapter NULL", Toast.LENGTH_SHORT)
					.show();
			finish();
		}
	}

	@SuppressLint("NewApi")
	private void enableForegroundDispatch() {
		// The null check keeps devices without NFC from failing here.
		if (mNfcAdapter != null) {
			mNfcAdapter.enableForegroundDispatch(this, mPendingIntent,
					mFilters, mTechLists);
			LibLogUtils2.d("applog/nfc", TAG_ASSIST
					+ "into enableForegroundDispatch");
		}
	}

	@SuppressLint("NewApi")
	private void disableForegroundDispatch() {
		if (mNfcAdapter != null) {
			// Foreground dispatch may only stay on while the activity is resumed, so it is turned
			// off in onPause and on again in onResume.
			mNfcAdapter.disableForegroundDispatch(this);
			LibLogUtils2.d("applog/nfc", TAG_ASSIST
					+ "into disableForegroundDispatch");
		}
	}
}
