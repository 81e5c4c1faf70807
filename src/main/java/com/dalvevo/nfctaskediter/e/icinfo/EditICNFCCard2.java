/*
 * Waits for an NFC card while in the foreground, reads it with CardManager.load on a background
 * thread, and shows the resulting HTML on the board text view, or a hint when nothing was read.
 * Foreground dispatch is turned on in onResume and off in onPause, so a scanned tag comes back
 * through onNewIntent of this single-top activity. The HTML is rendered with this activity as
 * image getter and tag handler, which supply the divider bitmap, a scaled icon and the app
 * version. The ContentType set as the board's view tag records whether it holds a hint or card
 * data, and refreshStatus and copyData check it.
 */
package com.dalvevo.nfctaskediter.e.icinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obnonix.timer.R;
import com.sinpo.xnfc.Util;
import com.sinpo.xnfc.card.CardManager;

import java.util.Arrays;

import org.xml.sax.XMLReader;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * 读取IC卡并显示卡片信息
 */
public class EditICNFCCard2 extends Activity implements View.OnClickListener,
		Html.ImageGetter, Html.TagHandler {

	/**
	 * Prefix put before every log message from this activity.
	 */
	private static final String TAG_ASSIST = "[" + EditICNFCCard2.class.getSimpleName() + "]";
	
	private Context mContext = null;

	private NfcAdapter mNfcAdapter;
	private PendingIntent mPendingIntent;
	private TextView mTextView = null;
	private ProgressBar progressbar;
	private TextView boardTextView = null;
	private ImageView sucImageView, falImageView;
	private Resources res = null;
	/**
	 * Passed with mFilters to enableForegroundDispatch; both are copied from CardManager in
	 * initNFC.
	 */
	private String[][] mTechLists = null;
	private IntentFilter[] mFilters = null;
	/**
	 * Written by the background read task and read later on the main thread by finishRunnable_suc.
	 */
	private String showString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit_ic_read2);

		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onCreate");

		mContext = this;

		res = mContext.getResources();

		initUI();
		initNFC();
	}

	private void initUI() {

		View root = getWindow().getDecorView();

		mTextView = (TextView) root.findViewById(R.id.deir_tv);
		progressbar = (ProgressBar) root.findViewById(R.id.deir_progressbar);
		sucImageView = (ImageView) root.findViewById(R.id.deir_success);
		falImageView = (ImageView) root.findViewById(R.id.deir_failed);
		boardTextView = (TextView) root.findViewById(R.id.board);

		boardTextView.setMovementMethod(LinkMovementMethod.getInstance());
		boardTextView.setFocusable(false);
		boardTextView.setClickable(false);
		boardTextView.setLongClickable(false);
	}

	/**
	 * 初始化NFC
	 */
	private void initNFC() {
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

		// finish() only schedules the close, so the rest of the method still runs and
		// mPendingIntent is still built.
		if (null == mNfcAdapter || !mNfcAdapter.isEnabled()) {

			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "NFCAdapter NULL!!!");
			Toast.makeText(mContext, "NFCAdapter NULL", Toast.LENGTH_SHORT).show();
			finish();
		}

		// Relaunches this same activity; FLAG_ACTIVITY_SINGLE_TOP makes a scanned tag go to
		// onNewIntent of the running instance instead of starting a new one.
		mPendingIntent = PendingIntent
				.getActivity(
						this,
						0,
						new Intent(this, getClass())
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		mFilters = CardManager.FILTERS;
		mTechLists = CardManager.TECHLISTS;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onKeyDown,keyCode="
				+ keyCode);

		// Back goes through onBackPressed so it takes the same finish path; returning true
		// consumes the key.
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

		progressbar.setVisibility(View.GONE);

		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onPause");
		// Android requires foreground dispatch to be turned off while the activity is paused;
		// onResume turns it back on.
		disableForegroundDispatch();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onResume");
		enableForegroundDispatch();
		// Updates the title and redraws the hint so it matches the current adapter state.
		refreshStatus();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "onNewIntent...");

		// The card read runs off the main thread because tag I/O can block; it reads the tag from
		// the captured intent, not from params.
		new AsyncTask<Intent, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Intent... params) {

				Parcelable tag = intent
						.getParcelableExtra(NfcAdapter.EXTRA_TAG);
				if (tag != null) {
					// Returns true whenever a tag was present, even if load yields null or empty;
					// showData then falls back to the hint.
					showString = CardManager.load(tag, res);

					LibLogUtils2.i("daldenex/nfc", TAG_ASSIST + "showString="
							+ showString);

					return true;
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);

				if (result) {

					// The Handler is created here on the main thread, so the runnable runs there
					// about 500 ms later.
					new Handler().postDelayed(finishRunnable_suc, 500);
				} else {

					LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "onPostExecute failed");

					// The fail runnable is posted, and then onBackPressed finishes the activity.
					new Handler().postDelayed(finishRunnable_fail, 500);
					onBackPressed();
				}

			}

		}.execute(intent);
	}
	
	Runnable finishRunnable_suc = new Runnable() {

		@Override
		public void run() {

			showData(showString);
		}
	};
	Runnable finishRunnable_fail = new Runnable() {
		
		@Override
		public void run() {
			
			showData(null);
		}
	};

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

		finish();
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		// Only a closing version tag is handled: the app's version name is appended at that point;
		// if the package lookup fails, nothing is appended.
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

			// Example: at 320 dpi, h = (int)(320/72 + 0.5) = 4; with a 1080 px wide screen the
			// bitmap holds 4320 pixels, and its bounds are (0, 12, 1080, 16), so it sits three
			// heights below its line.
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

			// The source is expected as comma-separated fields; fields 1 and 2 give width and
			// height, each scaled by densityDpi/72.
			String[] params = source.split(",");

			float scale = res.getDisplayMetrics().densityDpi / 72f;
			// Example: at 320 dpi, a field that parses to 24 gives 0.5 + 4.444 × 24 ≈ 107.2, so
			// the bound is 107 px.
			float w = 0.5f + scale * Util.parseInt(params[1], 10, 0x10);
			float h = 0.5f + scale * Util.parseInt(params[2], 10, 0x10);
			ret.setBounds(0, 0, (int) w, (int) h);
		}

		// Any other source leaves ret null.
		return ret;
	}

	@Override
	public void onClick(View v) {
	}

	private void showData(String data) {

		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "showData\uff0cdata=" + data);

		boardTextView.setVisibility(View.VISIBLE);
		// Non-empty data switches the board to the data style; null or empty data shows the hint
		// instead.
		if (data != null && data.length() != 0) {
			progressbar.setVisibility(View.GONE);
			mTextView.setVisibility(View.GONE);

			int p = res.getDimensionPixelSize(R.dimen.nfccard_pnl_margin);
			boardTextView.setPadding(p, p, p, p);

			boardTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			boardTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res
					.getDimension(R.dimen.nfccard_text_small));
			boardTextView.setTextColor(res
					.getColor(R.color.nfccard_text_default));
			boardTextView.setGravity(Gravity.NO_GRAVITY);

			// Marks the board as holding card data, so copyData allows copying and refreshStatus
			// leaves it in place.
			boardTextView.setTag(ContentType.DATA);


			LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "1111111");
			// Passing this as ImageGetter and TagHandler routes img sources through getDrawable
			// and unknown tags through handleTag.
			Spanned result = Html.fromHtml(data, this, this);
			boardTextView.setText(result);
			
			LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "showData\uff0cThml.from.data=" + Html.fromHtml(data, this, this));
			
			LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "showData-out");
		} else {
			showHint();
		}
	}

	@SuppressLint("DefaultLocale")
	private void refreshStatus() {
		
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "refreshStatus");
		
		final Resources r = this.res;
		final String tip;
		// Three cases: no adapter, adapter enabled, adapter disabled.
		if (mNfcAdapter == null)
			tip = r.getString(R.string.tip_nfc_notfound);
		else if (mNfcAdapter.isEnabled())
			tip = r.getString(R.string.tip_nfc_enabled);
		else
			tip = r.getString(R.string.tip_nfc_disabled);

		StringBuilder s = new StringBuilder(r.getString(R.string.app_name));
		s.append("  --  ").append(tip);
		setTitle(s);

		CharSequence data = boardTextView.getText();
		// The hint is redrawn only when the board is empty or already shows a hint, so it tracks
		// NFC being switched on or off while card data stays.
		if (data == null || data.length() == 0 || boardTextView.getTag() == ContentType.HINT) {
			showHint();
		}
	}

	@SuppressWarnings("deprecation")
	private void copyData() {
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "copyData");

		CharSequence data = boardTextView.getText();
		// Copies only card data, never the hint text.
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
		// Same three-way adapter check as refreshStatus, giving the matching message.
		if (mNfcAdapter == null)
			hint = res.getString(R.string.msg_nonfc);
		else if (mNfcAdapter.isEnabled())
			hint = res.getString(R.string.msg_nocard);
		else
			hint = res.getString(R.string.msg_nfcdisabled);

		int p = res.getDimensionPixelSize(R.dimen.nfccard_text_middle);
		board.setPadding(p, p, p, p);

		board.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
		board.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.nfccard_text_middle));
		board.setTextColor(res.getColor(R.color.nfccard_text_tip));
		board.setGravity(Gravity.CENTER_VERTICAL);
		// Marks the content as a hint so refreshStatus may replace it and copyData skips it.
		board.setTag(ContentType.HINT);

		board.setText(Html.fromHtml(hint));
	}

	@SuppressLint("NewApi")
	private void enableForegroundDispatch() {
		if (mNfcAdapter != null) {
			mNfcAdapter.enableForegroundDispatch(this, mPendingIntent,
					mFilters, mTechLists);
		}
	}

	@SuppressLint("NewApi")
	private void disableForegroundDispatch() {
		if (mNfcAdapter != null) {
			mNfcAdapter.disableForegroundDispatch(this);
		}
	}

	/**
	 * Value stored as the board's view tag to tell hint text from card data.
	 */
	private static enum ContentType {
		HINT, DATA, MSG
	}

}
