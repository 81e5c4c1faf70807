/*
 * Rewrites a saved history entry onto a newly tapped NFC tag. onCreate checks three intent extras
 * (a caller name ending in "HistoryActivity", the entry's JSON and a numeric type) and finishes at
 * once if any is missing. While the screen is resumed, foreground dispatch sends tag discoveries
 * to onNewIntent. The first tag's UID is hex-encoded and padded into the shared
 * MyConstant.UIDWriteAgainString on a background thread. onPostExecute then plays a result sound
 * and posts a delayed runnable that parses the entry with ParseDBData, passes it and that UID to
 * DBWriteHelper, and finishes the screen.
 */
package com.dalvevo.nfctaskediter.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.db.DBParameters1;
import com.dalvevo.nfctaskediter.db.DBParameters2;
import com.dalvevo.nfctaskediter.db.DBParameters4;
import com.dalvevo.nfctaskediter.db.DBWriteHelper;
import com.dalvevo.nfctaskediter.e.al.fun.SetAlarm;
import com.dalvevo.nfctaskediter.utils.JsonHelper;
import com.dalvevo.nfctaskediter.utils.MyTools;
import com.obnonix.timer.R;

import java.math.BigInteger;
import java.util.ArrayList;

import daldenex.android.lib.utils.LibLogUtils2;

public class WriteAgainActivity extends Activity {
	/**
	 * Prefix added to every log line from this screen so its messages can be told apart in the
	 * shared "daldenex/nfc" tag.
	 */
	private static final String TAG_ASSIST = "[" + WriteAgainActivity.class.getSimpleName() + "]";
	private Context mContext = null;
	private String strContent = null;
	private int intType = 0;
	private ProgressBar progressbar;
	private TextView mTextView;
	private ImageView sucImageView, falImageView;
	private NfcAdapter mNfcAdapter = null;
	private IntentFilter[] mFilters = null;
	private PendingIntent mPendingIntent = null;
	private String[][] mTechLists = null;
	private MediaPlayer mediaPlayer = null;
	/**
	 * Set by the first tag and never cleared, so this screen handles at most one tag while it
	 * exists.
	 */
	private boolean tagRead = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_history_write_again);
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onCreate");

		mContext = this;
		String str_from = getIntent().getStringExtra("write_from");
		String str_data = getIntent().getStringExtra("write_data");
		String str_data_type = getIntent().getStringExtra("write_data_type");
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "str_from=" + str_from);
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "str_data=" + str_data);
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "str_data_type=" + str_data_type);

		// Any failed check finishes the screen before initUI and initNFC, so onResume, which
		// needs the views, never runs.
		if (str_from == null || !str_from.endsWith("HistoryActivity")) {
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "onCreate into NULL1");
			finish();
			return;
		}
		if (str_data != null) {
			strContent = str_data;
		} else {
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "onCreate into NULL2");
			finish();
			return;
		}
		if (str_data_type != null) {
			// Integer.valueOf throws NumberFormatException for a non-numeric string, so only a
			// numeric type reaches initUI and initNFC.
			intType = Integer.valueOf(str_data_type);
		} else {
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "onCreate into NULL2");
			finish();
			return;
		}
		LibLogUtils2.i("daldenex/nfc", TAG_ASSIST + "onCreate,intType=" + intType + ",strContent=" + strContent);
		initUI();
		initNFC();
	}

	private void initUI() {
		progressbar = (ProgressBar) findViewById(R.id.dhwa_progressbar);
		mTextView = (TextView) findViewById(R.id.dhwa_message);
		sucImageView = (ImageView) findViewById(R.id.dhwa_success);
		falImageView = (ImageView) findViewById(R.id.dhwa_failed);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Foreground dispatch may only be enabled while the activity is resumed, so it is enabled
		// here and turned off again in onPause. Tags then arrive through the SINGLE_TOP pending
		// intent built in initNFC.
		enableForegroundDispatch();
		progressbar.setVisibility(View.VISIBLE);
		mTextView.setText(R.string.nfc_writer_waiting);
		mTextView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		disableForegroundDispatch();
		progressbar.setVisibility(View.GONE);
		mTextView.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * finish() runs before super, and the empty catch swallows any exception that
	 * super.onBackPressed throws on an already finishing activity.
	 */
	public void onBackPressed() {
		try {
			finish();
			super.onBackPressed();
		} catch (Exception e) {

		}
	}

	/**
	 * Runs on the main thread 1 s after the success sound starts. It writes the stored entry to
	 * the tag, then releases the player and closes the screen.
	 */
	Runnable finishRunnable_suc = new Runnable() {
		@Override
		public void run() {
			if (strContent != null) {
				ParseDBData(strContent, intType);
			}

			// mediaPlayer is always set before either runnable is posted, and only one tag is taken.
			mediaPlayer.release();
			mediaPlayer = null;
			finish();
		}
	};
	Runnable finishRunnable_fail = new Runnable() {
		@Override
		public void run() {
			mediaPlayer.release();
			mediaPlayer = null;
			finish();
		}
	};

	/**
	 * BigInteger with signum 1 reads the bytes as an unsigned number, and the width of two digits
	 * per byte keeps leading zero bytes. For example, {0x00, 0x0A} becomes the value 10, which is
	 * formatted with "%04X" as "000A".
	 */
	static String bin2hex(byte[] data) {
		return String.format("%0" + (data.length * 2) + "X", new BigInteger(1, data));
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// One tag per screen: a tag read while the first one's write is pending is ignored.
		if (tagRead) {
			return;
		}
		tagRead = true;

		new AsyncTask<Intent, Void, Boolean>() {
			@SuppressLint("NewApi")
			@Override
			protected Boolean doInBackground(Intent... params) {
				Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
				// The UID is kept in a static field so that ParseDBData can read it later on the
				// main thread, after this task has returned.
				MyConstant.UIDWriteAgainString = bin2hex(tag.getId());

				// pad the tag UID to 50 characters
				MyConstant.UIDWriteAgainString = MyTools.addZeroForNum(MyConstant.UIDWriteAgainString, 50);
				LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "uIDWriteAgainString,uuid-50=" + MyConstant.UIDWriteAgainString);

				return true;
			}

			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);

				// onPostExecute runs on the main thread, so the views and the MediaPlayer can be
				// touched here.
				progressbar.setVisibility(View.GONE);
				if (!result) {
					LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "failed...");

					mediaPlayer = MediaPlayer.create(WriteAgainActivity.this, R.raw.err);
					mTextView.setText(R.string.nfc_writer_error);
					mTextView.setVisibility(View.GONE);
					falImageView.setVisibility(View.VISIBLE);
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setVolume(1, 1);
					mediaPlayer.start();

					// The 2000 ms delay leaves time for the error sound before the runnable
					// releases the player and finishes.
					new Handler().postDelayed(finishRunnable_fail, 2000L);

					return;
				}

				LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "success...");

				mediaPlayer = MediaPlayer.create(WriteAgainActivity.this, R.raw.suc);
				mTextView.setText(R.string.nfc_writer_success);
				mTextView.setVisibility(View.GONE);
				sucImageView.setVisibility(View.VISIBLE);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setVolume(1, 1);
				mediaPlayer.start();

				// The tag write is done in finishRunnable_suc, so it starts 1 s after this point
				// rather than right away.
				new Handler().postDelayed(finishRunnable_suc, 1000L);
			}
		}.execute(intent);
	}

	/**
	 * Every loop pass overwrites the locals, so only the last element of the parsed list decides
	 * what gets written. An empty list leaves dbType at 0, which falls to the default case and
	 * writes nothing. Only type 2 and type 4 entries set a contact name, and only type 4 entries
	 * set dbID.
	 */
	private void ParseDBData(String intoString, int type) {
		String dbContentString = null;
		String dbCnNameString = null;
		int dbType = 0;
		int dbAction = 0;
		int dbID = -1;
		String dbUID = null;

		if (type == 1) {
			ArrayList<DBParameters1> listDb1 = JsonHelper.getArrayFromJsonDB1(intoString);
			for (int i = 0; i < listDb1.size(); i++) {
				DBParameters1 dbkey = listDb1.get(i);
				dbContentString = dbkey.getContent();
				dbType = dbkey.getType();
				dbAction = dbkey.getAction();
				dbUID = dbkey.getUID();
				dbkey.getDate();
			}

		} else if (type == 2) {
			ArrayList<DBParameters2> listDb2 = JsonHelper.getArrayFromJsonDB2(intoString);
			for (int i = 0; i < listDb2.size(); i++) {
				DBParameters2 dbkey = listDb2.get(i);
				dbContentString = dbkey.getContent();
				dbType = dbkey.getType();
				dbAction = dbkey.getAction();
				dbUID = dbkey.getUID();
				dbkey.getDate();
				dbCnNameString = dbkey.getCtName();
			}

		} else if (type == 4) {
			ArrayList<DBParameters4> listDb4 = JsonHelper.getArrayFromJsonDB4(intoString);
			for (int i = 0; i < listDb4.size(); i++) {
				DBParameters4 dbkey = listDb4.get(i);
				dbContentString = dbkey.getContent();
				dbType = dbkey.getType();
				dbAction = dbkey.getAction();
				dbUID = dbkey.getUID();
				dbkey.getDate();
				dbCnNameString = dbkey.getCtName();
				dbID = dbkey.getID();
			}

		} else {
			return;
		}

		// A null UID is only logged here; the write below still runs with it.
		if (MyConstant.UIDWriteAgainString == null) {
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "MyConstant.uIDWriteAgainString is null !!!");
		}

		// 进行对应NFC写操作
		switch (dbType) {
		case 1:
			DBWriteHelper.start_qs_write(MyConstant.UIDWriteAgainString, dbContentString, dbAction);
			break;

		case 2:
			DBWriteHelper.start_ct_write(MyConstant.UIDWriteAgainString, dbContentString, dbAction, dbCnNameString);
			break;

		case 4:
			// dbID stays -1 unless the type-4 parse branch set it, so an alarm record taken from a
			// type 1 or type 2 list is skipped.
			if (dbID == -1) {
				LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "wrong! dbID=" + dbID);
				break;
			}
			// The id returned by the write becomes the key of the new alarm record saved just
			// below.
			int newID = DBWriteHelper.start_al_write(MyConstant.UIDWriteAgainString, dbContentString, dbAction, dbCnNameString);

			// 写入后,在Alarm的DB中生成新的Alarm记录
			SetAlarm.saveAlarmFromHistory(mContext, dbContentString, newID, MyConstant.UIDWriteAgainString);
			break;

		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void initNFC() {
		// SINGLE_TOP makes a tag intent reach this running instance through onNewIntent instead of
		// starting a new activity.
		mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		// NFC tag discovery intent filtering
		IntentFilter intentFilter_tag = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
		IntentFilter intentFilter_ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
		IntentFilter techFilter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);

		try {
			intentFilter_ndef.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new RuntimeException("fail", e);
		}

		// Only the tag-discovered filter is registered; it is combined with the Ndef tech list
		// below.
		mFilters = new IntentFilter[] { intentFilter_tag };

		// This tech list matches only tags that support the Ndef technology.
		mTechLists = new String[][] { new String[] { Ndef.class.getName() } };

		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// If the adapter is missing or turned off, a toast is shown and the screen finishes. The
		// null checks in enableForegroundDispatch and disableForegroundDispatch cover the case
		// where no adapter exists.
		if (mNfcAdapter == null || !mNfcAdapter.isEnabled()) {
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "NFCAdapter NULL!!!");
			Toast.makeText(mContext, "NFCAdapter NULL", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@SuppressLint("NewApi")
	private void enableForegroundDispatch() {
		if (mNfcAdapter != null) {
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
