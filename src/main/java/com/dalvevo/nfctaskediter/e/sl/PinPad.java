/*
 * Wires the ten digit buttons, clear and OK of a keypad layout to one listener, and keeps the
 * typed digits in mInput between clicks. The clock text is set only once, when the pad is built.
 * The owner receives each finished entry through OnPinListener.
 */
package com.dalvevo.nfctaskediter.e.sl;

import android.view.View;
import android.widget.TextView;

import com.obnonix.timer.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The PIN keypad of activity_edit_sl_lock: the digits and clear edit the entry, shown as dots in
 * desl_text; OK hands the entry on and clears it.
 */
class PinPad implements View.OnClickListener {
	interface OnPinListener {
		void onPin(String pin);
	}

	private static final int[] NUM_IDS = { R.id.desl_num_0, R.id.desl_num_1, R.id.desl_num_2,
			R.id.desl_num_3, R.id.desl_num_4, R.id.desl_num_5, R.id.desl_num_6, R.id.desl_num_7,
			R.id.desl_num_8, R.id.desl_num_9 };

	private final TextView mTextView;
	private final StringBuilder mInput = new StringBuilder();
	private final OnPinListener mListener;

	PinPad(View root, OnPinListener listener) {
		mListener = listener;
		for (int id : NUM_IDS) {
			root.findViewById(id).setOnClickListener(this);
		}
		root.findViewById(R.id.desl_clear).setOnClickListener(this);
		root.findViewById(R.id.desl_ok).setOnClickListener(this);
		((TextView) root.findViewById(R.id.desl_tv1_time)).setText(
				new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
		mTextView = (TextView) root.findViewById(R.id.desl_text);
		mTextView.setText("");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The position in NUM_IDS is the digit, so the button at index 7 appends the character 7.
		for (int i = 0; i < NUM_IDS.length; i++) {
			if (id == NUM_IDS[i]) {
				mInput.append(i);
			}
		}
		// Clear on an empty entry does nothing; the length check keeps deleteCharAt from going
		// below index 0.
		if (id == R.id.desl_clear && mInput.length() > 0) {
			mInput.deleteCharAt(mInput.length() - 1);
		} else if (id == R.id.desl_ok) {
			String pin = mInput.toString();
			// The entry is cleared before the listener runs, so the pad is empty for the next try
			// whatever the listener does.
			mInput.setLength(0);
			mListener.onPin(pin);
		}
		StringBuilder dots = new StringBuilder();
		for (int i = 0; i < mInput.length(); i++) {
			dots.append('*');
		}
		mTextView.setText(dots.toString());
	}
}
