/*
 * Hosts the alarm editor. Five tiles each open one setting screen, and while the screen is in
 * front a small confirm image floats in a separate system window at the bottom-right corner. The
 * alarm being built lives in the static mAlProfile, and static helpers let other code update tile
 * captions and check flags without holding this instance. onResume adds the floating window and
 * attaches its click handler, while onPause and onBackPressed remove it, with isAdded keeping each
 * add paired with one removal. Confirming walks the first four profile checks in order and, once
 * all pass, saves to the database and then to the system alarm.
 */
package com.dalvevo.nfctaskediter.edit;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.db.DBParameters4;
import com.dalvevo.nfctaskediter.db.DBWriteHelper;
import com.dalvevo.nfctaskediter.db.DbHelper;
import com.dalvevo.nfctaskediter.e.al.fun.AlarmHelper;
import com.dalvevo.nfctaskediter.e.al.fun.Alarms;
import com.dalvevo.nfctaskediter.e.alarm.AlProfile;
import com.dalvevo.nfctaskediter.e.alarm.AlProfileHelper;
import com.dalvevo.nfctaskediter.e.alarm.EditALBgSetActivity;
import com.dalvevo.nfctaskediter.e.alarm.EditALPasswdSetActivity;
import com.dalvevo.nfctaskediter.e.alarm.EditALRepeatSetActivity;
import com.dalvevo.nfctaskediter.e.alarm.EditALRingSetActivity;
import com.dalvevo.nfctaskediter.e.alarm.EditALTimeSetActivity;
import com.dalvevo.nfctaskediter.e.alarm.EditALTipsShowActivity;
import com.dalvevo.nfctaskediter.ui.ImgBtnView;
import com.obnonix.timer.R;

import org.apache.http.message.BasicNameValuePair;

import daldenex.android.lib.utils.LibIntentUtils;
import daldenex.android.lib.utils.LibLogUtils2;

public class AlarmActivity extends Activity
{

	/**
	 * The five tiles are static so that setBtnAftercheck can reach them. They are only set after
	 * initUI has run in onCreate, and they hold the views of the most recently created instance.
	 */
	private static ImgBtnView mLibImgBtnView1;
	private static ImgBtnView mLibImgBtnView2;
	private static ImgBtnView mLibImgBtnView3;
	private static ImgBtnView mLibImgBtnView4;
	private static ImgBtnView mLibImgBtnView5;
	/**
	 * Set to the activity in onCreate; setBtnAftercheck resolves tile titles through it.
	 */
	private static Context mContext = null;
	/**
	 * Reset to false in each onCreate; if it is true when onResume runs, the screen closes itself
	 * through onBackPressed.
	 */
	public static boolean isThisActCloseNeed = false;
	private final static String TAG_ASSIST = "["
			+ AlarmActivity.class.getSimpleName() + "]";

	/**
	 * One entry per tile, indexed by tile number minus one, and written through setAlCheckFlag.
	 */
	public static Boolean[] bCheckFlag = { false, false, false, false, false };
	private ImageView mBackImageView;// 返回键
	public static final String PREFERENCES = "AlarmClock";
	public static DbHelper<DBParameters4> dbHelper4 = null;
	/**
	 * The profile under edit. It is replaced with a fresh, initialized instance on every onCreate
	 * and is read by the confirm handler and by both write methods.
	 */
	public static AlProfile mAlProfile = null;

	/** add float windows */
	private static WindowManager wm;
	/**
	 * Rebuilt on every initFloatWindow call, so each resume re-adds the view with the same
	 * parameters.
	 */
	private static WindowManager.LayoutParams wmParams;
	private View floatView;// 显示的View
	private ImageView floaImageView;
	private ImageView floaImageViewEn;
	/**
	 * True only between wm.addView and the matching removeView. It guards against removing a view
	 * that is not attached, which WindowManager rejects with an exception.
	 */
	private boolean isAdded = false;

	private AlarmManager mAlarmManager;
	 

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_al);

		LibLogUtils2.d("devlog/nfc", TAG_ASSIST + "into onCreate");

		mContext = this;
		String edit_str_to = getIntent().getStringExtra("edit_to");
		LibLogUtils2.d("devlog/nfc", TAG_ASSIST + "edit_str_to="
				+ edit_str_to);

		isThisActCloseNeed = false;

		// 初始化控件
		initUI();
		initFloatUI();
		initData();
		
		// Exposed statically; each time this screen is created, a new helper replaces any previous
		// one.
		dbHelper4 = new DbHelper<DBParameters4>();
		
		// init AlarmProfile
		mAlProfile = new AlProfile();
		// Fills in the new profile's defaults. It must follow the allocation above, because
		// initAllProfile works on the instance held in mAlProfile.
		initAllProfile();
		 
		mAlarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
		 
	}
	
	
	/**
	 * Resets the shared profile through AlProfile. It acts on whatever instance mAlProfile holds
	 * at the time, so calling it before any onCreate passes null.
	 */
	public static void clearAlProfile(){
		AlProfile.clearAllProfile(mAlProfile);
	}
	
	private void initAllProfile(){
		AlProfile.initAllProfile(mAlProfile);
	}
	

	private void initData()
	{
	}

	/**
	 * Only inflates the floating layout and picks which image to show; attaching the layout to the
	 * window manager is left to initFloatWindow in onResume. A language value other than en or zh
	 * falls back to the English image. The same three-way choice is repeated in setOnListener,
	 * onPause and onResume, so only the visible image receives the listener and the clickable
	 * state.
	 */
	private void initFloatUI()
	{

		/** add float view */
		try
		{

			floatView = LayoutInflater.from(this).inflate(
					R.layout.float_confirm, null);
			// add image view
			floaImageView = (ImageView) floatView.findViewById(R.id.fc_iv);
			floaImageViewEn = (ImageView) floatView.findViewById(R.id.fc_iv_en);
			if (MyConstant.LANGURAG.equals("en"))
			{
				floaImageView.setVisibility(View.GONE);
				floaImageViewEn.setVisibility(View.VISIBLE);
			} else if (MyConstant.LANGURAG.equals("zh"))
			{
				floaImageViewEn.setVisibility(View.GONE);
				floaImageView.setVisibility(View.VISIBLE);
			} else
			{// 默认英文
				floaImageView.setVisibility(View.GONE);
				floaImageViewEn.setVisibility(View.VISIBLE);
			}

		} catch (Exception e)
		{
		}

	}

	private void initFloatWindow()
	{
		/** float float window */
		wm = (WindowManager) getApplicationContext().getSystemService(
				WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		/** 设置window type */
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		/** 设置图片格式，效果为背景透明 */
		wmParams.format = PixelFormat.RGBA_8888;
		/** 设置浮动窗口不可聚焦（不然实现不了滑动和多点触摸） */
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		wmParams.gravity = Gravity.BOTTOM | Gravity.RIGHT; // 悬浮窗停靠在右下角
		// 相对停靠位置设置x、y偏移
		wmParams.x = 20;
		// x and y are offsets from the bottom-right corner chosen by gravity, so values of 20 keep
		// the view 20 pixels in from both the right and bottom edges.
		wmParams.y = 20;

		// 设置悬浮窗口长宽数据
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// The view is added once per resume and onPause removes it again. Adding it a second time
		// while it is still attached would fail.
		wm.addView(floatView, wmParams);

		isAdded = true;

	}

	/**
	 * Sends the user to the tips screen for the first unfinished step. num is the step number, 1
	 * to 4, found by the confirm handler, and it travels as the al_from_type extra.
	 */
	private void doOnListener(int num)
	{
		BasicNameValuePair nameValuePair1 = new BasicNameValuePair("al_from",
				"AlarmActivity");
		BasicNameValuePair nameValuePair2 = new BasicNameValuePair(
				"al_from_type", String.valueOf(num));
		LibIntentUtils.start_activity(this, EditALTipsShowActivity.class, true,
				nameValuePair1, nameValuePair2);

	}
	
	
	private String nameSave = null;

	/**
	 * Builds the display name and the serialized profile through AlProfileHelper and inserts them
	 * as a new row. The value returned by the insert is stored on this activity's own intent under
	 * Alarms.ALARM_ID, so getIntent() can read it after this call.
	 */
	private void doWrite2DB()
	{
		if (mAlProfile != null)
		{

			nameSave = AlProfileHelper.getALNameFromProfile(mContext,
					mAlProfile);
			String profileStr = AlProfileHelper.getValueFromProfile(mContext,
					mAlProfile);

			LibLogUtils2.i("devlog/nfc", TAG_ASSIST + "nameSave="
					+ nameSave);
			// 写入数据库

			// the row's _id names the alarm doWrite2System saves (read back as "alarm_id")
			getIntent().putExtra(Alarms.ALARM_ID, DBWriteHelper.start_al_write(MyConstant.UIDString, profileStr, 0,
					nameSave));
						// onBackPressed removes the floating view and finishes the activity.
						// finish only schedules teardown, so the click handler still goes on to
						// call doWrite2System afterwards.
						onBackPressed();

		} else
		{
			LibLogUtils2.e("devlog/nfc", TAG_ASSIST
					+ "nameSave is null");
		}

	}
	 
	
	/***
	 * write the alarm to the system
	 */
	protected void doWrite2System()
	{
		if (mAlProfile!= null)
		{
			
			// Hands both the activity and the shared context to AlarmHelper; mContext is this
			// instance unless a later onCreate has reassigned the static field.
			AlarmHelper.writeAlarm2System(this, mContext, mAlProfile);

		} else
		{
			LibLogUtils2.e("devlog/nfc", TAG_ASSIST
					+ "doWrite2System, nameSave is null");
		}
	}
	
	
	
	

	/**
	 * 设置小按钮点击监听事件
	 */
	private void setOnListener()
	{
		/** button listener */
		if (MyConstant.LANGURAG.equals("en"))
		{
			// Runs on every onResume. setOnClickListener replaces any earlier listener, so
			// repeated resumes do not stack handlers. The three branches attach the same handler
			// to whichever image initFloatUI made visible.
			floaImageViewEn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					LibLogUtils2
							.d("devlog/nfc", TAG_ASSIST
									+ "into setOnClickListener");
					// Steps are checked in order from 1 to 4, and the first incomplete one is
					// reported. For example, if steps 1 and 2 pass but step 3 does not, the
					// handler calls doOnListener(3). The fifth tile is not consulted here. Only
					// when all four pass is the alarm written, and the database write comes first,
					// so its result is already on the intent when doWrite2System runs.
					if (!mAlProfile.is1Check())
					{
						AlarmActivity.this.doOnListener(1);
					} else if (!mAlProfile.is2Check())
					{
						AlarmActivity.this.doOnListener(2);
					} else if (!mAlProfile.is3Check())
					{
						AlarmActivity.this.doOnListener(3);
					} else if (!mAlProfile.is4Check())
					{
						AlarmActivity.this.doOnListener(4);
					} else
					{
						// 根据规则,写入数据库
						AlarmActivity.this.doWrite2DB();
						// 写入系统闹钟
						AlarmActivity.this.doWrite2System();
					}

				}
			});
		} else if (MyConstant.LANGURAG.equals("zh"))
		{
			floaImageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					LibLogUtils2
							.d("devlog/nfc", TAG_ASSIST
									+ "into setOnClickListener");
					if (!mAlProfile.is1Check())
					{
						AlarmActivity.this.doOnListener(1);
					} else if (!mAlProfile.is2Check())
					{
						AlarmActivity.this.doOnListener(2);
					} else if (!mAlProfile.is3Check())
					{
						AlarmActivity.this.doOnListener(3);
					} else if (!mAlProfile.is4Check())
					{
						AlarmActivity.this.doOnListener(4);
					} else
					{
						// 根据规则,写入数据库
						AlarmActivity.this.doWrite2DB();
						// 写入系统闹钟
						AlarmActivity.this.doWrite2System();

					}

				}
			});
		} else
		{// 默认英文
			floaImageViewEn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					LibLogUtils2
							.d("devlog/nfc", TAG_ASSIST
									+ "into setOnClickListener");
					if (!mAlProfile.is1Check())
					{
						AlarmActivity.this.doOnListener(1);
					} else if (!mAlProfile.is2Check())
					{
						AlarmActivity.this.doOnListener(2);
					} else if (!mAlProfile.is3Check())
					{
						AlarmActivity.this.doOnListener(3);
					} else if (!mAlProfile.is4Check())
					{
						AlarmActivity.this.doOnListener(4);
					} else
					{
						// 根据规则,写入数据库
						AlarmActivity.this.doWrite2DB();
						
						// 写入系统闹钟
						AlarmActivity.this.doWrite2System();
 
					}

				}
			});
		}

	}

	/**
	 * Replaces the chosen tile's second text line with strSet and keeps its title. flag values 1
	 * to 5 select a tile, and any other value is ignored. initUI must have run first, since this
	 * method uses the static views and mContext.
	 */
	public static void setBtnAftercheck(int flag, String strSet)
	{
		switch (flag)
		{
			case 1 :
				mLibImgBtnView1.setText(new String[]{
						mContext.getString(R.string.edit_al_name11), strSet});
				break;
			case 2 :
				mLibImgBtnView2.setText(new String[]{
						mContext.getString(R.string.edit_al_name21), strSet});
				break;
			case 3 :
				mLibImgBtnView3.setText(new String[]{
						mContext.getString(R.string.edit_al_name31), strSet});
				break;
			case 4 :
				mLibImgBtnView4.setText(new String[]{
						mContext.getString(R.string.edit_al_name41), strSet});
				break;
			case 5 :
				mLibImgBtnView5.setText(new String[]{
						mContext.getString(R.string.edit_al_name51), strSet});
				break;

			default :
				break;
		}
	}

	public static void setAlCheckFlag(int flag, Boolean bBool)
	{
		// flag is 1-based: flag 3 writes bCheckFlag[2], while 0 or any value above 5 throws
		// ArrayIndexOutOfBoundsException.
		bCheckFlag[flag - 1] = bBool;
		LibLogUtils2.d("devlog/nfc", TAG_ASSIST + "flag=" + flag
				+ ",bBool=" + bBool + ",bCheckFlag[flag - 1]="
				+ bCheckFlag[flag - 1]);
	}

	/**
	 * Each tile starts with a title and a null second line, which setBtnAftercheck fills in later.
	 * Each tile opens its own setting screen tagged with al_from=AlarmActivity.
	 */
	private void initUI()
	{
		// 返回键
		mBackImageView = (ImageView) findViewById(R.id.aea_iv_back);
		mBackImageView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		// 以下为相应的项目监听事件
		mLibImgBtnView1 = (ImgBtnView) findViewById(R.id.aea_view1);
		mLibImgBtnView1.setImageResource(R.drawable.ic_alarm_time);
		mLibImgBtnView1.setText(new String[]{
				getString(R.string.edit_al_name11), null});
		mLibImgBtnView1.setLayoutBackgroud(getResources().getDrawable(
				R.drawable.selector_edit_item));
		mLibImgBtnView1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BasicNameValuePair nameValuePair = new BasicNameValuePair(
						"al_from", "AlarmActivity");
				LibIntentUtils.start_activity(AlarmActivity.this,
						EditALTimeSetActivity.class, true, nameValuePair);
			}
		});

		mLibImgBtnView2 = (ImgBtnView) findViewById(R.id.aea_view2);
		mLibImgBtnView2.setImageResource(R.drawable.ic_alarm_repeat);
		mLibImgBtnView2.setText(new String[]{
				getString(R.string.edit_al_name21), null});
		mLibImgBtnView2.setLayoutBackgroud(getResources().getDrawable(
				R.drawable.selector_edit_item));
		mLibImgBtnView2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				BasicNameValuePair nameValuePair = new BasicNameValuePair(
						"al_from", "AlarmActivity");
				LibIntentUtils.start_activity(AlarmActivity.this,
						EditALRepeatSetActivity.class, true, nameValuePair);
			}
		});

		mLibImgBtnView3 = (ImgBtnView) findViewById(R.id.aea_view3);
		mLibImgBtnView3.setImageResource(R.drawable.ic_alarm_ringtone);
		mLibImgBtnView3.setText(new String[]{
				getString(R.string.edit_al_name31), null});
		mLibImgBtnView3.setLayoutBackgroud(getResources().getDrawable(

		R.drawable.selector_edit_item));

		mLibImgBtnView3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BasicNameValuePair nameValuePair = new BasicNameValuePair(
						"al_from", "AlarmActivity");
				LibIntentUtils.start_activity(AlarmActivity.this,
						EditALRingSetActivity.class, true, nameValuePair);
			}
		});

		mLibImgBtnView4 = (ImgBtnView) findViewById(R.id.aea_view4);
		mLibImgBtnView4.setImageResource(R.drawable.ic_alarm_password);
		mLibImgBtnView4.setText(new String[]{
				getString(R.string.edit_al_name41), null});
		mLibImgBtnView4.setLayoutBackgroud(getResources().getDrawable(
				R.drawable.selector_edit_item));
		mLibImgBtnView4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BasicNameValuePair nameValuePair = new BasicNameValuePair(
						"al_from", "AlarmActivity");
				LibIntentUtils.start_activity(AlarmActivity.this,
						EditALPasswdSetActivity.class, true, nameValuePair);
			}
		});

		mLibImgBtnView5 = (ImgBtnView) findViewById(R.id.aea_view5);
		mLibImgBtnView5.setImageResource(R.drawable.ic_alarm_background);
		mLibImgBtnView5.setText(new String[]{
				getString(R.string.edit_al_name51), null});
		mLibImgBtnView5.setLayoutBackgroud(getResources().getDrawable(
				R.drawable.selector_edit_item));
		mLibImgBtnView5.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BasicNameValuePair nameValuePair = new BasicNameValuePair(
						"al_from", "AlarmActivity");
				LibIntentUtils.start_activity(AlarmActivity.this,
						EditALBgSetActivity.class, true, nameValuePair);
			}
		});

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		LibLogUtils2.d("devlog/nfc", TAG_ASSIST + "into onPause");

		// Turning clicks off here keeps the confirm action from firing while the screen is leaving
		// the foreground.
		if (MyConstant.LANGURAG.equals("en"))
		{
			floaImageViewEn.setClickable(false);
			floaImageViewEn.setFocusable(false);
		} else if (MyConstant.LANGURAG.equals("zh"))
		{
			floaImageView.setClickable(false);
			floaImageView.setFocusable(false);
		} else
		{// 默认英文
			floaImageViewEn.setClickable(false);
			floaImageViewEn.setFocusable(false);
		}

		// Detaching the view here keeps the floating window from staying on screen over other
		// applications once this screen is paused; onResume adds it back.
		if (isAdded)
		{
			wm.removeView(floatView);
			isAdded = false;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		LibLogUtils2.d("devlog/nfc", TAG_ASSIST + "into onResume");

		if (MyConstant.LANGURAG.equals("en"))
		{
			floaImageViewEn.setClickable(true);
			floaImageViewEn.setFocusable(true);
		} else if (MyConstant.LANGURAG.equals("zh"))
		{
			floaImageView.setClickable(true);
			floaImageView.setFocusable(true);
		} else
		{// 默认英文
			floaImageViewEn.setClickable(true);
			floaImageViewEn.setFocusable(true);
		}

		// When the flag is set, the screen closes as soon as it returns to the front.
		if (isThisActCloseNeed)
		{
			onBackPressed();
		}
		// Re-adds the floating view that onPause removed, then binds its click handler.
		initFloatWindow();
		setOnListener();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LibLogUtils2.d("devlog/nfc", TAG_ASSIST + "into onDestroy");

	}

	@Override
	public void onBackPressed()
	{
		try
		{
			// The view is removed before finishing because it lives in a separate window that
			// finishing the activity does not take down. Any exception from these calls is caught
			// and ignored.
			if (isAdded)
			{
				wm.removeView(floatView);
				isAdded = false;
			}
			this.finish();
			super.onBackPressed();
		} catch (Exception e)
		{

		}
	}

}
