/*
 * Tests for UpgradeService and UpgradeActivity, driven directly without the main screen. setUp
 * starts a VendorServer offering version "1.1" named "Faster scans", and tearDown stops it. Each
 * service is built with an "upgrade_xml_url" extra and its start command run, then the test polls
 * until it starts UpgradeActivity with the offered version.
 */
package daldenex.android.lib.fm.upgrade;

import static com.obnonix.timer.ShellRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.obnonix.timer.AppRun;
import com.obnonix.timer.R;
import com.obnonix.timer.ShellRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stub.server.VendorServer;

/** UpgradeService finds a newer version and UpgradeActivity offers it. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {
	private VendorServer server;

	@Before
	public void setUp() throws Exception {
		server = new VendorServer().start();
		server.updateVersion = "1.1";
		server.updateName = "Faster scans";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void serviceFindingANewerVersionStartsTheOfferAndLaterClosesIt() {
		Application app = (Application) AppRun.context();
		Robolectric.buildService(UpgradeService.class, new Intent(app, UpgradeService.class)
				.putExtra("upgrade_xml_url", "http://www.vendor.example/app/JSR/V2/update/jsr.xml")).create().startCommand(0, 1);
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(UpgradeActivity.class.getName(), started[0].getComponent().getClassName());

		Activity upgrade = Robolectric.buildActivity(UpgradeActivity.class, started[0]).setup().get();
		assertEquals("1.1\nFaster scans", ShellRun.offers().get(0));
		ShellRun.shownOffer().findViewById(R.id.cancelButton).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(upgrade.isFinishing());
	}

	@Test
	public void newerVersionsWithFewerDigitsOrATextSuffixStartTheOffer() {
		Application app = (Application) AppRun.context();
		for (String version : new String[] { "2", "1.1-beta" }) {
			server.updateVersion = version;
			Robolectric.buildService(UpgradeService.class, new Intent(app, UpgradeService.class)
					.putExtra("upgrade_xml_url", "http://www.vendor.example/app/JSR/V2/update/jsr.xml")).create().startCommand(0, 1);
			Intent[] started = new Intent[1];
			await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
			assertEquals(version, started[0].getStringExtra("newver"));
		}
	}

	@Test
	public void stickyRestartWithoutAnIntentChecksNothingAndKeepsRunning() {
		UpgradeService service = Robolectric.buildService(UpgradeService.class).create().get();
		service.onStartCommand(null, 0, 2);
		assertEquals(0, server.updateFetches.get());
	}
}
