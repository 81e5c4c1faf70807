package com.dalvevo.nfcshareport.util.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The share part's name for the same progress WebView.
 */
public class ProgressWebView extends com.dalvevo.nfctaskediter.ui.ProgressWebView {

	/**
	 * This two-argument constructor lets layouts inflate the view from XML.
	 */
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
