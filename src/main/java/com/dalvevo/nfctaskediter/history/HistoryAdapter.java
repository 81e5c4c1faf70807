/*
 * Fills a list of history rows into ImgBtnView items, where each row is a map with a
 * "history_type" number and a "history_content" JSON string. For each row, getView reads both keys
 * and ParseDBData turns the JSON into display text through JsonHelper and DBPraseHelper. The type
 * then picks the icon and the first label. Types 1, 2 and 4 each parse with their own parameter
 * class, and a row whose JSON type differs from its history_type gets no text. A static map of
 * per-position check flags is shared through getIsSelected and setIsSelected.
 */
package com.dalvevo.nfctaskediter.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalvevo.nfctaskediter.db.DBParameters1;
import com.dalvevo.nfctaskediter.db.DBParameters2;
import com.dalvevo.nfctaskediter.db.DBParameters4;
import com.dalvevo.nfctaskediter.ui.ImgBtnView;
import com.dalvevo.nfctaskediter.utils.JsonHelper;
import com.obnonix.timer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import daldenex.android.lib.utils.LibLogUtils2;

public class HistoryAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Context context;
	private ArrayList<Map<String, Object>> mData;
	private static final String TAG_ASSIST = "[" + HistoryAdapter.class.getSimpleName() + "]";
	// 用来控制CheckBox的选中状况
	private static HashMap<Integer, Boolean> isSelected;

	public HistoryAdapter(ArrayList<Map<String, Object>> data, Context context) {
		super();

		this.context = context;

		// A null list is replaced by an empty one, so getCount and initDate see zero rows instead
		// of failing.
		if (data == null) {
			LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "data.is null");
			mData = new ArrayList<Map<String, Object>>();
		} else {
			mData = data;
		}

		this.inflater = LayoutInflater.from(this.context);

		// isSelected is static, so this replaces the map for every instance and for any caller of
		// getIsSelected. It must exist before initDate fills it.
		isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据
		initDate();
	}

	/**
	 * Marks each position from 0 to size minus one as unchecked. With three rows the map holds
	 * keys 0, 1 and 2, all false.
	 */
	private void initDate() {
		for (int i = 0; i < mData.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		HistoryAdapter.isSelected = isSelected;
	}

	/**
	 * Only the list is swapped; isSelected keeps the keys made at construction.
	 */
	public void notifyDataSetChanged(ArrayList<Map<String, Object>> data) {
		mData = data;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when rows shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup patent) {
		HistoryAdapter_ViewHolder holder;

		// A row is inflated only when no recycled view is offered. The holder is stored as the
		// tag, so later binds skip findViewById.
		if (convertView == null) {
			holder = new HistoryAdapter_ViewHolder();
			convertView = this.inflater.inflate(R.layout.listview_history_item, null);
			holder.mLibImgBtnView = (ImgBtnView) convertView.findViewById(R.id.lhi_item);
			convertView.setTag(holder);
		} else {
			holder = (HistoryAdapter_ViewHolder) convertView.getTag();
		}
		
		int bHistoryType;
		String historyContentStr;
		// String.valueOf accepts a type stored either as Integer or as String. A missing key
		// becomes "null", which parseInt rejects with NumberFormatException.
		bHistoryType = Integer.parseInt(String.valueOf(mData.get(position).get("history_type")));
		historyContentStr = (String) mData.get(position).get("history_content");
		holder.intType = bHistoryType;
		holder.strContent = historyContentStr;		

		LibLogUtils2.i("daldenex/nfc", TAG_ASSIST + "type=" + bHistoryType);
		LibLogUtils2.i("daldenex/nfc", TAG_ASSIST + "content=" + historyContentStr);
		String data2Show=ParseDBData(historyContentStr,bHistoryType);
		// When parsing fails the row is left blank, so a recycled view shows no other entry's data.
		if(data2Show==null){
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "error in here!!,data2Show is null");
			holder.mLibImgBtnView.setImageResource(0);
			holder.mLibImgBtnView.setText(new String[] { "", "" });
		}else{
			// The type picks the icon and the first label. The parsed text becomes the second
			// entry of the string pair.
			switch (bHistoryType) {
			case 2:
				holder.mLibImgBtnView.setImageResource(R.drawable.ic_contextual);
				holder.mLibImgBtnView.setText(new String[] { this.context.getString(R.string.edit_fun_name21),data2Show});
				break;
			case 1:
				holder.mLibImgBtnView.setImageResource(R.drawable.ic_quickstart);
				holder.mLibImgBtnView.setText(new String[] { this.context.getString(R.string.edit_fun_name11),data2Show});
				break;
			case 4:				
				holder.mLibImgBtnView.setImageResource(R.drawable.ic_alarm);
				holder.mLibImgBtnView.setText(new String[] { this.context.getString(R.string.edit_fun_name51),data2Show});
				break;
			default:
				LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "error in here!!,bHistoryFlag=" + bHistoryType);
				return convertView;
			}
			
			holder.mLibImgBtnView.setLayoutBackgroud(this.context.getResources().getDrawable(R.drawable.selector_edit_item));
		}		

		return convertView;
	}
	
	/**
	 * Parses the JSON with the class for the given history type and keeps the fields of the last
	 * entry, since each loop pass overwrites them. The entry's own type must equal bHistoryType.
	 * An empty list leaves dbType at 0, which never matches 1, 2 or 4, so null comes back. For
	 * example, type 4 with one entry of type 4 and ID 7 calls ParseDB4Data2Show with "7" and that
	 * entry's content.
	 */
	private String ParseDBData(String intoString, int bHistoryType) {
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "ParseDBData into,intoSting="+intoString);
		int dbType = 0;
		int dbAction = 0;
		String dbUID = null;
		int dbID =-1;
		String dbContentString = null;
		String data2Show=null;
		if (bHistoryType == 1) {
			// dbtype== DB1
			ArrayList<DBParameters1> listDb1 = JsonHelper
					.getArrayFromJsonDB1(intoString);
			for (int i = 0; i < listDb1.size(); i++) {
				DBParameters1 dbkey = listDb1.get(i);
				dbContentString = dbkey.getContent();
				dbType = dbkey.getType();
				dbAction = dbkey.getAction();
				dbUID=dbkey.getUID();
				dbkey.getDate();
				
			}
		}else if (bHistoryType == 2) {
			ArrayList<DBParameters2> listDb2 = JsonHelper
					.getArrayFromJsonDB2(intoString);
			for (int i = 0; i < listDb2.size(); i++) {
				DBParameters2 dbkey = listDb2.get(i);
				dbContentString = dbkey.getContent();
				dbType = dbkey.getType();
				dbAction = dbkey.getAction();
				dbUID=dbkey.getUID();
				dbkey.getDate();
				dbkey.getCtName();
			}
		}else if (bHistoryType == 4) {
			ArrayList<DBParameters4> listDb4 = JsonHelper
					.getArrayFromJsonDB4(intoString);
			LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "----listDb4.size="+listDb4.size());
			for (int i = 0; i < listDb4.size(); i++) {
				DBParameters4 dbkey = listDb4.get(i);
				dbContentString = dbkey.getContent();
				dbType = dbkey.getType();
				dbAction = dbkey.getAction();
				dbUID=dbkey.getUID();
				dbkey.getDate();
				dbkey.getCtName();
				dbID=dbkey.getID();
			}
			LibLogUtils2.i("daldenex/nfc", TAG_ASSIST + "----dbID="+dbID);
		}

		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "----dbType="+dbType);
		if(dbType!=bHistoryType){
			//error
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "wrong in ParseDBData! dbType != bHistoryType, why? ");
			data2Show=null;
		}else{			
			switch (bHistoryType) {
			case 1:				
				data2Show=DBPraseHelper.ParseDB1Data2Show(this.context, dbAction, dbUID, dbContentString);
				LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "data2Show1="+data2Show);
				break;
			case 2:
				data2Show=DBPraseHelper.ParseDB2Data2Show(this.context, dbUID, dbContentString);
				LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "data2Show2="+data2Show);
				break;

			case 4:
				// dbID stays -1 unless an entry supplied another ID. In that case no text is built
				// and null is returned.
				if(dbID==-1){
					LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "wrong! dbID="+dbID );
				}else{
					data2Show=DBPraseHelper.ParseDB4Data2Show(this.context, Integer.toString(dbID), dbContentString);
					LibLogUtils2.i("daldenex/nfc", TAG_ASSIST + "data2Show2="+data2Show);
				}
				
				break;
			case 3:

				break;

			default:
				data2Show=null;
				break;
			}
		}
		
		return data2Show;
	}	 
	

	/**
	 * Inner class
	 * */
	public class HistoryAdapter_ViewHolder {
		public ImgBtnView mLibImgBtnView;
		/**
		 * intType and strContent are overwritten with the row's type and raw JSON on every bind,
		 * so a recycled holder always reflects its current row.
		 */
		public int intType;
		public String strContent;
	}

}
