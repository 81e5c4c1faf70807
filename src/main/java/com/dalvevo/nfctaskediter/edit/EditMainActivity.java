/*
 * Shows the editor's main menu of seven tiles, each with an icon, a title and a subtitle from
 * string resources, and each opening one feature screen. Every tile launches its screen through
 * LibIntentUtils.start_activity with an edit_to extra set to EditMainActivity, which
 * AlarmActivity, for example, reads and logs. A fixed notice line is shown only when
 * MyRelease.isRealse is false. The back image and the back key both end the screen through
 * onBackPressed.
 */
package com.dalvevo.nfctaskediter.edit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevo.nfctaskediter.constant.MyRelease;
import com.dalvevo.nfctaskediter.ui.ImgBtnView;
import com.obnonix.timer.R;

import org.apache.http.message.BasicNameValuePair;

import daldenex.android.lib.utils.LibIntentUtils;
import daldenex.android.lib.utils.LibLogUtils2;

public class EditMainActivity extends Activity
{

	private ImgBtnView mLibImgBtnView1;
	private ImgBtnView mLibImgBtnView2;
	private ImgBtnView mLibImgBtnView3;
	private ImgBtnView mLibImgBtnView4;
	private ImgBtnView mLibImgBtnView5;
	private ImgBtnView mLibImgBtnView6;
	private ImgBtnView mLibImgBtMemorial;
	private Context mContext = null;
	private final static String TAG_ASSIST = "["
			+ EditMainActivity.class.getSimpleName() + "]";

	private ImageView mBackImageView;// 返回键
	private TextView mReleaseTestTextView;
	private TextView mTextView1;
	private TextView mTextView2;

	/**
	 * The content view must be set before initUI runs, because every findViewById there looks
	 * inside R.layout.activity_edit_main.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_main);

		LibLogUtils2.d("devlog/nfc", TAG_ASSIST + "into onCreate");

		mContext = this;
		// The incoming edit_from extra is only logged; it does not change what the menu shows.
		String edit_str_rfom = getIntent().getStringExtra("edit_from");
		LibLogUtils2.d("devlog/nfc", TAG_ASSIST + "edit_str_rfom="
				+ edit_str_rfom);

		// 初始化控件
		initUI();

	}

	private void initUI()
	{
		// The notice text is fixed, and only its visibility depends on the release flag: it is
		// shown in non-release builds and removed from the layout with GONE in release builds.
		mReleaseTestTextView = (TextView) findViewById(R.id.tv_release_test);
		mReleaseTestTextView.setText("交付测试版本，不得用于商业用途!!!");
		if (!MyRelease.isRealse)
		{
			mReleaseTestTextView.setVisibility(View.VISIBLE);
		} else
		{
			mReleaseTestTextView.setVisibility(View.GONE);
		}
		mTextView1=(TextView)findViewById(R.id.aem_view01);
		mTextView2=(TextView)findViewById(R.id.aem_view02);
		// 以下为相应的项目监听事件
		mLibImgBtnView1 = (ImgBtnView) findViewById(R.id.aem_view1);
		mLibImgBtnView1.setImageResource(R.drawable.ic_quickstart);
		mLibImgBtnView1.setText(new String[]{
				getString(R.string.edit_fun_name11),
				getString(R.string.edit_fun_name12)});
		mLibImgBtnView1.setLayoutBackgroud(getResources().getDrawable(
				R.drawable.selector_edit_item));
		mLibImgBtnView1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The edit_to pair is the same for every tile; only the target class tells the
				// screens apart.
				BasicNameValuePair nameValuePair = new BasicNameValuePair(
						"edit_to", "EditMainActivity");
				LibIntentUtils.start_activity(EditMainActivity.this,
						QuickStartActivity.class, true, nameValuePair);

			}
		});

		mLibImgBtnView2 = (ImgBtnView) findViewById(R.id.aem_view2);
		mLibImgBtnView2.setImageResource(R.drawable.ic_contextual);
		mLibImgBtnView2.setText(new String[]{
				getString(R.string.edit_fun_name21),
				getString(R.string.edit_fun_name22)});
		mLibImgBtnView2.setLayoutBackgroud(getResources().getDrawable(
				R.drawable.selector_edit_item));

		mLibImgBtnView2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				BasicNameValuePair nameValuePair = new BasicNameValuePair(
						"edit_to", "EditMainActivity");
				LibIntentUtils.start_activity(EditMainActivity.this,
						ContextualActivity.class, true, nameValuePair);

			}
		});

		mLibImgBtnView3 = (ImgBtnView) findViewById(R.id.aem_view3);

		mLibImgBtnView3.setImageResource(R.drawable.ic_lock);

		mLibImgBtnView3.setText(new String[]{
				getString(R.string.edit_fun_name31),
				getString(R.string.edit_fun_name32)});
		mLibImgBtnView3.setLayoutBackgroud(getResources().getDrawable(

		R.drawable.selector_edit_item));

		mLibImgBtnView3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BasicNameValuePair nameValuePair = new BasicNameValuePair(
						"edit_to", "EditMainActivity");
				LibIntentUtils.start_activity(EditMainActivity.this,
						LockActivity.class, true, nameValuePair);

			}
		});

		mLibImgBtnView4 = (ImgBtnView) findViewById(R.id.aem_view4);

		mLibImgBtnView4.setImageResource(R.drawable.ic_icinfo);

		mLibImgBtnView4.setText(new String[]{
				getString(R.string.edit_fun_name41),
				getString(R.string.edit_fun_name42)});
		mLibImgBtnView4.setLayoutBackgroud(getResources().getDrawable(
				R.drawable.selector_edit_item));
		mLibImgBtnView4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BasicNameValuePair nameValuePair = new BasicNameValuePair(
						"edit_to", "EditMainActivity");
				LibIntentUtils.start_activity(EditMainActivity.this,
						ICInfoActivity.class, true, nameValuePair);

			}
		});

		mLibImgBtnView5 = (ImgBtnView) findViewById(R.id.aem_view5);

		mLibImgBtnView5.setImageResource(R.drawable.ic_alarm);

		mLibImgBtnView5.setText(new String[]{
				getString(R.string.edit_fun_name51),
				getString(R.string.edit_fun_name52)});
		mLibImgBtnView5.setLayoutBackgroud(getResources().getDrawable(

		R.drawable.selector_edit_item));

		// Opens the alarm editor, which builds a fresh alarm profile each time it is created.
		mLibImgBtnView5.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BasicNameValuePair nameValuePair = new BasicNameValuePair(
						"edit_to", "EditMainActivity");
				LibIntentUtils.start_activity(EditMainActivity.this,
						AlarmActivity.class, true, nameValuePair);

			}
		});

		mLibImgBtnView6 = (ImgBtnView) findViewById(R.id.aem_view6);

		mLibImgBtnView6.setImageResource(R.drawable.ic_screenlock);

		mLibImgBtnView6.setText(new String[]{
				getString(R.string.edit_fun_name61),
				getString(R.string.edit_fun_name62)});
		mLibImgBtnView6.setLayoutBackgroud(getResources().getDrawable(
				R.drawable.selector_edit_item));
		mLibImgBtnView6.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BasicNameValuePair nameValuePair = new BasicNameValuePair(
						"edit_to", "EditMainActivity");
				LibIntentUtils.start_activity(EditMainActivity.this,
						ScreenLockActivity.class, true, nameValuePair);

			}
		});

		// The notebook tile follows the same pattern with its own view id, icon and strings.
		mLibImgBtMemorial = (ImgBtnView) findViewById(R.id.aem_view_notebook);

		mLibImgBtMemorial.setImageResource(R.drawable.ic_notebook);

		mLibImgBtMemorial.setText(new String[]{
				getString(R.string.edit_fun_name_notebook1),
				getString(R.string.edit_fun_name_notebook2)});
		mLibImgBtMemorial.setLayoutBackgroud(getResources().getDrawable(
				R.drawable.selector_edit_item));
		mLibImgBtMemorial.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BasicNameValuePair nameValuePair = new BasicNameValuePair(
						"edit_to", "EditMainActivity");
				LibIntentUtils.start_activity(EditMainActivity.this,
						NoteBookActivity.class, true, nameValuePair);

			}
		});

		// The back image goes through onBackPressed, so it behaves the same as the hardware back
		// key.
		mBackImageView = (ImageView) findViewById(R.id.aem_iv_back);
		mBackImageView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
	}

	 

	@Override
	public void onBackPressed()
	{
		// finish is called before the default back handling; exceptions from either call are
		// caught and ignored.
		try
		{
			this.finish();
			super.onBackPressed();
		} catch (Exception e)
		{

		}
	}

}
