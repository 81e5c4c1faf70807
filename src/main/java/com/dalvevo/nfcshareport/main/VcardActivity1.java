/*
 * Collects a contact's name, mobile number and email into slots 1, 5 and 10 of the shared array
 * SpMyConstant.SUMMARY_NAME, and turns them into a vCard for an NFC tag. Each field's TextWatcher
 * keeps its slot current and enforces one 60-byte budget across all three fields. The write button
 * checks the number and the name, builds the vCard text into SpMyConstant.VCARD_DATA_VALUE1, saves
 * a record on a background thread and opens NFC1WriteActivity1. The card data travels through
 * these static fields rather than the intent, and onCreate clears the array before wiring the UI.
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
import com.dalvevo.nfcshareport.nfc.NFC1WriteActivity1;
import com.dalvevo.nfcshareport.util.MyTools;
import com.obnonix.timer.R;

import daldenex.android.lib.utils.LibLogUtils2;

public class VcardActivity1 extends Activity{
	//输出Log的TAG
	private static final String TAG_ASSIST = "[" + VcardActivity1.class.getSimpleName() + "]";
	/**
	 * Static; assigned in onCreate and used as the source context for the NFC intent.
	 */
	private static Context mContext = null;

	private EditText mEditText1,mEditText2,mEditText3;
	private TextView mTextView3;
	private Button mButtonWrtie ,mButtonBack;
	
	/**
	 * Byte budget shared by all three fields. It is measured with String.getBytes() in the
	 * platform charset, which on Android is UTF-8, so an ASCII letter counts 1 and a Chinese
	 * character counts 3.
	 */
	private static final int  MAX_COUNT3  = 60;
	
	/**
	 * Created in onCreate and used from the worker thread in start_db_write.
	 */
	DbHelper<DBParameters> dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_activity_vcard1);
		LibLogUtils2.d("appdev/nfc",TAG_ASSIST + "into onCreate");
		dbHelper = new DbHelper<DBParameters>();
		mContext = this;
		java.util.Arrays.fill(SpMyConstant.SUMMARY_NAME, "");// a new card starts empty, as its fields show
		// initUI must run first, because initClick dereferences the buttons and fields it looks
		// up.
		initUI();
		initClick();
		
	}
	//将数据存入数据库，方便操作
	private   void start_db_write(){ 
		// The insert runs on a new thread, so the click handler does not wait for it. It stamps
		// VCARD_NAME_TIME with the current system time and titles the record with the fun_1 string
		// followed by that time. The vCard text, name, number and email go into the record, with
		// single spaces in the other text columns.
		new Thread(new Runnable(){

			@Override
			public void run() {
		        int tab= 1;
				SpMyConstant.VCARD_NAME_TIME = MyTools.getSystemTime();      
				String str_save  =VcardActivity1.this.getString(R.string.fun_1) + SpMyConstant.VCARD_NAME_TIME;
				LibLogUtils2.v("appdev/nfc",TAG_ASSIST + "str_save="+str_save);

				if(SpMyConstant.VCARD_DATA_VALUE1 != null) {
					DBParameters para = new DBParameters(tab, str_save,SpMyConstant.VCARD_DATA_VALUE1 , null,
							SpMyConstant.SUMMARY_NAME[1]," "," "," ",
							SpMyConstant.SUMMARY_NAME[5]," "," "," ",
							" ",
							SpMyConstant.SUMMARY_NAME[10]," "," "," ",
							" "," ","chip");
					dbHelper.create(para);
					LibLogUtils2.v("appdev/nfc",TAG_ASSIST + "initSQLiteTable,"+tab+"into");
				} else {
					// Reached when VCARD_DATA_VALUE1 is null; no record is written.
					MyTools.ShowToastOnUiThread(VcardActivity1.this, "null input, not save");
					LibLogUtils2.e("appdev/nfc",TAG_ASSIST + "null input");
			}
			}
		}).start();
	}
		

	private void initClick() {
		mButtonBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				VcardActivity1.this.onBackPressed();
			}
		});
		// 将数据写入NFC标签
		mButtonWrtie.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The number (slot 5) is checked before the name (slot 1). Null and empty both
				// fail, and the email may be left empty.
				if(	 SpMyConstant.SUMMARY_NAME[5] == null ||  SpMyConstant.SUMMARY_NAME[5].equals("")){
					MyTools.ShowToastOnUiThread(VcardActivity1.this, VcardActivity1.this.getString(R.string.tip2));
					LibLogUtils2.e("appdev/nfc",TAG_ASSIST +VcardActivity1.this.getString(R.string.tip_22));
				}else{
				if(	 SpMyConstant.SUMMARY_NAME[1] == null ||  SpMyConstant.SUMMARY_NAME[1].equals("")){
					MyTools.ShowToastOnUiThread(VcardActivity1.this, VcardActivity1.this.getString(R.string.tip1));
					LibLogUtils2.e("appdev/nfc",TAG_ASSIST +VcardActivity1.this.getString(R.string.tip_21));
				}else{
					// Example: name "Ann", number "555" and an empty email give BEGIN:VCARD,
					// VERSION:2.1, N:;Ann, FN:Ann, TEL;CELL:555, EMAIL;HOME: and END:VCARD, joined
					// by \n. The name goes in the given-name part of N.
					SpMyConstant.VCARD_DATA_VALUE1 ="BEGIN:VCARD\n" + "VERSION:2.1\n"
							+ "N:;" + SpMyConstant.SUMMARY_NAME[1] + "\n" 
							+ "FN:" + SpMyConstant.SUMMARY_NAME[1] + "\n"
							+ "TEL;CELL:" + SpMyConstant.SUMMARY_NAME[5] + "\n"
							+ "EMAIL;HOME:" + SpMyConstant.SUMMARY_NAME[10]  + "\n" + "END:VCARD";
					
					LibLogUtils2.w("appdev/nfc",TAG_ASSIST +"VCARD_DATA_VALUE1="+SpMyConstant.VCARD_DATA_VALUE1);
				
					// The save is started, not awaited, before the NFC screen opens. Only
					// "nfc_from" = "vcard" is put in the intent.
					start_db_write();
					Intent intent = new Intent(mContext, NFC1WriteActivity1.class);		        
					intent.putExtra("nfc_from","vcard");	    
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					}
				}
			}
		});

		//监听输入的内容
		mEditText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				SpMyConstant.SUMMARY_NAME[1] = mEditText1.getText().toString();
				Toast.makeText(getApplicationContext(), mEditText1.getText().toString(),
						Toast.LENGTH_SHORT).show();
				return false;
			}
		});

		//实时监听输入框的内容，如果达到字数限制，动态更新其显示
		//可以进行字数限制,可以进行中文字写入
		mEditText1.addTextChangedListener(new TextWatcher() 
		{
			private CharSequence temp;
			private int selectionEnd;
			private int selectionStart;
			private String prefix = VcardActivity1.this.getString(R.string.words_limit)+" ";
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				temp = s;
			}
			@Override
			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {
			}
			// Recounts the bytes of all three fields after each edit and shows the remaining
			// budget, floored at 0, in mTextView3. When the total passes 60, it removes the
			// character before the cursor, along with any selected text. Example: with 58 bytes
			// used, typing a Chinese character at the end makes 61, so the label shows 0 and the
			// character is deleted, leaving 58. Changing s and calling setText both re-enter this
			// watcher, which recounts the shorter text; the re-entry stops once the total is
			// within the budget.
			@Override
			public void afterTextChanged(Editable s) {
				//获取三个输入框的字节总数
				int input_num1 = mEditText1.getText().toString().getBytes().length;
				int input_num2 = mEditText2.getText().toString().getBytes().length;
				int input_num3 = mEditText3.getText().toString().getBytes().length;
				int input_num = input_num1 + input_num2 + input_num3;
				String editable = mEditText1.getText().toString();
				int len1 = mEditText1.getText().length();
				// The bytes left: for example, 20 + 12 + 10 = 42 bytes used leaves 18.
				int number = MAX_COUNT3 - input_num ;
				LibLogUtils2.d("appdev/nfc",TAG_ASSIST + "input_num="+input_num+",number="+number);
				if(number < 0)
					number = 0;
				mTextView3.setText(prefix + number);
				selectionStart = mEditText1.getSelectionStart();
				selectionEnd = mEditText1.getSelectionEnd();
				//如果输入超过了限制，删除刚输入的字符
				if(input_num > MAX_COUNT3) 
				{
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = mEditText1.getSelectionEnd();// where the deletion left the cursor
					mEditText1.setText(s);
					mEditText1.setSelection(tempSelection);//恢复光标位置
				}
				//将实时输入的内容赋值
				SpMyConstant.SUMMARY_NAME[1] = mEditText1.getText().toString();
				LibLogUtils2.d("appdev/nfc",TAG_ASSIST + "MyConstant.SUMMARY_NAME[1]="+SpMyConstant.SUMMARY_NAME[1]);
			}
		});
		
        //监听输入的内容
        mEditText2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                // Same as the name field's editor action, for the number in slot 5.
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                	SpMyConstant.SUMMARY_NAME[5] = mEditText2.getText().toString();
                	Toast.makeText(getApplicationContext(), mEditText2.getText().toString(), Toast.LENGTH_SHORT).show();
                    return false;
                }
        });


        //实时监听输入框的内容，如果达到字数限制，动态更新其显示
        //可以进行字数限制,可以进行中文字写入
        mEditText2.addTextChangedListener(new TextWatcher() {
                private CharSequence temp;

                private int selectionEnd;

                private int selectionStart;

                private String prefix = VcardActivity1.this.getString(R.string.words_limit)+" ";

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                        temp = s;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Same counting and trimming as the name field's watcher, applied to the number
                // field. Because the budget is shared, text in either of the other fields shrinks
                // the room left here.
                @Override
                public void afterTextChanged(Editable s) {


                	//获取三个输入框的字节总数
                	int input_num1 = mEditText1.getText().toString().getBytes().length;
					int input_num2 = mEditText2.getText().toString().getBytes().length;
					int input_num3 = mEditText3.getText().toString().getBytes().length;
					int input_num = input_num1 + input_num2 + input_num3;
                	String editable = mEditText2.getText().toString();
                	int len = mEditText2.getText().length();
                	int number = MAX_COUNT3 - input_num ;
                	LibLogUtils2.d("appdev/nfc",TAG_ASSIST + "input_num="+input_num+",number="+number);
                	if(number < 0)
                		number = 0;
                	mTextView3.setText(prefix + number);
                	selectionStart = mEditText2.getSelectionStart();
                    selectionEnd = mEditText2.getSelectionEnd();
                    //如果输入超过了限制，删除刚输入的字符
                    if(input_num > MAX_COUNT3) 
                    {
                            s.delete(selectionStart - 1, selectionEnd);
                            int tempSelection = mEditText2.getSelectionEnd();// where the deletion left the cursor
                            mEditText2.setText(s);
                            mEditText2.setSelection(tempSelection);//恢复光标位置
                    }
                    //将实时输入的内容赋值
                    SpMyConstant.SUMMARY_NAME[5] = mEditText2.getText().toString();
                    LibLogUtils2.d("appdev/nfc",TAG_ASSIST + "MyConstant.SUMMARY_NAME[5]="+SpMyConstant.SUMMARY_NAME[5]);
                }
        });
        
        //监听输入的内容
        mEditText3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                // Editor action for the email field, copying it into slot 10.
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                	SpMyConstant.SUMMARY_NAME[10] = mEditText3.getText().toString();
                	Toast.makeText(getApplicationContext(), mEditText3.getText().toString(), Toast.LENGTH_SHORT).show();
                    return false;
                }
        });


        //实时监听输入框的内容，如果达到字数限制，动态更新其显示
        //可以进行字数限制,可以进行中文字写入
        mEditText3.addTextChangedListener(new TextWatcher() {
                private CharSequence temp;

                private int selectionEnd;

                private int selectionStart;

                private String prefix = VcardActivity1.this.getString(R.string.words_limit)+ " ";

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                        temp = s;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Third copy of the shared-budget watcher, for the email field, keeping slot 10
                // current.
                @Override
                public void afterTextChanged(Editable s) {
                	
                	//获取三个输入框的字节总数
                	int input_num1 = mEditText1.getText().toString().getBytes().length;
					int input_num2 = mEditText2.getText().toString().getBytes().length;
					int input_num3 = mEditText3.getText().toString().getBytes().length;
					int input_num = input_num1 + input_num2 + input_num3;
                	String editable = mEditText3.getText().toString();
                	int len3 = mEditText3.getText().length();
                	int number = MAX_COUNT3 - input_num ;
                	LibLogUtils2.d("appdev/nfc",TAG_ASSIST + "input_num="+input_num+",number="+number);
                	if(number < 0)
                		number = 0;
                	mTextView3.setText(prefix + number);
                	selectionStart = mEditText3.getSelectionStart();
                    selectionEnd = mEditText3.getSelectionEnd();
                    //如果输入超过了限制，删除刚输入的字符
                    if(input_num > MAX_COUNT3) 
                    {
                            s.delete(selectionStart - 1, selectionEnd);
                            int tempSelection = mEditText3.getSelectionEnd();// where the deletion left the cursor
                            mEditText3.setText(s);
                            mEditText3.setSelection(tempSelection);//恢复光标位置
                    }
                    //将实时输入的内容赋值
                 
                	SpMyConstant.SUMMARY_NAME[10] = mEditText3.getText().toString();
                	LibLogUtils2.d("appdev/nfc",TAG_ASSIST + "MyConstant.SUMMARY_NAME[10]="+SpMyConstant.SUMMARY_NAME[10]);
                
                }
        });
        	
		
	}

	/**
	 * Puts each cursor at the end of any text the layout preloads, and shows the full budget of 60
	 * before any typing.
	 */
	private void initUI() 
	{
		mButtonWrtie = (Button)findViewById(R.id.av1_btn_write);
		mButtonBack = (Button)findViewById(R.id.av1_btn_back);
		mEditText1 = (EditText)findViewById(R.id.av1_et1);
		mEditText1.setSelection(mEditText1.length());   
		mEditText2 = (EditText)findViewById(R.id.av1_et2);
		mEditText2.setSelection(mEditText2.length());   
		mEditText3 = (EditText)findViewById(R.id.av1_et3);
		mEditText3.setSelection(mEditText3.length());   
		mTextView3 = (TextView)findViewById(R.id.av1_tv_words_limit3);
		mTextView3.setText(VcardActivity1.this.getString(R.string.words_limit) + " " + MAX_COUNT3);	
	}
	@Override
	protected void onResume() {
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
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		finish();  
	}	
}
