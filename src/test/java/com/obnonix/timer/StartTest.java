/*
 * Start-up checks on the main screen: what the launcher finally shows with NFC on, and the prompts
 * shown, and the service started, when NFC is off and usage access is denied.
 */
package com.obnonix.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.view.View;

import com.dalvevo.nfctaskediter.e.lock.WatchDogService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherLeadsToMainScreenWithTheLocalesEditAndShareImages() {
		AppRun.nfcOn();
		Activity shown = AppRun.launch(AppRun.launcherIntent());
		assertTrue(shown instanceof MainActivity);
		assertEquals(View.VISIBLE, shown.findViewById(R.id.av_iv_bottom1_eu).getVisibility());
		assertEquals(View.VISIBLE, shown.findViewById(R.id.av_iv_bottom2_eu).getVisibility());
		assertEquals(View.GONE, shown.findViewById(R.id.av_iv_bottom1_cn).getVisibility());
	}

	@Test
	public void nfcOffAndNoUsageAccessArePromptedAndTheWatchdogStarts() {
		AppRun.nfcOn();
		Context context = AppRun.context();
		shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(false);
		((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
				context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_IGNORED);
		Activity main = AppRun.launch(AppRun.launcherIntent());

		assertTrue(AppRun.visibleTexts(main).contains(main.getString(R.string.nfc_inquire)));
		boolean usagePrompt = false;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			usagePrompt |= ((android.widget.TextView) dialog.findViewById(R.id.tv_dialog_nfc_mes1)).getText()
					.toString().equals(main.getString(R.string.static_require));
		assertTrue(usagePrompt);
		assertEquals(WatchDogService.class.getName(),
				shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());

		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals("android.settings.SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
	}
}
