/*
 * Shows the history settings dialog layout for one history row. Its three message views are wired
 * only when the activity is started with a "set_from" extra ending in "HistoryActivity" and a
 * "set_position" extra. onCreate checks both extras, stores the position and then calls initUI.
 * write_again starts WriteAgainActivity with the given content and type as string extras.
 */
package com.dalvevo.nfctaskediter.history;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obnonix.timer.R;

import org.apache.http.message.BasicNameValuePair;

import daldenex.android.lib.utils.LibIntentUtils;
import daldenex.android.lib.utils.LibLogUtils2;

public class HistorySettingActivity extends Activity {
	private static final String TAG_ASSIST = "[" + HistorySettingActivity.class.getSimpleName() + "]";
	private Context mContext = null;
	private int intPostion=0;
	private TextView mTextView1;
	private TextView mTextView2;
	private TextView mTextView3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_history_setting);
		
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST +"into onCreate");		
		
		mContext = this;

		// 初始化本窗口变量值
		String str_from = getIntent().getStringExtra("set_from");
		String str_position=getIntent().getStringExtra("set_position");
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST +"str_from="+str_from);
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST +"str_position="+str_position);
		// For a missing or other caller the method returns with the layout shown but initUI never
		// run, so the three views get no listeners.
		if (null == str_from || !str_from.endsWith("HistoryActivity")) {
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST +"onCreate into NULL1");
			return;
		}

		if (null == str_position ) {
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST +"onCreate into NULL2");
			return;
		}
		// The position arrives as a string, and non-numeric text makes parseInt throw
		// NumberFormatException.
		intPostion=Integer.parseInt(str_position);
		LibLogUtils2.i("daldenex/nfc", TAG_ASSIST +"onCreate,intPostion="+intPostion);
		initUI();
	}

	private void initUI() {
		mTextView1 = (TextView) findViewById(R.id.dhs_message1);
		mTextView2 = (TextView) findViewById(R.id.dhs_message2);
		mTextView3 = (TextView) findViewById(R.id.dhs_message3);

		// set listener

		mTextView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {	
				
			}

		});

		mTextView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});

		mTextView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}

		});
	}

	@Override
	protected void onResume() {		
		super.onResume();	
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
		// finish runs first, then the default back handling. Any exception from either call is
		// swallowed.
		try {
			this.finish();
			super.onBackPressed();
		} catch (Exception e) {
		}
	}	
	
	/**
	 * Passes write_from, write_data and write_data_type as name-value pairs, with the type
	 * converted to its decimal string, so 4 becomes "4".
	 */
	private void write_again(String strContent,int type){
		Class<WriteAgainActivity> ac = WriteAgainActivity.class;

		// write_from
		BasicNameValuePair keyPair_from = new BasicNameValuePair("write_from",
				"HistorySettingActivity");
		BasicNameValuePair keyPair_data = new BasicNameValuePair("write_data",
				strContent);
		BasicNameValuePair keyPair_data_type = new BasicNameValuePair(
				"write_data_type", String.valueOf(type));
		LibIntentUtils.start_activity(HistorySettingActivity.this, ac,
				true, keyPair_from, keyPair_data,keyPair_data_type);
	}

}
