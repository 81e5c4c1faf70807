/*
 * Runs the cloud SMS editor on NFCCloudWriteActivity. Six image slots map one to one onto the
 * UPLOAD_SMS_IMAGE_PATH files, so the files themselves are the editor state that the upload and
 * storeRow later read. The write button copies the text and the once-only box into SpMyConstant
 * before startUpload, and onUploaded keeps the link and rand there. storeRow builds the type 3 row
 * from these when the tag is held to the phone.
 */
package com.dalvevo.nfcshareport.nfc;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevo.nfcshareport.constant.SpMyConstant;
import com.dalvevo.nfcshareport.db.DBParametersSms;
import com.dalvevo.nfcshareport.db.DbHelper;
import com.dalvevo.nfcshareport.util.MyTools;
import com.obnonix.timer.R;

import java.io.File;

/**
 * Cloud SMS: a text, up to six pictures (kept in SpMyConstant.UPLOAD_SMS_IMAGE_PATH; a tap on an
 * empty one picks a picture, on a shown one removes it) and "once only" are uploaded, and the link
 * goes to the tag. A write again from the history writes the stored link SMS_UP_SHARE_URL.
 */
public class NFC3WriteActivity2 extends NFCCloudWriteActivity {
	/**
	 * The cap on the SMS text, enforced through limitInput.
	 */
	private static final int		MAX_COUNT		= 500;
	/** Request code of picking picture i is REQUEST_PICK + i. */
	private static final int		REQUEST_PICK	= 10;
	private static final int[]	IMAGE_IDS		= { R.id.as2_iv1, R.id.as2_iv2, R.id.as2_iv3,
		R.id.as2_iv4, R.id.as2_iv5, R.id.as2_iv6 };

	@Override
	protected String uploadFrom () {
		return "sms";
	}

	@Override
	protected void startWriteAgain () {
		// Writes the stored link without uploading again, unlike the vCard, which uploads again.
		showWriter(SpMyConstant.SMS_UP_SHARE_URL);
	}

	@Override
	protected void initEditor () {
		setContentView(R.layout.sp_activity_sms2);
		final EditText input = (EditText) findViewById(R.id.as2_et_input);
		final TextView limit = (TextView) findViewById(R.id.as2_tv_words_limit);
		final CheckBox once = (CheckBox) findViewById(R.id.as2_cb);
		limitInput(input, limit, MAX_COUNT);
		for (int i = 0; i < IMAGE_IDS.length; i++) {
			final int index = i;
			// Shows whatever a previous share left in the slot's file, because the files outlive
			// the screen.
			showImage(i);
			findViewById(IMAGE_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick (View v) {
					// A tap on a filled slot deletes its picture at once; picking a new picture
					// takes a second tap.
					if (new File(SpMyConstant.UPLOAD_SMS_IMAGE_PATH[index]).exists()) {
						MyTools.deleteFileInSDCard(SpMyConstant.UPLOAD_SMS_IMAGE_PATH[index]);
						showImage(index);
					} else {
						pickPicture(REQUEST_PICK + index);
					}
				}
			});
		}
		findViewById(R.id.as2_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.as2_btn_write).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				String text = input.getText().toString();
				// Text of only spaces is refused, but the accepted text is kept with its spaces.
				if (text.trim().length() == 0) {
					MyTools.ShowToastOnUiThread(NFC3WriteActivity2.this, getString(R.string.pls_input_sms));
					return;
				}
				SpMyConstant.SMS_UP_SHARE_TEXT = text;
				SpMyConstant.SMS_UP_ONCY_ONLY = once.isChecked();
				startUpload();
			}
		});
	}

	private void showImage (int index) {
		ImageView iv = (ImageView) findViewById(IMAGE_IDS[index]);
		String path = SpMyConstant.UPLOAD_SMS_IMAGE_PATH[index];
		if (new File(path).exists()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decodes at a quarter of each side, so a 1024 × 768 file becomes 256 × 192.
			opts.inSampleSize = 4;
			iv.setImageBitmap(BitmapFactory.decodeFile(path, opts));
		} else {
			// Clears the slot so a removed picture disappears.
			iv.setImageDrawable(null);
		}
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		// Maps request codes 10 to 15 back to slots 0 to 5: 13 gives slot 3, while the upload's
		// code 1 gives −9 and goes to the base class.
		int index = requestCode - REQUEST_PICK;
		if (index < 0 || index >= IMAGE_IDS.length) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		savePicked(resultCode, data, SpMyConstant.UPLOAD_SMS_IMAGE_PATH[index]);
		showImage(index);
	}

	@Override
	protected void onUploaded (String link, String rand) {
		// Kept in the shared fields; storeRow reads the rand back from here.
		SpMyConstant.SMS_UP_SHARE_URL = link;
		SpMyConstant.SMS_UP_RAND = rand;
	}

	@Override
	protected void storeRow (String tagUid) {
		String[] paths = SpMyConstant.UPLOAD_SMS_IMAGE_PATH;
		// The tag UID goes into the shared field and into the row.
		SpMyConstant.SMS_UP_DEVICE_UID = tagUid;
		SpMyConstant.SMS_NAME_TIME = MyTools.getSystemTime();
		DBParametersSms row = new DBParametersSms();
		row._type = 3;
		row._name = getString(R.string.fun_3) + SpMyConstant.SMS_NAME_TIME;
		// Each slot gives its file's bytes or an empty array, so no image column is null.
		row._valueI1 = readFile(paths[0]);
		row._valueI2 = readFile(paths[1]);
		row._valueI3 = readFile(paths[2]);
		row._valueI4 = readFile(paths[3]);
		row._valueI5 = readFile(paths[4]);
		row._valueI6 = readFile(paths[5]);
		row._valueDeviceuid = tagUid;
		row._onceOnly = SpMyConstant.SMS_UP_ONCY_ONLY;
		row._valueRand = SpMyConstant.SMS_UP_RAND;
		// The link written to this tag, the same one onUploaded stored.
		row._valueShareUrl = getLink();
		row._valueShareText = SpMyConstant.SMS_UP_SHARE_TEXT;
		new DbHelper<DBParametersSms>().create(row);
	}
}
