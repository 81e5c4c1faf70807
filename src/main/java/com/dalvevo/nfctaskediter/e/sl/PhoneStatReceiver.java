/*
 * Pauses the screen-lock service while a phone call is in progress and starts it again once the
 * call is over. onReceive handles only outgoing-call and phone-state broadcasts. For each one it
 * first clears both static call flags. If the lock switch is on, it stops the lock, saving the uid
 * with the switch off and setting MyConstant.bInThisDoing. It then either marks an outgoing call
 * or registers the call-state listener. When that listener reports IDLE, the lock restarts if
 * bInThisDoing is set or the preferences hold a uid with the switch off.
 */
package com.dalvevo.nfctaskediter.e.sl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalvevo.nfctaskediter.constant.MyConstant;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;

import daldenex.android.lib.utils.LibLogUtils2;

 /**
 * 监听系统通话情况
 */
public class PhoneStatReceiver extends BroadcastReceiver {
	private static final String TAG_ASSIST =  "["+PhoneStatReceiver.class.getSimpleName()+"]";
	private boolean incomingFlag=false;
	private String incoming_number=null;
	
	/**
	 * This flag and the next are cleared at the start of each handled broadcast, then set again by
	 * onReceive or by the listener.
	 */
	public static boolean phoneUsedCallOut=false;//标示打出电话状态，true当打出电话
	public static boolean phoneUsedCallIn=false;//标示打入电话状态，true当打入电话
	/**
	 * sp and mContext are assigned only in onReceive, and both the listener and
	 * startOrStopScreenLock read them.
	 */
	private SharedPreferences sp;
	private Context mContext;
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Any other action returns before prefs, flags or the lock are touched.
		if (!Intent.ACTION_NEW_OUTGOING_CALL.equals(action)
				&& !TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
			return;
		}
		mContext=context;
		sp = mContext.getSharedPreferences("EditSLOCSetActivityUidSave", Context.MODE_PRIVATE);
		
		phoneUsedCallOut=phoneUsedCallIn=false;
		
		//1 若锁屏已开启，先停止锁屏
		judgeScreenLockServer(mContext);

		// action is known to be non-null here, because it matched one of the two constants above.
		if(action.equals(Intent.ACTION_NEW_OUTGOING_CALL)){  
			//如果是去电  
			incomingFlag = false;  
			phoneUsedCallOut=true;
			String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER); 
		    LibLogUtils2.i("sample/nfc", TAG_ASSIST +"call OUT:"+phoneNumber);  
		}else{//打入，包括接听、拒绝
		    LibLogUtils2.i("sample/nfc", TAG_ASSIST +"call In:");  
		    //如果是来电  
		    TelephonyManager tm =  
		        (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
		        phoneUsedCallIn=true;
			// Registers this instance's listener for call-state changes; the call's later stages
			// are then handled there.
			tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);                
		}  
	}
	
	/**
	 * Logs the class name and every public method of the "phoneEx" system service, if the platform
	 * returns one.
	 */
	private void test(){
	    Object mTelephonyManager = mContext.getSystemService ("phoneEx");
		if (mTelephonyManager != null) {  
	            Method[] ms = mTelephonyManager.getClass().getMethods();  
	            LibLogUtils2.d("sample/nfc", TAG_ASSIST +mTelephonyManager.getClass().getCanonicalName());  
	            for (Method m : ms) {  
	                LibLogUtils2.d("sample/nfc", TAG_ASSIST +m.getName() +" "+m.toGenericString()+" "+m.isAccessible());  
	            }  
	        } 
	}
	
	PhoneStateListener listener=new PhoneStateListener(){         
		 @Override  
		 public void onCallStateChanged(int state, String incomingNumber) {
			 super.onCallStateChanged(state, incomingNumber);  
		     switch(state){  
		     case TelephonyManager.CALL_STATE_IDLE:
		    	 LibLogUtils2.i("sample/nfc", TAG_ASSIST +"挂断incoming IDLE...bInThisDoing="+MyConstant.bInThisDoing);  
		    	 phoneUsedCallIn = false;
		    	 // incomingFlag is set on RINGING and cleared here or on an outgoing call.
		    	 if(incomingFlag){  
		    		 LibLogUtils2.i("sample/nfc", TAG_ASSIST +"incoming IDLE");  
		    		 incomingFlag = false;  
		    	 }  
				 // A lock stopped for the call keeps its uid with the switch off, which a killed
				 // process keeps too (bInThisDoing is then false again).
				 if(MyConstant.bInThisDoing || (!sp.getBoolean("switch_open", false)
						 && !TextUtils.isEmpty(sp.getString("uid", "")))){
					//2 通话结束，重新启动锁屏
					startOrStopScreenLock(mContext,true);
				 }
		    	 break;  
		     case TelephonyManager.CALL_STATE_OFFHOOK:
		    	 LibLogUtils2.i("sample/nfc", TAG_ASSIST +"接听incoming ACCEPT...."+incoming_number);  
		    	 phoneUsedCallIn = true;
			     if(incomingFlag){  
			    	 LibLogUtils2.i("sample/nfc", TAG_ASSIST +"incoming ACCEPT :"+ incoming_number);  
			     }  
		    	 break;                
		     case TelephonyManager.CALL_STATE_RINGING:  
			     incomingFlag = true;
			     phoneUsedCallIn = true;  
			     LibLogUtils2.i("sample/nfc", TAG_ASSIST +"响铃:来电号码:"+ incoming_number);  
			     break;                
		     }                                                                                                                   
		 }         
	};
	
	//若锁屏开关已打开，记录uid并停止锁屏服务
	private void judgeScreenLockServer(Context ct){
		// switch_open defaults to false, so the lock is left alone until a switch value has been
		// saved.
		SharedPreferences sp = ct.getSharedPreferences("EditSLOCSetActivityUidSave", Context.MODE_PRIVATE);
		Boolean b_switch_open = sp.getBoolean("switch_open", false);
		if (b_switch_open) {
			// The uid is kept in MyConstant.UIDString because the stop branch clears the prefs
			// before writing it back.
			MyConstant.UIDString = ct.getSharedPreferences("EditSLOCSetActivityUidSave",Context.MODE_PRIVATE).getString("uid", "");
			startOrStopScreenLock(ct,false);
		}
	}
	
	/**
	 * With flag true the lock is restored and its service restarted; with flag false the service
	 * is stopped for the call.
	 */
	private void startOrStopScreenLock(Context ct,boolean flag){
		 LibLogUtils2.i("sample/nfc", TAG_ASSIST +"-----------startOrStopScreenLock,="+flag);
		if (flag) {
			// The uid must be read before clear(), which erases it.
			String uid = sp.getString("uid", "");// kept when the lock was stopped
			sp.edit().clear().commit();
			// Writes the uid back with the switch on, so the prefs again read as an active lock.
			saveLoginInfo(uid, true);
			try {
				// The restart depends on the "password" file existing. If it is missing, the
				// service is not started and bInThisDoing keeps its value.
				FileInputStream fileInputStream = ct.openFileInput("password");
				LibLogUtils2.d("sample/nfc", TAG_ASSIST +"file found..");
				fileInputStream.close();
				// 停止服务，再将此启动
				ct.stopService(new Intent(ct,SLLauncherService.class));
				ct.startService(new Intent(ct,SLLauncherService.class));
				MyConstant.bInThisDoing=false;
				LibLogUtils2.i("sample/nfc", TAG_ASSIST +"-----------set bInThisDoing1="+MyConstant.bInThisDoing);
			} catch (FileNotFoundException e) {
				LibLogUtils2.w("sample/nfc", TAG_ASSIST +"file not found..");
			} catch (IOException e) {
				LibLogUtils2.w("sample/nfc", TAG_ASSIST +"ee1+"+e);
			}
		} else {
			try {
				// Example: switch on with uid U; after clear() and the save, the prefs hold U with
				// the switch off, which the IDLE check treats as a lock to restore.
				sp.edit().clear().commit();
				// 保存状态：开关关闭 (the uid stays, so the call's end can restore the lock)
				saveLoginInfo(MyConstant.UIDString, false);
				// 停用锁屏服务
				ct.stopService(new Intent(ct,SLLauncherService.class));
				// Marks the lock as stopped for a call, so the next IDLE restarts it.
				MyConstant.bInThisDoing=true;
				LibLogUtils2.i("sample/nfc", TAG_ASSIST +"-----------set bInThisDoing2="+MyConstant.bInThisDoing);
			} catch (Exception e) {
				LibLogUtils2.w("sample/nfc", TAG_ASSIST +"ee2+"+e);
			}
		}
	}
	
	/**
	 * Overwrites both keys; commit() writes them synchronously.
	 */
	private void saveLoginInfo(String uid, Boolean b_switch_open) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("uid", uid);
		editor.putBoolean("switch_open", b_switch_open);
		editor.commit();
	}
}
