/*
 * Waits for an NFC card to be held to the device while this screen is in front, reads it in the
 * background and opens the result screen with the parsed text. Foreground dispatch is turned on in
 * onResume and off in onPause, so while the screen is shown, tags matching CardManager's filters
 * arrive at this same instance through onNewIntent. An AsyncTask hands the tag to CardManager.load
 * and stores the text in showString. On success, a delayed runnable opens EditICNFCCardShow. On
 * failure, the screen goes back to waiting for another scan. The static isThisActCloseNeed flag
 * lets other screens ask this one to close when it resumes.
 */
package com.dalvevo.nfctaskediter.e.icinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obnonix.timer.R;
import com.sinpo.xnfc.card.CardManager;

import org.apache.http.message.BasicNameValuePair;

import daldenex.android.lib.utils.LibIntentUtils;
import daldenex.android.lib.utils.LibLogUtils2;

/**
 * 通过NFC读取IC卡信息，成功后跳转到结果显示界面
 */
public class EditICNFCCard extends Activity {
	private static final String TAG_ASSIST = "[" + EditICNFCCard.class.getSimpleName() + "]";

	/**
	 * Static flag shared with other screens: onCreate clears it, and onResume closes this Activity
	 * once it has been set.
	 */
	public static boolean isThisActCloseNeed = false;

	private Context mContext = null;
	private TextView mTextView = null;
	private Resources res = null;
	private NfcAdapter mNfcAdapter;

	private PendingIntent mPendingIntent;
	private String[][] mTechLists = null;
	private IntentFilter[] mFilters = null;

	/**
	 * Written by the background task and read later on the main thread by finishRunnable_suc.
	 */
	private String showString;

	private ProgressBar progressbar;
	private ImageView sucImageView;
	private ImageView falImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit_ic_read);

		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into onCreate");

		mContext = this;
		res = mContext.getResources();

		isThisActCloseNeed = false;

		initUI();

		initNFC();
	}

	private void initUI() {
		View decor = getWindow().getDecorView();
		mTextView = (TextView) decor.findViewById(R.id.deir_tv);

		progressbar = (ProgressBar) decor.findViewById(R.id.deir_progressbar);
		sucImageView = (ImageView) decor.findViewById(R.id.deir_success);
		falImageView = (ImageView) decor.findViewById(R.id.deir_failed);
	}

	private void initNFC() {
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// A missing or switched-off adapter makes the Activity show a toast and finish.
		if (mNfcAdapter == null || (!mNfcAdapter.isEnabled())) {
			LibLogUtils2.e("appdev/nfc", TAG_ASSIST + "NFCAdapter NULL!!!");
			Toast.makeText(mContext, "NFCAdapter NULL", Toast.LENGTH_SHORT).show();
			finish();
		}

		// Create a PendingIntent object so the Android system can
		// populate it with the details of the tag when it is scanned.
		mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		// FLAG_ACTIVITY_SINGLE_TOP on the pending intent above sends a scanned tag to this running
		// instance through onNewIntent. The filters and tech lists come from CardManager, which
		// decides which card types are dispatched here.
		mFilters = CardManager.FILTERS;
		mTechLists = CardManager.TECHLISTS;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into onKeyDown,keyCode=" + keyCode);

		boolean ret = false;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				onBackPressed();

				ret = true;
				break;
		}

		// Back is consumed after onBackPressed; other keys get the default handling.
		return ret || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Hides the progress bar when leaving; finishRunnable_fail shows it again after a failed
		// read.
		progressbar.setVisibility(View.GONE);
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into onPause");
		// Foreground dispatch may only be active while the Activity is resumed, so it is turned
		// off here and back on in onResume.
		disableForegroundDispatch();
	}

	@Override
	protected void onResume() {
		super.onResume();

		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into onResume");
		enableForegroundDispatch();

		// Dispatch is enabled first and the flag is checked after, so a set flag closes the screen
		// right after it resumes.
		if (isThisActCloseNeed) {
			onBackPressed();
			return;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "onNewIntent...");

		new AsyncTask<Intent, Void, Boolean>() {

			@SuppressLint("NewApi")
			@Override
			protected Boolean doInBackground(Intent... params) {
				// An intent with no tag leaves success false, the same as CardManager.load
				// returning null.
				Parcelable p = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
				boolean success = false;
				if (p != null) {
					showString = CardManager.load(p, res);
					LibLogUtils2.i("appdev/nfc", TAG_ASSIST + "showString=" + showString);
					if (showString == null) {
						success = false;
					} else {
						success = true;
					}
				}

				return success;
			}

			@Override
			protected void onPostExecute(Boolean success) {
				super.onPostExecute(success);

				// Success shows its icon for 500 ms before opening the result screen; failure
				// shows its icon for 1000 ms and then returns to waiting.
				if (success) {
					sucImageView.setVisibility(View.VISIBLE);
					// The Handler is created on the main thread in onPostExecute, so both
					// runnables run on the UI thread.
					new Handler().postDelayed(finishRunnable_suc, 500);
				} else {
					LibLogUtils2.e("appdev/nfc", TAG_ASSIST + "onPostExecute failed");
					falImageView.setVisibility(View.VISIBLE);

					new Handler().postDelayed(finishRunnable_fail, 1000);
				}
			}

		}.execute(intent);
	}

	Runnable finishRunnable_suc = new Runnable() {

		@Override
		public void run() {
			sucImageView.setVisibility(View.GONE);

			// Passes flag "1" and the parsed card text to EditICNFCCardShow as named parameters.
			final BasicNameValuePair param0 = new BasicNameValuePair("flag", "1");
			final BasicNameValuePair param1 = new BasicNameValuePair("showString", showString);
			LibIntentUtils.start_activity(EditICNFCCard.this, EditICNFCCardShow.class, true, param0,
					param1);
		}
	};
	Runnable finishRunnable_fail = new Runnable() {

		@Override
		public void run() {
			falImageView.setVisibility(View.GONE);
			// The progress bar shows again while dispatch stays enabled, so the next card held to
			// the device is read.
			progressbar.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into onDestroy");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		finish();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	@SuppressLint("NewApi")
	private void enableForegroundDispatch() {
		if (mNfcAdapter != null) {
			// Null-checked because initNFC may have found no adapter.
			mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
		}
	}

	@SuppressLint("NewApi")
	private void disableForegroundDispatch() {
		if (mNfcAdapter != null) {
			mNfcAdapter.disableForegroundDispatch(this);
		}
	}

	private enum ContentType {
		HINT, DATA, MSG
	}

}
