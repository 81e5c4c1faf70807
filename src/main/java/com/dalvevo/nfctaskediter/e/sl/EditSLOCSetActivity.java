/*
 * Lets the user switch the screen-lock service on or off and shows the choice as a custom
 * drop-down list. loadSpinner_new preselects the second option when the saved "switch_open" flag
 * is true. Picks from the popup update intEditCT and strEditCT, which onClick reads when Yes is
 * pressed. On, with a "password" file present, stores the current UID and restarts
 * SLLauncherService. On, with no such file, opens EditSLLockSetActivity for request 1, and
 * onActivityResult finishes the screen. Off clears the prefs and stops the service, and an icon
 * toast is followed by an exit after 2 seconds.
 */
package com.dalvevo.nfctaskediter.e.sl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.e.contextual.CustomSpinnerAdapter;
import com.dalvevo.nfctaskediter.edit.ScreenLockActivity;
import com.obnonix.timer.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import daldenex.android.lib.utils.LibLogUtils2;

public class EditSLOCSetActivity extends Activity implements View.OnClickListener {
	private static final String TAG_ASSIST = "[" + EditSLOCSetActivity.class.getSimpleName() + "]";// LOGCAT TAG
	private Context mContext = null;// Context实体
	private Button mButton1;// 确定键
	private Button mButton2;// 取消键
	private String strEditCT = null;// Spinner值
	private int intEditCT = 0;// Spinner值
	private CustomSpinnerAdapter adapter;// adapter
	private ArrayList<String> list;// ArrayList
	private TextView mSpinnerTextView = null;// Spinner取值
	public boolean isPhoneUsedNow = false;// phone's state

	private PopupWindow popupWindow;
	private LinearLayout spinnerlayout;
	private SharedPreferences sp;
	
	/**
	 * Posts the delayed close that onClick schedules; it runs on the main thread that created this
	 * activity.
	 */
	private Handler m_handler = new Handler();
	private Runnable runnable = new Runnable() {
		public void run() {
			onBackPressed();
		}
	};
	
	private ImageView img = null;
	/**
	 * Set when the PIN screen is opened, so onClick skips the 2-second auto close and leaves
	 * closing to onActivityResult.
	 */
	private boolean bPinSetting = false;// the keypad for the first PIN is open
	
	/* 初始化 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_sl_oc);
		LibLogUtils2.d("applog/nfc", TAG_ASSIST + "into onCreate");
		mContext = this;
		String lk_str_rfom = this.getIntent().getStringExtra("lk_from");
		LibLogUtils2.d("applog/nfc", TAG_ASSIST + "lk_str_rfom=" + lk_str_rfom);
		// initUI runs before sp is assigned, so code reached from it must read preferences through
		// getSharedPreferences, as loadSpinner_new does, not through sp.
		initUI();
		sp = mContext.getSharedPreferences("EditSLOCSetActivityUidSave", Context.MODE_PRIVATE);//只能自己访问的私有操作
	}
	
	/* 利用sharepreference储存uid&switch_open */
	private void saveLoginInfo(String uid, Boolean switch_open) {
        // Callers clear the file first, so after this commit only the "uid" and "switch_open" keys
        // remain.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("uid", uid);
        editor.putBoolean("switch_open", switch_open);
        editor.commit();
    }

    /* 顺序组件初始化 */
	private void initUI() {
		initYesNoButton();
		loadSpinner_new();
	}

	/* 为Spinner加载adapter,并取值 */
	private void loadSpinner_new() {
		LibLogUtils2.d("applog/nfc", TAG_ASSIST + "into loadSpinner_new");
		mSpinnerTextView = (TextView) findViewById(R.id.desl_01_tv_spinner);
		spinnerlayout = (LinearLayout) findViewById(R.id.desl_01_ll_spinnerid);

		list = new ArrayList<String>();
		String[]arrlist = getResources().getStringArray(R.array.sl_oc);
		for (int i = 0; i < arrlist.length; i++) {
			list.add(arrlist[i]);
		}
        adapter = new CustomSpinnerAdapter(this, list);
        Boolean b_switch_open = getSharedPreferences("EditSLOCSetActivityUidSave", Context.MODE_PRIVATE).getBoolean("switch_open", false);
        int selected = 0;
        // Index 1 of the sl_oc array stands for "on"; otherwise intEditCT keeps its default 0. For
        // example, a saved true makes the label show the second array item, and pressing Yes
        // unchanged takes the start path in onClick.
        if (b_switch_open) {selected = 1;intEditCT=1;}
        LibLogUtils2.d("applog/nfc", TAG_ASSIST + "selected=" + selected);
        mSpinnerTextView.setText((CharSequence) adapter.getItem(selected));
        // strEditCT must be non-null before Yes is pressed, because onClick treats a null value
        // like a missing UID and falls to the error branch.
        strEditCT = adapter.getItem(selected).toString();
        mSpinnerTextView.setOnClickListener(this);
	}

	/* showWindow() */
	public void showWindow(final CustomSpinnerAdapter adapter, final View anchor, final TextView txt) {
		LibLogUtils2.d("applog/nfc", TAG_ASSIST + "into showWindow");
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_spinner_drop, null);
		ListView listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		// The popup is as wide as the anchor layout and wraps its height. Being focusable and
		// outside-touchable lets a tap elsewhere dismiss it.
		popupWindow = new PopupWindow(anchor);
		popupWindow.setWidth(anchor.getWidth());
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_preference_normal));
		// 设置其他属性
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(anchor, 0, 5);
		
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				// Dismissal by any route, whether an item pick or an outside tap, resets the
				// anchor background.
				anchor.setBackgroundResource(R.drawable.select_pull_down);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// The list index becomes the on/off code read by onClick, so the order of the
				// sl_oc array decides which entry means "on".
				intEditCT = index;
				strEditCT = list.get(index);
				txt.setText(list.get(index));
				LibLogUtils2.d("applog/nfc", TAG_ASSIST + "strEditCT=" + strEditCT);
				popupWindow.dismiss();
				// A fresh PopupWindow is built on every open, so the field is dropped after
				// dismissal.
				popupWindow = null;
			}
		});
	}
	
	/* button组件初始化，即：yesbutton & nobutton */
	private void initYesNoButton() {
		mButton1 = (Button) this.findViewById(R.id.yes);
		mButton2 = (Button) this.findViewById(R.id.no);
		LibLogUtils2.d("applog/nfc", TAG_ASSIST + "into 0...");
        mButton1.setOnClickListener(this);
    	mButton2.setOnClickListener(this);
	}
	
	/* 重写onActivityResult */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one used when the PIN screen is opened from startOrStopScreenLock.
		// Result codes other than OK or CANCELED leave this screen open.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				LibLogUtils2.w("applog/nfc", TAG_ASSIST + "subActivity OK,start SLLauncherService......");
				this.startService(new Intent(mContext, SLLauncherService.class));
				EditSLOCSetActivity.this.finish();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				LibLogUtils2.w("applog/nfc", TAG_ASSIST + "subActivity cancel,not start SLLauncherService...");
				EditSLOCSetActivity.this.finish();
			}
		}
	}
	
	/* 根据参数启动或停止SLLauncherService */
	private void startOrStopScreenLock(boolean isStartService) {
		
		if (isStartService) {// 判断是否启动SLLauncherService
        	// Wipes every key in the private prefs file before the UID and the "on" flag are
        	// written.
        	sp.edit().clear().commit();
        	saveLoginInfo(MyConstant.UIDString,true);//把当前的UIDString存到文本里面
			try {
				// Only the existence of the "password" file is tested; its content is not read
				// here.
				FileInputStream is = openFileInput("password");
				// img is the icon view that onClick creates just before calling this method, and
				// the toast built there displays it.
				img.setImageResource(R.drawable.ic_success);
				LibLogUtils2.d("applog/nfc", TAG_ASSIST + "file found..");
				is.close();
				// Stopping before starting restarts a service that may already be running.
				stopService(new Intent(mContext,SLLauncherService.class));
				startService(new Intent(mContext,SLLauncherService.class));//启动SLLauncherService服务
			} catch (FileNotFoundException e) {
				LibLogUtils2.w("applog/nfc", TAG_ASSIST + "file not found..");
				// onActivityResult starts the service once the PIN is set, and closes this screen.
				this.startActivityForResult(new Intent(this,EditSLLockSetActivity.class), 1);
				bPinSetting = true;
			} catch (IOException e) {
				// If closing the stream fails, the prefs have already been written but the service
				// is neither stopped nor started.
				LibLogUtils2.w("applog/nfc", TAG_ASSIST + "e1+"+e);
			}
		} else {
			try {
				// Turning off saves an empty UID with the flag false, so the next loadSpinner_new
				// preselects index 0.
				sp.edit().clear().commit();
				saveLoginInfo("",false);//清空文本里面的文字
				stopService(new Intent(mContext,SLLauncherService.class));
			} catch (Exception e) {
				LibLogUtils2.w("applog/nfc", TAG_ASSIST + "e2+"+e);
			}
		}
	}
	
	/* button.OnClick */
	@Override
	public void onClick(View v) {
		LibLogUtils2.d("applog/nfc", TAG_ASSIST + "into onClick");
		switch (v.getId()) {
	    	case R.id.no:
	        	onBackPressed();
	        	break;
		    case R.id.yes:
		         // The toast uses a custom view (a LinearLayout holding img) instead of text, and
		         // is centred on screen.
		         Toast toast=new Toast(mContext);
		         toast.setGravity(Gravity.CENTER,0,0);
		         img=new ImageView(mContext);
		         LinearLayout ll=new LinearLayout(mContext);
		         LibLogUtils2.d("applog/nfc", TAG_ASSIST + "MyConstant.UIDString="+MyConstant.UIDString+
		        		 ",intEditCT="+intEditCT+",strEditCT="+strEditCT);
		         // Both the global UID and a selected option are required. Otherwise the error
		         // icon is shown and the service is turned off just as the "off" choice would do.
		         if (MyConstant.UIDString != null && strEditCT != null) {
		        	 LibLogUtils2.d("applog/nfc", TAG_ASSIST + "Good,intEditCT="+intEditCT+",strEditCT="+strEditCT);
		        	 // Only index 1 turns the lock on, and every other index takes the stop path.
		        	 if (intEditCT==1) {startOrStopScreenLock(true);} else {
		        		 LibLogUtils2.w("applog/nfc", TAG_ASSIST + "close, intEditCT="+intEditCT);
		        		 startOrStopScreenLock(false);//停止sl服务，调用stopService
		        	 }
		         } else { //clean sp 
		        	 img.setImageResource(R.drawable.ic_error);
		        	 sp.edit().clear().commit();
		        	 saveLoginInfo("",false);
		        	 stopService(new Intent(mContext, SLLauncherService.class));//停止sl服务
		         }
		         if(img!=null){
		             ll.addView(img);
		             toast.setView(ll);
		             toast.setDuration(Toast.LENGTH_SHORT);
		             toast.show();
		         }
		         if (!bPinSetting)
		        	 m_handler.postDelayed(runnable, 2000);  //2s后退出
		         break;
		    case R.id.desl_01_tv_spinner:
		    	if(list.size()>0){
		    		// Marks the anchor with the pull-down background while the list is open; the
		    		// dismiss listener sets the same drawable again.
		    		spinnerlayout.setBackgroundResource(R.drawable.select_pull_down);
		    		}   
		    	showWindow(adapter, spinnerlayout, mSpinnerTextView);      		
		    	break;		    
	        default:
	        	break;
		} // end of switch
	}

	/* onKeyDown */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed to onBackPressed, so the ScreenLockActivity flag is
		// set on this path too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/* onPause */
	@Override
	protected void onPause() {
		super.onPause();
		LibLogUtils2.d("applog/nfc", TAG_ASSIST + "into onPause");

	}

	/* onResume */
	@Override
	protected void onResume() {
		super.onResume();
		LibLogUtils2.d("applog/nfc", TAG_ASSIST + "into onResume");

	}

	/* onDestroy */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LibLogUtils2.d("applog/nfc", TAG_ASSIST + "into onDestroy");
	}
	
	/* exit this activity */
	@Override
	public void onBackPressed() {
		// Sets the static flag on ScreenLockActivity before finishing; every exit here goes
		// through this method, including the No button, the back key and the delayed runnable.
		ScreenLockActivity.isThisActCloseNeed=true;
		EditSLOCSetActivity.this.finish();
	}
}// the end of this class
