/*
 * Tests the app lock end to end under Robolectric. setUp locks PKG to the editor's tag through
 * LockActivity; each test then either starts WatchDogService with PKG reported on top by usage
 * stats, or builds the lock screen by hand. The checks cover the lock screen the watchdog starts,
 * unlocking by tag or by the password set in LockActivity, the background picked for the lock
 * screen, watchdog restarts after boot, user present and its own destroy, and the lock provider's
 * delete. Every watchdog started goes into dogs, so tearDown can destroy it and quit its handler's
 * looper.
 */
package com.dalvevo.nfctaskediter.e.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.util.ReflectionHelpers;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.db.DBParameters3;
import com.dalvevo.nfctaskediter.e.sl.SLLauncherService;
import com.dalvevo.nfctaskediter.edit.LockActivity;
import com.dalvevo.nfctaskediter.edit.EditRun;
import com.dalvevo.nfctaskediter.edit.LockActivityTest;
import com.dalvevo.nfctaskediter.utils.MyTools;
import com.google.common.util.concurrent.MoreExecutors;
import com.obnonix.timer.AppRun;
import com.obnonix.timer.R;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
	/**
	 * The locked app's package, taken from LockActivityTest, which also installs it.
	 */
	private static final String PKG = LockActivityTest.PKG;
	/**
	 * The tag the app is locked to; its hex digits match LockActivityTest.TAG_UID, which the lock
	 * screen receives.
	 */
	private static final byte[] TAG_ID = { 0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3 };
	/**
	 * A different tag, which must not unlock the app; its uid is the one given to the extra row in
	 * the delete test.
	 */
	private static final byte[] OTHER_ID = { 0x04, 0x01, 0x02, 0x03 };

	private Application app;
	/**
	 * Each watchdog started by startWatchdog and not yet destroyed by its test, so tearDown can
	 * end its polling.
	 */
	private final List<ServiceController<WatchDogService>> dogs = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppRun.nfcOn();
		// AsyncTask work runs on a direct executor, so it completes in the calling thread before
		// the call returns.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		// The static flag is cleared before each test, so a value set in an earlier test does not
		// carry over.
		EnterPswdActivity.isThisActCloseNeed = false;
		EditRun.freshDb();
		LockActivityTest.installMailApp();
		MyConstant.UIDString = LockActivityTest.TAG_UID; // the tag read in the editor (NFCReadActivity)
		LockActivityTest.tap(LockActivityTest.open(), R.id.ael_listview1, PKG); // locked to the editor's tag
	}

	@After
	public void tearDown() {
		for (ServiceController<WatchDogService> dog : dogs) {
			dog.destroy(); // ends the polling loop
			((Handler) ReflectionHelpers.getField(dog.get(), "handler")).getLooper().quit();
		}
	}

	@Test
	public void theWatchdogOpensTheLockScreenOverALockedAppOnTop() throws Exception {
		// PKG is reported on top before the watchdog starts, so its first poll finds the locked
		// app.
		onTop(PKG);
		startWatchdog();
		Intent lock = awaitLockScreen();

		assertEquals(EnterPswdActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals(PKG, lock.getStringExtra("pack_name"));
		assertEquals(LockActivityTest.TAG_UID, lock.getStringExtra("uid_value"));
		// The lock screen must name the app, the tag uid it was locked to, and epa_from 1.
		assertEquals("1", lock.getStringExtra("epa_from"));
	}

	@Test
	public void itsTagUnlocksTheAppAnotherTagDoesNot() throws Exception {
		onTop(PKG);
		startWatchdog();
		// The lock screen is built from the intent the watchdog started, as the system would start
		// it.
		Activity lock = Robolectric.buildActivity(EnterPswdActivity.class, awaitLockScreen()).setup().get();
		ShadowLooper.idleMainLooper();

		// Each tag is given 200 ms of looper time to be compared before the finishing state is
		// checked.
		AppRun.deliverTag(lock, OTHER_ID, "NfcA");
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertFalse(lock.isFinishing());

		AppRun.deliverTag(lock, TAG_ID, "NfcA");
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(lock.isFinishing());
		// released: the watchdog no longer covers the app while it stays on top
		Thread.sleep(1000);
		drainStarted();
		Thread.sleep(1700);
		assertNull(nextLockScreen());
	}

	@Test
	public void thePasswordSetInLockActivityUnlocksTheApp() throws Exception {
		LockActivity settings = LockActivityTest.open();
		// view1 starts the password screen, which takes 7788 twice and saves it on yes.
		settings.findViewById(R.id.view1).performClick();
		Activity pswdSet = Robolectric.buildActivity(EditLkPasswdSetActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		((EditText) pswdSet.findViewById(R.id.et1)).setText("7788");
		((EditText) pswdSet.findViewById(R.id.et2)).setText("7788");
		pswdSet.findViewById(R.id.yes).performClick();

		// The lock screen is built with the same extras the watchdog gives it.
		Intent shown = new Intent(app, EnterPswdActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("epa_from", "1").putExtra("pack_name", PKG).putExtra("uid_value", LockActivityTest.TAG_UID);
		ActivityController<EnterPswdActivity> lockCtl = Robolectric.buildActivity(EnterPswdActivity.class, shown).setup();
		// The lock image starts the password entry, which then checks each text change.
		lockCtl.get().findViewById(R.id.iv_lock).performClick();
		Activity entry = Robolectric.buildActivity(EnterPswdInActivity.class,
				shadowOf(lockCtl.get()).getNextStartedActivity()).setup().get();
		EditText et = (EditText) entry.findViewById(R.id.et);

		// A wrong password keeps the entry open and shows the edit_lock_tips_3 toast; the right
		// one finishes it without a button press.
		et.setText("7789");
		assertFalse(entry.isFinishing());
		assertEquals(app.getString(R.string.edit_lock_tips_3), ShadowToast.getTextOfLatestToast());
		et.setText("7788");
		assertTrue(entry.isFinishing());
		lockCtl.pause().resume(); // back in front of the entry screen
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(lockCtl.get().isFinishing());
	}

	@Test
	public void theBackgroundPickedInLockActivityShowsOnTheLockScreen() throws Exception {
		// Storage is marked mounted so picture() can write to it and the picked file can be read.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LockActivity settings = LockActivityTest.open();
		settings.findViewById(R.id.view2).performClick();
		Activity bgSet = Robolectric.buildActivity(EditLkBgSetActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		// btn2 starts the image picker for a result, which the test answers with the file's URI.
		bgSet.findViewById(R.id.btn2).performClick();
		Intent picker = shadowOf(bgSet).getNextStartedActivityForResult().intent;
		shadowOf(bgSet).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		bgSet.findViewById(R.id.yes).performClick();
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);

		Intent shown = new Intent(app, EnterPswdActivity.class).putExtra("epa_from", "1").putExtra("pack_name", PKG)
				.putExtra("uid_value", LockActivityTest.TAG_UID);
		Activity lock = Robolectric.buildActivity(EnterPswdActivity.class, shown).setup().get();
		// The lock screen must show the picked bitmap as its background and hide the ll_iv image.
		assertTrue(lock.findViewById(R.id.ll_bg).getBackground() instanceof BitmapDrawable);
		assertEquals(View.INVISIBLE, lock.findViewById(R.id.ll_iv).getVisibility());
	}

	/** A picture in the device's storage, as the picker returns it. */
	public static File picture() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "beach.png");
		FileOutputStream out = new FileOutputStream(f);
		// A 40 by 20 ARGB bitmap is written as PNG at quality 100.
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	@Test
	public void bootUserPresentAndItsOwnDestroyRestartTheWatchdog() throws Exception {
		// Earlier starts are drained first, so only services these broadcasts start are counted.
		drainStarted();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		List<String> started = startedServices();
		assertTrue(started.contains(WatchDogService.class.getName()));
		assertTrue(started.contains(SLLauncherService.class.getName()));

		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		ShadowLooper.idleMainLooper();
		assertTrue(startedServices().contains(WatchDogService.class.getName()));

		// The watchdog is taken out of dogs because the test destroys it itself, so tearDown does
		// not destroy it a second time.
		ServiceController<WatchDogService> dog = startWatchdog();
		dogs.remove(dog);
		dog.destroy();
		((Handler) ReflectionHelpers.getField(dog.get(), "handler")).getLooper().quit();
		ShadowLooper.idleMainLooper();
		// Destroyed without a stop request, the watchdog must start itself again.
		assertTrue(startedServices().contains(WatchDogService.class.getName()));
	}

	@Test
	public void repeatedStartsKeepOnePollerAndTheStopHelperStopsIt() throws Exception {
		onTop(PKG);
		List<Thread> before = pollers();
		ServiceController<WatchDogService> dog = startWatchdog();
		// A second start command with startId 2 must reuse the running poller; after 300 ms
		// exactly one new polling thread may exist.
		dog.startCommand(0, 2); // USER_PRESENT starts it again
		Thread.sleep(300);
		List<Thread> running = pollers();
		running.removeAll(before);
		assertEquals(1, running.size());

		// The queue is drained, so the next started service is the one stopWatchDogService starts.
		startedServices();
		WatchDogService.stopWatchDogService(app);
		// That intent is delivered to the running watchdog as startId 3, which must make it stop
		// itself.
		dog.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
		assertTrue(shadowOf(dog.get()).isStoppedBySelf());
		// The poller must end within 2 s of the stop.
		running.get(0).join(2000);
		assertFalse(running.get(0).isAlive());
		dogs.remove(dog);
		dog.destroy(); // as the system does on stopSelf
		((Handler) ReflectionHelpers.getField(dog.get(), "handler")).getLooper().quit();
		ShadowLooper.idleMainLooper();
		// Unlike a bare destroy, a destroy after the stop request must not start the watchdog
		// again.
		assertFalse(startedServices().contains(WatchDogService.class.getName()));
	}

	@Test
	public void unlockingDeletesTheRowWhoseTagWasFound() throws Exception {
		String other = MyTools.addZeroForNum("04010203", 50);
		ContentValues values = new ContentValues();
		values.put("uid", other);
		// The extra row comes from the provider's ADD with the other tag's uid and the same
		// content.
		values.put("content", "Mail:" + PKG); // the same app, locked again for another tag
		app.getContentResolver().insert(Uri.parse("content://com.dalvevo.nfctaskediter.lock/ADD"), values);
		// DELETE with that uid and content must remove only the extra row, leaving the one locked
		// to the editor's tag.
		app.getContentResolver().delete(Uri.parse("content://com.dalvevo.nfctaskediter.lock/DELETE"), null,
				new String[] { other, "Mail:" + PKG });

		List<DBParameters3> rows = LockActivityTest.lkRows();
		assertEquals(1, rows.size());
		assertEquals(LockActivityTest.TAG_UID, rows.get(0).getUID());
	}

	// ---- helpers

	/** The watchdog's polling threads that are running. */
	private static List<Thread> pollers() {
		// Polling threads are recognised as live threads whose class is nested in WatchDogService,
		// that is, named with its name and a $.
		List<Thread> out = new ArrayList<>();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.isAlive() && t.getClass().getName().startsWith(WatchDogService.class.getName() + "$"))
				out.add(t);
		return out;
	}

	/** The package was used last, as usage stats tell it to TopAppHelper. */
	private void onTop(String pkg) {
		UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
		// The stats span all time and were last used now, so PKG reads as the most recently used
		// package.
		shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder().setPackageName(pkg)
				.setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE).setLastTimeUsed(System.currentTimeMillis()).build());
	}

	/** Started as MainActivity and BootReceiver start it; its binder is what EnterPswdActivity binds to. */
	private ServiceController<WatchDogService> startWatchdog() {
		Intent intent = new Intent(app, WatchDogService.class);
		// The watchdog gets one start command with startId 1.
		ServiceController<WatchDogService> dog = Robolectric.buildService(WatchDogService.class, intent).create().startCommand(0, 1);
		dogs.add(dog);
		// The service's binder is registered for bindService, so the lock screen's bind reaches
		// this instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WatchDogService.class), dog.get().onBind(intent));
		return dog;
	}

	private Intent awaitLockScreen() throws InterruptedException {
		// Polls up to 250 times at 20 ms, about 5 s, then fails with an AssertionError.
		for (int i = 0; i < 250; i++) {
			Intent next = nextLockScreen();
			if (next != null) {
				drainStarted(); // the watchdog keeps covering while the app stays on top
				return next;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no lock screen");
	}

	private Intent nextLockScreen() {
		Intent next;
		// Other started activities are taken off the queue and dropped while searching for the
		// lock screen.
		while ((next = shadowOf(app).getNextStartedActivity()) != null)
			if (EnterPswdActivity.class.getName().equals(next.getComponent().getClassName()))
				return next;
		return null;
	}

	private void drainStarted() {
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
	}

	private List<String> startedServices() {
		List<String> out = new ArrayList<>();
		Intent next;
		// The started-service queue is drained, and the class names are returned in the order the
		// services were started.
		while ((next = shadowOf(app).getNextStartedService()) != null)
			out.add(next.getComponent().getClassName());
		return out;
	}
}
