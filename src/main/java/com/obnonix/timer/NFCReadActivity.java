/*
 * Runs one scan per instance: onCreate sets up the dispatch parts and closes the screen when there
 * is no adapter or NFC is off, onResume and onPause switch foreground dispatch on and off, and
 * onNewIntent handles the first tag. After a tag, the Handler posts successRunnable or
 * finishRunnable, and each ends the activity; onDestroy removes those posts and frees the sound
 * player. The bDone flag, read by onResume and onNewIntent, keeps the result on screen and makes
 * later tags be ignored.
 */
package com.obnonix.timer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.db.DBWriteHelper;
import com.dalvevo.nfctaskediter.edit.EditMainActivity;
import com.dalvevo.nfctaskediter.utils.MyTools;

import org.apache.http.message.BasicNameValuePair;

import daldenex.android.lib.utils.LibIntentUtils;
import daldenex.android.lib.utils.LibLogUtils2;

/**
 * Reads a tag's UID for the editor. While open it takes tags by foreground dispatch, so a scan
 * here does not run the tag's task through ReadActivity. On a tag it sets MyConstant.UIDString,
 * then opens EditMainActivity ("activity_from"="MainActivity") or clears the tag's task with a
 * quick-start row of action 0 ("activity_from"="DrawerView").
 */
public class NFCReadActivity extends Activity {
	private static final String TAG_ASSIST = "[" + NFCReadActivity.class.getSimpleName() + "]";
	private String strFrom = null;
	/**
	 * Set once a tag with an ID arrives and never cleared, so this instance handles only one tag.
	 */
	private boolean bDone = false;
	private ProgressBar progressbar;
	private TextView mTextView;
	private ImageView sucImageView, falImageView;
	private NfcAdapter mNfcAdapter = null;
	private IntentFilter[] mFilters = null;
	private PendingIntent mPendingIntent = null;
	private String[][] mTechLists = null;
	private MediaPlayer mediaPlayer = null;
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfc_read);
		strFrom = getIntent().getStringExtra("activity_from");
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onCreate, activity_from=" + strFrom);
		progressbar = (ProgressBar) findViewById(R.id.anr_progressbar);
		mTextView = (TextView) findViewById(R.id.anr_message);
		sucImageView = (ImageView) findViewById(R.id.anr_success);
		falImageView = (ImageView) findViewById(R.id.anr_failed);
		initNFC();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Dispatch is enabled on every resume because onPause turns it off; the prompt is restored
		// only while no tag has been handled.
		enableForegroundDispatch();
		if (!bDone) {
			progressbar.setVisibility(View.VISIBLE);
			mTextView.setText(R.string.nfc_notice1);
			mTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Foreground dispatch must be off while the activity is paused, so it is turned off here
		// and back on in onResume.
		disableForegroundDispatch();
	}

	@Override
	protected void onDestroy() {
		// Dropping pending posts keeps successRunnable from starting EditMainActivity or calling
		// finish() after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		releasePlayer();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (bDone || intent == null) {
			return;
		}
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag == null || tag.getId() == null) {
			LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "onNewIntent without a tag");
			return;
		}
		// The flag is set before the length check, so a tag with an empty ID also ends this screen
		// and later tags are ignored.
		bDone = true;
		progressbar.setVisibility(View.GONE);
		mTextView.setVisibility(View.GONE);
		if (tag.getId().length == 0) {
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "empty tag id");
			falImageView.setVisibility(View.VISIBLE);
			playSound(R.raw.err);
			mHandler.postDelayed(finishRunnable, 2000L);
			return;
		}
		// The hex UID is left-padded with '0' to 50 characters, so "04A1" becomes 46 zeros
		// followed by "04A1"; this padded form is what start_qs_write receives below.
		MyConstant.UIDString = MyTools.addZeroForNum(ReadActivity.bin2hex(tag.getId()), 50);
		LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "UIDString,uuid-50=" + MyConstant.UIDString);
		if ("DrawerView".equals(strFrom)) {
			// format: a quick-start row of action 0 ("clear task"); it also removes the ct row
			DBWriteHelper.start_qs_write(MyConstant.UIDString, "", 0);
		}
		sucImageView.setVisibility(View.VISIBLE);
		playSound(R.raw.suc);
		// The success image shows for one second before moving on, against two seconds for the
		// failure image.
		mHandler.postDelayed(successRunnable, 1000L);
	}

	private final Runnable successRunnable = new Runnable() {
		@Override
		public void run() {
			if (!"DrawerView".equals(strFrom)) {
				LibIntentUtils.start_activity(NFCReadActivity.this, EditMainActivity.class, true,
						new BasicNameValuePair("edit_from", "NFCReadActivity"));
			}
			finish();
		}
	};

	private final Runnable finishRunnable = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};

	private void playSound(int resId) {
		// Releasing first keeps only one player alive when sounds follow each other.
		releasePlayer();
		mediaPlayer = MediaPlayer.create(this, resId);
		// MediaPlayer.create returns null when the resource cannot be played, and the scan then
		// goes on silently.
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setVolume(1, 1);
		mediaPlayer.start();
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@SuppressLint("NewApi")
	private void initNFC() {
		// SINGLE_TOP brings the tag intent back to this running instance through onNewIntent
		// instead of starting a new copy.
		mPendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		mFilters = new IntentFilter[] { new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED) };
		// Each inner array holds one technology, and a tag matches the tech lists when it has
		// every tech of any one inner array.
		mTechLists = new String[][] { new String[] { Ndef.class.getName() }, new String[] { IsoDep.class.getName() },
				new String[] { NfcA.class.getName() }, new String[] { NfcB.class.getName() },
				new String[] { MifareClassic.class.getName() }, new String[] { MifareUltralight.class.getName() },
				new String[] { NdefFormatable.class.getName() }, new String[] { NfcV.class.getName() },
				new String[] { NfcF.class.getName() }, };

		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (mNfcAdapter == null) {
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "NFCAdapter NULL!!!");
			Toast.makeText(this, R.string.tip_nfc_notfound, Toast.LENGTH_SHORT).show();
			finish();
		} else if (!mNfcAdapter.isEnabled()) {
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "NFC disabled");
			Toast.makeText(this, R.string.tip_nfc_disabled, Toast.LENGTH_SHORT).show();
			// Nulling the adapter makes enableForegroundDispatch and disableForegroundDispatch do
			// nothing while the activity finishes.
			mNfcAdapter = null;
			finish();
		}
	}

	@SuppressLint("NewApi")
	private void enableForegroundDispatch() {
		if (mNfcAdapter != null && !isFinishing()) {
			mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
		}
	}

	@SuppressLint("NewApi")
	private void disableForegroundDispatch() {
		if (mNfcAdapter != null) {
			mNfcAdapter.disableForegroundDispatch(this);
		}
	}
}
