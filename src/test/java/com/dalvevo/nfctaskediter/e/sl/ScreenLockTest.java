/*
 * Exercises the screen lock: setting a PIN on a keypad, turning the lock on for a tag, choosing a
 * background and alpha, and the lock service that adds a keypad window when the screen goes off.
 * Unlocking is checked both by scanning a tag through ReadActivity and by typing the PIN, and a
 * phone call must stop the lock and its end bring it back. Tests share the app's private
 * "password" file, the "EditSLOCSetActivityUidSave" prefs and MyConstant statics. setUp and
 * tearDown reset those statics, since they outlive a single test. A lock is detected by finding a
 * window-manager view that holds desl_layout.
 */
package com.dalvevo.nfctaskediter.e.sl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.e.lock.AppLockTest;
import com.dalvevo.nfctaskediter.utils.MyTools;
import com.google.common.util.concurrent.MoreExecutors;
import com.obnonix.timer.AppRun;
import com.obnonix.timer.R;
import com.obnonix.timer.ReadActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {
	private static final byte[] TAG_ID = { 0x04, 0x11, 0x22, 0x33 };
	private static final byte[] OTHER_ID = { 0x04, 0x55, 0x66, 0x77 };
	/**
	 * The stored form of TAG_ID's uid; tests save it as the lock's tag and also set it as the
	 * editor's last-read tag.
	 */
	private static final String TAG_UID = MyTools.addZeroForNum("04112233", 50);

	private Application app;
	/**
	 * Set by any test that starts the lock service, so tearDown can destroy it; null when none is
	 * running.
	 */
	private ServiceController<SLLauncherService> service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppRun.nfcOn();
		// AsyncTasks run at once on the calling thread, so their results are in place without
		// polling.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		MyConstant.UIDString = TAG_UID; // the tag read in the editor (NFCReadActivity)
	}

	@After
	public void tearDown() {
		if (service != null)
			service.destroy();
		// Statics persist across tests in the same JVM; 0.5 is the alpha that the last test
		// expects untouched.
		MyConstant.bInThisDoing = false;
		MyConstant.SL_Alaph = 0.5f;
	}

	@Test
	public void pinTypedTwiceIsSavedAndStartsTheLockService() throws Exception {
		Activity passwd = Robolectric.buildActivity(EditSLPasswdSetActivity.class,
				new Intent(app, EditSLPasswdSetActivity.class).putExtra("lk_from", "ScreenLockActivity")).setup().get();
		// The password screen opens the keypad for a result, and that intent builds the keypad
		// here.
		Intent keypadIntent = shadowOf(passwd).getNextStartedActivityForResult().intent;
		Activity keypad = Robolectric.buildActivity(EditSLLockSetActivity.class, keypadIntent).setup().get();
		// The same PIN twice confirms it.
		type(keypad.getWindow().getDecorView(), "1234");
		type(keypad.getWindow().getDecorView(), "1234");

		assertTrue(keypad.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(keypad).getResultCode());
		assertEquals("1234", readPin());
		// Feeding the keypad's OK back to the password screen is what starts the lock service.
		shadowOf(passwd).receiveResult(keypadIntent, Activity.RESULT_OK, null);
		assertEquals(SLLauncherService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void secondPinThatDiffersSavesNothingAndStartsOver() {
		Activity keypad = Robolectric.buildActivity(EditSLLockSetActivity.class).setup().get();
		type(keypad.getWindow().getDecorView(), "1234");
		// A second entry that differs must leave no password file and show the ls_set_input3
		// toast, with the keypad still open.
		type(keypad.getWindow().getDecorView(), "9999");

		assertFalse(keypad.isFinishing());
		assertFalse(app.getFileStreamPath("password").exists());
		assertEquals(app.getString(R.string.ls_set_input3), ShadowToast.getTextOfLatestToast());
		type(keypad.getWindow().getDecorView(), "5555");
		type(keypad.getWindow().getDecorView(), "5555");
		assertTrue(keypad.isFinishing());
	}

	@Test
	public void turnedOnForTheTagTheKeypadCoversTheScreenWhenItGoesOff() throws Exception {
		savePin("2468");
		Activity onOff = Robolectric.buildActivity(EditSLOCSetActivity.class,
				new Intent(app, EditSLOCSetActivity.class).putExtra("lk_from", "ScreenLockActivity")).setup().get();
		onOff.findViewById(R.id.desl_01_tv_spinner).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView choices = (ListView) popup.getContentView().findViewById(R.id.listView);
		// Picks the popup's second entry, position 1, which the switch_open check below shows
		// turns the lock on.
		choices.performItemClick(null, 1, 1);
		onOff.findViewById(R.id.yes).performClick();

		assertTrue(prefs().getBoolean("switch_open", false));
		assertEquals(TAG_UID, prefs().getString("uid", null));
		// The on/off screen only starts the service; it is built and run here from the intent it
		// sent.
		runStartedService();
		screenOff();
		assertNotNull(lockView());
		assertTrue(SLLauncherService.bInlockScreen);
	}

	@Test
	public void screenOffLocksOnlyWhileSwitchedOnAndAPinExists() throws Exception {
		// Runs with the switch off, so the first screen-off must not lock even though a PIN is
		// saved.
		service = Robolectric.buildService(SLLauncherService.class).create().startCommand(0, 1);
		savePin("2468");
		screenOff();
		assertNull(lockView());
		switchOn();
		// Now switched on but without a PIN, which must not lock either.
		app.deleteFile("password");
		screenOff();
		assertNull(lockView());
		assertFalse(SLLauncherService.bInlockScreen);
	}

	@Test
	public void theSavedTagUnlocksThroughReadActivityAnotherTagDoesNot() throws Exception {
		lockedScreen();
		// Another tag leaves the lock in place.
		scanWithReadActivity(OTHER_ID);
		assertNotNull(lockView());
		assertTrue(SLLauncherService.bInlockScreen);

		scanWithReadActivity(TAG_ID);
		assertNull(lockView());
		assertFalse(SLLauncherService.bInlockScreen);
	}

	@Test
	public void thePinUnlocksAWrongOneDoesNot() throws Exception {
		lockedScreen();
		// A wrong PIN keeps the lock window and shows the edit_lock_tips_3 toast.
		type(lockView(), "1111");
		assertNotNull(lockView());
		assertEquals(app.getString(R.string.edit_lock_tips_3), ShadowToast.getTextOfLatestToast());

		type(lockView(), "2468");
		assertNull(lockView());
		assertFalse(SLLauncherService.bInlockScreen);
	}

	@Test
	public void thePictureAndAlphaPickedShowBehindTheKeypad() throws Exception {
		// Reports external storage as mounted before the background screen is used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity bgSet = Robolectric.buildActivity(EditSLBgSetActivity.class,
				new Intent(app, EditSLBgSetActivity.class).putExtra("lk_from", "ScreenLockActivity")).setup().get();
		bgSet.findViewById(R.id.btn2).performClick();
		// btn2 starts a picker for a result; the result handed back is a file Uri of a test
		// picture.
		Intent picker = shadowOf(bgSet).getNextStartedActivityForResult().intent;
		shadowOf(bgSet).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(AppLockTest.picture())));
		((EditText) bgSet.findViewById(R.id.et_input)).setText("0.8");
		bgSet.findViewById(R.id.yes).performClick();
		// Lets the screen's posted work finish saving the choice before the lock is built.
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);

		lockedScreen();
		Drawable bg = lockView().findViewById(R.id.desl_layout).getBackground();
		assertTrue(bg instanceof LayerDrawable);
		// The alpha typed is 0.8, and 0.8 × 255 = 204 is the alpha of layer 1, drawn over the
		// picture.
		assertEquals(204, ((LayerDrawable) bg).getDrawable(1).getAlpha());
	}

	@Test
	public void aCallStopsTheLockAndItsEndRestoresIt() throws Exception {
		lockedScreen();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		callState(tm, TelephonyManager.CALL_STATE_RINGING, "5551234", TelephonyManager.EXTRA_STATE_RINGING);

		// A ringing call must stop the service and turn the switch off.
		assertEquals(SLLauncherService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Robolectric does not destroy a stopped service by itself.
		service.destroy(); // as the system does on stopService
		service = null;
		assertNull(lockView());
		assertFalse(prefs().getBoolean("switch_open", true));

		callEndRestoresTheLock(tm);
	}

	/** The call ends: the lock's switch and uid are saved again, and the restarted lock shows on screen off. */
	private void callEndRestoresTheLock(TelephonyManager tm) {
		// The call returning to idle must save the switch and uid again and start the service.
		callState(tm, TelephonyManager.CALL_STATE_IDLE, null, TelephonyManager.EXTRA_STATE_IDLE);

		assertTrue(prefs().getBoolean("switch_open", false));
		assertEquals(TAG_UID, prefs().getString("uid", null));
		runStartedService();
		screenOff();
		assertNotNull(lockView());
	}

	/** The phone enters the call state, as the system tells its listeners and broadcasts it. */
	private void callState(TelephonyManager tm, int state, String number, String extraState) {
		// Informs listeners registered with the TelephonyManager; the broadcast below reaches
		// receivers, and idling delivers both.
		shadowOf(tm).setCallState(state, number);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, extraState));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aCallEndRestoresTheLockAlsoWhenTheProcessWasKilledDuringTheCall() throws Exception {
		lockedScreen();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		callState(tm, TelephonyManager.CALL_STATE_RINGING, "5551234", TelephonyManager.EXTRA_STATE_RINGING);
		service.destroy();
		service = null;
		// killed: its call listener and its static fields are gone
		tm.listen(shadowOf(tm).getListener(), PhoneStateListener.LISTEN_NONE);
		MyConstant.bInThisDoing = false;
		MyConstant.UIDString = null;

		callEndRestoresTheLock(tm);
	}

	@Test
	public void turnedOnWithNoPinTheKeypadAsksForOneAndItsResultStartsTheLock() {
		Activity onOff = Robolectric.buildActivity(EditSLOCSetActivity.class,
				new Intent(app, EditSLOCSetActivity.class).putExtra("lk_from", "ScreenLockActivity")).setup().get();
		onOff.findViewById(R.id.desl_01_tv_spinner).performClick();
		((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView)).performItemClick(null, 1, 1);
		onOff.findViewById(R.id.yes).performClick();
		// With no PIN saved, OK opens the keypad for a result instead of starting the lock.
		Intent keypad = shadowOf(onOff).getNextStartedActivityForResult().intent;
		assertEquals(EditSLLockSetActivity.class.getName(), keypad.getComponent().getClassName());
		// Three seconds pass while the keypad is open; the on/off screen must neither finish nor
		// start the service meanwhile.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // the PIN is being typed
		assertFalse(onOff.isFinishing());
		assertNull(shadowOf(app).getNextStartedService());

		shadowOf(onOff).receiveResult(keypad, Activity.RESULT_OK, null);
		assertEquals(SLLauncherService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(onOff.isFinishing());
	}

	@Test
	public void theBackgroundScreenOpensWithoutItsExtraAndKeepsTheAlphaForTextThatIsNoNumber() {
		// Opening, pausing and resuming without the lk_from extra must not throw.
		Robolectric.buildActivity(EditSLBgSetActivity.class).setup().pause().resume();

		Activity bgSet = Robolectric.buildActivity(EditSLBgSetActivity.class,
				new Intent(app, EditSLBgSetActivity.class).putExtra("lk_from", "ScreenLockActivity")).setup().get();
		((EditText) bgSet.findViewById(R.id.et_input)).setText(".");
		bgSet.findViewById(R.id.yes).performClick();
		assertEquals(0.5f, MyConstant.SL_Alaph, 0f);
		assertTrue(bgSet.isFinishing());
	}

	// ---- helpers

	private void type(View root, String digits) {
		// Indexed by digit: c - '0' turns '7' into 7, which picks desl_num_7; only the characters
		// 0 to 9 map to a key.
		int[] ids = { R.id.desl_num_0, R.id.desl_num_1, R.id.desl_num_2, R.id.desl_num_3, R.id.desl_num_4,
				R.id.desl_num_5, R.id.desl_num_6, R.id.desl_num_7, R.id.desl_num_8, R.id.desl_num_9 };
		for (char c : digits.toCharArray())
			root.findViewById(ids[c - '0']).performClick();
		// OK submits the digits, and idling runs what it posts.
		root.findViewById(R.id.desl_ok).performClick();
		ShadowLooper.idleMainLooper();
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("EditSLOCSetActivityUidSave", Context.MODE_PRIVATE);
	}

	private void switchOn() {
		prefs().edit().putString("uid", TAG_UID).putBoolean("switch_open", true).commit();
	}

	private void savePin(String pin) throws Exception {
		// The keypad saves to the same private file, as readPin shows.
		FileOutputStream os = app.openFileOutput("password", Context.MODE_PRIVATE);
		os.write(pin.getBytes("UTF-8"));
		os.close();
	}

	private String readPin() throws Exception {
		FileInputStream is = app.openFileInput("password");
		// One read into a 64-byte buffer holds the short PINs used here.
		byte[] b = new byte[64];
		int n = is.read(b);
		is.close();
		return new String(b, 0, n, "UTF-8");
	}

	/** PIN 2468 saved, on for the tag, service running, screen gone off. */
	private void lockedScreen() throws Exception {
		savePin("2468");
		switchOn();
		service = Robolectric.buildService(SLLauncherService.class).create().startCommand(0, 1);
		screenOff();
		assertNotNull(lockView());
	}

	private void runStartedService() {
		Intent started;
		// Skips started services until the lock's own intent comes up; null if none was started,
		// which the assertion reports.
		while ((started = shadowOf(app).getNextStartedService()) != null
				&& !SLLauncherService.class.getName().equals(started.getComponent().getClassName())) {
		}
		assertNotNull(started);
		service = Robolectric.buildService(SLLauncherService.class, started).create().startCommand(0, 1);
	}

	private void screenOff() {
		// The service reacts to this broadcast; idling delivers it.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
	}

	private View lockView() {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		// The lock keypad is added as a window, not an activity, so it is found among the window
		// manager's views.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
		for (View v : views)
			if (v.findViewById(R.id.desl_layout) != null)
				return v;
		return null;
	}

	/** The system hands the scanned tag to ReadActivity, which acts half a second later. */
	private void scanWithReadActivity(byte[] id) {
		Intent scan = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).setClass(app, ReadActivity.class)
				.putExtra(NfcAdapter.EXTRA_TAG, AppRun.tag(id, "NfcA")).putExtra(NfcAdapter.EXTRA_ID, id);
		Robolectric.buildActivity(ReadActivity.class, scan).setup();
		ShadowLooper.idleMainLooper();
		// The first idle runs what setup posted at once; 600 ms more covers the half-second delay
		// with a margin.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
	}
}
