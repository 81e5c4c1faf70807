/*
 * Shows a list of AppInfo entries as drop-down rows, one app label per row. A null list is logged
 * as a warning and replaced by an empty one, so getCount and getItem always work on a real list.
 * Rows are recycled through a holder kept in each row's tag.
 */
package com.dalvevo.nfctaskediter.e.quickstart;

import android.content.Context;
import android.graphics.Color;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonix.timer.R;

import java.util.ArrayList;
import java.util.List;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * 在列表中显示app数据
 */
public class CSAppInfoAdapter extends BaseAdapter {
	
	/**
	 * Log prefix, the simple class name in brackets, added to every message from this adapter.
	 */
	private static final String TAG_ASSIST = "["
			+ CSAppInfoAdapter.class.getSimpleName() + "]";

	// 用于显示data中内容
	private List<AppInfo> mlistAppInfo = null;
	// 产生列表
	private LayoutInflater inflater = null;
	
	private Context context;
	private ForegroundColorSpan mForegroundColorSpan;

	public CSAppInfoAdapter(Context context, List<AppInfo> data) {
		this.context = context;
		if(data == null){
			LibLogUtils2.w(
					"daldenex/nfc",
					TAG_ASSIST  +  "data.is null");
			mlistAppInfo = new ArrayList<AppInfo>();
		}else{
			mlistAppInfo = data;
		}
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return mlistAppInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mlistAppInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AppInfoAdapter_ViewHolder holder = null;
		// With no recycled row, app_info_item is inflated once and its label and layout views are
		// cached in a holder set as the tag, so reused rows skip findViewById.
		if (convertView == null) {
			holder = new AppInfoAdapter_ViewHolder();
			convertView = inflater.inflate(R.layout.app_info_item, null);
			holder.tvAppLabel = (TextView) convertView
					.findViewById(R.id.textview);
			holder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll);
			convertView.setTag(holder);
		} else {
			holder = (AppInfoAdapter_ViewHolder) convertView.getTag();
		}

		AppInfo appInfo = (AppInfo) getItem(position);

		holder.tvAppLabel.setText(appInfo.getAppLabel());
		
		// The background is set in both branches because a recycled row keeps whatever its last
		// position gave it; position 0 gets none, and every later row gets the selector_edit_item
		// drawable.
		if (position != 0) {
			holder.mLinearLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_edit_item));
		} else {
			holder.mLinearLayout.setBackgroundDrawable(null);
		}
		
		return convertView;
	}
	
	public void setDropDownViewResource(int resid) {

	}

	private ForegroundColorSpan makeForegroundColorSpan() {
		if (mForegroundColorSpan == null) {
			mForegroundColorSpan = new ForegroundColorSpan(Color.rgb(219, 112,
					147));// 比较艳的颜色
		}
		return mForegroundColorSpan;
	}
	
	/**
	 * Per-row cache of looked-up views, stored as the row view's tag.
	 */
	public class AppInfoAdapter_ViewHolder {
		public TextView tvAppLabel;
		public TextView tvPkgName;
		public LinearLayout mLinearLayout;
	}
}
