/*
 * Shows the notes stored for one NFC tag uid, chosen from the "lk_from" extra, and routes the user
 * to the add, edit and delete screens. The init method picks a preferences file and mUidString,
 * then builds the list, the adapter and an inflated floating plus button. Rows come from
 * DBParametersMM records whose _uid matches mUidString, each wrapped as a map holding its JSON
 * under "mm_content_all". The list loads only while the "switch_open" preference is non-zero.
 * onResume attaches the floating button and refreshes the list, and onPause or back detaches it.
 */
package com.dalvevo.nfctaskediter.e.memorial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.db.DBParametersMM;
import com.dalvevo.nfctaskediter.db.DbHelper;
import com.dalvevo.nfctaskediter.db.SQLiteHelperOrm;
import com.dalvevo.nfctaskediter.utils.JsonHelper;
import com.j256.ormlite.dao.Dao;
import com.obnonix.timer.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

import daldenex.android.lib.utils.LibIntentUtils;
import daldenex.android.lib.utils.LibLogUtils2;

public class NoteBookListActivity extends Activity implements INoteBookList {
	private static final String TAG_ASSIST = "["+NoteBookListActivity.class.getSimpleName()+"]";
	/**
	 * Static window manager and params, set in initFloatWindow and reused by onPause and
	 * onBackPressed to remove floatView.
	 */
	private static WindowManager wm;
	private static WindowManager.LayoutParams wmParams;
	private ImageView mBackImageView;
	private ListView mListView;
	private ImageView floaImageView;
	private View floatView;
	private NoteBookAdapter mAdapter;
	/**
	 * Static list handed to the adapter; updateListView refills it in place when it already has
	 * rows, so the adapter keeps the same list object.
	 */
	static ArrayList<Map<String, Object>> mData = null;
	private Context mContext = null;
	/**
	 * Tracks whether floatView is currently attached, so removeView runs only after a matching
	 * addView.
	 */
	private boolean isAdded = false;
	private SQLiteHelperOrm mHelperOrm = null;
	private Dao<DBParametersMM, Integer> dao_dbmm = null;
	private List<DBParametersMM> listDao_dbmm = new ArrayList<DBParametersMM>();
	private int length_dbmm = 0;
	public static DbHelper<DBParametersMM> dbHelperMM = null;
	private boolean mFromReadNfc = false;
	/**
	 * Per-uid preferences file whose "switch_open" int gates every database read in this screen.
	 */
	private SharedPreferences sp;
	/** The tag whose notes are listed; the add, edit and delete screens write under it. */
	static String mUidString = null;

	/**
	 * Opens the ORM helper lazily; onDestroy closes it and clears the field, so a later call would
	 * reopen it.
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
		setContentView(R.layout.activity_edit_mm_list); 
		LibLogUtils2.d("devlog/nfc", TAG_ASSIST + "into onCreate");
		init();
	}
	
	/**
	 * Example: lk_from "ReadActivity" selects the file MyConstant.UIDReadString +
	 * "EditMMOCSetActivityUidSave" and lists that uid's notes. Any other non-null value leaves sp
	 * null, which makes every read return null. A null lk_from skips all view setup.
	 */
	private void init() {
		mContext = this;
		String lk_str_from = getIntent().getStringExtra("lk_from");
		LibLogUtils2.d("devlog/nfc", TAG_ASSIST + "lk_str_rfom=" + lk_str_from);
		
		if (lk_str_from != null) {
			if (lk_str_from.equals("ReadActivity")) {
				sp = mContext.getSharedPreferences(MyConstant.UIDReadString + "EditMMOCSetActivityUidSave",
						Context.MODE_PRIVATE);
				mFromReadNfc = true;
				mUidString = MyConstant.UIDReadString;
				
			} else if (lk_str_from.equals("NotebookActivity")) {
				sp = mContext.getSharedPreferences(MyConstant.UIDString + "EditMMOCSetActivityUidSave",
						Context.MODE_PRIVATE);
				mFromReadNfc = false;
				mUidString = MyConstant.UIDString;
			}
			
			// The helper is public static, so it is created on the first init and reused by later
			// instances.
			if(NoteBookListActivity.dbHelperMM==null){
				NoteBookListActivity.dbHelperMM = new DbHelper<DBParametersMM>();
			}
			initUI();
			initAdaper();
			initFloatUI();
		}
	}

	/**
	 * The fresh list is replaced by getDataFromDB's result, which is null when sp is null, the
	 * switch is 0 or the DAO is null; the adapter then gets that null.
	 */
	private void initAdaper() {
		mData = new ArrayList<Map<String, Object>>();
		mData = getDataFromDB();
		if(mData!=null){
			LibLogUtils2.d("devlog/nfc", TAG_ASSIST + "mData.size=" + mData.size());
		}
		
		mAdapter = new NoteBookAdapter(mData, mContext, this);
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Runs from onResume, so returning from the add, edit or delete screen reloads the rows;
	 * returns early when the switch preference is 0.
	 */
	public void updateListView(){
		LibLogUtils2.d("devlog/nfc", TAG_ASSIST + "updateListView into...");
		
		
		if (sp != null) {
			int b_switch_open = sp.getInt("switch_open", 0);
			LibLogUtils2.w("devlog/nfc", TAG_ASSIST + "updateListView b_switch_open=" + b_switch_open);
			if (b_switch_open == 0) {
				return;
			}
		}

		ArrayList<Map<String, Object>> uplist = new ArrayList<Map<String, Object>>();
		List<DBParametersMM> dbParameters = getDataFromDBMM1();
		if (dbParameters != null) {
			for (DBParametersMM para : dbParameters) {
				LibLogUtils2.i("devlog/nfc", TAG_ASSIST + "updateListView type=" + para.getType());
				LibLogUtils2.i("devlog/nfc", TAG_ASSIST + "updateListView action=" + para.getAction());
				LibLogUtils2.i("devlog/nfc", TAG_ASSIST + "updateListView content=" + para.getContent());
				LibLogUtils2.i("devlog/nfc", TAG_ASSIST + "updateListView date=" + para.getDate());
				LibLogUtils2.i("devlog/nfc", TAG_ASSIST + "updateListView switch=" + para.getMMSwitch());
			
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("mm_content_all", JsonHelper.getJsonFromArrayDBMM(para));

				uplist.add(map1);
			}
			// Clearing keeps the list object the adapter already holds; a fresh list is made only
			// when mData is null or empty.
			if (mData != null && mData.isEmpty() == false) {
				mData.clear();
			} else {
				mData = new ArrayList<Map<String, Object>>();
			}
			mData.addAll(uplist);
			
			mAdapter.notifyDataSetChanged(mData);
		}
	}
	
	/**
	 * Returns null, not an empty list, when the read returns null, so callers must check for null.
	 */
	private ArrayList<Map<String, Object>> getDataFromDB() {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		List<DBParametersMM> dbParameters = getDataFromDBMM1();
		if (dbParameters == null) {
			list = null;
		} else {
			for (DBParametersMM para : dbParameters) {
				LibLogUtils2.i("devlog/nfc", TAG_ASSIST + "getDataFromDB type=" + para.getType());
				LibLogUtils2.i("devlog/nfc", TAG_ASSIST + "getDataFromDB action=" + para.getAction());
				LibLogUtils2.i("devlog/nfc", TAG_ASSIST + "getDataFromDB content=" + para.getContent());
				LibLogUtils2.i("devlog/nfc", TAG_ASSIST + "getDataFromDB date=" + para.getDate());
				LibLogUtils2.i("devlog/nfc", TAG_ASSIST + "getDataFromDB switch=" + para.getMMSwitch());
				
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("mm_content_all", JsonHelper.getJsonFromArrayDBMM(para));

				list.add(map1);
			}
		}
		return list;
	}
	
	/**
	 * Alternative read that loads every row through dbHelperMM rather than a filtered query and
	 * compares each _uid with mUidString ignoring case.
	 */
	private List<DBParametersMM> getDataFromDBMM2() {// 读数据库
		
		List<DBParametersMM> list = null;
		listDao_dbmm = dbHelperMM.queryForAll(DBParametersMM.class);
		if (listDao_dbmm != null) {
			int len = listDao_dbmm.size();
			LibLogUtils2.w("devlog/nfc", TAG_ASSIST + "getDataFromDBMM1,listDao_dbmm.size()=" + len);
			for(int i=0;i<len;i++){
				if(!listDao_dbmm.get(i)._uid.equalsIgnoreCase(mUidString)){
					listDao_dbmm.remove(i);
				}
			}
			length_dbmm = listDao_dbmm.size();
			LibLogUtils2.w("devlog/nfc", TAG_ASSIST + "length_dbmm=" + length_dbmm);
			list = listDao_dbmm;
		}
		return list;
	}

	/**
	 * Returns null when sp is null, the switch is 0 or the DAO is null. Otherwise it returns the
	 * rows whose "_uid" column equals mUidString, and length_dbmm records their count.
	 */
	private List<DBParametersMM> getDataFromDBMM1() {// 读数据库
		List<DBParametersMM> list = null;
		if (sp != null) {
			int b_switch_open = sp.getInt("switch_open", 0);
			LibLogUtils2.w("devlog/nfc", TAG_ASSIST + "b_switch_open=" + b_switch_open);
			if (b_switch_open == 0) {
				return list;
			}
			try {
				// Fetching the DAO also opens the ORM helper through getHelper as a side effect.
				dao_dbmm = getHelper().getSimpleDataDaoMM();
				if (dao_dbmm == null) {
					return list;
				}
			} catch (SQLException e) {
				// ignored: the query below still runs
			}
			listDao_dbmm = dbHelperMM.queryForEq(DBParametersMM.class,
					"_uid", mUidString);
			if (listDao_dbmm != null) {
				for (DBParametersMM para : listDao_dbmm) {
					if (!para.getUID().equals(mUidString)) {
					}
				}
				length_dbmm = listDao_dbmm.size();
				LibLogUtils2.w("devlog/nfc", TAG_ASSIST + "length_dbmm=" + length_dbmm);
			}
			list = listDao_dbmm;
		}
		return list;
	}

	private void listviewListener() {
		LibLogUtils2.d("devlog/nfc", TAG_ASSIST + "listviewListener into");

		mListView.requestFocus();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// Reads the row's view holder from the clicked view's tag.
				NoteBookAdapter.NoteBookAdapter_ViewHolder holder = (NoteBookAdapter.NoteBookAdapter_ViewHolder) view
						.getTag();
			}
		});
	}
	
	/**
	 * Called by NoteBookAdapter, which receives this activity as its listener; passes title and
	 * content to the edit screen, with mm_from naming this screen, but not the item index.
	 */
	@Override
	public void onINoteBookListContent(int item,String title,String content) {
		LibLogUtils2.d("devlog/nfc", TAG_ASSIST + "into setOnClickListener");
		LibIntentUtils.start_activity(NoteBookListActivity.this, EditMMContentActivity.class, true,
				new BasicNameValuePair("mm_from", "NoteBookListActivity"),
				new BasicNameValuePair("mm_from_title", title),
				new BasicNameValuePair("mm_from_content", content));
	}
	/**
	 * The delete screen receives only the title, so it must identify the note by title under the
	 * shared mUidString.
	 */
	@Override
	public void onINoteBookListDel(int item,String title) {
		LibLogUtils2.d("devlog/nfc", TAG_ASSIST + "into setOnClickListener");
		LibIntentUtils.start_activity(NoteBookListActivity.this, EditMMDelActivity.class, true,
				new BasicNameValuePair("mm_from", "NoteBookListActivity"),
				new BasicNameValuePair("mm_title", title));
	}
	
	

	/**
	 * The back image goes through onBackPressed so the floating view is detached before finishing.
	 */
	private void initUI() {
		mBackImageView = (ImageView) findViewById(R.id.aemml_iv_back);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NoteBookListActivity.this.onBackPressed();
			}
		});
		mListView = (ListView) findViewById(R.id.aemml_listview);

		mListView.setDivider(null);
	}
	
	private void initFloatUI() {
		try{
			// Inflated with no parent because it is attached to the window manager, not to this
			// activity's view tree.
			floatView = LayoutInflater.from(this).inflate(R.layout.float_confirm, null);
			floaImageView = (ImageView) floatView.findViewById(R.id.fc_iv);
			floaImageView.setImageResource(R.drawable.selector_cm_confirm_plus);
		}catch(Exception e){}
	}
	
	/**
	 * The window is not focusable and not touch modal, so touches outside the button reach the
	 * activity beneath. Gravity is bottom right, and x = 20, y = 20 offset it 20 pixels from that
	 * corner.
	 */
	private void initFloatWindow() {
		wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		// 设置window type
		wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		// 设置图片格式，效果为背景透明
		wmParams.format = PixelFormat.RGBA_8888;
		// 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// 设置窗口位置靠下对齐
		wmParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		wmParams.x = 20;
		wmParams.y = 20;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Called on each onResume; isAdded set here lets onPause remove the view it attached.
		wm.addView(floatView, wmParams);
		isAdded = true;
	}
	
	private void setOnListener() {
		// Reattached on each resume; the plus button opens the add screen, tagged with mm_from.
		floaImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LibLogUtils2.d("devlog/nfc", TAG_ASSIST + "into setOnClickListener");
				LibIntentUtils.start_activity(NoteBookListActivity.this, EditMMAddActivity.class, true,
						new BasicNameValuePair("mm_from", "NoteBookListActivity"));
			}
		});
	}
	
	/**
	 * Enables the button, attaches the window, sets the listener, then reloads rows, so notes
	 * added on another screen appear on return.
	 */
	@Override
	protected void onResume() {
		LibLogUtils2.d("devlog/nfc", TAG_ASSIST + "into onResume");
		super.onResume();
		floaImageView.setClickable(true);
		floaImageView.setFocusable(true);
		initFloatWindow();
		setOnListener();
		updateListView();
	}

	/**
	 * Disables the button and detaches the floating view, so it does not cover other screens.
	 */
	@Override
	protected void onPause() {
		LibLogUtils2.d("devlog/nfc", TAG_ASSIST + "into onPause");
		super.onPause();
		floaImageView.setClickable(false);
		floaImageView.setFocusable(false);
		if (isAdded == true) {
			wm.removeView(floatView);
			isAdded = false;
		}
	}

	/**
	 * Releases the ORM helper held by this instance.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LibLogUtils2.d("devlog/nfc", TAG_ASSIST + "into onDestroy");
		if (mHelperOrm != null) {
			mHelperOrm.close();
			mHelperOrm = null;
		}
	}

	/**
	 * Detaches the floating view before finish so it does not outlive the activity.
	 */
	@Override
	public void onBackPressed() {
		LibLogUtils2.d("devlog/nfc", TAG_ASSIST + "into onBackPressed");
		try {
			if (isAdded == true) {
				wm.removeView(floatView);
				isAdded = false;
			}
			this.finish();
		} catch (Exception e) {
		}
	}

}
