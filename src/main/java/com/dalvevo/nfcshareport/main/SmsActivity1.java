/*
 * Screen where the user types an SMS text of at most MAX_COUNT bytes. The text watcher keeps
 * SpMyConstant.SMS_DATA_VALUE equal to the field's text and trims any input past the byte limit.
 * The write button saves that text on a background thread as a DBParameters row with first
 * argument 3, the same number ChooseActivity uses for sms. It then opens NFC3WriteActivity1 with
 * "nfc_from" set to "sms". SMS_DATA_VALUE is static shared state and is reset to null in onCreate.
 */
package com.dalvevo.nfcshareport.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevo.nfcshareport.constant.SpMyConstant;
import com.dalvevo.nfcshareport.db.DBParameters;
import com.dalvevo.nfcshareport.db.DbHelper;
import com.dalvevo.nfcshareport.nfc.NFC3WriteActivity1;
import com.dalvevo.nfcshareport.util.MyTools;
import com.obnonix.timer.R;

import daldenex.android.lib.utils.LibLogUtils2;

public class SmsActivity1 extends Activity {

	/**
	 * The limit counts bytes from getBytes, which is UTF-8 on Android: ASCII letters cost 1 byte
	 * and CJK characters 3. That allows 130 ASCII characters or 43 CJK characters, since 44 × 3 =
	 * 132.
	 */
	private static final int	MAX_COUNT			= 130;

	private static final String	TAG_ASSIST		= "["
																+ SmsActivity1.class.getSimpleName() + "]";

	private Button							mButtonWrtie, mButtonBack;
	private Context							mContext			= null;
	private EditText						mEditText;
	private TextView						mTextView;
	DbHelper<DBParameters>			dbHelper;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_activity_sms1);
		LibLogUtils2.d("sharetool/nfc", TAG_ASSIST + "into onCreate");

		mContext = this;
		dbHelper = new DbHelper<DBParameters>();
		SpMyConstant.SMS_DATA_VALUE = null;// a new text starts empty, as its field shows
		initUI();
		initClick();

	}

	private void initUI () {
		mButtonWrtie = (Button) findViewById(R.id.as_btn_write);
		mButtonBack = (Button) findViewById(R.id.as_btn_back);
		mEditText = (EditText) findViewById(R.id.as_et_input);
		// Places the cursor after any text the layout put in the field, so typing appends to it.
		mEditText.setSelection(mEditText.length());
		mTextView = (TextView) findViewById(R.id.as_tv_words_limit);
		mTextView.setText(getString(R.string.words_limit) + " " + MAX_COUNT);

	}

	@Override
	protected void onResume () {
		super.onResume();
	}

	@Override
	protected void onPause () {
		super.onPause();
	}

	@Override
	protected void onDestroy () {
		super.onDestroy();

	}

	private void start_db_write () {

		// The insert runs off the UI thread, and nothing waits for it, so the next screen may open
		// before the row exists.
		new Thread(new Runnable() {

			@Override
			public void run () {
				int tab = 3;

				// The timestamp is stored in SpMyConstant as well, and the saved name is the fun_3
				// string followed by it.
				SpMyConstant.SMS_NAME_TIME = MyTools.getSystemTime();
				String str_save = getString(R.string.fun_3)
					+ SpMyConstant.SMS_NAME_TIME;
				LibLogUtils2.v("sharetool/nfc", TAG_ASSIST + "str_save="	+ str_save);

				byte[] imagedata = null;
				// The value is null only if nothing was typed since onCreate; clearing the field
				// stores "" and that empty text is still saved.
				if (SpMyConstant.SMS_DATA_VALUE != null) {
					// Only the type, name, text and the final "chip" argument carry data; the
					// image is null and every other field is empty.
					DBParameters para = new DBParameters(tab, str_save,
						SpMyConstant.SMS_DATA_VALUE, imagedata, "", "", "", "", "", "",
						"", "", "", "", "", "", "", "",  "", "chip");
					dbHelper.create(para);
					LibLogUtils2.v("sharetool/nfc", TAG_ASSIST
						+ "initSQLiteTable," + tab + "into");
				} else {
					LibLogUtils2.e("sharetool/nfc", TAG_ASSIST + "null input");
				}

			}
		}).start();
	}

	private void initClick () {
		mButtonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick (View v) {
				onBackPressed();
			}
		});

		mButtonWrtie.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick (View view) {
				// Starts the save thread and then opens the write screen at once, both on this
				// click.
				start_db_write();

				Intent intent = new Intent(mContext, NFC3WriteActivity1.class);
				intent.putExtra("nfc_from", "sms");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
				// Also stores the text on an editor action, and returning false leaves the default
				// action handling in place.
				SpMyConstant.SMS_DATA_VALUE = mEditText.getText().toString();
				Toast.makeText(getApplicationContext(),
					mEditText.getText().toString(), Toast.LENGTH_SHORT).show();
				return false;
			}
		});

		mEditText.addTextChangedListener(new TextWatcher() {
			private CharSequence	temp;
			private int						selectionStart;
			private int						selectionEnd;
			private String				prefix	= getString(R.string.words_limit)
																+ " ";

			@Override
			public void onTextChanged (CharSequence s, int start, int before,
				int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged (CharSequence s, int start, int count,
				int after) {

			}

			@Override
			public void afterTextChanged (Editable s) {
				// Byte length decides the limit and the counter, while the character length is not
				// used here.
				int input_num = mEditText.getText().toString().getBytes().length;
				String en = mEditText.getText().toString();
				int leng = mEditText.getText().length();
				int number = MAX_COUNT - input_num;
				LibLogUtils2.d("sharetool/nfc", TAG_ASSIST + "input_num="
					+ input_num + ",number=" + number);
				// The counter shows 0, never a negative number, while the text is over the limit.
				if (number < 0) {
					number = 0;
				}
				mTextView.setText(prefix + number);

				/** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
				selectionStart = mEditText.getSelectionStart();
				selectionEnd = mEditText.getSelectionEnd();
				// Removes the character just before the cursor. For example, 128 ASCII bytes plus
				// a typed CJK character gives 131 > 130; deleting that character leaves 128 bytes
				// and the counter shows 2.
				if (input_num > MAX_COUNT) {
					/** 删除多余输入的字（不会显示出来） */
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = mEditText.getSelectionEnd();// where the deletion left the cursor
					// The delete fires this watcher again, so trimming repeats until the byte
					// count fits.
					mEditText.setText(s);
					mEditText.setSelection(tempSelection);// 恢复光标位置

				}
				// Runs after any trim, so the stored value always matches what the field now
				// shows.
				SpMyConstant.SMS_DATA_VALUE = mEditText.getText().toString();
				LibLogUtils2.d("sharetool/nfc", TAG_ASSIST + "SMS_DATA_VALUE="
					+ SpMyConstant.SMS_DATA_VALUE);
			}
		});
	}

	private long calculateLength (CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		LibLogUtils2.d("sharetool/nfc", TAG_ASSIST + "len=" + len);
		return Math.round(len);
	}

	@Override
	public void onBackPressed () {
		super.onBackPressed();
		finish();
	}
}
