/*
 * Shows a menu screen with a back icon and two panel buttons. The first opens the notebook list
 * and the second the startup setting, each passing the extra lk_from=NotebookActivity. A static
 * flag checked in onResume lets the screen be closed from elsewhere, and back simply finishes it.
 */
package com.dalvevo.nfctaskediter.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.dalvevo.nfctaskediter.e.memorial.EditMMOCSetActivity;
import com.dalvevo.nfctaskediter.e.memorial.NoteBookListActivity;
import com.dalvevo.nfctaskediter.ui.ImgBtnView;
import com.obnonix.timer.R;

import org.apache.http.message.BasicNameValuePair;

import daldenex.android.lib.utils.LibIntentUtils;
import daldenex.android.lib.utils.LibLogUtils2;

/**
 * @Function 记事本
 */
public class NoteBookActivity extends Activity {
	private static final String TAG_ASSIST = "["
			+ NoteBookActivity.class.getSimpleName() + "]";

	/**
	 * Reset to false in onCreate. When it is true, onResume runs onBackPressed, so the screen
	 * closes as soon as it is shown again.
	 */
	public static boolean isThisActCloseNeed = false;// 该activity是否需要关闭

	// [0]:界面控件部分参数
	private Context mContext = null;
	private ImageView mBackImageView;// 返回
	private ImgBtnView mLibImgBtnView1, mLibImgBtnView2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_mm);
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onCreate");

		mContext = this;

		// 获取传入的from内容
		Intent intent = getIntent();
		// Only logged; nothing else on this screen uses the value.
		String edit_str_to = intent.getStringExtra("edit_to");
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "edit_str_to="
				+ edit_str_to);

		// 更新
		isThisActCloseNeed = false;

		// 初始化界面
		initUI();
	}

	private void initUI() {
		// 返回图标
		mBackImageView = (ImageView) findViewById(R.id.aemm_iv_back);
		// The back icon takes the same path as the hardware back key.
		mBackImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// 面板的第一个：进入记事本列表界面
		mLibImgBtnView1 = (ImgBtnView) findViewById(R.id.aemm_view1);
		mLibImgBtnView1.setImageResource(R.drawable.ic_notebook_list);
		mLibImgBtnView1.setText(new String[] {
				getString(R.string.edit_notebook_tips11),
				getString(R.string.edit_notebook_tips12) });
		mLibImgBtnView1.setLayoutBackgroud(getResources().getDrawable(
				R.drawable.selector_edit_item));
		mLibImgBtnView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extra tells the opened screen which screen launched it.
				BasicNameValuePair value0 = new BasicNameValuePair("lk_from",
						"NotebookActivity");
				LibIntentUtils.start_activity(NoteBookActivity.this,
						NoteBookListActivity.class, true, value0);
			}
		});

		// 面板的第二个：开机时自动启动记事本
		mLibImgBtnView2 = (ImgBtnView) findViewById(R.id.aemm_view2);
		mLibImgBtnView2.setImageResource(R.drawable.ic_power);
		mLibImgBtnView2.setText(new String[] {
				getString(R.string.edit_notebook_tips21),
				getString(R.string.edit_notebook_tips22) });
		mLibImgBtnView2.setLayoutBackgroud(getResources().getDrawable(
				R.drawable.selector_edit_item));
		mLibImgBtnView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BasicNameValuePair value0 = new BasicNameValuePair("lk_from",
						"NotebookActivity");
				LibIntentUtils.start_activity(NoteBookActivity.this,
						EditMMOCSetActivity.class, true, value0);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Checked on every return to the front, not only on first start.
		super.onResume();

		// 关闭本tab
		if (isThisActCloseNeed)
			onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// onBackPressed：重载返回操作
	@Override
	public void onBackPressed() {
		// finish() is requested before the default back handling, and any Exception from either
		// call is swallowed so pressing back does not crash this screen.
		try {
			finish();
			super.onBackPressed();
		} catch (Exception e) {
		}
	}

}
