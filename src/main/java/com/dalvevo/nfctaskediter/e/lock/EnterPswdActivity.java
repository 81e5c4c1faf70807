/*
 * Lock screen that is dismissed either by tapping an NFC tag whose UID matches the "uid_value"
 * extra or through EnterPswdInActivity. onCreate reads the "pack_name", "uid_value" and "epa_from"
 * extras. Mode 1 loads the stored password and an optional background image and binds
 * WatchDogService to obtain an IService. Mode 2 does nothing extra. NFC foreground dispatch runs
 * between onResume and onPause, so tags arrive in onNewIntent, where the UID is checked off the
 * main thread. A match, or the static isThisActCloseNeed flag seen in onResume, schedules
 * finishRunnable_suc, which in mode 1 passes the package name to iService.stopApp and closes the
 * screen.
 */
package com.dalvevo.nfctaskediter.e.lock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.utils.MyTools;
import com.obnonix.timer.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;

import org.apache.http.message.BasicNameValuePair;

import daldenex.android.lib.utils.LibIntentUtils;
import daldenex.android.lib.utils.LibLogUtils2;

public class EnterPswdActivity extends Activity 
{
	private static final String TAG_ASSIST = "[" + EnterPswdActivity.class.getSimpleName() + "]";
	private Context mContext;
	
	private String packNameFrom;
	private String uidValueFrom;
	
	private LinearLayout ll;
	private ImageView mImageViewLogo;
	private ImageView mImageView;
	
	/**
	 * password comes from "AppLockPasswdConfig" and is handed on to EnterPswdInActivity. pathName
	 * is the saved background path from "AppLockBgConfig".
	 */
	private String password, pathName;

	/**
	 * 1 selects the lock path and 2 the ring path. A missing or non-numeric "epa_from" makes
	 * Integer.valueOf throw NumberFormatException in onCreate.
	 */
	private int intentFrom = 0;// 0为初始化值，
	private MyConn conn;
	private Intent serviceIntent;
	private IService iService;

	private NfcAdapter mNfcAdapter= null;
	private IntentFilter[] mFilters= null;
	private PendingIntent mPendingIntent= null;
	private String[][] mTechLists= null;
	
	public static boolean isThisActCloseNeed= false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_edit_lock_pswd);
		mContext = this;
		
		LibLogUtils2.d("applock/nfc", TAG_ASSIST + "onCreate..");
		this.packNameFrom = getIntent().getStringExtra("pack_name");
		this.uidValueFrom = getIntent().getStringExtra("uid_value");
		this.intentFrom = Integer.valueOf(getIntent().getStringExtra("epa_from"));
		LibLogUtils2.d("applock/nfc", TAG_ASSIST + "uidValue=" + uidValueFrom);
		LibLogUtils2.d("applock/nfc", TAG_ASSIST + "packName=" + packNameFrom);
		LibLogUtils2.d("applock/nfc", TAG_ASSIST + "intentFrom=" + intentFrom);

		// With no UID or mode 0, nothing is set up: no UI listeners, no NFC, no service.
		if (this.uidValueFrom != null && intentFrom != 0)
		{
			isThisActCloseNeed= false;
			
			// The path is stored globally. When storage is not mounted it is null, and the later
			// comparison is then against "null/EditLkBgSet.png".
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED))
			{
				MyConstant.SDCARD_PATH = Environment
						.getExternalStorageDirectory().getAbsolutePath();
			} 
			else 
			{
				MyConstant.SDCARD_PATH= null;
			}

			initUI();
			
			// Values other than 1 and 2 get only the UI and NFC setup.
			if(intentFrom == 1)
			{
				initEditLock();
			}
			else if(intentFrom == 2)
			{
				initEditRing();
			}
			
			initNFC();
		}
		else
		{
			LibLogUtils2.e("applock/nfc", TAG_ASSIST + "Wrong in onCreate..");
		}
	}
	
	private void initUI()
	{
		ll= (LinearLayout)findViewById(R.id.ll_bg);
		
		mImageViewLogo= (ImageView)findViewById(R.id.ll_iv);
		mImageViewLogo.setVisibility(View.VISIBLE);
		
		mImageView= (ImageView)findViewById(R.id.iv_lock);
		mImageView.setVisibility(View.VISIBLE);
		mImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Hidden while the password screen is open; onResume shows it again.
				mImageView.setVisibility(View.INVISIBLE);
				
				BasicNameValuePair bv1= new BasicNameValuePair("paswd_value", password);
				BasicNameValuePair bv2= new BasicNameValuePair("paswd_from", "EnterPswdActivity");
				LibIntentUtils.start_activity(EnterPswdActivity.this, EnterPswdInActivity.class, true, bv1, bv2);
			}
		});
	}
	
	private void initEditRing()
	{
		
	}
	
	private void initEditLock()
	{
		SharedPreferences sp = getSharedPreferences("AppLockPasswdConfig", Context.MODE_PRIVATE);
		// Falls back to "" when no password has been saved.
		password = sp.getString("password", "");
		
		SharedPreferences sp1 = getSharedPreferences("AppLockBgConfig", Context.MODE_PRIVATE);
		pathName = sp1.getString("path", "");
		LibLogUtils2.i("applock/nfc", TAG_ASSIST + "initUI..,pathName=" + pathName);
		// The background is replaced only when the saved path equals exactly SDCARD_PATH +
		// "/EditLkBgSet.png". Any other path keeps the default background and the logo.
		if (pathName != null && pathName.equals(MyConstant.SDCARD_PATH + "/EditLkBgSet.png"))
		{
			try 
			{
				MyConstant.LOCK_PSWD_BG_SAVE_PATH= MyConstant.SDCARD_PATH + "/EditLkBgSet.png";
				LibLogUtils2.d("applock/nfc", TAG_ASSIST + "MyConstant.LOCK_PSWD_BG_SAVE_PATH=" + MyConstant.LOCK_PSWD_BG_SAVE_PATH);
				
	            File file = new File(MyConstant.LOCK_PSWD_BG_SAVE_PATH);  
	            InputStream inputStream = new FileInputStream(file);  
	            long length = file.length();  
	            // The array is sized from file.length(). The loop repeats because read may return
	            // fewer bytes than asked, and it stops at end of file (-1) or when the array is
	            // full.
	            byte[] bytes= new byte[(int) length]; 
	            
	            int offset = 0;
	            int numRead = 0;
	            while (offset < bytes.length && (numRead=inputStream.read(bytes, offset, bytes.length-offset)) >= 0)
	            {
	                offset += numRead;  
	            }
	            inputStream.close();

	            Bitmap bitmap= BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	            BitmapDrawable bd= new BitmapDrawable(getResources(), bitmap);
	            // The logo is hidden only after decoding. An exception before this point leaves
	            // the logo and the default background.
	            mImageViewLogo.setVisibility(View.INVISIBLE);
	            ll.setBackgroundDrawable(bd); 
	        }
			catch (Exception e) 
	        {  
	        	LibLogUtils2.e("applock/nfc", TAG_ASSIST + "Wrong in setBackgroundDrawable..");
	        }
		}
		
		conn= new MyConn();
		serviceIntent= new Intent(this, WatchDogService.class);
		
		// The binding completes asynchronously, so iService may still be null when
		// finishRunnable_suc runs. That runnable checks for null.
		bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);
	}
	
	@Override  
	protected void onDestroy()
	{  
	    super.onDestroy();
	    
	    // Only mode 1 binds the service, so only mode 1 unbinds. conn is nulled so the unbind
	    // happens once.
	    if(intentFrom == 1)
	    {
	    	if(conn != null)
			{
				unbindService(conn); 
				conn= null;
			}
	    }   
	    else if(intentFrom == 2)
	    {
	    	
	    }    
	} 
	
	@Override
	protected void onResume()
	{
		try {
			super.onResume();
			if (mImageView != null) {
				mImageView.setVisibility(View.VISIBLE);
			}
			// Tag intents reach onNewIntent only while dispatch is enabled here; onPause disables
			// it.
			enableForegroundDispatch();

			// A close request raised elsewhere takes the same 100 ms path as a matching tag.
			if (isThisActCloseNeed)
			{
				Handler handler = new Handler();
				handler.postDelayed(finishRunnable_suc, 100);
			}
		} catch (Exception e) {
			LibLogUtils2.e("applock/nfc", TAG_ASSIST + e);
		}
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		LibLogUtils2.d("applock/nfc", TAG_ASSIST + "into onPause");
		
		disableForegroundDispatch();
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{ 
        // The method returns true for every key, so no key, including Back, gets default handling
        // here.
        if(event.getAction()==KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_BACK)
		{
	        	
		}
        
		return true; 
    }
	
	@Override
	public void onBackPressed()
	{
		try 
        {  
        	finish();
    	    super.onBackPressed(); 
        } 
        catch (Exception e) {  
        	
        }  
	}
	
	Runnable finishRunnable_suc = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				// Only mode 1 stops the app and closes. Mode 2 leaves the screen open.
				if(intentFrom == 1)
				{
					if(iService != null && packNameFrom != null)
					{
						iService.stopApp(packNameFrom);
					}
					
					onBackPressed();
				}
				else if(intentFrom == 2)
				{
					
				}
			} catch (Exception e)
			{
				;
			}
		}
	};

	static String bin2hex(byte[] data)
	{
		// BigInteger(1, data) reads the bytes as a positive number. The width of two digits per
		// byte keeps leading zero bytes, so {0x04, 0xA1} formats with "%04X" to "04A1".
		return String.format("%0" + data.length * 2 + "X", new BigInteger(1, data));
	}
	
	@Override  
	protected void onNewIntent(Intent intent)
	{  
		super.onNewIntent(intent);
		LibLogUtils2.d("applock/nfc", TAG_ASSIST + "into onNewIntent");
		
		new AsyncTask<Intent, Void, Boolean>()
		{  
			@SuppressLint("NewApi")
			@Override
			protected Boolean doInBackground(Intent... params)
			{
				// Reads the tag from the intent captured from onNewIntent; the params argument is
				// not used.
				Tag tag= (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);  
				// The result is also kept in MyConstant.UIDPswdReadString. The "uid_value" extra
				// must be in exactly this processed form to match.
				MyConstant.UIDPswdReadString= MyTools.addZeroForNum(bin2hex(tag.getId()), 50);
				LibLogUtils2.w("applock/nfc", TAG_ASSIST + "uuid-50=" + MyConstant.UIDPswdReadString);
				LibLogUtils2.w("applock/nfc", TAG_ASSIST + "uidValueFrom=" + uidValueFrom);
	
				// Plain String.equals, so the comparison is exact and case-sensitive against the
				// upper-case hex.
				if(!uidValueFrom.equals(MyConstant.UIDPswdReadString))
				{
					LibLogUtils2.e("applock/nfc", TAG_ASSIST + "MyConstant.UIDPswdReadString is not equal!");
					return false;
				}
				
				return true;
			}
	
			@Override
			protected void onPostExecute(Boolean result)
			{
				super.onPostExecute(result);
				// onPostExecute runs on the main thread, so this Handler posts to the main looper.
				if (result)
				{	
					Handler handler = new Handler();
					handler.postDelayed(finishRunnable_suc, 100);
				}
				else
				{
					LibLogUtils2.e("applock/nfc", TAG_ASSIST + "onPostExecute failed");
				}
			}
		}.execute(intent);
	}	
	
	@SuppressLint("NewApi")
	private void initNFC()
	{
		// SINGLE_TOP targeting this class means a tag is delivered to the running instance's
		// onNewIntent instead of starting a new instance.
		mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);      

	    IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);  
	    IntentFilter ndefDetected= new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);  
	    IntentFilter tech= new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);  

	    try 
	    {  
	    	ndefDetected.addDataType("*/*");      
	    }
	    catch (IntentFilter.MalformedMimeTypeException e)
	    {  
	        throw new RuntimeException("fail", e);  
	    }  

	    // Only the TAG_DISCOVERED filter is registered, with Ndef as the tech list.
	    mFilters= new IntentFilter[]
	    {tagDetected,};  

	    mTechLists= new String[][]
	    {{ Ndef.class.getName() }};
	    
	    mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
	    // With no adapter, or NFC turned off, the user sees a toast and the screen finishes.
	    if(mNfcAdapter == null || !mNfcAdapter.isEnabled()) 
	    {  
	        LibLogUtils2.e("applock/nfc", TAG_ASSIST + "NFCAdapter NULL!!!");

	        Toast.makeText(mContext, "NFCAdapter NULL", Toast.LENGTH_SHORT).show();

	    	EnterPswdActivity.this.finish();
	    }  
	}
	
	@SuppressLint("NewApi")
	private void enableForegroundDispatch()
	{
		// Guards devices where getDefaultAdapter returned null.
		if (mNfcAdapter != null)
        {
			mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
			LibLogUtils2.d("applock/nfc", TAG_ASSIST + "into enableForegroundDispatch");
	    }
	}
	
	@SuppressLint("NewApi")
	private void disableForegroundDispatch() 
	{
		if (mNfcAdapter != null)
        {
			mNfcAdapter.disableForegroundDispatch(this);
			LibLogUtils2.d("applock/nfc", TAG_ASSIST + "into disableForegroundDispatch");
	    }
	}
	
	/**
	 * Casts the binder directly to IService, so WatchDogService's binder must implement that
	 * interface.
	 */
	private class MyConn implements ServiceConnection
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			iService= (IService)service;
		}
		
		@Override
		public void onServiceDisconnected(ComponentName arg0)
		{
			;
		}
	}
}
