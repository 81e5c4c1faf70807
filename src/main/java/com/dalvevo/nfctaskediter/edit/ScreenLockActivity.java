/*
 * Shows a menu of three image buttons for screen-lock settings. Each button starts a settings
 * activity and passes one extra keyed "lk_from", whose value is always "ScreenLockActivity".
 * onCreate inflates the layout, resets the static close flag and wires the buttons in initUI.
 * onResume checks that flag and leaves through onBackPressed when it is true; the title-bar arrow
 * uses that same method.
 */
package com.dalvevo.nfctaskediter.edit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalvevo.nfctaskediter.e.sl.EditSLBgSetActivity;
import com.dalvevo.nfctaskediter.e.sl.EditSLOCSetActivity;
import com.dalvevo.nfctaskediter.e.sl.EditSLPasswdSetActivity;
import com.dalvevo.nfctaskediter.ui.ImgBtnView;
import com.obnonix.timer.R;

import org.apache.http.message.BasicNameValuePair;

import daldenex.android.lib.utils.LibIntentUtils;
import daldenex.android.lib.utils.LibLogUtils2;

public class ScreenLockActivity extends Activity {
	/**
	 * Static and shared by all instances. onCreate resets it and onResume closes the screen while
	 * it is true.
	 */
	public static boolean isThisActCloseNeed = false;
	private static final String TAG_ASSIST = "["
			+ ScreenLockActivity.class.getSimpleName() + "]";

	@SuppressWarnings("unused")
	private Context mContext = null;
	private ImageView mBackImageView;
	private ImgBtnView mLibImgBtnView1, mLibImgBtnView2, mLibImgBtnView3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_sl);
		LibLogUtils2.d("nfcdev/nfc", TAG_ASSIST + "into onCreate");
		mContext = this;
		// Read only for logging; it has no effect on the menu.
		String edit_sr = getIntent().getStringExtra("edit_to");
		LibLogUtils2.d("nfcdev/nfc", TAG_ASSIST + "edit_str_to=" + edit_sr);
		// Cleared so that a value left true by an earlier instance does not close this one on its
		// first onResume.
		isThisActCloseNeed = false;
		initUI();
	}

	/**
	 * Views are bound in the order 2, 3, 1. Each button is configured independently of the others,
	 * so this order does not change the result.
	 */
	private void initUI() {
		// Title bar
		mBackImageView = (ImageView) findViewById(R.id.aesl_iv_back);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// ImgBtnView
		mLibImgBtnView2 = (ImgBtnView) findViewById(R.id.aesl_view2);
		mLibImgBtnView2.setImageResource(R.drawable.ic_autodefine);
		mLibImgBtnView2.setText(new String[] {
				getString(R.string.edit_sl_name21),
				getString(R.string.edit_sl_name22) });
		mLibImgBtnView2.setLayoutBackgroud(getResources().getDrawable(
				R.drawable.selector_edit_item));
		mLibImgBtnView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// All three handlers send the same "lk_from" value, so the started screen cannot
				// tell from the extra which button was pressed; only the target class differs.
				BasicNameValuePair param = new BasicNameValuePair("lk_from",
						"ScreenLockActivity");
				LibIntentUtils.start_activity(ScreenLockActivity.this,
						EditSLBgSetActivity.class, true, param);
			}
		});
		mLibImgBtnView3 = (ImgBtnView) findViewById(R.id.aesl_view3);
		mLibImgBtnView3.setImageResource(R.drawable.ic_power);
		mLibImgBtnView3.setText(new String[] {
				getString(R.string.edit_sl_name31),
				getString(R.string.edit_sl_name32) });
		mLibImgBtnView3.setLayoutBackgroud(getResources().getDrawable(
				R.drawable.selector_edit_item));
		mLibImgBtnView3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BasicNameValuePair param = new BasicNameValuePair("lk_from",
						"ScreenLockActivity");
				LibIntentUtils.start_activity(ScreenLockActivity.this,
						EditSLOCSetActivity.class, true, param);
			}
		});
		mLibImgBtnView1 = (ImgBtnView) findViewById(R.id.aesl_view1);
		mLibImgBtnView1.setImageResource(R.drawable.ic_alarm_password);
		mLibImgBtnView1.setText(new String[] {
				getString(R.string.edit_sl_name11),
				getString(R.string.edit_sl_name12) });
		mLibImgBtnView1.setLayoutBackgroud(getResources().getDrawable(
				R.drawable.selector_edit_item));
		mLibImgBtnView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BasicNameValuePair param = new BasicNameValuePair("lk_from",
						"ScreenLockActivity");
				LibIntentUtils.start_activity(ScreenLockActivity.this,
						EditSLPasswdSetActivity.class, true, param);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		LibLogUtils2.d("nfcdev/nfc", TAG_ASSIST + "into onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LibLogUtils2.d("nfcdev/nfc", TAG_ASSIST + "into onResume");
		// Closes on return when the flag was set while this screen was paused.
		if (isThisActCloseNeed)
			onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LibLogUtils2.d("nfcdev/nfc", TAG_ASSIST + "into onDestroy");
	}

	@Override
	public void onBackPressed() {
		// Exceptions from finish() or from the default back handling are caught and dropped, so
		// closing never throws out of this method.
		try {
			finish();
			super.onBackPressed();
		} catch (Exception e) {
		}
	}
}
