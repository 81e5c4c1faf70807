/*
 * Shows a menu of nine image buttons. Each button starts a quick-start editor activity and passes
 * one extra keyed "qs_from". onCreate inflates the layout, resets the static close flag, wires
 * every button in initUI and then creates a new shared DbHelper. onResume checks the static flag
 * isThisActCloseNeed and, when it is true, leaves through onBackPressed, so setting the flag while
 * this screen is hidden closes it on its next return to the foreground.
 */
package com.dalvevo.nfctaskediter.edit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalvevo.nfctaskediter.db.DBParameters1;
import com.dalvevo.nfctaskediter.db.DbHelper;
import com.dalvevo.nfctaskediter.e.quickstart.EditQS01Activity;
import com.dalvevo.nfctaskediter.e.quickstart.EditQS02Activity;
import com.dalvevo.nfctaskediter.e.quickstart.EditQS02Dialog;
import com.dalvevo.nfctaskediter.e.quickstart.EditQS03Activity;
import com.dalvevo.nfctaskediter.e.quickstart.EditQS06Activity;
import com.dalvevo.nfctaskediter.e.quickstart.EditQS07Activity;
import com.dalvevo.nfctaskediter.e.quickstart.EditQS08Activity;
import com.dalvevo.nfctaskediter.e.quickstart.EditQS09Activity;
import com.dalvevo.nfctaskediter.ui.ImgBtnView;
import com.obnonix.timer.R;

import org.apache.http.message.BasicNameValuePair;

import daldenex.android.lib.utils.LibIntentUtils;
import daldenex.android.lib.utils.LibLogUtils2;

/**
 * Entry menu for the quick-start editors. Apart from view references it holds only two public
 * static fields, which any class in the program can reach without an instance.
 */
public class QuickStartActivity extends Activity {
	/**
	 * Static, so its value outlives any single instance and is shared by all of them. onCreate
	 * resets it to false and onResume closes the screen while it is true.
	 */
	public static boolean isThisActCloseNeed = false;
	private static final String TAG_ASSIST = "[" + QuickStartActivity.class.getSimpleName() + "]";

	@SuppressWarnings("unused")
	private Context mContext = null;
	private ImageView mBackImageView;
	/**
	 * Buttons bound to layout ids aeq_view1 through aeq_view9. Each is looked up and configured
	 * once, in initUI.
	 */
	private ImgBtnView mLibImgBtnView1, mLibImgBtnView2, mLibImgBtnView3,
			mLibImgBtnView4, mLibImgBtnView5, mLibImgBtnView6,
			mLibImgBtnView7, mLibImgBtnView8, mLibImgBtnView9;

	/**
	 * Public static handle that every onCreate replaces with a new DbHelper. It is null until the
	 * first onCreate runs, and afterwards it points at the helper made by the most recent
	 * instance.
	 */
	public static DbHelper<DBParameters1> dbHelper1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_qs);
		LibLogUtils2.d("nfcdev/nfc", TAG_ASSIST + "into onCreate");
		mContext = this;
		// The "edit_to" extra is only logged here; it changes nothing about which buttons are
		// shown or where they lead.
		String edit_sr = getIntent().getStringExtra("edit_to");
		LibLogUtils2.d("nfcdev/nfc", TAG_ASSIST + "edit_str_to=" + edit_sr);
		// Reset on creation so that a flag left true by an earlier instance does not make this new
		// one close itself at its first onResume.
		isThisActCloseNeed = false;
		initUI();

		dbHelper1 = new DbHelper<DBParameters1>();
	}

	/**
	 * Each of the nine buttons gets an icon, a two-line label built from two string resources, the
	 * common selector_edit_item background and a click handler that starts one editor activity.
	 * The back arrow is wired first.
	 */
	private void initUI() {
		// Title bar
		mBackImageView = (ImageView) findViewById(R.id.aeq_iv_back);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The title-bar arrow goes through the same onBackPressed as the back key, so both
				// close the screen the same way.
				onBackPressed();
			}
		});

		// ImgBtnView
		mLibImgBtnView1 = (ImgBtnView) findViewById(R.id.aeq_view1);
		mLibImgBtnView1.setImageResource(R.drawable.ic_qs_app);
		mLibImgBtnView1.setText(new String[] {
				getString(R.string.edit_qs_name11),
				getString(R.string.edit_qs_name12) });
		mLibImgBtnView1.setLayoutBackgroud(getResources().getDrawable(
				R.drawable.selector_edit_item));
		mLibImgBtnView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Buttons 1, 2, 6, 7, 8 and 9 all send the value "QuickStartActivity" under
				// "qs_from". For these buttons the target class alone tells the launches apart.
				BasicNameValuePair param = new BasicNameValuePair("qs_from",
						"QuickStartActivity");
				LibIntentUtils.start_activity(QuickStartActivity.this,
						EditQS01Activity.class, true, param);
			}
		});
		mLibImgBtnView2 = (ImgBtnView) findViewById(R.id.aeq_view2);
		mLibImgBtnView2.setImageResource(R.drawable.ic_qs_app_);
		mLibImgBtnView2.setText(new String[] {
				getString(R.string.edit_qs_name21),
				getString(R.string.edit_qs_name22) });
		mLibImgBtnView2.setLayoutBackgroud(getResources().getDrawable(
				R.drawable.selector_edit_item));
		mLibImgBtnView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BasicNameValuePair param = new BasicNameValuePair("qs_from",
						"QuickStartActivity");
				LibIntentUtils.start_activity(QuickStartActivity.this,
						EditQS02Activity.class, true, param);
			}
		});
		mLibImgBtnView3 = (ImgBtnView) findViewById(R.id.aeq_view3);
		mLibImgBtnView3.setImageResource(R.drawable.ic_qs_image);
		mLibImgBtnView3.setText(new String[] {
				getString(R.string.edit_qs_name31),
				getString(R.string.edit_qs_name32) });
		mLibImgBtnView3.setLayoutBackgroud(getResources().getDrawable(
				R.drawable.selector_edit_item));
		mLibImgBtnView3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Buttons 3, 4 and 5 all start EditQS03Activity and differ only in the "qs_from"
				// value: "image" here, "music" for button 4 and "video" for button 5. That value
				// is therefore the only thing that distinguishes the three launches.
				BasicNameValuePair param = new BasicNameValuePair("qs_from",
						"image");
				LibIntentUtils.start_activity(QuickStartActivity.this,
						EditQS03Activity.class, true, param);
			}
		});
		mLibImgBtnView4 = (ImgBtnView) findViewById(R.id.aeq_view4);
		mLibImgBtnView4.setImageResource(R.drawable.ic_qs_music);
		mLibImgBtnView4.setText(new String[] {
				getString(R.string.edit_qs_name41),
				getString(R.string.edit_qs_name42) });
		mLibImgBtnView4.setLayoutBackgroud(getResources().getDrawable(
				R.drawable.selector_edit_item));
		mLibImgBtnView4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same target as button 3; only the value "music" differs.
				BasicNameValuePair param = new BasicNameValuePair("qs_from",
						"music");
				LibIntentUtils.start_activity(QuickStartActivity.this,
						EditQS03Activity.class, true, param);
			}
		});
		mLibImgBtnView5 = (ImgBtnView) findViewById(R.id.aeq_view5);
		mLibImgBtnView5.setImageResource(R.drawable.ic_qs_video);
		mLibImgBtnView5.setText(new String[] {
				getString(R.string.edit_qs_name51),
				getString(R.string.edit_qs_name52) });
		mLibImgBtnView5.setLayoutBackgroud(getResources().getDrawable(
				R.drawable.selector_edit_item));
		mLibImgBtnView5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same target as buttons 3 and 4, this time with the value "video".
				BasicNameValuePair param = new BasicNameValuePair("qs_from",
						"video");
				LibIntentUtils.start_activity(QuickStartActivity.this,
						EditQS03Activity.class, true, param);
			}
		});
		mLibImgBtnView6 = (ImgBtnView) findViewById(R.id.aeq_view6);
		mLibImgBtnView6.setImageResource(R.drawable.ic_qs_link);
		mLibImgBtnView6.setText(new String[] {
				getString(R.string.edit_qs_name61),
				getString(R.string.edit_qs_name62) });
		mLibImgBtnView6.setLayoutBackgroud(getResources().getDrawable(
				R.drawable.selector_edit_item));
		mLibImgBtnView6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BasicNameValuePair param = new BasicNameValuePair("qs_from",
						"QuickStartActivity");
				LibIntentUtils.start_activity(QuickStartActivity.this,
						EditQS06Activity.class, true, param);
			}
		});
		mLibImgBtnView7 = (ImgBtnView) findViewById(R.id.aeq_view7);
		mLibImgBtnView7.setImageResource(R.drawable.ic_qs_call);
		mLibImgBtnView7.setText(new String[] {
				getString(R.string.edit_qs_name71),
				getString(R.string.edit_qs_name72) });
		mLibImgBtnView7.setLayoutBackgroud(getResources().getDrawable(
				R.drawable.selector_edit_item));
		mLibImgBtnView7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BasicNameValuePair param = new BasicNameValuePair("qs_from",
						"QuickStartActivity");
				LibIntentUtils.start_activity(QuickStartActivity.this,
						EditQS07Activity.class, true, param);
			}
		});
		mLibImgBtnView8 = (ImgBtnView) findViewById(R.id.aeq_view8);
		mLibImgBtnView8.setImageResource(R.drawable.ic_qs_msg);
		mLibImgBtnView8.setText(new String[] {
				getString(R.string.edit_qs_name81),
				getString(R.string.edit_qs_name82) });
		mLibImgBtnView8.setLayoutBackgroud(getResources().getDrawable(
				R.drawable.selector_edit_item));
		mLibImgBtnView8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BasicNameValuePair param = new BasicNameValuePair("qs_from",
						"QuickStartActivity");
				LibIntentUtils.start_activity(QuickStartActivity.this,
						EditQS08Activity.class, true, param);
			}
		});
		mLibImgBtnView9 = (ImgBtnView) findViewById(R.id.aeq_view9);
		mLibImgBtnView9.setImageResource(R.drawable.ic_qs_text);
		mLibImgBtnView9.setText(new String[] {
				getString(R.string.edit_qs_name91),
				getString(R.string.edit_qs_name92) });
		mLibImgBtnView9.setLayoutBackgroud(getResources().getDrawable(
				R.drawable.selector_edit_item));
		mLibImgBtnView9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BasicNameValuePair param = new BasicNameValuePair("qs_from",
						"QuickStartActivity");
				LibIntentUtils.start_activity(QuickStartActivity.this,
						EditQS09Activity.class, true, param);
			}
		});
	}

	private void initYesNoButton() {
		EditQS02Dialog.Builder customBuilder = new EditQS02Dialog.Builder(
				mContext);
		customBuilder
				.setTitle(getString(R.string.edit_qs_tip01))
				.setMessage(getString(R.string.edit_qs_tip02))
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								QuickStartActivity.this.finish();
							}
						})
				.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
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
		// If the flag was set while this screen was paused, returning to it closes it at once
		// instead of leaving it visible.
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
		// finish() marks the activity to close before the default back handling runs. Any
		// exception thrown by either call is caught and ignored, so neither the back key, the back
		// arrow nor the onResume close path propagates an error from here.
		try {
			finish();
			super.onBackPressed();
		} catch (Exception e) {
		}
	}
}
