/*
 * Lets the user enter a password twice and store it in the private "AppSLockPasswdConfig"
 * preferences. Text watchers keep trimmed copies of both fields in strEditText1 and strEditText2.
 * The Yes handler reads those copies. When they match and a UID is present, it clears the prefs
 * and saves the password under a fixed username. It then shows a success or error icon toast and
 * closes the screen 2 seconds later, while a mismatch closes it at once. The UI is wired up only
 * when the launching intent carries a "lk_from" extra.
 */
package com.dalvevo.nfctaskediter.e.sl;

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

public class EditSLPasswdSetActivity10 extends Activity {
	private static final String TAG_ASSIST = "[" + EditSLPasswdSetActivity10.class.getSimpleName() + "]";// LOGCAT TAG
	private Context mContext = null;// Context实体
	private TextView mTextView = null;// TextView
	private EditText mEditText1;// EditText, 第一次输入密码
	private EditText mEditText2;// EditText, 第二次输入密码
	private Button mButton1;// 确定键
	private Button mButton2;// 取消键
	private String strEditText1;
	private String strEditText2;
	/**
	 * Set only when both entries match, and it is the value written under the "password" key.
	 */
	private String strEditLkPasswdSetActivity = null;// 确认后的密码
	private SharedPreferences sp;//sp
	private String lk_str_rfom = null;
	
	private Handler m_handler = new Handler();
	private Runnable runnable = new Runnable() {
		public void run() {
			onBackPressed();
		}
	};
	
	/* 初始化 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_al_passwd);
		LibLogUtils2.d("applog/nfc", TAG_ASSIST + "into onCreate");
		mContext = this;
		lk_str_rfom = this.getIntent().getStringExtra("lk_from");
		LibLogUtils2.d("applog/nfc", TAG_ASSIST + "lk_str_rfom=" + lk_str_rfom);
		// Without the extra, sp stays null and no listeners are attached, so the buttons on the
		// shown layout do nothing.
		if (null != lk_str_rfom) {
			sp = mContext.getSharedPreferences("AppSLockPasswdConfig", Context.MODE_PRIVATE);//只能自己访问的私有操作
			initUI();
		} else {
			LibLogUtils2.e("applog/nfc", TAG_ASSIST + "onCreate into NULL");
		}
	}// end of onCreate
	
	/* 利用sharepreference储存username&password */
	private void saveLoginInfo(String username, String password) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("username", username);
        editor.putString("password", password);
        editor.commit();
    }

	/* 顺序组件初始化 */
	private void initUI() {
		initYesNoButton();
		mTextView = (TextView)this.findViewById(R.id.tv);
		mEditText1 = (EditText) this.findViewById(R.id.et1);
		mEditText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false keeps the default editor action, such as moving focus, after the
                // value is captured.
                strEditText1 = mEditText1.getText().toString().trim();
                LibLogUtils2.d("applog/nfc", TAG_ASSIST + "strEditText1=***,strEditText2=***");
				return false;
			}
		});
		mEditText1.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// The stored copy is trimmed, so "1234 " and "1234" count as equal later on.
				strEditText1 = mEditText1.getText().toString().trim();
			}
		});
		mEditText2 = (EditText) this.findViewById(R.id.et2);
		mEditText2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                strEditText2 = mEditText2.getText().toString().trim();
                // Gives early mismatch feedback when the user finishes the second field; the Yes
                // handler checks again independently.
                if (!strEditText2.equals(strEditText1)) Toast.makeText(getApplicationContext(), 
                		EditSLPasswdSetActivity10.this.getString(R.string.edit_al_tips54), Toast.LENGTH_SHORT).show();
                LibLogUtils2.d("applog/nfc", TAG_ASSIST + "strEditText1=***,strEditText2=***");
				return false;
			}
		});
		mEditText2.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				strEditText2 = mEditText2.getText().toString().trim();
				LibLogUtils2.d("applog/nfc", TAG_ASSIST + "...strEditText1=***,strEditText2=***");
			}
		});
	}

	/* button组件初始化，即：yesbutton & nobutton */
	private void initYesNoButton() {
		mButton1 = (Button) this.findViewById(R.id.yes);
		mButton2 = (Button) this.findViewById(R.id.no);
        mButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Toast toast=new Toast(mContext);
				toast.setGravity(Gravity.CENTER,0,0);
		        ImageView img=new ImageView(mContext);
		        LinearLayout ll=new LinearLayout(mContext);
		        LibLogUtils2.d("applog/nfc", TAG_ASSIST + "strEditText1=***,strEditText2=***");
		        // The copies stay null until a field is first edited, so pressing Yes before
		        // typing in both shows the error icon. Typing and then erasing leaves "" instead,
		        // which passes this check.
		        if (MyConstant.UIDString != null && strEditText1 != null && strEditText2 != null) {
		        	 if (!strEditText1.equals(strEditText2)) {
		        		 Toast.makeText(getApplicationContext(), 
					                EditSLPasswdSetActivity10.this.getString(R.string.edit_al_tips54), Toast.LENGTH_SHORT).show();
			             // A mismatch exits at once, without the icon toast or the delayed close
			             // below.
			             EditSLPasswdSetActivity10.this.onBackPressed();
			             return;
		        	 } else strEditLkPasswdSetActivity = strEditText2;
		        	 LibLogUtils2.d("applog/nfc", TAG_ASSIST + ",strEditALPasswdSetActivity=***");
		        	 img.setImageResource(R.drawable.ic_success);
		        	 // Clearing first leaves exactly the "username" and "password" keys in the
		        	 // file.
		        	 sp.edit().clear().commit();
		        	 saveLoginInfo("EditLkPasswdSetActivity", strEditLkPasswdSetActivity);
		         } else { // else error
		        	 img.setImageResource(R.drawable.ic_error);
		         }
		         ll.addView(img);
		         toast.setView(ll);
		         toast.setDuration(Toast.LENGTH_SHORT);
		         toast.show();
		         // The delayed runnable calls onBackPressed, which runs the default back handling
		         // and then finish().
		         m_handler.postDelayed(runnable, 2000);  //2s后退出
			}
		});
    	mButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				EditSLPasswdSetActivity10.this.onBackPressed();
			}
		});
	}

	/* onKeyDown */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and sent through onBackPressed, so every exit takes the same
		// path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/* onPause */
	@Override
	protected void onPause() {
		super.onPause();
		LibLogUtils2.d("applog/nfc", TAG_ASSIST + "into onPause");

	}

	/* onResume */
	@Override
	protected void onResume() {
		super.onResume();
		LibLogUtils2.d("applog/nfc", TAG_ASSIST + "into onResume");

	}

	/* onDestroy */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LibLogUtils2.d("applog/nfc", TAG_ASSIST + "into onDestroy");
	}
	
	/* exit this activity */
	@Override
	public void onBackPressed() {
		// The default back handling already finishes an activity, and the explicit finish() keeps
		// the close for both the No button and the delayed runnable.
		super.onBackPressed();
		EditSLPasswdSetActivity10.this.finish();
	}
}// the end of this class
