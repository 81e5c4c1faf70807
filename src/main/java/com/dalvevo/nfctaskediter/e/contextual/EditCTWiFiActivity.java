/*
 * Shows a small dialog that lets the user pick one option for a single contextual setting, chosen
 * by the "ct_from" intent extra, and reports the choice back to ContextualActivity. onCreate turns
 * the extra into a numeric flag, initUI sets the prompt text, and loadSpinner_new fills a list
 * from a string array and preselects its first entry. Tapping the spinner text opens a popup list
 * (showWindow), and its item clicks update the selected index and label held in fields. Yes writes
 * that index into ContextualActivity's static profile and marks the matching button; No and the
 * back key uncheck it. Every path ends in onBackPressed.
 */
package com.dalvevo.nfctaskediter.e.contextual;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.edit.ContextualActivity;
import com.obnonix.timer.R;

import java.util.ArrayList;

import daldenex.android.lib.utils.LibLogUtils2;

public class EditCTWiFiActivity extends Activity{
	
	/**
	 * Prefix added to each log message so lines from this dialog can be told apart under the
	 * shared "applib/nfc" tag.
	 */
	private static final String TAG_ASSIST = "[" + EditCTWiFiActivity.class.getSimpleName() + "]";

	private Context mContext=null;
	
	private Button mButton1,mButton2;
	
	private TextView mTextView, mSpinnerTextView = null;
	
	private CustomSpinnerAdapter adapter;
	
	/**
	 * Label of the current choice; it is set to the first list entry when the list loads, so Yes
	 * can succeed without the popup ever being opened.
	 */
	private String strEditCT01=null;
	
	/**
	 * intEditCT01 is the index of the current choice and starts at 0 to match the preselected
	 * first entry; flag is the setting kind from 1 to 6, and stays 0 when the extra matches none
	 * of the known values.
	 */
	private int intEditCT01=0, flag = 0;
	
	/**
	 * Handler on the main thread, created with the activity, used to delay closing after Yes.
	 */
	private Handler m_handler = new Handler();
	
	private ArrayList<String> list;
	
	private PopupWindow popupWindow;
	
	private LinearLayout spinnerlayout;
	
	// Closes the dialog after the result toast has been shown.
	private Runnable runnable = new Runnable()
	{
		public void run()
		{
			onBackPressed();
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit_ct_01_wifi);
		LibLogUtils2.d("applib/nfc", TAG_ASSIST + "into onCreate");
		mContext = this;
		
		String ct_str_from = getIntent().getStringExtra("ct_from");
		LibLogUtils2.d("applib/nfc", TAG_ASSIST + "ct_str_from=" + ct_str_from);
		
		// Maps the extra to flag: wifi 1, mobliedate 2, bluetooth 3, rotatescreen 4, screensleep
		// 5, ringtonemode 6. Any other string leaves flag at 0, which initUI logs before stopping
		// without loading the list. The extra must be present, since equals is called on it
		// directly.
		if (ct_str_from.equals("wifi")) {
			flag = 1;
		}else if(ct_str_from.equals("mobliedate")){
			flag = 2;
		}else if(ct_str_from.equals("bluetooth")){
			flag =3;
		}else if(ct_str_from.equals("rotatescreen")){
			flag =4;
		}else if(ct_str_from.equals("screensleep")){
			flag=5;
		}else if(ct_str_from.equals("ringtonemode")){
			flag=6;
		}
		initUI();
	}
	
	private void initUI(){
		// Buttons are wired before the flag check, so Yes and No still respond when flag is 0 and
		// no list is loaded.
		initYesNoButton();
		mTextView = (TextView)findViewById(R.id.dec_wifi_tv1);
		if (flag == 1) {
			mTextView.setText(getString(R.string.edit_ct_tip_wifi));
		} else if (flag == 2) {
			mTextView.setText(getString(R.string.edit_ct_tip_mobliedate));
		} else if (flag == 3) {
			mTextView.setText(getString(R.string.edit_ct_tip_bluetooth));
		} else if (flag == 4) {
			mTextView.setText(getString(R.string.edit_ct_tip_rotatescreen));
		} else if (flag == 5) {
			mTextView.setText(getString(R.string.edit_ct_tip_screensleep));
		} else if (flag == 6) {
			mTextView.setText(getString(R.string.edit_ct_tip_ringtonemode));
		} else {
			LibLogUtils2.e("applib/nfc", TAG_ASSIST + "wrong in initUI()");
			return;
		}
		loadSpinner_new();
	}
	
	private void loadSpinner_new() {
		mSpinnerTextView = (TextView) findViewById(R.id.dec_01_tv_spinner);
		spinnerlayout = (LinearLayout) findViewById(R.id.dec_01_ll_spinnerid);
		list = new ArrayList<String>();
		// Flags 1 to 4 share the ct_01 choices; screensleep uses ct_06 and ringtonemode uses
		// ct_07.
		switch (flag) {
		case 1:
		case 2:
		case 3:
		case 4:{
			String[] level1 = getResources().getStringArray(R.array.ct_01);
			int i;
			for (i = 0; i < level1.length; i++)
				list.add(level1[i]);
			break;
		}
		case 5: {
			String[] level6 = getResources().getStringArray(R.array.ct_06);
			int i;
			for (i = 0; i < level6.length; i++)
				list.add(level6[i]);
			break;
		}
		case 6: {
			String[] level7 = getResources().getStringArray(R.array.ct_07);
			int i;
			for (i = 0; i < level7.length; i++)
				list.add(level7[i]);
			break;
		}
		default:
			LibLogUtils2.e("applib/nfc", TAG_ASSIST + "wrong in loadSpinner()");
			return;
		}
		adapter = new CustomSpinnerAdapter(this, list);
		// The first entry is shown and stored as the default selection, matching intEditCT01 of 0.
		mSpinnerTextView.setText((CharSequence) adapter.getItem(0));
		strEditCT01 = adapter.getItem(0).toString();
			
		mSpinnerTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The spinner area gets the pull-down background before the popup opens only when
				// the list has entries.
				if (list.size() > 0) {
					spinnerlayout.setBackgroundResource(R.drawable.select_pull_down);
				}
				showWindow(adapter, spinnerlayout, mSpinnerTextView);
			}
		});	
	}

	/**
	 * Builds a new popup on each call that is as wide as the anchor, shown 5 pixels below it, and
	 * lists the adapter's entries. It is focusable and outside-touchable, so a tap elsewhere or
	 * the back key dismisses it. On dismiss the anchor gets the pull-down background again.
	 */
	@SuppressWarnings("deprecation")
	public void showWindow(CustomSpinnerAdapter adapter,
			final View anchor, final TextView txt) {
		LinearLayout dropDownLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.custom_spinner_drop, null);
		ListView listView = (ListView) dropDownLayout
				.findViewById(R.id.listView);
		listView.setAdapter(adapter);

		this.popupWindow = new PopupWindow(anchor);
		this.popupWindow.setWidth(anchor.getWidth());
		this.popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		
		this.popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_preference_normal));
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setFocusable(true);
		
		this.popupWindow.setContentView(dropDownLayout);
		this.popupWindow.showAsDropDown(anchor, 0, 5);
		this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			public void onDismiss()
			{
				anchor.setBackgroundResource(R.drawable.select_pull_down);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				
				// The position indexes list, the same list the adapter was built from, so index
				// and label stay in step; the index is what Yes later stores.
				intEditCT01 = position;
				strEditCT01 = list.get(position);
				txt.setText(list.get(position));
				
				LibLogUtils2.d("applib/nfc", TAG_ASSIST + "strEditCT01=" + strEditCT01);
				EditCTWiFiActivity.this.popupWindow.dismiss();
				// The field is cleared after dismissing; the next spinner tap creates a fresh
				// popup.
				EditCTWiFiActivity.this.popupWindow = null;
				
			}
		});
	}

	
	private void initYesNoButton(){
		mButton1=(Button)findViewById(R.id.yes);
		mButton2=(Button)findViewById(R.id.no);
		
		mButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toast with a custom view that holds only an icon: success when
				// MyConstant.UIDString and a choice are both set, error otherwise.
				Toast toast = new Toast(mContext);
				toast.setGravity(Gravity.CENTER, 0, 0);
				ImageView img = new ImageView(mContext);
				LinearLayout ll = new LinearLayout(mContext);
				if (MyConstant.UIDString != null && strEditCT01 != null) {
					LibLogUtils2.d("applib/nfc", TAG_ASSIST + "intEditCT01=" + intEditCT01 + ",strEditCT01=" + strEditCT01 + ",flag=" + flag);
					img.setImageResource(R.drawable.ic_success);
					
					// Each flag writes to its own profile slot, marking it checked and storing the
					// index as a string. Rotatescreen uses slot 11, screensleep slot 6 and
					// ringtonemode slot 7, not their flag numbers. Example: picking the third
					// ringtonemode entry calls setBtnAftercheck(7, label) and set7Str("2").
					switch(flag){
					case 1:
						ContextualActivity.setBtnAftercheck(1, strEditCT01);
						ContextualActivity.mCtProfile.set1Check(true);
						ContextualActivity.mCtProfile.set1Str(Integer.toString(intEditCT01));
						break;
					case 2:
						ContextualActivity.setBtnAftercheck(2, strEditCT01);
						ContextualActivity.mCtProfile.set2Check(true);
						ContextualActivity.mCtProfile.set2Str(Integer.toString(intEditCT01));
						break;
					case 3: 
						ContextualActivity.setBtnAftercheck(3, strEditCT01);
						ContextualActivity.mCtProfile.set3Check(true);
						ContextualActivity.mCtProfile.set3Str(Integer.toString(intEditCT01));
						break;
					case 4:
						ContextualActivity.setBtnAftercheck(11, strEditCT01);
						ContextualActivity.mCtProfile.set11Check(true);
						ContextualActivity.mCtProfile.set11Str(Integer.toString(intEditCT01));
						break;
					case 5:
						ContextualActivity.setBtnAftercheck(6, strEditCT01);
						ContextualActivity.mCtProfile.set6Check(true);
						ContextualActivity.mCtProfile.set6Str(Integer.toString(intEditCT01));
						break;
					case 6:
						ContextualActivity.setBtnAftercheck(7, strEditCT01);
						ContextualActivity.mCtProfile.set7Check(true);
						ContextualActivity.mCtProfile.set7Str(Integer.toString(intEditCT01));
						break;	
					default:
						LibLogUtils2.e("applib/nfc", TAG_ASSIST + "wrong in initYesNoButton()");
						break;
					}
				} else {
					img.setImageResource(R.drawable.ic_error);
					// On failure the same flag-to-slot mapping is used to uncheck the setting's
					// button.
					if(flag==1){
						ContextualActivity.setBtnUncheck(1);
					}else if(flag==2){
						ContextualActivity.setBtnUncheck(2);
					}else if(flag==3){
						ContextualActivity.setBtnUncheck(3);
					}else if(flag==4){
						ContextualActivity.setBtnUncheck(11);
					}else if(flag==5){
						ContextualActivity.setBtnUncheck(6);
					}else if(flag==6){
						ContextualActivity.setBtnUncheck(7);
					}
					
				}
				ll.addView(img);
				toast.setView(ll);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
				// Closing is delayed 2000 ms through runnable, so the toast is visible while the
				// dialog is still up.
				m_handler.postDelayed(runnable,2000);
			}
		});
		
		// No unchecks the setting's button with the same flag-to-slot mapping and closes at once.
		mButton2.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				if(flag==1){
					ContextualActivity.setBtnUncheck(1);
				}else if(flag==2){
					ContextualActivity.setBtnUncheck(2);
				}else if(flag==3){
					ContextualActivity.setBtnUncheck(3);
				}else if(flag==4){
					ContextualActivity.setBtnUncheck(11);
				}else if(flag==5){
					ContextualActivity.setBtnUncheck(6);
				}else if(flag==6){
					ContextualActivity.setBtnUncheck(7);
				}
				onBackPressed();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean boolKeyHandle = false;
		// Back is consumed here and treated like No: the slot is unchecked, then the dialog
		// closes. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(flag==1){
				ContextualActivity.setBtnUncheck(1);
			}else if(flag==2){
				ContextualActivity.setBtnUncheck(2);
			}else if(flag==3){
				ContextualActivity.setBtnUncheck(3);
			}else if(flag==4){
				ContextualActivity.setBtnUncheck(11);
			}else if(flag==5){
				ContextualActivity.setBtnUncheck(6);
			}else if(flag==6){
				ContextualActivity.setBtnUncheck(7);
			}
			onBackPressed();
			boolKeyHandle = true;
		} else
			boolKeyHandle = super.onKeyDown(keyCode, event);
		return boolKeyHandle;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LibLogUtils2.d("applib/nfc", TAG_ASSIST + "into onPause");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LibLogUtils2.d("applib/nfc", TAG_ASSIST + "into onResume");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LibLogUtils2.d("applib/nfc", TAG_ASSIST + "into onDestroy");
	}
	
	@Override
	public void onBackPressed() {
		// finish is called before super.onBackPressed, and an exception from either is caught so
		// it does not leave this method.
		try{
			finish();
			super.onBackPressed();
		} catch (Exception e) {
			// Do nothing.
		}
	}
}
