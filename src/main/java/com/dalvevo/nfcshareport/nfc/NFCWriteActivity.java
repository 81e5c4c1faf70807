package com.dalvevo.nfcshareport.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obnonix.timer.R;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * Waiting screen that writes buildMessage() to the next tag held to the phone (foreground
 * dispatch, as WriteAgainActivity). An NDEF tag gets the message written, a blank NdefFormatable
 * tag is formatted with it. Success or failure is shown with a sound, then the screen closes. The
 * editors (or the history) have already stored the entry; this screen only writes.
 * Extras: nfc_from ("vcard", "website", "sms") and nfc_writeagain ("true" from the history), both
 * only logged.
 */
public abstract class NFCWriteActivity extends Activity {
	private static final String TAG_ASSIST = "[" + NFCWriteActivity.class.getSimpleName() + "]";

	private NfcAdapter mNfcAdapter;
	private PendingIntent mPendingIntent;
	private View mProgressBar, mSuccess, mFailed;
	private TextView mMessage;
	/**
	 * Set by the first tag and never cleared, so each screen writes at most once and later tags
	 * are ignored until it closes.
	 */
	private boolean mWriting = false;

	/** The message to write, from the SpMyConstant value; null when there is nothing to write. */
	protected abstract NdefMessage buildMessage();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_activity_nfc_writer);
		LibLogUtils2.d("sharetool/nfc", TAG_ASSIST + getClass().getSimpleName() + " nfc_from="
				+ getIntent().getStringExtra("nfc_from") + ", nfc_writeagain="
				+ getIntent().getStringExtra("nfc_writeagain"));

		mProgressBar = findViewById(R.id.anw_progressbar);
		mMessage = (TextView) findViewById(R.id.anw_message);
		mSuccess = findViewById(R.id.anw_success);
		mFailed = findViewById(R.id.anw_failed);
		findViewById(R.id.anw_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mProgressBar.setVisibility(View.VISIBLE);
		mMessage.setText(R.string.nfc_writer_waiting);
		mSuccess.setVisibility(View.GONE);
		mFailed.setVisibility(View.GONE);

		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (mNfcAdapter == null || !mNfcAdapter.isEnabled()) {
			Toast.makeText(this, R.string.msg_nonfc, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// SINGLE_TOP brings the tag back to this instance through onNewIntent.
		int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
		mPendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), flags);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Null only when onCreate finished early for lack of NFC, so dispatch is never touched
		// then.
		if (mPendingIntent != null) {
			mNfcAdapter.enableForegroundDispatch(this, mPendingIntent,
					new IntentFilter[] { new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED) }, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mPendingIntent != null) {
			mNfcAdapter.disableForegroundDispatch(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag == null || mWriting) {
			return;
		}
		mWriting = true;
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// buildMessage runs on the background thread, so implementations must not touch
				// views.
				return write(tag, buildMessage());
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				showResult(ok);
			}
		}.execute();
	}

	/**
	 * True only when the message was written; a null message, a tag with neither Ndef nor
	 * NdefFormatable, or any exception gives false.
	 */
	private static boolean write(Tag tag, NdefMessage message) {
		if (message == null) {
			return false;
		}
		try {
			Ndef ndef = Ndef.get(tag);
			if (ndef != null) {
				ndef.connect();
				try {
					ndef.writeNdefMessage(message);
				} finally {
					// Closed in finally so the tag connection is released even when the write
					// throws; the exception still reaches the outer catch.
					ndef.close();
				}
				return true;
			}
			NdefFormatable formatable = NdefFormatable.get(tag);
			if (formatable != null) {
				formatable.connect();
				try {
					formatable.format(message);
				} finally {
					formatable.close();
				}
				return true;
			}
		} catch (Exception e) {
			LibLogUtils2.e("sharetool/nfc", TAG_ASSIST + "write failed", e);
		}
		return false;
	}

	private void showResult(boolean ok) {
		LibLogUtils2.d("sharetool/nfc", TAG_ASSIST + "write ok=" + ok);
		mProgressBar.setVisibility(View.GONE);
		mMessage.setText(ok ? R.string.nfc_writer_success : R.string.nfc_writer_error);
		(ok ? mSuccess : mFailed).setVisibility(View.VISIBLE);
		try {
			MediaPlayer player = MediaPlayer.create(this, ok ? R.raw.suc : R.raw.err);
			if (player != null) {
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Released when the sound ends, since nothing else keeps the player.
						mp.release();
					}
				});
				player.start();
			}
		} catch (RuntimeException e) {
			// the sound is not needed for the result
			LibLogUtils2.w("sharetool/nfc", TAG_ASSIST + "no sound: " + e);
		}
		// Created on the UI thread from onPostExecute; the screen stays 1 s after success and 2 s
		// after failure.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, ok ? 1000L : 2000L);
	}
}
