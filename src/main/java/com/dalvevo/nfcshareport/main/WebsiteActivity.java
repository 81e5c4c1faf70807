package com.dalvevo.nfcshareport.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import com.dalvevo.nfcshareport.nfc.NFC2WriteActivity;
import com.dalvevo.nfcshareport.util.MyTools;
import com.obnonix.timer.R;

import daldenex.android.lib.utils.LibLogUtils2;

/**网址处理界面
 *****************/
public class WebsiteActivity extends Activity
{
	/**
	 * Log prefix built from the class name, giving "[WebsiteActivity]".
	 */
	private static final String TAG_ASSIST = "["
			+ WebsiteActivity.class.getSimpleName() + "]";
	/**
	 * Created in onCreate and then used only from the background thread in start_db_write.
	 */
	DbHelper<DBParameters> dbHelper;
	private Context mContext = null;
	//UI控件
	private Button mButton1, mButton2;// paste from clipboard / scan with ZXing_capture
	private Button mButtonWrtie, mButtonBack;// write and back buttons
	private EditText mEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_activity_website);
		LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onCreate");

		//初始化
		mContext = this;	
		dbHelper = new DbHelper<DBParameters>();
		SpMyConstant.WEBSITE_DATA_VALUE = null;// a new website starts empty, as its field shows
		initUI();
		initClick();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**按钮相应事件 */
	private void initClick()
	{
		mButtonBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		mButtonWrtie.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View view)
			{
				//首先将数据写进数据库中，然后进入nfc write界面
				start_db_write();			
			}
		});
		
		// 将剪切板数据复制到EditText中
		mButton1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				String str = MyTools.paste(mContext);
				// A null paste leaves both the field and the static unchanged.
				if (str != null)
				{
					SpMyConstant.WEBSITE_DATA_VALUE = str;
					mEditText.setText(str);
					mEditText.setSelection(str.length());
				}
			}
		});
		
		// 启动ZXing_capture二维码扫描界面，返回时根据一定返回数据激活返回事件
		mButton2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent();
				intent.setClass(WebsiteActivity.this, ZxingCapActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 1 is the value that onActivityResult matches in its case 1.
				startActivityForResult(intent, 1);
			}
		});

		// 编辑完成时保存输入内容并提示
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event)
			{
				SpMyConstant.WEBSITE_DATA_VALUE = mEditText.getText().toString();
				Toast.makeText(getApplicationContext(), mEditText.getText().toString(),
						Toast.LENGTH_SHORT).show();
				// Returning false lets the default handling of the editor action go ahead after
				// the value is saved and shown.
				return false;
			}
		});
		
		//在输入框数据发生变化时直接实时的将数据写入系统全局变量，在写的时候只需读取全局变量即可
		mEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Copies every edit into the static, so the write thread can read the current
				// value without touching the view off the UI thread.
				SpMyConstant.WEBSITE_DATA_VALUE = mEditText.getText().toString();
			}	
		});
	}

		
	/**向数据库内写入数据并启动write界面*/
	private void start_db_write()
	{
		// Database work and starting the next screen run off the UI thread, so the null-input
		// toast has to go through ShowToastOnUiThread.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// 获得网址名称
				SpMyConstant.WEBSITE_NAME_TIME = MyTools.getSystemTime();
				// The record name is the fun_2 string followed directly by the current system
				// time.
				String str_save = getString(R.string.fun_2)+ SpMyConstant.WEBSITE_NAME_TIME;
				LibLogUtils2.v("daldenex/nfc", TAG_ASSIST + "str_save="+ str_save);
				
				// 将各种信息加入数据库
				byte[] imagedata = null;
				int type = 2; 
				
				//修正网址类型内容
				String web_urlString = SpMyConstant.WEBSITE_DATA_VALUE;	
				if (web_urlString != null)
				{			
					if (web_urlString.indexOf("http://")== -1 && web_urlString.indexOf("https://")== -1) 
					{
						LibLogUtils2.v("daldenex/nfc",TAG_ASSIST + "WEBSITE_DATA_VALUE not contain http:");
						StringBuffer sb = new StringBuffer();
						sb.append("http://").append(web_urlString);
						SpMyConstant.WEBSITE_DATA_VALUE = sb.toString();
					}		
					LibLogUtils2.v("daldenex/nfc",TAG_ASSIST+ "MyConstant.WEBSITE_DATA_VALUE="+ SpMyConstant.WEBSITE_DATA_VALUE);
					
					// The record uses type 2 and no image data, with the address as its value. The
					// remaining arguments are blank, apart from the last one, "chip".
					DBParameters para = new DBParameters(type, str_save,SpMyConstant.WEBSITE_DATA_VALUE, imagedata, "", "", "",	"", "", "", "", "", "", "", "", "", "", "", "","chip");
					dbHelper.create(para);
					LibLogUtils2.v("daldenex/nfc", TAG_ASSIST + "initSQLiteTable,"	+ type + "into");
					
					Intent intent = new Intent(mContext, NFC2WriteActivity.class);
					intent.putExtra("nfc_from", "website");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);	
				}else
				{
					LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "null input");
					MyTools.ShowToastOnUiThread(WebsiteActivity.this, "null input");
				}			
			}
		}).start();
	}

	private void initUI()
	{
		mButton1 = (Button) findViewById(R.id.aw_btn1);
		mButton2 = (Button) findViewById(R.id.aw_btn2);
		mButtonWrtie = (Button) findViewById(R.id.aw_btn_write);
		mButtonBack = (Button) findViewById(R.id.aw_btn_back);
		mEditText = (EditText) findViewById(R.id.aw_et_input);
		
		mEditText.setText("http://");
		mEditText.setSelection("http://".length());

	}
	
	/**处理其他程序活动返回数据*/
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed scan changes nothing.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case 1:			
				// The scan result is read from the "result" extra of the returned intent.
				Bundle extras = data.getExtras();
				String str = extras.getString("result");
				// The static is assigned even when the result is null, while the field is updated
				// only for a non-null result.
				SpMyConstant.WEBSITE_DATA_VALUE = str;
				LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "str=" + str);
				
				if (str != null)
				{
					mEditText.setText(str);
					mEditText.setSelection(str.length());
				}				
				break;
			}
		}

	}
	
	/**返回按钮事件处理
	 */
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
		
	}

	@SuppressLint("NewApi")
	public static void copy(String content, Context context)
	{
		// 得到剪贴板管理器
		android.content.ClipboardManager cmb = (android.content.ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text is trimmed before it is copied, so content must not be null.
		cmb.setText(content.trim());

	}

	/** The clipboard text, or null when it is empty: MyTools.paste. */
	public String paste(Context context)
	{
		return MyTools.paste(context);
	}

}
