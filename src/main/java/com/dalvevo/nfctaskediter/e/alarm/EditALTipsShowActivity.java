/*
 * Shows a tip whose text is chosen by an integer in the launching intent, with Yes and No buttons
 * that both close it. onCreate needs both the "al_from" and "al_from_type" string extras before it
 * parses the type and looks up the views. onResume then maps that type to one of four string
 * resources.
 */
package com.dalvevo.nfctaskediter.e.alarm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obnonix.timer.R;

import daldenex.android.lib.utils.LibLogUtils2;

public class EditALTipsShowActivity extends Activity {

	private static final String TAG_ASSIST = "["
			+ EditALTipsShowActivity.class.getSimpleName() + "]";
	
	private Context mContext = null;
	
	private Button mButton1;
	private Button mButton2;

	private TextView mTextView = null;
	
	/**
	 * Parsed from "al_from_type". Values 1 to 4 pick edit_al_tips11 to edit_al_tips14, and any
	 * other value shows the text "null".
	 */
	private int tvShowType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_al_tips);
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into onCreate");
		mContext = this;
		
		String al_str_rfom = getIntent().getStringExtra("al_from");
		String al_str_rfom_type = getIntent().getStringExtra("al_from_type");
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "al_str_rfom=" + al_str_rfom);
		if (al_str_rfom == null) {
			LibLogUtils2.e("appdev/nfc", TAG_ASSIST + "onCreate into NULL1");
			return;
		}
		if (al_str_rfom_type != null) {
			// Text that is not a decimal integer, such as "x", makes Integer.valueOf throw
			// NumberFormatException here.
			tvShowType = Integer.valueOf(al_str_rfom_type);
			LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "tvShowType=" + tvShowType);
		} else {
			LibLogUtils2.e("appdev/nfc", TAG_ASSIST + "onCreate into NULL2");
			return;
		}
		
		// Skipped on either early return, so the buttons get no listeners and mTextView stays
		// null.
		initUI();
	}

	private void initUI() {
		initYesNoButton();
		
		mTextView = (TextView) findViewById(R.id.tv);
	}

	/**
	 * Runs on every onResume, so the text is reapplied whenever the activity returns to the
	 * foreground.
	 */
	private void initViewShow() {
		// the view is only set up when the intent carried both extras
		if (mTextView == null) {
			return;
		}
		
		//textview
		switch (tvShowType) {
		case 1:
			mTextView.setText(getString(R.string.edit_al_tips11));
			break;
		case 2:
			mTextView.setText(getString(R.string.edit_al_tips12));
			break;
		case 3:
			mTextView.setText(getString(R.string.edit_al_tips13));
			break;
		case 4:
			mTextView.setText(getString(R.string.edit_al_tips14));
			break;
		default:
			mTextView.setText("null");
			break;
		}
	}
	
	
	/**
	 * Both buttons call onBackPressed, so neither one reports a choice to the caller.
	 */
	private void initYesNoButton() {
		mButton1 = (Button) findViewById(R.id.yes);
		mButton2 = (Button) findViewById(R.id.no);
		mButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		mButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into onPause");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		initViewShow();
		
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into onResume");
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into onDestroy");
	}
	
	/**
	 * Yes, No and the back key all end here; any exception from finish or from the default back
	 * handling is discarded.
	 */
	@Override
	public void onBackPressed() {
		try {
			finish();
			super.onBackPressed();
		} catch (Exception e) {
		}
	}
}
