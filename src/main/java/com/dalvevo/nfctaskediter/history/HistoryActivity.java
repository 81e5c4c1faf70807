/*
 * Shows stored history from three ORMLite tables and lets the user rewrite an entry, delete one,
 * or clear all of them. onCreate creates the static DbHelper objects that DBPraseHelper relies on,
 * builds the views, then fills one combined list in a fixed order: table-1 rows, then table-2,
 * then table-4. Each entry is a map with "history_type" and a JSON "history_content". deleteDB
 * turns a list position back into a table index using that order and the row counts saved by the
 * last load, so every reload must keep the same order. Rows in table 4 are tied to alarms, which
 * are cancelled through SetAlarm before those rows are deleted.
 */
package com.dalvevo.nfctaskediter.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevo.nfctaskediter.constant.MyRelease;
import com.dalvevo.nfctaskediter.db.DBParameters1;
import com.dalvevo.nfctaskediter.db.DBParameters2;
import com.dalvevo.nfctaskediter.db.DBParameters4;
import com.dalvevo.nfctaskediter.db.DbHelper;
import com.dalvevo.nfctaskediter.db.SQLiteHelperOrm;
import com.dalvevo.nfctaskediter.e.al.fun.SetAlarm;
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

public class HistoryActivity extends Activity {

	private static final String TAG_ASSIST = "[" + HistoryActivity.class.getSimpleName() + "]";

	/**
	 * Static context set in onCreate. It is used to get the ORM helper and to build the item
	 * dialog.
	 */
	private static Context mContext = null;

	private HistoryAdapter mAdapter;
	private ListView mListView;
	private ImageView mBackImageView;

	// 测试版本标示
	private TextView mReleaseTestTextView;

	/**
	 * Fetched lazily by getHelper and released in onDestroy.
	 */
	private SQLiteHelperOrm mHelperOrm = null;

	private SQLiteHelperOrm getHelper() {
		if (mHelperOrm == null) {
			mHelperOrm = SQLiteHelperOrm.getHelper(mContext);
		}
		return mHelperOrm;
	}

	/**
	 * Set by the getDataFromDB*2 loaders and reused later by clearDB and deleteDB, so a load must
	 * have run first.
	 */
	private Dao<DBParameters1, Integer> dao_db1 = null;
	private Dao<DBParameters2, Integer> dao_db2 = null;
	private Dao<DBParameters4, Integer> dao_db4 = null;
	/**
	 * Rows from the last load. deleteDB indexes into these lists, so they must match what the list
	 * view shows.
	 */
	private List<DBParameters1> listDao_db1 = new ArrayList<DBParameters1>();
	private List<DBParameters2> listDao_db2 = new ArrayList<DBParameters2>();
	private List<DBParameters4> listDao_db4 = new ArrayList<DBParameters4>();

	/**
	 * Row counts from the last load. clearDB skips a table whose count is zero, and deleteDB uses
	 * the counts as position offsets.
	 */
	private int length_db1 = 0;
	private int length_db2 = 0;
	private int length_db4 = 0;

	// 承接数据的数据结构
	static ArrayList<Map<String, Object>> mData = null;

	/**
	 * Checked in onResume, which closes the screen when it is true. onCreate resets it to false.
	 */
	public static boolean isThisActCloseNeed = false;// 退出此界面标志位

	/**
	 * Static and created only when null, so one instance per process is shared with DBPraseHelper.
	 */
	public static DbHelper<DBParameters1> dbHelper1;
	public static DbHelper<DBParameters2> dbHelper2;
	public static DbHelper<DBParameters4> dbHelper4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);

		LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "into onCreate");

		mContext = this;

		isThisActCloseNeed = false;

		String activity_from_str = getIntent().getStringExtra("activity_from");
		LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "activity_from_str="
				+ activity_from_str);

		if (dbHelper1 == null) {
			dbHelper1 = new DbHelper<DBParameters1>();
		}

		if (dbHelper2 == null) {
			dbHelper2 = new DbHelper<DBParameters2>();
		}

		if (dbHelper4 == null) {
			dbHelper4 = new DbHelper<DBParameters4>();
		}

		initUI();

		initAdaper();

	}

	/**
	 * The empty list made first is replaced by getDataFromDB's result, and the adapter keeps a
	 * reference to that returned list.
	 */
	private void initAdaper() {
		mData = new ArrayList<Map<String, Object>>();
		mData = getDataFromDB();

		LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "mData.size=" + mData.size());

		mAdapter = new HistoryAdapter(mData, mContext);
		mListView.setAdapter(mAdapter);

		listviewListener();

	}

	/**
	 * Rebuilds the entries in the same table order as getDataFromDB. The order matters because
	 * deleteDB's position arithmetic depends on it.
	 */
	public void updateListView() {
		LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "updateListView into...");
		ArrayList<Map<String, Object>> uplist = new ArrayList<Map<String, Object>>();

		List<DBParameters1> dbList1 = getDataFromDB12();
		for (DBParameters1 para : dbList1) {
			LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "type=" + para.getType());
			LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "action=" + para.getAction());
			LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "content=" + para.getContent());
			LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "date=" + para.getDate());

			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("history_type", 1);
			map1.put("history_content",
					JsonHelper.getJsonFromArrayDB1(para));
			uplist.add(map1);
		}

		List<DBParameters2> dbList2 = getDataFromDB22();
		for (DBParameters2 para : dbList2) {
			LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "type=" + para.getType());
			LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "action=" + para.getAction());
			LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "content=" + para.getContent());
			LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "date=" + para.getDate());
			LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "ctName=" + para.getCtName());

			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("history_type", 2);
			map2.put("history_content",
					JsonHelper.getJsonFromArrayDB2(para));
			uplist.add(map2);

		}

		List<DBParameters4> dbList4 = getDataFromDB42();
		for (DBParameters4 para : dbList4) {
			LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "id=" + para.getID());
			LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "type=" + para.getType());
			LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "action=" + para.getAction());
			LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "content=" + para.getContent());
			LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "date=" + para.getDate());
			LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "ctName=" + para.getCtName());

			Map<String, Object> map4 = new HashMap<String, Object>();
			map4.put("history_type", 4);
			map4.put("history_content",
					JsonHelper.getJsonFromArrayDB4(para));
			uplist.add(map4);

		}

		// clear plus addAll mutates the list the adapter already holds; assigning a new list would
		// leave the adapter showing stale rows.
		mData.clear();
		mData.addAll(uplist);

		mAdapter.notifyDataSetChanged();

	}

	/**
	 * Returns null when table 1's DAO is unavailable. Otherwise it concatenates the rows of tables
	 * 1, 2 and 4, in that order.
	 */
	private ArrayList<Map<String, Object>> getDataFromDB() {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		List<DBParameters1> dbList1 = getDataFromDB12();
		if (dbList1 == null) {
			list = null;
		} else {

			for (DBParameters1 para : dbList1) {
				LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "type=" + para.getType());
				LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "action=" + para.getAction());
				LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "content=" + para.getContent());
				LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "date=" + para.getDate());

				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("history_type", 1);
				map1.put("history_content",
						JsonHelper.getJsonFromArrayDB1(para));
				list.add(map1);
			}

			List<DBParameters2> dbList2 = getDataFromDB22();
			for (DBParameters2 para : dbList2) {
				LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "type=" + para.getType());
				LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "action=" + para.getAction());
				LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "content=" + para.getContent());
				LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "date=" + para.getDate());
				LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "ctName=" + para.getCtName());

				Map<String, Object> map2 = new HashMap<String, Object>();
				map2.put("history_type", 2);
				map2.put("history_content",
						JsonHelper.getJsonFromArrayDB2(para));
				list.add(map2);

			}

			List<DBParameters4> dbList4 = getDataFromDB42();
			for (DBParameters4 para : dbList4) {
				LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "id=" + para.getID());
				LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "type=" + para.getType());
				LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "action=" + para.getAction());
				LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "content=" + para.getContent());
				LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "date=" + para.getDate());
				LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "ctName=" + para.getCtName());

				Map<String, Object> map4 = new HashMap<String, Object>();
				map4.put("history_type", 4);
				map4.put("history_content",
						JsonHelper.getJsonFromArrayDB4(para));
				list.add(map4);

			}

		}

		return list;

	}

	/**
	 * Loads table 1 through the shared DbHelper instead of the DAO and updates length_db1.
	 */
	private List<DBParameters1> getDataFromDB11() {
		listDao_db1 = dbHelper1.queryForAll(DBParameters1.class);

		length_db1 = listDao_db1.size();
		LibLogUtils2.w("taglog/nfc", TAG_ASSIST + "length_db1=" + length_db1);

		return listDao_db1;

	}

	private List<DBParameters2> getDataFromDB21() {

		listDao_db2 = dbHelper2.queryForAll(DBParameters2.class);

		length_db2 = listDao_db2.size();
		LibLogUtils2.w("taglog/nfc", TAG_ASSIST + "length_db2=" + length_db2);

		return listDao_db2;
	}

	/**
	 * Stores the DAO for later deletes and returns null when the helper has none. If queryForAll
	 * throws, the error is printed and listDao_db1 keeps its previous rows, so length_db1 reflects
	 * the last successful load.
	 */
	private List<DBParameters1> getDataFromDB12() {

		try {
			dao_db1 = getHelper().getSimpleDataDao1();
			if (dao_db1 == null) {
				return null;
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		try {
			listDao_db1 = dao_db1.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		length_db1 = listDao_db1.size();
		LibLogUtils2.w("taglog/nfc", TAG_ASSIST + "length_db1=" + length_db1);

		return listDao_db1;

	}

	/**
	 * Table-2 counterpart of getDataFromDB12, updating dao_db2, listDao_db2 and length_db2.
	 */
	private List<DBParameters2> getDataFromDB22() {

		try {
			dao_db2 = getHelper().getSimpleDataDao2();
			if (dao_db2 == null) {
				return null;
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		try {
			listDao_db2 = dao_db2.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		length_db2 = listDao_db2.size();
		LibLogUtils2.w("taglog/nfc", TAG_ASSIST + "length_db2=" + length_db2);

		return listDao_db2;
	}

	/**
	 * Table-4 counterpart, updating dao_db4, listDao_db4 and length_db4.
	 */
	private List<DBParameters4> getDataFromDB42() {

		try {
			dao_db4 = getHelper().getSimpleDataDao4();
			if (dao_db4 == null) {
				return null;
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		try {
			listDao_db4 = dao_db4.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		length_db4 = listDao_db4.size();
		LibLogUtils2.w("taglog/nfc", TAG_ASSIST + "length_db4=" + length_db4);

		return listDao_db4;
	}

	private void initUI() {

		// 测试版本标示
		mReleaseTestTextView = (TextView) findViewById(R.id.tv_release_test);

		mReleaseTestTextView.setText("交付测试版本，不得用于商业用途!!!");

		// The test-build banner is visible only when MyRelease.isRealse is false.
		if (!MyRelease.isRealse) {
			mReleaseTestTextView.setVisibility(View.VISIBLE);
		} else {
			mReleaseTestTextView.setVisibility(View.GONE);
		}

		mBackImageView = (ImageView) findViewById(R.id.ah_iv_back);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mListView = (ListView) findViewById(R.id.ah_listview);
		// A null divider removes the separator lines between rows.
		mListView.setDivider(null);

	}

	/**
	 * Deletes all rows of each table whose last-loaded count is positive, using the DAOs from that
	 * load. SQLExceptions are swallowed, and the list is reloaded at the end.
	 */
	public void clearDB() {
		if (length_db1 > 0) {
			try {
				LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "clear db1");
				dao_db1.delete(dao_db1.queryForAll());
			} catch (SQLException e) {
			}
		}

		if (length_db2 > 0) {
			try {
				LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "clear db2");
				dao_db2.delete(dao_db2.queryForAll());
			} catch (SQLException e) {
			}
		}

		if (length_db4 > 0) {
			try {
				LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "clear db4");

				// 删除所有闹钟
				SetAlarm.deleteAllAlarm(mContext);

				dao_db4.delete(dao_db4.queryForAll());
			} catch (SQLException e) {
			}
		}

		updateListView();

	}

	/**
	 * position indexes the combined list. Example with 3 table-1 rows and 2 table-2 rows: type 2
	 * at position 4 maps to listDao_db2 index 1, and type 4 at position 6 maps to listDao_db4
	 * index 6-3-2=1. Other type values only trigger a reload.
	 */
	public void deleteDB(int position, int type) {

		switch (type) {
		case 1:
			try {
				LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "position=" + position);
				dao_db1.delete(listDao_db1.get(position));
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;

		case 2:
			try {
				LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "position - length_db1="
						+ (position - length_db1));
				dao_db2.delete(listDao_db2.get(position - length_db1));
			} catch (SQLException e) {
				e.printStackTrace();
			}

			break;

		case 4:
			try {
				LibLogUtils2.d("taglog/nfc", TAG_ASSIST
						+ "position - length_db1 -length_db2 ="
						+ (position - length_db1 - length_db2));

				// The row's ID identifies its alarm, which is removed before the row itself is
				// deleted.
				int id = listDao_db4.get(position - length_db1 - length_db2)
						.getID();
				LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "the delete id =" + id);

				SetAlarm.deleteAlarm(mContext, id);

				dao_db4.delete(listDao_db4
						.get(position - length_db1 - length_db2));
			} catch (SQLException e) {
				e.printStackTrace();
			}

			break;

		}

		// Reloading refreshes the counts and lists, so later positions line up with the new view.
		updateListView();

	}

	private void listviewListener() {

		LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "listviewListener into");

		mListView.requestFocus();
		mListView
				.setOnItemClickListener(new ListView.OnItemClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onItemClick(AdapterView<?> adapter, View view,
							final int position, long id) {

						// The view's tag holds the row's type and content, as set by
						// HistoryAdapter.
						final HistoryAdapter.HistoryAdapter_ViewHolder holder = (HistoryAdapter.HistoryAdapter_ViewHolder) view
								.getTag();

						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext, R.style.dialog_hitory);

						// The array order fixes the dialog's which values: 0 rewrites the entry, 1
						// deletes it, 2 clears all.
						String[] items = {
								getString(R.string.history_op_3),
								getString(R.string.history_op_2),
								getString(R.string.history_op_4)
								};

						builder.setItems(items,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {

										int type = holder.intType;
										LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "type="
												+ type);

										switch (which) {
										case 0:
											LibLogUtils2.d("taglog/nfc", TAG_ASSIST
													+ "strContent="
													+ holder.strContent);
											write_again(holder.strContent, type);
											break;
										case 1:
											deleteDB(position, type);
											break;

										case 2:
											clearDB();
											break;

										}

									}
								}).show();

					}

				});
	}

	
	/**
	 * Starts WriteAgainActivity with three string extras: the source screen, the entry's JSON
	 * content, and its type as text.
	 */
	private void write_again(String strContent, int type) {
		Class<WriteAgainActivity> className = WriteAgainActivity.class;
		BasicNameValuePair keyPair_from = new BasicNameValuePair("write_from",
				"HistoryActivity");
		BasicNameValuePair keyPair_data = new BasicNameValuePair("write_data",
				strContent);
		BasicNameValuePair keyPair_data_type = new BasicNameValuePair("write_data_type",
				String.valueOf(type));
		LibIntentUtils.start_activity(this, className, true, keyPair_from, keyPair_data,
				keyPair_data_type);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "into onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "into onResume");

		// When the flag is set, the screen closes here, though the list is still reloaded below.
		if (isThisActCloseNeed) {
			onBackPressed();
		}

		updateListView();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "into onDestroy");

		// Releasing the helper pairs with the lazy fetch in getHelper.
		if (mHelperOrm != null) {
			mHelperOrm.close();
			mHelperOrm = null;
		}
	}

	@Override
	public void onBackPressed() {
		// finish is called first, and any exception from either call is ignored.
		try {
			finish();
			super.onBackPressed();
		} catch (Exception e) {
		}
	}
}
