package com.dalvevo.nfcshareport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnonix.timer.R;

import java.util.ArrayList;

/**
 * Rows of the share history: one entry name each. The adapter keeps the caller's list, so the caller
 * changes that list and calls notifyDataSetChanged. Rows set no click listeners: taps go to the
 * ListView's item click listener.
 */
public class HistoryAdapter extends BaseAdapter {

	private ArrayList<String> mData;
	private LayoutInflater mInflater;

	public HistoryAdapter(ArrayList<String> data, Context context) {
		mData = data;
		mInflater = LayoutInflater.from(context);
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
		// Ids are positions, so they change when the caller's list changes; nothing here relies on
		// stable ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryAdapter_ViewHolder holder;
		if (convertView == null) {
			// attachToRoot is false because the ListView adds the row itself.
			convertView = mInflater.inflate(R.layout.sp_listview_history_item, parent, false);
			holder = new HistoryAdapter_ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.lhi_title);
			// The holder keeps the title view, so a recycled row skips findViewById.
			convertView.setTag(holder);
		} else {
			holder = (HistoryAdapter_ViewHolder) convertView.getTag();
		}
		holder.title.setText(mData.get(position));
		return convertView;
	}

	public static class HistoryAdapter_ViewHolder {
		public TextView title;
	}
}
