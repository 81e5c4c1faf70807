/*
 * Screen that lets the user pick one of two targets for a vCard or SMS share, as named by the
 * "choose_name" extra of the starting intent. onCreate maps that extra to mChooseFrom, and initUI
 * wires the views. The chip image opens VcardActivity1 or SmsActivity1 and the cloud image opens
 * NFC1WriteActivity2 or NFC3WriteActivity2. Any other extra value leaves both images doing
 * nothing.
 */
package com.dalvevo.nfcshareport.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dalvevo.nfcshareport.nfc.NFC1WriteActivity2;
import com.dalvevo.nfcshareport.nfc.NFC3WriteActivity2;
import com.obnonix.timer.R;

import daldenex.android.lib.utils.LibLogUtils2;

public class ChooseActivity extends Activity {

	private static final String					TAG_ASSIST	= "["
																			+ ChooseActivity.class
																				.getSimpleName() + "]";

	/**
	 * Set in onCreate and used as the source context for the intents the image listeners start.
	 */
	private static Context							mContext		= null;
	private Button									mButton;
	private ImageView								mImageChip, mImageCloud;

	/**
	 * 0=default,1=vcard,3=sms
	 */
	private int											mChooseFrom	= 0;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		String strFrom;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_activity_choose);

		mContext = this;
		// The starting intent must carry "choose_name", because equals is called on this value
		// directly below.
		strFrom = getIntent().getStringExtra("choose_name");
		LibLogUtils2.d("sharetool/nfc", TAG_ASSIST + "into onCreate,strFrom="
			+ strFrom);
		// "vcard" gives 1 and "sms" gives 3; any other string falls back to 0, which matches
		// neither click branch.
		if (strFrom.equals("vcard")) {
			mChooseFrom = 1;
		} else if (strFrom.equals("sms")) {
			mChooseFrom = 3;
		} else {
			mChooseFrom = 0;
		}
		initUI();

	}

	@Override
	protected void onResume () {
		super.onResume();
		LibLogUtils2.w("sharetool/nfc", TAG_ASSIST + "onResume");

	}

	@Override
	protected void onPause () {
		super.onPause();
		LibLogUtils2.w("sharetool/nfc", TAG_ASSIST + "onPause");
	}

	@Override
	protected void onDestroy () {
		super.onDestroy();
		finish();
	}

	@Override
	public void onBackPressed () {
		super.onBackPressed();
	}

	private void initUI () {

		mButton = (Button) findViewById(R.id.ac_btn_back);
		mButton.setOnClickListener(new View.OnClickListener() {
			public void onClick (View v) {
				onBackPressed();

			}
		});
		
		mImageChip = (ImageView)findViewById(R.id.ac_chip);
		mImageChip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick (View view) {
				if (mChooseFrom == 1) {
					Intent intent = new Intent(mContext, VcardActivity1.class);
					// CLEAR_TOP removes any activities above an existing instance of the target in
					// the task, rather than stacking a second copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (mChooseFrom == 3) {
					Intent intent = new Intent(mContext, SmsActivity1.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}

			}
		});
		
		mImageCloud = (ImageView)findViewById(R.id.ac_cloud);
		mImageCloud.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick (View view) {
				if (mChooseFrom == 1) {
					Intent intent = new Intent(mContext, NFC1WriteActivity2.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (mChooseFrom == 3) {
					Intent intent = new Intent(mContext, NFC3WriteActivity2.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * Returns true without inflating anything, so the menu has no items.
	 */
	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		return true;
	}

}
