package com.dalvevo.nfctaskediter.e.quickstart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnonix.timer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of activity names (getActyName) in list order, on the app_info_item row. A null list
 * shows no rows.
 */
public class CSActInfoAdapter extends BaseAdapter {

	private List<AppInfo> mlistAppInfo;
	private LayoutInflater inflater;

	public CSActInfoAdapter(Context context, List<AppInfo> data) {
		mlistAppInfo = data == null ? new ArrayList<AppInfo>() : data;
		inflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.app_info_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.textview);
		tv.setText(mlistAppInfo.get(position).getActyName());
		return convertView;
	}
}
