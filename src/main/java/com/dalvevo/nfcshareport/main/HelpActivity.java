/*
 * Help screen whose back image returns to the previous screen and whose three buttons each open
 * SpWebViewActivity on a web page. The second and third buttons choose their page from
 * MyConstant.LANGURAG, and the first uses one page for every language. Every launch passes the
 * address as "webview_url" and "Main" as "webview_name". onCreate runs initUI before initClick
 * because the listeners are set on the views initUI looks up.
 */
package com.dalvevo.nfcshareport.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.obnonix.timer.R;

public class HelpActivity extends Activity {

	private static final String			TAG_ASSIST	= "["
																		+ HelpActivity.class.getSimpleName() + "]";

	private Button									mButton1, mButton2,
		mButton3;
	private ImageView								mImageView;
	private Context									mContext		= null;
	private TextView								mTextView		= null;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_activity_help);

		mContext = this;
		initUI();
		initClick();
	}

	private void initClick () {
		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick (View v) {
				onBackPressed();
			}
		});

		mButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick (View view) {
				String url1 = "";
				// Only "zh" selects the Chinese page; "en" and any other value fall back to the
				// English one.
				if (MyConstant.LANGURAG.equals("en")) {
					url1 = "http://www.vendor.example/APP/timerNFCshareport/FAQ/ENG/index.html";
				} else if (MyConstant.LANGURAG.equals("zh")) {
					url1 = "http://www.vendor.example/APP/timerNFCshareport/FAQ/CN/index.html";
				} else {
					url1 = "http://www.vendor.example/APP/timerNFCshareport/FAQ/ENG/index.html";
				}
				// The page address travels only as an intent extra, so the web view screen decides
				// how to load it.
				Intent intent = new Intent(mContext, SpWebViewActivity.class);
				intent.putExtra("webview_url", url1);
				intent.putExtra("webview_name", "Main");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		mButton3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick (View view) {
				String url1 = "";
				// Same language rule as the second button: "zh" gets the Chinese page and
				// everything else gets English.
				if (MyConstant.LANGURAG.equals("en")) {
					url1 = "http://www.vendor.example/APP/timerNFCshareport/H2U/ENG/index.html";
				} else if (MyConstant.LANGURAG.equals("zh")) {
					url1 = "http://www.vendor.example/APP/timerNFCshareport/H2U/CN/index.html";
				} else {
					url1 = "http://www.vendor.example/APP/timerNFCshareport/H2U/ENG/index.html";
				}
				Intent intent = new Intent(mContext, SpWebViewActivity.class);
				intent.putExtra("webview_url", url1);
				intent.putExtra("webview_name", "Main");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		mButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick (View view) {
				// This page has no language variant, so it ignores MyConstant.LANGURAG.
				String url1 = "http://www.vendor.example/APP/timerNFCshareport/Contactus/index.html";
				Intent intent = new Intent(mContext, SpWebViewActivity.class);
				intent.putExtra("webview_url", url1);
				intent.putExtra("webview_name", "Main");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	private void initUI () {
		mButton1 = (Button) findViewById(R.id.ah_btn_1);
		mButton2 = (Button) findViewById(R.id.ah_btn_2);
		mButton3 = (Button) findViewById(R.id.ah_btn_3);

		mImageView = (ImageView) findViewById(R.id.ah_back);
		
		// The note id is looked up here because initClick does not touch it, and its text is set
		// once per onCreate.
		mTextView = (TextView)findViewById(R.id.av_tv_note);
		
		// The note text is a literal in code rather than a string resource, so it does not change
		// with the device locale.
		mTextView.setText("\u4ea4\u4ed8\u6d4b\u8bd5\u7248\u672c\uff0c\u4e0d\u5f97\u7528\u4e8e\u5546\u4e1a\u7528\u9014!");
	}

	private void setListen () {
	}

	@Override
	protected void onResume () {
		super.onResume();
		setListen();
	}

	private void openUrlByBrowse (String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		intent.setClassName("com.android.browser",
			"com.android.browser.BrowserActivity");
		startActivity(intent);
	}

	@Override
	public void onBackPressed () {
		super.onBackPressed();
		finish();
	}
}
