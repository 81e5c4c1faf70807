/*
 * Backs a list view with a list of strings, one inflated row per entry whose textview shows that
 * string.
 */
package com.dalvevo.nfctaskediter.e.contextual;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnonix.timer.R;

import java.util.ArrayList;

/**
 * Rows of text for the popup list of custom_spinner_drop. getItem returns the row's String.
 */
public class CustomSpinnerAdapter extends BaseAdapter {

	private ArrayList<String> mList;
	private LayoutInflater mInflater;

	public CustomSpinnerAdapter(Context context, ArrayList<String> list) {
		// A null list becomes an empty one, so getCount returns 0 instead of throwing; a given
		// list is used by reference, not copied.
		mList = list == null ? new ArrayList<String>() : list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed in; a recycled row keeps its
		// layout and only its text is replaced.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_spinner_drop_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.textview);
		tv.setText(mList.get(position));
		return convertView;
	}
}
