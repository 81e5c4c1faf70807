package com.dalvevo.nfctaskediter.e.quickstart;

import android.content.Context;

import com.dalvevo.nfctaskediter.ui.NFCCheckDialog;

/**
 * The quick-start confirm dialog: the same yes/no dialog as NFCCheckDialog.
 */
public class EditQS02Dialog extends NFCCheckDialog {

	public EditQS02Dialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Adds no members; all building comes from NFCCheckDialog.Builder.
	 */
	public static class Builder extends NFCCheckDialog.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}
