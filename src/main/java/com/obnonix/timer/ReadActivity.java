/*
 * Reads the ID of an NFC tag that launched or reached this activity, turns it into a hex string
 * kept in MyConstant.UIDReadString, then acts on it and closes. onCreate builds the
 * foreground-dispatch data in initNFC and passes the launching intent to onNewIntent. While the
 * activity is resumed, the single-top pending intent sends later tags back to this same instance
 * through onNewIntent. A background task extracts the ID. 500 ms after it succeeds,
 * finishRunnable_suc uploads the ID with Volley and, depending on the lock-screen flag and saved
 * preferences, passes a switch value to SLLauncherService, opens the notebook list or restarts
 * CmdParseService, then finishes.
 */
package com.obnonix.timer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.e.memorial.NoteBookListActivity;
import com.dalvevo.nfctaskediter.e.sl.SLLauncherService;
import com.dalvevo.nfctaskediter.utils.MyTools;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import daldenex.android.lib.NetUtils;
import daldenex.android.lib.net.VolleyAppController;
import daldenex.android.lib.utils.LibLogUtils2;

public class ReadActivity extends Activity {

	/**
	 * Prefix put on each log line from this class, here "[ReadActivity]".
	 */
	private static final String TAG_ASSIST = "[" + ReadActivity.class.getSimpleName() + "]";


	private Context mContext;
	private NfcAdapter mNfcAdapter = null;
	/**
	 * These three are built once in initNFC and read each time onResume enables foreground
	 * dispatch.
	 */
	private IntentFilter[] mFilters = null;
	private PendingIntent mPendingIntent = null;
	private String[][] mTechLists = null;


	private SharedPreferences sp;

	/**
	 * Runs on the main thread after a successful read. The upload is queued first, before any
	 * branch, so each successfully read tag is posted to the server whichever action follows.
	 */
	Runnable finishRunnable_suc = new Runnable() {
		@Override
		public void run() {
			uploadUidByVolley();
			// In the lock-screen case only one saved UID counts: the tag must match the uid stored
			// in EditSLOCSetActivityUidSave, and then the stored switch_open boolean (false when
			// unset) is handed to SLLauncherService.
			if (SLLauncherService.bInlockScreen) {
				String uid = ReadActivity.this.getSharedPreferences("EditSLOCSetActivityUidSave", Context.MODE_PRIVATE)
						.getString("uid", "");
				Boolean b_switch_open = ReadActivity.this.getSharedPreferences("EditSLOCSetActivityUidSave", Context.MODE_PRIVATE)
						.getBoolean("switch_open", false);
				LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "^^^^uid1=" + uid);
				LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "^^^^uid2=" + MyConstant.UIDReadString);
				LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "^^^^switch_open=" + b_switch_open);
				if (MyConstant.UIDReadString.equals(uid))
					SLLauncherService.setNfcAction(b_switch_open);
				else
					LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "not the same UID!");
			} else {
				// Otherwise settings are kept per tag, in a preferences file whose name begins
				// with the UID, so each tag can have its own action; a missing file or key reads
				// as 0.
				int mm_switch = ReadActivity.this.getSharedPreferences(MyConstant.UIDReadString + "EditMMOCSetActivityUidSave",
						Context.MODE_PRIVATE).getInt("switch_open", 0);
				// A value of 1 opens the notebook list in a new task with lk_from set to
				// ReadActivity; any other value restarts CmdParseService.
				if (mm_switch == 1) {
					Intent intent = new Intent(getApplicationContext(), NoteBookListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("lk_from", "ReadActivity");
					mContext.startActivity(intent);
				} else {
					// Stopping before starting means a running instance is stopped and then sent a
					// new start request.
					Intent intent = new Intent(ReadActivity.this, CmdParseService.class);
					stopService(intent);
					startService(intent);
				}
			}
			// Closes this activity whichever branch ran; it never sets any content of its own.
			onBackPressed();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onCreate");
		mContext = this;
		initNFC();
		// The launching intent is handled like a later one, so a tag that started the activity is
		// read at once. This runs even if initNFC has already called finish.
		onNewIntent(getIntent());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onActivityResult");
		onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onResume");
		// Foreground dispatch is tied to the resumed state: enabled here and disabled in onPause,
		// so this activity takes tag intents ahead of others only while it is in front.
		enableForegroundDispatch();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onPause");
		disableForegroundDispatch();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onDestroy");
	}

	/**
	 * Finishes directly without calling super; it is also the shared exit path for the success and
	 * failure cases.
	 */
	public void onBackPressed() {
		try {
			finish();
		} catch (Exception err) {
		}
	}

	/**
	 * Formats the bytes as one unsigned number in upper-case hex, padded to two digits per byte so
	 * leading zero bytes survive: {0x04, 0xA1} gives the pattern %04X and the string 04A1.
	 */
	static String bin2hex(byte[] data) {
		return String.format("%0" + (data.length * 2) + "X", new BigInteger(1, data));
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onNewIntent");

		// The ID is read off the main thread and the result is handed back to onPostExecute on the
		// main thread.
		new AsyncTask<Intent, Void, Boolean>() {

			@SuppressLint("NewApi")
			@Override
			protected Boolean doInBackground(Intent... arg0) {
				boolean bRet = false;
				// Reads the tag from the captured intent rather than from arg0; the intent must
				// carry EXTRA_TAG for getId to be reached.
				Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
				// Shared static: finishRunnable_suc and uploadUidByVolley read it later, so a new
				// tag read before they run replaces the value they see.
				MyConstant.UIDReadString = MyTools.addZeroForNum(bin2hex(tag.getId()), 50);
				LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "uuid-50=" + MyConstant.UIDReadString);

				if (MyConstant.UIDReadString != null) {
					bRet = true;
				} else {
					LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "MyConstant.UIDReadString is null");
					bRet = false;
				}
				return bRet;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					// The Handler is created here on the main thread, so the runnable runs there
					// after a 500 ms delay.
					new Handler().postDelayed(finishRunnable_suc, 500);
				} else {
					LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "onPostExecute failed");
					onBackPressed();
				}
			}
		}.execute(intent);
	}

	
	/**
	 * Sends the UID and device IP as form fields in a POST; the reply and any error are only
	 * logged, and nothing else waits on them.
	 */
	private void uploadUidByVolley() {
        LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "2, before upload uid=" + MyConstant.UIDReadString);
        
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://cloud.example:80/api/log.do",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                    	LibLogUtils2.w("daldenex/nfc", TAG_ASSIST +"2 responseListener, response.toString()=" + response.toString());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                    	LibLogUtils2.w("daldenex/nfc", TAG_ASSIST +"2 errorListener, error=" + error);
                    }
                })
        {

            // Volley calls this when it builds the request body, so the UID and IP are read at
            // send time, not when the request is queued.
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("appKey", "YOUR_APP_KEY");
                map.put("token", "YOUR_TOKEN");
                
                map.put("deviceUID", MyConstant.UIDReadString);
                map.put("ip", NetUtils.getIPAddress(true));
                LibLogUtils2.w("daldenex/nfc",TAG_ASSIST + "upload appKey=YOUR_APP_KEY");
                LibLogUtils2.w("daldenex/nfc",TAG_ASSIST + "upload token=***");
                LibLogUtils2.w("daldenex/nfc",TAG_ASSIST + "upload deviceUID=" + MyConstant.UIDReadString + ",size=" + MyConstant.UIDReadString.length());
                LibLogUtils2.w("daldenex/nfc",TAG_ASSIST + "upload ip=" + NetUtils.getIPAddress(true));
                return map;
            }
        };
        // The tag name groups the request in the shared queue so it can be found or cancelled by
        // that tag.
        VolleyAppController.getInstance(mContext).addToRequestQueue(stringRequest, "jsr_nfc_uid_post");
    }
	
	@SuppressLint("NewApi")
	private void initNFC() {
		// SINGLE_TOP makes a tag intent delivered while this activity is on top go to onNewIntent
		// on this instance instead of starting a new one.
		mPendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		IntentFilter action = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
		IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
		try {
			ndef.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "e=" + e);
		}

		// Only the TAG_DISCOVERED filter is used for foreground dispatch
		mFilters = new IntentFilter[] { action, };

		// Each inner array names one technology, and the platform accepts a tag that fits any one
		// inner array, so a tag with any of these nine technologies qualifies.
		mTechLists = new String[][] { new String[] { Ndef.class.getName() }, new String[] { IsoDep.class.getName() },
				new String[] { NfcA.class.getName() }, new String[] { NfcB.class.getName() },
				new String[] { MifareClassic.class.getName() }, new String[] { MifareUltralight.class.getName() },
				new String[] { NdefFormatable.class.getName() }, new String[] { NfcV.class.getName() },
				new String[] { NfcF.class.getName() }, };

		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// A missing or switched-off adapter ends the activity with a toast; the dispatch helpers
		// below only check for null.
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
			LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into enableForegroundDispatch");
		}
	}

	@SuppressLint("NewApi")
	private void disableForegroundDispatch() {
		if (mNfcAdapter != null) {
			mNfcAdapter.disableForegroundDispatch(this);
			LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into disableForegroundDispatch");
		}
	}
}
