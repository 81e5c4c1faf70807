/*
 * Runs the cloud vCard editor on NFCCloudWriteActivity. initEditor shows 16 rows: rows 1 to 15
 * edit SpMyConstant.SUMMARY_NAME in place, and the last row toggles the photo file. Because edits
 * go straight into the shared array, the upload and storeRow read the latest values without any
 * hand-over. The write button checks the mobile number and the name before startUpload. Once the
 * tag is held to the phone, storeRow saves a type 1 row flagged "cloud" that holds the link
 * instead of vCard text.
 */
package com.dalvevo.nfcshareport.nfc;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevo.nfcshareport.constant.SpMyConstant;
import com.dalvevo.nfcshareport.db.DBParameters;
import com.dalvevo.nfcshareport.db.DbHelper;
import com.dalvevo.nfcshareport.util.MyTools;
import com.obnonix.timer.R;

import java.io.File;

/**
 * Cloud vCard: the fields SpMyConstant.SUMMARY_NAME[1..15] are edited in a list (one field in a
 * dialog; the last row, name_16, picks the photo VCARD_IMAGE_PATH or removes it), uploaded with the
 * photo if present, and the link goes to the tag. A write again from the history uploads the
 * restored fields and photo again.
 */
public class NFC1WriteActivity2 extends NFCCloudWriteActivity {
	/**
	 * Public because UploadActivity attaches this file as the photo; the list, the picker and
	 * storeRow all use the same path.
	 */
	public static final String	VCARD_IMAGE_PATH	= "/sdcard/vcard_image.png";

	private static final int		MAX_COUNT					= 60;
	/**
	 * Index 0 is a placeholder so that LABELS[i] is the label of field i; the length of 17 gives
	 * the 16 list rows.
	 */
	private static final int[]	LABELS						= { 0, R.string.name_1, R.string.name_2,
		R.string.name_3, R.string.name_4, R.string.name_5, R.string.name_6, R.string.name_7,
		R.string.name_8, R.string.name_9, R.string.name_10, R.string.name_11, R.string.name_12,
		R.string.name_13, R.string.name_14, R.string.name_15, R.string.name_16 };
	/** The list row of the photo, after the 15 fields. */
	private static final int		PHOTO							= 16;
	private static final int		REQUEST_PHOTO			= 2;

	private BaseAdapter					mAdapter;

	@Override
	protected String uploadFrom () {
		return "vcard";
	}

	@Override
	protected void startWriteAgain () {
		startUpload();
	}

	@Override
	protected void initEditor () {
		setContentView(R.layout.sp_activity_vcard2);
		ListView listView = (ListView) findViewById(R.id.av_listview);
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount () {
				// Sixteen rows: position p shows field p + 1, so position 15 is the photo row.
				return LABELS.length - 1;
			}

			@Override
			public Object getItem (int position) {
				// The photo row has no field value, so its item is the image path.
				return position + 1 == PHOTO ? VCARD_IMAGE_PATH : SpMyConstant.SUMMARY_NAME[position + 1];
			}

			@Override
			public long getItemId (int position) {
				return position + 1;
			}

			@Override
			public View getView (int position, View view, ViewGroup parent) {
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.sp_listview_vc_item, parent, false);
				}
				boolean photo = position + 1 == PHOTO;
				// The photo row shows no summary; its check box alone tells whether the file
				// exists.
				String value = photo ? "" : SpMyConstant.SUMMARY_NAME[position + 1];
				((TextView) view.findViewById(R.id.lvi_title)).setText(LABELS[position + 1]);
				((TextView) view.findViewById(R.id.lvi_summary)).setText(value);
				CheckBox cb = (CheckBox) view.findViewById(R.id.lvi_cb);
				// Not clickable, so a tap goes to the list's item click listener instead of
				// toggling the box.
				cb.setClickable(false);
				cb.setChecked(photo ? new File(VCARD_IMAGE_PATH).isFile() : value != null
					&& value.length() > 0);
				return view;
			}
		};
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
				// A tap on the photo row removes an existing photo and otherwise opens the picker,
				// so replacing a photo takes two taps.
				if (position + 1 != PHOTO) {
					editField(position + 1);
				} else if (new File(VCARD_IMAGE_PATH).isFile()) {
					MyTools.deleteFileInSDCard(VCARD_IMAGE_PATH);
					mAdapter.notifyDataSetChanged();
				} else {
					pickPicture(REQUEST_PHOTO);
				}
			}
		});
		findViewById(R.id.av_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.av_btn_write).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				// the same checks as the chip vCard (VcardActivity1)
				if (isEmpty(SpMyConstant.SUMMARY_NAME[5])) {
					// Shown when field 5 is empty or only spaces; with both fields empty only this
					// toast appears, because the name is checked second.
					MyTools.ShowToastOnUiThread(NFC1WriteActivity2.this, getString(R.string.tip2));
				} else if (isEmpty(SpMyConstant.SUMMARY_NAME[1])) {
					MyTools.ShowToastOnUiThread(NFC1WriteActivity2.this, getString(R.string.tip1));
				} else {
					startUpload();
				}
			}
		});
	}

	private static boolean isEmpty (String s) {
		// Only spaces count as empty, matching the trimming in buildVcard.
		return s == null || s.trim().length() == 0;
	}

	/** The dialog of one field: its label, the text with the characters left, copy, OK and cancel. */
	private void editField (final int index) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.sp_dialog_item);
		((TextView) dialog.findViewById(R.id.di_tv_title)).setText(LABELS[index]);
		final EditText input = (EditText) dialog.findViewById(R.id.di_et_input);
		final TextView limit = (TextView) dialog.findViewById(R.id.di_tv_words_limit);
		// Set before setText, so the filter cuts a stored value longer than 60 characters when it
		// is shown.
		limitInput(input, limit, MAX_COUNT);
		String value = SpMyConstant.SUMMARY_NAME[index];
		input.setText(value == null ? "" : value);
		// Puts the cursor after the existing text.
		input.setSelection(input.length());
		dialog.findViewById(R.id.di_btn_copy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setPrimaryClip(ClipData.newPlainText("vcard", input.getText().toString()));
			}
		});
		dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				// Stored untrimmed; only the checks and buildVcard trim.
				SpMyConstant.SUMMARY_NAME[index] = input.getText().toString();
				// Redraws the list so the row's summary and check box show the new value.
				mAdapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		// Any other request code, including the upload's, is handled by NFCCloudWriteActivity.
		if (requestCode != REQUEST_PHOTO) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		// savePicked ignores a canceled pick, so the row then stays unchecked.
		savePicked(resultCode, data, VCARD_IMAGE_PATH);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void storeRow (String tagUid) {
		String[] f = SpMyConstant.SUMMARY_NAME;
		// The time string is kept in the shared field and also appended to the row's name.
		SpMyConstant.VCARD_NAME_TIME = MyTools.getSystemTime();
		// value holds the link, not vCard text, and value1 holds the photo bytes or an empty
		// array.
		DBParameters para = new DBParameters(1, getString(R.string.fun_1)
			+ SpMyConstant.VCARD_NAME_TIME, getLink(), readFile(VCARD_IMAGE_PATH), f[1], f[2], f[3],
			f[4], f[5], f[6], f[7], f[8], f[9], f[10], f[11], f[12], f[13], f[14], f[15], "cloud");
		// The result of create is not checked; DbHelper only logs a failed insert.
		new DbHelper<DBParameters>().create(para);
	}
}
