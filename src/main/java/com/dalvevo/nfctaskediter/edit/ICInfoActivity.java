/*
 * Menu screen with two entries: one opens the IC card editing screen, the other opens a
 * language-specific help page in the in-app web view. onCreate inflates the layout and calls
 * initUI, which wires each button to an intent started through LibIntentUtils with name/value
 * extras. The public static flag isThisActCloseNeed is cleared in onCreate and checked in
 * onResume, so other code can set it to have this screen close itself when it comes back to the
 * foreground.
 */
package com.dalvevo.nfctaskediter.edit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.e.icinfo.EditICNFCCard;
import com.dalvevo.nfctaskediter.ui.ImgBtnView;
import com.dalvevo.nfctaskediter.ui.WebViewActivity;
import com.obnonix.timer.R;

import org.apache.http.message.BasicNameValuePair;

import daldenex.android.lib.utils.LibIntentUtils;
import daldenex.android.lib.utils.LibLogUtils2;

public class ICInfoActivity extends Activity{
	/**
	 * Prefix for every log line from this class, e.g. "[ICInfoActivity]into onCreate".
	 */
	private final static String TAG_ASSIST = "["+ ICInfoActivity.class.getSimpleName() + "]" ;
	
	private Context mContext = null ;
	
	private ImageView mBackImageView ;
	
	private ImgBtnView mLibImgBtnView1;
	private ImgBtnView mLibImgBtnView2;
	
	/**
	 * Static, so it is shared by all instances and can be set from other classes; it survives this
	 * activity being recreated until onCreate resets it.
	 */
	public static boolean isThisActCloseNeed = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_ic);
		
		LibLogUtils2.d( "appdev/nfc", TAG_ASSIST + "into onCreate");
		mContext = this ;
		// The "edit_to" extra is only read for logging here and may be null if the caller sent
		// none.
		String edit_str_to = getIntent().getStringExtra("edit_to");
		LibLogUtils2.d( "appdev/nfc", TAG_ASSIST + "edit_str_to="+edit_str_to);
		isThisActCloseNeed = false;
		initUI();
	}
	
	private void initUI(){
		mBackImageView = (ImageView) findViewById(R.id.aei_iv_back);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		mLibImgBtnView1 = (ImgBtnView) findViewById(R.id.aei_view1);
		mLibImgBtnView1.setImageResource(R.drawable.ic_iccard_search);
		mLibImgBtnView1.setText(new String[]{getString(R.string.edit_ic_name11), null});
		mLibImgBtnView1.setLayoutBackgroud(getResources().getDrawable(R.drawable.selector_edit_item));
		mLibImgBtnView1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes this class's name as "edit_to" so the card editor can tell which screen
				// launched it.
				BasicNameValuePair 
				nameValuePair = new BasicNameValuePair("edit_to", "ICInfoActivity");	
				LibIntentUtils.start_activity(ICInfoActivity.this, EditICNFCCard.class, true, nameValuePair);
			}
		});

		mLibImgBtnView2 = (ImgBtnView) findViewById(R.id.aei_view2);
		mLibImgBtnView2.setImageResource(R.drawable.ic_menu_iccard_chager);
		mLibImgBtnView2.setText(new String[]{getString(R.string.edit_ic_name21), null});
		mLibImgBtnView2.setLayoutBackgroud(getResources().getDrawable(R.drawable.selector_edit_item));
		mLibImgBtnView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str2WebView;
				// Only "zh" selects the Chinese page; "en" and any other language value fall back
				// to the English page.
				if (MyConstant.LANGURAG.equals("en")) {
					str2WebView = "http://www.vendor.example/app/JSR/V2/icservice/eng/index.html";
				} else if (MyConstant.LANGURAG.equals("zh")) {
					str2WebView = "http://www.vendor.example/app/JSR/V2/icservice/cn/index.html";
				} else {
					str2WebView = "http://www.vendor.example/app/JSR/V2/icservice/eng/index.html";
				}
				LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "str2WebView="+str2WebView);
				BasicNameValuePair nameValuePair01 = new BasicNameValuePair("webview_send_url", str2WebView);
				BasicNameValuePair nameValuePair02 = new BasicNameValuePair("webview_send_url", str2WebView);
				BasicNameValuePair nameValuePair = new BasicNameValuePair("webview_from_name", "ICInfoActivity");	
				// Sends the chosen URL as "webview_send_url" and this screen's name as
				// "webview_from_name".
				LibIntentUtils.start_activity(ICInfoActivity.this, WebViewActivity.class, true, nameValuePair02, nameValuePair);
			}
		});

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LibLogUtils2.d( "appdev/nfc", TAG_ASSIST + "into onPause");

		
	}

	@Override
	protected void onResume() {
		super.onResume();
		LibLogUtils2.d( "appdev/nfc", TAG_ASSIST + "into onResume");
		// When the flag was set while another screen was on top, returning here immediately closes
		// this screen too.
		if (isThisActCloseNeed) {
			onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LibLogUtils2.d( "appdev/nfc", TAG_ASSIST + "into onDestroy");

	}

	@Override
	public void onBackPressed() {
		// finish() runs first, and any exception from it or from super.onBackPressed() is caught
		// and ignored.
		try {
			finish();
			super.onBackPressed();
		} catch (Exception e) {
			//to catch the exception for stop
		}
	}

}
