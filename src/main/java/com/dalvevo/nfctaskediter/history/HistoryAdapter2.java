/*
 * Fills a list of raw JSON history strings into ImgBtnView rows and opens an option dialog when a
 * row is tapped. getView calls ParseDBData, which reads every string as a type 1 record and
 * returns that record's type. For type 1 only, it leaves the display text in the data2Show field
 * for getView to read right after. Type 2 rows show their label with data2Show, type 4 rows show
 * the raw string, and any other type is logged and left as it is. Because data2Show is a shared
 * field, parsing and reading it must happen in that order within the same bind.
 */
package com.dalvevo.nfctaskediter.history;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalvevo.nfctaskediter.db.DBParameters1;
import com.dalvevo.nfctaskediter.e.contextual.VolumeDBKey;
import com.dalvevo.nfctaskediter.e.quickstart.AppInfo;
import com.dalvevo.nfctaskediter.ui.ImgBtnView;
import com.dalvevo.nfctaskediter.utils.JsonHelper;
import com.obnonix.timer.R;

import java.io.File;
import java.util.ArrayList;

import daldenex.android.lib.utils.LibLogUtils2;

public class HistoryAdapter2 extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Context context;
	private ArrayList<String> mData;
	private static final String TAG_ASSIST = "[" + HistoryAdapter2.class.getSimpleName() + "]";
	/**
	 * The text of the row ParseDBData parsed last. ParseDBData clears it first and only assigns
	 * it for type 1, so it stays null for rows of type 2 or 4.
	 */
	private String data2Show=null;

	public HistoryAdapter2(ArrayList<String> data, Context context) {
		super();

		this.context = context;

		// A null list is replaced by an empty one, so getCount reports zero rows.
		if (data == null) {
			LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "data.is null");
			mData = new ArrayList<String>();
		} else {
			mData = data;
		}

		this.inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Swaps in the new list and refreshes, so getCount and getItem read from it from then on.
	 */
	public void notifyDataSetChanged(ArrayList<String> data) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup patent) {
		HistoryAdapter_ViewHolder holder;

		if (convertView == null) {
			holder = new HistoryAdapter_ViewHolder();
			convertView = this.inflater.inflate(R.layout.listview_history_item, null);
			holder.mLibImgBtnView = (ImgBtnView) convertView.findViewById(R.id.lhi_item);
			convertView.setTag(holder);
		} else {
			holder = (HistoryAdapter_ViewHolder) convertView.getTag();
		}
		
		// Must run before the null check below, since it is what sets data2Show. Only a type 1
		// row needs it.
		int bHistoryFlag = ParseDBData(mData.get(position));
		// Only a type 1 row without text is skipped here. Types 2 and 4 reach the switch with
		// data2Show still null.
		if(data2Show==null && bHistoryFlag==1){
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "error in here!!,data2Show is null");
		}else{
			switch (bHistoryFlag) {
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
				// Type 4 shows the raw JSON string, not data2Show.
				holder.mLibImgBtnView.setText(new String[] { this.context.getString(R.string.edit_fun_name51),mData.get(position)});
				break;
			default:
				LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "error in here!!,bHistoryFlag=" + bHistoryFlag);
				return convertView;
			}
			
			holder.mLibImgBtnView.setLayoutBackgroud(this.context.getResources().getDrawable(R.drawable.selector_edit_item));
			// A new listener is set on every bind, replacing the one left from the view's previous
			// row, so the captured position matches the row now shown.
			holder.mLibImgBtnView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SuppressLint("NewApi")
				public void onClick(View v) {
					LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "click here,position="+position);
					// The dialog uses the dialog_hitory style and lists three option strings in a
					// fixed order.
					AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.dialog_hitory);
					String[] items = {context.getString(R.string.history_op_3),context.getString(R.string.history_op_2),context.getString(R.string.history_op_4)};
					builder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							default:
								break;							
							}
						}
					});
					builder.show();
					
				}

			});
		}
		

		return convertView;
	}
	
	/**
	 * Reads the string with the DB1 reader whatever its real kind, keeping the content, type and
	 * action of the last entry. An empty list leaves type 0. Type 1 builds text from the action;
	 * types 2 and 4 return unchanged with no text; any other type returns 0, which getView treats
	 * as unknown.
	 */
	private int ParseDBData(String intoString) {
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "intoString="+intoString);
		// Cleared first so text from the previously bound row cannot carry over into this one.
		data2Show = null;
		int type = 0;
		int action = 0;
		String contentString = null;
		// 抽象出来的基类JSON数组
		// 先取出来 判断 具体再来区分
		ArrayList<DBParameters1> listDb1 = JsonHelper
				.getArrayFromJsonDB1(intoString);
		for (int i = 0; i < listDb1.size(); i++) {
			DBParameters1 dbkey = listDb1.get(i);
			contentString = dbkey.getContent();
			type = dbkey.getType();
			action = dbkey.getAction();
		}

		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "type="+type);
		switch (type) {
		case 1:
			LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "action="+action);
			String mediaName = null;
			switch (action) {
			case 1:
				String appName2=null;
				// The content is itself a JSON app list, and the label of its last AppInfo entry
				// follows the name string.
				ArrayList<AppInfo> list = JsonHelper
						.getArrayFromJsonApp(contentString);
				for (int i = 0; i < list.size(); i++) {
					AppInfo dbkey = list.get(i);
					appName2=dbkey.getAppLabel();
				}
				data2Show = context.getString(R.string.edit_qs_name11) + ": " + appName2;
				break;

			case 2:
				// Works like action 1 but shows the activity name of the last entry.
				ArrayList<AppInfo> list1 = JsonHelper
						.getArrayFromJsonApp(contentString);
				String appActivityName=null;
				for (int i = 0; i < list1.size(); i++) {
					AppInfo dbkey = list1.get(i);
					dbkey.getPkgName();
					appActivityName = dbkey.getActyName();
				}
				data2Show = context.getString(R.string.edit_qs_name21) + ": "+ appActivityName;
				break;

			case 3:
				// Only the last path segment is shown, so "/sdcard/a.mp3" gives "a.mp3".
				mediaName = new File(contentString).getName();
				LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "mediaName="+mediaName);
				data2Show = context.getString(R.string.edit_qs_name31) + ": " +mediaName;
				break;
			case 4:
				mediaName = new File(contentString).getName();
				LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "mediaName="+mediaName);
				data2Show = context.getString(R.string.edit_qs_name41) + ": " +mediaName;
				break;
			case 5:
				mediaName = new File(contentString).getName();
				LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "mediaName="+mediaName);
				data2Show = context.getString(R.string.edit_qs_name51) + ": " +mediaName;
				break;
			case 6:
				// Actions 6, 7 and 9 append the content unchanged.
				data2Show = context.getString(R.string.edit_qs_name61) + ": "+ contentString;
				break;
			case 7:
				data2Show = context.getString(R.string.edit_qs_name71) + ": "+ contentString;
				break;
			case 8:
				VolumeDBKey key;
				String phoneName=null;
				// The content is a JSON list of VolumeDBKey entries, and the first data field of
				// the last entry is shown.
				ArrayList<VolumeDBKey> listVolume = JsonHelper
						.getArrayFromJsonVolume(contentString);
				for (int i = 0; i < listVolume.size(); i++) {
					key = listVolume.get(i);
					phoneName = key.getKeyData1();
					key.getKeyData2();
				}

				data2Show = context.getString(R.string.edit_qs_name81) + ": "+ phoneName;
				break;

			case 9:
				data2Show = context.getString(R.string.edit_qs_name91) + ": "+ contentString;
				break;			

			// Unknown actions leave data2Show null.
			default:
				break;
			}
			LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "data2Show="+data2Show);
			break;
		case 2:
		case 4:
			break;
		default:
			// Mapping unknown types to 0 sends them to getView's default branch.
			type = 0;
			break;
		}
		return type;		
	}	 
	

	/**
	 * Inner class
	 * */
	public class HistoryAdapter_ViewHolder {
		public ImgBtnView mLibImgBtnView;
	}
}
