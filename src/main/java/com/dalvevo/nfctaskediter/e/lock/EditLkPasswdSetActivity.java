/*
 * Lets the user type a new lock password twice and, on confirm, store it in the
 * "AppLockPasswdConfig" preferences before the screen closes itself two seconds later. The fields
 * and buttons are wired only when the launching intent carries an "lk_from" extra. Without it, the
 * layout shows with no listeners attached. Text watchers on both fields keep trimmed copies in
 * strEditText1 and strEditText2, which the Yes button compares. A successful save also raises
 * EditLkTipsShowActivity.isThisActCloseNeed, so the notice screen behind this one finishes when it
 * resumes.
 */
package com.dalvevo.nfctaskediter.e.lock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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
import com.obnonix.timer.R;

import daldenex.android.lib.utils.LibLogUtils2;

public class EditLkPasswdSetActivity extends Activity
{
	private static final String TAG_ASSIST = "[" + EditLkPasswdSetActivity.class.getSimpleName() + "]";
	private Context mContext= null;
	
	private TextView mTextView= null;
	private Button mButton1= null;
	private Button mButton2= null;
	
	private EditText mEditText1= null;
	private EditText mEditText2= null;
	/**
	 * Trimmed text of the first field. It stays null until that field is first edited or its
	 * editor action fires, and the Yes button treats null as "not entered".
	 */
	private String strEditText1= null;
	private String strEditText2= null;

	/**
	 * Set only when both entries match, and then saved under the "password" key.
	 */
	private String strEditLkPasswdSetActivity= null;
	/**
	 * Opened in onCreate only on the "lk_from" path. EnterPswdActivity later reads the same file's
	 * "password" key.
	 */
	private SharedPreferences sp;
	
	/**
	 * Drives the delayed close: the Yes button posts the runnable, which calls onBackPressed on
	 * the main thread.
	 */
	private Handler m_handler = new Handler();
	private Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			onBackPressed();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_al_passwd);
        LibLogUtils2.d("applock/nfc", TAG_ASSIST + "into onCreate");
        
    	mContext= this;
    	// EditLkTipsShowActivity passes "EditLkTipsShowActivity" here. Any non-null value is
    	// enough to build the UI.
    	String lk_str_rfom= getIntent().getStringExtra("lk_from");
    	LibLogUtils2.d("applock/nfc", TAG_ASSIST + "lk_str_rfom=" + lk_str_rfom);
    	if(lk_str_rfom != null)
    	{
    		this.sp = mContext.getSharedPreferences("AppLockPasswdConfig", MODE_PRIVATE);
    		initUI();
    	}
		else
		{
			LibLogUtils2.e("applock/nfc", TAG_ASSIST + "onCreate into NULL");
		}
    }
 
    /**
     * commit() writes synchronously, and the caller clears the file first, so the file then holds
     * only these two keys.
     */
    private void saveLoginInfo(String userName,String password)
    {     
        SharedPreferences.Editor editor = sp.edit();
        //存入数据放入键值对
        editor.putString("username", userName);
        editor.putString("password", password);
        //提交
        editor.commit();
    } 

    private void initUI()
    {
    	initYesNoButton();
        mTextView= (TextView)findViewById(R.id.tv);

   	 	mEditText1= (EditText)findViewById(R.id.et1);
        mEditText1.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {    
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
            {   
                // Returning false lets the default editor action run as well.
                strEditText1= mEditText1.getText().toString().trim();
                LibLogUtils2.d("applock/nfc", TAG_ASSIST + "strEditText1 set=" + (strEditText1 != null) + ",strEditText2 set=" + (strEditText2 != null));
                return false;
            }   
        });
        mEditText1.addTextChangedListener(new TextWatcher()
        {     
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            	
            }
             
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            	
            }

			@Override
			public void afterTextChanged(Editable arg0)
			{
				// Each change re-trims the text. An entry of only spaces becomes "" rather than
				// null, so it still counts as entered.
				strEditText1= mEditText1.getText().toString().trim();
			}           
        });   
       
   	 	mEditText2= (EditText)findViewById(R.id.et2);
        mEditText2.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {    
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
            {   
                strEditText2= mEditText2.getText().toString().trim();
                // Shows the mismatch warning when the second field's action fires and the first
                // entry is unset or different. Nothing is saved or closed here.
                if(strEditText1 == null || !strEditText1.equals(strEditText2))
                {
                	Toast.makeText(getApplicationContext(), EditLkPasswdSetActivity.this.getString(R.string.edit_al_tips54) , Toast.LENGTH_SHORT).show();
                }
                
                LibLogUtils2.d("applock/nfc", TAG_ASSIST + "strEditText1 set=" + (strEditText1 != null) + ",strEditText2 set=" + (strEditText2 != null));
                return false;
            }   
        });
        mEditText2.addTextChangedListener(new TextWatcher()
        {     
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            	
            }
             
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            	
            }

			@Override
			public void afterTextChanged(Editable arg0)
			{
				strEditText2= mEditText2.getText().toString().trim();
				LibLogUtils2.d("applock/nfc", TAG_ASSIST + "...strEditText1 set=" + (strEditText1 != null) + ",strEditText2 set=" + (strEditText2 != null));
			}           
        });   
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
				// Custom toast whose only content is a success or error icon, centred on screen.
				Toast mToast= new Toast(mContext);
				mToast.setGravity(Gravity.CENTER, 0, 0);		
				
				ImageView img= new ImageView(mContext);
				LinearLayout ll= new LinearLayout(mContext);
				LibLogUtils2.d("applock/nfc", TAG_ASSIST + "strEditText1 set=" + (strEditText1 != null) + ",strEditText2 set=" + (strEditText2 != null));
				
				// Saving also needs MyConstant.UIDString to be non-null, besides both entries. If
				// any of the three is null, the error icon is shown instead.
				if(MyConstant.UIDString != null && strEditText1 != null && strEditText2 != null)
				{
					if(!strEditText1.equals(strEditText2))
					{
	                	// On a mismatch, a text toast is shown and the screen closes at once. The
	                	// return skips the icon toast and the delayed close.
	                	Toast.makeText(getApplicationContext(), getString(R.string.edit_al_tips54) , Toast.LENGTH_SHORT).show();
	                	onBackPressed();
	                	return ;
					}
					else
					{
						strEditLkPasswdSetActivity= strEditText2;
						LibLogUtils2.d("applock/nfc", TAG_ASSIST + ",strEditALPasswdSetActivity set=" + (strEditLkPasswdSetActivity != null));
						
						img.setImageResource(R.drawable.ic_success);
			            // Removes every key in the file before the new pair is written.
			            sp.edit().clear().commit();//直接清除了所有数据
			            saveLoginInfo("EditLkPasswdSetActivity", strEditLkPasswdSetActivity);
			            
			            // Read by the notice screen's onResume, which finishes itself when this is
			            // true.
			            EditLkTipsShowActivity.isThisActCloseNeed= true;
					}
				}
				else
				{
					// Even on this path the screen still closes two seconds later.
					img.setImageResource(R.drawable.ic_error);
				}
				
				ll.addView(img);
				mToast.setView(ll);
				mToast.setDuration(Toast.LENGTH_SHORT);
				mToast.show();

				// 2000 ms delay, so the icon toast is visible before the screen goes.
				m_handler.postDelayed(runnable, 2000);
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
		// Back is consumed and routed through onBackPressed; any other key gets default handling.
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
		// finish() runs first, and any exception from either call is swallowed.
		try 
        {  
        	finish();
    	    super.onBackPressed(); 
        } 
        catch (Exception e) {  
        	
        }  
	}
}
