/*
 * A dialog activity that collects a text string, typed or pasted from the clipboard, and saves it
 * either through a quick-start database write (kind code 6) or into contextual slot 18. onCreate
 * sets the caller mode from the "qs_from" or "ct_from" extra. initUI keeps urlStrSave_EditQS06 in
 * step with the edit field. The yes button checks that value and MyConstant.UIDString, shows an
 * icon-only toast and closes two seconds later; no and back uncheck the contextual slot.
 */
package com.dalvevo.nfctaskediter.e.quickstart;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.db.DBWriteHelper;
import com.dalvevo.nfctaskediter.edit.ContextualActivity;
import com.dalvevo.nfctaskediter.edit.QuickStartActivity;
import com.dalvevo.nfctaskediter.utils.MyTools;
import com.obnonix.timer.R;

import daldenex.android.lib.utils.LibLogUtils2;

public class EditQS06Activity extends Activity {

	//public activity log assist tag
	private static final String TAG_ASSIST = "[" + EditQS06Activity.class.getSimpleName() + "]";

	private EditText mEditText; 
	private Button mButton;
	private Button mButton1;
	private Button mButton2;
	/**
	 * Null until the field is first edited; clearing the field afterwards stores "", which is
	 * non-null and so passes the yes-button check.
	 */
	private String urlStrSave_EditQS06 = null;
	private Context mContext = null;
	
	//1 is qs, 2 is ct, 0 is default wrong number
	private int nFromQSorCT = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit_qs_06);
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into onCreate");
		mContext = this;
		String qs_str_rfom = getIntent().getStringExtra("qs_from");//from quickstart
		String ct_str_rfom = getIntent().getStringExtra("ct_from");//from contextual
		
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "qs_str_rfom="+qs_str_rfom);
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "ct_str_rfom="+ct_str_rfom);		
		
		// Unlike the media dialog, the extra's value is ignored here; only its presence chooses
		// the mode.
		if(qs_str_rfom != null){	
			nFromQSorCT = 1;
		}else {
			if(ct_str_rfom == null){
				LibLogUtils2.e("appdev/nfc", TAG_ASSIST + "onCreate into NULL");
				nFromQSorCT = 0;
				// Returning skips initUI, so no listeners are attached to any button.
				return;
			} else {
				nFromQSorCT = 2;
			}
		}
		initUI();
	}
	
	private void initUI(){
		// The yes/no buttons are wired before the edit field is looked up.
		initYesNoButton();
		mEditText = (EditText)findViewById(R.id.deq06_et);
		mButton = (Button)findViewById(R.id.deq06_btn);		
		mButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null paste leaves the field as it is. Otherwise setText fires
				// afterTextChanged, which updates the saved string.
				String pasteStr = MyTools.paste(EditQS06Activity.this);
				if(pasteStr != null){
					mEditText.setText(pasteStr);
				}
			}
		});
		mEditText.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false lets the default editor action still run after the text is saved
				// and echoed in a toast.
				urlStrSave_EditQS06 = mEditText.getText().toString();
				Toast.makeText(getApplicationContext(), 
						mEditText.getText().toString(), Toast.LENGTH_SHORT).show();	
				return false;
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including a paste, overwrites the saved value, so the yes button
				// always sees the latest text.
				urlStrSave_EditQS06 = mEditText.getText().toString();
			}
		});
	}
	private Handler m_handler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			EditQS06Activity.this.onBackPressed();
		}
	};
	
	private void initYesNoButton(){
		mButton1 = (Button)findViewById(R.id.yes);
		mButton2 = (Button)findViewById(R.id.no);
		mButton1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast toast = new Toast(mContext);
				toast.setGravity(Gravity.CENTER, 0, 0);
				ImageView img = new ImageView(mContext);
				LinearLayout ll = new LinearLayout(mContext);
				
				// In contextual mode the failure path also clears slot 18's profile flag; in
				// quick-start mode only the error icon is shown.
				if(MyConstant.UIDString == null 
				|| urlStrSave_EditQS06 == null){
					img.setImageResource(R.drawable.ic_error);	
					if(nFromQSorCT ==1 ){
					} else if(nFromQSorCT ==2 ){
						ContextualActivity.setBtnUncheck(18);
						ContextualActivity.mCtProfile.set18Check(false);
					}
				}else{
					img.setImageResource(R.drawable.ic_success);	
					if(nFromQSorCT ==1 ){
						// Kind code 6 follows the media dialog's 3–5 codes for image, music and
						// video.
						DBWriteHelper.start_qs_write(MyConstant.UIDString,
								urlStrSave_EditQS06, 6);
						QuickStartActivity.isThisActCloseNeed = true;
					} else if(nFromQSorCT ==2 ){
						ContextualActivity.setBtnAftercheck(18,urlStrSave_EditQS06);
						ContextualActivity.mCtProfile.set18Check(true);
						ContextualActivity.mCtProfile.set18Str(urlStrSave_EditQS06);
					}					
				}
				
				ll.addView(img);
				toast.setView(ll);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
				// Same 2000 ms delayed close as the media dialog; each tap posts another close.
				m_handler.postDelayed(runnable, 2000);
			}
			
		});
		
		mButton2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Quick-start mode does nothing extra on cancel; only contextual mode unchecks
				// slot 18.
				if(nFromQSorCT ==1 ){
				} else if(nFromQSorCT ==2 ){
					ContextualActivity.setBtnUncheck(18);
				}
				onBackPressed();
			}
		});		
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed (true) and behaves like the no button; other keys fall through to the
		// default handling.
		boolean bExit = true;
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST	+ "into onKeyDown,keyCode="	+ keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(nFromQSorCT ==1 ){
			} else if(nFromQSorCT ==2 ){
				ContextualActivity.setBtnUncheck(18);
			}
			onBackPressed();
		} else {
			bExit = super.onKeyDown(keyCode, event);
		}
		return bExit;
	}// end onKeyDown

	@Override
	protected void onPause() {
		super.onPause();
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST +  "into onResume");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into onDestroy");	

	}// end onDestroy()
	
	@Override
	public void onBackPressed() {
		// Exceptions from finishing twice are swallowed, because a delayed close may run after the
		// activity is already finishing.
		try { 
			finish(); 
			super.onBackPressed(); 
		} catch (Exception e) { 
			// Ignore error 
			}
	}// end onBackPressed()
	
	private void test(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		}		
	}
}// end class
