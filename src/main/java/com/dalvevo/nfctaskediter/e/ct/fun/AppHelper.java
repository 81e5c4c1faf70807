/*
 * Reads the package and activity managers to build lists of AppInfo entries, check whether apps,
 * tasks or services are running, and start apps by activity or package name. List builders either
 * walk installed applications filtered by flag bits, or resolve every ACTION_MAIN plus
 * CATEGORY_LAUNCHER activity sorted by display name, giving each entry an explicit component
 * intent. The openers first ask isTopActivity whether the package already owns the newest task,
 * then start its launch intent or fall back to a market details page through startMarketPage. The
 * only shared state is the constant log tag; most methods are static, and the instance methods
 * read no fields.
 */
package com.dalvevo.nfctaskediter.e.ct.fun;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.dalvevo.nfctaskediter.e.quickstart.AppInfo;
import com.dalvevo.nfctaskediter.utils.Wildcard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import daldenex.android.lib.utils.LibLogUtils2;

public class AppHelper {

	/**
	 * Prefix put in front of every log message, built from the simple class name, so it reads
	 * "[AppHelper]".
	 */
	private static final String TAG_ASSIST = "[" + AppHelper.class.getSimpleName() + "]";
	

	/**
	 * Filter codes: 0 keeps every app, 1 keeps those with FLAG_SYSTEM, 2 those without it, 3 those
	 * with FLAG_EXTERNAL_STORAGE. Any other code returns null instead of a list, so callers must
	 * check for null. Entries come from getAppInfo and carry no activity name or intent.
	 */
	public static ArrayList<AppInfo> queryFilterAppInfo(Context ct,int filter) {  
		PackageManager pm = ct.getPackageManager();  
		  
		// 查询所有已经安装的应用程序  
		List<ApplicationInfo> listAppcations = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);  
		// Sorting before the switch keeps every filtered result in display-name order, because
		// each case only drops entries and never reorders them.
		Collections.sort(listAppcations, new ApplicationInfo.DisplayNameComparator(pm));// 排序  
		
		ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
		
		switch (filter) {
		case 0:		//No Filter,Get All Apps 
			appInfos.clear();
			for(ApplicationInfo app : listAppcations) {
				appInfos.add(getAppInfo(pm, app));
			}
			break;
		case 1:		//Has Sys Flag,Get ALl System Apps
			  appInfos.clear();
				for(ApplicationInfo app : listAppcations) {
					if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
						appInfos.add(getAppInfo(pm, app));
					}
				}
				break;
		case 2:		//By Sys Flag Filter,Get All User Installed Apps
			appInfos.clear();
			for(ApplicationInfo app : listAppcations) {
				// FLAG_SYSTEM is the lowest bit, value 1, so a masked value is either 0 or 1 and
				// "> 0" means the same as "!= 0". Case 2 is therefore the exact complement of case
				// 1.
				if (!((app.flags & ApplicationInfo.FLAG_SYSTEM) > 0)) {
					appInfos.add(getAppInfo(pm, app));
				}
			}
			break;
		case 3:		//Has external storage flag,Get All Apps installed on external storage
			appInfos.clear();
			for(ApplicationInfo app : listAppcations) {
				if ((app.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
					appInfos.add(getAppInfo(pm, app));
				}
			}
			break;
		default:
			appInfos = null;
			break;
		}
		return appInfos;
	}
	  
		/**
		 * Fills only label, icon and package name; setActyName and setIntent are not called, so
		 * those fields keep whatever AppInfo defaults to.
		 */
		private static AppInfo getAppInfo(PackageManager pm, ApplicationInfo app) {
		  AppInfo appInfo = new AppInfo();
	      // loadLabel returns a CharSequence, which may be a styled string: take its text.
	      appInfo.setAppLabel(app.loadLabel(pm).toString());
	      appInfo.setAppIcon(app.loadIcon(pm));
	      appInfo.setPkgName(app.packageName);
	      return appInfo;
	  }
	  

     /**
      * Returns true at the first task whose base activity package matches either dialer pattern
      * through Wildcard.equalsOrMatch, or whose top activity string equals the fixed component
      * string ignoring case. Integer.MAX_VALUE asks for as many tasks as the platform will report.
      */
     public static boolean isCallAppRunning(Context ctx) {
		   boolean result = false;
		   ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		   List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
		   LibLogUtils2.d("nfcdev/nfc",TAG_ASSIST + "isAppRunning into...");
			for (ActivityManager.RunningTaskInfo task : tasks) {
				if (Wildcard.equalsOrMatch(task.baseActivity.getPackageName(), "com.**.dialer")) {
					LibLogUtils2.d("nfcdev/nfc",TAG_ASSIST + "isAppRunning true-1");
					result = true;
					break;
				}else if (task.topActivity.toString().equalsIgnoreCase("ComponentInfo{com.lyo.AutoMessage/com.lyo.AutoMessage.TextLogList}")) {
					LibLogUtils2.d("nfcdev/nfc",TAG_ASSIST + "isAppRunning true-2");
					result = true;
					break;
				}else  if (Wildcard.equalsOrMatch(task.baseActivity.getPackageName(), "com.**.dialer2")) {
					LibLogUtils2.d("nfcdev/nfc",TAG_ASSIST + "isAppRunning true-3");
					result = true;
					break;
				}
				
			}
		   return result;
		}
     
     /**
      * Same scan as isCallAppRunning, but the package test is a case-insensitive equality with
      * pkgName, which must not be null since the method is called on it. The fixed component
      * branch returns true whatever pkgName is.
      */
     public static boolean isAppRunning(Context ctx,String pkgName) {
  	   boolean result = false;
  	   ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
  	   List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
  	   LibLogUtils2.d("nfcdev/nfc",TAG_ASSIST + "isAppRunning into...");
  		for (ActivityManager.RunningTaskInfo task : tasks) {
  			if (pkgName.equalsIgnoreCase(task.baseActivity.getPackageName())) {
  				LibLogUtils2.d("nfcdev/nfc",TAG_ASSIST + "isAppRunning true-1");
  				result = true;
  				break;
  			}else if (task.topActivity.toString().equalsIgnoreCase("ComponentInfo{com.lyo.AutoMessage/com.lyo.AutoMessage.TextLogList}")) {
  				LibLogUtils2.d("nfcdev/nfc",TAG_ASSIST + "isAppRunning true-2");
  				result = true;
  				break;
  			}
  			
  		}
  	   return result;
  	}
     
     /**
      * Every running service is checked, and the flag is set when both package and class name
      * match exactly. serviceName must be the fully qualified class name, since that is what
      * getClassName returns, e.g. "com.example.app.SyncService" rather than "SyncService".
      */
     public static boolean isServiceRunning(Context context, String pkgName,
    		 	String serviceName) {
         LibLogUtils2.d("nfcdev/nfc",TAG_ASSIST + "Checking if service is running");
         ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
         List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
         boolean isServiceFound = false;
         for (int i = 0; i < services.size(); i++) {
             if (pkgName.equals(services.get(i).service.getPackageName()) &&
                     serviceName.equals(services.get(i).service.getClassName())) {
                 isServiceFound = true;
             }
         }
         // Logs "Service was running" or "Service was not running", depending on the flag.
         LibLogUtils2.i("nfcdev/nfc",TAG_ASSIST + "Service was" + (isServiceFound ? "" : 
        		 " not") + " running");
         return isServiceFound;
     }
     
     /**
      * Lists every activity the package declares in its manifest, launcher or not, in manifest
      * order. An unknown package makes getPackageInfo throw NameNotFoundException to the caller.
      * Each entry carries an explicit component intent naming that activity.
      */
     @SuppressLint("NewApi")
     public static List<AppInfo> getActivityList(Context ct, String pkg_name) 
    		 	throws PackageManager.NameNotFoundException{
     	List<AppInfo> appInfos = new ArrayList<AppInfo>();
 		Intent intent = new Intent(Intent.ACTION_MAIN);
 		intent.addCategory(Intent.CATEGORY_LAUNCHER);
 		PackageManager pm = ct.getPackageManager();
 		
 		//PackageInfo is like AndroidManifest.xml
 		PackageInfo info = pm.getPackageInfo(pkg_name, PackageManager.GET_ACTIVITIES);
 		ApplicationInfo applicationInfo = info.applicationInfo;
 		// info.activities is null for a package that declares no activities: list none.
 		ActivityInfo activities[] = info.activities != null ? info.activities : new ActivityInfo[0];
 		
 		if(appInfos!=null){
 			appInfos.clear();
			LibLogUtils2.i("nfcdev/nfc",TAG_ASSIST + "activities.length=" + activities.length);
 			for(ActivityInfo activityInfo: activities){
 				
 				String targetActivity = activityInfo.targetActivity;
 				String activityName = activityInfo.name;
 				String pkgName = activityInfo.packageName;
 				// ComponentInfo.loadLabel falls back to the application's label when the activity
 				// declares none, so several activities of one app can share a label.
 				String appLabel = activityInfo.loadLabel(pm).toString();
 				Drawable icon = activityInfo.loadIcon(pm);
 				
 				//ComponentName is like the pair<Package, Activity>,this class identifies a particular application component
 				//this could be Activity,Service,BroadcastReceiver,etc.In this case, we transfer the activity attrs to a 
 				//ComponentName so it could "start" a try with another application component,which is a Activity,
 				//according to the target Activity.
 				Intent launchIntent = new Intent();
 	            // The component uses the declared activity name, so an activity-alias entry gets
 	            // an intent to the alias itself, while its targetActivity is only logged.
 	            launchIntent.setComponent(new ComponentName(pkgName,activityName));
 	           LibLogUtils2.i("nfcdev/nfc",TAG_ASSIST + "getActivityList,pkgName=" + pkgName);
 	           LibLogUtils2.i("nfcdev/nfc",TAG_ASSIST + "getActivityList,activityName=" + activityName);
 	           LibLogUtils2.i("nfcdev/nfc",TAG_ASSIST + "getActivityList,appLabel=" + appLabel);
 	          LibLogUtils2.d("nfcdev/nfc",TAG_ASSIST + "getActivityList,targetActivity=" + activityInfo.targetActivity);
	          LibLogUtils2.d("nfcdev/nfc",TAG_ASSIST + "getActivityList,parentActivityName=" + activityInfo.parentActivityName);
	          LibLogUtils2.d("nfcdev/nfc",TAG_ASSIST + "getActivityList,processName=" + activityInfo.processName);
 				if (pkgName.indexOf("air.adobe.flex") >= 0 || !pkgName.equals("com.google.android.apps.maps")) {
				}
 	            
 				AppInfo appInfo = new AppInfo();
    		    appInfo.setActyName(activityName);
    		    appInfo.setAppLabel(appLabel);
    		    appInfo.setPkgName(pkgName);
    		    appInfo.setAppIcon(icon);
    		    appInfo.setIntent(launchIntent);
    		    appInfos.add(appInfo);
 			}
 		}

        return appInfos;
     }
     
    
     /**
      * Every activity reachable from the launcher across all packages, sorted by display name; a
      * package with two launcher activities yields two entries. Labels come from
      * ResolveInfo.loadLabel, which takes the resolved activity's label before the application's.
      */
     @SuppressLint("NewApi")
 	public static List<AppInfo> getAppInfoList(Context ct) {
      	List<AppInfo> appInfos = new ArrayList<AppInfo>();
     	PackageManager pm = ct.getPackageManager();  
  		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);  
  		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);  

  		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);  
  		Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(pm));  
  		if(appInfos!=null){
  			appInfos.clear();
 			LibLogUtils2.w("nfcdev/nfc",TAG_ASSIST + "resolveInfos.length=" + resolveInfos.size());
  			for(ResolveInfo reInfo : resolveInfos){ 
  				String activityName = reInfo.activityInfo.name;  
  				String pkgName = reInfo.activityInfo.packageName;  
  				String appLabel = reInfo.loadLabel(pm).toString(); 
  				Drawable icon = reInfo.loadIcon(pm);  
  				
  				//ComponentName is like the pair<Package, Activity>,this class identifies a particular application component
  				//this could be Activity,Service,BroadcastReceiver,etc.In this case, we transfer the activity attrs to a 
  				//ComponentName so it could "start" a try with another application component,which is a Activity,
  				//according to the target Activity.
  				Intent launchIntent = new Intent();
  	            launchIntent.setComponent(new ComponentName(pkgName,activityName));
  	            
  	           AppInfo appInfo = new AppInfo();
    		   appInfo.setAppLabel(appLabel);
    		   appInfo.setActyName(activityName);
    		   appInfo.setPkgName(pkgName);
    		   appInfo.setAppIcon(icon);
    		   appInfo.setIntent(launchIntent);
    		   appInfos.add(appInfo); 
  			}
  		}
		return appInfos;  
  	}  
     
     /**
      * A null or empty name returns false without querying the package manager. Otherwise the
      * installed packages are scanned and compared by exact, case-sensitive equality.
      */
     public static boolean appInstalled(Context context, String packageName) {
    	    if (packageName == null || packageName.length() == 0) return false;
    	    final PackageManager packageManager = context.getPackageManager();
    	    List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
    	    if (pinfo != null) {
				for (int i = 0; i < pinfo.size(); i++) {
					String installPackageName = pinfo.get(i).packageName;
					if (packageName.equals(installPackageName)) {
						return true;
					}
				}
			}
    	    return false;
    	}   
     
     
     /**
      * Looks only at the single most recent task, so an app that is running but not in front
      * returns false. An empty task list also gives false, and packageName must not be null.
      */
     public static boolean isTopActivity(Context ct,String packageName){  
    	 LibLogUtils2.i("nfcdev/nfc",TAG_ASSIST + "into isTopActivity");
    	 ActivityManager activityManager = (ActivityManager) ct.getSystemService( Context.ACTIVITY_SERVICE );  
    	 List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);  
    	 if(tasksInfo.size() > 0){
    		 LibLogUtils2.i("nfcdev/nfc",TAG_ASSIST + "the TopActivity PackageName=" 
    		 				+ tasksInfo.get(0).topActivity.getPackageName());  
    		 if(packageName.equals(tasksInfo.get(0).topActivity.getPackageName())){  
    			 return true;  
    		 }  
    	 }  
    	 return false;  

     }
	
	
	/**
	 * Treats the app as foreground when the top activity's class name starts with this context's
	 * package name. For example, package "com.a.b" with top class "com.a.b.ui.Main" gives true,
	 * while top class "org.x.Main" gives false. A null top class name also gives false.
	 */
	public boolean isRunningForeground (Context context) {
        String packageName = context.getPackageName();
        String topActivityClassName = getTopActivityName(context);
        LibLogUtils2.i("nfcdev/nfc",TAG_ASSIST + "packageName=" + packageName 
        		+ ",topActivityClassName=" + topActivityClassName);
        if (packageName != null && topActivityClassName != null &&
                topActivityClassName.startsWith(packageName)) {
        	LibLogUtils2.i("nfcdev/nfc",TAG_ASSIST + "---> isRunningForeGround");
            return true;
        } else {
        	LibLogUtils2.i("nfcdev/nfc",TAG_ASSIST + "---> isRunningBackGround");
            return false;
        }
    }
	
	/**
	 * Returns the class name of the top activity in the most recent task, or null when the task
	 * list itself is null.
	 */
	public String getTopActivityName(Context context){
        String topActivityClassName=null;
        ActivityManager activityManager =
        (ActivityManager)(context.getSystemService(android.content.Context.ACTIVITY_SERVICE)) ;
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1) ;
        if(runningTaskInfos != null){
            ComponentName topActivity=runningTaskInfos.get(0).topActivity;
            topActivityClassName=topActivity.getClassName();
        }
        return topActivityClassName;
}
	
	
	/**
	 * Returns 0 once startActivity succeeds, and -1 when appInstalled says the package is missing
	 * or the start throws.
	 */
	public static int OpenAppByActivityName(Context context,String activityName,String packageName){
		int flag=-1;	
		 LibLogUtils2.i("nfcdev/nfc",TAG_ASSIST + "into OpenAppByActivityName,activityName=" 
				 		+ activityName + ",packageName=" + packageName);
		// Checking installation first means a missing package returns -1 without attempting a
		// start.
		if (appInstalled(context, packageName)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClassName(packageName, activityName);
			// NEW_TASK is required when the context is not an Activity. REORDER_TO_FRONT brings an
			// existing instance of that activity to the front of its task instead of stacking a
			// new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			try {
				context.startActivity(intent);
				flag = 0;
			} catch (Exception e) {
				LibLogUtils2.e("nfcdev/nfc",TAG_ASSIST + "OpenAppByActivityName error...");
				flag = -1;
			}
		}
		return flag;
		
	}
	 /**
	  * Does nothing if the package already owns the top activity. Otherwise it starts the launch
	  * intent, or opens the market details page when the package has no launch intent, which also
	  * covers packages that are not installed; with no app for that page nothing opens.
	  */
	 public static void OpenAppByPackageName(Context context,String packageName){  
		 // Exceptions from startActivity on the launch intent are not caught here and reach the
		 // caller. Only the market fallback is guarded.
		 LibLogUtils2.i("nfcdev/nfc",TAG_ASSIST + "into OpenApp,OpenAppByPackageName=" + packageName);
	        // isTopActivity examines just the newest task, so an app running behind another one
	        // still gets its launch intent started and is brought forward.
	        if (isTopActivity(context, packageName)) {
	        	 LibLogUtils2.i("nfcdev/nfc",TAG_ASSIST + "Your application have been opened already!");
	        }else{
	        	  //通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等  
	        	  PackageManager pm = context.getPackageManager();  
	        	  Intent intent = pm.getLaunchIntentForPackage(packageName);  
	  	          if (intent != null) {
			  	            //通过getLaunchIntentForPackage得到的Intent对象已经包含了包名信息和启动的入口Activity名信息，所以不需要在指定了  
			  	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			  	            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);  
			  	            context.startActivity(intent); 
	  	            }else {
						//通过调用ACTION_VIEW直接调用机器上的浏览器去访问market网站 ,传递了参数market://details?id=appPackageName给浏览器。
						// 如果用户没有市场客户端，手机一般都会有浏览器的。
		        		Intent intentStart = new Intent(Intent.ACTION_VIEW);
		        		intentStart.setData(Uri.parse("market://details?id=" + packageName));
		        		intentStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		        		startMarketPage(context, intentStart);
					}
	        }
	      
	 } 	
	 
	 /**
	  * Unlike OpenAppByPackageName, first confirms installation by scanning installed packages. A
	  * package that is not installed goes straight to the market page, and an installed package
	  * without a launch intent goes there too.
	  */
	 public static void OpenAppByPackageName2(Context context,String packageName){  
		 LibLogUtils2.i("nfcdev/nfc",TAG_ASSIST + "into OpenApp,OpenAppByPackageName=" + packageName);
	        if (isTopActivity(context, packageName)) {
	        	 LibLogUtils2.i("nfcdev/nfc",TAG_ASSIST + "Your application have been opened already!");
	        }else{
	        	//通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等  
	        	PackageManager pm = context.getPackageManager();  
	        	Boolean exitFlag = false;
	        	ArrayList<PackageInfo> list = (ArrayList<PackageInfo>) pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
			    // Each non-matching package before the match logs an error and resets the flag to
			    // false. The break stops the loop at the first match, so the flag ends true only
			    // when a matching package was found.
			    for(int i=0;i<list.size();i++) {  
			       if(list.get(i).packageName.equals(packageName)) {  
			           exitFlag = true;
			           LibLogUtils2.i("nfcdev/nfc",TAG_ASSIST + "OpenApp,list.get(i).packageName=" + list.get(i).packageName); 
			           break;
			       }  else{
			    	   exitFlag = false;
			    	   LibLogUtils2.e("nfcdev/nfc",TAG_ASSIST + "OpenApp,list null");
			    	   
			       }
			    }  
			    LibLogUtils2.i("nfcdev/nfc",TAG_ASSIST + "true,exitFlag=" + exitFlag); 
			    if (exitFlag) {
	        	  Intent intent = pm.getLaunchIntentForPackage(packageName);  
	  	          if (intent != null) {
			  	            //通过getLaunchIntentForPackage得到的Intent对象已经包含了包名信息和启动的入口Activity名信息，所以不需要在指定了  
			  	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			  	            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);  
			  	            context.startActivity(intent); 
	  	            }else {
						//通过调用ACTION_VIEW直接调用机器上的浏览器去访问market网站 ,传递了参数market://details?id=appPackageName给浏览器。
						// 如果用户没有市场客户端，手机一般都会有浏览器的。
		        		Intent intentStart = new Intent(Intent.ACTION_VIEW);
		        		intentStart.setData(Uri.parse("market://details?id=" + packageName));
		        		intentStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		        		startMarketPage(context, intentStart);
					}
	        }else {
				//通过调用ACTION_VIEW直接调用机器上的浏览器去访问market网站 ,传递了参数market://details?id=appPackageName给浏览器。
				// 如果用户没有市场客户端，手机一般都会有浏览器的。
        		Intent intentStart = new Intent(Intent.ACTION_VIEW);
        		intentStart.setData(Uri.parse("market://details?id=" + packageName));
        		intentStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        		startMarketPage(context, intentStart);
			}
	        }
	 } 
	 
	 /** Opens the market page; when no app handles the market: scheme, nothing is opened. */
	 private static void startMarketPage(Context context, Intent intentStart) {
		 try {
			 context.startActivity(intentStart);
		 } catch (ActivityNotFoundException e) {
			 LibLogUtils2.e("nfcdev/nfc",TAG_ASSIST + "no market app for " + intentStart.getData());
		 }
	 }

		/**
		 * True only for apps with neither FLAG_SYSTEM nor FLAG_UPDATED_SYSTEM_APP set, so updates
		 * of preinstalled system apps are excluded as well.
		 */
		private boolean filterApp(ApplicationInfo info) {  
		    return (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
		    		&& (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;  
		}  

		

		/**
		 * Launcher activities sorted by display name, minus the two listed own packages, a fixed
		 * set of messaging, dialer, clock, contacts and calendar packages plus wildcard patterns,
		 * and every package named in lockPkgNames. lockPkgNames must not be null, since its size
		 * is logged. Labels come from the application, not from the activity.
		 */
		@SuppressLint("NewApi")
		public static ArrayList<AppInfo> getAllUnLockAppInfoList(Context ct,
				List<String> lockPkgNames) {
			// forFlag lives across apps. With an empty lockPkgNames the inner loop never runs, so
			// it stays false and every remaining app is kept. With a non-empty list the loop
			// rewrites it on each app before it is read.
			Boolean forFlag = false;
			ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
			PackageManager pm = ct.getPackageManager();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			List<ResolveInfo> resolveInfos = pm.queryIntentActivities(
					mainIntent, 0);
			Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(
					pm));
			if (appInfos != null) {
				appInfos.clear();
				LibLogUtils2.i("nfcdev/nfc",TAG_ASSIST + "resolveInfos.length=" + resolveInfos.size()
						+ ",lockPkgNames.length=" + lockPkgNames.size());

				for (ResolveInfo reInfo : resolveInfos) {
					String activityName = reInfo.activityInfo.name;
					String pkgName = reInfo.activityInfo.packageName;
					String appLabel = reInfo.activityInfo.applicationInfo.loadLabel(pm).toString();
					Drawable icon = reInfo.loadIcon(pm);
					// Our pkg Name
					if (pkgName.equals("com.android.nfctaskediter") || pkgName.equals("com.obnonix.timer")) {
						LibLogUtils2.w("nfcdev/nfc",TAG_ASSIST + "pkgName.equals(com.dalvevo.nfctaskediter)");
						continue;
					}
					
					// filter some pkg-name 
					if (pkgName.equals("com.android.mms")
							|| pkgName.equals("com.google.android.dialer")
							|| pkgName.equals("com.google.android.deskclock")
							|| pkgName.equals("com.samsung.dialer")
							|| pkgName.equals("com.android.contacts") 
							|| pkgName.equals("com.google.android.calendar")
							|| Wildcard.equalsOrMatch(pkgName, "com.**.mms")
							|| Wildcard.equalsOrMatch(pkgName, "com.**.dialer")
							|| Wildcard.equalsOrMatch(pkgName, "com.**.contacts")
							) {
						LibLogUtils2.w("nfcdev/nfc",TAG_ASSIST + "pkgName.equals=" + pkgName);
						continue;
					}
					// With lockPkgNames ["a.b","c.d"] and pkgName "c.d", the first pass sets false
					// and the second sets true and breaks, so the app is left out. With pkgName
					// "e.f" both passes set false and the app is kept.
					for (String lockPkgName : lockPkgNames) {
						if (pkgName.equals(lockPkgName)) {
							forFlag = true;
							break;
						} else {
							forFlag = false;
						}
					}
					

					if (!forFlag) {
						// ComponentName is like the pair<Package, Activity>,this
						// class
						// identifies a particular application component
						// this could be Activity,Service,BroadcastReceiver,etc.In
						// this
						// case, we transfer the activity attrs to a
						// ComponentName so it could "start" a try with another
						// application component,which is a Activity,
						// according to the target Activity.
						Intent launchIntent = new Intent();
						launchIntent.setComponent(new ComponentName(pkgName,
								activityName));

						AppInfo appInfo = new AppInfo();
						appInfo.setAppLabel(appLabel);
						appInfo.setActyName(activityName);
						appInfo.setPkgName(pkgName);
						appInfo.setAppIcon(icon);
						appInfo.setIntent(launchIntent);
						appInfos.add(appInfo);
					}
				}
			}
			return appInfos;
		}
		  
	    /**
	     * Static variant that logs and returns null when the package is unknown, so a null result
	     * means "not installed" rather than "no label".
	     */
	    public static String getAppLabelName(PackageManager pm,String packname) {
	    	String labelName = null;
	    	try {
				ApplicationInfo info = pm.getApplicationInfo(packname, 0);
				labelName = info.loadLabel(pm).toString();
			} catch (PackageManager.NameNotFoundException e) {
				LibLogUtils2.e("nfcdev/nfc",TAG_ASSIST + "wrong, getAppLabelName.." + e);
			}
			return labelName;
		}  
		  
	    /**
	     * The icon getters, version getters, permission getters and signature getters below all
	     * return null when the package is not found, after printing the stack trace.
	     */
	    public Drawable getAppIcon(PackageManager pm,String packname) {
	    	Drawable drawable = null;
	    	try {
				ApplicationInfo info = pm.getApplicationInfo(packname, 0);
				drawable =  info.loadIcon(pm);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return drawable;
		}  
		  
		public String getAppVersion(PackageManager pm,String packname) {
			String versionName = null;
			try {
				PackageInfo packinfo = pm.getPackageInfo(packname, 0);
				versionName = packinfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return versionName;
		}  
		
		public String[] getAppPremission(PackageManager pm,String packname){
			String[] result = null;
			try {
				PackageInfo packinfo = pm.getPackageInfo(packname, PackageManager.GET_PERMISSIONS);
				// requestedPermissions is null when the package declares no uses-permission
				// entries, so the array may be null even for an installed app.
				result = packinfo.requestedPermissions;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return result;
		}
		
		public String getAppSignature(PackageManager pm,String packname){
			String result = null;
			try {
				PackageInfo packinfo = pm.getPackageInfo(packname,PackageManager.GET_SIGNATURES);
				// Only the first signature is returned, as a hex string from toCharsString. Any
				// further signers are ignored.
				result = packinfo.signatures[0].toCharsString();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return result;
		}
	  
        
}
