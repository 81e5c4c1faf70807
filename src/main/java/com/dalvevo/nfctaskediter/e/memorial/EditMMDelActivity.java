/*
 * Confirm dialog that deletes, from the notebook of NoteBookListActivity.mUidString, the memo
 * whose title arrives in the mm_title extra. On confirm it loads all rows for that uid through a
 * shared DbHelper and removes each one that passes the existence check for the uid and title pair
 * and whose title matches. It then shows a success or error icon toast and closes two seconds
 * later through a posted runnable. Cancel and the back key close at once.
 */
package com.dalvevo.nfctaskediter.e.memorial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.db.DBParametersMM;
import com.dalvevo.nfctaskediter.db.DbHelper;
import com.obnonix.timer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import daldenex.android.lib.utils.LibLogUtils2;

public class EditMMDelActivity extends Activity {
	private static final String TAG_ASSIST = "["+EditMMDelActivity.class.getSimpleName()+"]";
	private Context mContext = null;
	
	/**
	 * Static, so a helper created on first use is kept across dialog instances; initYesNoButton
	 * creates it only while it is still null.
	 */
	public static DbHelper<DBParametersMM> dbHelperMM = null;
	
	private Button mButton1;
	private Button mButton2;
	
	private String mTitle = null;

    private Handler m_handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit_mm_del);
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onCreate");
		mContext = this;
		String from = getIntent().getStringExtra("mm_from");
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "mm_from="+from);
		String title = getIntent().getStringExtra("mm_title");
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "lk_str_title="+title);
		
		if (title != null){
			mTitle  = title;
		}
		initUI();
	}
	
	private void initUI(){
		initYesNoButton();
	}
	private void initYesNoButton() {
		if(dbHelperMM == null){
			dbHelperMM = new DbHelper<DBParametersMM>();
		}
		mButton1 = (Button)findViewById(R.id.yes);
		mButton2 = (Button)findViewById(R.id.no);
		
		mButton1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast toast = new Toast(mContext);
				toast.setGravity(Gravity.CENTER, 0, 0);
				ImageView i = new ImageView(mContext);
				LinearLayout l = new LinearLayout(mContext);
				
				// Without a uid or a title nothing is removed and the error icon shows; the
				// success icon shows whenever both are present, even if no row matched.
				if (NoteBookListActivity.mUidString != null && mTitle != null){
					// Column values that the existence check below matches each row against.
					Map<String,Object> tmpMap = new HashMap<String, Object>();
					tmpMap.put("_uid", NoteBookListActivity.mUidString);
					tmpMap.put("_title", mTitle);
					List<DBParametersMM> listDao_dbmm = new ArrayList<DBParametersMM>();
					// This replaces the empty list built on the line above; a null result skips
					// the loop.
					listDao_dbmm = dbHelperMM.queryForEq(DBParametersMM.class, "_uid", NoteBookListActivity.mUidString);
					if(listDao_dbmm != null){
						for(DBParametersMM para : listDao_dbmm){
							// A row is removed only when the existence check against the uid and
							// title map passes and its own title equals mTitle exactly, so every
							// row under the uid with that title is removed, not only the first.
							if(dbHelperMM.exists(para,tmpMap)){
								if (para.getTitle().equals(mTitle)){
									dbHelperMM.remove(para);
								}
							}
						}
					}
					i.setImageResource(R.drawable.ic_success);
				}else{
					i.setImageResource(R.drawable.ic_error);
				}
				l.addView(i);
				toast.setView(l);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
				// Closes through the same runnable two seconds after the toast; the confirm button
				// stays enabled, so further taps repeat the delete and post more closes.
				m_handler.postDelayed(runnable, 2000L);
			}
		});
		mButton2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
    /**
     * Declared below its use, yet still set before any click can run, because field initialisers
     * complete while the activity is constructed.
     */
    private Runnable runnable = new Runnable(){
        @Override
        public void run() {
        	onBackPressed();
        }
    };
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onKeyDown,keyCode="+keyCode);
		// The back key is consumed so it always goes through onBackPressed; other keys get the
		// default handling.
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
			// Finishes, then also runs the default back handling; any exception is swallowed.
			finish();
			super.onBackPressed();
		}catch(Exception e){
			
		}
	}
}
