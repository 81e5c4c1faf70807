/*
 * Headless relay that opens EditSLLockSetActivity as soon as it is created and reacts to its
 * result. An OK result starts SLLauncherService and closes this activity, and a cancel just closes
 * it. It also probes for the private "password" file, but the result is only logged and changes
 * nothing.
 */
package com.dalvevo.nfctaskediter.e.sl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import daldenex.android.lib.utils.LibLogUtils2;

public class EditSLPasswdSetActivity extends Activity {
	private static final String TAG_ASSIST = "[" + EditSLPasswdSetActivity.class.getSimpleName() + "]";// LOGCAT TAG
	private Context mContext = null;// Context实体
	/**
	 * Must match the request code checked in onActivityResult for the result to be handled.
	 */
	private final int EditSLPasswdSetActivityRequestCode = 1;
	
	/* 初始化 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LibLogUtils2.d("applog/nfc", TAG_ASSIST + "into onCreate");
		mContext = this;
		// No layout is set, so this activity shows nothing of its own while the lock-setting
		// screen is open.
		Intent intent = new Intent(EditSLPasswdSetActivity.this,EditSLLockSetActivity.class);
		this.startActivityForResult(intent, EditSLPasswdSetActivityRequestCode);
		String FILE_NAME = "password";
		try {
			// The probe runs after the launch request is made and does not affect it; a missing
			// file only produces log output.
			FileInputStream is = openFileInput(FILE_NAME);
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			LibLogUtils2.d("applog/nfc", TAG_ASSIST + "file not found");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}// end of onCreate
	
	/* 处理EditSLLockSetActivity返回的结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with any other code, or with a result code other than OK or CANCELED, leave this
		// activity open with no content.
		if(requestCode == EditSLPasswdSetActivityRequestCode){ 
			if(resultCode == Activity.RESULT_OK){
				LibLogUtils2.w("applog/nfc", TAG_ASSIST + "subActivity OK,start SLLauncherService......");
				this.startService(new Intent(this, SLLauncherService.class));
				EditSLPasswdSetActivity.this.finish();
			}
			else if(resultCode == Activity.RESULT_CANCELED){
				LibLogUtils2.w("applog/nfc", TAG_ASSIST + "subActivity cancel,not start SLLauncherService...");
				EditSLPasswdSetActivity.this.finish();
			}
		}
	}//end of onActivityResult
	
	/* onPause */
	@Override
	protected void onPause() {
		super.onPause();
		LibLogUtils2.d("applog/nfc", TAG_ASSIST + "into onPause");

	}

	/* onResume */
	@Override
	protected void onResume() {
		super.onResume();
		LibLogUtils2.d("applog/nfc", TAG_ASSIST + "into onResume");

	}

	/* onDestroy */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LibLogUtils2.d("applog/nfc", TAG_ASSIST + "into onDestroy");
	}
	
}// the end of this class
