package com.dalvevo.nfctaskediter.e.quickstart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnonix.timer.R;

import java.util.List;

/**
 * CSAppInfoAdapter's rows showing activity names (getActyName) instead of app labels. A null list
 * shows no rows.
 */
public class CSActInfoAdapter extends CSAppInfoAdapter {

	public CSActInfoAdapter(Context context, List<AppInfo> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent inflates or reuses the row and sets its background. Only the label is then
		// replaced by the activity name.
		View row = super.getView(position, convertView, parent);
		((TextView) row.findViewById(R.id.textview)).setText(((AppInfo) getItem(position)).getActyName());
		return row;
	}
}
