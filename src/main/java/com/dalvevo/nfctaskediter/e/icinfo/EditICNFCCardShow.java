/*
 * Shows card information handed over in the intent that starts it, without reading NFC itself.
 * onCreate reads the "flag" and "showString" extras: "1" renders the HTML, "0" shows the hint, and
 * any other value, including a missing one, closes the activity. Rendering uses this activity as
 * image getter and tag handler, just as the reading screen does. Each exit through onBackPressed
 * sets EditICNFCCard.isThisActCloseNeed before finishing.
 */
package com.dalvevo.nfctaskediter.e.icinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obnonix.timer.R;
import com.sinpo.xnfc.Util;

import java.util.Arrays;

import org.xml.sax.XMLReader;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * 显示IC卡信息
 */
public class EditICNFCCardShow extends Activity implements View.OnClickListener,
		Html.ImageGetter, Html.TagHandler {

	/**
	 * Prefix put before every log message from this activity.
	 */
	private static final String TAG_ASSIST = "["
			+ EditICNFCCardShow.class.getSimpleName() + "]";

	private Context mContext = null;

	private TextView boardTextView = null;
	private Resources res = null;
	/**
	 * HTML taken from the "showString" extra in onCreate.
	 */
	private String showString = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit_ic_read_show);

		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onCreate");

		mContext = this;

		res = mContext.getResources();

		initUI();

		String flag = getIntent().getStringExtra("flag");

		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "flag=" + flag);

		showString = getIntent().getStringExtra("showString");

		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "showString="
				+ showString);

		// A missing extra gives null, which matches neither case and so closes the screen.
		if ("1".equals(flag)) {

			showData(showString);
		} else if ("0".equals(flag)) {

			showData(null);
		} else {

			onBackPressed();
		}

	}

	private void initUI() {

		View root = getWindow().getDecorView();

		boardTextView = (TextView) root.findViewById(R.id.board);
		// A link movement method lets links in the rendered HTML respond while the view itself
		// takes no focus or clicks.
		boardTextView.setMovementMethod(LinkMovementMethod.getInstance());
		boardTextView.setFocusable(false);
		boardTextView.setClickable(false);
		boardTextView.setLongClickable(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onKeyDown,keyCode="
				+ keyCode);

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onResume");
		refreshStatus();
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "onActivityResult");
		refreshStatus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onDestroy");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// The static flag is set on every exit through this method, including the key path in
		// onKeyDown and the bad-flag path in onCreate.
		EditICNFCCard.isThisActCloseNeed = true;
		finish();
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		// Appends the app's version name at a closing version tag; a failed package lookup appends
		// nothing.
		if (!opening && "version".equals(tag))
			try {
				LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "handleTag...");
				output.append(getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName);
			} catch (PackageManager.NameNotFoundException e) {
			}
	}

	/**
	 * Divider drawable built on first use and reused for every spliter image.
	 */
	private Drawable spliter;

	@Override
	public Drawable getDrawable(String source) {
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "getDrawable...");
		Resources res = this.res;
		Drawable ret = null;

		if (source.startsWith("spliter")) {

			LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "getDrawable,spliter="
					+ spliter);

			// Example: at 480 dpi, h = (int)(480/72 + 0.5) = 7, and the bounds run from 21 to 28
			// px vertically across the full screen width.
			if (spliter == null) {
				int w = res.getDisplayMetrics().widthPixels;
				int h = (int) (res.getDisplayMetrics().densityDpi / 72f + 0.5f);

				LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "w=" + w + ",h=" + h);

				int[] pix = new int[w * h];
				Arrays.fill(pix, res.getColor(R.color.nfccard_bg_default));
				spliter = new BitmapDrawable(Bitmap.createBitmap(pix, w, h,
						Bitmap.Config.ARGB_8888));
				spliter.setBounds(0, h * 3, w, 4 * h);
			}

			ret = spliter;

		} else if (source.startsWith("icon_main")) {

			LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "getDrawable,icon_main");

			ret = res.getDrawable(R.drawable.icon);

			// Fields 1 and 2 of the comma-separated source give the icon size, scaled by
			// densityDpi/72.
			String[] params = source.split(",");

			float scale = res.getDisplayMetrics().densityDpi / 72f;
			float w = 0.5f + scale * Util.parseInt(params[1], 10, 0x10);
			float h = 0.5f + scale * Util.parseInt(params[2], 10, 0x10);
			ret.setBounds(0, 0, (int) w, (int) h);
		}

		// Any source not starting with spliter or icon_main returns null.
		return ret;
	}

	@Override
	public void onClick(View v) {
	}

	private void showData(String data) {

		boardTextView.setVisibility(View.VISIBLE);
		// Null or empty data shows the hint instead of card data.
		if (data != null && data.length() != 0) {

			int p = res.getDimensionPixelSize(R.dimen.nfccard_pnl_margin);
			boardTextView.setPadding(p, p, p, p);

			boardTextView.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			boardTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res
					.getDimension(R.dimen.nfccard_text_small));
			boardTextView.setTextColor(res
					.getColor(R.color.nfccard_text_default));
			boardTextView.setGravity(Gravity.NO_GRAVITY);

			// Marks the board as holding card data so refreshStatus keeps it and copyData allows
			// copying.
			boardTextView.setTag(ContentType.DATA);

			LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "1111111");
			// Passing this as ImageGetter and TagHandler routes images through getDrawable and the
			// version tag through handleTag.
			Spanned result = Html.fromHtml(data, this, this);
			boardTextView.setText(result);

			LibLogUtils2.d("daldenex/nfc", TAG_ASSIST
					+ "showData\uff0cThml.from.data="
					+ Html.fromHtml(data, this, this));

			LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "showData-out");
		} else {
			showHint();
		}
	}

	private void refreshStatus() {

		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "refreshStatus");

		final Resources r = this.res;
		final String tip;
		// No adapter is consulted here, so the title always carries the disabled tip.
		tip = r.getString(R.string.tip_nfc_disabled);

		StringBuilder s = new StringBuilder(r.getString(R.string.app_name));
		s.append("  --  ").append(tip);
		setTitle(s);

		CharSequence data = boardTextView.getText();
		// After onCreate showed card data the tag is DATA, so onResume leaves that data in place.
		if (data == null || boardTextView.getTag() == ContentType.HINT) {
			showHint();
		}
	}

	@SuppressWarnings("deprecation")
	private void copyData() {
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "copyData");

		CharSequence data = boardTextView.getText();
		// Copies only when the board holds card data, not the hint.
		if (data != null && boardTextView.getTag() == ContentType.DATA) {
			((ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
					.setText(data);

			String msg = res.getString(R.string.msg_copied);
			Toast t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}
	}

	private void showHint() {

		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "showHint");

		final TextView board = boardTextView;
		final Resources res = this.res;
		final String hint;
		// The hint is always the NFC-disabled message.
		hint = res.getString(R.string.msg_nfcdisabled);

		int p = res.getDimensionPixelSize(R.dimen.nfccard_text_middle);
		board.setPadding(p, p, p, p);

		board.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
		board.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.nfccard_text_middle));
		board.setTextColor(res.getColor(R.color.nfccard_text_tip));
		board.setGravity(Gravity.CENTER_VERTICAL);
		// Marks the content as a hint so refreshStatus redraws it and copyData skips it.
		board.setTag(ContentType.HINT);

		board.setText(Html.fromHtml(hint));
	}

	/**
	 * Value stored as the board's view tag to tell hint text from card data.
	 */
	private static enum ContentType {
		HINT, DATA, MSG
	}

}
