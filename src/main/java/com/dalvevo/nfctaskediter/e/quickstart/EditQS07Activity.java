/*
 * Lets the user type or pick a phone number and commits it for one of two callers, chosen by the
 * launching intent's extras. onCreate picks the caller mode, and initUI wires a contact picker and
 * keeps phoneStrSave_EditQS07 in step with the edit field. The yes button either writes the number
 * through DBWriteHelper as type 7 or puts it in ContextualActivity's slot 19. The no button, the
 * back key and a 2-second delay after yes all close the activity through onBackPressed.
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
import com.dalvevo.nfctaskediter.edit.ContextualActivity;
import com.dalvevo.nfctaskediter.edit.QuickStartActivity;
import com.obnonix.timer.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import daldenex.android.lib.utils.LibLogUtils2;

public class EditQS07Activity extends Activity
{
	private static final String TAG_ASSIST = "[" + EditQS07Activity.class.getSimpleName() + "]";

	private Button mButton1;
	private Button mButton2;
	private EditText mEditText;
	private Button mButtonSelect;
	private Context mContext = null;
	/**
	 * Caller mode, set once in onCreate: 1 when the "qs_from" extra is present, 2 when only
	 * "ct_from" is, 0 when neither. "qs_from" is checked first, so an intent carrying both extras
	 * is handled as quick start.
	 */
	private int nFromQSorCT = 0;// 1: QS, 2: CT
	
	/**
	 * Number that the yes button commits; it stays null until the field is edited or a contact is
	 * picked, and the yes handler treats null as missing input.
	 */
	private String phoneStrSave_EditQS07 = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_qs_07);
        LibLogUtils2.d("nfcdev/nfc", TAG_ASSIST + "into onCreate");
        
        mContext = this;
	    
	    //获得从哪个Activity启动过来的请求信息
		String qs_str_rfom = getIntent().getStringExtra("qs_from");
		String ct_str_rfom = getIntent().getStringExtra("ct_from");
		LibLogUtils2.d("nfcdev/nfc", TAG_ASSIST + "qs_str_rfom="	+ qs_str_rfom);
		LibLogUtils2.d("nfcdev/nfc",TAG_ASSIST + "ct_str_rfom=" + ct_str_rfom);
		
		if (qs_str_rfom != null)
			nFromQSorCT = 1;
		else if (ct_str_rfom != null)
			nFromQSorCT = 2;
		else
		{
			LibLogUtils2.e("nfcdev/nfc", TAG_ASSIST + "onCreate into NULL");
			nFromQSorCT = 0;
			// Returning here skips initUI, so in mode 0 no click or text listeners are attached
			// and only the back key closes the dialog.
			return ;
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
		
		// 选择联系人
		mButtonSelect = (Button) findViewById(R.id.deq07_btn);
		mButtonSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent it = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(it, 0);
			}
		});

		mEditText = (EditText) findViewById(R.id.deq07_et);
		
		// 监听当用戶點擊軟件盤上的ENTER按鍵時觸發該事件
				mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() 
				{
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
					{
						// The keyboard action also stores the field and echoes it in a toast;
						// returning false leaves the action to the default handling.
						phoneStrSave_EditQS07 = mEditText.getText().toString();
						Toast.makeText(getApplicationContext(),
								mEditText.getText().toString(),
								Toast.LENGTH_SHORT).show();
						return false;
					}

				});
			
				mEditText.addTextChangedListener(new TextWatcher() 
				{
					@Override
					public void onTextChanged(CharSequence s, int start,int before, int count) 
		            {
		            }
			
					public void beforeTextChanged(CharSequence s, int start,int count, int after)
					{
					}
			
					public void afterTextChanged(Editable s)
					{
						// Runs after every edit, including the setText in onActivityResult, so the
						// saved number follows the field's current text.
						phoneStrSave_EditQS07 = mEditText.getText().toString();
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
				// The result toast shows only an icon inside ll: error when MyConstant.UIDString
				// or the number is null, success otherwise.
				LinearLayout ll = new LinearLayout(mContext);

				/*
				 * 安全机制处理如下：
				 * 1、禁止空标签写入
				 */
				if (MyConstant.UIDString == null
						|| phoneStrSave_EditQS07 == null)
				{
					// Only null counts as missing: a field typed into and then cleared holds ""
					// and takes the success path.
					img.setImageResource(R.drawable.ic_error);
	
					if (nFromQSorCT == 1)
					{
						// Do nothing
					}
					else if (nFromQSorCT == 2)
					{
						// Contextual caller: slot 19's button and its profile check flag are both
						// reset, so the option is not left enabled without a number.
						ContextualActivity.setBtnUncheck(19);
						ContextualActivity.mCtProfile.set19Check(false);
					}
				}
				else
				{
					img.setImageResource(R.drawable.ic_success);
	
					if (nFromQSorCT == 1)
					{
						// Quick start: saves the number under the tag UID as entry type 7 and
						// flags QuickStartActivity to close as well.
						DBWriteHelper.start_qs_write(MyConstant.UIDString,phoneStrSave_EditQS07, 7);
						QuickStartActivity.isThisActCloseNeed= true;// 标记需要关闭QuickStartActivity
					}
					else if (nFromQSorCT == 2)
					{
						ContextualActivity.setBtnAftercheck(19,phoneStrSave_EditQS07);
						ContextualActivity.mCtProfile.set19Check(true);
						ContextualActivity.mCtProfile.set19Str(phoneStrSave_EditQS07);
					}
					
				}
				ll.addView(img);
				toast.setView(ll);
				toast.setDuration(Toast.LENGTH_SHORT);
				// The runnable posted on m_handler calls onBackPressed 2000 ms later, which leaves
				// the icon visible before the dialog closes.
				toast.show();
				
				/*delay关闭Activity*/
				m_handler.postDelayed(runnable, 2000);
			}
		});

		mButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				//contextual需要把狀態回滾
				if (nFromQSorCT == 1)
				{
					// Do nothing
				}
				else if (nFromQSorCT == 2)
				{
					// Cancel only unchecks button 19; unlike the failure path of the yes button,
					// it leaves the profile's check flag as it was.
					ContextualActivity.setBtnUncheck(19);
				}
				
				EditQS07Activity.this.onBackPressed();
			}
		});

	}
	
	/*
	 * 监听手机键盘事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		LibLogUtils2.d("nfcdev/nfc", TAG_ASSIST + "into onKeyDown,keyCode=" + keyCode);
		// The back key repeats the no button's handling and returns true, so the default key
		// handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			//contextual需要把狀態回滾
			if (nFromQSorCT == 1)
			{
				// Do nothing
			}
			else if (nFromQSorCT == 2)
			{
				ContextualActivity.setBtnUncheck(19);
			}
			
			EditQS07Activity.this.onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/*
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
            	//获得联系人的ID号
                ContentResolver contentResolver = getContentResolver();
                Uri contactData = data.getData();
                Cursor cursor = managedQuery(contactData, null, null, null,null);
                cursor.moveToFirst();
                cursor.getString(cursor.getColumnIndex
                                                              (ContactsContract.Contacts.DISPLAY_NAME));
                //得到联系人ID   
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                
                //得到联系人号码   
                Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,   
                		ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);  
                 
                //手机号码可能存在多个号码   
                while (phone.moveToNext())
                {   
                	// A contact can have several numbers; each pass overwrites the saved number
                	// and the field, so the last row returned wins.
                	String usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                	phoneStrSave_EditQS07 = replaceBlank(usernumber);
                	mEditText.setText(phoneStrSave_EditQS07);
                }
                phone.close();
            }
            
	    }  
	 }
	
	/**
	 * 消除手机号码中间可能出现的空格
	 */
	public static String replaceBlank(String str) 
	{
        // Strips every whitespace character, e.g. "12 34 56" becomes "123456"; null input yields
        // an empty string.
        String dest = "";
        if (str!=null) 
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
	
	/**
	 * finish comes before super.onBackPressed so the activity closes even if the super call
	 * throws, which the empty catch absorbs.
	 */
	@Override
	public void onBackPressed()
	{
		try
		{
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
	
	private Handler m_handler = new Handler();
	/*
	 * 关闭当前Activity
	 */
	private Runnable runnable = new Runnable() 
	{
	    public void run() 
	    {
	    	EditQS07Activity.this.onBackPressed();
	    }
	};
}
