/*
 * Notice screen shown before the password is set. Yes opens EditLkPasswdSetActivity with an
 * "lk_from" extra, and No closes this screen. The buttons are wired only when this screen itself
 * was started with "lk_from". A static flag links the two screens: it is cleared here at creation,
 * set by the password screen after a successful save, and checked in onResume, so returning here
 * after saving closes this screen too.
 */
package com.dalvevo.nfctaskediter.e.lock;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obnonix.timer.R;

import org.apache.http.message.BasicNameValuePair;

import daldenex.android.lib.utils.LibIntentUtils;
import daldenex.android.lib.utils.LibLogUtils2;

public class EditLkTipsShowActivity extends Activity
{
	private static final String TAG_ASSIST = "[" + EditLkTipsShowActivity.class.getSimpleName() + "]";
	
	/**
	 * Shared across instances. EditLkPasswdSetActivity sets it true after saving a password.
	 */
	public static boolean isThisActCloseNeed= false;
	private Context mContext= null;
	private TextView mTextView= null;
	private Button mButton1= null;
	private Button mButton2= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_edit_lock_notice);
        LibLogUtils2.d("applock/nfc", TAG_ASSIST + "into onCreate");

		mContext= this;
    	String strFrom= getIntent().getStringExtra("lk_from");
    	LibLogUtils2.d("applock/nfc", TAG_ASSIST + "lk_str_rfom=" + strFrom);
    	if(strFrom != null)
    	{
    		// Clears a flag left true by an earlier save, so a new instance does not close itself
    		// on its first onResume.
    		isThisActCloseNeed= false;
    		initUI();
    	}
		else
		{
			LibLogUtils2.e("applock/nfc", TAG_ASSIST + "onCreate into NULL1");
		}
    }
    
    private void initUI()
    {
    	initYesNoButton();
        mTextView= (TextView)findViewById(R.id.tv);
    }
    
    private void initYesNoButton()
    {
        mButton1= (Button)findViewById(R.id.yes);
        mButton2= (Button)findViewById(R.id.no);

        mButton1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// A non-null "lk_from" value is what makes the password screen build its UI.
				BasicNameValuePair bv1= new BasicNameValuePair("lk_from", "EditLkTipsShowActivity");
				LibIntentUtils.start_activity(EditLkTipsShowActivity.this, EditLkPasswdSetActivity.class, true, bv1);
			}
		});
        
        mButton2.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0)
			{
				onBackPressed();
			}
		});
    }
    
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			onBackPressed();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		LibLogUtils2.d("applock/nfc", TAG_ASSIST + "into onPause");
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		LibLogUtils2.d("applock/nfc", TAG_ASSIST + "into onResume");
		
		// True only after the password screen saved successfully, so coming back to this screen
		// then closes it.
		if(isThisActCloseNeed)
		{
			onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		LibLogUtils2.d("applock/nfc", TAG_ASSIST + "into onDestroy");
	}
	
	@Override
	public void onBackPressed() 
	{
		// finish() first; any exception from either call is swallowed.
		try 
        {  
        	finish();
    	    super.onBackPressed(); 
        } 
        catch (Exception e) {  
        	
        }  
	}
}
