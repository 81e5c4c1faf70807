/*
 * Feeds a list view with AppInfo rows, each drawn as an ImgBtnViewOne showing the lock icon, the
 * app label and a selector background. The adapter keeps the caller's list as mData, not a copy,
 * so add and refresh change that list in place and then call notifyDataSetChanged to redraw.
 * notifyDataSetChanged(ArrayList) swaps in a different list instead. A static position-to-boolean
 * map is shared by every instance.
 */
package com.dalvevo.nfctaskediter.e.lock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvevo.nfctaskediter.e.quickstart.AppInfo;
import com.dalvevo.nfctaskediter.ui.ImgBtnViewOne;
import com.obnonix.timer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import daldenex.android.lib.utils.LibLogUtils2;

public class LockAppAdapter extends BaseAdapter{
	/**
	 **************************************************
	 *                     Def
	 **************************************************
	 */
	private static final String TAG_ASSIST = "[" + LockAppAdapter.class.getSimpleName() + "]";
	/**************************************************
	 *                     List
	 **************************************************
	 */
	private Context context;
	private ArrayList<AppInfo> mData;
	/**
	 * Static, so one map serves all adapters of this class; keys are row positions, and it stays
	 * null until setIsSelected supplies one.
	 */
	private static HashMap<Integer,Boolean> isSelected;
	private LayoutInflater inflater=null;


	public LockAppAdapter(ArrayList<AppInfo> data,Context context){
		this.context = context;
		if(data == null){
			LibLogUtils2.w("appdev/nfc",TAG_ASSIST + "data.is null");
			mData = new ArrayList<AppInfo>();
		}else{
			mData = data;
		}
		inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 **************************************************
	 *                    Method
	 **************************************************
	 */
	private void initDate(){
		// Marks positions 0 to mData.size()-1 as unselected in the shared map; three apps give
		// keys 0, 1 and 2, all false.
		for(int i=0; i<mData.size(); i++) {
			getIsSelected().put(i,false);
		}
	}
	
	public static HashMap<Integer,Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer,Boolean> isSelected) {
		LockAppAdapter.isSelected = isSelected;
	}

	public void notifyDataSetChanged(ArrayList<AppInfo> data){
		
		// Replaces the list by reference, so later add or refresh calls mutate this new list.
		mData = data;

 		super.notifyDataSetChanged();
	}
 
 	/**
 	 **************************************************
 	 *                  Def of ItemView
 	 **************************************************
 	 */
 	public class LockAppAdapter_ViewHolder{
 		public TextView tvAppLabel;
 		public TextView tvPkgName;
 		public ImgBtnViewOne mLibImgBtnView;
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
		// Row ids are plain positions, so an id shifts when rows before it are added or removed.
		return position;
	}

	/**
	 * @param convertView 用来复用
	 */
 	@Override
 	public View getView(int position, View convertView, ViewGroup parent){
 		LockAppAdapter_ViewHolder holder;
 		// A recycled row already carries its holder in its tag; only fresh rows are inflated and
 		// searched for the item view.
 		if(convertView == null){			
 			holder = new LockAppAdapter_ViewHolder();
 			convertView = inflater.inflate(R.layout.listview_lock_app_item, null);

 			holder.mLibImgBtnView = (ImgBtnViewOne)convertView.findViewById(R.id.llai_item);
 			convertView.setTag(holder);//bind holder with convertView
 		}else{
 			holder = (LockAppAdapter_ViewHolder)convertView.getTag();
 		}
 		
 		AppInfo appInfo = (AppInfo) getItem(position);

		// Icon, label and background are set on every call, because a recycled row may still show
		// an earlier item's values.
		holder.mLibImgBtnView.setImageResource(R.drawable.ic_lockapp);
		holder.mLibImgBtnView.setText(new String[]{appInfo.getAppLabel()});


		holder.mLibImgBtnView.setLayoutBackgroud(context.getResources().getDrawable(R.drawable.selector_edit_item));

 		return convertView;
 	}
 	/**
 	 * refresh adapter view
 	 * @param list
 	 */
 	public void refresh(List<AppInfo> list){
		// Copied before the clear, so refreshing with mData itself (the caller's list) keeps its rows.
		List<AppInfo> items = new ArrayList<AppInfo>(list);
		mData.clear();
		mData.addAll(items);
		notifyDataSetChanged();
	}

	public void add(AppInfo appInfo) {
		mData.add(appInfo);
		notifyDataSetChanged();
	}

	/**
	 * Appends at the end in the given order, so existing rows keep their positions.
	 */
	public void add(ArrayList<AppInfo> list) {
		mData.addAll(list);
		notifyDataSetChanged();
	}
}
