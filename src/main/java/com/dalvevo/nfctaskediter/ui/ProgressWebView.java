/*
 * Adds a ProgressBar as a child of the WebView and drives it from a WebChromeClient installed in
 * the constructor, so progress from 0 to 99 shows and fills the bar and 100 hides it;
 * onScrollChanged moves the bar by the scroll offset.
 */
package com.dalvevo.nfctaskediter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * WebView with a thin horizontal progress bar along its top edge, shown while a page loads and
 * hidden at 100%.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

	private final ProgressBar mProgressBar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Three density-independent pixels rounded to the nearest pixel: at density 2.0 this is
		// 6.5, truncated to 6.
		int height = (int) (3 * context.getResources().getDisplayMetrics().density + 0.5f);
		mProgressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
		mProgressBar.setMax(100);
		mProgressBar.setVisibility(View.GONE);
		addView(mProgressBar);
		// WebView holds one WebChromeClient, so setting another one later replaces this one and
		// the bar stops updating.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress >= 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Keeps the bar at the visible top edge while the page scrolls.
		if (mProgressBar != null) {
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
			lp.x = l;
			lp.y = t;
			mProgressBar.setLayoutParams(lp);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
