/*
 * A browser screen that takes a URL from the intent extra "webview_send_url". When
 * "webview_from_name" equals "TEXT", that value is treated as HTML text instead: it is prefixed
 * with CSS_STYLE and shown with JavaScript off. onCreate reads the extras and finishes on an empty
 * value before initUI builds the web view, so initUI and the key handler depend on that order.
 * Back steps through page history, refresh reloads, and share sends the current URL through a
 * chooser. Each finished page's title fills the activity title and the header text.
 */
package com.dalvevo.nfctaskediter.ui;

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
import android.widget.TextView;

import com.obnonix.timer.R;

import daldenex.android.lib.utils.LibLogUtils2;

public class WebViewActivity extends Activity {

	private static final String TAG_ASSIST = "[" + WebViewActivity.class.getSimpleName() + "]";

	private ProgressWebView mWebView;
	private ImageView mBackImageView, mRefreshImageView, mShareImageView;
	private Context mContext = null;
	private String url;
	private String name;
	private TextView mTextView = null;
	/**
	 * -1 loads url as an address. 1 means url holds HTML text to render.
	 */
	private int type = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onCreate");

		mContext = this;

		url = getIntent().getStringExtra("webview_send_url");

		name = getIntent().getStringExtra("webview_from_name");
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "url=" + url + "name="
				+ name);

		// An empty or missing URL ends the activity before initUI runs, so the web view and
		// buttons are never set up.
		if (TextUtils.isEmpty(url)) {
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "url=NULL");
			finish();
			return;
		}
		if (name != null && name.equals("TEXT")) {
			type = 1;
		}

		initUI();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onKeyDown");

		// With no URL, default key handling applies and the web view is not consulted. Otherwise
		// only the first back press, while history exists, navigates back; key repeats and other
		// keys fall through to default handling.
		if (url == null) {
			handled = super.onKeyDown(keyCode, event);
		} else if (mWebView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "canGoBack");
			mWebView.goBack();// 返回前一个页面
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void initUI() {

		mTextView = (TextView) findViewById(R.id.aw_tv_text);
		mWebView = (ProgressWebView) findViewById(R.id.aw_wv);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptEnabled(type != 1);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// An initial scale of 1 percent, with overview mode on, starts the page as far zoomed out
		// as the view allows. The built-in zoom controls let the user enlarge it.
		mWebView.setInitialScale(1);

		if (type == 1) {
			// In text mode the style block is prepended to the text and loaded as HTML with a
			// placeholder base URL, so no address is fetched for the page itself.
			mWebView.loadDataWithBaseURL("fake://not/needed", CSS_STYLE + url,
					"text/html", "utf-8", "");
		} else {
			mWebView.loadUrl(url);
		}

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "setWebViewClient,url="
						+ url);
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				setTitle(view.getTitle());
				LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "view.getTitle="
						+ view.getTitle());
				mTextView.setText(view.getTitle());
			}
		});

		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "setDownloadListener,url="
						+ url);
				if (url == null || !url.startsWith("http://")) {
					return;
				}
				WebViewActivity.this.startActivity(new Intent(
						Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});

		mBackImageView = (ImageView) findViewById(R.id.aw_iv_back);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When there is no history left, the header back button closes the screen.
				if (mWebView.canGoBack()) {
					LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "canGoBack");
					mWebView.goBack();
				} else {
					finish();
				}
			}
		});

		mRefreshImageView = (ImageView) findViewById(R.id.aw_iv_refresh);
		mRefreshImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mWebView.reload();
			}
		});

		mShareImageView = (ImageView) findViewById(R.id.aw_iv_share);
		mShareImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.app_name));
				// Shares the web view's current URL rather than the starting extra, so after
				// navigation the page being shown is the one sent.
				intent.putExtra(Intent.EXTRA_TEXT, mWebView.getUrl());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent,
						getString(R.string.share)));
			}
		});
	}

	/**
	 * Sets every element to 48px font size with 48px line height and makes paragraphs white. Used
	 * only as the prefix in text mode.
	 */
	public static final String CSS_STYLE = "<style>" + "* {"
			+ "font-size:48px;line-height:48px;" + "}p {color:#FFFFFF;}"
			+ "</style>";
}
