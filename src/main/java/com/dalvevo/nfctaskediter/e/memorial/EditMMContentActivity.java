/*
 * Full-screen editor that receives a memo's title and content as intent extras, shows the title
 * read-only and keeps mStrContent in step with the edit field. Leaving through the back arrow or a
 * back press calls saveContent, which writes the title and current content again under
 * NoteBookListActivity.mUidString and shows a tip. The screen then finishes one second later.
 */
package com.dalvevo.nfctaskediter.e.memorial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevo.nfctaskediter.db.DBWriteHelper;
import com.obnonix.timer.R;

import daldenex.android.lib.ngtoast.ToastHelper;
import daldenex.android.lib.task.TaskExecutor;
import daldenex.android.lib.utils.LibLogUtils2;

public class EditMMContentActivity extends Activity {
	private static final String TAG_ASSIST = "["+EditMMContentActivity.class.getSimpleName()+"]";
	private Context mContext = null;

	private TextView mTextViewTitle = null;
	private ImageView mBackImageView = null;

	private EditText mEditTextContent = null;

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_mm_content);
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onCreate");
		mContext = this;
		String from = getIntent().getStringExtra("mm_from");
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "mm_from="+from);
		// Absent extras leave the fields null, which saveContent later treats as nothing to save.
		String title = getIntent().getStringExtra("mm_from_title");
		if(title != null){
			mStrTitle = title;
		}
		String content = getIntent().getStringExtra("mm_from_content");
		if(content != null){
			mStrContent = content;
		}
		initUI();
	}
	
	private void initUI(){
		mBackImageView = (ImageView)findViewById(R.id.aemml_iv_back);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		mTextViewTitle = (TextView)findViewById(R.id.aemml_tv_title);
		// The title is displayed but never edited here, so mStrTitle stays whatever the extra
		// supplied.
		if(mStrTitle != null){
			mTextViewTitle.setText(mStrTitle);
		}
		
		mEditTextContent = (EditText)findViewById(R.id.aemml_et_content);
		if(mStrContent != null){
			// This is set before the watcher below is added, so the initial text does not pass
			// through afterTextChanged; mStrContent already holds it.
			mEditTextContent.setText(mStrContent);
		}
		mEditTextContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				mStrContent =mEditTextContent.getText().toString();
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
	private void setOnListener(){
		
	}
	private void saveContent(){
		// Both values must be non-null: a memo opened without a title extra, or without content
		// and never edited, gets tip 101 and nothing is written. Empty content from the add dialog
		// counts as present.
		if(mStrTitle != null && mStrContent != null){
			// The same argument pattern as the add dialog, so each back press writes the current
			// content again.
			DBWriteHelper.start_mm_write_again(NoteBookListActivity.mUidString, mStrContent, mStrTitle, 0, 1);
			ToastHelper.showToast(R.string.edit_notebook_tips100);
		}else{
			ToastHelper.showToast(R.string.edit_notebook_tips101);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		setOnListener();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		try{
			// Saving happens before finish is scheduled, so the tip toast shows while the screen
			// is still up; each further press within that second saves again and schedules another
			// finish.
			saveContent();
			TaskExecutor.scheduleTaskOnUiThread(1000L, new Runnable(){
				public void run(){
					finish();
				}
			});
		}catch(Exception e){
			
		}
	}
}
