/*
 * Tests for the tag flows: opening the reader from the main screen's edit image or from the
 * drawer's format item, and running a scanned tag's stored task. Rows are written with DbHelper
 * beforehand: DBParameters1 rows (read back by qsRows) and DBParameters2 rows (read back by
 * ctRows), both keyed by the "_uid" column equal to UID. runScan mimics the system's NFC dispatch
 * through the manifest to ReadActivity and then builds the CmdParseService it started. Every test
 * begins with NFC on, Wi-Fi enabled, both MyConstant UID statics cleared and a fresh VendorServer,
 * whose logPosts record the UID posts.
 */
package com.obnonix.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.obnonix.timer.ShellRun.await;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.PowerManager;
import android.provider.Settings;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.db.DBParameters1;
import com.dalvevo.nfctaskediter.db.DBParameters2;
import com.dalvevo.nfctaskediter.db.DbHelper;
import com.dalvevo.nfctaskediter.e.memorial.NoteBookListActivity;
import com.dalvevo.nfctaskediter.edit.EditMainActivity;
import com.dalvevo.nfctaskediter.utils.MyTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import stub.server.VendorServer;

/** Edit a tag, format a tag, run a tag's task when it is scanned. */
@RunWith(RobolectricTestRunner.class)
public class EditRunTest {
	/**
	 * The tag id delivered both to the reader and in scan intents.
	 */
	private static final byte[] ID = { 0x04, (byte) 0xA1, 0x5C, 0x22 };
	/**
	 * The key every stored row and every UID assertion uses, derived from the hex of ID; the
	 * history entry instead shows "4A15C22".
	 */
	private static final String UID = MyTools.addZeroForNum("04A15C22", 50);
	/** A contextual profile as the editor stores it: Wi-Fi off (key 1 = "1"), screen sleep 30 s (key 6 = "1"). */
	private static final String CT_WIFI_OFF_SLEEP_30S =
			"{\"TaskEditerDB\":[{\"KEY_TYPE\":1,\"KEY_DATA\":\"1\"},{\"KEY_TYPE\":6,\"KEY_DATA\":\"1\"}]}";

	private VendorServer server;
	private Application app;
	private WifiManager wifi;

	@Before
	public void setUp() throws Exception {
		AppRun.nfcOn();
		app = (Application) AppRun.context();
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts enabled so a contextual task turning it off can be observed, and so tests
		// can show it was left on.
		wifi.setWifiEnabled(true);
		// Cleared so the UID assertions cannot pass on a value a previous test left in these
		// statics.
		MyConstant.UIDString = null;
		MyConstant.UIDReadString = null;
		server = new VendorServer().start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void editImageThenTagSetsTheUidAndOpensTheEditorMenu() {
		Activity main = AppRun.launch(AppRun.launcherIntent());
		main.findViewById(R.id.av_iv_bottom1_eu).performClick();
		Activity reader = AppRun.follow(main);
		assertTrue(reader instanceof NFCReadActivity);

		AppRun.deliverTag(reader, ID, "NfcA");
		assertEquals(UID, MyConstant.UIDString);
		assertEquals(android.view.View.VISIBLE, reader.findViewById(R.id.anr_success).getVisibility());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		assertTrue(AppRun.follow(reader) instanceof EditMainActivity);
		assertTrue(reader.isFinishing());
		assertTrue(qsRows().isEmpty());
	}

	@Test
	public void drawerFormatThenTagLeavesAnAction0RowAndNoCtRow() throws Exception {
		new DbHelper<DBParameters2>().create(new DBParameters2(2, UID, CT_WIFI_OFF_SLEEP_30S, 0, "p"));
		Activity main = AppRun.launch(AppRun.launcherIntent());
		main.findViewById(R.id.am_iv_menu).performClick();
		main.findViewById(R.id.ldf_part1_rl1).performClick();
		Activity reader = AppRun.follow(main);
		assertTrue(reader instanceof NFCReadActivity);

		AppRun.deliverTag(reader, ID, "NfcA");
		await(() -> !qsRows().isEmpty() && ctRows().isEmpty());
		assertEquals(0, qsRows().get(0).getAction());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(reader.isFinishing());
		assertNull(shadowOf(reader).getNextStartedActivity());

		main.findViewById(R.id.ldf_part1_rl2).performClick();
		Activity history = AppRun.follow(main);
		assertTrue(AppRun.visibleTexts(history).contains(main.getString(R.string.left_drawer_item_format) + ": 4A15C22"));
	}

	@Test
	public void scannedTagWithQuickStartRowCallsAndPostsItsUid() throws Exception {
		new DbHelper<DBParameters1>().create(new DBParameters1(1, UID, "5551234", 7));
		runScan();
		Intent call = awaitStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5551234", call.getDataString());
		await(() -> !server.logPosts.isEmpty());
		assertEquals(UID, server.logPosts.get(0).get("deviceUID"));
	}

	@Test
	public void scannedTagWithContextualRowTurnsWifiOffAndSetsSleepInMilliseconds() throws Exception {
		new DbHelper<DBParameters2>().create(new DBParameters2(2, UID, CT_WIFI_OFF_SLEEP_30S, 0, "p"));
		runScan();
		await(() -> Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0) == 30000);
		assertFalse(wifi.isWifiEnabled());
	}

	@Test
	public void quickStartRowWinsOverContextualRow() throws Exception {
		new DbHelper<DBParameters2>().create(new DBParameters2(2, UID, CT_WIFI_OFF_SLEEP_30S, 0, "p"));
		new DbHelper<DBParameters1>().create(new DBParameters1(1, UID, "5551234", 7));
		runScan();
		assertEquals(Intent.ACTION_CALL, awaitStartedActivity().getAction());
		assertTrue(wifi.isWifiEnabled());
	}

	/**
	 * Screen sleep "never" (key 6 = "3") from two scans, then 30 s (key 6 = "1") from a third: the third releases the
	 * lock the first took. Each scan's service stops itself and is destroyed, and adds no work thread.
	 */
	@Test
	public void laterScanReleasesTheNeverSleepLockAndRestartsAddNoWorkThread() throws Exception {
		// The same row object is created once and later updated, so all three scans read one row
		// for this UID.
		DBParameters2 row = new DBParameters2(2, UID, "{\"TaskEditerDB\":[{\"KEY_TYPE\":6,\"KEY_DATA\":\"3\"}]}", 0, "p");
		new DbHelper<DBParameters2>().create(row);
		// The first scan must leave a held wake lock; that lock object is kept to check its
		// release after the third scan.
		scanAndDestroy(() -> ShadowPowerManager.getLatestWakeLock() != null && ShadowPowerManager.getLatestWakeLock().isHeld());
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// Threads named "work thread" are counted after the first scan; the count after the third
		// must match.
		long threads = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("work thread")).count();
		// The second scan has the same content and waits only for the service to stop itself.
		scanAndDestroy(() -> true);
		row.setContent(CT_WIFI_OFF_SLEEP_30S);
		new DbHelper<DBParameters2>().update(row);
		scanAndDestroy(() -> Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0) == 30000);
		assertFalse(lock.isHeld());
		assertEquals(threads,
				Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("work thread")).count());
	}

	@Test
	public void unknownUidRunsNothing() throws Exception {
		ServiceController<CmdParseService> service = runScan();
		await(() -> shadowOf(service.get()).isStoppedBySelf());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void notebookSwitchSendsTheScanToTheNotebook() throws Exception {
		new DbHelper<DBParameters1>().create(new DBParameters1(1, UID, "5551234", 7));
		// commit() writes synchronously, so the switch is stored before ReadActivity reads it;
		// with it set, ReadActivity starts NoteBookListActivity instead of the service, so runScan
		// returns null.
		app.getSharedPreferences(UID + "EditMMOCSetActivityUidSave", Context.MODE_PRIVATE).edit()
				.putInt("switch_open", 1).commit();
		assertNull(runScan());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(NoteBookListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("ReadActivity", started.getStringExtra("lk_from"));
	}

	@Test
	public void failedUidPostDoesNotStopTheTask() throws Exception {
		server.stop();
		new DbHelper<DBParameters1>().create(new DBParameters1(1, UID, "5551234", 7));
		runScan();
		assertEquals(Intent.ACTION_CALL, awaitStartedActivity().getAction());
	}

	@Test
	public void readerWithNfcOffToastsAndFinishes() {
		// The reader is built directly with NFC disabled; it must toast tip_nfc_disabled and
		// finish.
		shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
		Activity reader = Robolectric.buildActivity(NFCReadActivity.class,
				new Intent(app, NFCReadActivity.class).putExtra("activity_from", "MainActivity")).setup().get();
		assertTrue(reader.isFinishing());
		assertEquals(app.getString(R.string.tip_nfc_disabled), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The system's NFC dispatch: the tag intent resolves through the manifest to ReadActivity, which
	 * starts CmdParseService; that service is then built and run. Returns it, or null when none was started.
	 */
	private ServiceController<CmdParseService> runScan() {
		// Carries the tag and its id as extras, as in a system tech-discovered intent.
		Intent nfc = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, AppRun.tag(ID, "NfcA"))
				.putExtra(NfcAdapter.EXTRA_ID, ID);
		// The manifest's first match must be ReadActivity; its class name is then set so the built
		// activity gets the resolved intent.
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(nfc, 0);
		assertEquals(ReadActivity.class.getName(), found.get(0).activityInfo.name);
		nfc.setClassName(app, found.get(0).activityInfo.name);
		final Activity read = Robolectric.buildActivity(ReadActivity.class, nfc).setup().get();
		await(read::isFinishing);
		// Pops the next service start; null means ReadActivity handled the scan without a service.
		Intent started = shadowOf(app).getNextStartedService();
		if (started == null) {
			return null;
		}
		assertEquals(CmdParseService.class.getName(), started.getComponent().getClassName());
		// Creates the service and runs one start command with flags 0 and start id 1, as the
		// system would for the started intent.
		return Robolectric.buildService(CmdParseService.class, started).create().startCommand(0, 1);
	}

	/** A scan whose service stops itself and, once done holds, is destroyed. */
	private void scanAndDestroy(java.util.function.BooleanSupplier done) {
		ServiceController<CmdParseService> service = runScan();
		await(() -> shadowOf(service.get()).isStoppedBySelf() && done.getAsBoolean());
		// Extra idle time before destroy lets work still queued after stopSelf finish, so destroy
		// does not cut it off.
		ShellRun.idleFor(300);
		service.destroy();
	}

	private Intent awaitStartedActivity() {
		// getNextStartedActivity pops from the queue, so the array keeps the one intent the
		// successful poll took.
		final Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		return started[0];
	}

	private static List<DBParameters1> qsRows() {
		// Both row helpers match rows on the "_uid" column only.
		return new DbHelper<DBParameters1>().queryForEq(DBParameters1.class, "_uid", UID);
	}

	private static List<DBParameters2> ctRows() {
		return new DbHelper<DBParameters2>().queryForEq(DBParameters2.class, "_uid", UID);
	}
}
