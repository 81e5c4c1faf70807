/*
 * Asks the user to choose an alarm sound and, when confirmed, stores it as entry 3 of the alarm
 * being edited in AlarmActivity. When the Intent has an "al_from" extra, initUI calls the
 * RingtoneFun picker straight away and again on each tap of the image. onActivityResult turns the
 * returned URI into mediaSring (the URI text) and mediaName (the title). Yes accepts only when
 * both are set, writes them through AlarmActivity's static setters and mAlProfile, shows an icon
 * toast and closes two seconds later. No and Back clear entry 3 and close at once.
 */
package com.dalvevo.nfctaskediter.e.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.e.ct.fun.RingtoneFun;
import com.dalvevo.nfctaskediter.edit.AlarmActivity;
import com.obnonix.timer.R;

import daldenex.android.lib.utils.LibLogUtils2;

public class EditALRingSetActivity extends Activity {
	private static final String TAG_ASSIST = "[" + EditALRingSetActivity.class.getSimpleName() + "]";
	private Context mContext = null;
	private Button mButton1;
	private Button mButton2;
	private TextView mTextView = null;
	private ImageView mImageView = null;
	/**
	 * URI string of the picked sound and its display title. Both are null until a pick succeeds,
	 * and Yes requires both.
	 */
	private String mediaSring;
	private String mediaName;
	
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
		setContentView(R.layout.activity_edit_al_ring);
		LibLogUtils2.d("apptag/nfc", TAG_ASSIST + "into onCreate");
		mContext = this;
		
		Intent intent = getIntent();  
		String al_str_rfom = intent.getStringExtra("al_from");
		LibLogUtils2.d("apptag/nfc", TAG_ASSIST + "al_str_rfom=" + al_str_rfom);
		// Skipping initUI when the extra is absent means no picker is requested and the buttons
		// get no listeners.
		if( al_str_rfom != null )
			initUI();
		else
		{
			LibLogUtils2.e("apptag/nfc", TAG_ASSIST + "onCreate into NULL");
		}
	}
	
	private void initUI() {
		
		initYesNoButton();
		
		mTextView = (TextView) findViewById(R.id.tv);
		// Hidden until a ringtone result arrives and fills it with the chosen title.
		mTextView.setVisibility(View.GONE);
		
		mImageView = (ImageView) findViewById(R.id.iv);
		mImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_qs_video));
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
        		RingtoneFun.doPickAlarmRingtone(EditALRingSetActivity.this, mContext);
			}
		});
		
		// Called once here so a choice is requested as soon as the screen opens, without waiting
		// for a tap.
		RingtoneFun.doPickAlarmRingtone(EditALRingSetActivity.this, mContext);
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{ 
	    // Results other than RESULT_OK are ignored, leaving any earlier choice in place.
	    if(resultCode == RESULT_OK)
	    { 
	        switch(requestCode)
	        { 
	            case RingtoneFun.SMS_RINGTONE_PICKED:
	            case RingtoneFun.PHONE_RINGTONE_PICKED:
	            case RingtoneFun.ALARM_RINGTONE_PICKED:
	            {
	            	Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
	            	String strRingtone = null;
	            	// A null URI is the picker's silent choice. mediaName gets a label but
	            	// mediaSring becomes null, so a later Yes fails its check and shows the error
	            	// icon.
	            	if (uri == null) {
	            		mediaSring = null;
	            		mediaName = getString(R.string.edit_ct_tip_ringtonemode2);
	            	} else {
	            		android.media.Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
	            		strRingtone = ringtone.getTitle(this);
	            		// The URI text is what gets saved through set3Str. The title only becomes
	            		// the label passed to setBtnAftercheck.
	            		mediaSring = uri.toString();
	            		mediaName = strRingtone;
	            	}
            		mTextView.setText(mediaName);
            		mTextView.setVisibility(View.VISIBLE);
	                break;
	            }
	            // Unlike the ringtone cases, this path does not update mTextView, and a null URI
	            // leaves the previous values untouched.
	            case RingtoneFun.SDCARD_RINGTONE_PICKED:
	            {
	            	Uri pickedUri = data.getData();
	            	if (pickedUri != null) {
	            		Ringtone ringtone = RingtoneManager.getRingtone(this, pickedUri);
	            		String strRingtone = ringtone.getTitle(this);
	            		mediaSring = pickedUri.toString();
	            		mediaName = strRingtone;
	            	}
	                break;
	            }
	            default:
	                break;
	        } 
	       
	    }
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
				
				// Example: after a sound is picked, both fields are non-null, so entry 3 gets the
				// title as its label and the URI as its stored string.
				if ( (MyConstant.UIDString!=null) && (mediaName!=null) && (mediaSring!=null) ) {
					
					LibLogUtils2.i("apptag/nfc", TAG_ASSIST + "mediaName=" + mediaName + ",mediaSring=" + mediaSring );
					img.setImageResource(R.drawable.ic_success);
					AlarmActivity.setAlCheckFlag(3, true);
					AlarmActivity.setBtnAftercheck(3, mediaName);
					AlarmActivity.mAlProfile.set3Check(true);
					AlarmActivity.mAlProfile.set3Str(mediaSring);
				} else {
					img.setImageResource(R.drawable.ic_error);
					AlarmActivity.setBtnAftercheck(3, null);
					AlarmActivity.setAlCheckFlag(3, false);
					AlarmActivity.mAlProfile.set3Check(false);
				}
				
				ll.addView(img);
				toast.setView(ll);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
				
				// Both branches reach this, so the screen closes two seconds after Yes whether or
				// not the choice was accepted.
				m_handler.postDelayed(runnable, 2 * 1000);//延时2秒退出
			}
		});
		mButton2.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View view) {
				AlarmActivity.setBtnAftercheck(3, null);
				AlarmActivity.setAlCheckFlag(3, false);
				AlarmActivity.mAlProfile.set3Check(false);
				onBackPressed();
			}
		});
		
	}
	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Back clears entry 3 the same way the No button does. Returning true consumes the key,
        // and onBackPressed does the closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	AlarmActivity.setBtnAftercheck(3, null);
        	AlarmActivity.setAlCheckFlag(3, false);
        	AlarmActivity.mAlProfile.set3Check(false);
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
	    // including when the delayed runnable triggers it.
	    try {  
	        this.finish();  
	        super.onBackPressed();  
	    } catch (Exception ex) {  
	    }  
	}
	

}
