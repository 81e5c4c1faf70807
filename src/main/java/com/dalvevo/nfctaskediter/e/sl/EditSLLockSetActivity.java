package com.dalvevo.nfctaskediter.e.sl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.obnonix.timer.R;

import java.io.FileOutputStream;
import java.io.IOException;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * Sets the screen-lock PIN on the activity_edit_sl_lock keypad: the PIN is typed twice; when
 * both agree it is written to the internal file "password" and RESULT_OK is returned. Back
 * returns RESULT_CANCELED.
 */
public class EditSLLockSetActivity extends Activity implements PinPad.OnPinListener {
	private static final String TAG_ASSIST = "[" + EditSLLockSetActivity.class.getSimpleName() + "]";

	private TextView mTextView;
	/** The first entry, null while it is being typed. */
	private String mFirst = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_sl_lock);
		new PinPad(findViewById(R.id.desl_layout), this);
		mTextView = (TextView) findViewById(R.id.desl_text);
		mTextView.setHint(R.string.ls_set_input1);
		// Default result, so leaving in any way other than a confirmed PIN reports
		// RESULT_CANCELED.
		setResult(RESULT_CANCELED);
	}

	@Override
	public void onPin(String pin) {
		// An empty entry is ignored.
		if (pin.length() > 0) {
			if (mFirst == null) {
				mFirst = pin;
				mTextView.setHint(R.string.ls_set_input2);
			} else if (mFirst.equals(pin)) {
				// When the write fails the activity stays open with mFirst kept, so the next
				// matching entry retries the save.
				if (savePassword(pin)) {
					Toast.makeText(this, getString(R.string.ls_set_input4), Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}
			} else {
				// A mismatch starts over from the first entry.
				mFirst = null;
				mTextView.setHint(R.string.ls_set_input1);
				Toast.makeText(this, getString(R.string.ls_set_input3), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private boolean savePassword(String pin) {
		try {
			// Same file name that SLLauncherService reads. MODE_PRIVATE overwrites any earlier
			// PIN.
			FileOutputStream os = openFileOutput("password", Context.MODE_PRIVATE);
			os.write(pin.getBytes("UTF-8"));
			os.close();
			return true;
		} catch (IOException e) {
			LibLogUtils2.w("applog/nfc", TAG_ASSIST + "write password failed: " + e);
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
}
