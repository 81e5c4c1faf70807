package com.dalvevo.nfctaskediter.e.sl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obnonix.timer.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * Sets the screen-lock PIN on the activity_edit_sl_lock keypad: the PIN is typed twice; when
 * both agree it is written to the internal file "password" and RESULT_OK is returned. Back
 * returns RESULT_CANCELED.
 */
public class EditSLLockSetActivity extends Activity implements View.OnClickListener {
	private static final String TAG_ASSIST = "[" + EditSLLockSetActivity.class.getSimpleName() + "]";
	private static final int[] NUM_IDS = { R.id.desl_num_0, R.id.desl_num_1, R.id.desl_num_2,
			R.id.desl_num_3, R.id.desl_num_4, R.id.desl_num_5, R.id.desl_num_6, R.id.desl_num_7,
			R.id.desl_num_8, R.id.desl_num_9 };

	private TextView mTextView;
	private StringBuilder mInput = new StringBuilder();
	/** The first entry, null while it is being typed. */
	private String mFirst = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_sl_lock);
		for (int id : NUM_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.desl_clear).setOnClickListener(this);
		findViewById(R.id.desl_ok).setOnClickListener(this);
		((TextView) findViewById(R.id.desl_tv1_time)).setText(
				new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
		mTextView = (TextView) findViewById(R.id.desl_text);
		mTextView.setText("");
		mTextView.setHint(R.string.ls_set_input1);
		setResult(RESULT_CANCELED);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		for (int i = 0; i < NUM_IDS.length; i++) {
			if (id == NUM_IDS[i]) {
				mInput.append(i);
				showInput();
				return;
			}
		}
		if (id == R.id.desl_clear) {
			if (mInput.length() > 0) {
				mInput.deleteCharAt(mInput.length() - 1);
			}
			showInput();
		} else if (id == R.id.desl_ok) {
			if (mInput.length() == 0) {
				return;
			}
			String pin = mInput.toString();
			mInput.setLength(0);
			showInput();
			if (mFirst == null) {
				mFirst = pin;
				mTextView.setHint(R.string.ls_set_input2);
			} else if (mFirst.equals(pin)) {
				if (savePassword(pin)) {
					Toast.makeText(this, getString(R.string.ls_set_input4), Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}
			} else {
				mFirst = null;
				mTextView.setHint(R.string.ls_set_input1);
				Toast.makeText(this, getString(R.string.ls_set_input3), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private boolean savePassword(String pin) {
		try {
			FileOutputStream os = openFileOutput("password", Context.MODE_PRIVATE);
			os.write(pin.getBytes("UTF-8"));
			os.close();
			return true;
		} catch (IOException e) {
			LibLogUtils2.w("applog/nfc", TAG_ASSIST + "write password failed: " + e);
			return false;
		}
	}

	private void showInput() {
		StringBuilder dots = new StringBuilder();
		for (int i = 0; i < mInput.length(); i++) {
			dots.append('*');
		}
		mTextView.setText(dots.toString());
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
}
