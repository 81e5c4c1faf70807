/*
 * Tests for MainActivity's side drawer and its update check, run against a local VendorServer that
 * setUp starts and tearDown stops for every test. Each test launches through start(), clicks
 * drawer views by id, and follows the activity each click starts. Update tests set
 * server.updateVersion before or after launch, then wait with ShellRun.await on the server's fetch
 * counter or on the offer dialogs that ShellRun reads from the shown dialogs. Server fields are
 * read by the app during the test, so changing them mid-test changes what the next check sees.
 */
package com.obnonix.timer;

import static com.obnonix.timer.ShellRun.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.history.HistoryActivity;
import com.dalvevo.nfctaskediter.ui.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.server.VendorServer;

/** The side drawer and the update check, against the vendor stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
	private static final String PAGES = "http://www.vendor.example/app/JSR/V2/";

	private VendorServer server;

	@Before
	public void setUp() throws Exception {
		AppRun.nfcOn();
		// A static flag keeps its value between tests in the same process, so it is set to false
		// before every launch whatever an earlier test left in it.
		MyConstant.bIntoStartUpgrade = false;
		server = new VendorServer().start();
		// The default offered version: the first update test expects no offer for it at start, so
		// a test that wants an offer must raise it before the check runs.
		server.updateVersion = "0.9";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Asserting MainActivity here makes every drawer id lookup in the tests resolve against the
	 * main screen rather than some other first screen.
	 */
	private Activity start() {
		Activity main = AppRun.launch(AppRun.launcherIntent());
		assertTrue(main instanceof MainActivity);
		return main;
	}

	@Test
	public void menuImageAndMenuKeyOpenAndCloseTheDrawer() {
		Activity main = start();
		View item = main.findViewById(R.id.ldf_part1_rl1);
		assertFalse(item.isShown());
		main.openOptionsMenu();
		ShadowLooper.idleMainLooper();
		assertFalse("opening the options menu leaves the drawer as it is", item.isShown());
		main.findViewById(R.id.am_iv_menu).performClick();
		assertTrue(item.isShown());
		main.findViewById(R.id.am_iv_menu).performClick();
		assertFalse(item.isShown());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(item.isShown());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(item.isShown());
	}

	@Test
	public void drawerItemsOpenTheirPagesTheHistoryAndTheFormatRead() {
		Activity main = start();
		// ids[i] must open urls[i]: the first item goes to the site root, the other five to
		// English pages under PAGES.
		int[] ids = { R.id.ldf_ll1_iv, R.id.ldf_part1_rl3, R.id.ldf_part1_rl4, R.id.ldf_part2_rl1, R.id.ldf_part2_rl2,
				R.id.ldf_part2_rl4 };
		String[] urls = { "http://www.vendor.example", PAGES + "moreproducts/eng/index.html",
				PAGES + "contact/eng/index.html", PAGES + "h2u/eng/index.html", PAGES + "video/eng/index.html",
				PAGES + "faq/eng/index.html" };
		// The drawer is opened once, before the loop.
		main.findViewById(R.id.am_iv_menu).performClick();
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			// Each click must start a WebViewActivity whose extras carry the expected URL and
			// "DrawerView" as the sender.
			Activity page = AppRun.follow(main);
			assertTrue(page instanceof WebViewActivity);
			assertEquals(urls[i], page.getIntent().getStringExtra("webview_send_url"));
			assertEquals("DrawerView", page.getIntent().getStringExtra("webview_from_name"));
		}
		main.findViewById(R.id.ldf_part1_rl2).performClick();
		Activity history = AppRun.follow(main);
		assertTrue(history instanceof HistoryActivity);
		assertEquals("DrawerView", history.getIntent().getStringExtra("activity_from"));

		main.findViewById(R.id.ldf_part1_rl1).performClick();
		Activity reader = AppRun.follow(main);
		assertTrue(reader instanceof NFCReadActivity);
		assertEquals("DrawerView", reader.getIntent().getStringExtra("activity_from"));
		// Unlike the page items, the format item is expected to close the drawer after starting
		// the reader.
		assertFalse("the format item closes the drawer", main.findViewById(R.id.ldf_part1_rl1).isShown());
	}

	@Test
	public void olderVersionAtStartOffersNothingNewerFromTheDrawerIsOffered() {
		Activity main = start();
		await(() -> server.updateFetches.get() == 1);
		ShellRun.idleFor(300);
		assertTrue(ShellRun.offers().isEmpty());

		server.updateVersion = "1.1";
		main.findViewById(R.id.am_iv_menu).performClick();
		main.findViewById(R.id.ldf_part2_rl3).performClick();
		await(() -> !ShellRun.offers().isEmpty());
		assertEquals(1, ShellRun.offers().size());
		assertTrue(ShellRun.offers().get(0).startsWith("1.1"));
		assertFalse(main.findViewById(R.id.ldf_part2_rl3).isShown());
	}

	@Test
	public void newerVersionsWithFewerDigitsOrATextSuffixAreOffered() {
		server.updateVersion = "2";
		Activity main = start();
		await(() -> ShellRun.offers().size() == 1);
		assertTrue(ShellRun.offers().get(0).startsWith("2\n"));

		server.updateVersion = "1.1-beta";
		main.findViewById(R.id.am_iv_menu).performClick();
		main.findViewById(R.id.ldf_part2_rl3).performClick();
		await(() -> ShellRun.offers().size() == 2);
		assertTrue(ShellRun.offers().get(1).startsWith("1.1-beta\n"));
	}

	@Test
	public void acceptingTheOfferAtStartDownloadsTheApkAndStartsTheInstaller() throws Exception {
		server.updateVersion = "1.1";
		server.apk = "new version APK bytes".getBytes("US-ASCII");
		Activity main = start();
		await(() -> ShellRun.shownOffer() != null);
		Dialog offer = ShellRun.shownOffer();
		offer.findViewById(R.id.okButton).performClick();

		Intent[] install = new Intent[1];
		await(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertArrayEquals(server.apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
	}

	@Test
	public void failedDownloadSaysSoAndStartsNoInstaller() {
		server.updateVersion = "1.1";
		Activity main = start();
		await(() -> ShellRun.shownOffer() != null);
		server.stop();
		ShellRun.shownOffer().findViewById(R.id.okButton).performClick();
		String err = main.getString(R.string.download_err1) + " " + main.getString(R.string.download_err2);
		await(() -> err.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
