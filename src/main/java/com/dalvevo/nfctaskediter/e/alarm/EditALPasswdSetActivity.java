/*
 * Lets the user type a pass code twice and, on confirmation, records it as entry 4 of the alarm
 * being edited in AlarmActivity. onCreate builds the UI only when the launching Intent carries an
 * "al_from" extra. initUI then wires the two text fields, whose watchers copy trimmed text into
 * strEditText1 and strEditText2, and the Yes and No buttons. Yes validates those copies, writes
 * the result through AlarmActivity's static setters and mAlProfile, shows an icon toast and closes
 * the screen two seconds later. No and the Back key both clear entry 4 and close at once.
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

public class EditALPasswdSetActivity extends Activity {
	/**
	 * Prefix added to each log line so messages from this screen can be told apart under the
	 * shared "apptag/nfc" tag.
	 */
	private static final String TAG_ASSIST = "[" + EditALPasswdSetActivity.class.getSimpleName() + "]";
	private Context mContext = null;
	private Button mButton1;
	private Button mButton2;
	private EditText mEditText1;
	private EditText mEditText2;
	/**
	 * Trimmed copies of the two fields, kept in step by the listeners. They stay null until a
	 * field's text first changes or its editor action fires, which the Yes check relies on.
	 */
	private String strEditText1;
	private String strEditText2;
	private String strEditALPasswdSetActivity = null;
	
	private Handler m_handler = new Handler();;
	/**
	 * Closes the screen. Yes posts it with a two-second delay so the result toast can be seen
	 * first.
	 */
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
		setContentView(R.layout.activity_edit_al_passwd);
		LibLogUtils2.d("apptag/nfc", TAG_ASSIST + "into onCreate");
		mContext = this;
		
		Intent intent = getIntent();  
		String al_str_rfom = intent.getStringExtra("al_from");
		LibLogUtils2.d("apptag/nfc", TAG_ASSIST + "al_str_rfom=" + al_str_rfom);
		// Without the "al_from" extra initUI is skipped, so no listeners are attached and the Yes
		// and No buttons do nothing.
		if( al_str_rfom != null )
			initUI();
		else
		{
			LibLogUtils2.e("apptag/nfc", TAG_ASSIST + "onCreate into NULL");
		}
	}
	
	private void initUI() {
		
		initYesNoButton();
		
		mEditText1 = (EditText) findViewById(R.id.et1);
		// Returning false lets the keyboard carry out its default action after the text is
		// captured.
		mEditText1.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				strEditText1 = mEditText1.getText().toString().trim();
				LibLogUtils2.d("apptag/nfc", TAG_ASSIST + "strEditText1 set=" + (strEditText1 != null) + ",strEditText2 set=" + (strEditText2 != null));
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
				// Because of the trim, "1234 " and "1234" compare equal on Yes, and a field
				// holding only spaces counts as empty.
				strEditText1 = mEditText1.getText().toString().trim();
			}
		});
		
		mEditText2 = (EditText) findViewById(R.id.et2);
		mEditText2.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				strEditText2 = mEditText2.getText().toString().trim();
				LibLogUtils2.d("apptag/nfc", TAG_ASSIST + "strEditText1 set=" + (strEditText1 != null) + ",strEditText2 set=" + (strEditText2 != null));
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
				strEditText2 = mEditText2.getText().toString().trim();
				LibLogUtils2.d("apptag/nfc", TAG_ASSIST + "...strEditText1 set=" + (strEditText1 != null) + ",strEditText2 set=" + (strEditText2 != null));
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
				LibLogUtils2.d("apptag/nfc", TAG_ASSIST + "strEditText1 set=" + (strEditText1 != null) + ",strEditText2 set=" + (strEditText2 != null));
				
				// The fields stay null until the user types, so an untouched or empty field fails
				// this check and shows the error icon instead of saving.
				if (MyConstant.UIDString!=null && strEditText1!=null && strEditText2!=null && strEditText1.length() > 0) {
					
					// Mismatch example: "1234" and "1243" land here. Entry 4 is cleared and the
					// screen closes at once, returning before the icon toast and the delayed close
					// below.
					if(strEditText1.equals(strEditText2) == false)
					{
						Toast.makeText(getApplicationContext(), getString(R.string.edit_al_tips54), Toast.LENGTH_SHORT).show();
						AlarmActivity.setAlCheckFlag(4, false);
						AlarmActivity.setBtnAftercheck(4, null);
						AlarmActivity.mAlProfile.set4Check(false);
						onBackPressed();
						return ;
					}
					strEditALPasswdSetActivity = strEditText2;
					LibLogUtils2.d("apptag/nfc", TAG_ASSIST + ",strEditALPasswdSetActivity set");
					img.setImageResource(R.drawable.ic_success);
					AlarmActivity.setAlCheckFlag(4, true);
					AlarmActivity.setBtnAftercheck(4, getString(R.string.edit_al_tips53));
					AlarmActivity.mAlProfile.set4Check(true);
					AlarmActivity.mAlProfile.set4Str(strEditALPasswdSetActivity);
				} else {
					img.setImageResource(R.drawable.ic_error);
					AlarmActivity.setAlCheckFlag(4, false);
					AlarmActivity.setBtnAftercheck(4, null);
					AlarmActivity.mAlProfile.set4Check(false);
				}
				
				// Both the success and the error branch reach this point, so an icon is shown and
				// the close is scheduled in either case.
				ll.addView(img);
				toast.setView(ll);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
				m_handler.postDelayed(runnable, 2 * 1000);//延时2秒退出
			}
		});
		// No discards the entry with the same three clear calls as the mismatch and Back paths, so
		// the caller sees entry 4 unchecked whichever way the screen is left without confirming.
		mButton2.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View view) {
				AlarmActivity.setAlCheckFlag(4, false);
				AlarmActivity.setBtnAftercheck(4, null);
				AlarmActivity.mAlProfile.set4Check(false);
				onBackPressed();
			}
		});
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Back is handled here rather than left to the default, so leaving by the key also clears
        // entry 4. Returning true stops further handling of the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	AlarmActivity.setAlCheckFlag(4, false);
        	AlarmActivity.setBtnAftercheck(4, null);
        	AlarmActivity.mAlProfile.set4Check(false);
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
	    // finish() runs first. Any exception from the following super call is caught and dropped,
	    // so the runnable and the button handlers can call this without guarding it.
	    try {  
	        this.finish();  
	        super.onBackPressed();  
	    } catch (Exception ex) {  
	  
	    }  
	}
	
	
}
