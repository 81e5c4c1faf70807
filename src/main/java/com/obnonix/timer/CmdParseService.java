/*
 * Runs the actions stored for a scanned tag. Each start command queues a message on a shared work
 * thread, which after a short pause reads the tag id from MyConstant.UIDReadString and looks it up
 * first in the DBParameters1 table, then in the DBParameters2 table. A match is parsed on an
 * AsyncTask: parseDB1Data performs one action picked by the row's action code, while parseDB2Data
 * walks a JSON list of key type and key data pairs and applies each setting or action in list
 * order. Results that need an activity or a toast are posted back to the work-thread handler as
 * CMD2 and CMD9 messages. The context, database helpers, thread and wake lock are static and
 * outlive each service instance.
 */
package com.obnonix.timer;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.db.DBParameters1;
import com.dalvevo.nfctaskediter.db.DBParameters2;
import com.dalvevo.nfctaskediter.db.DbHelper;
import com.dalvevo.nfctaskediter.e.contextual.DBKey;
import com.dalvevo.nfctaskediter.e.contextual.VolumeDBKey;
import com.dalvevo.nfctaskediter.e.ct.fun.AppHelper;
import com.dalvevo.nfctaskediter.e.ct.fun.AudioSettingHelper;
import com.dalvevo.nfctaskediter.e.ct.fun.FileOpenHelper;
import com.dalvevo.nfctaskediter.e.ct.fun.ShowSettingHelper;
import com.dalvevo.nfctaskediter.e.ct.fun.SysSettingHelper;
import com.dalvevo.nfctaskediter.e.quickstart.AppInfo;
import com.dalvevo.nfctaskediter.ui.WebViewActivity;
import com.dalvevo.nfctaskediter.utils.JsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import daldenex.android.lib.utils.LibLogUtils2;
import daldenex.android.lib.utils.LibToastUtils;

/**
 * Started once per scan through onStartCommand; it can also be bound in-process, where LocalBinder
 * hands the caller this very instance.
 */
public class CmdParseService extends Service {
	
	/**
	 * Prefix put before every log line, giving "[CmdParseService]".
	 */
	private static final String TAG_ASSIST = "[" + CmdParseService.class.getSimpleName()+ "]";
	/**
	 * Set to the newest service instance in Init and used by both parsers and the handler to start
	 * activities, show toasts and call the helpers. Being static, it keeps pointing at that
	 * instance after onDestroy until the next onCreate replaces it.
	 */
	private static Context mContext = null;
	/** The screen-sleep key's "never" lock, kept past this service so that a later scan's mode 0-2 releases it. */
	private static PowerManager.WakeLock mWakeLock = null;
	/** The single work thread, started by the first onCreate and shared by every later instance of the service. */
	private static HandlerThread thread = null;
	// 单一线程Handler的Msg协议
	private static final int CmdParseService_NEW_INTENT_COMMING = 0;
	/**
	 * Message code for the result of opening an activity by name; arg1 carries that result, and -1
	 * makes the handler show the edit_qs_name22_tips toast.
	 */
	private static final int CmdParseService_DB1_CMD2 = 2;
	/**
	 * Message code for showing text; the Bundle key "text" holds the content, which the handler
	 * opens in WebViewActivity.
	 */
	private static final int CmdParseService_DB1_CMD9 = 9;

	// 服务绑定参数
	private Handler handler = null;
	/**
	 * Handed out by onBind to every client, so all bound callers reach the same running instance.
	 */
	private IBinder binder = new LocalBinder();

	
	//数据库实例
	public static DbHelper<DBParameters1> dbHelper1;
    /**
     * Static helpers for the two tag tables, created by the first Init and re-created in
     * parseReadDate if still null. dbHelper2 serves the table that is only checked when dbHelper1
     * has no row for the scanned uid, and its rows' content is the JSON list that parseDB2Data
     * applies.
     */
    public static DbHelper<DBParameters2> dbHelper2;
    
    
	/******************************* Service生命周期 **********************************/
	@Override
	public IBinder onBind(Intent intent) {
		// Binding does not start any parsing; only onStartCommand does.
		return binder;
	}

	@Override
	public void onCreate() {
		LibLogUtils2.d("sampledev/nfc", TAG_ASSIST+"into onCreate");
		super.onCreate();
		Init();
	}

	/**
	 * Only logs and defers to the base class; all work is driven from onStartCommand.
	 */
	@Deprecated
	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		LibLogUtils2.d("sampledev/nfc", TAG_ASSIST+"into onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LibLogUtils2.d("sampledev/nfc", TAG_ASSIST+"into onStartCommand");
		Message msg = handler.obtainMessage();
		msg.arg1 = startId;
		msg.what = CmdParseService_NEW_INTENT_COMMING;
		msg.sendToTarget();
		// The base implementation calls the deprecated onStart above, which logs, and returns its
		// default restart mode.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// DeInit is empty, so nothing static is torn down when the service is destroyed.
		DeInit();
		super.onDestroy();
	}

	/******************************* 初始化/反初始化 ***********************************/
	private void Init() {
	    // Called once per instance from onCreate; each new instance rebinds mContext and builds
	    // its own handler on the shared looper.
	    LibLogUtils2.d("sampledev/nfc", TAG_ASSIST+"into Init");
		
	    //获取本服务的上下文
		mContext=CmdParseService.this;
		
		// The helpers are static, so only the first instance creates them and later instances
		// reuse the same ones.
		if (dbHelper1 == null) {
	        dbHelper1 = new DbHelper<DBParameters1>();      //获取实例
	    }
		
		if (dbHelper2 == null) {
            dbHelper2 = new DbHelper<DBParameters2>();      //获取实例
        }
        
		// 单一线程Handler启动
		if (thread == null) {
			// The thread is named "work thread", which is the name logged for every NEW_INTENT
			// message.
			thread = new HandlerThread("work thread");
			thread.start();
		}
		// Every Handler message runs on this single named thread. It is started once and kept, not quit
		// in DeInit, because a task still running after stopSelf posts to it.
		handler = new WorkThreadHanlder(thread.getLooper());
	}

	/**
	 * Empty: the static context, database helpers, work thread and wake lock all stay in place
	 * after the service is destroyed.
	 */
	private void DeInit() {
	}

	/**
	 * Bound to the shared looper, so scan parsing and the CMD2 and CMD9 results posted back by the
	 * parsers all run one at a time on that thread, each after whatever message is queued ahead of
	 * it.
	 */
	private final class WorkThreadHanlder extends Handler {
		public WorkThreadHanlder(Looper looper) {
			super(looper);
		}	
		@Override
		public void handleMessage(Message msg) {
			// Handles one scan: pause, look up the tag, then ask the service to stop for this
			// startId.
			if (msg.what == CmdParseService_NEW_INTENT_COMMING) {
				LibLogUtils2.d("sampledev/nfc", TAG_ASSIST+"SingleService="+Thread.currentThread().getName());
				try
				{
					// Blocks the work thread for half a second before parsing, so later messages,
					// including results posted by an earlier scan, wait behind it. An interrupt is
					// swallowed and parsing still goes ahead.
					Thread.sleep(500);
				}
				catch(InterruptedException ie)
				{

				}
				// Returns as soon as the lookup is done and any AsyncTask is started, so the tag's
				// actions usually run after stopSelf below.
				parseReadDate();			//进行读取后的数据解析，执行态
				// stopSelf(startId) stops the service only when startId is the most recent start,
				// so a scan that arrived meanwhile keeps it running until its own message is
				// handled.
				CmdParseService.this.stopSelf(msg.arg1);
			}
			// Opens the text in WebViewActivity as "webview_send_url" with "webview_from_name" set
			// to "TEXT"; FLAG_ACTIVITY_NEW_TASK is required because the start comes from a service
			// context rather than an activity.
			if (msg.what == CmdParseService_DB1_CMD9) {
				
				Intent intent = new Intent(getApplicationContext(),WebViewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);				
				intent.putExtra("webview_send_url", msg.getData().getString("text"));
				intent.putExtra("webview_from_name", "TEXT");
				mContext.startActivity(intent);
			}
			
			if (msg.what == CmdParseService_DB1_CMD2) {
               // arg1 is -1 when the parser skipped the open because a name was empty or "0", or
               // when AppHelper returned -1; any other value passes silently.
               if(msg.arg1==-1){
                    LibToastUtils.show(mContext,CmdParseService.this.getString(R.string.edit_qs_name22_tips),Toast.LENGTH_SHORT);
                }
            }
		}

		// 解析uid卡(标签)
		private DBParameters1 para1; 
		/**
		 * Probe objects for exists(): type 1 or 2, the scanned uid and "NULL" placeholders. They
		 * are handler fields, overwritten on each scan.
		 */
		private DBParameters2 para2; 
		
		//data1数据库存在，且执行成功
        Runnable db1finishRunnable_suc=new Runnable() {
            
            @Override
            public void run() {
            }
        };
		//解析uid标签
		private void parseReadDate() {
		    
			    // With no scanned id nothing is looked up; the handler still calls stopSelf when
			    // this returns.
			    if(MyConstant.UIDReadString==null){
			        LibLogUtils2.e("sampledev/nfc",TAG_ASSIST+"MyConstant.UIDReadString is null11");
			    }
			    else
			    {
                    String uid=MyConstant.UIDReadString;
                    LibLogUtils2.i("sampledev/nfc", TAG_ASSIST + "parseReadDate，uid=" + uid);
                    
                    // Type 1 marks the table 1 probe; only the uid matters to the lookup, given
                    // through tmpMap as column _uid.
                    para1 = new DBParameters1(1,uid,"NULL",0);//fake 一个//说明是data1
                    Map<String, Object> tmpMap=new HashMap<String, Object>();//新建一个map
                    tmpMap.put("_uid", uid);
                    
                    // Guards against the static helper being null here, recreating it on the work
                    // thread before the lookup.
                    if (dbHelper1 == null) {
                        dbHelper1 = new DbHelper<DBParameters1>();      //获取实例
                    }
                    //判断para1是否存在
                    boolean para1Exists=dbHelper1.exists(para1,tmpMap);
                    
                    // Table 1 wins: when it has a row for the uid, table 2 is not consulted at
                    // all.
                    if(para1Exists==true){//存在直接进行解析
                        LibLogUtils2.i("sampledev/nfc",TAG_ASSIST+"para1 exists");
                        
                        // The parse runs off the work thread. doInBackground reads
                        // MyConstant.UIDReadString again rather than the local uid, so it parses
                        // whatever value is current when the task runs. The single null String
                        // passed to execute is ignored.
                        new AsyncTask<String, Void, Boolean>() {
                            
                            @Override
                            protected Boolean doInBackground(String... params) {
                                LibLogUtils2.d("sampledev/nfc",TAG_ASSIST+"doInBackground...parseDB1Data");
                                return parseDB1Data(MyConstant.UIDReadString);
                            }
                            @Override
                            protected void onPostExecute(Boolean result) {
                                super.onPostExecute(result);
                                // result is false only when the table 1 query returned null; true
                                // is returned even when the action code matched no case.
                                if(result){//true
                                    // new Handler() binds to the looper of the thread running
                                    // onPostExecute, and db1finishRunnable_suc is posted there 500
                                    // ms later.
                                    new Handler().postDelayed(db1finishRunnable_suc, 500);
                                }else{
                                    LibLogUtils2.e("sampledev/nfc", TAG_ASSIST+"onPostExecute1 failed");
                                }
                            }
                        }.execute(new String[]{null});
                        
                    }else{//para1不存在，判断para2是否存在
                        // Table 2 rows have one more column than table 1, so the probe carries a
                        // fifth "NULL" placeholder.
                        para2 = new DBParameters2(2,uid,"NULL",0,"NULL");//fake 一个
                        if (dbHelper2 == null) {
                            dbHelper2 = new DbHelper<DBParameters2>();      //获取实例
                        }
                        // Reached only when table 1 had no row for the uid, using the same _uid
                        // map as the first lookup.
                        boolean para2Exists=dbHelper2.exists(para2,tmpMap);
                        
                        LibLogUtils2.e("sampledev/nfc",TAG_ASSIST+"para1 not exists");
                        
                        if(para2Exists==true){//存在，进行解析
                            LibLogUtils2.i("sampledev/nfc",TAG_ASSIST+"para2 exists");
                            
                            // Same pattern as the table 1 task: the uid is read again from
                            // MyConstant.UIDReadString when the task runs, and the execute
                            // argument is ignored.
                            new AsyncTask<String, Void, Boolean>() {
                                
                                @Override
                                protected Boolean doInBackground(String... params) {
                                    LibLogUtils2.d("sampledev/nfc",TAG_ASSIST+"doInBackground...parseDB2Data");
                                    return parseDB2Data(MyConstant.UIDReadString);
                                }
                                @Override
                                protected void onPostExecute(Boolean result) {
                                    
                                    super.onPostExecute(result);
                                    // False only when the table 2 query returned null; nothing
                                    // else is done after a successful run.
                                    if(!result){//false
                                        LibLogUtils2.e("sampledev/nfc", TAG_ASSIST+"onPostExecute2 failed");
                                        
                                    }
                                }
                            }.execute(new String[]{null});
                        }else{
                            // A tag found in neither table is only logged; no action runs.
                            LibLogUtils2.e("sampledev/nfc",TAG_ASSIST+"para2 not exists");
                            
                        }
                    }
			    }
		}
	}

	/**
	 * Lets in-process clients that bind to the service call its public members directly.
	 */
	public class LocalBinder extends Binder {
		public CmdParseService getService() {
			return CmdParseService.this;
		}
	}
	
	/**
	 * Queries all table 1 rows for uid and logs each of them, then runs a single action picked by
	 * the last row's action code, with that row's content as its argument. Returns false only when
	 * the query returns null. An empty list leaves action 0 and content null, which lands on case
	 * 0 and only logs. Runs on an AsyncTask thread, so opening text and the activity result toast
	 * are handed to handler as messages.
	 */
	private Boolean parseDB1Data(String uid){
        ArrayList<DBParameters1> result= new ArrayList<DBParameters1>();//新建一个指定类型的数组
        String contentString=null;            //记录content的内容
        int action=0;
        List<DBParameters1> listDao_db1;        
        listDao_db1= dbHelper1.queryForEq(DBParameters1.class,"_uid", uid);//查询
        
        if(listDao_db1==null){
            return false;
        }
        
        String str0 = null;         //清空任务
        String str3 = null;         //打开图片/音乐
        String str5 = null;         //打开视频
        String str6 = null;         //打开网页
        String str10 = null;        //显示文本
        
        // Only the values of the last row survive this loop; earlier rows are logged but never
        // acted on.
        for(DBParameters1 para:listDao_db1){
            contentString=para.getContent();
            action=para.getAction();
            
            LibLogUtils2.w("sampledev/nfc", TAG_ASSIST+"------------");
            LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"type="+para.getType());
            LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"action="+action);
            LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"content="+contentString);
            LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"date="+para.getDate());
        }
            // Action codes 0 to 9 map to clear, open app, open activity, picture, music, video,
            // web page, call, SMS and text; any other code does nothing.
            switch (action) {//第一级判断---------------------
             // Clearing tasks only stores and logs the content here; no task is cleared.
             case 0://清空任务
            str0=contentString;
            LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"清空任务，str0="+str0);
            break;

             case 1://打开应用，由包名打开应用
            
                // The content is a JSON list of app entries, and only the last entry's package
                // name is kept. An empty name or "0" skips the launch.
                ArrayList<AppInfo> db1_key_list=JsonHelper.getArrayFromJsonApp(contentString);
                String packageName1=null;
                for(int i=0;i<db1_key_list.size();i++){
                    AppInfo dbkey=db1_key_list.get(i);
                    packageName1=dbkey.getPkgName();
                }
                
                LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"打开应用，packageName="+packageName1);
                
                if(!TextUtils.isEmpty(packageName1)&&!"0".equals(packageName1)){
                    AppHelper.OpenAppByPackageName(mContext, packageName1);
                }
                
                
            break;

             case 2://打开activity+packageName
          
                // Stays -1 unless both names are present, so a skipped launch is reported like a
                // failed one.
                int flag2=-1;
            
                ArrayList<AppInfo> db1_key2_list=JsonHelper.getArrayFromJsonApp(contentString);
                String packageName2=null;
                String activityName=null;
                for(int i=0;i<db1_key2_list.size();i++){
                    AppInfo dbkey=db1_key2_list.get(i);
                    packageName2=dbkey.getPkgName();
                    activityName=dbkey.getActyName();
                }
                
                LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"打开活动，packageName="+packageName2+",activityName="+activityName);
                // Both activity and package must be non-empty and not "0"; for example package
                // "com.example" with activity "0" launches nothing and leaves flag2 at -1.
                if(!TextUtils.isEmpty(activityName)&&!"0".equals(activityName)&&!TextUtils.isEmpty(packageName2)&&!"0".equals(packageName2)){
                    flag2=AppHelper.OpenAppByActivityName(mContext, activityName,packageName2);
                }
                
                //创建msg
                Message msg2=handler.obtainMessage();
                // The result is always sent to the handler, which shows the tip toast when it is
                // -1.
                msg2.arg1=flag2;
                msg2.what=CmdParseService_DB1_CMD2;
                msg2.sendToTarget();
            break;
            
             // The content string goes unchanged to FileOpenHelper as the file to open.
             case 3://打开图片
            str3=contentString;
            LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"打开照片，str3="+str3);
            FileOpenHelper.openPic(mContext,str3);
            break;
            
             // Music reuses str3, the picture variable, to carry its content.
             case 4://打开音乐
            str3=contentString;
            LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"打开音乐，str4="+str3);
            FileOpenHelper.openAudio(mContext,str3);
          
            break;
            
             case 5://打开视频
            str5=contentString;
            LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"打开视频，str5="+str5);
            FileOpenHelper.openVideo(mContext,str5);
            break;
            
             case 6://打开网页
            str6=contentString;
            LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"打开网页，str6="+str6);
            FileOpenHelper.openHTML(mContext,str6);
            break;

             case 7://拨打电话
            String PHONE=contentString;
            LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"拨打电话，PHONE="+PHONE);
            // The number is appended unchanged, e.g. content 123 gives the URI tel:123;
            // ACTION_CALL places the call directly, and NEW_TASK is needed to start it from a
            // service.
            String URL="tel:"+PHONE;
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(URL));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            break;
            
             case 8://发送短信
            
            String phoneName=null;
            String smsData=null;
            // The content is a JSON list of two-field entries; from the last entry keyData1 is the
            // destination number and keyData2 the message text.
            ArrayList<VolumeDBKey> db1_key3_list=JsonHelper.getArrayFromJsonVolume(contentString);
            for(int i=0;i<db1_key3_list.size();i++){
                VolumeDBKey dbkey3=db1_key3_list.get(i);
                phoneName=dbkey3.getKeyData1();
                smsData=dbkey3.getKeyData2();
            }
            
            LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"发送短信，phoneName="+phoneName+",smsData"+smsData);
            SmsManager smsManager = SmsManager.getDefault();
            // sendTextMessage with null sent and delivery intents sends one message and gets no
            // report back on whether it was sent or delivered.
            smsManager.sendTextMessage(phoneName, null, smsData, null,null);
            break;
         
             // The activity is not started here: the text is forwarded to handler as a CMD9
             // message and opened on the work thread.
             case 9: //显示文本
            str10=contentString;
            LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"文本信息，str9="+str10);
          
            Message msg9=handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("text", str10);
            msg9.setData(bundle);
            msg9.what=CmdParseService_DB1_CMD9;
            msg9.sendToTarget();
            break;

             // An unknown action code does nothing, and the method still returns true.
             default:
            break;
              }
            return true;
        

    }
	
	/**
	 * Queries all table 2 rows for uid and logs each one, then parses the last row's content as a
	 * JSON list of key type and key data pairs and applies each pair in list order. Types 1 to 4,
	 * 6, 7 and 11 read key_data as a mode number; 5, 8, 13, 14 and 15 read it as further JSON; the
	 * rest use it as a URI, path, number or text. Returns false only when the query returns null.
	 */
	private Boolean parseDB2Data(String uid){
           
            ArrayList<DBParameters2> result= new ArrayList<DBParameters2>();//新建一个指定类型的数组
            String contentString=null;            //记录content的内容
            
            List<DBParameters2> listDao_db2 ;     
            listDao_db2 = dbHelper2.queryForEq(DBParameters2.class,"_uid", uid);//查询
           
            
            if(listDao_db2==null){
                return false;
            }
            
            for(DBParameters2 para:listDao_db2){
                contentString=para.getContent();
                
                LibLogUtils2.w("sampledev/nfc", TAG_ASSIST+"------------");
                LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"type="+para.getType());
                LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"action="+para.getAction());
                LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"content="+contentString);
                LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"date="+para.getDate());
                LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"ctName="+para.getCtName());
            }
            
           // Only the last row's content is parsed; content from earlier rows is only logged.
           ArrayList<DBKey> db2_key=JsonHelper.getArrayFromJson1(contentString);//解析content，返回keytype和keydata
        
           //循环获取若干个
           for(int j=0;j<db2_key.size();j++){//获取一个key_type
               // Each pair applies one setting, so a list such as wifi 0 followed by Bluetooth 1
               // turns Wi-Fi on and then Bluetooth off.
               DBKey dbkey_top=db2_key.get(j);
               int key_type=dbkey_top.getKeyType();
               String key_data=dbkey_top.getKeyData();
               
               switch(key_type){
                   case 1://wifi
                           WifiManager wifimgr= (WifiManager)getSystemService(Context.WIFI_SERVICE);
                         
                           // Mode 0 turns Wi-Fi on, 1 turns it off and 2 flips the current state;
                           // Bluetooth, mobile data and auto-rotation use the same 0, 1, 2 scheme.
                           // A non-numeric key_data throws NumberFormatException, which ends the
                           // loop so later pairs are not applied.
                           switch (Integer.parseInt(key_data)) {//第二级判断---------------------

                               case 0://设置可用
                               
                                   // Only calls setWifiEnabled when the state actually changes,
                                   // and does nothing if the system returns no WifiManager.
                                   if (wifimgr != null && !wifimgr.isWifiEnabled())
                                   {
                                       wifimgr.setWifiEnabled(true);
                                       LibLogUtils2.d("sampledev/nfc", TAG_ASSIST+"==wifi is enable");
                                   }
                                       break;

                               case 1://设置不可用
                                   if (wifimgr != null && wifimgr.isWifiEnabled())
                                   {
                                       wifimgr.setWifiEnabled(false);
                                       LibLogUtils2.d("sampledev/nfc", TAG_ASSIST+"==wifi is disable");
                                   }
                                   break;

                               case 2://取反操作
                                   if(wifimgr != null)
                                   {
                                       if (wifimgr.isWifiEnabled())
                                       {
                                           wifimgr.setWifiEnabled(false);
                                           LibLogUtils2.d("sampledev/nfc", TAG_ASSIST+"==wifi is disable");
                                       }
                                       else
                                       {
                                           wifimgr.setWifiEnabled(true);
                                           LibLogUtils2.d("sampledev/nfc", TAG_ASSIST+"==wifi is enable");
                                       }

                                   }
                                   break;

                               default:
                                   LibLogUtils2.e("sampledev/nfc", TAG_ASSIST+"==wifi nothing...");

                                   break;
                               }

                               break;
                   // Mobile data goes through SysSettingHelper; mode 2 reads the current status
                   // first and sets the opposite.
                   case 2://mobile
                           switch (Integer.parseInt(key_data)) {
                           case 0:
                               SysSettingHelper.setMobileDataStatus2(mContext, true);
                               LibLogUtils2.d("sampledev/nfc", TAG_ASSIST+"==Mobile is enable");
                               break;
                           case 1:
                               SysSettingHelper.setMobileDataStatus2(mContext, false);
                               LibLogUtils2.d("sampledev/nfc", TAG_ASSIST+"==Mobile is disable");
                               break;
                           case 2:
                               if (SysSettingHelper.getMobileDataStatus(mContext, null)) {
                                   SysSettingHelper.setMobileDataStatus2(mContext, false);
                                   LibLogUtils2.d("sampledev/nfc", TAG_ASSIST+"==Mobile is disable");
                               } else {
                                   SysSettingHelper.setMobileDataStatus2(mContext, true);
                                   LibLogUtils2.d("sampledev/nfc", TAG_ASSIST+"==Mobile is enable");
                               }
                               break;
    
                           default:
                               LibLogUtils2.e("sampledev/nfc", TAG_ASSIST+"==mobliedate nothing...");

                               break;
                           }

                           break;
            
                   case 3://blue
                           // All three Bluetooth modes work on the device's default adapter,
                           // fetched fresh for each pair.
                           BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                           
                           switch(Integer.parseInt(key_data)){
                               case 0: //可用
                                   {
                                       adapter.enable();
                                       LibLogUtils2.d("sampledev/nfc", TAG_ASSIST+"==blutooth is enable");
                                       
                                       break;
                                   }
                               
                               case 1: //不可用
                                   {
                                       adapter.disable();
                                       LibLogUtils2.d("sampledev/nfc", TAG_ASSIST+"==blutooth is disable");
                                       break;
                                   }
                               
                               
                               
                               case 2: //取反操作
                                   {
                                     // Flips the adapter by its current enabled state: off becomes
                                     // on, on becomes off.
                                     if(adapter.isEnabled()==false){
                                         adapter.enable();
                                         LibLogUtils2.d("sampledev/nfc", TAG_ASSIST+"==blutooth is enable");
                                     }else{
                                         adapter.disable();
                                         LibLogUtils2.d("sampledev/nfc", TAG_ASSIST+"==blutooth is disable");
                                     }
                                     
                                     break;
                                 }
                               
                             
                             default:
                                 LibLogUtils2.e("sampledev/nfc", TAG_ASSIST+"==blutooth nothing...");
                                 break;
                           }
                           break;
                   case 4://blue-find
                           Intent discoverableIntent;
                           // The discoverability request is built for every mode but only started
                           // in mode 1.
                           discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);

                           switch(Integer.parseInt(key_data)){
                           case 0: //不可见，关闭
                               {
                                   // Mode 0 only logs; this code does not end discoverability.
                                   LibLogUtils2.d("sampledev/nfc", TAG_ASSIST+"==blutooth-find is disable");
                                   break;
                               }
                           case 1: //可见
                               {
                                 
                                   // EXTRA_DISCOVERABLE_DURATION is in seconds, so 300 asks for
                                   // five minutes of visibility; the system shows its own prompt
                                   // for the request.
                                   discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,300);
                                   LibLogUtils2.d("sampledev/nfc", TAG_ASSIST+"==blutooth-find is enable");
                                   discoverableIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                   startActivity(discoverableIntent);    
                                   break;
                               }
                            default:
                                LibLogUtils2.e("sampledev/nfc", TAG_ASSIST+"==blutooth-find nothing...");
                                break;
                       
                           
                           }
                           break;
                           
                   case 5://screen
                      
                           // Starts at 3 so that an empty brightness list falls through to the
                           // default branch and changes nothing.
                           int flag=3;//0-自动 1-手动  2-取反，无数据时不做处理
                           int value=0;//每100，显示屏亮度的百分比
                       
                           // key_data is itself a JSON list here; from the last entry keyType is
                           // the mode (0 automatic, 1 manual, 2 flip) and keyData the brightness
                           // percentage.
                           ArrayList<DBKey> db2_key_list=JsonHelper.getArrayFromJson2(key_data);
                           for(int i=0;i<db2_key_list.size();i++){
                               DBKey dbkey3=db2_key_list.get(i);
                               flag=dbkey3.getKeyType();
                               value=Integer.parseInt(dbkey3.getKeyData());
                           }
                          
                           switch(flag){
                           case 0://设置为自动
                               {
                                   
                                   ShowSettingHelper.setScreenMode(mContext,Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                                   LibLogUtils2.d("sampledev/nfc", TAG_ASSIST+"==lightness enable");
                                   break;
                               }
                               
                           case 1: //设置为手动
                               {
                                   // Converts the percentage to the 0 to 255 brightness scale,
                                   // e.g. value 40 gives 0.4 and then 102, and value 100 gives
                                   // 255.
                                   double per=(double)value/100;   //百分比
                                   int value2=(int)(255.0*per);
                                   
                                   ShowSettingHelper.setScreenMode(mContext,Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                   
                                   LibLogUtils2.d("sampledev/nfc", TAG_ASSIST+"per = "+per+"value="+value2);
                                
                                   ShowSettingHelper.saveScreenBrightness(mContext,value2);
                                   
                                   
                                   
                                   LibLogUtils2.w("sampledev/nfc", TAG_ASSIST+"==lightnessis disable");
                                   break;
                               }
                            case 2://取反
                                {
                                    // Flip: manual mode becomes automatic; any other mode becomes
                                    // manual at the stored percentage, scaled the same way as case
                                    // 1.
                                    int modeNum=ShowSettingHelper.getScreenMode(mContext);
                                   
                                    if(modeNum==Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL){
                                        ShowSettingHelper.setScreenMode(mContext,Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                                        LibLogUtils2.d("sampledev/nfc", TAG_ASSIST+"==lightness enable");
                                    }else{
                                        double per=(double)value/100;   //百分比
                                        int value2=(int)(255.0*per);
                               
                                        ShowSettingHelper.setScreenMode(mContext,Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                               
                                        LibLogUtils2.d("sampledev/nfc", TAG_ASSIST+"per = "+per+"value="+value2);
                            
                                        ShowSettingHelper.saveScreenBrightness(mContext,value2);
                               
                               
                               
                                        LibLogUtils2.w("sampledev/nfc", TAG_ASSIST+"==lightnessis disable");
                                    }
                                    break;
                                }
                       
                             
                             // An unknown brightness mode logs the Bluetooth-discovery message
                             // text.
                             default:
                                 LibLogUtils2.e("sampledev/nfc", TAG_ASSIST+"==blutooth-find nothing...");
                                 break;
                       
                           
                           }
                           break;
                           
                   case 6://screen sleep
                      // The lock is created with FULL_WAKE_LOCK and ACQUIRE_CAUSES_WAKEUP, so
                      // acquiring it turns the screen on and keeps it fully lit.
                      PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
                      // A held lock is kept, so the releases below act on the lock that mode 3
                      // acquired; a new one is made only while none is held. Not reference
                      // counted: mode 3 twice is still undone by one release.
                      if (mWakeLock == null || !mWakeLock.isHeld()) {
                          mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "DalveVo");
                          mWakeLock.setReferenceCounted(false);
                      }
                      
                           // Modes 0, 1 and 2 release any held lock first, so the system timeout
                           // governs again, then set it to 15000, 30000 or 60000 ms, that is 15 s,
                           // 30 s or one minute.
                           switch (Integer.parseInt(key_data)){
                               case 0:
                                   try {
                                       if (mWakeLock != null && mWakeLock.isHeld()) {
                                           mWakeLock.release();
                                       }
                                   } catch (Exception e) {
                                       LibLogUtils2.e("sampledev/nfc", TAG_ASSIST+"release:"+e);
                                   }
                                
                                   ShowSettingHelper.setScreenSleepTime(mContext,15000);
                                 
                                   break;
                               case 1:
                                   try {
                                       if (mWakeLock != null && mWakeLock.isHeld()) {
                                           mWakeLock.release();
                                       }
                                   } catch (Exception e) {
                                       LibLogUtils2.e("sampledev/nfc", TAG_ASSIST+"release:"+e);
                                   }
                                   
                                   ShowSettingHelper.setScreenSleepTime(mContext,30000);
                                   
                                   
                                   break;
                               case 2:
                                   try {
                                       if (mWakeLock != null && mWakeLock.isHeld()) {
                                           mWakeLock.release();
                                       }
                                   } catch (Exception e) {
                                       LibLogUtils2.e("sampledev/nfc", TAG_ASSIST+"release:"+e);
                                   }
                                   
                                   ShowSettingHelper.setScreenSleepTime(mContext,60000);
                               
                                   break;
                               // Mode 3 acquires with no timeout, so the screen stays lit until a
                               // later scan with mode 0, 1 or 2 releases the lock.
                               case 3:
                                   //一直都不休眠
                                   mWakeLock.acquire();
                                   break;
                               default:
                                   
                                   LibLogUtils2.e("sampledev/nfc", TAG_ASSIST+"==screen sleep nothing...");

                                   break;
                            
                           }

                           break;          
                   case 7://ringtonemode
                           // Tag modes map to helper values 0→1, 1→3, 2→0 and 3→2; the helper
                           // receives those numbers, not the tag's.
                           switch(Integer.parseInt(key_data)){
                               case 0: //响铃
                                   AudioSettingHelper.setNotificationMode(mContext, 1);
                                   break;
                               case 1: //震动
                                   AudioSettingHelper.setNotificationMode(mContext,3);  
                                   break;
                               case 2: //静音
                                   AudioSettingHelper.setNotificationMode(mContext,0); 
                                   break;                              
                               case 3: //响铃 
                                   AudioSettingHelper.setNotificationMode(mContext,2);
                                   break;
                               
                           
                             default:
                                 LibLogUtils2.e("sampledev/nfc", TAG_ASSIST+"==ringtonemode nothing...");
                                 break;
                           }
                           break;
                   case 8://Volume
                       
                       
                       
                           String vulume1=null;
                           String vulume2=null;
                           // key_data is a JSON list of two-field entries; from the last entry
                           // keyData1 is the media volume and keyData2 the ring volume.
                           ArrayList<VolumeDBKey> db2_key3_list=JsonHelper.getArrayFromJsonVolume(key_data);
                           
                           for(int i=0;i<db2_key3_list.size();i++){
                               VolumeDBKey dbkey3=db2_key3_list.get(i);
                               vulume1=dbkey3.getKeyData1();
                               vulume2=dbkey3.getKeyData2();
                           }
                           
                           // Both values must be numeric; an empty list leaves them null, and
                           // parseInt then throws, which ends the loop.
                           int num1=Integer.parseInt(vulume1);
                           int num2=Integer.parseInt(vulume2);
                           //媒体音量,通知音量
                           AudioSettingHelper.setMusicAudioValue(mContext,num1);
                           AudioSettingHelper.setRingAudioValue(mContext,num2);
                           
                           break;          
                   case 9://ringtone

                           // key_data is parsed as a ringtone URI and passed to the helper
                           // unchanged.
                           AudioSettingHelper.setRingtoneType(mContext,Uri.parse(key_data));
                       
                           break;          
                   case 10://notification
                           // Same as the ringtone case, but for the notification sound.
                           AudioSettingHelper.setNotificationType(mContext,Uri.parse(key_data));
                       
                           break;            

                   case 11://rotationscreen
                         
                           
                           
                           // The current auto-rotate flag is read before the switch, defaulting to
                           // 0 when the setting is missing; only mode 2 uses it.
                           int rotationScreenItem=Settings.System.getInt(
                                   mContext.getContentResolver(),   
                                   Settings.System.ACCELEROMETER_ROTATION, 0); 
                           switch(Integer.parseInt(key_data)){
                               case 0: //自动
                                   ShowSettingHelper.setScreenAutoRotation(mContext, 1);
                                       break;
                               case 1: //禁用
                                    ShowSettingHelper.setScreenAutoRotation(mContext, 0);
                                       break;
                               case 2: //取反操作
                                       // Flip only acts on the values 0 and 1; any other stored
                                       // value is left as it is.
                                       if(rotationScreenItem==0){
                                           ShowSettingHelper.setScreenAutoRotation(mContext,1);
                                       }else if(rotationScreenItem==1){
                                           ShowSettingHelper.setScreenAutoRotation(mContext,0);
                                       }
                                       break;
                            default:
                                LibLogUtils2.e("sampledev/nfc", TAG_ASSIST+"==rotatescreen nothing...");
                                break;
                           }
                           break;                       
                   case 12://audio-todo
                           
                           
                           // Music from table 2 goes to the system player rather than to openAudio
                           // as in table 1.
                           String str4=key_data;
                           LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"打开音乐，str4="+str4);
                           
                           FileOpenHelper.openAudioBySystemPlay(mContext,str4);
                         
                           break;
                   case 13://send-message
                           
                           String phoneName=null;
                           String smsData=null;
                           // Same layout as table 1's SMS action: from the last entry keyData1 is
                           // the number and keyData2 the text, sent without report intents.
                           ArrayList<VolumeDBKey> db2_key4_list=JsonHelper.getArrayFromJsonVolume(key_data);
                           for(int i=0;i<db2_key4_list.size();i++){
                               VolumeDBKey dbkey3=db2_key4_list.get(i);
                               phoneName=dbkey3.getKeyData1();
                               smsData=dbkey3.getKeyData2();
                           }
                           
                           LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"发送短信，phoneName="+phoneName+",smsData"+smsData);
                           SmsManager smsManager = SmsManager.getDefault();
                           smsManager.sendTextMessage(phoneName, null, smsData, null,null);
                        
                           break;
                   case 14://open-application
                           // key_data is a JSON list of app entries; only the last package name is
                           // used, and an empty name or "0" skips the launch.
                           ArrayList<AppInfo> db2_key_list2=JsonHelper.getArrayFromJsonApp(key_data);
                           String packageName2=null;
                           for(int i=0;i<db2_key_list2.size();i++){
                               AppInfo dbkey3=db2_key_list2.get(i);
                               packageName2=dbkey3.getPkgName();
                              
                           }
                           
                           LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"打开应用，packageName="+packageName2);
                           
                           if(!TextUtils.isEmpty(packageName2)&&!"0".equals(packageName2)){
                               AppHelper.OpenAppByPackageName(mContext, packageName2);
                           }
                          
                           break;
                   case 15://open-activity
                     
                           // Stays -1 unless both names are present, and is posted as CMD2 either
                           // way so a skipped launch shows the tip toast.
                           int flag3=-1;
                            
                           ArrayList<AppInfo> db2_key3_list2=JsonHelper.getArrayFromJsonApp(key_data);
                           String packageName3=null;
                           String activityName3=null;
                           for(int i=0;i<db2_key3_list2.size();i++){
                               AppInfo dbkey3=db2_key3_list2.get(i);
                               packageName3=dbkey3.getPkgName();
                               activityName3=dbkey3.getActyName();
                            
                           }
                            
                           LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"打开活动，packageName="+packageName3+",activityName="+activityName3);
                           // Both the activity and the package must be non-empty and not "0"
                           // before AppHelper is called.
                           if(!TextUtils.isEmpty(activityName3)&&!"0".equals(activityName3)&&!TextUtils.isEmpty(packageName3)&&!"0".equals(packageName3)){
                                flag3=AppHelper.OpenAppByActivityName(mContext, activityName3,packageName3);
                           }
                            
                           //创建msg
                           Message msg2=handler.obtainMessage();
                           msg2.arg1=flag3;
                           msg2.what=CmdParseService_DB1_CMD2;
                           msg2.sendToTarget();
                           
                           break;
                           
                   case 16://open-picture
                      
                          
                        
                           // Picture, video and web page actions pass key_data unchanged to the
                           // matching FileOpenHelper method.
                           String str3=key_data;
                           LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"打开照片，str3="+str3);
                           FileOpenHelper.openPic(mContext,str3);
                           
                           break;
                   case 17://open-video
                           String str5=key_data;
                           LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"打开视频，str5="+str5);
                           FileOpenHelper.openVideo(mContext,str5);
                           break;
                   case 18://open-webpage
                           String str6=key_data;
                           LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"打开网页，str6="+str6);
                           FileOpenHelper.openHTML(mContext,str6);
                           
                           break;
                   case 19://phone-call
                           String PHONE=key_data;
                           LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"拨打电话，PHONE="+PHONE);
                           // The number is appended unchanged to "tel:"; ACTION_CALL dials at
                           // once, and NEW_TASK lets a service start it.
                           String URL="tel:"+PHONE;
                           Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(URL));
                           intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                           startActivity(intent);
                           
                           break;
                   case 20://text-information
                           String str10=key_data;
                           LibLogUtils2.i("sampledev/nfc", TAG_ASSIST+"文本信息，str9="+str10);
                       
                           // Forwards the text to handler as a CMD9 message; WebViewActivity is
                           // started from there, not from this thread.
                           Message msg9=handler.obtainMessage();
                           Bundle bundle = new Bundle();
                           bundle.putString("text", str10);
                           msg9.setData(bundle);
                           msg9.what=CmdParseService_DB1_CMD9;
                           msg9.sendToTarget();
                           break;
                   
                   
                   // Unknown key types are skipped and the loop moves on to the next pair.
                   default:
                       break;
                   
           } 
         
            }
           
            // Reached after every pair has been applied; true does not mean each action succeeded.
            return true;
   
        }
}
