/*
 * A dialog activity that lets the user pick an image, audio or video file and then hands the
 * picked path to a quick-start database write or to a contextual profile. onCreate reads the
 * "qs_from" or "ct_from" extra to set the caller mode and the media kind. initUI shows the
 * matching icon and title and opens a system picker at once. onActivityResult turns the returned
 * URI into a path and a file name, which the yes button checks before writing via DBWriteHelper or
 * updating ContextualActivity's static buttons and mCtProfile. The dialog then closes two seconds
 * later.
 */
package com.dalvevo.nfctaskediter.e.quickstart;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.db.DBWriteHelper;
import com.dalvevo.nfctaskediter.edit.ContextualActivity;
import com.dalvevo.nfctaskediter.edit.QuickStartActivity;
import com.obnonix.timer.R;

import java.io.File;

import daldenex.android.lib.utils.LibLogUtils2;

@TargetApi(Build.VERSION_CODES.KITKAT)
@SuppressLint("NewApi")
public class EditQS03Activity extends Activity {

	//public activity log assist tag
	private static final String TAG_ASSIST = "[" + EditQS03Activity.class.getSimpleName() + "]";

	private TextView mTextViewTitle;
	private TextView mTextView;
	private ImageView mImageView;
	
	private Button mButton1;
	private Button mButton2;
	
	/**
	 * Both stay null until a pick returns RESULT_OK with a usable path; the yes button treats a
	 * null here as failure.
	 */
	private String mediaSring,mediaName;
	/**
	 * Kept so the anonymous listeners can build toast views with this activity as their context.
	 */
	private Context mContext = null;
	
	//1 is qs, 2 is ct, 0 is default wrong number
	private int nFromQSorCT = 0;
	//1 is image, 2 is music, 3 is video
	private int bActionFlag =0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit_qs_03);
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into onCreate");
		mContext = this;

		// If both extras are present, the quick-start branch below wins and "ct_from" is ignored.
		String qs_str_rfom = getIntent().getStringExtra("qs_from");//from quickstart
		String ct_str_rfom = getIntent().getStringExtra("ct_from");//from contextual
		
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "qs_str_rfom="+qs_str_rfom);
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "ct_str_rfom="+ct_str_rfom);		
		
		if(qs_str_rfom != null){	
			nFromQSorCT = 1;
			// Any value other than the three names leaves bActionFlag at 0, so initUI logs an
			// error and returns before the picker is wired.
			if (qs_str_rfom.equals("image")) {// 1 pic
				bActionFlag = 1;
			} else if (qs_str_rfom.equals("music")) {// 2 music
				bActionFlag = 2;
			} else if (qs_str_rfom.equals("video")) {// 3 video
				bActionFlag = 3;
			}			

		}else {
			if(ct_str_rfom == null){
				LibLogUtils2.e("appdev/nfc", TAG_ASSIST + "onCreate into NULL");
				nFromQSorCT = 0;
				// Returning here skips initUI, so the layout shows but neither button gets a
				// listener.
				return;
			} else {
				nFromQSorCT = 2;
				
				if (ct_str_rfom.equals("image")) {// 1 pic
					bActionFlag = 1;
				} else if (ct_str_rfom.equals("music")) {// 2 music
					bActionFlag = 2;
				} else if (ct_str_rfom.equals("video")) {// 3 video
					bActionFlag = 3;
				}
			}
		}
		initUI();
	}

	/**
	 * The yes/no buttons are wired first, so they still work when bActionFlag is 0 and the rest of
	 * this method returns early.
	 */
	private void initUI(){
		initYesNoButton();
		mTextView = (TextView) findViewById(R.id.deq03_tv);
		mTextViewTitle = (TextView) findViewById(R.id.deq03_title_tv);
		mImageView = (ImageView) findViewById(R.id.deq03_iv);
		if (bActionFlag ==1) {
			mImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_qs_image));
			mTextViewTitle.setText(getString(R.string.edit_qs_name31));
		} else if(bActionFlag == 2){
			mImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_qs_music));
			mTextViewTitle.setText(getString(R.string.edit_qs_name41));
		} else if (bActionFlag == 3) {
			mImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_qs_video));
			mTextViewTitle.setText(getString(R.string.edit_qs_name51));
		} else {
			LibLogUtils2.e("appdev/nfc", TAG_ASSIST + "wrong in initUI()");
			return;
		}
		mImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doImageSwitch();
			}
		});
		// The picker opens as soon as the dialog appears; tapping the icon opens it again to pick
		// another file.
		doImageSwitch();
	}
	
	/**
	 * Each request code equals bActionFlag, so onActivityResult lands in the case that matches the
	 * media kind.
	 */
	private void doImageSwitch(){
		switch (bActionFlag) {
		case 1:
			Intent intent1 = new Intent();
			// Only images use ACTION_OPEN_DOCUMENT, and only on KitKat and later; audio and video
			// always use ACTION_GET_CONTENT.
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				intent1.setAction(Intent.ACTION_OPEN_DOCUMENT);
			} else {
				intent1.setAction(Intent.ACTION_GET_CONTENT);
			}
			intent1.addCategory(Intent.CATEGORY_OPENABLE);
			intent1.setType("image/*");
			startActivityForResult(intent1, 1);
			break;
		case 2:
			Intent intent2 = new Intent();
			intent2.setType("audio/*"); 
			intent2.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent2, 2);
			break;
		case 3:
			Intent intent3 = new Intent();
			intent3.setType("video/*"); 
			intent3.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent3, 3);
			break;

		default:
			break;
		}	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// A cancelled pick leaves mediaSring and mediaName as they were, including any earlier
			// choice.
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "uri=" + uri.toString());
				
				String temp[] = uri.toString().split("\\//");			
				if(temp[0].contains("content")){
					mediaSring = FilePitchHepler.getPath(EditQS03Activity.this,uri);
				} else if (temp[0].contains("file")) {
					mediaSring = temp[1];
				}		
				
				LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "mediaSring=" + mediaSring);
				// When no path could be resolved, the dialog closes without saving anything.
				if (mediaSring == null) {
					onBackPressed();
					break;
				}
				// getName keeps only the last segment, e.g. "/sdcard/a.jpg" becomes "a.jpg", which
				// is shown to the user and passed to the contextual button.
				File tempFile = new File(mediaSring.trim());				
				mediaName = tempFile.getName();
				LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "mediaName="+mediaName);
				mTextView.setText(mediaName);
				mTextView.setVisibility(View.VISIBLE);
			}// end if(resultCode == RESULT_OK)
			break;
		// Audio follows the same path-resolving steps as the image case, under request code 2.
		case 2:
			if(resultCode == RESULT_OK){
				Uri uri = data.getData();
				LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "uri=" + uri.toString());
				
				String temp[] = uri.toString().split("\\//");			
				if(temp[0].contains("content")){
					mediaSring = FilePitchHepler.getPath(EditQS03Activity.this,uri);
				} else if (temp[0].contains("file")) {
					mediaSring = temp[1];
				}				

				if (mediaSring == null) {
					onBackPressed();
					break;
				}
				File tempFile = new File(mediaSring.trim());				
				mediaName = tempFile.getName();
				LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "audioName="+mediaName);
				mTextView.setText(mediaName);
				mTextView.setVisibility(View.VISIBLE);
			}
			break;
		// Video follows the same steps, under request code 3.
		case 3:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "uri=" + uri.toString());
				
				String temp[] = uri.toString().split("\\//");
				LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "temp[0]=" + temp[0]);
				if(temp[0].contains("content")){
					mediaSring = FilePitchHepler.getPath(EditQS03Activity.this,uri);
				} else if (temp[0].contains("file")) {
					mediaSring = temp[1];					
				}	
				
				if (mediaSring == null) {
					onBackPressed();
					break;
				}
				LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "vedioSring="+ mediaSring);
				File tempFile = new File(mediaSring.trim());				
				mediaName = tempFile.getName();
				LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "vedioName="+mediaName);
				mTextView.setText(mediaName);
				mTextView.setVisibility(View.VISIBLE);
			}// end if(resultCode == RESULT_OK)
			break;			
		default:
			break;
		}// end switch (requestCode)
	}
	
	/**
	 * The Handler is created with the activity and posts to its thread, so the delayed close runs
	 * on the UI thread.
	 */
	private Handler m_handler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			EditQS03Activity.this.onBackPressed();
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
				
				// Failure if there is no UID, no valid media kind, or no picked file. In
				// contextual mode the matching slot (16 image, 12 music, 17 video) is unchecked
				// and its profile flag cleared.
				if(MyConstant.UIDString == null 
				|| bActionFlag <=0
				|| mediaSring == null
				|| mediaName ==null){
					img.setImageResource(R.drawable.ic_error);
					switch (bActionFlag) {
					case 1:
						if(nFromQSorCT ==1 ){
						} else if(nFromQSorCT ==2 ){
							ContextualActivity.setBtnUncheck(16);
							ContextualActivity.mCtProfile.set16Check(false);
						}
						break;
					case 2:
						if(nFromQSorCT ==1 ){
						} else if(nFromQSorCT ==2 ){
							ContextualActivity.setBtnUncheck(12);
							ContextualActivity.mCtProfile.set12Check(false);
						}
						break;
					case 3:						
						if(nFromQSorCT ==1 ){
						} else if(nFromQSorCT ==2 ){
							ContextualActivity.setBtnUncheck(17);
							ContextualActivity.mCtProfile.set17Check(false);
						}
						break;					
					default:
						break;
					}
				}else{
					img.setImageResource(R.drawable.ic_success);	
					switch (bActionFlag) {
					case 1:
						if(nFromQSorCT ==1 ){
							// The stored kind code is bActionFlag+2, so image writes 3, music 4
							// and video 5.
							DBWriteHelper.start_qs_write(MyConstant.UIDString,
									mediaSring, bActionFlag+2);
							QuickStartActivity.isThisActCloseNeed = true;
						} else if(nFromQSorCT ==2 ){
							// In contextual mode, the button for the slot gets the short file
							// name, while the profile stores the full path.
							ContextualActivity.setBtnAftercheck(16,mediaName);
							ContextualActivity.mCtProfile.set16Check(true);
							ContextualActivity.mCtProfile.set16Str(mediaSring);
						}
						break;
					case 2:
						if(nFromQSorCT ==1 ){
							DBWriteHelper.start_qs_write(MyConstant.UIDString, 
									mediaSring, bActionFlag+2);
							QuickStartActivity.isThisActCloseNeed = true;
						} else if(nFromQSorCT ==2 ){
							ContextualActivity.setBtnAftercheck(12,mediaName);
							ContextualActivity.mCtProfile.set12Check(true);
							ContextualActivity.mCtProfile.set12Str(mediaSring);
						}
						break;
					case 3:
						if(nFromQSorCT ==1 ){
							DBWriteHelper.start_qs_write(MyConstant.UIDString, 
									mediaSring, bActionFlag+2);
							QuickStartActivity.isThisActCloseNeed = true;
						} else if(nFromQSorCT ==2 ){
							ContextualActivity.setBtnAftercheck(17,mediaName);
							ContextualActivity.mCtProfile.set17Check(true);
							ContextualActivity.mCtProfile.set17Str(mediaSring);
						}
						break;					
					default:
						break;
					}					
				}				
				ll.addView(img);
				toast.setView(ll);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
				// The close waits 2000 ms so the result toast is seen first; each extra tap posts
				// another close.
				m_handler.postDelayed(runnable, 2000);
			}
		});
		
		mButton2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The no button only unchecks the contextual slot and leaves mCtProfile untouched,
				// unlike the failure path of the yes button.
				switch (bActionFlag) {
				case 1:
					if(nFromQSorCT ==1 ){
					} else if(nFromQSorCT ==2 ){
						ContextualActivity.setBtnUncheck(16);
					}
					break;
				case 2:
					if(nFromQSorCT ==1 ){
					} else if(nFromQSorCT ==2 ){
						ContextualActivity.setBtnUncheck(12);
					}
					break;
				case 3:
					if(nFromQSorCT ==1 ){
					} else if(nFromQSorCT ==2 ){
						ContextualActivity.setBtnUncheck(17);
					}
					break;					
				default:
					break;
				}
				onBackPressed();
			}
		});		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed (true) after unchecking the contextual slot, the same as the no button;
		// other keys use the default handling.
		boolean bExit = true;
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST	+ "into onKeyDown,keyCode="	+ keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (bActionFlag) {
			case 1:
				if(nFromQSorCT ==1 ){
				} else if(nFromQSorCT ==2 ){
					ContextualActivity.setBtnUncheck(16);
				}
				break;
			case 2:
				if(nFromQSorCT ==1 ){
				} else if(nFromQSorCT ==2 ){
					ContextualActivity.setBtnUncheck(12);
				}
				break;
			case 3:
				if(nFromQSorCT ==1 ){
				} else if(nFromQSorCT ==2 ){
					ContextualActivity.setBtnUncheck(17);
				}
				break;				
			default:
				break;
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
		// Any exception from finishing or from the default back handling is swallowed, so repeated
		// delayed closes do not throw.
		try { 
			finish(); 
			super.onBackPressed(); 
		} catch (Exception e) { 
			// Ignore error 
			}
	}// end onBackPressed()
}// end class
