/*
 * Lets the user choose how an alarm repeats and hands the result to AlarmActivity. Choices are a
 * one-time alarm, every day, or days ticked in a checkbox panel. Picking from the drop-down list
 * records a position and shows the checkbox panel only for position 2. Yes turns that position
 * into a day set and a "<mode>:<coded days>" save string, writes both to AlarmActivity.mAlProfile,
 * shows a success or error toast, and closes the screen two seconds later. No and the back key
 * clear the slot's check state and close at once.
 */
package com.dalvevo.nfctaskediter.e.alarm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.e.al.fun.Alarm;
import com.dalvevo.nfctaskediter.e.contextual.CustomSpinnerAdapter;
import com.dalvevo.nfctaskediter.edit.AlarmActivity;
import com.obnonix.timer.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * Every AlarmActivity call here passes the same first argument, 2, so the whole screen reads and
 * writes that one slot.
 */
public class EditALRepeatSetActivity extends Activity {
	
	/**
	 * Prefix added to every log line from this activity.
	 */
	private static final String TAG_ASSIST = "["+EditALRepeatSetActivity.class.getSimpleName()+"]";
		
	// Context.
	private Context mContext = null;
	
	// strEditCT01 show.
	private String strALRepeatSetActivityShow = null;
	
	// strEditCT01 save.
	private String strALRepeatSetActivitySave = null;
	
	// Selected spinner position.
	private int intALRepeatSetActivity = 0;
	
  // TextView.
  private TextView mSpinnerTextView = null;
	
	// MyCheckBox
	private CheckBox mCheckBox1 = null;
	/**
	 * Checkbox N writes index N-1 of mNewDaysOfWeek, which is the same numbering doOneTimes uses
	 * for Monday through Sunday.
	 */
	private CheckBox mCheckBox2 = null;
	private CheckBox mCheckBox3 = null;
	private CheckBox mCheckBox4 = null;
	private CheckBox mCheckBox5 = null;
	private CheckBox mCheckBox6 = null;
	private CheckBox mCheckBox7 = null;
	
	// yes or no button.
	private Button mButton1 = null;
	private Button mButton2 = null;
	
	/**
	 * Holds the seven checkboxes; it is hidden unless list position 2 is picked.
	 */
	private LinearLayout llCheckBox;
  
	/**
	 * Day set that gets encoded and saved on Yes; it is filled from mNewDaysOfWeek.
	 */
	private Alarm.DaysOfWeek mDaysOfWeek = null;
	/**
	 * Working day set that doOneTimes, doWeekTimes and the checkboxes write into.
	 */
	private Alarm.DaysOfWeek mNewDaysOfWeek = null;
    
    /**
     * Adapter over the repeat labels; both the initial label and the popup list use it.
     */
    private CustomSpinnerAdapter adapter;
    private ArrayList<String> list;
    private LinearLayout spinnerlayout;
    /**
     * The open drop-down, if any; it is set to null after an item is picked.
     */
    private PopupWindow popupWindow;
	
	/**
	 * If the "al_from" extra is missing, only the layout is shown: no listeners are set and both
	 * day sets stay null.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_al_repeat);
        
        LibLogUtils2.d("devtag/nfc",TAG_ASSIST+"into onCreate");
        
        mContext = this;
        
        // from others.
        String al_str_from = getIntent().getStringExtra("al_from");
        
        LibLogUtils2.d("devtag/nfc",TAG_ASSIST+"al_str_rfom="+al_str_from);
        if(al_str_from != null){
	        // The weekday names are put in Monday-first order, matching the index order the
	        // day-set code uses, and are only logged.
	        String[] al_weekdays = new DateFormatSymbols().getWeekdays();
            String[] al_level1 = new String[] { al_weekdays[Calendar.MONDAY],al_weekdays[Calendar.TUESDAY],
            		al_weekdays[Calendar.WEDNESDAY],al_weekdays[Calendar.THURSDAY],
            		al_weekdays[Calendar.FRIDAY],al_weekdays[Calendar.SATURDAY],
            		al_weekdays[Calendar.SUNDAY]
                    };
            LibLogUtils2.d("devtag/nfc",TAG_ASSIST+"weekdays="+al_weekdays);
            LibLogUtils2.d("devtag/nfc",TAG_ASSIST+"weekdays values="+al_level1);
            // The day sets must exist before initUI, because the checkbox listeners it installs
            // write into mNewDaysOfWeek.
            clearAlam();
            initUI();
        } else {
        	LibLogUtils2.e("devtag/nfc",TAG_ASSIST+"onCreate into NULL");
        }
    }
	 
	/**
	 * Resets both day sets to no days. It runs on create, on every resume and on each spinner
	 * pick; the custom days are read again from the checkboxes on Yes.
	 */
	void clearAlam(){
        // Clear all days first.
	    mDaysOfWeek = new Alarm.DaysOfWeek(0);
        mNewDaysOfWeek = new Alarm.DaysOfWeek(0);
	}
	
	/**
	 * The checkbox panel starts hidden because the default position is 0, the one-time choice.
	 */
	private void initUI(){
        initYesNoButton();
        loadSpinner_new();
        llCheckBox = (LinearLayout)findViewById(R.id.ll_checkbox);
        llCheckBox.setVisibility(View.GONE);
        initCheckBox();
	}
	
  /**
   * Each listener copies one tick into mNewDaysOfWeek right away; on Yes, position 2 reads all
   * seven boxes again anyway.
   */
  private void initCheckBox() {

	    mCheckBox1 = (CheckBox)findViewById(R.id.checkBox1);
	    mCheckBox1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LibLogUtils2.d("devtag/nfc",TAG_ASSIST+"check="+mCheckBox1.isChecked());
				// Index 0 goes with checkBox1, 1 with checkBox2, and so on up to 6 with checkBox7.
				mNewDaysOfWeek.set(0, mCheckBox1.isChecked());
				LibLogUtils2.d("devtag/nfc",TAG_ASSIST+"mNewDaysOfWeek="+mNewDaysOfWeek.toString());
			}	    	
	    });
	    
	    mCheckBox2 = (CheckBox)findViewById(R.id.checkBox2);
	    mCheckBox2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LibLogUtils2.d("devtag/nfc",TAG_ASSIST+"check="+mCheckBox2.isChecked());
				mNewDaysOfWeek.set(1, mCheckBox2.isChecked());
				LibLogUtils2.d("devtag/nfc",TAG_ASSIST+"mNewDaysOfWeek="+mNewDaysOfWeek.toString());
			}	    	
	    });
	    
	    mCheckBox3 = (CheckBox)findViewById(R.id.checkBox3);
	    mCheckBox3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LibLogUtils2.d("devtag/nfc",TAG_ASSIST+"check="+mCheckBox3.isChecked());
				mNewDaysOfWeek.set(2, mCheckBox3.isChecked());
				LibLogUtils2.d("devtag/nfc",TAG_ASSIST+"mNewDaysOfWeek="+mNewDaysOfWeek.toString());
			}	    	
	    });
	    
	    mCheckBox4 = (CheckBox)findViewById(R.id.checkBox4);
	    mCheckBox4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LibLogUtils2.d("devtag/nfc",TAG_ASSIST+"check="+mCheckBox4.isChecked());
				mNewDaysOfWeek.set(3, mCheckBox4.isChecked());
				LibLogUtils2.d("devtag/nfc",TAG_ASSIST+"mNewDaysOfWeek="+mNewDaysOfWeek.toString());
			}	    	
	    });
	    
	    mCheckBox5 = (CheckBox)findViewById(R.id.checkBox5);
	    mCheckBox5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LibLogUtils2.d("devtag/nfc",TAG_ASSIST+"check="+mCheckBox5.isChecked());
				mNewDaysOfWeek.set(4, mCheckBox5.isChecked());
				LibLogUtils2.d("devtag/nfc",TAG_ASSIST+"mNewDaysOfWeek="+mNewDaysOfWeek.toString());
			}	    	
	    });
	    
	    mCheckBox6 = (CheckBox)findViewById(R.id.checkBox6);
	    mCheckBox6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LibLogUtils2.d("devtag/nfc",TAG_ASSIST+"check="+mCheckBox6.isChecked());
				mNewDaysOfWeek.set(5, mCheckBox6.isChecked());
				LibLogUtils2.d("devtag/nfc",TAG_ASSIST+"mNewDaysOfWeek="+mNewDaysOfWeek.toString());
			}	    	
	    });
	    
	    mCheckBox7 = (CheckBox)findViewById(R.id.checkBox7);
	    mCheckBox7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LibLogUtils2.d("devtag/nfc",TAG_ASSIST+"check="+mCheckBox7.isChecked());
				mNewDaysOfWeek.set(6, mCheckBox7.isChecked());
				LibLogUtils2.d("devtag/nfc",TAG_ASSIST+"mNewDaysOfWeek="+mNewDaysOfWeek.toString());
			}	    	
	    });	    
  }
	 
    /**
     * Fills the list from R.array.al_repeat and shows item 0 as the starting label. The array
     * therefore needs at least one entry, and Yes without a pick saves as position 0.
     */
    private void loadSpinner_new(){
        mSpinnerTextView = (TextView)findViewById(R.id.tv_spinner);
        spinnerlayout = (LinearLayout)findViewById(R.id.ll_spinner);
        //从资源文件中拿到spinner上面数据显示集合
        list = new ArrayList<String>();
        String[] level0 = getResources().getStringArray(R.array.al_repeat);
        for(int i=0,len=level0.length; i<len; i++){
            list.add(level0[i]);
        }
        adapter = new CustomSpinnerAdapter(this,list);
        // The starting label must agree with intALRepeatSetActivity's default of 0, or Yes would
        // save a mode that does not match the label shown.
        mSpinnerTextView.setText((CharSequence) adapter.getItem(0));
        strALRepeatSetActivityShow = adapter.getItem(0).toString();
        mSpinnerTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drop-down background is set only when there are choices; the popup still
                // opens when the list is empty.
                if(list.size() > 0){
                    spinnerlayout.setBackgroundResource(R.drawable.select_pull_down);
                }
                showWindow(adapter,spinnerlayout,mSpinnerTextView);
            }
        });
    }
   
    /**
     * Builds a new PopupWindow each time it is called, sized to the anchor's width and placed 5
     * pixels below it.
     */
    public void showWindow(final CustomSpinnerAdapter adapter, final View anchor, final TextView txt) {
        //---界面变换
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_spinner_drop, null);
        //---加载数据adapter
        ListView listView = (ListView) layout.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        //---popupWindow配置  
        popupWindow = new PopupWindow(anchor);
        popupWindow.setWidth(anchor.getWidth());
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_preference_normal));
        // Being focusable and outside-touchable lets a tap outside close the popup, which then
        // runs the dismiss listener below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);
        popupWindow.showAsDropDown(anchor, 0, 5);
        //---PopupWindow消失的时候，重设背景的Spinner图片
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                anchor.setBackgroundResource(R.drawable.select_pull_down);
            }
        });
        //---ListView监听
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long arg3) {
            	// Clear again.
            	clearAlam();
            	
            	// The chosen list position becomes the mode the Yes switch acts on, for example
            	// position 1 leads to the every-day branch.
            	intALRepeatSetActivity = arg2;
            	strALRepeatSetActivityShow = list.get(arg2);
                txt.setText(list.get(arg2));
                LibLogUtils2.d("devtag/nfc",TAG_ASSIST+"strALRepeatSetActivityShow="+strALRepeatSetActivityShow
                		                                       +",arg2="+arg2);
                // Positions above 2 leave the panel as it was and end in the default branch on
                // Yes.
                if(intALRepeatSetActivity == 2){
                	llCheckBox.setVisibility(View.VISIBLE);
                }else if(intALRepeatSetActivity == 1){                	
                    llCheckBox.setVisibility(View.GONE);
                }else if(intALRepeatSetActivity == 0){
                	llCheckBox.setVisibility(View.GONE);
                }
                // Dropping the reference lets the next tap on the label build a new popup.
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }
    
    /**
     * Sets only the bit for today and clears none, so it relies on clearAlam having reset
     * mNewDaysOfWeek. For example, on a Wednesday DAY_OF_WEEK is 4, so index 2 is set.
     */
    private void doOneTimes() {
    	Calendar iCalendar = Calendar.getInstance();
    	// Calendar numbers days Sunday = 1 through Saturday = 7, so Sunday goes to index 6 and the
    	// other days shift down by two.
    	String mWay = String.valueOf(iCalendar.get(Calendar.DAY_OF_WEEK));
    	
    	if("1".equals(mWay)){
    		// 星期天.
    		mNewDaysOfWeek.set(6, true);
    	}else if("2".equals(mWay)){
    		// 星期一.
    		mNewDaysOfWeek.set(0, true);
    	}else if("3".equals(mWay)){
    		// 星期二.
    		mNewDaysOfWeek.set(1, true);
    	}else if("4".equals(mWay)){
    		// 星期三.
    		mNewDaysOfWeek.set(2, true);
    	}else if("5".equals(mWay)){
    		// 星期四.
    		mNewDaysOfWeek.set(3, true);
    	}else if("6".equals(mWay)){
    		// 星期五.
    		mNewDaysOfWeek.set(4, true);
    	}else if("7".equals(mWay)){
    		// 星期六.
    		mNewDaysOfWeek.set(5, true);
    	}
    }
    
    /**
     * Sets all seven indexes 0 to 6, giving an every-day set.
     */
    private void doWeekTimes() {
    	mNewDaysOfWeek.set(0, true);
    	mNewDaysOfWeek.set(1, true);
    	mNewDaysOfWeek.set(2, true);
    	mNewDaysOfWeek.set(3, true);
    	mNewDaysOfWeek.set(4, true);
    	mNewDaysOfWeek.set(5, true);
    	mNewDaysOfWeek.set(6, true);
    }
	  
	// onClick listener.
	private void initYesNoButton(){
		// mButton1 is the Yes button and mButton2 is the No button.
		mButton1 = (Button)findViewById(R.id.yes);
		mButton2 = (Button)findViewById(R.id.no);
		
		// Every path below picks the toast icon and sets the slot-2 flags before the toast is
		// shown and the delayed close is queued.
		mButton1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast toast = new Toast(mContext);
				toast.setGravity(Gravity.CENTER, 0, 0);
		  		ImageView img = new ImageView(mContext);
		  		LinearLayout ll = new LinearLayout(mContext);
		  		
		  		// A null MyConstant.UIDString or a missing label fails the check before any day
		  		// set is built.
		  		if((MyConstant.UIDString == null) || 
		  		   (strALRepeatSetActivityShow == null)){
		  			img.setImageResource(R.drawable.ic_error);
		  			AlarmActivity.setAlCheckFlag(2,false);
		  			AlarmActivity.setBtnAftercheck(2, null);
		  			AlarmActivity.mAlProfile.set2Check(false);
		  		}else{
		  			LibLogUtils2.d("devtag/nfc",TAG_ASSIST+",strEditCT01="+strALRepeatSetActivityShow); 
		  			// The first part of the save string depends on the case: 1 for one-time, 2 for
		  			// every day (from position 1 or from all seven ticked), and 3 for a custom
		  			// set.
		  			switch(intALRepeatSetActivity){
		  			case 0:
		  				// 单次.
		  				// Do week list.
		  				doOneTimes();
		  				// mDaysOfWeek takes the days from mNewDaysOfWeek; getCoded is then read
		  				// from mDaysOfWeek.
		  				mDaysOfWeek.set(mNewDaysOfWeek);
		  				AlarmActivity.setBtnAftercheck(2,strALRepeatSetActivityShow);
		  				AlarmActivity.setAlCheckFlag(2,true);
		  				AlarmActivity.mAlProfile.set2Check(true);
		  				img.setImageResource(R.drawable.ic_success);
		  				AlarmActivity.setAlCheckFlag(2,true);		  		  
		  				int x2 = mDaysOfWeek.getCoded();
		  				LibLogUtils2.i("devtag/nfc",TAG_ASSIST+"0,day="+x2);
		  				// Example: on a Wednesday this saves "1:" followed by the coded value of
		  				// the set holding only index 2.
		  				strALRepeatSetActivitySave = String.valueOf(1)+":"+String.valueOf(x2);
		  				AlarmActivity.mAlProfile.set2Check(true);
		  				AlarmActivity.mAlProfile.set2Str(strALRepeatSetActivitySave);
		  				AlarmActivity.mAlProfile.set22Str(strALRepeatSetActivityShow); 
		  		  		LibLogUtils2.i("devtag/nfc",TAG_ASSIST+"0,Save="+strALRepeatSetActivitySave); 
		  				break;	
		  			case 1:
		  				// Do week list.
		  				doWeekTimes();
		  				mDaysOfWeek.set(mNewDaysOfWeek);
		  				AlarmActivity.setBtnAftercheck(2,strALRepeatSetActivityShow);
		  				AlarmActivity.setAlCheckFlag(2,true);
		  				AlarmActivity.mAlProfile.set2Check(true);
		  				img.setImageResource(R.drawable.ic_success);
		  				AlarmActivity.setAlCheckFlag(2,true);		  		  
		  				int x1 = mDaysOfWeek.getCoded();
		  				LibLogUtils2.i("devtag/nfc",TAG_ASSIST+"1,day="+x1);
		  				strALRepeatSetActivitySave = String.valueOf(2)+":"+String.valueOf(x1);
		  				AlarmActivity.mAlProfile.set2Check(true);
		  				AlarmActivity.mAlProfile.set2Str(strALRepeatSetActivitySave);
		  				AlarmActivity.mAlProfile.set22Str(strALRepeatSetActivityShow); 
		  		  		LibLogUtils2.i("devtag/nfc",TAG_ASSIST+"1,Save="+strALRepeatSetActivitySave); 		  		  		
		  				break;
		  			// The label saved with set22Str here is the generated day text, not the list
		  			// label.
		  			case 2:
		  				// The days saved are the ticks the checkboxes show.
		  				mNewDaysOfWeek.set(0, mCheckBox1.isChecked());
		  				mNewDaysOfWeek.set(1, mCheckBox2.isChecked());
		  				mNewDaysOfWeek.set(2, mCheckBox3.isChecked());
		  				mNewDaysOfWeek.set(3, mCheckBox4.isChecked());
		  				mNewDaysOfWeek.set(4, mCheckBox5.isChecked());
		  				mNewDaysOfWeek.set(5, mCheckBox6.isChecked());
		  				mNewDaysOfWeek.set(6, mCheckBox7.isChecked());
		  				// After this line, mDaysOfWeek and mNewDaysOfWeek hold the same seven
		  				// ticks, taken straight from the checkboxes.
		  				mDaysOfWeek.set(mNewDaysOfWeek);
		  				// The text from toString is compared against R.string.never and
		  				// R.string.every_day to pick the branch, so those strings must match what
		  				// toString produces.
		  				String str3Show = mDaysOfWeek.toString(mContext,true);
		  				
		  				LibLogUtils2.d("devtag/nfc",TAG_ASSIST+"mDaysOfWeek="+str3Show);
		  				
		  				// No day ticked, or all seven.
		  				if(str3Show.equals(getString(R.string.never))){
		  					LibLogUtils2.e("devtag/nfc",TAG_ASSIST+"全部没有选择:"+getString(R.string.never));
		  					img.setImageResource(R.drawable.ic_error);
		  		  			AlarmActivity.setAlCheckFlag(2,false);
		  		  			AlarmActivity.setBtnAftercheck(2, null);
		  		  			AlarmActivity.mAlProfile.set2Check(false);
		  		  			
		  		  			AlarmActivity.mAlProfile.set22Str(getString(R.string.never)); 
		  				}else if(str3Show.equals(getString(R.string.every_day))){
		  					LibLogUtils2.i("devtag/nfc",TAG_ASSIST+"全部选择!");
		  					// When all seven are ticked, the slot button gets a fixed string
		  					// instead of the day list, and the mode is saved as 2, the same as the
		  					// every-day choice.
		  					AlarmActivity.setBtnAftercheck(2,getString(R.string.edit_al_tips32));
		  					AlarmActivity.setAlCheckFlag(2,true);
		  					AlarmActivity.mAlProfile.set2Check(true);	
		  					img.setImageResource(R.drawable.ic_success);
		  					AlarmActivity.setAlCheckFlag(2,true);						
		  					int x = mDaysOfWeek.getCoded();
		  					LibLogUtils2.i("devtag/nfc",TAG_ASSIST+"2,day="+x);
		  					strALRepeatSetActivitySave = String.valueOf(2)+":"+String.valueOf(x);
		  					AlarmActivity.mAlProfile.set2Check(true);
		  					AlarmActivity.mAlProfile.set2Str(strALRepeatSetActivitySave);
		  					AlarmActivity.mAlProfile.set22Str(str3Show); 
		  			  		LibLogUtils2.i("devtag/nfc",TAG_ASSIST+"2,Save="+strALRepeatSetActivitySave); 
		  				}else{
		  					AlarmActivity.setAlCheckFlag(2,true);
		  					AlarmActivity.setBtnAftercheck(2,str3Show);
		  					AlarmActivity.mAlProfile.set2Check(true);		
		  					img.setImageResource(R.drawable.ic_success);
		  					AlarmActivity.setAlCheckFlag(2,true);						
		  					int x = mDaysOfWeek.getCoded();
		  					LibLogUtils2.i("devtag/nfc",TAG_ASSIST+"3,day="+x);
		  					// Example: ticking only the first two boxes gives "3:" followed by the
		  					// coded value for indexes 0 and 1.
		  					strALRepeatSetActivitySave = String.valueOf(3)+":"+String.valueOf(x);
		  					AlarmActivity.mAlProfile.set2Check(true);
		  					AlarmActivity.mAlProfile.set2Str(strALRepeatSetActivitySave);
		  					AlarmActivity.mAlProfile.set22Str(str3Show); 
		  			  		LibLogUtils2.i("devtag/nfc",TAG_ASSIST+"2,Save="+strALRepeatSetActivitySave); 
		  				}
		  				break;
		  			// Reached only for a list position above 2; it is treated as a failed check.
		  			default:
		  				LibLogUtils2.e("devtag/nfc",TAG_ASSIST+"default error");
		  				img.setImageResource(R.drawable.ic_error);
		  				AlarmActivity.setAlCheckFlag(2,false);
		  				AlarmActivity.setBtnAftercheck(2, null);
		  				AlarmActivity.mAlProfile.set2Check(false);
		  				break;
		  			}
		  		}

		  		// The toast uses a custom view that holds only the icon, either success or error,
		  		// chosen above.
		  		ll.addView(img);
		  		toast.setView(ll);
		  		toast.setDuration(Toast.LENGTH_SHORT);
		  		toast.show();  
		  		
		  		// Delay finish.
		  		m_handler.postDelayed(runnable, 2000);
			}	    	
	    });
		
		// No clears the slot's check state and closes without writing any save string.
		mButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlarmActivity.setAlCheckFlag(2,false);
	            AlarmActivity.setBtnAftercheck(2,null);
	            AlarmActivity.mAlProfile.set2Check(false);
	            onBackPressed();
			}	    	
	    });		
	}
	
	/**
	 * Created along with the activity; it posts the delayed close for the Yes button.
	 */
	private Handler m_handler = new Handler();
    /**
     * Runs two seconds after Yes so the toast can be seen before the screen closes.
     */
    private Runnable runnable = new Runnable(){

		@Override
		public void run() {
	        onBackPressed();
		}
    };
    
	/**
	 * Back does what No does. Any other key goes to the default handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean return_value = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	AlarmActivity.setAlCheckFlag(2,false);
            AlarmActivity.setBtnAftercheck(2,null);
            AlarmActivity.mAlProfile.set2Check(false);
            onBackPressed();
            return_value = true;
        } else {
            return_value = super.onKeyDown(keyCode, event);
        }
		return return_value;
  }
	
	@Override
	protected void onPause(){
		
		super.onPause();
		LibLogUtils2.d("devtag/nfc",TAG_ASSIST+"into onPause");
	}
	
	/**
	 * Runs again after each pause. If the screen comes back while the checkbox panel is shown, the
	 * day sets are empty until Yes reads the boxes.
	 */
	@Override
	protected void onResume(){
			
		super.onResume();
		
		// Ticks made before the activity was paused stay: custom days are read from the
		// checkboxes on Yes.
		clearAlam();
		
		LibLogUtils2.d("devtag/nfc",TAG_ASSIST+"into onResume");
	}
	
	@Override
	protected void onDestroy(){
		
    	super.onDestroy();
    	LibLogUtils2.d("devtag/nfc",TAG_ASSIST+"into onDestroy");
	}
	
	// Finish us.
    @Override
    public void onBackPressed() {
       // Any exception from finishing or from the default back handling is caught and ignored.
       try{
    	   finish();
           super.onBackPressed(); 	   
       }catch(Exception e){}
    }
}
