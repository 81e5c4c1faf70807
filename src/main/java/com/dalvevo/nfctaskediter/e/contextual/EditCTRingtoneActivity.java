/*
 * Lets the user pick a ringtone for one of two contextual profile slots and save it into the
 * shared profile held by ContextualActivity. The "ct_from" extra picks the slot: "incall" maps to
 * slot 9 with the phone ringtone picker, and "inform" maps to slot 10 with the SMS picker.
 * onCreate sets the slot flag, and initUI opens the picker at once through RingtoneFun.
 * onActivityResult stores the chosen URI string and title, and Yes copies them into
 * ContextualActivity.mCtProfile and that slot's button, shows an icon toast and closes two seconds
 * later. No and Back only uncheck the slot's button before closing.
 */
package com.dalvevo.nfctaskediter.e.contextual;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.e.ct.fun.RingtoneFun;
import com.dalvevo.nfctaskediter.edit.ContextualActivity;
import com.obnonix.timer.R;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * activity　for set ringtone
 */
public class EditCTRingtoneActivity extends Activity {

	private static final String TAG_ASSIST = "[" + EditCTRingtoneActivity.class.getSimpleName() + "]";

	private Context mContext = null;
	private Button mButton1;
	private Button mButton2;

	private TextView mTextView;

	private TextView mTextViewTitle;
	private ImageView mImageView;

	/**
	 * Slot selector: 1 means "incall" (slot 9), 2 means "inform" (slot 10), and 0 is kept for any
	 * other ct_from value.
	 */
	private int bActionFlag = 0;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit_qs_03);
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into onCreate");
		mContext = this;

		//get action from intent
		String ct_str_rfom = getIntent().getStringExtra("ct_from");
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "ct_str_rfom=" + ct_str_rfom);

		// With no extra, initUI never runs, so neither button gets a listener and the dialog only
		// closes through the Back key.
		if (ct_str_rfom != null) {
			if (ct_str_rfom.equals("incall")) {
				bActionFlag = 1;
			} else if (ct_str_rfom.equals("inform")) {
				bActionFlag = 2;
			}
			initUI();
		} else {
			LibLogUtils2.e("appdev/nfc", TAG_ASSIST + "onCreate into NULL");
		}

	}

	private void initUI() {
		initYesNoButton();
		mTextView = (TextView) findViewById(R.id.deq03_tv);
		// Hidden until a picker result supplies the chosen title.
		mTextView.setVisibility(View.GONE);
		mTextViewTitle = (TextView) findViewById(R.id.deq03_title_tv);
		mImageView = (ImageView) findViewById(R.id.deq03_iv);
		if (bActionFlag == 1) {
			mTextViewTitle.setText(getString(R.string.edit_ct_name09));
			mImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_qs_video));
		} else if (bActionFlag == 2) {
			mTextViewTitle.setText(getString(R.string.edit_ct_name10));
			mImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_qs_video));
		} else {
			LibLogUtils2.e("appdev/nfc", TAG_ASSIST + "wrong in initUI()");
			// With flag 0 the buttons are already wired, but the picker is never launched; Yes
			// then shows the error icon and changes no slot.
			return;
		}

		//setup the image as button
		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imgClick();
			}
		});
		//simulator imageview.onclick()
		imgClick();

	}

	/**
	 * when action to choose ringtone by user
	 */
	private void imgClick() {
		// Flag 0 matches no case, so nothing is launched.
		switch (bActionFlag) {
			case 1:
				RingtoneFun.doPickPhoneRingtone(this, mContext);
				break;
			case 2:
				RingtoneFun.doPickSmsRingtone(this, mContext);
				break;
		}
	}

	/**
	 * mediaName is the label shown to the user and mediaSring is the URI string stored in the
	 * profile; Yes saves only when both are non-null.
	 */
	private String mediaName;
	private String mediaSring;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves any earlier values unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case RingtoneFun.SMS_RINGTONE_PICKED:
				case RingtoneFun.PHONE_RINGTONE_PICKED:
				case RingtoneFun.ALARM_RINGTONE_PICKED: {

					Uri pickedUri =
							data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					// A null URI clears mediaSring, so Yes reports an error even though a label is
					// shown.
					if (pickedUri == null) {
						mediaSring = null;
						mediaName = getString(R.string.edit_ct_tip_ringtonemode2);
					} else {
						Ringtone ringtone = RingtoneManager.getRingtone(this, pickedUri);
						String strRingtone = ringtone.getTitle(this);
						mediaSring = pickedUri.toString();
						mediaName = strRingtone;
					}
					mTextView.setText(mediaName);
					mTextView.setVisibility(View.VISIBLE);

					break;
				}
				// A file picked from storage updates both fields, but the text view is not
				// refreshed here.
				case RingtoneFun.SDCARD_RINGTONE_PICKED:

					Uri extraUri = data.getData();
					if (extraUri != null) {
						Ringtone ringtone = RingtoneManager.getRingtone(this, extraUri);
						String strRingtone = ringtone.getTitle(this);
						mediaSring = extraUri.toString();
						mediaName = strRingtone;
					}

					break;
				default:
					break;
			}
		}
	}

	private void initYesNoButton() {
		mButton1 = (Button) findViewById(R.id.yes);
		mButton2 = (Button) findViewById(R.id.no);

		mButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast toast = new Toast(mContext);
				toast.setGravity(Gravity.CENTER, 0, 0);
				ImageView img = new ImageView(mContext);
				LinearLayout ll = new LinearLayout(mContext);
				// If any of the three values is missing, the error icon is shown and the slot's
				// check is cleared in both the button and the profile.
				if (MyConstant.UIDString == null || mediaName == null || mediaSring == null) {
					img.setImageResource(R.drawable.ic_error);
					switch (bActionFlag) {
						case 1:
							ContextualActivity.setBtnUncheck(9);
							ContextualActivity.mCtProfile.set9Check(false);
							break;
						case 2:
							ContextualActivity.setBtnUncheck(10);
							ContextualActivity.mCtProfile.set10Check(false);
							break;
						default:
							break;
					}
				} else {
					img.setImageResource(R.drawable.ic_success);
					LibLogUtils2.i("appdev/nfc", TAG_ASSIST + "mediaName=" + mediaName
							+ ",mediaSring=" + mediaSring);
					switch (bActionFlag) {
						case 1:
							ContextualActivity.setBtnAftercheck(9, mediaName);
							ContextualActivity.mCtProfile.set9Check(true);
							ContextualActivity.mCtProfile.set9Str(mediaSring);
							break;
						case 2:
							ContextualActivity.setBtnAftercheck(10, mediaName);
							ContextualActivity.mCtProfile.set10Check(true);
							ContextualActivity.mCtProfile.set10Str(mediaSring);

							break;
						default:
							break;
					}
				}

				ll.addView(img);
				toast.setView(ll);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
				// Delays closing by 2000 ms so the toast is seen first; runnable calls
				// onBackPressed.
				m_handler.postDelayed(runnable, 2000);
			}
		});

		mButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (bActionFlag) {
					case 1:
						ContextualActivity.setBtnUncheck(9);
						break;
					case 2:
						ContextualActivity.setBtnUncheck(10);
						break;
					default:
						break;
				}
				onBackPressed();
			}
		});
	}

	/**
	 * Created during construction on the UI thread, so runnable runs on the main thread.
	 */
	private Handler m_handler = new Handler();
	private Runnable runnable = new Runnable() {
		public void run() {
			onBackPressed();
		}

	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into onKeyDown,keyCode=" + keyCode);
		switch (keyCode) {
			// Back is handled like No: the slot's button is unchecked and the dialog closes
			// without touching the stored profile data.
			case KeyEvent.KEYCODE_BACK:
				switch (bActionFlag) {
					case 1:
						ContextualActivity.setBtnUncheck(9);
						break;
					case 2:
						ContextualActivity.setBtnUncheck(10);
						break;
					default:
						break;
				}
				onBackPressed();
				ret = true;
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}

	@Override
	protected void onPause() {
		super.onPause();
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into onResume");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into onDestroy");
	}

	@Override
	public void onBackPressed() {
		// finish followed by super.onBackPressed; any exception from either call is ignored.
		try {
			finish();
			super.onBackPressed();
		} catch (Exception e) {
		}
	}

}
