/*
 * Builds the screen for choosing which settings and which quick-start action a contextual profile
 * holds. Items 1 to 13 work as independent checkboxes. Items 14 to 20 work as a single-choice
 * group tracked by radioBtnChoice. Checking an item usually opens an editor activity, passing a
 * "ct_from" extra that tells the editor which setting it is for. Unchecking an item resets its
 * text and clears its flag in the shared static CtProfile. The twenty views, the context, the
 * profile and the DbHelper are static, and setBtnAftercheck and setBtnUncheck are public static,
 * so other classes can reach them without a reference to this instance. A floating confirm button
 * is added to the WindowManager in onResume and removed in onPause or onBackPressed. Tapping it
 * opens EditQSConfirmActivity.
 */
package com.dalvevo.nfctaskediter.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.db.DBParameters2;
import com.dalvevo.nfctaskediter.db.DbHelper;
import com.dalvevo.nfctaskediter.e.contextual.CtProfile;
import com.dalvevo.nfctaskediter.e.contextual.EditCTLightnessActivity;
import com.dalvevo.nfctaskediter.e.contextual.EditCTRingtoneActivity;
import com.dalvevo.nfctaskediter.e.contextual.EditCTVolumeActivity;
import com.dalvevo.nfctaskediter.e.contextual.EditCTWiFiActivity;
import com.dalvevo.nfctaskediter.e.contextual.EditQSConfirmActivity;
import com.dalvevo.nfctaskediter.e.quickstart.EditQS01Activity;
import com.dalvevo.nfctaskediter.e.quickstart.EditQS02Activity;
import com.dalvevo.nfctaskediter.e.quickstart.EditQS03Activity;
import com.dalvevo.nfctaskediter.e.quickstart.EditQS06Activity;
import com.dalvevo.nfctaskediter.e.quickstart.EditQS07Activity;
import com.dalvevo.nfctaskediter.e.quickstart.EditQS08Activity;
import com.dalvevo.nfctaskediter.e.quickstart.EditQS09Activity;
import com.dalvevo.nfctaskediter.ui.ImgBtnCheckView;
import com.obnonix.timer.R;

import org.apache.http.message.BasicNameValuePair;

import daldenex.android.lib.utils.LibIntentUtils;
import daldenex.android.lib.utils.LibLogUtils2;

/**
 * 情景选择
 */
public class ContextualActivity extends Activity {

	// UI
	private static ImgBtnCheckView mLibImgBtnView1; // WIFI
	/**
	 * Every view from 1 to 20 is assigned in initUI (1 to 13) or initUIRG (14 to 20). Until
	 * onCreate has run they are null, so the static helpers below throw NullPointerException if
	 * they are called earlier.
	 */
	private static ImgBtnCheckView mLibImgBtnView2; // 移动网络
	private static ImgBtnCheckView mLibImgBtnView3; // 蓝牙
	private static ImgBtnCheckView mLibImgBtnView4; // 蓝牙搜素
	private static ImgBtnCheckView mLibImgBtnView5; // 亮度
	private static ImgBtnCheckView mLibImgBtnView6; // 屏幕休眠
	private static ImgBtnCheckView mLibImgBtnView7; // 铃声模式
	private static ImgBtnCheckView mLibImgBtnView8; // 音量
	private static ImgBtnCheckView mLibImgBtnView9; // 电话铃声
	private static ImgBtnCheckView mLibImgBtnView10; // 通知铃声
	private static ImgBtnCheckView mLibImgBtnView11; // 旋转屏幕
	/**
	 * The code actually sends this item to EditQS03Activity with "ct_from" set to "music".
	 */
	private static ImgBtnCheckView mLibImgBtnView12; // 背景音乐 ---快捷启动3
	private static ImgBtnCheckView mLibImgBtnView13; // 通知或提醒 ---快捷启动8
	private static ImgBtnCheckView mLibImgBtnView14; // 应用程序 ---快捷启动1
	private static ImgBtnCheckView mLibImgBtnView15; // 系统快捷 ---快捷启动2
	/**
	 * Items 16 and 17 also open EditQS03Activity, told apart by "ct_from" being "image" or
	 * "video".
	 */
	private static ImgBtnCheckView mLibImgBtnView16; // 图片浏览 ---快捷启动3
	private static ImgBtnCheckView mLibImgBtnView17; // 播放视频 ---快捷启动3
	private static ImgBtnCheckView mLibImgBtnView18; // 网址链接 ---快捷启动6
	private static ImgBtnCheckView mLibImgBtnView19; // 拨打电话 ---快捷启动7
	private static ImgBtnCheckView mLibImgBtnView20; // 文本内容 ---快捷启动9
	/**
	 * Calls onBackPressed, so it removes the overlay and finishes in the same way as the hardware
	 * back key.
	 */
	private ImageView mBackImageView; // 返回按键
	// 初始显示的实例对象，返回界面显示
	private static WindowManager wm;
	/**
	 * Rebuilt from scratch on every initFloatWindow call, which means on every resume.
	 */
	private static WindowManager.LayoutParams wmParams;
	/**
	 * Inflated once in initFloatUI, then attached to and detached from wm again on each resume and
	 * pause.
	 */
	private View floatView;
	/**
	 * Shown only when MyConstant.LANGURAG is "zh". The "en" value and any other non-null value
	 * show floaImageViewEn instead.
	 */
	private ImageView floaImageView;
	private ImageView floaImageViewEn;
	
	/**
	 * True while floatView is attached to wm. It guards removeView so that onPause and
	 * onBackPressed do not both try to detach it, because WindowManager throws
	 * IllegalArgumentException for a view that is not attached.
	 */
	private boolean isAdded=false;

	/**
	 * 0 means no quick-start item is chosen. Values 1 to 7 map to views 14 to 20 in that order, so
	 * 3 means view 16.
	 */
	private int radioBtnChoice;//记录radiobtn选择
	/**
	 * Set in onCreate. setBtnAftercheck needs it because a static method has no getString of its
	 * own.
	 */
	private static Context mContext = null;
	// 作用于返回父界面
	public static boolean isThisActCloseNeed = false;

	// TAG
	private final static String TAG = "appdev/nfc";
	/**
	 * Produces the prefix "[ContextualActivity]" in front of every log message from this class.
	 */
	private final static String TAG_ASSIST = "[" + ContextualActivity.class.getSimpleName() + "]";

	// DB
	public static DbHelper<DBParameters2> dbHelper = null;

	// CT参数配置
	public static CtProfile mCtProfile = null;

	/**
	 * The layout must be set before initUI and initUIRG, because they call findViewById.
	 * mCtProfile is assigned after the click listeners are registered, which is fine because no
	 * listener runs before onCreate returns. initFloatUI only inflates the overlay; onResume is
	 * what attaches it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_ct);
		LibLogUtils2.d(TAG, TAG_ASSIST + "into onCreate");

		mContext = this;

		// 获取intent值
		String edit_str_to = getIntent().getStringExtra("edit_to");
		// The extra is only logged. Nothing else in this class reads it.
		LibLogUtils2.d(TAG, TAG_ASSIST + "edit_str_to=" + edit_str_to);

		// The flag is static, so a value left over from an earlier instance would otherwise make
		// this new instance close on its first onResume.
		isThisActCloseNeed = false;

		// 初始化UI数据
		initUI();
		// Also resets radioBtnChoice to 0, so a fresh screen starts with no quick-start item
		// chosen.
		initUIRG();
		// 数据库操作对象
		dbHelper = new DbHelper<DBParameters2>();
		// CT参数配置
		mCtProfile = new CtProfile();
		// Must follow the assignment of mCtProfile, because it hands that object to
		// CtProfile.initAllProfile.
		initCtProfile();
		// Creates the overlay view without showing it. It is attached to the window in onResume,
		// after the activity is visible.
		initFloatUI();
	}

	// 清除 CT资料
	public static void clearCtProfile() {
		// Acts on whatever the static mCtProfile holds at call time, which is null before the
		// first onCreate.
		CtProfile.clearAllProfile(mCtProfile);
	}

	// 清除单选 CT资料
	private void clearRadioCtProfile() {
		// Called by clearRadioBtnChoice, so the previous quick-start choice's profile data is
		// dropped before a new one is picked.
		CtProfile.clearRadioProfile(mCtProfile);
	}

	/**
	 * Called once per onCreate, on the newly created profile.
	 */
	private void initCtProfile() {
		CtProfile.initAllProfile(mCtProfile);
	}
	
	/**
	 * Any exception thrown while inflating or looking up the views is swallowed, which can leave
	 * floatView or the two images null. When LANGURAG is null, neither branch runs and the
	 * layout's own visibility settings stay in force.
	 */
	private void initFloatUI() {
		// FLOAT VIEW
		try{
		// The parent is null because the view goes into its own WindowManager window, not into
		// this activity's layout.
		floatView = LayoutInflater.from(this).inflate(R.layout.float_confirm, null);
		floaImageView = (ImageView) floatView.findViewById(R.id.fc_iv);
		floaImageViewEn = (ImageView) floatView.findViewById(R.id.fc_iv_en);
		// Exactly one of the two images is made visible. "zh" picks floaImageView; "en" and every
		// other value pick floaImageViewEn.
		if (MyConstant.LANGURAG != null) {
			if (MyConstant.LANGURAG.equals("en")) {
				floaImageView.setVisibility(View.GONE);
				floaImageViewEn.setVisibility(View.VISIBLE);
			} else if (MyConstant.LANGURAG.equals("zh")) {
				floaImageViewEn.setVisibility(View.GONE);
				floaImageView.setVisibility(View.VISIBLE);
			} else {
				floaImageView.setVisibility(View.GONE);
				floaImageViewEn.setVisibility(View.VISIBLE);
			}
		} 
		}catch(Exception e){};
	} 
	
	/**
	 * Runs on every resume, right after the matching removal in onPause. It uses the application
	 * context to get the WindowManager.
	 */
	private void initFloatWindow() {
		wm = (WindowManager) (getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
		// 设置LayoutParams(全局变量）相关参数
		wmParams = new WindowManager.LayoutParams();
		// TYPE_PHONE makes this a separate overlay window that sits above ordinary application
		// windows.
		wmParams.type = LayoutParams.TYPE_PHONE;
		// RGBA_8888 gives the window an alpha channel, so transparent parts of the layout show
		// what lies beneath.
		wmParams.format = PixelFormat.RGBA_8888;
		// FLAG_NOT_FOCUSABLE keeps key events, including back, going to the activity.
		// FLAG_NOT_TOUCH_MODAL lets touches outside the button reach the windows behind it.
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// With bottom-right gravity, x and y are measured inward from the right and bottom edges.
		// The button therefore sits 20 pixels in from each.
		wmParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		wmParams.x = 20;
		wmParams.y = 20;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// isAdded is set only after addView returns. If addView throws, isAdded stays false and
		// later code will not try to remove the view.
		wm.addView(floatView, wmParams); 
		isAdded=true;
	}
	
	/**
	 * Uses the same language branching as initFloatUI, so the listener lands on whichever image is
	 * visible. Each tap opens EditQSConfirmActivity with "edit_to" set to "ContextualActivity". It
	 * is called on every resume; a View holds one OnClickListener, so each call replaces the
	 * previous one.
	 */
	private void setOnListener(){ 
		if (MyConstant.LANGURAG.equals("en") ) {
			floaImageViewEn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LibLogUtils2.d(TAG, TAG_ASSIST + "into setOnClickListener");
					BasicNameValuePair param = new BasicNameValuePair("edit_to",
							"ContextualActivity");
					// Passes this activity as the starting context, with the single name/value
					// pair as the extra.
					LibIntentUtils.start_activity(ContextualActivity.this, EditQSConfirmActivity.class, true, param);
					}
			});
		} else if (MyConstant.LANGURAG.equals("zh")) {
			floaImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) { 
					LibLogUtils2.d(TAG, TAG_ASSIST + "into setOnClickListener");
					BasicNameValuePair param = new BasicNameValuePair("edit_to",
							"ContextualActivity");
					LibIntentUtils.start_activity(ContextualActivity.this, EditQSConfirmActivity.class, true, param);
					}
			});
		} else {
			floaImageViewEn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LibLogUtils2.d(TAG, TAG_ASSIST + "into setOnClickListener");
					BasicNameValuePair param = new BasicNameValuePair("edit_to",
							"ContextualActivity");
					LibIntentUtils.start_activity(ContextualActivity.this, EditQSConfirmActivity.class, true, param);
					}
			});
		} 
	}
	
	/**
	 * Writes an editor's result into an item's subtitle, but only if the item is still checked.
	 * The flag is the view number, not radioBtnChoice: flag 14 means view 14. For example, flag 8
	 * with content "X" gives view 8 the edit_ct_name08 title and "X" as its subtitle. There is no
	 * case 4 and no default, so flag 4 or any value outside 1 to 20 changes nothing.
	 */
	public static void setBtnAftercheck(int flag,String content) {
		switch(flag){
		case 1:
		{
			// If the user has unchecked the item in the meantime, the default text stays in place
			// and content is dropped.
			if(mLibImgBtnView1.isCBChecked()){
				mLibImgBtnView1.setText(mContext.getString(R.string.edit_ct_name01), content);
				}
		}
			break;
		case 2:
		{
			if(mLibImgBtnView2.isCBChecked()){
				mLibImgBtnView2.setText(mContext.getString(R.string.edit_ct_name02), content);
				}
		}
		 break;
		 case 3:
		{
				if(mLibImgBtnView3.isCBChecked()){
					mLibImgBtnView3.setText(mContext.getString(R.string.edit_ct_name03), content);
					}
		}
		 break;
		 case 5:
		{
			if(mLibImgBtnView5.isCBChecked()){
				mLibImgBtnView5.setText(mContext.getString(R.string.edit_ct_name05), content);
				}
		}
		 break;
		 case 6:
		{
			if(mLibImgBtnView6.isCBChecked()){
				mLibImgBtnView6.setText(mContext.getString(R.string.edit_ct_name06), content);
				}
		}
		 break;
		 case 7:
		{
			if(mLibImgBtnView7.isCBChecked()){
				mLibImgBtnView7.setText(mContext.getString(R.string.edit_ct_name07), content);
				}
		}
		 break;
		 case 8:
		{
			if(mLibImgBtnView8.isCBChecked()){
				mLibImgBtnView8.setText(mContext.getString(R.string.edit_ct_name08), content);
				}
		}
		 break;
		 case 9:
		{
			if(mLibImgBtnView9.isCBChecked()){
				mLibImgBtnView9.setText(mContext.getString(R.string.edit_ct_name09), content);
				}
		}
		 break;
		 case 10:
		{
			if(mLibImgBtnView10.isCBChecked()){
			    mLibImgBtnView10.setText(mContext.getString(R.string.edit_ct_name10), content);
				}
		}
		 break;
		 case 11:
		{
			if(mLibImgBtnView11.isCBChecked()){
			    mLibImgBtnView11.setText(mContext.getString(R.string.edit_ct_name11), content);
				}
		}
		 break;
		 case 12:
		{
			if(mLibImgBtnView12.isCBChecked()){
				mLibImgBtnView12.setText(mContext.getString(R.string.edit_ct_name12), content);
				}
		}
		 break;
		 case 13: 
		{
			if(mLibImgBtnView13.isCBChecked()){
				mLibImgBtnView13.setText(mContext.getString(R.string.edit_ct_name13), content);
				}
		}
		 break;
		 case 14: 
		{
			if(mLibImgBtnView14.isCBChecked()){
				mLibImgBtnView14.setText(mContext.getString(R.string.edit_ct_name14), content);
				}
		}
		 break;
		 case 15:
		{
			if(mLibImgBtnView15.isCBChecked()){
				mLibImgBtnView15.setText(mContext.getString(R.string.edit_ct_name15), content);
				}
		}
		 break;
		 case 16:
		{
			if(mLibImgBtnView16.isCBChecked()){
				mLibImgBtnView16.setText(mContext.getString(R.string.edit_ct_name16), content);
				}
		}
		 break;
		 case 17:
		 {
			if(mLibImgBtnView17.isCBChecked()){
				mLibImgBtnView17.setText(mContext.getString(R.string.edit_ct_name17), content);
				}
		}
		 break;
		 case 18:
		{
			if(mLibImgBtnView18.isCBChecked()){
				mLibImgBtnView18.setText(mContext.getString(R.string.edit_ct_name18), content);
				}
		}
		 break;
		 case 19:
		{
			if(mLibImgBtnView19.isCBChecked()){
				mLibImgBtnView19.setText(mContext.getString(R.string.edit_ct_name19), content);
				}
		}
		 break;
		 case 20:
		{
			if(mLibImgBtnView20.isCBChecked()){
				mLibImgBtnView20.setText(mContext.getString(R.string.edit_ct_name20), content);
				}
		}
		 break;
		}
	}
	
	
	/**
	 * Unchecks one view, covering flags 1 to 20 including 4. It changes only the check state. The
	 * subtitle, the CtProfile flags and radioBtnChoice are left as they are, so for views 14 to 20
	 * radioBtnChoice can still point at a view that is now unchecked.
	 */
	public static void setBtnUncheck(int flag) {
		switch(flag){
		case 1:
		{
			// Checking first makes the call a no-op for a view that is already unchecked.
			if(mLibImgBtnView1.isCBChecked()){
				mLibImgBtnView1.setCBCheck(false);
				}
		}
			break;
		case 2:
		{
			if(mLibImgBtnView2.isCBChecked()){
				mLibImgBtnView2.setCBCheck(false);
				}
		}
		 break;
		 case 3:
		{
				if(mLibImgBtnView3.isCBChecked()){
					mLibImgBtnView3.setCBCheck(false);
					}
		}
		 break;
		 case 4:
		{
			if(mLibImgBtnView4.isCBChecked()){
				mLibImgBtnView4.setCBCheck(false);
				}
		}
		 break;
		 case 5:
		{
			if(mLibImgBtnView5.isCBChecked()){
				mLibImgBtnView5.setCBCheck(false);
				}
		}
		 break;
		 case 6:
		{
			if(mLibImgBtnView6.isCBChecked()){
				mLibImgBtnView6.setCBCheck(false);
				}
		}
		 break;
		 case 7:
		{
			if(mLibImgBtnView7.isCBChecked()){
				mLibImgBtnView7.setCBCheck(false);
				}
		}
		 break;
		 case 8:
		{
			if(mLibImgBtnView8.isCBChecked()){
				mLibImgBtnView8.setCBCheck(false);
				}
		}
		 break;
		 case 9:
		{
			if(mLibImgBtnView9.isCBChecked()){
				mLibImgBtnView9.setCBCheck(false);
				}
		}
		 break;
		 case 10:
		{
			if(mLibImgBtnView10.isCBChecked()){
			    mLibImgBtnView10.setCBCheck(false);
				}
		}
		 break;
		 case 11:
		{
			if(mLibImgBtnView11.isCBChecked()){
			    mLibImgBtnView11.setCBCheck(false);
				}
		}
		 break;
		 case 12:
		{
			if(mLibImgBtnView12.isCBChecked()){
				mLibImgBtnView12.setCBCheck(false);
				}
		}
		 break;
		 case 13: 
		{
			if(mLibImgBtnView13.isCBChecked()){
				mLibImgBtnView13.setCBCheck(false);
				}
		}
		 break;
		 case 14: 
		{
			if(mLibImgBtnView14.isCBChecked()){
				mLibImgBtnView14.setCBCheck(false);
				}
		}
		 break;
		 case 15:
		{
			if(mLibImgBtnView15.isCBChecked()){
				mLibImgBtnView15.setCBCheck(false);
				}
		}
		 break;
		 case 16:
		{
			if(mLibImgBtnView16.isCBChecked()){
				mLibImgBtnView16.setCBCheck(false);
				}
		}
		 break;
		 case 17:
		 {
			if(mLibImgBtnView17.isCBChecked()){
				mLibImgBtnView17.setCBCheck(false);
				}
		}
		 break;
		 case 18:
		{
			if(mLibImgBtnView18.isCBChecked()){
				mLibImgBtnView18.setCBCheck(false);
				}
		}
		 break;
		 case 19:
		{
			if(mLibImgBtnView19.isCBChecked()){
				mLibImgBtnView19.setCBCheck(false);
				}
		}
		 break;
		 case 20:
		{
			if(mLibImgBtnView20.isCBChecked()){
				mLibImgBtnView20.setCBCheck(false);
				}
		}
		 break;
		}
	}
	
	
	
	/**
	 * Resets the title of all seven quick-start views and drops their subtitles, whichever one was
	 * chosen. Only the visible text changes here; the profile is cleared separately.
	 */
	private void clearRadioText2Data() {
		mLibImgBtnView14.setText(getString(R.string.edit_ct_name14), null);
		mLibImgBtnView15.setText(getString(R.string.edit_ct_name15), null);
		mLibImgBtnView16.setText(getString(R.string.edit_ct_name16), null);
		mLibImgBtnView17.setText(getString(R.string.edit_ct_name17), null);
		mLibImgBtnView18.setText(getString(R.string.edit_ct_name18), null);
		mLibImgBtnView19.setText(getString(R.string.edit_ct_name19), null);
		mLibImgBtnView20.setText(getString(R.string.edit_ct_name20), null);
	}

	/**
	 * Clears the radio part of the profile and all seven texts, then unchecks only the view
	 * recorded in radioBtnChoice. For example, radioBtnChoice 3 unchecks view 16 and becomes 0.
	 * The default branch covers 0 and any unexpected value by resetting to 0 without unchecking
	 * anything.
	 */
	private void clearRadioBtnChoice() {
		LibLogUtils2.d(TAG, TAG_ASSIST + "clearRadioBtnChoice,radioBtnChoice=" + radioBtnChoice);
		clearRadioCtProfile();
		clearRadioText2Data();
		// Values 1 to 7 follow the same view-14-onwards order as the assignments in initUIRG.
		switch (radioBtnChoice) {
		case 1:
			mLibImgBtnView14.setCBCheck(false);
			radioBtnChoice = 0;
			break;
		case 2:
			mLibImgBtnView15.setCBCheck(false);
			radioBtnChoice = 0;
			break;
		case 3:
			mLibImgBtnView16.setCBCheck(false);
			radioBtnChoice = 0;
			break;
		case 4:
			mLibImgBtnView17.setCBCheck(false);
			radioBtnChoice = 0;
			break;
		case 5:
			mLibImgBtnView18.setCBCheck(false);
			radioBtnChoice = 0;
			break;
		case 6:
			mLibImgBtnView19.setCBCheck(false);
			radioBtnChoice = 0;
			break;
		case 7:
			mLibImgBtnView20.setCBCheck(false);
			radioBtnChoice = 0;
			break;
		default:
			radioBtnChoice = 0;
			break;
		}
	}

	/**
	 * Sets up views 14 to 20 as a single-choice group. radioBtnChoice is reset first so
	 * clearRadioBtnChoice starts from "nothing chosen". The numbered comments below give each
	 * item's radioBtnChoice value.
	 */
	private void initUIRG() {
		radioBtnChoice = 0;
		// 1-应用程序
		mLibImgBtnView14 = (ImgBtnCheckView) findViewById(R.id.aec_view14);
		mLibImgBtnView14.setImageResource(R.drawable.ic_qs_app);
		mLibImgBtnView14.setText(getString(R.string.edit_ct_name14), null);
		mLibImgBtnView14.setLayoutBackgroud(getResources().getDrawable(R.drawable.selector_edit_item));
		mLibImgBtnView14.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Unchecking keeps radioBtnChoice at 1. A later clearRadioBtnChoice then simply
				// unchecks this already unchecked view again.
				if(mLibImgBtnView14.isCBChecked()){
					mLibImgBtnView14.setCBCheck(false);
					mLibImgBtnView14.setText(getString(R.string.edit_ct_name14), null);
					mCtProfile.set14Check(false);
				}else{
					// Must come before the check and the new index. It unchecks the previously
					// chosen item and clears its profile data, and it resets this view's text as
					// well.
					clearRadioBtnChoice();
					mLibImgBtnView14.setCBCheck(true);
					// Recorded so that the next selection in the group knows which view to
					// uncheck.
					radioBtnChoice = 1;

					BasicNameValuePair param = new BasicNameValuePair("ct_from",
							"ContextualActivity");
					// The editor is opened straight away, and its result comes back through
					// setBtnAftercheck with flag 14.
					LibIntentUtils.start_activity(ContextualActivity.this, EditQS01Activity.class, true, param);
				}
			}
		});
		// 2-系统快捷
		mLibImgBtnView15 = (ImgBtnCheckView) findViewById(R.id.aec_view15);
		mLibImgBtnView15.setImageResource(R.drawable.ic_qs_app_);
		mLibImgBtnView15.setText(getString(R.string.edit_ct_name15), null);
		mLibImgBtnView15.setLayoutBackgroud(getResources().getDrawable(R.drawable.selector_edit_item));
		mLibImgBtnView15.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mLibImgBtnView15.isCBChecked()){
					mLibImgBtnView15.setCBCheck(false);
					mLibImgBtnView15.setText(getString(R.string.edit_ct_name15), null);
					mCtProfile.set15Check(false);
				}else{
					clearRadioBtnChoice();
					mLibImgBtnView15.setCBCheck(true);
					radioBtnChoice = 2;

					BasicNameValuePair param = new BasicNameValuePair("ct_from",
							"ContextualActivity");
					// Same pattern as item 1, with index 2 and EditQS02Activity.
					LibIntentUtils.start_activity(ContextualActivity.this, EditQS02Activity.class, true, param);
				}
			}
		});
		// 3-图片浏览
		mLibImgBtnView16 = (ImgBtnCheckView) findViewById(R.id.aec_view16);
		mLibImgBtnView16.setImageResource(R.drawable.ic_qs_image);
		mLibImgBtnView16.setText(getString(R.string.edit_ct_name16), null);
		mLibImgBtnView16.setLayoutBackgroud(getResources().getDrawable(R.drawable.selector_edit_item));
		mLibImgBtnView16.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mLibImgBtnView16.isCBChecked()){
					mLibImgBtnView16.setCBCheck(false);
					mLibImgBtnView16.setText(getString(R.string.edit_ct_name16), null);
					mCtProfile.set16Check(false);
				}else{
					clearRadioBtnChoice();
					mLibImgBtnView16.setCBCheck(true);
					radioBtnChoice = 3;

					BasicNameValuePair param = new BasicNameValuePair("ct_from",
							"image");
					// EditQS03Activity is shared by items 12, 16 and 17. The "ct_from" value
					// ("image" here) is the only thing that tells them apart.
					LibIntentUtils.start_activity(ContextualActivity.this, EditQS03Activity.class, true, param);
				}
			}
		});
		// 4-播放视频
		mLibImgBtnView17 = (ImgBtnCheckView) findViewById(R.id.aec_view17);
		mLibImgBtnView17.setImageResource(R.drawable.ic_qs_video);
		mLibImgBtnView17.setText(getString(R.string.edit_ct_name17), null);
		mLibImgBtnView17.setLayoutBackgroud(getResources().getDrawable(R.drawable.selector_edit_item));
		mLibImgBtnView17.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mLibImgBtnView17.isCBChecked()){
					mLibImgBtnView17.setCBCheck(false);
					mLibImgBtnView17.setText(getString(R.string.edit_ct_name17), null);
					mCtProfile.set17Check(false);
				}else{
					clearRadioBtnChoice();
					mLibImgBtnView17.setCBCheck(true);
					radioBtnChoice = 4; 

					BasicNameValuePair param = new BasicNameValuePair("ct_from",
							"video");
					// Same editor as item 16, but with "video" as the "ct_from" value.
					LibIntentUtils.start_activity(ContextualActivity.this, EditQS03Activity.class, true, param);
				}
			}
		});
		// 5-网址链接
		mLibImgBtnView18 = (ImgBtnCheckView) findViewById(R.id.aec_view18);
		mLibImgBtnView18.setImageResource(R.drawable.ic_qs_link);
		mLibImgBtnView18.setText(getString(R.string.edit_ct_name18), null);
		mLibImgBtnView18.setLayoutBackgroud(getResources().getDrawable(R.drawable.selector_edit_item));
		mLibImgBtnView18.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mLibImgBtnView18.isCBChecked()){
					mLibImgBtnView18.setCBCheck(false);
					mLibImgBtnView18.setText(getString(R.string.edit_ct_name18), null);
					mCtProfile.set18Check(false);
				}else{
					clearRadioBtnChoice();
					mLibImgBtnView18.setCBCheck(true);
					radioBtnChoice = 5;

					BasicNameValuePair param = new BasicNameValuePair("ct_from",
							"ContextualActivity");
					// Index 5 maps to view 18 and opens EditQS06Activity.
					LibIntentUtils.start_activity(ContextualActivity.this, EditQS06Activity.class, true, param);
				}
			}
		});
		// 6-拨打电话
		mLibImgBtnView19 = (ImgBtnCheckView) findViewById(R.id.aec_view19);
		mLibImgBtnView19.setImageResource(R.drawable.ic_qs_call);
		mLibImgBtnView19.setText(getString(R.string.edit_ct_name19), null);
		mLibImgBtnView19.setLayoutBackgroud(getResources().getDrawable(R.drawable.selector_edit_item));
		mLibImgBtnView19.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mLibImgBtnView19.isCBChecked()){
					mLibImgBtnView19.setCBCheck(false);
					mLibImgBtnView19.setText(getString(R.string.edit_ct_name19), null);
					mCtProfile.set19Check(false);
				}else{
					clearRadioBtnChoice();
					mLibImgBtnView19.setCBCheck(true);
					radioBtnChoice = 6;

					BasicNameValuePair param = new BasicNameValuePair("ct_from",
							"ContextualActivity");
					// Index 6 maps to view 19 and opens EditQS07Activity.
					LibIntentUtils.start_activity(ContextualActivity.this, EditQS07Activity.class, true, param);
				}
			}
		});
		// 7-文本内容
		mLibImgBtnView20 = (ImgBtnCheckView) findViewById(R.id.aec_view20);
		mLibImgBtnView20.setImageResource(R.drawable.ic_qs_text);
		mLibImgBtnView20.setText(getString(R.string.edit_ct_name20), null);
		mLibImgBtnView20.setLayoutBackgroud(getResources().getDrawable(R.drawable.selector_edit_item));
		mLibImgBtnView20.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mLibImgBtnView20.isCBChecked()){
					mLibImgBtnView20.setCBCheck(false);
					mLibImgBtnView20.setText(getString(R.string.edit_ct_name20), null);
					mCtProfile.set20Check(false);
				}else{
					clearRadioBtnChoice();
					mLibImgBtnView20.setCBCheck(true);
					radioBtnChoice = 7;

					BasicNameValuePair param = new BasicNameValuePair("ct_from",
							"ContextualActivity");
					// Index 7 maps to view 20 and opens EditQS09Activity.
					LibIntentUtils.start_activity(ContextualActivity.this, EditQS09Activity.class, true, param);
				}
			}
		});
	}

	/**
	 * Wires the back button and items 1 to 13. Unlike the quick-start group, these items do not
	 * clear one another, so any combination can be checked.
	 */
	private void initUI() {
		// 返回按键
		mBackImageView = (ImageView) findViewById(R.id.aec_iv_back);
		mBackImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 返回
				onBackPressed();
			}
		});
		// 1-wifi
		mLibImgBtnView1 = (ImgBtnCheckView) findViewById(R.id.aec_view1);
		mLibImgBtnView1.setImageResource(R.drawable.ic_wifi);
		mLibImgBtnView1.setText(getString(R.string.edit_ct_name01), null);
		mLibImgBtnView1.setLayoutBackgroud(getResources().getDrawable(R.drawable.selector_edit_item));
		// Only views 1 and 2 are given the selector_cb_select drawable. The other views keep
		// ImgBtnCheckView's own checkbox look.
		mLibImgBtnView1.setCheckBoxButton(getResources().getDrawable(R.drawable.selector_cb_select));
		mLibImgBtnView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// Every item in this method follows the same toggle. When checked, a tap unchecks
				// it, restores the bare title and clears its profile flag. When unchecked, a tap
				// checks it first and then opens the editor.
				if(mLibImgBtnView1.isCBChecked()){
					mLibImgBtnView1.setCBCheck(false);
					mLibImgBtnView1.setText(getString(R.string.edit_ct_name01), null);
					mCtProfile.set1Check(false);
				} else { 
					LibLogUtils2.d(TAG, TAG_ASSIST + "mLibImgBtnView1.isCBChecked() not");
					mLibImgBtnView1.setCBCheck(true);

					BasicNameValuePair param = new BasicNameValuePair("ct_from", "wifi");
					// EditCTWiFiActivity serves items 1, 2, 3, 6, 7 and 11. The "ct_from" value
					// ("wifi" here) tells it which setting to edit.
					LibIntentUtils.start_activity(ContextualActivity.this, EditCTWiFiActivity.class, true, param);
				}
			}
		});
		// 2-移动网络
		mLibImgBtnView2 = (ImgBtnCheckView) findViewById(R.id.aec_view2);
		mLibImgBtnView2.setImageResource(R.drawable.ic_mobliedate);
		mLibImgBtnView2.setText(getString(R.string.edit_ct_name02), null);
		mLibImgBtnView2.setLayoutBackgroud(getResources().getDrawable(R.drawable.selector_edit_item));
		mLibImgBtnView2.setCheckBoxButton(getResources().getDrawable(R.drawable.selector_cb_select));
		mLibImgBtnView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if(mLibImgBtnView2.isCBChecked()){
					mLibImgBtnView2.setCBCheck(false);
					mLibImgBtnView2.setText(getString(R.string.edit_ct_name02), null);
					mCtProfile.set2Check(false);
				} else {
					mLibImgBtnView2.setCBCheck(true);

					BasicNameValuePair param = new BasicNameValuePair("ct_from", "mobliedate");
					// Same editor as item 1, chosen by "ct_from" set to "mobliedate".
					LibIntentUtils.start_activity(ContextualActivity.this, EditCTWiFiActivity.class, true, param);
				}
			}
		});
		// 3-蓝牙
		mLibImgBtnView3 = (ImgBtnCheckView) findViewById(R.id.aec_view3);
		mLibImgBtnView3.setImageResource(R.drawable.ic_bluetooth);
		mLibImgBtnView3.setText(getString(R.string.edit_ct_name03), null);
		mLibImgBtnView3.setLayoutBackgroud(getResources().getDrawable(R.drawable.selector_edit_item));
		mLibImgBtnView3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if(mLibImgBtnView3.isCBChecked()){
					mLibImgBtnView3.setText(getString(R.string.edit_ct_name03), null);
					mLibImgBtnView3.setCBCheck(false);
					mCtProfile.set3Check(false);
				} else {
					mLibImgBtnView3.setCBCheck(true);

					BasicNameValuePair param = new BasicNameValuePair("ct_from", "bluetooth");
					// Same editor again, chosen by "ct_from" set to "bluetooth".
					LibIntentUtils.start_activity(ContextualActivity.this, EditCTWiFiActivity.class, true, param);
				}
			}
		});
		// 4-蓝牙搜素
		mLibImgBtnView4 = (ImgBtnCheckView) findViewById(R.id.aec_view4);
		mLibImgBtnView4.setImageResource(R.drawable.ic_bluetoothsearch);
		mLibImgBtnView4.setText(getString(R.string.edit_ct_name04), null);
		mLibImgBtnView4.setLayoutBackgroud(getResources().getDrawable(R.drawable.selector_edit_item));
		mLibImgBtnView4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// Item 4 opens no editor. It stores its state directly as the strings "1" and "0"
				// and sets its tip text itself, which is why setBtnAftercheck has no case 4.
				if(mLibImgBtnView4.isCBChecked()){
					mLibImgBtnView4.setCBCheck(false);
					mLibImgBtnView4.setText(getString(R.string.edit_ct_name04), null);
					mCtProfile.set4Check(false);
					mCtProfile.set4Str("0");
				} else {
					mLibImgBtnView4.setCBCheck(true);
					mLibImgBtnView4.setText(getString(R.string.edit_ct_name04), 
					getString(R.string.edit_ct_tip_04));
					mCtProfile.set4Check(true);
					mCtProfile.set4Str("1");
				}
			}
		});
		// 5-亮度
		mLibImgBtnView5 = (ImgBtnCheckView) findViewById(R.id.aec_view5);
		mLibImgBtnView5.setImageResource(R.drawable.ic_lightness);
		mLibImgBtnView5.setText(getString(R.string.edit_ct_name05), null);
		mLibImgBtnView5.setLayoutBackgroud(getResources().getDrawable(R.drawable.selector_edit_item));
		mLibImgBtnView5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if(mLibImgBtnView5.isCBChecked()){
					mLibImgBtnView5.setCBCheck(false);
					mLibImgBtnView5.setText(getString(R.string.edit_ct_name05), null);
					mCtProfile.set5Check(false);
				} else {
					mLibImgBtnView5.setCBCheck(true);

					BasicNameValuePair param = new BasicNameValuePair("ct_from",
							"ContextualActivity");
					// Opens the brightness editor, which has its own activity rather than sharing
					// EditCTWiFiActivity.
					LibIntentUtils.start_activity(ContextualActivity.this, EditCTLightnessActivity.class, true, param);
				}
			}
		});
		// 6-屏幕休眠
		mLibImgBtnView6 = (ImgBtnCheckView) findViewById(R.id.aec_view6);
		mLibImgBtnView6.setImageResource(R.drawable.ic_screensleep);
		mLibImgBtnView6.setText(getString(R.string.edit_ct_name06), null);
		mLibImgBtnView6.setLayoutBackgroud(getResources().getDrawable(R.drawable.selector_edit_item));
		mLibImgBtnView6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if(mLibImgBtnView6.isCBChecked()){
					mLibImgBtnView6.setCBCheck(false);
					mLibImgBtnView6.setText(getString(R.string.edit_ct_name06), null);
					mCtProfile.set6Check(false);
				} else {
					mLibImgBtnView6.setCBCheck(true);

					BasicNameValuePair param = new BasicNameValuePair("ct_from", "screensleep");
					// Shared editor again, with "ct_from" set to "screensleep".
					LibIntentUtils.start_activity(ContextualActivity.this, EditCTWiFiActivity.class, true, param);
				}
			}
		});
		// 7-铃声模式
		mLibImgBtnView7 = (ImgBtnCheckView) findViewById(R.id.aec_view7);
		mLibImgBtnView7.setImageResource(R.drawable.ic_ringtonemode);
		mLibImgBtnView7.setText(getString(R.string.edit_ct_name07), null);
		mLibImgBtnView7.setLayoutBackgroud(getResources().getDrawable(R.drawable.selector_edit_item));
		mLibImgBtnView7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mLibImgBtnView7.isCBChecked()){
					mLibImgBtnView7.setCBCheck(false);
					mLibImgBtnView7.setText(getString(R.string.edit_ct_name07), null);
					mCtProfile.set7Check(false);
				} else {
					mLibImgBtnView7.setCBCheck(true);

					BasicNameValuePair param = new BasicNameValuePair("ct_from", "ringtonemode");
					// Shared editor again, with "ct_from" set to "ringtonemode".
					LibIntentUtils.start_activity(ContextualActivity.this, EditCTWiFiActivity.class, true, param);
				}
			}
		});
		// 8-音量
		mLibImgBtnView8 = (ImgBtnCheckView) findViewById(R.id.aec_view8);
		mLibImgBtnView8.setImageResource(R.drawable.ic_volume);
		mLibImgBtnView8.setText(getString(R.string.edit_ct_name08), null);
		mLibImgBtnView8.setLayoutBackgroud(getResources().getDrawable(R.drawable.selector_edit_item));
		mLibImgBtnView8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if(mLibImgBtnView8.isCBChecked()){
					mLibImgBtnView8.setCBCheck(false);
					mLibImgBtnView8.setText(getString(R.string.edit_ct_name08), null);
					mCtProfile.set8Check(false);
				} else {
					mLibImgBtnView8.setCBCheck(true);
					BasicNameValuePair param = new BasicNameValuePair("ct_from",
							"ContextualActivity");
					// Opens the volume editor, which has its own activity.
					LibIntentUtils.start_activity(ContextualActivity.this, EditCTVolumeActivity.class, true, param);
				}
			}
		});
		// 9-电话铃声
		mLibImgBtnView9 = (ImgBtnCheckView) findViewById(R.id.aec_view9);
		mLibImgBtnView9.setImageResource(R.drawable.ic_ringtone_select_incall);
		mLibImgBtnView9.setText(getString(R.string.edit_ct_name09), null);
		mLibImgBtnView9.setLayoutBackgroud(getResources().getDrawable(R.drawable.selector_edit_item));
		mLibImgBtnView9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if(mLibImgBtnView9.isCBChecked()){
					mLibImgBtnView9.setCBCheck(false);
					mLibImgBtnView9.setText(getString(R.string.edit_ct_name09), null);
					mCtProfile.set9Check(false);
				} else {
					mLibImgBtnView9.setCBCheck(true);
					BasicNameValuePair param = new BasicNameValuePair("ct_from", "incall");
					// EditCTRingtoneActivity serves items 9 and 10, with "incall" here and
					// "inform" for item 10.
					LibIntentUtils.start_activity(ContextualActivity.this, EditCTRingtoneActivity.class, true, param);
				}
			}
		});
		// 10-通知铃声
		mLibImgBtnView10 = (ImgBtnCheckView) findViewById(R.id.aec_view10);
		mLibImgBtnView10.setImageResource(R.drawable.ic_ringtone_select_inform);
		mLibImgBtnView10.setText(getString(R.string.edit_ct_name10), null);
		mLibImgBtnView10.setLayoutBackgroud(getResources().getDrawable(R.drawable.selector_edit_item));
		mLibImgBtnView10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if(mLibImgBtnView10.isCBChecked()){
					mLibImgBtnView10.setCBCheck(false);
					mLibImgBtnView10.setText(getString(R.string.edit_ct_name10), null);
					mCtProfile.set10Check(false);
				} else {
					mLibImgBtnView10.setCBCheck(true);

					BasicNameValuePair param = new BasicNameValuePair("ct_from", "inform");
					// Same ringtone editor as item 9, chosen by "ct_from" set to "inform".
					LibIntentUtils.start_activity(ContextualActivity.this, EditCTRingtoneActivity.class, true, param);
				}
			}
		});
		// 11-旋转屏幕
		mLibImgBtnView11 = (ImgBtnCheckView) findViewById(R.id.aec_view11);
		mLibImgBtnView11.setImageResource(R.drawable.ic_rotatescreen);
		mLibImgBtnView11.setText(getString(R.string.edit_ct_name11), null);
		mLibImgBtnView11.setLayoutBackgroud(getResources().getDrawable(R.drawable.selector_edit_item));
		mLibImgBtnView11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if(mLibImgBtnView11.isCBChecked()){
					mLibImgBtnView11.setCBCheck(false);
					mLibImgBtnView11.setText(getString(R.string.edit_ct_name11), null);
					mCtProfile.set11Check(false);
				} else {
					mLibImgBtnView11.setCBCheck(true);
					BasicNameValuePair param = new BasicNameValuePair("ct_from", "rotatescreen");
					// Shared editor again, with "ct_from" set to "rotatescreen".
					LibIntentUtils.start_activity(ContextualActivity.this, EditCTWiFiActivity.class, true, param);
				}
			}
		});
		// 12-缺省背景音乐
		mLibImgBtnView12 = (ImgBtnCheckView) findViewById(R.id.aec_view12);
		mLibImgBtnView12.setImageResource(R.drawable.ic_qs_music);
		mLibImgBtnView12.setText(getString(R.string.edit_ct_name12), null);
		mLibImgBtnView12.setLayoutBackgroud(getResources().getDrawable(R.drawable.selector_edit_item));
		mLibImgBtnView12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if(mLibImgBtnView12.isCBChecked()){
					mLibImgBtnView12.setCBCheck(false);
					mLibImgBtnView12.setText(getString(R.string.edit_ct_name12), null);
					mCtProfile.set12Check(false);
				} else {
					mLibImgBtnView12.setCBCheck(true);

					BasicNameValuePair param = new BasicNameValuePair("ct_from", "music");
					// Although it opens a quick-start editor, item 12 sits in initUI. It is
					// therefore an independent checkbox and never touches radioBtnChoice.
					LibIntentUtils.start_activity(ContextualActivity.this, EditQS03Activity.class, true, param);
				}
			}
		});
		// 13-缺省通知提醒
		mLibImgBtnView13 = (ImgBtnCheckView) findViewById(R.id.aec_view13);
		mLibImgBtnView13.setImageResource(R.drawable.ic_qs_msg);
		mLibImgBtnView13.setText(getString(R.string.edit_ct_name13), null);
		mLibImgBtnView13.setLayoutBackgroud(getResources().getDrawable(R.drawable.selector_edit_item));
		mLibImgBtnView13.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if(mLibImgBtnView13.isCBChecked()){
					mLibImgBtnView13.setCBCheck(false);
					mLibImgBtnView13.setText(getString(R.string.edit_ct_name13), null);
					mCtProfile.set13Check(false);
				} else {
					mLibImgBtnView13.setCBCheck(true);
					
					BasicNameValuePair param = new BasicNameValuePair("ct_from",
							"ContextualActivity");
					// Item 13 is also independent of the quick-start group, even though it opens
					// EditQS08Activity.
					LibIntentUtils.start_activity(ContextualActivity.this, EditQS08Activity.class, true, param);
				}
			}
		});
	}

	/**
	 * Makes the overlay button inert and detaches it whenever this activity leaves the foreground.
	 * Otherwise the overlay window would stay on screen above other activities.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		LibLogUtils2.d(TAG, TAG_ASSIST + "into onPause");
		
		// Picks the same image that initFloatUI made visible, using the same "en" / "zh" / other
		// branching.
		if (MyConstant.LANGURAG.equals("en") ) {
			floaImageViewEn.setClickable(false); 
			floaImageViewEn.setFocusable(false);
		} else if (MyConstant.LANGURAG.equals("zh")) {
			floaImageView.setClickable(false); 
			floaImageView.setFocusable(false);
		} else {
			floaImageViewEn.setClickable(false); 
			floaImageViewEn.setFocusable(false);
		} 
		 
			// After a finishing onBackPressed, isAdded is already false, so this step is skipped.
			if (isAdded) {
				wm.removeView(floatView);
				isAdded = false;
			}
	}

	/**
	 * Re-enables the button, handles a pending close request, and then attaches the overlay and
	 * its listener again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LibLogUtils2.d(TAG, TAG_ASSIST + "into onResume");
		
		if (MyConstant.LANGURAG.equals("en") ) {
			floaImageViewEn.setClickable(true); 
			floaImageViewEn.setFocusable(true);
		} else if (MyConstant.LANGURAG.equals("zh")) {
			floaImageView.setClickable(true); 
			floaImageView.setFocusable(true);
		} else {
			floaImageViewEn.setClickable(true); 
			floaImageViewEn.setFocusable(true);
		}

		// Set by other code through the public static flag. It makes this screen close itself as
		// soon as it comes back to the foreground.
		if (isThisActCloseNeed) {
			onBackPressed();
		}
		
			// Also runs after the onBackPressed call above. The overlay added then is removed
			// again by the onPause that follows finishing.
			initFloatWindow();
			// Must follow initFloatUI, which created the images, and runs once per resume to match
			// the fresh window.
			setOnListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nothing else is released here. The overlay has already been detached in onPause.
		LibLogUtils2.d(TAG, TAG_ASSIST + "into onDestroy");
	}

	/**
	 * Detaches the overlay before finishing, so it does not outlive the activity. Any exception is
	 * caught and ignored. If removeView throws, finish and the default back handling are skipped
	 * for that press.
	 */
	@Override
	public void onBackPressed() {
		try {
			if(isAdded){
				wm.removeView(floatView);
				isAdded=false;
			}
			// 当前界面退出
			finish();
			// Runs after finish and applies the default back handling.
			super.onBackPressed();
		} catch (Exception e) {
		}
	}

}
