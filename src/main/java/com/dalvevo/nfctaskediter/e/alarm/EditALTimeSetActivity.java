/*
 * Takes two values typed by the user and, on confirmation, stores them joined by a colon as entry
 * 1 of the alarm being edited in AlarmActivity. With the "al_from" Intent extra present, initUI
 * wires the two fields and the Yes and No buttons; the field watchers copy the raw text into
 * strEditText1 and strEditText2. Yes checks those copies, writes the joined value through
 * AlarmActivity's static setters and mAlProfile, shows an icon toast and closes after two seconds.
 * No and Back clear entry 1 and close at once.
 */
package com.dalvevo.nfctaskediter.e.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.edit.AlarmActivity;
import com.obnonix.timer.R;

import daldenex.android.lib.utils.LibLogUtils2;

public class EditALTimeSetActivity extends Activity {
	private static final String TAG_ASSIST = "[" + EditALTimeSetActivity.class.getSimpleName() + "]";
	private Context mContext = null;
	private Button mButton1;
	private Button mButton2;
	private EditText mEditText1;
	private EditText mEditText2;
	private TextView mTextView = null;
	/**
	 * Raw, untrimmed text of each field, updated on every change. Each stays null until its field
	 * is first edited.
	 */
	private String strEditText1;
	private String strEditText2;
	/**
	 * Joined value, set on a valid Yes and handed to both setBtnAftercheck and mAlProfile.set1Str.
	 */
	private String strEditALTimeSetActivity = null;
	
	private Handler m_handler = new Handler();;
	private Runnable runnable = new Runnable()
	{ 
	    public void run()
	    {
	    	onBackPressed();
	    }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_al_time);
		LibLogUtils2.d("apptag/nfc", TAG_ASSIST + "into onCreate");
		mContext = this;
		
		Intent intent = getIntent();  
		String al_str_rfom = intent.getStringExtra("al_from");
		LibLogUtils2.d("apptag/nfc", TAG_ASSIST + "al_str_rfom=" + al_str_rfom);
		// Skipping initUI when the extra is absent leaves the buttons without listeners.
		if( al_str_rfom != null )
			initUI();
		else
		{
			LibLogUtils2.e("apptag/nfc", TAG_ASSIST + "onCreate into NULL");
		}
	}
	
	private void initUI() {
		
		initYesNoButton();
		
		mTextView = (TextView) findViewById(R.id.dec_wifi_tv1);
		mEditText1 = (EditText) findViewById(R.id.et1);
		mEditText1.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Also echoes the field's text in a toast whenever the keyboard action key is
				// pressed. Returning false keeps the default action.
				strEditText1 = mEditText1.getText().toString();
				Toast.makeText(getApplicationContext(), mEditText1.getText().toString(), Toast.LENGTH_SHORT).show();
				return false;
			}
		});
		mEditText1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// There is no trimming here, so spaces typed in a field become part of the stored
				// value.
				strEditText1 = mEditText1.getText().toString();
			}
		});
		
		mEditText2 = (EditText) findViewById(R.id.et2);
		mEditText2.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				strEditText2 = mEditText2.getText().toString();
				Toast.makeText(getApplicationContext(), mEditText2.getText().toString(), Toast.LENGTH_SHORT).show();
				return false;
			}
		});
		mEditText2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				strEditText2 = mEditText2.getText().toString();
			}
		});
	}
	
	private void initYesNoButton()
	{
		mButton1 = (Button) findViewById(R.id.yes);
		mButton2 = (Button) findViewById(R.id.no);
		mButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Toast toast = new Toast(mContext);
				toast.setGravity(Gravity.CENTER, 0, 0);
				
				ImageView img = new ImageView(mContext);
				LinearLayout ll = new LinearLayout(mContext);
				
				// A field never typed in (null) or emptied ("") is rejected: the alarm is made
				// from both numbers.
				if (MyConstant.UIDString!=null && strEditText1!=null && strEditText2!=null && strEditText1.length() > 0 && strEditText2.length() > 0) {
					// Example: "7" and "30" give "7:30". Text is kept as typed, so "07" and "5"
					// give "07:5", and no range check is made here.
					strEditALTimeSetActivity = strEditText1 + ":" + strEditText2;
					LibLogUtils2.d("apptag/nfc", TAG_ASSIST + ",strEditALTimeSetActivity=" + strEditALTimeSetActivity);
					img.setImageResource(R.drawable.ic_success);
					AlarmActivity.setAlCheckFlag(1, true);
					AlarmActivity.setBtnAftercheck(1, strEditALTimeSetActivity);
					AlarmActivity.mAlProfile.set1Check(true);
					AlarmActivity.mAlProfile.set1Str(strEditALTimeSetActivity);
				} else {
					img.setImageResource(R.drawable.ic_error);
					AlarmActivity.setAlCheckFlag(1, false);
					AlarmActivity.setBtnAftercheck(1, null);
					AlarmActivity.mAlProfile.set1Check(false);
				}
				
				ll.addView(img);
				toast.setView(ll);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
				// Reached by both branches, so the screen closes two seconds after Yes whether or
				// not the value was accepted.
				m_handler.postDelayed(runnable, 2 * 1000);//延时2秒退出
				
			}
		});
		// Cancel clears entry 1 with the same three calls as the error branch and the Back key.
		mButton2.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View view) {
				AlarmActivity.setBtnAftercheck(1, null);
				AlarmActivity.setAlCheckFlag(1, false);
				AlarmActivity.mAlProfile.set1Check(false);
				onBackPressed();
			}
		});
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Handling Back here means that leaving by the key also unchecks entry 1. Returning true
        // stops the default key handling, and onBackPressed does the closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	AlarmActivity.setBtnAftercheck(1, null);
        	AlarmActivity.setAlCheckFlag(1, false);
        	AlarmActivity.mAlProfile.set1Check(false);
        	onBackPressed();
             
            return true;  
        }  
        return super.onKeyDown(keyCode, event);  
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		LibLogUtils2.d("apptag/nfc", TAG_ASSIST + "into onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LibLogUtils2.d("apptag/nfc", TAG_ASSIST + "into onResume");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LibLogUtils2.d("apptag/nfc", TAG_ASSIST + "into onDestroy");
	}

	@Override  
	public void onBackPressed() {  
	    // finish() is called before super. Exceptions from the super call are caught and dropped,
	    // so the delayed runnable's call ends quietly.
	    try {  
	        this.finish();  
	        super.onBackPressed();  
	    } catch (Exception ex) {  
	  
	    }  
	}
	
	
	
}
