/*
 * Restarts background services when certain broadcasts arrive. Boot completion starts both the
 * watchdog service and the SL launcher service. The user-present broadcast (device unlocked) and
 * the custom destroy action start only the watchdog service. Each service is started through
 * Context.startService with an explicit component intent.
 */
package com.obnonix.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvevo.nfctaskediter.e.lock.WatchDogService;
import com.dalvevo.nfctaskediter.e.sl.SLLauncherService;

import daldenex.android.lib.utils.LibLogUtils2;

public class BootReceiver extends BroadcastReceiver {
	private static final String TAG_ASSIST="["+BootReceiver.class.getSimpleName()+"]";
	private static final String ACTION=Intent.ACTION_BOOT_COMPLETED;
	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		LibLogUtils2.i("appdev/nfc",TAG_ASSIST+"into onReceive...\uff0caction="+action);
		
		if(ACTION.equals(action)) {  
			startWatchDogService(context);
			startSLLauncherService(context);
        }
		//如果用户开了屏，就恢复看门狗运行服务
		if(Intent.ACTION_USER_PRESENT.equals(action)){
			startWatchDogService(context);
		}
		//自我启动,重新启动服务
		if(action.equals("com.appdev.watchdogservice.destroy")){
			startWatchDogService(context);
		}
	}
	 private void startWatchDogService(Context context){  
	        Intent myIntent = new Intent(context,WatchDogService.class);  
	        context.startService(myIntent);
	 }
	 
	 private void startSLLauncherService(Context context){
		 Intent myIntent = new Intent(context,SLLauncherService.class);  
		 myIntent.putExtra("from", "BootReceiver");
		 context.startService(myIntent);
	 }
}
