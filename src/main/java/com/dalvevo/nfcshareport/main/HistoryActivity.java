/*
 * Shows saved NFC write records from two ORMLite tables in one list, with the vcard-table rows
 * first and then the sms-table rows. Tapping a row opens a four-item dialog that renames it,
 * deletes it, writes it again, or deletes every row of its table. A list position is mapped to a
 * table by comparing it with vcard_length, so the cached row lists and that count must be reloaded
 * whenever the list contents change. Writing again copies the stored record into static fields of
 * SpMyConstant and image files on external storage, then starts a write activity with the extras
 * nfc_from and nfc_writeagain. The database helper is fetched lazily and closed in onDestroy.
 */
package com.dalvevo.nfcshareport.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalvevo.nfcshareport.adapter.HistoryAdapter;
import com.dalvevo.nfcshareport.constant.SpMyConstant;
import com.dalvevo.nfcshareport.db.DBParameters;
import com.dalvevo.nfcshareport.db.DBParametersSms;
import com.dalvevo.nfcshareport.db.SQLiteHelperOrm;
import com.dalvevo.nfcshareport.nfc.NFC1WriteActivity1;
import com.dalvevo.nfcshareport.nfc.NFC1WriteActivity2;
import com.dalvevo.nfcshareport.nfc.NFC2WriteActivity;
import com.dalvevo.nfcshareport.nfc.NFC3WriteActivity1;
import com.dalvevo.nfcshareport.nfc.NFC3WriteActivity2;
import com.dalvevo.nfcshareport.util.MyTools;
import com.j256.ormlite.dao.Dao;
import com.obnonix.timer.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import daldenex.android.lib.utils.LibLogUtils2;

public class HistoryActivity extends Activity {

	/**
	 * Prefix added to every log message from this class.
	 */
	private static final String TAG_ASSIST = "[" + HistoryActivity.class.getSimpleName() + "]";

	private Context mContext = null;
	
	private ListView mListView;
	private ImageView mImageView;
	
	private HistoryAdapter mAdapter;
	private ArrayList<String> mData;
	
	private SQLiteHelperOrm mHelperOrm = null;
	// --------- table for vcard,website,sms1 ---------
	private Dao<DBParameters,Integer> dao_vcard;
	/**
	 * Rows from the last vcard-table query. List positions below vcard_length index straight into
	 * this list, and the list is replaced on each query.
	 */
	private List<DBParameters> listDao_vcard = new ArrayList<DBParameters>();
	// --------- table for sms2 ---------
	private Dao<DBParametersSms,Integer> dao_sms;
	private List<DBParametersSms> listDao_sms = new ArrayList<DBParametersSms>();
	
	/**
	 * Row count of the last vcard-table query. It is the split point between the two tables in
	 * list positions: with 2 vcard rows and 3 sms rows, positions 0-1 are vcard rows and positions
	 * 2-4 are sms rows 0-2.
	 */
	private int vcard_length = 0;
	/**
	 * Row count of the last sms-table query; it is only logged.
	 */
	private int sms_length = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_activity_history);
		mContext = this;
		
		// initUI must run first, because initClick and initAdaper use the views it looks up.
		initUI();
		initClick();
		initAdaper();
	}

	/**
	 * Loads both tables into the list, attaches the adapter, and only then installs the item click
	 * handler that relies on the cached rows.
	 */
	private void initAdaper() {
		mData = new ArrayList<String>();
		mData = getDataFromDB();
		mAdapter = new HistoryAdapter(mData,mContext);
		mListView.setAdapter(mAdapter);

		// Installed after the query so that listDao_vcard, listDao_sms and vcard_length already
		// match the rows shown.
		listviewListener();
	}
	
	/**
	 * Re-reads both tables, which also refreshes listDao_vcard, listDao_sms and vcard_length, so
	 * the next tap maps positions onto the current rows. The names are refilled into mData in
	 * place and the adapter is told to redraw.
	 */
	private void updateListView() {
		List<String> uplist = new ArrayList<String>();
		
		// Vcard rows are added before sms rows, matching the split by vcard_length in
		// listviewListener.
		List<DBParameters> dbParameters = getDataFromDBTVcard();
		for (DBParameters para : dbParameters) {// 循环遍历
			LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "para=" + para.getName());
			uplist.add(para.getName());
		}
		
		List<DBParametersSms> dbParametersSms = getDataFromDBTSms();
		for (DBParametersSms para : dbParametersSms) {// 循环遍历
			LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "para=" + para.getName());
			uplist.add(para.getName());
		}
		
		mData.clear();
		mData.addAll(uplist);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds the first list of names in the same table order as updateListView: all vcard-table
	 * names, then all sms-table names.
	 */
	private ArrayList<String> getDataFromDB() {
		ArrayList<String> list = new ArrayList<String>();
		
		List<DBParameters> dbParameters = getDataFromDBTVcard();
		for (DBParameters para : dbParameters) {// 循环遍历
			LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "para=" + para.getName());
			LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "para_value=" + para.getValue());
			list.add(para.getName());
		}
		
		List<DBParametersSms> dbParametersSms = getDataFromDBTSms();
		for (DBParametersSms para : dbParametersSms) {// 循环遍历
			LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "para=" + para.getName());
			list.add(para.getName());
		}
		
		return list;
	}
	
	/**
	 * Gets the DAO for the vcard table from the helper and reads all of its rows. If the query
	 * throws SQLException, listDao_vcard keeps its previous contents (an empty list before the
	 * first successful read), and vcard_length is taken from that.
	 */
	private List<DBParameters> getDataFromDBTVcard() {
		// 通过DAO去数据库中获取数据放到ListView中显示，注意数据库操作需要放到异常中
		try {
			dao_vcard = getHelper().getSimpleDataDao();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		try {
			listDao_vcard = dao_vcard.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		vcard_length = listDao_vcard.size();
		LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "vcard_length=" + vcard_length);
		return listDao_vcard;
	}
	
	/**
	 * Same as getDataFromDBTVcard, but for the sms table through getSimpleDataDao2; its results go
	 * to dao_sms, listDao_sms and sms_length.
	 */
	private List<DBParametersSms> getDataFromDBTSms() {
		// 通过DAO去数据库中获取数据放到ListView中显示，注意数据库操作需要放到异常中
		try {
			dao_sms = getHelper().getSimpleDataDao2();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		try {
			listDao_sms = dao_sms.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		sms_length = listDao_sms.size();
		LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "sms_length=" + sms_length);
		return listDao_sms;
	}
	
	/**
	 * The back image acts like the system back key.
	 */
	private void initClick() {
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * Each tap opens a chooser dialog. The handlers below decide the table with vcard_length >
	 * position; for sms rows they subtract vcard_length to get the index into listDao_sms.
	 */
	private void listviewListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, final int position, long id) {
				HistoryAdapter.HistoryAdapter_ViewHolder tag = (HistoryAdapter.HistoryAdapter_ViewHolder) view.getTag();
				LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "1-position=" + position + ",id=" + id);
	            // The dialog uses the R.style.dialog_ha theme, which needs the two-argument
	            // Builder constructor; that is why NewApi is suppressed.
	            AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.dialog_ha);
	            
	            // Index 0 renames, 1 deletes the row, 2 writes it again, and 3 deletes every row
	            // of the tapped row's table. The order of these strings must match the switch
	            // cases below.
	            final String[] items = { getString(R.string.history_op_1),getString(R.string.history_op_2),getString(R.string.history_op_3),getString(R.string.history_op_4) };  
	            builder.setItems(items,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						// Rename. Rows whose type is not matched below are left alone and no
						// dialog is shown.
						case 0:  
							// --------- vcard ---------  
							if (vcard_length > position) {
								// A vcard-table row is acted on by its stored type: 1, 2 or 3.
								if(listDao_vcard.get(position).getType() == 2) {
									showRenameDialogVcard(listDao_vcard.get(position));
								} else if(listDao_vcard.get(position).getType() == 1) {
									showRenameDialogVcard(listDao_vcard.get(position));
								} else if(listDao_vcard.get(position).getType() == 3) {
									showRenameDialogVcard(listDao_vcard.get(position));
								}
							}
							// --------- sms2 ---------  
							else {
								// An sms-table row is acted on when its stored type is 3.
								if(listDao_sms.get(position - vcard_length).getType() == 3) {
									showRenameDialogSms(listDao_sms.get(position - vcard_length));
								}
							}
							break;  
						// Delete only the tapped row, then reload. For example, with 2 vcard rows,
						// deleting position 0 makes vcard_length 1, so the sms row that was at
						// position 2 moves to position 1.
						case 1:
							// --------- vcard ---------  
							if (vcard_length > position) {
								if (listDao_vcard.get(position).getType() == 2) {
									try {
										dao_vcard.delete(listDao_vcard.get(position));
									} catch (SQLException e) {
										e.printStackTrace();
									}
								} else if (listDao_vcard.get(position).getType() == 1) {
									try {
										dao_vcard.delete(listDao_vcard.get(position));
									} catch (SQLException e) {
										e.printStackTrace();
									}
								} else if (listDao_vcard.get(position).getType() == 3) {
									try {
										dao_vcard.delete(listDao_vcard.get(position));
									} catch (SQLException e) {
										e.printStackTrace();
									}
								}
							}
							// --------- sms2 ---------  
							else {
								if (listDao_sms.get(position - vcard_length).getType() == 3) {
									try {
										dao_sms.delete(listDao_sms.get(position - vcard_length));
									} catch (SQLException e) {
										e.printStackTrace();
									}
								}
							}
							// Reloads even if nothing was deleted, which keeps the cached lists in
							// step with the database.
							updateListView();
							break;
						// Write again. The sms branch passes an index that already has
						// vcard_length subtracted, so write_again_sms indexes listDao_sms
						// directly.
						case 2:
							// --------- vcard ---------  
							if (vcard_length > position) {
								if (listDao_vcard.get(position).getType() == 2) {
									write_again_vcard(position);
								} else if (listDao_vcard.get(position).getType() == 1) {
									write_again_vcard(position);
								} else if (listDao_vcard.get(position).getType() == 3) {
									write_again_vcard(position);
								}
							}
							// --------- sms2 ---------  
							else {
								if (listDao_sms.get(position - vcard_length).getType() == 3) {
									write_again_sms(position - vcard_length);
								}
							}
							break;
						// Clears the whole table the tapped row belongs to by deleting everything
						// queryForAll returns. The other table is not touched.
						case 3:
							// --------- vcard ---------  
							if (vcard_length > position) {
								if (listDao_vcard.get(position).getType() == 2) {
									try {
										dao_vcard.delete(dao_vcard.queryForAll());
									} catch (SQLException e) {
										e.printStackTrace();
									}
								} else if (listDao_vcard.get(position).getType() == 1) {
									try {
										dao_vcard.delete(dao_vcard.queryForAll());
									} catch (SQLException e) {
										e.printStackTrace();
									}
								} else if (listDao_vcard.get(position).getType() == 3) {
									try {
										dao_vcard.delete(dao_vcard.queryForAll());
									} catch (SQLException e) {
										e.printStackTrace();
									}
								} 
							}
							// --------- sms2 ---------  
							else {
								if (listDao_sms.get(position - vcard_length).getType() == 3) {
									try {
										dao_sms.delete(dao_sms.queryForAll());
									} catch (SQLException e) {
										e.printStackTrace();
									}
								}
							}
							updateListView();
							break;  
						}
					}
				}).show();
			}
		});
	}
	
	/**
	 * Handles only sms-table rows of type 3; any other type does nothing. The position is an index
	 * into listDao_sms, not into the list.
	 */
	private void write_again_sms(final int position) {
		int type = listDao_sms.get(position).getType();
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "type=" + type);
		switch (type) {
		case 3:// sms2
			// Removes all six image files first, so a slot that is empty in this record does not
			// keep a file left from an earlier record.
			for (int j=0;j<6;j++) {
				MyTools.deleteFileInSDCard(SpMyConstant.UPLOAD_SMS_IMAGE_PATH[j]);
			}
			
			// Each of the six image blobs is decoded and saved to the path with the same index, 0
			// to 5. A null or zero-length blob is skipped, so its file stays deleted.
			byte[] imageQuery1 = listDao_sms.get(position).getValueI1();
			if (imageQuery1 != null && imageQuery1.length != 0) {
				Bitmap imageBitmap1 = BitmapFactory.decodeByteArray(imageQuery1, 0, imageQuery1.length);
				MyTools.saveImage2SDCard(this, mContext, imageBitmap1, SpMyConstant.UPLOAD_SMS_IMAGE_PATH[0]);
			}
			
			byte[] imageQuery2 = listDao_sms.get(position).getValueI2();
			if (imageQuery2 != null && imageQuery2.length != 0) {
				Bitmap imageBitmap2 = BitmapFactory.decodeByteArray(imageQuery2, 0, imageQuery2.length);
				MyTools.saveImage2SDCard(this, mContext, imageBitmap2, SpMyConstant.UPLOAD_SMS_IMAGE_PATH[1]);
			}
			
			byte[] imageQuery3 = listDao_sms.get(position).getValueI3();
			if (imageQuery3 != null && imageQuery3.length != 0) {
				Bitmap imageBitmap3 = BitmapFactory.decodeByteArray(imageQuery3, 0, imageQuery3.length);
				MyTools.saveImage2SDCard(this, mContext, imageBitmap3, SpMyConstant.UPLOAD_SMS_IMAGE_PATH[2]);
			}
			
			byte[] imageQuery4 = listDao_sms.get(position).getValueI4();
			if (imageQuery4 != null && imageQuery4.length != 0) {
				Bitmap imageBitmap4 = BitmapFactory.decodeByteArray(imageQuery4, 0, imageQuery4.length);
				MyTools.saveImage2SDCard(this, mContext, imageBitmap4, SpMyConstant.UPLOAD_SMS_IMAGE_PATH[3]);
			}

			byte[] imageQuery5 = listDao_sms.get(position).getValueI5();
			if (imageQuery5 != null && imageQuery5.length != 0) {
				Bitmap imageBitmap5 = BitmapFactory.decodeByteArray(imageQuery5, 0, imageQuery5.length);
				MyTools.saveImage2SDCard(this, mContext, imageBitmap5, SpMyConstant.UPLOAD_SMS_IMAGE_PATH[4]);
			}
			
			byte[] imageQuery6 = listDao_sms.get(position).getValueI6();
			if (imageQuery6 != null && imageQuery6.length != 0) {
				Bitmap imageBitmap6 = BitmapFactory.decodeByteArray(imageQuery6, 0, imageQuery6.length);
				MyTools.saveImage2SDCard(this, mContext, imageBitmap6, SpMyConstant.UPLOAD_SMS_IMAGE_PATH[5]);
			}
			
			// The record's remaining fields go into static fields of SpMyConstant before the write
			// activity is started.
			SpMyConstant.SMS_UP_DEVICE_UID = listDao_sms.get(position).getValueDeviceuid();
			SpMyConstant.SMS_UP_ONCY_ONLY = listDao_sms.get(position).getOnceOnly();
			SpMyConstant.SMS_UP_RAND = listDao_sms.get(position).getValueRand();
			SpMyConstant.SMS_UP_SHARE_URL = listDao_sms.get(position).getValueShareUrl();
			SpMyConstant.SMS_UP_SHARE_TEXT = listDao_sms.get(position).getValueShareText();
			
			Intent intent = new Intent(mContext,NFC3WriteActivity2.class);
			intent.putExtra("nfc_from", "sms");
			intent.putExtra("nfc_writeagain", "true");
			// FLAG_ACTIVITY_CLEAR_TOP makes Android reuse an existing instance of the target
			// activity in this task and close the activities above it, instead of stacking a new
			// one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Rewrites a vcard-table row according to its type. For type 1, the value flag chooses between
	 * the single stored value (flags ending in "chip") and the image plus fifteen text fields.
	 */
	private void write_again_vcard(final int position) {
		// type: 1=vcard 2=website 3=sms1
		int type = listDao_vcard.get(position).getType();
		String str = listDao_vcard.get(position).getValue();
		String strFlag = listDao_vcard.get(position).getValueFlag();
		
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "str=" + str);
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "type=" + type);
		LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "strFlag=" + strFlag);
		switch (type) {
		case 1:// vcard
			if (strFlag.endsWith("chip")) {
				SpMyConstant.VCARD_DATA_VALUE1 = str;
				
				// A null stored value stops here with a toast, so no write activity is started.
				if (SpMyConstant.VCARD_DATA_VALUE1 == null) {
					MyTools.ShowToastOnUiThread(this, "null input");
					return;
				}
				Intent intent = new Intent(mContext,NFC1WriteActivity1.class);
				intent.putExtra("nfc_from", "vcard");
				intent.putExtra("nfc_writeagain", "true");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				// The old image file is deleted before the stored value1 blob is decoded and saved
				// in its place.
				MyTools.deleteFileInSDCard(NFC1WriteActivity2.VCARD_IMAGE_PATH);
				byte[] imageQuery = listDao_vcard.get(position).getValue1();
				Bitmap imageBitmap = BitmapFactory.decodeByteArray(imageQuery, 0, imageQuery.length);
				MyTools.saveImage2SDCard(this, mContext, imageBitmap, NFC1WriteActivity2.VCARD_IMAGE_PATH);
				
				// getValue2 through getValue16 fill SUMMARY_NAME indices 1 to 15 in order. Index 0
				// is not set here.
				SpMyConstant.SUMMARY_NAME[1] = listDao_vcard.get(position).getValue2();
				SpMyConstant.SUMMARY_NAME[2] = listDao_vcard.get(position).getValue3();
				SpMyConstant.SUMMARY_NAME[3] = listDao_vcard.get(position).getValue4();
				SpMyConstant.SUMMARY_NAME[4] = listDao_vcard.get(position).getValue5();
				SpMyConstant.SUMMARY_NAME[5] = listDao_vcard.get(position).getValue6();
				SpMyConstant.SUMMARY_NAME[6] = listDao_vcard.get(position).getValue7();
				SpMyConstant.SUMMARY_NAME[7] = listDao_vcard.get(position).getValue8();
				SpMyConstant.SUMMARY_NAME[8] = listDao_vcard.get(position).getValue9();
				SpMyConstant.SUMMARY_NAME[9] = listDao_vcard.get(position).getValue10();
				SpMyConstant.SUMMARY_NAME[10] = listDao_vcard.get(position).getValue11();
				SpMyConstant.SUMMARY_NAME[11] = listDao_vcard.get(position).getValue12();
				SpMyConstant.SUMMARY_NAME[12] = listDao_vcard.get(position).getValue13();
				SpMyConstant.SUMMARY_NAME[13] = listDao_vcard.get(position).getValue14();
				SpMyConstant.SUMMARY_NAME[14] = listDao_vcard.get(position).getValue15();
				SpMyConstant.SUMMARY_NAME[15] = listDao_vcard.get(position).getValue16();
				
				Intent intent = new Intent(mContext,NFC1WriteActivity2.class);
				intent.putExtra("nfc_from", "vcard");
				intent.putExtra("nfc_writeagain", "true");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			break;
		// A website row puts its stored value in WEBSITE_DATA_VALUE and starts NFC2WriteActivity,
		// unless that value is null.
		case 2:// website
			SpMyConstant.WEBSITE_DATA_VALUE = str;
			
			if (SpMyConstant.WEBSITE_DATA_VALUE == null) {
				MyTools.ShowToastOnUiThread(this, "null input");
				return;
			}
			Intent intent = new Intent(mContext,NFC2WriteActivity.class);
			intent.putExtra("nfc_from", "website");
			intent.putExtra("nfc_writeagain", "true");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		// An sms1 row puts its stored value in SMS_DATA_VALUE and starts NFC3WriteActivity1. No
		// null check is made on this path.
		case 3:// sms1
			SpMyConstant.SMS_DATA_VALUE = str;
			Intent intent2 = new Intent(mContext,NFC3WriteActivity1.class);
			intent2.putExtra("nfc_from", "sms");
			intent2.putExtra("nfc_writeagain", "true");
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			break;
		}
	}
	
	/**
	 * Dispatches on a given type and string instead of a cached row. Type 1 starts
	 * NFC1WriteActivity2 without setting any static data first, and types 2 and 3 behave like the
	 * same cases in write_again_vcard.
	 */
	private void write_again2(int type,String str) {
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "str=" + str);
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "type=" + type);
		switch (type) {
		
		case 1:// vcard
			Intent intent = new Intent(mContext,NFC1WriteActivity2.class);
			intent.putExtra("nfc_from", "vcard");
			intent.putExtra("nfc_writeagain", "true");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case 2:// website
			SpMyConstant.WEBSITE_DATA_VALUE = str;
			
			if (SpMyConstant.WEBSITE_DATA_VALUE == null) {
				MyTools.ShowToastOnUiThread(this, "null input");
				return;
			}
			Intent intent2 = new Intent(mContext,NFC2WriteActivity.class);
			intent2.putExtra("nfc_from", "website");
			intent2.putExtra("nfc_writeagain", "true");
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			break;
		case 3:// sms1
			SpMyConstant.SMS_DATA_VALUE = str;
			Intent intent3 = new Intent(mContext,NFC3WriteActivity1.class);
			intent3.putExtra("nfc_from", "sms");
			intent3.putExtra("nfc_writeagain", "true");
			intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent3);
			break;
		}
	}
	
	/**
	 * Opens an edit box prefilled with the row's current name. Confirm stores the text exactly as
	 * typed, including an empty string, updates the row through dao_vcard, and reloads the list.
	 * Cancel changes nothing.
	 */
	private void showRenameDialogVcard(final DBParameters parameter) {
		final EditText editText = new EditText(this);
		editText.setText(parameter.getName());
		new AlertDialog.Builder(this)
				.setView(editText)
				.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								parameter.setName(editText.getText().toString());
								try {
									// A failed update is only printed; the list is still reloaded
									// from the database afterwards.
									dao_vcard.update(parameter);
								} catch (SQLException e) {
									e.printStackTrace();
								}
								updateListView();
								dialog.dismiss();
							}
						})
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	
	/**
	 * Same flow as showRenameDialogVcard, but the changed row is saved through dao_sms.
	 */
	private void showRenameDialogSms(final DBParametersSms parameter) {
		final EditText editText = new EditText(this);
		editText.setText(parameter.getName());
		new AlertDialog.Builder(this)
				.setView(editText)
				.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								parameter.setName(editText.getText().toString());
								try {
									dao_sms.update(parameter);
								} catch (SQLException e) {
									e.printStackTrace();
								}
								updateListView();
								dialog.dismiss();
							}
						})
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Looks up the back button and the list view in the layout that onCreate set.
	 */
	private void initUI() {
		mImageView = (ImageView) findViewById(R.id.ah_btn_back);
		mListView = (ListView) findViewById(R.id.ah_listview);
	}
	
	/**
	 * Creates the helper on first use and caches it, so every DAO in this activity comes from one
	 * helper until onDestroy closes it.
	 */
	private SQLiteHelperOrm getHelper() {
		if (mHelperOrm == null) {
			mHelperOrm = SQLiteHelperOrm.getHelper(this);
		}
		return mHelperOrm;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * The helper is closed and the field cleared, so a later getHelper call would fetch a new one.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHelperOrm != null) {
			mHelperOrm.close();
			mHelperOrm = null;
		}
	}
	
	/**
	 * finish() is called after the default back handling, so this activity closes whenever back or
	 * the back image is pressed.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
}
