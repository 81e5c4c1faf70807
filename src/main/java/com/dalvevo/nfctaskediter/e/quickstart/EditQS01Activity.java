/*
 * Lets the user pick one installed app from a drop-down and saves it as a launch action, either
 * for a quick-start tag or for slot 14 of a contextual profile. onCreate picks the mode from the
 * intent extras. The app list loads on a worker thread and is handed to the main thread through
 * mHandler, which then fills the drop-down. The Yes button turns the chosen app into JSON, writes
 * it to the mode's target, shows an icon-only toast and closes the activity two seconds later.
 */
package com.dalvevo.nfctaskediter.e.quickstart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.db.DBWriteHelper;
import com.dalvevo.nfctaskediter.e.ct.fun.AppHelper;
import com.dalvevo.nfctaskediter.edit.ContextualActivity;
import com.dalvevo.nfctaskediter.edit.QuickStartActivity;
import com.dalvevo.nfctaskediter.utils.JsonHelper;
import com.obnonix.timer.R;

import java.util.ArrayList;
import java.util.List;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * 快速启动标签编辑01(启动Android应用)
 */
public class EditQS01Activity extends Activity {
	
	private static final String TAG_ASSIST = "["
			+ EditQS01Activity.class.getSimpleName() + "]";

	private Button mButton1, mButton2;
	private Context mContext = null;
	/**
	 * 0 means neither extra was present, 1 means opened with "qs_from" and 2 means opened with
	 * "ct_from"; it decides what Yes, No and back write.
	 */
	private int nFromQSorCT = 0;
	private String appPkgNameSave_EditQS01 = null;
	/**
	 * The current selection: set to the first app once the list loads and changed by item clicks
	 * in the popup.
	 */
	private String appName;
	private String appPackage;
	private TextView mSpinnerTextView = null;
	private List<AppInfo> mlistAppInfo = null;
	private CSAppInfoAdapter mAdapter = null;
	private LinearLayout spinnerlayout = null;
	/**
	 * Built during construction on the main thread, so handleMessage runs there; message 1 means
	 * mlistAppInfo is loaded and the drop-down can be set up.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				loadSpinner_new();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit_qs_01);

		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onCreate");
		mContext = this;
		String qs_str_rfom = getIntent().getStringExtra("qs_from");
		String ct_str_rfom = getIntent().getStringExtra("ct_from");
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "qs_str_rfom=" + qs_str_rfom);
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "ct_str_rfom=" + ct_str_rfom);
		// "qs_from" wins when both extras are present; with neither, onCreate returns before
		// initUI, so the buttons and the list are never wired.
		if (qs_str_rfom != null) {
			nFromQSorCT = 1;
		} else if (ct_str_rfom != null) {
			nFromQSorCT = 2;
		} else {
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "onCreate into NULL");
			nFromQSorCT = 0;
			return;
		}

		initUI();
	}

	private void initUI() {
		initYesNoButton();
		initSpinner();
	}
	
	private void initSpinner() {
		loadData();
	}
	
	private void loadData() {
		
		// getAppInfoList runs off the main thread, and the view work waits for message 1 in
		// loadSpinner_new, since views may be touched only on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mlistAppInfo == null) {
					mlistAppInfo = new ArrayList<AppInfo>();
				}
				mlistAppInfo = AppHelper
						.getAppInfoList(mContext);
				mHandler.sendEmptyMessage(1);// 给Handler发送空的消息
			}
		}).start();
	}

	private void loadSpinner_new() {
		mSpinnerTextView = (TextView) findViewById(R.id.deq01_01_tv_spinner);
		spinnerlayout = (LinearLayout) findViewById(R.id.deq01_01_ll_spinnerid);
		// The adapter is given mlistAppInfo itself when it is non-null, so a row index in the
		// popup is the same index into mlistAppInfo in the item click handler.
		mAdapter = new CSAppInfoAdapter(this, mlistAppInfo);
		// 把App应用的名字显示到Spinner
		mSpinnerTextView.setText(mlistAppInfo.get(0).getAppLabel());
		// The first entry is the default selection, so Yes can save without the popup ever being
		// opened.
		appName = mlistAppInfo.get(0).getAppLabel();
		appPackage = mlistAppInfo.get(0).getPkgName();
		// 给Spinner 加上点击事件
		mSpinnerTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mlistAppInfo.size() > 0) {
					spinnerlayout
							.setBackgroundResource(R.drawable.select_pull_down);
				}
				showWindow(mAdapter, spinnerlayout, mSpinnerTextView);
			}
		});
	}
	
	/**
	 * Builds a new popup on each call, as wide as the anchor and shown 5 pixels below it, listing
	 * the rows of the given adapter.
	 */
	public void showWindow(CSAppInfoAdapter adapter, View anchor, final TextView txt) {

		LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.custom_spinner_drop, null);

		ListView listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);

		// 创建PopupWindow对象，指定宽度和高度
		popupWindow = new PopupWindow(anchor);
		popupWindow.setWidth(anchor.getWidth());
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_preference_normal));
		// Outside-touchable plus focusable lets a tap outside or the back key dismiss the popup,
		// which fires onDismiss and restores the anchor background.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(anchor, 0, 5);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				anchor.setBackgroundResource(R.drawable.select_pull_down);
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent,
                View view, int index, long id) {
        // index is the row's position, which is the same position in mlistAppInfo; the choice is
        // only held here until Yes saves it.
        appName = mlistAppInfo.get(index).getAppLabel();
        appPackage = mlistAppInfo.get(index).getPkgName();
        txt.setText(appName);
        popupWindow.dismiss();
        // Cleared after dismissal; showWindow assigns a new popup on the next open.
        popupWindow = null;
      }
		});
	}
	
	private void initYesNoButton() {
		mButton1 = (Button) findViewById(R.id.yes);
		mButton2 = (Button) findViewById(R.id.no);
		mButton1.setOnClickListener(new OnClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {

				Toast toast = new Toast(mContext);
				toast.setGravity(Gravity.CENTER, 0, 0);
				ImageView img = new ImageView(mContext);
				LinearLayout ll = new LinearLayout(mContext);	
				// Saving needs a tag UID in MyConstant.UIDString and a selected app; otherwise
				// only the error icon is shown, and in mode 2 slot 14 is unchecked.
				if ((MyConstant.UIDString != null) && (appName != null) && (appPackage != null)) {
					img.setImageResource(R.drawable.ic_success);
					ArrayList<AppInfo> list = new ArrayList<AppInfo>();
					// A single entry with type 0 and an empty activity name; JsonHelper turns the
					// one-element list into the string that both modes store.
					AppInfo dbkey = new AppInfo();
					dbkey.setType(0);
					dbkey.setAppLabel(appName);
					dbkey.setPkgName(appPackage);
					dbkey.setActyName("");
					list.add(dbkey);
					LibLogUtils2.i("daldenex/nfc", TAG_ASSIST + "启动应用,type="
							+ dbkey.getType() + ",appName=" + dbkey.getAppLabel()
							+ ",getPkgName=" + dbkey.getPkgName());
					appPkgNameSave_EditQS01 = JsonHelper.getJsonFromArrayApp(list);
					LibLogUtils2.i("daldenex/nfc", TAG_ASSIST + "启动应用,strEditCT05="
							+ appPkgNameSave_EditQS01);
					if (nFromQSorCT == 1) {
						// Mode 1 stores the JSON under the tag UID with flag 1 and marks the
						// quick-start screen to close.
						DBWriteHelper.start_qs_write(MyConstant.UIDString, appPkgNameSave_EditQS01, 1);					
						QuickStartActivity.isThisActCloseNeed = true;// 添加标签后关闭添加页面
					} else if (nFromQSorCT == 2) {
						// Mode 2 marks slot 14 checked with the app name as its label and puts the
						// JSON into the shared contextual profile.
						ContextualActivity.setBtnAftercheck(14,
								appName);
						ContextualActivity.mCtProfile
								.set14Check(true);
						ContextualActivity.mCtProfile
								.set14Str(appPkgNameSave_EditQS01);
					}
				} else {
					img.setImageResource(R.drawable.ic_error);
					if (nFromQSorCT == 1) {

					} else if (nFromQSorCT == 2) {
						ContextualActivity.setBtnUncheck(14);
						ContextualActivity.mCtProfile.set14Check(false);
					}
				}
				ll.addView(img);
				toast.setView(ll);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
				// The close is delayed 2000 ms through runnable on m_handler, so the toast shows
				// before the activity finishes.
				m_handler.postDelayed(runnable, 2000);						
			}
		});

		mButton2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In mode 2, cancelling unchecks slot 14 before closing; mode 1 only closes.
				if (nFromQSorCT == 1) {

				} else if (nFromQSorCT == 2) {
					ContextualActivity.setBtnUncheck(14);
				}
				onBackPressed();								
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = true;
		// The back key acts like the No button, and the event is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (nFromQSorCT == 1) {

			} else if (nFromQSorCT == 2) {
				ContextualActivity.setBtnUncheck(14);
			}

			onBackPressed();
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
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
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onDestroy");
	}

	/**
	 * Main-thread handler that runs the delayed close after Yes.
	 */
	private Handler m_handler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			onBackPressed();
		}
	};

	@Override
	public void onBackPressed() {
		// Calls finish() and then the default back handling; any exception from either call is
		// caught and ignored.
		try {
			finish();
			super.onBackPressed();
		} catch (Exception e) {
			
		}
	}

	/**
	 * The popup last built by showWindow, replaced on each open and set to null after a pick.
	 */
	private PopupWindow popupWindow;

}
