/*
 * Handles every broadcast it receives by running Alarms.disableExpiredAlarms and then
 * Alarms.setNextAlert. After a boot, it first passes -1 and -1L to Alarms.saveSnoozeAlert.
 */
package com.dalvevo.nfctaskediter.e.al.fun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import daldenex.android.lib.utils.LibLogUtils2;

public class AlarmInitReceiver extends BroadcastReceiver
{

	private static final String TAG_ASSIST = "[" + AlarmInitReceiver.class.getSimpleName() + "]";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		LibLogUtils2.d("timerlog/nfc", TAG_ASSIST + "AlarmInitReceiver="+action);

		if (action.equals(Intent.ACTION_BOOT_COMPLETED))
		{
			Alarms.saveSnoozeAlert(context, -1, -1L);
		}
		Alarms.disableExpiredAlarms(context);
		Alarms.setNextAlert(context);
	}
}
