/*
 * Lets the user lock and unlock apps from three swipeable pages: an unlocked-app list, a
 * locked-app list, and a page with password and background setting buttons. Locked entries come
 * from an ORM table whose rows hold "label:package" text. They fill mlistlockApp for listview2 and
 * the package names in mlistlockAppPkg. A background thread then builds the unlocked list from a
 * copy of those names and hands it to mHandler, which attaches it to listview1. Tapping an item
 * inserts or deletes a row through a content resolver, then reloads both lists. Leaving goes
 * through checkPasswdNone, which finishes only when a lock password is already stored.
 */
package com.dalvevo.nfctaskediter.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.db.DBParameters3;
import com.dalvevo.nfctaskediter.db.DbHelper;
import com.dalvevo.nfctaskediter.db.SQLiteHelperOrm;
import com.dalvevo.nfctaskediter.e.ct.fun.AppHelper;
import com.dalvevo.nfctaskediter.e.lock.EditLkBgSetActivity;
import com.dalvevo.nfctaskediter.e.lock.EditLkPasswdSetActivity;
import com.dalvevo.nfctaskediter.e.lock.EditLkTipsShowActivity;
import com.dalvevo.nfctaskediter.e.lock.LockAppAdapter;
import com.dalvevo.nfctaskediter.e.lock.UnLockAppAdapter;
import com.dalvevo.nfctaskediter.e.quickstart.AppInfo;
import com.dalvevo.nfctaskediter.ui.ImgBtnView;
import com.dalvevo.nfctaskediter.ui.LockScrollLayout;
import com.dalvevo.nfctaskediter.ui.OnViewChangeListener;
import com.j256.ormlite.dao.Dao;
import com.obnonix.timer.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import daldenex.android.lib.utils.LibIntentUtils;
import daldenex.android.lib.utils.LibLogUtils2;

/**
 * @Function 应用锁设置页面
 */
public class LockActivity extends Activity implements OnViewChangeListener,
		OnClickListener {
	/**
	 * Prefix put in front of every log message from this screen so its lines can be picked out of
	 * the shared log tag.
	 */
	private static final String TAG_ASSIST = "["
			+ LockActivity.class.getSimpleName() + "]";
	/**
	 * Reset to false in onCreate and read in onResume. Setting it true while this screen is in the
	 * background makes it run onBackPressed when it comes back to the front.
	 */
	public static boolean isThisActCloseNeed = false;// 该activity是否需要关闭

	// [0]:界面控件部分参数
	private Context mContext = null;
	private ImageView mBackImageView;// 返回
	private LockScrollLayout mLockScrollLayout = null;// 滑动容器
	private LinearLayout linearLayout;
	private TextView index1, index2, index3;
	private ListView listview1, listview2;
	private ImgBtnView mLibImgBtnView1, mLibImgBtnView2;

	// [1]：数据部分参数
	private ArrayList<AppInfo> mlistUnlockApp = null;// 未加锁的所有应用信息
	/**
	 * Built from the table rows by getDataFromDB3; listview2's adapter shows this list.
	 */
	private ArrayList<AppInfo> mlistlockApp = null;// 已经加锁的应用信息
	/**
	 * Package names of locked apps. The tap handlers check it to skip duplicates, and it is the
	 * exclusion list for building the unlocked list. getDataFromDB3 replaces it on each reload.
	 */
	private List<String> mlistlockAppPkg = null;// 已经加锁的应用名字
	private UnLockAppAdapter mUnLockAppAdapter = null;
	private LockAppAdapter mLockAppAdapter = null;
	/**
	 * Only written and logged; nothing in this class reads these counts back.
	 */
	private int unlockapp_num = 0, lockapp_num = 0;// 已加锁，未加锁的程序数目

	/**
	 * Runs on the main thread. what=1 attaches the unlocked list after the background load (the
	 * loaded list comes in obj), what=2 attaches the locked list, what=3 refreshes the unlocked
	 * adapter. Any exception is swallowed and the message is dropped.
	 */
	Handler mHandler = new Handler() {
		// Case 1 casts msg.obj back to the list that loadUnLockAppDataByThread posted.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LibLogUtils2.d("daldenex/nfc", TAG_ASSIST
					+ "into handleMessage,msg.what=" + msg.what);
			switch (msg.what) {
			case 1:
				try {
					// A list made here meanwhile (a tap or a tab) is newer than the loaded one.
					if (mlistUnlockApp == null) {
						mlistUnlockApp = (ArrayList<AppInfo>) msg.obj;
					}
					// The adapter is rebuilt around whichever list ended up in mlistUnlockApp, and
					// the click listener is attached only once that list exists.
					mUnLockAppAdapter = new UnLockAppAdapter(mlistUnlockApp,
							mContext);
					listview1.setAdapter(mUnLockAppAdapter);
					// 监听listview1
					listview1Listener();
				} catch (Exception e) {
					break;
				}
				break;
			case 2:
				try {
					mLockAppAdapter = new LockAppAdapter(mlistlockApp, mContext);
					listview2.setAdapter(mLockAppAdapter);
					mLockAppAdapter.notifyDataSetChanged();
					// Index 1 exists only if the scroll layout has at least two children, since
					// updateUIMid sizes mTabs from its child count.
					mTabs[1].invalidate();
				} catch (Exception e) {
					break;
				}
				break;
			case 3:
				try {
					// If message 3 is handled before message 1 has built the adapter, this call
					// throws and the catch drops it. Message 1 later attaches the current
					// mlistUnlockApp anyway.
					mUnLockAppAdapter.refresh(mlistUnlockApp);
				} catch (Exception e) {
					break;
				}
				break;
			}
		}
	};

	// [2]:一些数据
	private int mViewCount;
	/**
	 * Index of the selected page; its tab is the one kept disabled.
	 */
	private int mCurSel;
	/**
	 * One tab header per scroll-layout page; each tab's tag holds its index.
	 */
	private LinearLayout[] mTabs;

	// [3]:数据库相关部分参数
	private Dao<DBParameters3, Integer> dao_db3 = null;
	/**
	 * Starts empty, so if the query throws, the size and return value fall back to the previous
	 * result instead of null.
	 */
	private List<DBParameters3> listDao_db3 = new ArrayList<DBParameters3>();
	private SQLiteHelperOrm mHelperOrm = null;

	/**
	 * Static, so it is created by the first onCreate and reused by later instances.
	 */
	public static DbHelper<DBParameters3> dbHelper3;// 数据库操作

	/**
	 * Creates the ORM helper lazily on first use and caches it for later DAO lookups.
	 */
	private SQLiteHelperOrm getHelper() {
		if (mHelperOrm == null) {
			mHelperOrm = SQLiteHelperOrm.getHelper(mContext);
		}
		return mHelperOrm;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_lock);
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onCreate");

		mContext = this;

		// 获取传入的from内容
		Intent intent = getIntent();
		String edit_str_to = intent.getStringExtra("edit_to");
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "edit_str_to="
				+ edit_str_to);

		// 更新
		isThisActCloseNeed = false;

		// 初始化数据库
		if (dbHelper3 == null) {
			// Created only when no earlier instance has set it.
			dbHelper3 = new DbHelper<DBParameters3>();
		}

		// 初始化3个部分的界面
		initUITitle();
		// initUIMid also loads both lists, so the list views must be found before any data
		// arrives.
		initUIMid();
		initUIItem3();
	}

	// initUITitle：初始化标题，返回的imageview
	private void initUITitle() {
		mBackImageView = (ImageView) findViewById(R.id.ael_iv_back);
		mBackImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Sets up the third page. Both buttons pass the extra lk_from=LockActivity to the screen they
	 * open.
	 */
	private void initUIItem3() {
		// 面板的第一个：密码设置
		mLibImgBtnView1 = (ImgBtnView) findViewById(R.id.view1);
		mLibImgBtnView1.setImageResource(R.drawable.ic_alarm_password);
		mLibImgBtnView1.setText(new String[] {
				getString(R.string.edit_lock_name3_tip11),
				getString(R.string.edit_lock_name3_tip12) });
		mLibImgBtnView1.setLayoutBackgroud(getResources().getDrawable(
				R.drawable.selector_edit_item));
		mLibImgBtnView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BasicNameValuePair value0 = new BasicNameValuePair("lk_from",
						"LockActivity");
				LibIntentUtils.start_activity(LockActivity.this,
						EditLkPasswdSetActivity.class, true, value0);
			}
		});

		// 面板的第二个：背景设置
		mLibImgBtnView2 = (ImgBtnView) findViewById(R.id.view2);
		mLibImgBtnView2.setImageResource(R.drawable.ic_autodefine);
		mLibImgBtnView2.setText(new String[] {
				getString(R.string.edit_lock_name3_tip21),
				getString(R.string.edit_lock_name3_tip22) });
		mLibImgBtnView2.setLayoutBackgroud(getResources().getDrawable(
				R.drawable.selector_edit_item));
		mLibImgBtnView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BasicNameValuePair value0 = new BasicNameValuePair("lk_from",
						"LockActivity");
				LibIntentUtils.start_activity(LockActivity.this,
						EditLkBgSetActivity.class, true, value0);
			}
		});
	}

	// initUIMid:初始化中间ListView部分
	private void initUIMid() {
		index1 = (TextView) findViewById(R.id.aeli_tv1);
		index2 = (TextView) findViewById(R.id.aeli_tv2);
		index3 = (TextView) findViewById(R.id.aeli_tv3);
		listview1 = (ListView) findViewById(R.id.ael_listview1);
		listview2 = (ListView) findViewById(R.id.ael_listview2);
		mLockScrollLayout = (LockScrollLayout) findViewById(R.id.ael_ll_sl);
		linearLayout = (LinearLayout) findViewById(R.id.aeli_ll);

		// Wires the tabs before any list data is loaded.
		updateUIMid();

		// 初始化数据
		loadLockAppData();
		// Must follow loadLockAppData, which creates and fills mlistlockAppPkg. Without it the
		// field is still null and the copy made here throws.
		loadUnLockAppDataByThread();
	}

	private void updateUIMid() {
		// The number of pages sets the number of tabs, so linearLayout needs at least as many
		// children. For example, 3 pages give mTabs[0..2] with tags 0, 1 and 2.
		mViewCount = mLockScrollLayout.getChildCount();
		mTabs = new LinearLayout[mViewCount];
		for (int i = 0; i < mViewCount; i++) {
			mTabs[i] = (LinearLayout) linearLayout.getChildAt(i);
			mTabs[i].setEnabled(true);
			mTabs[i].setOnClickListener(this);
			mTabs[i].setTag(i);
		}
		mCurSel = 0;
		// A disabled tab marks the current page, and clicking it does nothing.
		mTabs[mCurSel].setEnabled(false);
		mTabs[mCurSel]
				.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		mLockScrollLayout.SetOnViewChangeListener(this);
	}

	private void loadLockAppData() {
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST
				+ "into loadLockAppData...");
		if (mlistlockApp == null) {
			mlistlockApp = new ArrayList<AppInfo>();
		}
		// The list must exist before getDataFromDB3, which calls clear() on it.
		if (mlistlockAppPkg == null) {
			mlistlockAppPkg = new ArrayList<String>();
		}

		mlistlockApp = getDataFromDB3();
		mLockAppAdapter = new LockAppAdapter(mlistlockApp, mContext);
		listview2.setAdapter(mLockAppAdapter);
		listview2Listener();
	}

	/**
	 * [1-1]:获取加锁的数据
	 */
	private ArrayList<AppInfo> getDataFromDB3() {
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST
				+ "into getDataFromDB3...");
		ArrayList<AppInfo> list = new ArrayList<AppInfo>();
		ArrayList<String> listPkg = new ArrayList<String>();
		AppInfo appInfo;
		List<DBParameters3> dbParameters3 = getDataFromDB32();

		// 内容格式为 "应用名:包名"
		for (DBParameters3 para : dbParameters3) {
			LibLogUtils2.i("daldenex/nfc", TAG_ASSIST + "action="
					+ para.getAction());
			LibLogUtils2.i("daldenex/nfc", TAG_ASSIST + "content="
					+ para.getContent());

			appInfo = new AppInfo();
			appInfo.setAppLabel(para.getContent().split(":")[0]);
			appInfo.setPkgName(para.getContent().split(":")[1]);

			listPkg.add(para.getContent().split(":")[1]);
			list.add(appInfo);
		}

		// 清空用于存放包名的list
		mlistlockAppPkg.clear();
		mlistlockAppPkg = listPkg;
		return list;
	}

	/**
	 * Gets the DAO from the ORM helper and reads every row. On SQLException the stack trace is
	 * printed and the earlier listDao_db3 is kept. lockapp_num is set from the result's size.
	 */
	private List<DBParameters3> getDataFromDB32() {
		try {
			dao_db3 = getHelper().getSimpleDataDao3();
			if (dao_db3 == null) {
				return null;
			}
		} catch (java.sql.SQLException e1) {
			e1.printStackTrace();
		}

		try {
			listDao_db3 = dao_db3.queryForAll();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}

		lockapp_num = listDao_db3.size();
		LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "lockapp_num="
				+ lockapp_num);

		return listDao_db3;
	}

	/**
	 * Main-thread version of the unlocked-list load. It computes the list from mlistlockAppPkg on
	 * the calling thread and attaches a new adapter at once.
	 */
	private void loadUnLockAppData() {
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST
				+ "into loadUnLockAppData...");
		if (mlistUnlockApp == null) {
			mlistUnlockApp = new ArrayList<AppInfo>();
		}
		// 获取到未加锁的所有应用
		mlistUnlockApp = AppHelper.getAllUnLockAppInfoList(mContext,
				mlistlockAppPkg);
		unlockapp_num = mlistUnlockApp.size();
		LibLogUtils2.i("daldenex/nfc", TAG_ASSIST + "unlockapp_num="
				+ unlockapp_num);

		mUnLockAppAdapter = new UnLockAppAdapter(mlistUnlockApp, mContext);
		listview1.setAdapter(mUnLockAppAdapter);
		// 监听listview1
		listview1Listener();
	}

	/**
	 * [1-2]:更新界面
	 */
	private void updateLockListView() {
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST
				+ "into updateLockListView...");

		mlistlockApp.clear();
		mlistlockApp = getDataFromDB3();
		mLockAppAdapter.refresh(mlistlockApp);
	}

	/**
	 * Rebuilds the unlocked list on the calling thread and refreshes the adapter directly.
	 */
	private void updateUnLockListView() {
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST
				+ "into updateUnLockListView...");

		// 获取到未加锁的所有应用
		mlistUnlockApp = AppHelper.getAllUnLockAppInfoList(mContext,
				mlistlockAppPkg);
		unlockapp_num = mlistUnlockApp.size();
		LibLogUtils2.i("daldenex/nfc", TAG_ASSIST
				+ "updateUnLockListView,unlockapp_num=" + unlockapp_num);
		mUnLockAppAdapter.refresh(mlistUnlockApp);
	}

	/**
	 * Runs on the calling thread; only the adapter refresh is deferred, by posting message 3 to
	 * the main-thread handler.
	 */
	private void updateUnLockListViewByThread() {
		// null while the first background load is still running
		if (mlistUnlockApp != null) {
			mlistUnlockApp.clear();
		}
		// 获取到未加锁的所有应用
		mlistUnlockApp = AppHelper.getAllUnLockAppInfoList(mContext,
				mlistlockAppPkg);
		unlockapp_num = mlistUnlockApp.size();
		LibLogUtils2.i("daldenex/nfc", TAG_ASSIST
				+ "updateUnLockListView,unlockapp_num=" + unlockapp_num);
		mHandler.sendEmptyMessage(3);
	}

	private void loadUnLockAppDataByThread() {
		// The query runs off the main thread on a copy of the locked names and shares no field
		// with main-thread code: its list is handed back in message 1.
		final List<String> lockedPkgs = new ArrayList<String>(mlistlockAppPkg);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 获取到未加锁的所有应用
				ArrayList<AppInfo> list = AppHelper.getAllUnLockAppInfoList(mContext,
						lockedPkgs);
				LibLogUtils2.i("daldenex/nfc", TAG_ASSIST
						+ "unlockapp_num=" + list.size());

				// The list travels as msg.obj; the handler's case 1 reads it.
				mHandler.obtainMessage(1, list).sendToTarget();

			}
		}).start();
	}

	/**
	 * Reads app info from AppHelper with argument 2 on a worker thread, then posts message 2 so
	 * the locked adapter is rebuilt on the main thread.
	 */
	private void loadLockAppDataByThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mlistlockApp == null) {
					mlistlockApp = new ArrayList<AppInfo>();
				}

				mlistlockApp = AppHelper.queryFilterAppInfo(mContext, 2);
				mHandler.sendEmptyMessage(2);

				lockapp_num = mlistlockApp.size();
				LibLogUtils2.i("daldenex/nfc", TAG_ASSIST
						+ "lockapp_num=" + lockapp_num);

			}
		}).start();
	}

	// listview1listener：listview1监听,添加到数据库中
	@SuppressLint("NewApi")
	private void listview1Listener() {
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST
				+ "listviewListener into 1");

		listview1.requestFocus();
		listview1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, final View view,
					final int position, long id) {

				// 获取点击的listview1item项目
				AppInfo appInfo = (AppInfo) listview1
						.getItemAtPosition(position);
				String label = appInfo.getAppLabel();
				String packname = appInfo.getPkgName();
				LibLogUtils2.d("daldenex/nfc", TAG_ASSIST
						+ "packname=" + packname);

				// 若数据中存在则不再添加
				if (mlistlockAppPkg.contains(packname)) {
					LibLogUtils2.e("daldenex/nfc", TAG_ASSIST
							+ "wrong in db3...");
					return;
				}

				Uri uri = null;

				uri = Uri.parse("content://com.dalvevo.nfctaskediter.lock/ADD");
				ContentValues values = new ContentValues();
				values.put("uid", MyConstant.UIDString);
				values.put("content", label + ":" + packname);
				LockActivity.this.getContentResolver().insert(uri, values);

				// Added at once, so a repeat tap is caught by the contains check above.
				mlistlockAppPkg.add(packname);

				// 更新当前界面
				updateLockListView();
				updateUnLockListViewByThread();
			}
		});

	}

	/**
	 * Tapping a locked app unlocks it. The row is deleted by passing the uid and the same
	 * "label:package" text as selection arguments. Taps on packages not in mlistlockAppPkg are
	 * only logged.
	 */
	private void listview2Listener() {
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST
				+ "listviewListener into 2");

		listview2.requestFocus();
		listview2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, final View view,
					final int position, long id) {

				// 获取点击的listview2item项目
				AppInfo appInfo = (AppInfo) listview2
						.getItemAtPosition(position);
				String label = appInfo.getAppLabel();
				String packname = appInfo.getPkgName();
				LibLogUtils2.d("daldenex/nfc", TAG_ASSIST
						+ "packname2=" + packname);

				// 若数据中存在则删除
				if (mlistlockAppPkg.contains(packname)) {

					Uri uri = null;
					uri = Uri.parse("content://com.dalvevo.nfctaskediter.lock/DELETE");

					LockActivity.this.getContentResolver().delete(
							uri,
							null,
							new String[] { MyConstant.UIDString,
									label + ":" + packname });

					// Removed so the package reappears when the unlocked list is rebuilt.
					mlistlockAppPkg.remove(packname);

					// 更新当前界面
					updateLockListView();
					updateUnLockListViewByThread();
				} else {
					LibLogUtils2.e("daldenex/nfc", TAG_ASSIST
							+ "wrong in db3...");
					return;
				}

			}
		});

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

		// 关闭本tab
		if (isThisActCloseNeed)
			onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onDestroy");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here on ACTION_DOWN, so both it and the title's back icon end
		// in checkPasswdNone.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			checkPasswdNone();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	// onBackPressed：重载返回操作
	@Override
	public void onBackPressed() {
		checkPasswdNone();
	}
	
	
	// 专门用于查询密码是否是空，是的话跳转设置密码
	private void checkPasswdNone(){
		SharedPreferences sp = getSharedPreferences("AppLockPasswdConfig",Context.MODE_PRIVATE);
		String password = sp.getString("password", "");
		if(password.isEmpty()){
			LibLogUtils2.d("daldenex/nfc", TAG_ASSIST
					+ "is isEmpty");
			BasicNameValuePair value0 = new BasicNameValuePair("lk_from","LockActivity");
			LibIntentUtils.start_activity(this, EditLkTipsShowActivity.class, true, value0);
		}else{
			finish();
		}
	}

	/**
	 * Ignores out-of-range and already-selected indexes; with 3 pages, index 3 is rejected because
	 * it exceeds 2. Otherwise it swaps the disabled tab, highlights the chosen header, and reloads
	 * data: both lists for page 0, only the locked list for page 1, nothing for other pages.
	 */
	private void setCurPoint(int index) {
		if (index < 0 || index > mViewCount - 1 || mCurSel == index) {
			return;
		}

		LibLogUtils2.i("daldenex/nfc", TAG_ASSIST + "setCurPoint="
				+ index + ",mCurSel=" + mCurSel);
		mTabs[mCurSel].setEnabled(true);
		mTabs[index].setEnabled(false);
		mCurSel = index;

		if (index == 0) {
			index1.setTextColor(0xff228b22);
			index2.setTextColor(Color.BLACK);
			index3.setTextColor(Color.BLACK);

			// 每次切换界面时更新界面
			updateLockListView();
			updateUnLockListViewByThread();
		} else if (index == 1) {
			index1.setTextColor(Color.BLACK);
			index2.setTextColor(0xff228b22);
			index3.setTextColor(Color.BLACK);

			// 每次切换界面时更新界面
			updateLockListView();
		} else {
			index1.setTextColor(Color.BLACK);
			index2.setTextColor(Color.BLACK);
			index3.setTextColor(0xff228b22);

		}

	}

	@Override
	public void onClick(View v) {
		// Reads the page index set as the tag in updateUIMid.
		int pos = (Integer) v.getTag();

		LibLogUtils2.i("daldenex/nfc", TAG_ASSIST + "onClick,pos="
				+ pos);
		setCurPoint(pos);
		// Selection is updated first. If the layout reports the move back through OnViewChange,
		// the mCurSel check makes that second call do nothing.
		mLockScrollLayout.snapToScreen(pos);
	}

	@Override
	public void OnViewChange(int index) {
		// Called by the scroll layout after a swipe, keeping the tab headers in step with the
		// visible page.
		setCurPoint(index);

	}

}
