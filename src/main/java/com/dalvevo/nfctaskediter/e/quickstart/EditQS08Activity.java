/*
 * Lets the user set a phone number and a short message and commits them as one JSON record for one
 * of two callers, chosen by the launching intent's extras. onCreate picks the caller mode. initUI
 * wires a contact picker and two text fields whose watchers keep phoneStrSave and SmsStrSave equal
 * to the field text, capping the message at 130 bytes. The yes button wraps both values in a
 * VolumeDBKey and serializes it with JsonHelper, then writes it through DBWriteHelper as type 8 or
 * stores it in ContextualActivity's slot 13. The no button, the back key and a 2-second delay
 * after yes all close the activity.
 */
package com.dalvevo.nfctaskediter.e.quickstart;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.db.DBWriteHelper;
import com.dalvevo.nfctaskediter.e.contextual.VolumeDBKey;
import com.dalvevo.nfctaskediter.edit.ContextualActivity;
import com.dalvevo.nfctaskediter.edit.QuickStartActivity;
import com.dalvevo.nfctaskediter.utils.JsonHelper;
import com.obnonix.timer.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import daldenex.android.lib.utils.LibLogUtils2;

public class EditQS08Activity extends Activity 
{
	private static final String TAG_ASSIST = "[" + EditQS08Activity.class.getSimpleName() + "]";

	private Button mButton1;
	private Button mButton2;
	private EditText mEditText;
	private EditText mEditTextSms;
	private Button mButtonSelect;
	private Context mContext = null;
	/**
	 * Caller mode from onCreate: 1 when "qs_from" is present (checked first), 2 when only
	 * "ct_from" is, 0 when neither, in which case initUI is skipped.
	 */
	private int nFromQSorCT = 0;// 1: QS, 2: CT
    /*初始化短信最大字符*/
	private static final int MAX_COUNT = 130;

	/**
	 * Phone number mirrored from mEditText or set by the contact picker; null until then, and the
	 * yes button refuses to commit while it is null.
	 */
	private String phoneStrSave;
	/**
	 * Message text mirrored from mEditTextSms; it stays null if the message field is never edited,
	 * and the yes button does not check it.
	 */
	private String SmsStrSave;
	/**
	 * JSON string built by the yes button from the number and message; this, not the raw number,
	 * is what gets stored.
	 */
	private String phoneSmsSave_EditQS08;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit_qs_08);
		LibLogUtils2.d("nfcdev/nfc", TAG_ASSIST + "into onCreate");

		mContext = this;

		// 获得从哪个Activity启动过来的请求信息
		String qs_str_rfom = getIntent().getStringExtra("qs_from");
		String ct_str_rfom = getIntent().getStringExtra("ct_from");
		LibLogUtils2.d("nfcdev/nfc", TAG_ASSIST + "qs_str_rfom=" + qs_str_rfom);
		LibLogUtils2.d("nfcdev/nfc", TAG_ASSIST + "ct_str_rfom=" + ct_str_rfom);

		if (qs_str_rfom != null)
			nFromQSorCT = 1;
		else if (ct_str_rfom != null)
			nFromQSorCT = 2;
		else
		{
			LibLogUtils2.e("nfcdev/nfc", TAG_ASSIST + "onCreate into NULL");
			nFromQSorCT = 0;
			// Returning here skips initUI, so in mode 0 none of the buttons or fields get
			// listeners.
			return;
		}

		// UI初始化
		initUI();
	}

	private void initUI()
	{
		/*
		 * 前景UI初始化
		 */
		initYesNoButton();
		mButtonSelect = (Button) findViewById(R.id.deq08_btn);
		mButtonSelect.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent it = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(it, 0);
			}
		});

		/**
		 * 编辑短信
		 */
		mEditTextSms = (EditText) findViewById(R.id.deq08_et_sms);
		// 监听当用戶點擊軟件盤上的ENTER按鍵時觸發該事件
		mEditTextSms.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				SmsStrSave = mEditTextSms.getText().toString();
				Toast.makeText(getApplicationContext(), mEditTextSms.getText().toString(),
						Toast.LENGTH_SHORT).show();
				return false;
			}

		});

		mEditTextSms.addTextChangedListener(new TextWatcher()
		{
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Length is counted in bytes of the platform default charset (UTF-8 on Android),
				// so an ASCII letter counts 1 and a Chinese character 3; for example, 43 Chinese
				// characters take 129 bytes and fit, while a 44th makes 132 and is trimmed.
				int input_num = mEditTextSms.getText().toString().getBytes().length;
				mEditTextSms.getText().toString();
				mEditTextSms.getText().length();
				int number = MAX_COUNT - input_num;
				LibLogUtils2.d("nfcdev/nfc", TAG_ASSIST + "input_num=" + input_num + ",number=" + number);
				selectionStart = mEditTextSms.getSelectionStart();
				selectionEnd = mEditTextSms.getSelectionEnd();
				// Over the limit, the character before the cursor is removed. Changing s here
				// calls this watcher again, so the check repeats on the shortened text until it is
				// within MAX_COUNT.
				if (input_num > MAX_COUNT)
				{
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = mEditTextSms.getSelectionEnd();// where the deletion left the cursor
					mEditTextSms.setText(s);
					// The cursor is restored to where the deletion left it, so the position stays
					// tied to where the user was typing.
					mEditTextSms.setSelection(tempSelection);
				}	
				
				// Read after any trimming, so the saved message holds the text as it stands after
				// the cut.
				SmsStrSave = mEditTextSms.getText().toString();
				LibLogUtils2.d("nfcdev/nfc", TAG_ASSIST + "SmsStrSave=" + SmsStrSave);
			}
		});

		mEditText = (EditText) findViewById(R.id.deq08_et);
		// 监听当用戶點擊軟件盤上的ENTER按鍵時觸發該事件
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				phoneStrSave = mEditText.getText().toString();
				Toast.makeText(getApplicationContext(), mEditText.getText().toString(),
						Toast.LENGTH_SHORT).show();
				return false;
			}

		});

		mEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void afterTextChanged(Editable s)
			{
				// Runs after every edit, including the setText in onActivityResult, so
				// phoneStrSave follows the field.
				phoneStrSave = mEditText.getText().toString();
			}
		});

	}

	private void initYesNoButton()
	{
		mButton1 = (Button) findViewById(R.id.yes);
		mButton2 = (Button) findViewById(R.id.no);
		mButton1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Toast toast = new Toast(mContext);
				toast.setGravity(Gravity.CENTER, 0, 0);
				ImageView img = new ImageView(mContext);
				LinearLayout ll = new LinearLayout(mContext);

				/*
				 * 安全机制处理如下： 1、禁止空标签写入
				 */
				if (MyConstant.UIDString == null || phoneStrSave == null)
				{
					img.setImageResource(R.drawable.ic_error);

					if (nFromQSorCT == 1)
					{
						// Do nothing
					}
					else if (nFromQSorCT == 2)
					{
						// Contextual caller: both the button and the profile flag for slot 13 are
						// reset, so the option is not left enabled without data.
						ContextualActivity.setBtnUncheck(13);// 界面还原
						ContextualActivity.mCtProfile.set13Check(false);// 状态还原
					}
				}
				else
				{
					// 获得相应号码短信
					// 发送短信必须由type seprate info组成的json数组结构构成,才放到数据库去
					ArrayList<VolumeDBKey> keyList = new ArrayList<VolumeDBKey>();

					// A single key of type 0 carries the number as data1 and the message as data2;
					// the list form is what JsonHelper serializes.
					VolumeDBKey mVolumeDBKey = new VolumeDBKey();
					mVolumeDBKey.setKeyType(0);
					mVolumeDBKey.setKeyData1(phoneStrSave);
					mVolumeDBKey.setKeyData2(SmsStrSave);
					keyList.add(mVolumeDBKey);
					LibLogUtils2.i("nfcdev/nfc", TAG_ASSIST + "发送短信,type="
							+ mVolumeDBKey.getKeyType() + ",电话号=" + mVolumeDBKey.getKeyData1()
							+ ",信息=" + mVolumeDBKey.getKeyData2());

					phoneSmsSave_EditQS08 = JsonHelper.getJsonFromArrayVolume(keyList);// 电话+短信信息序列化到数据库
					LibLogUtils2.i("nfcdev/nfc", TAG_ASSIST
							+ "发送短信,strEditCT08=" + phoneSmsSave_EditQS08);

					img.setImageResource(R.drawable.ic_success);

					if (nFromQSorCT == 1)
					{
						// Quick start: stores the JSON under the tag UID as entry type 8 and flags
						// QuickStartActivity to close as well.
						DBWriteHelper.start_qs_write(MyConstant.UIDString,phoneSmsSave_EditQS08, 8);
						QuickStartActivity.isThisActCloseNeed= true;
					}
					else if (nFromQSorCT == 2)
					{
						// Button 13 is shown with the plain number, while the profile's slot 13
						// string receives the full JSON with number and message.
						ContextualActivity.setBtnAftercheck(13,phoneStrSave);// 索引不同
						ContextualActivity.mCtProfile.set13Check(true);
						ContextualActivity.mCtProfile.set13Str(phoneSmsSave_EditQS08);// 索引不同
					}

				}
				ll.addView(img);
				toast.setView(ll);
				toast.setDuration(Toast.LENGTH_SHORT);
				// After the icon toast, the runnable posted on m_handler calls onBackPressed 2000
				// ms later.
				toast.show();

				/* delay关闭Activity */
				m_handler.postDelayed(runnable, 2000);
			}
		});

		mButton2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// contextual需要把狀態回滾
				if (nFromQSorCT == 1)
				{
					// Do nothing
				}
				else if (nFromQSorCT == 2)
				{
					// Cancel only unchecks button 13 and leaves the profile's check flag
					// untouched.
					ContextualActivity.setBtnUncheck(13);
				}

				EditQS08Activity.this.onBackPressed();
			}
		});

	}

	/**
	 * 监听手机键盘事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		LibLogUtils2.d("nfcdev/nfc", TAG_ASSIST + "into onKeyDown,keyCode=" + keyCode);
		// Mirrors the no button and returns true, so the default back handling does not run a
		// second time.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// contextual需要把狀態回滾
			if (nFromQSorCT == 1)
			{
				// Do nothing
			}
			else if (nFromQSorCT == 2)
			{
				ContextualActivity.setBtnUncheck(13);
			}

			EditQS08Activity.this.onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 选择联系人号码
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 0:
				if (resultCode == RESULT_OK)
				{
					// 获得联系人的ID号
					ContentResolver contentResolver = getContentResolver();
					Uri contactData = data.getData();
					// The picked contact's URI yields one row; its _ID then selects that contact's
					// rows in the phone table.
					Cursor cursor = managedQuery(contactData, null, null, null, null);
					cursor.moveToFirst();
					cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					// 得到联系人ID
					String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

					// 得到联系人号码
					Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
							+ " = " + contactId, null, null);

					// 手机号码可能存在多个号码
					while (phone.moveToNext())
					{
						// Each phone row overwrites the saved number and the field, so with
						// several numbers the last row returned is kept, stripped of whitespace.
						String usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						phoneStrSave = replaceBlank(usernumber);
						mEditText.setText(phoneStrSave);
					}
					phone.close();
				}

		}
	}

	/**
	 * Removes every whitespace character, e.g. "12 34 56" becomes "123456"; null gives an empty
	 * string.
	 */
	public static String replaceBlank(String str)
	{
		String dest = "";
		if (str != null)
		{
			Pattern p = Pattern.compile("\\s");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		LibLogUtils2.d("nfcdev/nfc", TAG_ASSIST + "into onPause");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		LibLogUtils2.d("nfcdev/nfc", TAG_ASSIST + "into onResume");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LibLogUtils2.d("nfcdev/nfc", TAG_ASSIST + "into onDestroy");
	}

	@Override
	public void onBackPressed()
	{
		try
		{
			// finish runs first so the activity closes even if super.onBackPressed throws; the
			// empty catch swallows any such exception.
			finish();
			super.onBackPressed();
		}
		catch (Exception e)
		{
		}
	}

	private void test()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
		}
	}

	/**
	 * Created during activity construction on the main thread, so the delayed close runs on the UI
	 * thread.
	 */
	private Handler m_handler = new Handler();

	/*
	 * 关闭当前Activity
	 */
	private Runnable runnable = new Runnable()
	{
		public void run()
		{
			EditQS08Activity.this.onBackPressed();
		}
	};
}
