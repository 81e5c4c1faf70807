/*
 * Test screen with one button that opens UploadActivity, passing "upload_from" = "vcard" with
 * FLAG_ACTIVITY_CLEAR_TOP, so that if UploadActivity is already in this task, the activities above
 * it are closed.
 */
package com.dalvevo.nfcshareport.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obnonix.timer.R;

import daldenex.android.lib.utils.LibLogUtils2;

public class Test1 extends Activity{
	//输出Log的TAG
	private static final String 	TAG_ASSIST = "["+Test1.class.getSimpleName()+"]";
	private static Context 			mContext  = null;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);			
		LibLogUtils2.d("appdev/nfc",TAG_ASSIST +"into onCreate");	
		setContentView(R.layout.sp_activity_test1);
		mContext = this;
		Button btn = (Button)findViewById(R.id.at_btn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // mContext is the static field set in onCreate, so it has been assigned by the
				 // time a click arrives.
				 Intent intent = new Intent(mContext, UploadActivity.class);
				 intent.putExtra("upload_from","vcard");
				 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 startActivity(intent);
			}
		});
	
	}

}
