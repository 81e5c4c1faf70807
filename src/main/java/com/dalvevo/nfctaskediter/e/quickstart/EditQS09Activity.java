/*
 * Edits one text value for quick-start item 9 or for the contextual profile's slot 20, depending
 * on how the screen was opened. onCreate picks the mode from the launching intent: 1 for a
 * "qs_from" extra, 2 for a "ct_from" extra. It then wires the text field and the yes/no buttons
 * through initUI. The text listeners keep textStrSave_EditQS09 current. The yes button checks it
 * together with MyConstant.UIDString, writes the result into the quick-start database or into
 * ContextualActivity's shared static state, and shows an icon toast. A runnable then closes the
 * screen two seconds later. The no button and the back key undo the slot 20 check in mode 2 before
 * closing, and onDestroy drops any close that is still pending.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.db.DBWriteHelper;
import com.dalvevo.nfctaskediter.edit.ContextualActivity;
import com.dalvevo.nfctaskediter.edit.QuickStartActivity;
import com.obnonix.timer.R;

import daldenex.android.lib.utils.LibLogUtils2;

public class EditQS09Activity extends Activity {

    private static final String TAG_ASSIST = "[" + EditQS09Activity.class.getSimpleName() + "]";

    
    private Context mContext = null;

    private Button mButton1;
    private Button mButton2;

    private EditText mEditText;
    /**
     * 0 = no known caller, 1 = opened from quick start, 2 = opened from the contextual editor;
     * each button and key handler branches on this value.
     */
    private int nFromQSorCT = 0;
    /**
     * Stays null until the user edits the text or triggers an editor action. Clearing the field
     * gives "" rather than null, so only a never-touched field fails the null check on yes.
     */
    private String textStrSave_EditQS09;
    
    /**
     * Main-thread handler used only to post the delayed close runnable; onDestroy removes that
     * runnable from it so a close is not run after the activity is gone.
     */
    private Handler m_handler = new Handler();

    /** 本次activity退出 */
    private Runnable runnable = new Runnable() {
        public void run() {
            EditQS09Activity.this.onBackPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_qs_09);
        LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onCreate");
        
        mContext = this;
        
        String qs_str_rfom = getIntent().getStringExtra("qs_from");     
        String ct_str_rfom = getIntent().getStringExtra("ct_from");     
        
        LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "qs_str_rfom=" +qs_str_rfom);
        LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "ct_str_rfom=" +ct_str_rfom);
        // "qs_from" is checked first, so an intent carrying both extras is treated as quick start
        // (mode 1).
        if(null != qs_str_rfom){
            nFromQSorCT = 1;    
        } else if(null != ct_str_rfom){
            nFromQSorCT = 2;            
        } else{
            LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "onCreate into NULL");
            nFromQSorCT = 0;    
            // Returning here skips initUI, so the layout is shown but no button, text or editor
            // listener is attached.
            return;
        } 
        initUI();
    } 
    
    private void initUI() { 

        initYesNoButton();
       
        mEditText = (EditText)findViewById(R.id.deq09_et);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){    
            @Override    
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {    
                // Fires on the keyboard's action key and saves the text a second time, besides the
                // watcher. Returning false leaves the default action handling in place.
                textStrSave_EditQS09 = mEditText.getText().toString();          
                Toast.makeText(getApplicationContext(), mEditText.getText().toString(), Toast.LENGTH_SHORT).show(); 
                return false;    
            }    
            
        });       
        mEditText.addTextChangedListener(new TextWatcher() {
        	@Override
        	public void onTextChanged(CharSequence s, int start, int before,int count) {    
            }  
        	@Override
        	public void beforeTextChanged(CharSequence s, int start, int count,int after) {    
            }  
        	@Override
        	public void afterTextChanged(Editable s) {
        		// Copies the whole current text on every change, so the saved string always
        		// matches the field after any edit.
        		textStrSave_EditQS09 = mEditText.getText().toString();
        	}
        });
    }
 
    /** 初始化Yes/No按键 */
    private void initYesNoButton(){
    	mButton1 = (Button) findViewById(R.id.yes);
        mButton2 = (Button) findViewById(R.id.no);        
        mButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Builds a toast whose only content is an icon: error when the UID or the text is
            	// missing, success otherwise. In both cases the delayed close is posted
            	// afterwards.
            	Toast toast = new Toast(mContext);
        		toast.setGravity(Gravity.CENTER, 0, 0);
        		ImageView img = new ImageView(mContext);
        		LinearLayout ll = new LinearLayout(mContext);
        			//Wrong!!!
        			if(MyConstant.UIDString == null || textStrSave_EditQS09 == null){
        				img.setImageResource(R.drawable.ic_error);
        				// On failure only mode 2 needs undoing: button 20 in the contextual editor
        				// is unchecked and the profile's slot 20 check flag is cleared.
        				if(nFromQSorCT != 1){
        				    if( nFromQSorCT == 2){
                                ContextualActivity.setBtnUncheck(20);
                                ContextualActivity.mCtProfile.set20Check(false);
        				    }
        				}
        			}//OK!!!
        			else{
        				img.setImageResource(R.drawable.ic_success);
        				// Mode 1 writes the UID and text with type 9 and flags QuickStartActivity
        				// so it closes too. Mode 2 marks button 20 as checked with the text and
        				// stores both the flag and the text in the profile.
        				if(nFromQSorCT == 1){
        				    DBWriteHelper.start_qs_write(MyConstant.UIDString, textStrSave_EditQS09, 9);
                            QuickStartActivity.isThisActCloseNeed = true;
        				}else if(nFromQSorCT == 2){
        				    ContextualActivity.setBtnAftercheck(20, textStrSave_EditQS09);
                            ContextualActivity.mCtProfile.set20Check(true);
                            ContextualActivity.mCtProfile.set20Str(textStrSave_EditQS09);
        				}
        			}
        		ll.addView(img);
        		toast.setView(ll);
        		toast.setDuration(Toast.LENGTH_SHORT);
        		toast.show();
        		
        		//2s后本act退出
                m_handler.postDelayed(runnable, 2000);
            }
        });
        
        mButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling in mode 2 unchecks contextual button 20. Modes 0 and 1 just close.
                if( nFromQSorCT != 1 ){
                    if( nFromQSorCT == 2){
                        ContextualActivity.setBtnUncheck(20);
                    }
                }            
                onBackPressed();;
            }
        });
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retval = false;
        // Back does the same as the no button. It returns true so the key is consumed here, and
        // any other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if( nFromQSorCT != 1 ){
                if( nFromQSorCT == 2){
                    ContextualActivity.setBtnUncheck(20);
                }
            }            
            onBackPressed();
            retval = true;
        }
        else {
            retval = super.onKeyDown(keyCode, event);
        }
        return retval;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onPause");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onResume");
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending post of the close runnable, including several queued by repeated
        // yes taps.
        m_handler.removeCallbacks(runnable);
        LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onDestroy");
    }
    
    @Override
    public void onBackPressed() {
        // finish is called before the inherited back handling, and any exception thrown by that
        // second call is discarded.
        try {
            finish();
            super.onBackPressed();
        } catch (Exception e) {}
    }
    
    private void test(){
    	if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
    	}
    }
}
