/*
 * Shows a confirm dialog with title and content fields whose listeners copy the typed text into
 * mStrTitle and mStrContent, and the confirm handler reads those fields rather than the views. On
 * a successful confirm the memo is written under NoteBookListActivity.mUidString and the per-uid
 * preferences file is wiped and rewritten. A task scheduled from the click then finishes the
 * dialog and, on success, starts the content editor with the same strings as extras. The shared ok
 * flag carries the click's outcome into that delayed task. Cancel, the back key and the delayed
 * task all close through onBackPressed, which only finishes.
 */
package com.dalvevo.nfctaskediter.e.memorial;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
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

import com.dalvevo.nfctaskediter.db.DBWriteHelper;
import com.obnonix.timer.R;

import org.apache.http.message.BasicNameValuePair;

import daldenex.android.lib.task.TaskExecutor;
import daldenex.android.lib.utils.LibIntentUtils;
import daldenex.android.lib.utils.LibLogUtils2;

/**
 * Dialog for adding a memo under the tag whose notebook list is open; on confirm it writes the memo,
 * records the uid in preferences and, after a delay, opens EditMMContentActivity with the new
 * title and content.
 */
public class EditMMAddActivity extends Activity {
	private static final String TAG_ASSIST = "["+EditMMOCSetActivity.class.getSimpleName()+"]";
	/**
	 * Preferences file named by the notebook uid plus a fixed suffix, so each uid keeps its own
	 * saved uid and switch state.
	 */
	private SharedPreferences sp;
	
	private Context mContext = null;
	
	private EditText mEditTextTitle = null;
	private EditText mEditTextContent = null;
	
	/**
	 * Latest text of each field, kept current by the listeners in initUI; each stays null until
	 * its field first changes.
	 */
	private String mStrTitle = null;
	private String mStrContent = null;
	
	private Button mButton1;
	private Button mButton2;

    private Handler m_handler = new Handler();
    private Runnable runnable = new Runnable(){
        @Override
        public void run() {
        	onBackPressed();
        }
    };
    private String mStrToWrite;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit_mm_add);
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onCreate");
		mContext = this;
		String from = getIntent().getStringExtra("mm_from");
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "mm_from="+from);
		
		// Must be opened before any confirm click, since the click handler clears and writes
		// through sp.
		sp = mContext.getSharedPreferences(NoteBookListActivity.mUidString+"EditMMOCSetActivityUidSave", Context.MODE_PRIVATE);
		
		initUI();
	}
	/**
	 * Writes both keys in one synchronous commit; it is called only right after the file is
	 * cleared, so these two keys are then all it holds.
	 */
	private void saveMMInfo(String uid,int open_switch_state){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("uid", uid);
		editor.putInt("switch_open", open_switch_state);
		editor.commit();
	}
	
	private void initUI(){
		initYesNoButton();
		
		mEditTextTitle = (EditText)findViewById(R.id.demm_et_title);
		// An editor action such as Done on the soft keyboard also refreshes the title and echoes
		// it in a toast; returning false leaves the default action handling in place.
		mEditTextTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				mStrTitle = mEditTextTitle.getText().toString();
				Toast.makeText(getApplicationContext(), mEditTextTitle.getText().toString(), Toast.LENGTH_SHORT).show();
				return false;
			}
		});
		// Keeps mStrTitle in step with every edit, so the confirm handler sees deletions as well
		// as typing.
		mEditTextTitle.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				mStrTitle = mEditTextTitle.getText().toString();
			}
		});
		
		mEditTextContent = (EditText)findViewById(R.id.demm_et_content);
		mEditTextContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				mStrContent = mEditTextContent.getText().toString();
				Toast.makeText(getApplicationContext(), mEditTextContent.getText().toString(), Toast.LENGTH_SHORT).show();
				return false;
			}
		});
		mEditTextContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				mStrContent = mEditTextContent.getText().toString();
			}
		});
	}
	private void initYesNoButton() {
		// A single-element array lets the click listener and the delayed task it schedules share
		// the outcome, which a plain captured local could not, since it would have to be final.
		final boolean[] ok = {false};
		mButton1 = (Button)findViewById(R.id.yes);
		mButton2 = (Button)findViewById(R.id.no);
		
		mButton1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// One confirm per dialog: it closes two seconds later either way.
				v.setEnabled(false);
				Toast toast = new Toast(mContext);
				toast.setGravity(Gravity.CENTER, 0, 0);
				ImageView i = new ImageView(mContext);
				LinearLayout l = new LinearLayout(mContext);
				
				// A title is required but content is not: mStrTitle stays null until the title
				// field fires afterTextChanged or an editor action, so confirming without a title,
				// or with one typed and deleted again, shows the error icon and writes nothing.
				if (NoteBookListActivity.mUidString != null && !TextUtils.isEmpty(mStrTitle)){
					// Content may still be null here when its field was never edited; only the
					// title is checked.
					DBWriteHelper.start_mm_write_again(NoteBookListActivity.mUidString, mStrContent, mStrTitle, 0, 1);
					// Clearing first drops any other keys, so after saveMMInfo the file holds only
					// uid and switch_open set to 1.
					sp.edit().clear().commit();
					saveMMInfo(NoteBookListActivity.mUidString, 1);
					i.setImageResource(R.drawable.ic_success);
					ok[0] = true;
				}else{
					ok[0] = false;
					i.setImageResource(R.drawable.ic_error);
				}
				l.addView(i);
				toast.setView(l);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
				// After 2000 ms on the UI thread this finishes the dialog and, only if the write
				// went ahead, starts the content editor; mStrTitle and mStrContent are read at
				// that moment, not at click time.
				TaskExecutor.scheduleTaskOnUiThread(2000L, new Runnable(){
                    @Override
                    public void run() {
                    	onBackPressed();
                    	if(ok[0]){
                    		BasicNameValuePair bnvp1 = new BasicNameValuePair("mm_from", "EditMMAddActivity");
                    		BasicNameValuePair bnvp2 = new BasicNameValuePair("mm_from_title", mStrTitle);
                    		// Null content is sent as an empty string, and the content editor
                    		// takes the extra only when it is non-null, so "" means that memo can
                    		// still be saved from there.
                    		BasicNameValuePair bnvp3 = new BasicNameValuePair("mm_from_content", mStrContent == null ? "": mStrContent);
                            LibIntentUtils.start_activity(EditMMAddActivity.this, EditMMContentActivity.class,true,bnvp1,bnvp2,bnvp3);
                    	}
                    }
				});
			}
		});
		mButton2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onKeyDown,keyCode="+keyCode);
		if(keyCode == KeyEvent.KEYCODE_BACK){
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onDestroy");
	}
	@Override
	public void onBackPressed() {
		try{
			finish();
		}catch(Exception e){
			
		}
	}
}
