/*
 * Displays either a web address or a block of HTML text in a ProgressWebView, depending on the
 * intent extras "webview_url" and "webview_name". onCreate reads the extras into url and type,
 * then initUI configures the WebView, loads the content and wires the back, refresh and share
 * buttons. The hardware back key and the on-screen back button both walk back through the
 * WebView's history first, and leave the activity only when there is no history. onKeyDown and the
 * listeners rely on mWebView and url having been set in onCreate and initUI.
 */
package com.dalvevo.nfcshareport.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dalvevo.nfcshareport.util.ui.ProgressWebView;
import com.obnonix.timer.R;

import daldenex.android.lib.utils.LibLogUtils2;

public class SpWebViewActivity extends Activity
{
	private static final String 		TAG_ASSIST = "[" + SpWebViewActivity.class.getSimpleName() + "]";
	private ProgressWebView 			mWebView;
	private ImageView mBackImageView,mRefreshImageView,mShareImageView;
	private String 						url;
	private String 						name;
	private Context			 			mContext = null;
	private int 						type = -1;
	/**
	 * Prepended to the text in TEXT mode: every element gets a 48px font and line height, and
	 * paragraph text is white.
	 */
	public static final String CSS_STYLE = "<style>* {font-size:48px;line-height:48px;}p {color:#FFFFFF;}</style>";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_activity_webview);
		LibLogUtils2.d("appdev/nfc",TAG_ASSIST + "into onCreate");
		//全局变量赋值
		mContext = this;
		
		//获取意图传入的URL
		url = getIntent().getStringExtra("webview_url");
		name = getIntent().getStringExtra("webview_name");
		LibLogUtils2.d("appdev/nfc",TAG_ASSIST + "url="+url+"name="+name);
		//检查参数
		if(TextUtils.isEmpty(url)){
			LibLogUtils2.e("appdev/nfc",TAG_ASSIST +"url=NULL");
			finish();
		}   
		// A name of "TEXT" means the url extra carries markup to render rather than an address,
		// and type 1 makes initUI load it as data. Any other name, null included, leaves type at
		// -1, and the string is loaded as a URL.
		if("TEXT".equals(name))
		{
			type = 1;
		}

		// Must come after type is set, since initUI picks the loading path from it.
		initUI();
	}

	// 物理返回键优先回退网页
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LibLogUtils2.d("appdev/nfc",TAG_ASSIST + "into onKeyDown");
		//webview无有效url,直接返回上一个界面
		if(url==null)
			return super.onKeyDown(keyCode, event);
		//有有效url,设置返回webview的上一个网页,再无,最后返回上一界面
		if (mWebView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			LibLogUtils2.d("appdev/nfc",TAG_ASSIST + "canGoBack");
			mWebView.goBack();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	private void initUI(){

		mWebView = (ProgressWebView) findViewById(R.id.aw_wv);        
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(true); 
		webSettings.setBuiltInZoomControls(true);  
		mWebView.setInitialScale(1);  
		if(type ==1)
		{			
			// The text is loaded as an HTML document: for a url of "<p>Hi</p>", the WebView
			// receives CSS_STYLE followed by "<p>Hi</p>", decoded as UTF-8.
			mWebView.loadDataWithBaseURL( "fake://not/needed", CSS_STYLE + url, "text/html", "utf-8", "");
		}
		else
		{
			mWebView.loadUrl(url); 	
		}    

		// Every followed link is loaded in this same WebView and true is returned, so navigation
		// stays inside the activity and builds the history that the back handling walks.
		mWebView.setWebViewClient(new WebViewClient(){
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				LibLogUtils2.d("appdev/nfc",TAG_ASSIST + "setWebViewClient,url="+url);
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setDownloadListener(new DownloadListener(){
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				LibLogUtils2.d("appdev/nfc",TAG_ASSIST + "setDownloadListener,url="+url);
				if((url != null) && (url.startsWith("http://")))
				{
					SpWebViewActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}
		});

		mBackImageView = (ImageView)findViewById(R.id.aw_iv_back);
		mBackImageView.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				// Mirrors onKeyDown: go back one page while history exists, otherwise close the
				// screen.
				if(mWebView.canGoBack())
				{
					LibLogUtils2.d("appdev/nfc",TAG_ASSIST + "canGoBack");
					mWebView.goBack();
				}
				else
					finish();
			}

		});	
		
		mRefreshImageView = (ImageView)findViewById(R.id.aw_iv_refresh);
		mRefreshImageView.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				mWebView.reload();
			}

		});

		
		mShareImageView = (ImageView)findViewById(R.id.aw_iv_share);
		mShareImageView.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				Intent intent = new Intent(Intent.ACTION_SEND);
	              intent.setType("text/plain");
	              intent.putExtra(Intent.EXTRA_SUBJECT, SpWebViewActivity.this.getString(R.string.app_name));
	              // Shares the page currently shown, which after link navigation can differ from
	              // the url extra.
	              intent.putExtra(Intent.EXTRA_TEXT, mWebView.getUrl());
	              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	              SpWebViewActivity.this.startActivity(Intent.createChooser(intent, SpWebViewActivity.this.getString(R.string.share)));
			}

		});

	}

}
