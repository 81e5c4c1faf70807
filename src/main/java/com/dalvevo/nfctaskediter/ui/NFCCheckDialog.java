/*
 * Builds a two-button prompt: the Builder collects a title, a message and up to two button texts
 * with listeners, and create() inflates dialog_nfc_check in the dialog_nfc style, fills its two
 * text views and wires each button through bindButton. create() does not show the dialog; the
 * caller calls show() on the result.
 */
package com.dalvevo.nfctaskediter.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.obnonix.timer.R;

/**
 * Yes/no prompt on R.layout.dialog_nfc_check, built with NFCCheckDialog.Builder.
 */
public class NFCCheckDialog extends Dialog {

	public NFCCheckDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Setters may be called in any order and each returns the builder for chaining; only values
	 * set before create() reach the dialog, and each create() builds a separate dialog from the
	 * same fields.
	 */
	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Builds the dialog; a button whose text was not set is hidden, and a click passes the
		 * dialog itself to the listener (the listener dismisses it).
		 */
		public NFCCheckDialog create() {
			final NFCCheckDialog dialog = new NFCCheckDialog(context, R.style.dialog_nfc);
			dialog.setContentView(R.layout.dialog_nfc_check);
			((TextView) dialog.findViewById(R.id.tv_dialog_nfc_mes1)).setText(title);
			((TextView) dialog.findViewById(R.id.tv_dialog_nfc_mes2)).setText(message);
			// Each button reports its own DialogInterface constant as which, so one listener
			// shared by both buttons can tell them apart.
			bindButton(dialog, (TextView) dialog.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (TextView) dialog.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private static void bindButton(final NFCCheckDialog dialog, TextView button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a listener the dialog stays open until the listener closes it; without
					// one the click only dismisses it.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
