/*
 * Asks for a name and, on Yes, stores ContextualActivity's current profile under that name through
 * DBWriteHelper. The name field updates nameSave both on each text change and on an editor action,
 * so Yes reads the latest text. Yes needs a non-null profile and a non-empty name; otherwise it
 * only shows a hint and the dialog stays open. No and the back key just close the dialog.
 */
package com.dalvevo.nfctaskediter.e.contextual;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.db.DBWriteHelper;
import com.dalvevo.nfctaskediter.edit.ContextualActivity;
import com.obnonix.timer.R;

import daldenex.android.lib.utils.LibLogUtils2;

public class EditQSConfirmActivity extends Activity {
	
	private static final String TAG_ASSIST = "[" + EditQSConfirmActivity.class.getSimpleName() + "]";

	private Button mButton1,mButton2;
	
	private EditText mEditText;
	
	private Context mContext=null;
	
	/**
	 * Name typed so far; null until the user edits or submits the field.
	 */
	private String nameSave=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit_ct_confirm);
		LibLogUtils2.d("applib/nfc", TAG_ASSIST + "into onCreate");
		mContext = this;
		initUI();
	}
	
	private void initUI(){
		initYesNoButton();
		mEditText=(EditText)findViewById(R.id.et_dialog_name);
		mEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {  
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
		      // Copies the text and echoes it in a toast; returning false leaves the action to the
		      // default handling, such as closing the keyboard.
		      nameSave=mEditText.getText().toString(); 
		      Toast.makeText(getApplicationContext(), mEditText.getText().toString(), Toast.LENGTH_SHORT).show();  
		      return false;
		      }  
		});
		mEditText.addTextChangedListener(new TextWatcher() {	
			public void onTextChanged(CharSequence s, int start, int before, int count) {			  
			}
			
			public void beforeTextChanged(CharSequence s,int start, int count, int after){
			}

			// Tracks every edit, so Yes uses the latest text even without an editor action. After
			// clearing the field this holds "", which the check refuses like null.
			public void afterTextChanged(Editable s){
				nameSave = mEditText.getText().toString();
			}
		});
	}
	
	private void initYesNoButton(){
		mButton1=(Button)findViewById(R.id.yes);
		mButton2=(Button)findViewById(R.id.no);
		
		mButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LibLogUtils2.i("applib/nfc", TAG_ASSIST + "nameSave=" + nameSave);
				// Both checks are needed: an empty name and a missing profile are refused the same
				// way.
				if(ContextualActivity.mCtProfile!=null && nameSave!=null && nameSave.length()>0){
					// The profile is turned into the stored value string first, and
					// ContextualActivity.isThisActCloseNeed is set before the write. The dialog
					// closes after the write call.
					String valueStr = CtProfileHelper.getValueFromProfile(mContext, ContextualActivity.mCtProfile);
					ContextualActivity.isThisActCloseNeed = true;
					
					// The record is keyed by MyConstant.UIDString, with the fixed 0 argument and
					// the typed name.
					DBWriteHelper.start_ct_write(MyConstant.UIDString, valueStr, 0, nameSave);
					onBackPressed();
				}else{
					LibLogUtils2.e("applib/nfc", TAG_ASSIST + "nameSave is null");
					Toast.makeText(
							EditQSConfirmActivity.this,
							getString(R.string.edit_ct_confirm_name_tips2), Toast.LENGTH_SHORT).show();						
					
				}
			}
		});
		
		mButton2.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean boolKeyHandle = false;
		LibLogUtils2.d("applib/nfc", TAG_ASSIST + "into onKeyDown,keyCode=" + keyCode);
		// Back is consumed and closes the dialog without saving, like No.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			boolKeyHandle = true;
		} else
			boolKeyHandle = super.onKeyDown(keyCode, event);
		return boolKeyHandle;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LibLogUtils2.d("applib/nfc", TAG_ASSIST + "into onPause");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LibLogUtils2.d("applib/nfc", TAG_ASSIST + "into onResume");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LibLogUtils2.d("applib/nfc", TAG_ASSIST + "into onDestroy");
	}
	
	@Override
	public void onBackPressed() {
		// Exceptions from finish or the default back handling are swallowed.
		try{
			finish();
			super.onBackPressed();
		} catch (Exception e) {}
	}
	
	private void test() {
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			
		}
	}
}
