/*
 * Shows a password dialog and closes itself once the typed text equals the password passed in the
 * launching Intent. onCreate reads the expected password and a caller name from the extras, maps
 * the name to a type code, and then wires the EditText. Every text change runs checkEditText,
 * which on a match raises the static close flag of the matching caller class before backing out.
 */
package com.dalvevo.nfctaskediter.e.lock;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.e.al.fun.AlarmAlertFullScreen;
import com.obnonix.timer.R;

import daldenex.android.lib.utils.LibLogUtils2;

public class EnterPswdInActivity extends Activity {
	//viewDef
	private Context mContext;
	private EditText mEditText;
	
	//typeDef
	private String paswdFrom = null;//the expected password
	private String paswdInput = null;//the password you input
	/**
	 * Stays CONST_FROM_NULL when "paswd_from" names neither known caller; a match then backs out
	 * without raising any flag.
	 */
	private int type = CONST_FROM_NULL;
	private static final int CONST_FROM_NULL = 0;
	private static final int CONST_FROM_ENTERPSWDACTIVITY = 1;
	private static final int CONST_FROM_ALARMALERTFULLSCREEN = 2;
	private final static String TAG_ASSIST = "[" + EnterPswdActivity.class.getSimpleName() + "]";	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit_lk_pasw);
		mContext = this;
		LibLogUtils2.i("appdev/nfc", TAG_ASSIST + "onCreate..");
		
		paswdFrom = getIntent().getStringExtra("paswd_value");
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "paswdFrom set=" + (paswdFrom != null));
		String paswdWhereString = getIntent().getStringExtra("paswd_from");
		if(paswdFrom == null || paswdWhereString == null){
			LibLogUtils2.e("appdev/nfc", TAG_ASSIST + "Wrong in onCreate..");
			// Returning here skips initUI, so with either extra missing the field gets no
			// listeners and the password can never close the screen.
			return;
		}
		
		if(paswdWhereString.equals("AlarmAlertFullScreen")){
			type = CONST_FROM_ALARMALERTFULLSCREEN;
		}else if(paswdWhereString.equals("EnterPswdActivity")){
			type = CONST_FROM_ENTERPSWDACTIVITY;
		}
		
		initUI();
	}

	
	/**
	 * Runs on every edit, so the check fires per keystroke: with expected "1234", typing "1", "12"
	 * and "123" each shows the mismatch toast, and "1234" closes the screen. An emptied field only
	 * logs a warning.
	 */
	private void checkEditText(){
		if(paswdInput.isEmpty()){
			LibLogUtils2.w("appdev/nfc", TAG_ASSIST + "密码不能为空..");
		}else{
			if(paswdInput.equals(paswdFrom)){
				if(type ==CONST_FROM_ENTERPSWDACTIVITY ){
					EnterPswdActivity.isThisActCloseNeed = true;
				}else if(type == CONST_FROM_ALARMALERTFULLSCREEN){
					AlarmAlertFullScreen.isThisActCloseNeed = true;
				}
				onBackPressed();
			}else{
				Toast.makeText(this, getString(R.string.edit_lock_tips_3), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void initUI() {
		mEditText = (EditText)findViewById(R.id.et);

		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				// Trimmed here but not in afterTextChanged, and no check runs; the next edit
				// overwrites this value.
				paswdInput  = mEditText.getText().toString().trim();
				return false;
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				paswdInput  = mEditText.getText().toString();
				checkEditText();
			}
		});
	}
	
	
}
