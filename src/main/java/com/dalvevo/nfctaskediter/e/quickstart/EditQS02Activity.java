/*
 * Lets the user pick an app and then one of its activities from two popup drop-down lists. When
 * Yes is pressed, it saves that choice as a one-entry JSON string. onCreate picks a mode from the
 * intent extras. The app list and each activity list are fetched on worker threads, which post
 * message 0 or 1 to mHandler so the lists are bound and shown on the main thread. Choosing an app
 * clears appActivity and reloads the activity list, whose first entry becomes the default. Yes
 * reads appName, appPackage and appActivity, stores them in a way that depends on the mode, shows
 * a result icon and closes the screen two seconds later.
 */
package com.dalvevo.nfctaskediter.e.quickstart;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.db.DBWriteHelper;
import com.dalvevo.nfctaskediter.e.ct.fun.AppHelper;
import com.dalvevo.nfctaskediter.edit.ContextualActivity;
import com.dalvevo.nfctaskediter.edit.QuickStartActivity;
import com.dalvevo.nfctaskediter.utils.JsonHelper;
import com.obnonix.timer.R;

import java.util.ArrayList;
import java.util.List;

import daldenex.android.lib.utils.LibLogUtils2;

public class EditQS02Activity extends Activity
{
    /**
     * Prefix added to every log line from this screen so its entries can be told apart under the
     * shared "devtag/nfc" tag.
     */
    private static final String TAG_ASSIST="["+EditQS02Activity.class.getSimpleName()+"]";
    private Context mContext=null;
    /**
     * Set once in onCreate: 1 when the "qs_from" extra is present, 2 when only "ct_from" is
     * present, otherwise 0. The Yes, No and Back handlers branch on it, and in mode 1 they do
     * nothing beyond the shared steps.
     */
    private int nFromQSorCT =0;
    private List<AppInfo> mlistAppInfo;    //所有应用列表
    private List<AppInfo> mlistActivityInfo;    //所选应用的Activity

    private Button mButton1;
    private Button mButton2;
    private TextView mSpinnerTextView1;
    private TextView mSpinnerTextView2;
    private PopupWindow popupWindow1;
    private PopupWindow popupWindow2;
    private LinearLayout spinnerlayout1;
    private LinearLayout spinnerlayout2;

    /**
     * The current selection, written by loadSpinner_new2 and both popup click handlers and read
     * only by the Yes button.
     */
    private String appName,appPackage,appActivity;
    /**
     * Holds the JSON built on the last successful Yes press and is passed to whichever store the
     * mode selects.
     */
    private String appPkgActNameSave_EditQS02=null;

    private CSAppInfoAdapter mAdapter1=null;
    private CSActInfoAdapter mAdapter2=null;
    
    
    /**
     * Created during field initialisation on the thread that builds the activity, so handleMessage
     * runs there and may touch views. Message 0 means the app list is ready, and message 1 means
     * an activity list is ready.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadSpinner_new();
                    break;
                case 1:
                    loadSpinner_new2();
                    break;
            }
        }
    };

    
    @Override
    protected void onCreate( Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.dialog_edit_qs_02);
        LibLogUtils2.d("devtag/nfc", TAG_ASSIST + "into onCreate");   
        mContext=this;

        String qs_str_rfom=getIntent().getStringExtra("qs_from");
        String ct_str_rfom=getIntent().getStringExtra("ct_from");
        LibLogUtils2.d("devtag/nfc", TAG_ASSIST + "qs_str_rfom="+qs_str_rfom);
        LibLogUtils2.d("devtag/nfc", TAG_ASSIST + "ct_str_rfom="+ct_str_rfom);
        // "qs_from" wins when both extras are present. Only the presence of an extra matters, not
        // its value.
        if (qs_str_rfom!=null)
            nFromQSorCT =1;
        else if (ct_str_rfom!=null)
            nFromQSorCT =2;
        else {
            LibLogUtils2.e("devtag/nfc", TAG_ASSIST + "onCreate into NULL");   
            nFromQSorCT =0;
            // Without either extra the layout is shown but initUI never runs, so no lists load and
            // the buttons have no listeners.
            return;    
        }
        initUI();
    }

    private void initUI()
    {
        initYesNoButton();    //按钮
        // This runs before the text views below are looked up. That is fine only because loadData1
        // reports back through mHandler, whose message cannot be handled until onCreate has
        // returned on this same thread.
        initSpinner();
        mSpinnerTextView1=(TextView)findViewById(R.id.deq02_01_tv_spinner1);
        mSpinnerTextView2=(TextView)findViewById(R.id.deq02_01_tv_spinner2);
        spinnerlayout1=(LinearLayout)findViewById(R.id.deq02_01_ll_spinnerid1);
        spinnerlayout2=(LinearLayout)findViewById(R.id.deq02_01_ll_spinnerid2);
    }
    

    private void initSpinner()
    {
        loadData1();
    }

    private void loadData1() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mlistAppInfo == null) {
                    mlistAppInfo = new ArrayList< AppInfo >();
                }
                     
                // Replaces the list built just above with whatever AppHelper returns, then hands
                // control back to the main thread through message 0.
                mlistAppInfo = AppHelper.getAppInfoList(mContext);
                      
                 mHandler.sendEmptyMessage(0);
            }
        }).start();
    }
    
    /**
     * Runs each time an app is chosen, plus once for the first app. Every call starts its own
     * thread and posts message 1 when done.
     */
    private void loadData2(final String pkgName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mlistActivityInfo == null) {
                    mlistActivityInfo = new ArrayList< AppInfo >();
                }            
                try {
                    mlistActivityInfo = AppHelper.getActivityList(mContext,pkgName);
                }    catch (PackageManager.NameNotFoundException e) {
                    LibLogUtils2.e("devtag/nfc", TAG_ASSIST+"loadData2...");
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    private void loadSpinner_new()
    {
        // Binds the fetched app list and shows its first entry as the default. It then starts
        // loading that app's activities, so the second list fills without a tap.
        mAdapter1=new CSAppInfoAdapter(this, mlistAppInfo);
        mSpinnerTextView1.setText(mlistAppInfo.get(0).getAppLabel());                                                    //最上面一个app
        loadData2(mlistAppInfo.get(0).getPkgName());
        mSpinnerTextView1.setOnClickListener(new View.OnClickListener() {                                  //点击事件响应
            @Override
            public void onClick(View v) {
                if (mlistAppInfo.size() > 0) {
                    spinnerlayout1.setBackgroundResource(R.drawable.select_pull_down);
                }
                showWindow1(mAdapter1, spinnerlayout1, mSpinnerTextView1);
            }
        });
    }
   
    /**
     * This is the only place that presets appActivity, so a Yes press before this runs fails the
     * null check. When a new app is chosen, appName and appPackage change at once and appActivity
     * is cleared until this runs again.
     */
    private void loadSpinner_new2()
    {
        LibLogUtils2.d("devtag/nfc", TAG_ASSIST+"loadSpinner_new2");
        // The adapter is rebuilt on every reload, so the next showWindow2 call shows the newest
        // activity list.
        mAdapter2=new CSActInfoAdapter(this, mlistActivityInfo);     
        if (mlistActivityInfo==null)
            LibLogUtils2.e("devtag/nfc", TAG_ASSIST+"mlistActivityInfo is null");
        else    {
            mSpinnerTextView2.setText(mlistActivityInfo.get(0).getActyName());                                                    //最上面一个activity
            appName=mlistActivityInfo.get(0).getAppLabel();
            appPackage=mlistActivityInfo.get(0).getPkgName();
            appActivity=mlistActivityInfo.get(0).getActyName();
            mSpinnerTextView2.setOnClickListener(new View.OnClickListener() {                                  //点击事件响应
                @Override
                public void onClick(View v) {
                    LibLogUtils2.d("devtag/nfc", TAG_ASSIST+"setOnClickListener");  
                    if (mlistActivityInfo.size() > 0) {
                        spinnerlayout2.setBackgroundResource(R.drawable.select_pull_down);
                    }
                    showWindow2(mAdapter2, spinnerlayout2, mSpinnerTextView2);
                }
            });
        }
    }

    /**
     * Builds a fresh popup on every tap rather than reusing one, so the list always reflects the
     * current adapter.
     */
    public void showWindow1(CSAppInfoAdapter adapter,final View anchor, final TextView txt) {
           
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_spinner_drop,null);
        // 设置listview
        final ListView listView = (ListView) layout.findViewById(R.id.listView);
        listView.setAdapter(adapter);           //用上面的adapter进行获取的数据

        // 设置弹窗内容
        popupWindow1 = new PopupWindow( anchor);
        // 设置弹窗宽
        popupWindow1.setWidth(anchor.getWidth());
        popupWindow1.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_preference_normal));
        popupWindow1.setOutsideTouchable(true);
        // Focusable plus outside-touchable lets a tap outside the popup or Back dismiss it, which
        // triggers the dismiss listener below.
        popupWindow1.setFocusable(true);
        popupWindow1.setContentView(layout);
        popupWindow1.showAsDropDown(anchor, 0, 5);
        // 设置弹窗消失监听
        popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                anchor.setBackgroundResource(R.drawable.select_pull_down);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {                    //listView的某一条的点击事件响应
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mlistAppInfo directly, which relies on the adapter showing that
                // same list in the same order.
                appName=mlistAppInfo.get(position).getAppLabel();
                appPackage=mlistAppInfo.get(position).getPkgName();
                appActivity=null;
                txt.setText(appName);

                popupWindow1.dismiss();
                popupWindow1 = null;
                LibLogUtils2.d("devtag/nfc", TAG_ASSIST + "appName="+appName+",appPackage="+appPackage);
                // Reloads the activity spinner for the newly chosen package. The last step of that
                // reload sets appActivity to the package's first activity.
                loadData2(appPackage);
            }
        });
    }
    
    /**
     * Same popup setup as showWindow1, but for the activity list of the app chosen most recently.
     */
    public void showWindow2(CSActInfoAdapter adapter,final View anchor, final TextView txt) {

        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_spinner_drop, null);

        // 设置listview
        final ListView listView = (ListView) layout.findViewById(R.id.listView);
        listView.setAdapter(adapter);           //用上面的adapter进行获取的数据

        // 设置弹窗内容
        popupWindow2 = new PopupWindow( anchor);
        // 设置弹窗宽
        popupWindow2.setWidth(anchor.getWidth());
        popupWindow2.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_preference_normal));
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.setFocusable(true);
        popupWindow2.setContentView(layout);

        popupWindow2.showAsDropDown(anchor, 0, 5);
        
        popupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                anchor.setBackgroundResource(R.drawable.select_pull_down);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {                    //listView的某一条的点击事件响应
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                appName=mlistActivityInfo.get(position).getAppLabel();
                appPackage=mlistActivityInfo.get(position).getPkgName();
                appActivity=mlistActivityInfo.get(position).getActyName();
                txt.setText(appActivity);
                popupWindow2.dismiss();
                popupWindow2 = null;
            }
        });
    }

    
    private void initYesNoButton()
    {
        mButton1=(Button)findViewById(R.id.yes);
        mButton2=(Button)findViewById(R.id.no);
        mButton1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Toast toast =new Toast(mContext);
                toast.setGravity(Gravity.CENTER, 0, 0);
                ImageView img = new ImageView(mContext);
                LinearLayout ll = new LinearLayout(mContext);
        
                // All four values must be non-null to save. For example, pressing Yes after
                // picking a new app but before its activity list has loaded finds appActivity
                // null. In that case an error icon is shown, and in mode 2 slot 15 is unchecked
                // and its profile flag cleared.
                if (MyConstant.UIDString==null || appName==null || appPackage==null || appActivity==null)
                {
                    img.setImageResource(R.drawable.ic_error);
                    if (nFromQSorCT==1)
                        ;
                    else if (nFromQSorCT==2)    {
                        ContextualActivity.setBtnUncheck(15);
                        ContextualActivity.mCtProfile.set15Check(false);
                    }
                }
                else    {
                    // Wraps the selection in a one-element list of type 1 and hands it to
                    // JsonHelper.getJsonFromArrayApp for serialising.
                    ArrayList<AppInfo> list=new ArrayList< AppInfo >();
                    AppInfo dbkey = new AppInfo();
                    //JSON_DB
                    dbkey.setType(1);
                    dbkey.setAppLabel(appName);
                    dbkey.setPkgName(appPackage);
                    dbkey.setActyName(appActivity);
                    list.add(dbkey);
                    LibLogUtils2.i("devtag/nfc", TAG_ASSIST + "启动活动"+",type="+dbkey.getType()+",appName="+dbkey.getAppLabel()+",getPkgName="+dbkey.getPkgName()  );
                    appPkgActNameSave_EditQS02 = JsonHelper.getJsonFromArrayApp(list);                            //JSON_DB
                    LibLogUtils2.i("devtag/nfc", TAG_ASSIST + "启动活动用"+",appPkgActNameSave_EditQS02="+appPkgActNameSave_EditQS02  );
                    img.setImageResource(R.drawable.ic_success);
                    if (nFromQSorCT==1)   {
                        // Mode 1 writes the JSON under MyConstant.UIDString with the argument 2
                        // and flags QuickStartActivity to close.
                        DBWriteHelper.start_qs_write(MyConstant.UIDString, appPkgActNameSave_EditQS02, 2);
                        QuickStartActivity.isThisActCloseNeed=true;
                    }
                    else if (nFromQSorCT==2)  {
                        // Mode 2 does not touch the database here. It marks slot 15 on
                        // ContextualActivity with the app label and stores the JSON in its static
                        // mCtProfile.
                        ContextualActivity.setBtnAftercheck(15, appName);
                        ContextualActivity.mCtProfile.set15Check(true);
                        ContextualActivity.mCtProfile.set15Str(appPkgActNameSave_EditQS02);
                    }
                }
        
                // The toast has no text, only the error or success icon, centred on screen.
                ll.addView(img);
                toast.setView(ll);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
				// The close is scheduled whatever the outcome, so the toast stays visible for two
				// seconds before the screen finishes.
				m_handler.postDelayed(runnable, 2000);  
            }
        });
 
        mButton2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancelling in mode 2 unchecks slot 15 so that ContextualActivity does not keep
                // it looking selected.
                if (nFromQSorCT==1)
                    ;
                else if (nFromQSorCT==2)
                    ContextualActivity.setBtnUncheck(15);
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        // Back is handled here the same way as the No button. Returning true stops the default key
        // handling from running as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (nFromQSorCT==1)
                ;
            else if (nFromQSorCT==2)
        	    ContextualActivity.setBtnUncheck(15);
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override 
    protected void onPause() {
      super.onPause();
      LibLogUtils2.d("devtag/nfc", TAG_ASSIST + "into onPause");
    }

    @Override 
    protected void onResume() {
      super.onResume();
      LibLogUtils2.d("devtag/nfc", TAG_ASSIST + "into onResume");
    }

    @Override 
    protected void onDestroy() {
      super.onDestroy();
      LibLogUtils2.d("devtag/nfc", TAG_ASSIST + "into onDestroy");
    }

    /**
     * Created on the main thread, so the posted runnable runs there too.
     */
    private Handler m_handler=new Handler();
	
	private  Runnable runnable=new Runnable(){  
		@Override  
		public void run() {  	
			// Fires 2000 ms after a Yes press and closes the screen through the override below.
			onBackPressed();
		}  
	};  

    /**
     * Goes straight to finish(), and any exception it throws is caught and ignored. The No button,
     * Back key and delayed runnable all close the screen through this method.
     */
    @Override
    public void onBackPressed() {
    	try
    	{
    		finish();
    	}
    	catch(Exception e)
    	{
    		
    	}
    }
}
