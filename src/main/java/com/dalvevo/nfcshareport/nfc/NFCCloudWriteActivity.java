package com.dalvevo.nfcshareport.nfc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevo.nfcshareport.main.UploadActivity;
import com.dalvevo.nfcshareport.util.MyTools;
import com.obnonix.timer.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Cloud share: an editing screen (the subclass's), then UploadActivity, then the waiting screen of
 * NFCWriteActivity that writes the link the server gave as a URI record, as NFC2WriteActivity
 * writes a website. A fresh share keeps its history row when the tag is held to the phone (the row
 * needs the tag's UID); a write again from the history (nfc_writeagain "true") keeps none.
 */
public abstract class NFCCloudWriteActivity extends NFCWriteActivity {
	/**
	 * Kept apart from the subclasses' picture requests (2 and 10..15).
	 */
	protected static final int	REQUEST_UPLOAD	= 1;
	/**
	 * The longest side a saved picture keeps, in pixels.
	 */
	private static final int		MAX_SIDE				= 1024;

	/** The waiting screen the base made; the editing screen replaces it until the link is there. */
	private View								mWriterView;
	private String							mLink;
	/**
	 * Only one history row per activity, however many tags follow.
	 */
	private boolean							mRowStored			= false;
	protected boolean						mWriteAgain			= false;

	/** "vcard" or "sms", the upload_from of UploadActivity. */
	protected abstract String uploadFrom ();

	/** Shows the editing screen (setContentView) of a fresh share. */
	protected abstract void initEditor ();

	/** Starts a write again from the history: showWriter(link) or startUpload(). */
	protected abstract void startWriteAgain ();

	/** The upload gave the link and rand of the server. */
	protected void onUploaded (String link, String rand) {
	}

	/** Keeps the history row of a fresh share; tagUid is the tag's UID in hex. */
	protected abstract void storeRow (String tagUid);

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing more is done once the activity is finishing after super.onCreate.
		if (isFinishing()) {
			return;
		}
		// Taken before initEditor's setContentView replaces it, so showWriter can bring it back.
		mWriterView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		mWriteAgain = "true".equals(getIntent().getStringExtra("nfc_writeagain"));
		if (mWriteAgain) {
			startWriteAgain();
		} else {
			initEditor();
		}
	}

	protected void startUpload () {
		Intent intent = new Intent(this, UploadActivity.class);
		intent.putExtra("upload_from", uploadFrom());
		startActivityForResult(intent, REQUEST_UPLOAD);
	}

	/** The link the next tag gets; null until the upload gave it. */
	protected String getLink () {
		return mLink;
	}

	/** Shows the waiting screen again; the next tag gets the link. */
	protected void showWriter (String link) {
		mLink = link;
		setContentView(mWriterView);
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_UPLOAD) {
			return;
		}
		String link = data == null ? null : data.getStringExtra("share_url");
		// A null link counts as a failure. After a failure, a fresh share keeps its editor so it
		// can be uploaded again.
		if (resultCode == RESULT_OK && link != null) {
			onUploaded(link, data.getStringExtra("rand"));
			showWriter(link);
		} else if (mWriteAgain) {
			// nothing to write: the upload failed
			finish();
		}
	}

	@Override
	protected void onNewIntent (Intent intent) {
		if (mLink == null) {
			// still editing or uploading: a tag now gets nothing
			return;
		}
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		// No row is kept without a tag, and none for a write again.
		if (tag != null && !mWriteAgain && !mRowStored) {
			mRowStored = true;
			storeRow(toHex(tag.getId()));
		}
		// The base handles the tag after the row is kept.
		super.onNewIntent(intent);
	}

	@Override
	protected NdefMessage buildMessage () {
		if (mLink == null) {
			return null;
		}
		return new NdefMessage(new NdefRecord[] { NdefRecord.createUri(mLink) });
	}

	/**
	 * Example: {0x04, (byte) 0xA1} gives "04A1"; null gives "".
	 */
	private static String toHex (byte[] id) {
		StringBuilder sb = new StringBuilder();
		if (id != null) {
			for (byte b : id) {
				// & 0xff turns the byte into 0..255, so it prints as two digits.
				sb.append(String.format("%02X", b & 0xff));
			}
		}
		return sb.toString();
	}

	/** Starts picking a picture; the result comes to onActivityResult with the request code. */
	protected void pickPicture (int requestCode) {
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
	}

	/** Saves the picked picture (scaled to at most MAX_SIDE pixels a side) as a PNG file at path. */
	protected void savePicked (int resultCode, Intent data, String path) {
		// A canceled pick or a missing URI leaves the file as it was.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the size; the stream is opened again for the pixels.
			opts.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(data.getData());
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			int sample = 1;
			// Doubles the sample until the longest side fits. For example, 4000 x 3000 gives 4 and
			// about 1000 x 750.
			while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			in = getContentResolver().openInputStream(data.getData());
			Bitmap bmp = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			MyTools.saveImage2SDCard(this, this, bmp, path);
		} catch (Exception e) {
			// Any failure here ends in a toast.
			MyTools.ShowToastOnUiThread(this, "picture not read");
		}
	}

	/** Caps the input at max characters; the limit text shows what is left. */
	protected void limitInput (EditText input, final TextView limit, final int max) {
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max) });
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged (CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged (CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged (Editable s) {
				// Example: with max 500 and 20 characters typed, it shows 480.
				limit.setText(getString(R.string.words_limit) + " " + (max - s.length()));
			}
		});
		limit.setText(getString(R.string.words_limit) + " " + (max - input.length()));
	}

	/** The bytes of the file, or an empty array when it is not there. */
	protected static byte[] readFile (String path) {
		File file = new File(path);
		if (!file.isFile()) {
			// An absent file gives an empty array, not null, so the byte columns always get a
			// value.
			return new byte[0];
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the file.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			// A read error gives an empty array, never part of the file.
			return new byte[0];
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return out.toByteArray();
	}
}
