/*
 * Feeds a list view with AppInfo rows, each drawn as an ImgBtnViewOne with the unlock icon, the
 * app label and a selector background. The class mirrors LockAppAdapter apart from the icon. It
 * holds the caller's list as mData without copying, so add and refresh edit that list in place
 * before calling notifyDataSetChanged. A static position-to-boolean map is shared by all
 * instances.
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

public class UnLockAppAdapter extends BaseAdapter{
	/**
	 **************************************************
	 *                     Def
	 **************************************************
	 */
	private static final String TAG_ASSIST = "[" + UnLockAppAdapter.class.getSimpleName() + "]";
	/**************************************************
	 *                     List
	 **************************************************
	 */
	private Context context;
	private ArrayList<AppInfo> mData;
	/**
	 * Static, so every UnLockAppAdapter sees the same map; keys are row positions, and it is null
	 * until setIsSelected assigns it.
	 */
	private static HashMap<Integer,Boolean> isSelected;
	private LayoutInflater inflater=null;


	public UnLockAppAdapter(ArrayList<AppInfo> data, Context context){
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
		// Puts false for each position from 0 to mData.size()-1; with two apps the map holds 0 and
		// 1, both false.
		for(int i=0; i<mData.size(); i++) {
			getIsSelected().put(i,false);
		}
	}
	
	public static HashMap<Integer,Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer,Boolean> isSelected) {
		UnLockAppAdapter.isSelected = isSelected;
	}

	public void notifyDataSetChanged(ArrayList<AppInfo> data){
		
		// The new list is held by reference, and later add or refresh calls change it directly.
		mData = data;

 		super.notifyDataSetChanged();
	}
 
 	/**
 	 **************************************************
 	 *                  Def of ItemView
 	 **************************************************
 	 */
 	public class UnLockAppAdapter_ViewHolder{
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
		// Ids equal positions, so they are not stable when rows are inserted or removed ahead of
		// an item.
		return position;
	}

	/**
	 * @param convertView 用来复用
	 */
 	@Override
 	public View getView(int position, View convertView, ViewGroup parent){
 		UnLockAppAdapter_ViewHolder holder;
 		// A reused row brings its holder through the tag, so the inflation and view lookup run
 		// only for new rows.
 		if(convertView == null){			
 			holder = new UnLockAppAdapter_ViewHolder();
 			convertView = inflater.inflate(R.layout.listview_lock_app_item, null);

 			holder.mLibImgBtnView = (ImgBtnViewOne)convertView.findViewById(R.id.llai_item);
 			convertView.setTag(holder);//bind holder with convertView
 		}else{
 			holder = (UnLockAppAdapter_ViewHolder)convertView.getTag();
 		}
 		
 		AppInfo appInfo = (AppInfo) getItem(position);

		// Every field is reset on each call, since a recycled view may still show another app.
		holder.mLibImgBtnView.setImageResource(R.drawable.ic_unlockapp);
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
	 * Adds the whole list after the current rows, leaving earlier positions unchanged.
	 */
	public void add(ArrayList<AppInfo> list) {
		mData.addAll(list);
		notifyDataSetChanged();
	}
}
