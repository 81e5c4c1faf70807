/*
 * Runs the upload screen. onCreate builds a multipart request from the static fields in
 * SpMyConstant and posts it, and the response handler switches the screen to success or failure.
 * The result starts as RESULT_CANCELED, so leaving early by back or failure reports no link. Only
 * showSuccess replaces that result, and it closes the screen a second later. buildVcard turns the
 * field array into the vCard text that the vcard upload sends.
 */
package com.dalvevo.nfcshareport.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.dalvevo.nfcshareport.constant.SpMyConstant;
import com.dalvevo.nfcshareport.nfc.NFC1WriteActivity2;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obnonix.timer.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;

import cz.msebera.android.httpclient.Header;
import daldenex.android.lib.utils.LibLogUtils2;

/**
 * Uploads a cloud share through UploadVClient and hands back the share link. Extra upload_from:
 * "vcard" posts the vCard of SpMyConstant.SUMMARY_NAME[1..15] ("vcard") and the photo
 * /sdcard/vcard_image.png ("photo") if present; "sms" posts SMS_UP_SHARE_TEXT ("text"),
 * SMS_UP_ONCY_ONLY ("once_only", "1"/"0") and the pictures of UPLOAD_SMS_IMAGE_PATH present
 * ("image1".."image6"). The server answers {"code":0,"rand":"...","url":"..."}; any other code, or
 * an HTTP error, is a failure. Result: RESULT_OK with extras share_url and rand, else
 * RESULT_CANCELED.
 */
public class UploadActivity extends Activity {
	private static final String	TAG_ASSIST			= "[" + UploadActivity.class.getSimpleName() + "]";

	private View								mProgressBar, mSuccess, mFailed;
	private TextView						mTextView;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_activity_upload);
		mProgressBar = findViewById(R.id.au_progressbar);
		mSuccess = findViewById(R.id.au_success);
		mFailed = findViewById(R.id.au_failed);
		mTextView = (TextView) findViewById(R.id.au_textview);
		findViewById(R.id.au_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				onBackPressed();
			}
		});
		mProgressBar.setVisibility(View.VISIBLE);
		mSuccess.setVisibility(View.GONE);
		mFailed.setVisibility(View.GONE);
		mTextView.setText(R.string.upload_ing);
		// Set before any request, so pressing back during the upload returns canceled;
		// NFCCloudWriteActivity then finishes itself only on a write again.
		setResult(RESULT_CANCELED);

		String from = getIntent().getStringExtra("upload_from");
		LibLogUtils2.d("sharetool/nfc", TAG_ASSIST + "upload_from=" + from);
		RequestParams params = new RequestParams();
		try {
			if ("vcard".equals(from)) {
				params.put("vcard", buildVcard(SpMyConstant.SUMMARY_NAME));
				// The photo is optional: when the file is missing, the part is simply left out.
				File photo = new File(NFC1WriteActivity2.VCARD_IMAGE_PATH);
				if (photo.isFile()) {
					params.put("photo", photo, "image/png");
				}
				UploadVClient.post_vcard("", params, mHandler);
			} else if ("sms".equals(from)) {
				// The server gets "" rather than the text null when no SMS text is stored.
				params.put("text", SpMyConstant.SMS_UP_SHARE_TEXT == null ? ""
					: SpMyConstant.SMS_UP_SHARE_TEXT);
				params.put("once_only", SpMyConstant.SMS_UP_ONCY_ONLY ? "1" : "0");
				// Part names follow the slot, not the count: with only slots 2 and 5 filled, the
				// parts are image2 and image5.
				for (int i = 0; i < SpMyConstant.UPLOAD_SMS_IMAGE_PATH.length; i++) {
					File image = new File(SpMyConstant.UPLOAD_SMS_IMAGE_PATH[i]);
					if (image.isFile()) {
						params.put("image" + (i + 1), image, "image/png");
					}
				}
				UploadVClient.post_sms("", params, mHandler);
			} else {
				// An unknown or missing upload_from sends nothing and shows the failure at once.
				showFailed();
			}
		} catch (FileNotFoundException e) {
			// put with a File can throw this; the request is then never posted.
			showFailed();
		}
	}

	private final AsyncHttpResponseHandler	mHandler	= new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess (int statusCode, Header[] headers, byte[] body) {
			try {
				JSONObject reply = new JSONObject(new String(body, "UTF-8"));
				String url = reply.optString("url", "");
				// Both checks are needed: code 0 with an empty or absent url still fails, because
				// there would be no link to write.
				if (reply.optInt("code", -1) == 0 && url.length() > 0) {
					showSuccess(url, reply.optString("rand", ""));
					return;
				}
				LibLogUtils2.w("sharetool/nfc", TAG_ASSIST + "refused: " + reply);
			} catch (Exception e) {
				// Also covers a null body, because new String throws on it, so it too ends in
				// showFailed.
				LibLogUtils2.w("sharetool/nfc", TAG_ASSIST + "bad reply: " + e);
			}
			showFailed();
		}

		@Override
		public void onFailure (int statusCode, Header[] headers, byte[] body, Throwable error) {
			LibLogUtils2.w("sharetool/nfc", TAG_ASSIST + "upload failed " + statusCode + ": " + error);
			showFailed();
		}
	};

	private void showSuccess (String url, String rand) {
		// The handler can answer after the user has left; once the screen is finishing, the views
		// and the result are left alone.
		if (isFinishing()) {
			return;
		}
		mProgressBar.setVisibility(View.GONE);
		mSuccess.setVisibility(View.VISIBLE);
		mTextView.setText(getString(R.string.upload_success) + "\n" + url);
		// Replaces the canceled result; NFCCloudWriteActivity reads share_url and rand from this
		// intent.
		setResult(RESULT_OK, new Intent().putExtra("share_url", url).putExtra("rand", rand));
		// The delayed finish keeps the link on screen for one second before the caller gets the
		// result.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run () {
				finish();
			}
		}, 1000L);
	}

	private void showFailed () {
		if (isFinishing()) {
			return;
		}
		mProgressBar.setVisibility(View.GONE);
		mFailed.setVisibility(View.VISIBLE);
		mTextView.setText(R.string.upload_failed);
		setResult(RESULT_CANCELED);
	}

	/** vCard 2.1 of the fields 1..15 (labels name_1..name_15); empty fields are left out. */
	static String buildVcard (String[] f) {
		// Indexed like the fields: indexes 1 to 3 are written before the loop, 12 and 13 share the
		// ADR line, and the nulls mark indexes the loop never writes on their own.
		String[] props = { null, null, null, null, "TITLE:", "TEL;CELL:", "TEL;WORK:", "TEL;HOME:",
			"TEL;FAX:", "X-IM:", "EMAIL;INTERNET:", "URL:", "ADR;WORK:;;", null, "BDAY:", "NOTE:" };
		StringBuilder sb = new StringBuilder("BEGIN:VCARD\nVERSION:2.1\n");
		// The name fills only the given-name part of N and also FN; an empty name still writes
		// both lines.
		sb.append("N:;").append(v(f[1])).append("\nFN:").append(v(f[1])).append('\n');
		// ORG is written when either part is set; for example, only field 3 set to "Dept" gives
		// "ORG:;Dept".
		if (v(f[2]).length() + v(f[3]).length() > 0) {
			sb.append("ORG:").append(v(f[2])).append(';').append(v(f[3])).append('\n');
		}
		for (int i = 4; i <= 15; i++) {
			// Field 12 is the street and 13 the postal code, and together they make one line:
			// "Main St" and "12345" give "ADR;WORK:;;Main St;;;12345".
			if (i == 12 && v(f[12]).length() + v(f[13]).length() > 0) {
				// street;city;region;postal code
				sb.append(props[12]).append(v(f[12])).append(";;;").append(v(f[13])).append('\n');
			} else if (i != 12 && i != 13 && v(f[i]).length() > 0) {
				sb.append(props[i]).append(v(f[i])).append('\n');
			}
		}
		// The last line gets no trailing newline.
		return sb.append("END:VCARD").toString();
	}

	private static String v (String s) {
		// Trimming here makes a field of only spaces count as empty, so it is left out.
		return s == null ? "" : s.trim();
	}
}
