/*
 * Runs an app-lock watchdog: a started service polls the foreground app on a background thread and
 * opens EnterPswdActivity whenever that app's package is in a lock list read from the
 * DBParameters3 table. Start commands are handed through a HandlerThread, which reloads the lock
 * list and starts one poll thread; a content observer reloads the list when the lock provider
 * changes. Bound clients exempt packages through startApp/stopApp, and turning the screen off
 * clears those exemptions. The boolean flag keeps the poll loop running until a stop request or
 * onDestroy clears it.
 */
package com.dalvevo.nfctaskediter.e.lock;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.db.DBParameters3;
import com.dalvevo.nfctaskediter.db.DbHelper;
import com.dalvevo.nfctaskediter.db.SQLiteHelperOrm;
import com.dalvevo.nfctaskediter.e.ct.fun.AppHelper;
import com.j256.ormlite.dao.Dao;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import daldenex.android.lib.TopAppHelper;
import daldenex.android.lib.utils.LibLogUtils2;

public class WatchDogService extends Service{

	private static final String TAG = "appdev/nfc";
	private static final String TAG_ASSIST = "[" + WatchDogService.class.getSimpleName() + "]";
	private Context mContext = null;
	private MyBinder binder;
	private List<String> lockPacknames = null;
	/**
	 * Loop condition for the poll thread; set true in Init and cleared by a stop request or
	 * onDestroy, which ends the loop at its next check.
	 */
	boolean flag;
	private Handler handler = null;
	private ActivityManager am = null;
	private PackageManager pm = null;
	private String packName,labelName; 
	private WatchDogObserver observer;
	private LockScreenReceiver receiver;
	private Intent pswdIntent ;
	private static final int CmdWatchDogService_INTENT = 0;
	/**
	 * Packages the poll loop skips without prompting; filled by stopApp, emptied one entry by
	 * startApp or all at once on screen off.
	 */
	private List<String> stopAppsPacknames ;
	private String uidString = null;
	private Thread poller = null;
	
	private Dao<DBParameters3, Integer> dao_db3 = null;
	private List<DBParameters3> listDao_db3 = new ArrayList<DBParameters3>();
	/**
	 * Static, so one DbHelper instance is shared by every instance of this service and created
	 * lazily by Init or the lookup methods.
	 */
	public static DbHelper<DBParameters3> dbHelper3 ;
	private SQLiteHelperOrm mHelperOrm = null;
	
	/**
	 * Both helpers deliver through startService; onStartCommand only checks for the stop action,
	 * so any other action, this one included, starts polling.
	 */
	public static void startWatchDogService(Context context)
	{
		Intent intent = new Intent(context,WatchDogService.class);
		intent.setAction("StartWatchDog");
		context.startService(intent);
		intent = null;
	}
	public static void stopWatchDogService(Context context)
	{
		Intent intent = new Intent(context,WatchDogService.class);
		intent.setAction("StopWatchDog");
		context.startService(intent);
		intent = null;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// A new binder is built on each bind, but all of them act on this service's single stop
		// list.
		binder = new MyBinder(); 
		return binder;
	}
	
	
	@Override
	public void onDestroy() {
		LibLogUtils2.d(TAG, TAG_ASSIST + "onDestroy into...");
		// Broadcasts the destroy action (BootReceiver starts the service again on it) before the
		// observer and receiver are unregistered, unless the stop helper asked for this stop.
		if(flag)
		{
			Intent intent = new Intent("com.appdev.watchdogservice.destroy");
			WatchDogService.this.sendBroadcast(intent);
		}
		flag = false;
		getContentResolver().unregisterContentObserver(observer);
		observer = null;
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		LibLogUtils2.d(TAG, TAG_ASSIST + "onStart into...");
		super.onStart(intent, startId);
	}
	
	
	// service 重写的onStartCommand方法
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LibLogUtils2.d(TAG, TAG_ASSIST + "onStartCommand into...");
		// The stop helper's action ends polling and stops the service. Any other start command
		// (MainActivity and BootReceiver send no action) starts polling.
		if(intent != null && "StopWatchDog".equals(intent.getAction()))
		{
			flag = false;
			stopSelf();
			return super.onStartCommand(intent, Service.START_STICKY, startId);
		}
		// Polling is set up on the HandlerThread created in Init, so onCreate must have run before
		// this message is sent.
		Message msg = handler.obtainMessage();

		msg.arg1 = startId;
		msg.what = CmdWatchDogService_INTENT;
		msg.sendToTarget();

		// The default Service implementation calls onStart from here, which only logs.
		return super.onStartCommand(intent, Service.START_STICKY,
				startId);
	}
	
	@Override
	public void onCreate() {
		LibLogUtils2.d(TAG, TAG_ASSIST + "onCreate into...");
		mContext = WatchDogService.this;
		Init();
		super.onCreate();
	}
	
	/**
	 * Order matters: handler must exist before the first onStartCommand, and flag must be true
	 * before a poll thread starts.
	 */
	private void Init() {
		LibLogUtils2.d(TAG, TAG_ASSIST + "Init into...");
		MyConstant.SDK_VERSION = Build.VERSION.SDK_INT;
		Uri uri = Uri.parse("content://com.dalvevo.nfctaskediter.lock/");
		// A Handler created here binds to the main looper, so onChange runs on the main thread
		// rather than the poll thread; true below also reports changes under descendant URIs.
		observer = new WatchDogObserver(new Handler());
		getContentResolver().registerContentObserver(uri, true, observer);
		
		IntentFilter filter = new IntentFilter();
		// Priority 1000 only orders this receiver among ordered-broadcast receivers for screen
		// off.
		filter.setPriority(1000);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		receiver = new LockScreenReceiver();
		registerReceiver(receiver, filter);
		
		if(dbHelper3 == null)
		{
			dbHelper3 = new DbHelper<DBParameters3>();
		}
		
		flag = true;
		if(lockPacknames == null)
		{
			lockPacknames = new ArrayList<String>();
		}
		if(stopAppsPacknames == null)
		{
			stopAppsPacknames = new ArrayList<String>();
		}
		
		pswdIntent = new Intent(WatchDogService.this,EnterPswdActivity.class);
		// Needed because the activity is launched from a service context, which has no task of its
		// own.
		pswdIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		pm = mContext.getPackageManager();
		
		HandlerThread thread = new HandlerThread("work thread");
		thread.start();
		handler = new WatchThreadHanlder(thread.getLooper());
	}
	
	
	private void DeInit() {
	}
	
	/**
	 * Returns the first foreground process whose hidden processState field equals the top state.
	 * If the field lookup fails, mTopProcessState stays null, getInt throws inside the inner try,
	 * state stays null, and no process matches, so the result is null.
	 */
	private ActivityManager.RunningAppProcessInfo getTopRunningAppProcessInfo() {
		ActivityManager.RunningAppProcessInfo mRunningAppProcessInfo = null;
		Field mTopProcessState = null;
		try {
			mTopProcessState = ActivityManager.RunningAppProcessInfo.class
					.getDeclaredField("processState");
		} catch (Exception e) {
		}
		try {
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appList = am
					.getRunningAppProcesses();
			if (appList != null) {
				for (ActivityManager.RunningAppProcessInfo app : appList) {
					if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						Integer state = null;
						try {
							state = mTopProcessState.getInt(app);
						} catch (Exception e) {
						}
						// 2 is the hidden process state for the top activity
						if (state != null
								&& state == 2) {
							mRunningAppProcessInfo = app;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			mRunningAppProcessInfo = null;
		}
		return mRunningAppProcessInfo;
	}
	
	private ActivityManager.RunningTaskInfo getTopTask() { //for Android before 5.0
		// Asks for at most one task; index 0 is the task that is in front.
		return am.getRunningTasks(1).get(0);
	}
	
	/**
	 * Writes the shared packName and labelName fields; on 5.0 and later they keep their old values
	 * when no top process is found, and processName is used as the package name.
	 */
	private void oldGetPkgNameMethod() {
		if(MyConstant.SDK_VERSION >= Build.VERSION_CODES.LOLLIPOP) //for Android 5.0 and later
		{
			ActivityManager.RunningAppProcessInfo mRunningAppProcessInfo = getTopRunningAppProcessInfo();
			if(mRunningAppProcessInfo != null)
			{
				try {
					packName = mRunningAppProcessInfo.processName;
					labelName = AppHelper.getAppLabelName(pm,packName);
				} catch (Exception e) {
					LibLogUtils2.e(TAG, TAG_ASSIST + "packname1="+packName);
				}
			}
		}
		else
		{
			ActivityManager.RunningTaskInfo rti = this.getTopTask();
			packName = rti.topActivity.getPackageName();
			labelName = AppHelper.getAppLabelName(pm,packName);
		}
	}
	
	/**
	 * Builds the key label:package, for example "Mail:com.example.mail", and matches it against
	 * the _content column. When several rows match, the UID of the last one is returned; no match,
	 * a failed query or a missing DAO gives null.
	 */
	private String findTheMatchUID(String packName,String labelName)
	{
		if(dbHelper3 == null)
		{
			dbHelper3 = new DbHelper<DBParameters3>();
		}
		String strReturn = null;
		String contentString = labelName+":"+packName;
		LibLogUtils2.i(TAG, TAG_ASSIST + "contentString="+contentString);
		List<DBParameters3> listDao_find = new ArrayList<DBParameters3>();
		try {
			dao_db3 = this.getHelper().getSimpleDataDao3();
			if(dao_db3 == null)
			{//if no db
				return null;
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		try {
			// If the query throws, listDao_find stays the empty list above, so the loop is skipped
			// and null is returned.
			listDao_find = dao_db3.queryForEq("_content", contentString);
		} catch (SQLException e) {
			LibLogUtils2.e(TAG, TAG_ASSIST + "dao_db3.queryForEq error!");
			e.printStackTrace();
		}
		for(DBParameters3 para: listDao_find)
		{
				strReturn = para.getUID();
				LibLogUtils2.w(TAG,TAG_ASSIST + "------------");
				LibLogUtils2.i(TAG,TAG_ASSIST + "type="+para.getType());
				LibLogUtils2.i(TAG,TAG_ASSIST + "action="+para.getAction());
				LibLogUtils2.i(TAG,TAG_ASSIST + "date="+para.getDate());
				LibLogUtils2.i(TAG,TAG_ASSIST + "uid="+strReturn);
		}
		return strReturn;
	}
	
	private String findTheMatchUID2(String packName,String labelName)
	{
		if(dbHelper3 == null)
		{
			dbHelper3 = new DbHelper<DBParameters3>();
		}
		String strReturn = null;
		String contentString = labelName+":"+packName;
		LibLogUtils2.i(TAG, TAG_ASSIST + "contentString="+contentString);
		List<DBParameters3> listDao_find = new ArrayList<DBParameters3>();
		// Same lookup as findTheMatchUID, but through the shared DbHelper instead of the ORM DAO.
		listDao_find = dbHelper3.queryForEq(DBParameters3.class, "_content", contentString);
		for(DBParameters3 para: listDao_find)
		{
				strReturn = para.getUID();
				LibLogUtils2.w(TAG,TAG_ASSIST + "------------");
				LibLogUtils2.i(TAG,TAG_ASSIST + "type="+para.getType());
				LibLogUtils2.i(TAG,TAG_ASSIST + "action="+para.getAction());
				LibLogUtils2.i(TAG,TAG_ASSIST + "date="+para.getDate());
				LibLogUtils2.i(TAG,TAG_ASSIST + "uid="+strReturn);
		}
		return strReturn;
	}
	
	private void invokeMethodStartApp(String packageName)
	{
		// Removes one occurrence; stopApp adds without checking, so a package stopped twice needs
		// two startApp calls before the poll loop prompts for it again.
		if(stopAppsPacknames.contains(packageName))
			stopAppsPacknames.remove(packageName);
		
	}
	
	private void invokeMethodStopApp(String packageName)
	{
		stopAppsPacknames.add(packageName);
	}
	
	/**
	 * Caches the ORM helper on first use so later lookups reuse it.
	 */
	private SQLiteHelperOrm getHelper() {
		if (mHelperOrm == null) {
			mHelperOrm = SQLiteHelperOrm.getHelper(mContext);
		}
		return mHelperOrm;
	}
	
	/**
	 * Each row's content is label:package, so index 1 of the split is the package;
	 * "Mail:com.example.mail" yields "com.example.mail".
	 */
	private ArrayList<String> getDataFromDB3_2()
	{
		ArrayList<String> listPkg = new ArrayList<String>();
		List<DBParameters3> dbParameters3 = this.getDataFromDB32();
		for(DBParameters3 para : dbParameters3)
		{
			LibLogUtils2.e(TAG, TAG_ASSIST + "content="+para.getContent());
			String pkgNameString = para.getContent().split(":")[1];
			LibLogUtils2.e(TAG, TAG_ASSIST + "pkgNameString="+pkgNameString);
			listPkg.add(pkgNameString);
		}
		return listPkg;
	}
	
	private List<DBParameters3> getDataFromDB32()
	{
		try {
			dao_db3 = this.getHelper().getSimpleDataDao3();
			if(dao_db3 == null)
			{
				return null;
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		try {
			// On a failed query the field keeps its previous list (initially empty), which is what
			// gets returned.
			listDao_db3 = dao_db3.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		int lockapp_num = listDao_db3.size();
		LibLogUtils2.w(TAG, TAG_ASSIST + "lockapp_num="+lockapp_num);
		return listDao_db3;
	}
	
	private final class WatchThreadHanlder extends Handler {
		public WatchThreadHanlder(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == CmdWatchDogService_INTENT)
			{
				LibLogUtils2.d(TAG, TAG_ASSIST + "SingleService="+Thread.currentThread().getName());
				// Reloads the locked package list on each start command. A poll thread starts only
				// when none is running, so repeated start commands share one.
				lockPacknames = getDataFromDB3_2();
				if(poller != null && poller.isAlive())
					return;
				poller = new Thread()
				{
					@Override
					public void run()
					{
            while(flag)
            {
            	// Expects a two-element array with the package at index 0; anything else ends the
            	// loop and the thread, and the next start command then starts a new one because
            	// poller is no longer alive.
            	String[] topActivity = TopAppHelper.getCurrentTopActivity(mContext);
            	if(topActivity != null && topActivity.length == 2)
                {
            		packName = topActivity[0];
                 	// An empty package name leaves labelName from the previous pass in place.
                 	if(!TextUtils.isEmpty(packName))
                 	{
                  	labelName = AppHelper.getAppLabelName(pm,packName);
                 	}
            	}
            	else
            	{
            		LibLogUtils2.w(TAG, TAG_ASSIST + "return ...");
            		break;
            	}
           
              // Exempted packages are checked every 0.5 s instead of 0.8 s and never reach the
              // lock check.
              if(stopAppsPacknames.contains(packName)){
              	//休眠0.5秒
                try {
        	    	Thread.sleep(500);
                	} catch (InterruptedException e) {
           		    LibLogUtils2.d(TAG, TAG_ASSIST + e);
                } 
              	continue;
              }
              	if(lockPacknames.contains(packName))
              	{	
              		LibLogUtils2.i(TAG, TAG_ASSIST + "lockPacknames.contains,packname="+packName+",labelName="+labelName);
              		// The UID may be null when no row matches the label and package pair; it is
              		// passed on as is.
              		uidString = findTheMatchUID(packName,labelName);
              		LibLogUtils2.i(TAG, TAG_ASSIST + "uidString="+uidString);
              		pswdIntent.putExtra("epa_from", "1");
              		pswdIntent.putExtra("pack_name", packName);
              		pswdIntent.putExtra("uid_value", uidString);
              		// Runs on every pass while a locked app stays in front, so the password screen
              		// is launched again about every 0.8 s.
              		startActivity(pswdIntent);
              	
              	}
            	try {
                  Thread.sleep(800);
            	} catch (InterruptedException e) {
            		LibLogUtils2.w(TAG, TAG_ASSIST + e);
            	}
            }
					}
				};
				poller.start();

			}
		}
	}
	
	/**
	 * Exposed to bound clients so they can exempt a package (stopApp) or end its exemption
	 * (startApp).
	 */
	private class MyBinder extends Binder implements IService{
		@Override
		public void startApp(String packageName) 
		{
			invokeMethodStartApp(packageName);
		}
		
		@Override
		public void stopApp(String packageName) 
		{
			invokeMethodStopApp(packageName);
		}
	}
	
	@SuppressLint("Instantiatable")
	public class LockScreenReceiver extends BroadcastReceiver
    {
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Screen off drops every exemption, so each locked app asks for the password again
			// after the device is locked.
			stopAppsPacknames.clear();
		}
		
    }
	
	
	private class WatchDogObserver extends ContentObserver {

		public WatchDogObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			LibLogUtils2.e(TAG, TAG_ASSIST + "MyObserver onChange...");
			// The list is replaced right after clearing, so the poll thread sees the fresh rows on
			// its next check.
			lockPacknames.clear();
			lockPacknames = getDataFromDB3_2();
			super.onChange(selfChange);
		}
	}
	
}
