/*
 * Robolectric tests of the screen that locks apps for a tag. Each test starts from a fresh
 * database, puts three launchable packages into the shadow package manager and sets
 * MyConstant.UIDString to a padded tag id. It then opens LockActivity, taps rows in the unlocked
 * list (ael_listview1) or the locked list (ael_listview2), and checks the DBParameters3 rows
 * through lkRows and the package names each list shows through listed. The unlocked list fills in
 * the background, so open polls until that list has an adapter before any tap.
 */
package com.dalvevo.nfctaskediter.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.db.DBParameters3;
import com.dalvevo.nfctaskediter.db.SQLiteHelperOrm;
import com.dalvevo.nfctaskediter.e.lock.LockAppAdapter;
import com.dalvevo.nfctaskediter.e.lock.UnLockAppAdapter;
import com.dalvevo.nfctaskediter.e.quickstart.AppInfo;
import com.dalvevo.nfctaskediter.utils.MyTools;
import com.obnonix.timer.R;

@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {
	/** An installed app whose launcher activity ("Inbox") is labelled unlike the app ("Mail"). */
	public static final String PKG = "com.example.mail";
	/**
	 * Left-padded with zeros to 50 characters, the form UtilsRulesTest checks for addZeroForNum.
	 */
	public static final String TAG_UID = MyTools.addZeroForNum("04A1B2C3", 50);

	@Before
	public void setUp() {
		// The database is reset before the packages are installed, so no lock rows carry over from
		// an earlier test.
		EditRun.freshDb();
		installMailApp();
		MyConstant.UIDString = TAG_UID; // the tag read in the editor (NFCReadActivity)
	}

	@Test
	public void tappingAnUnlockedAppLocksItForTheTag() throws Exception {
		LockActivity lock = open();
		tap(lock, R.id.ael_listview1, PKG);

		List<DBParameters3> rows = lkRows();
		assertEquals(1, rows.size());
		assertEquals(TAG_UID, rows.get(0).getUID());
		// The saved content is the app label, a colon, then the package. "Mail" rather than
		// "Inbox" shows the label comes from the application and not from its launcher activity.
		assertEquals("Mail:" + PKG, rows.get(0).getContent());
		// The package moves between the two lists in the same activity, without reopening it.
		assertTrue(listed(lock, R.id.ael_listview2).contains(PKG));
		assertFalse(listed(lock, R.id.ael_listview1).contains(PKG));
	}

	@Test
	public void tappingALockedAppUnlocksIt() throws Exception {
		tap(open(), R.id.ael_listview1, PKG);
		// A second, newly built activity can only show the app as locked by reading back the row
		// the first tap saved.
		LockActivity lock = open();
		tap(lock, R.id.ael_listview2, PKG);

		// Unlocking deletes the lock row rather than leaving an empty one.
		assertTrue(lkRows().isEmpty());
		assertFalse(listed(lock, R.id.ael_listview2).contains(PKG));
		assertTrue(listed(lock, R.id.ael_listview1).contains(PKG));
	}

	@Test
	public void unlockedListLeavesOutLockedAppsAndTheAppsOwnPackages() throws Exception {
		tap(open(), R.id.ael_listview1, PKG);
		LockActivity lock = open();

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		List<String> launchable = new ArrayList<>();
		for (ResolveInfo ri : lock.getPackageManager().queryIntentActivities(launcher, 0))
			launchable.add(ri.activityInfo.packageName);
		// Both packages are launchable, so their absence below comes from the activity filtering
		// them out and not from missing launcher entries.
		assertTrue(launchable.contains(lock.getPackageName()));
		assertTrue(launchable.contains("com.android.nfctaskediter"));

		List<String> unlocked = listed(lock, R.id.ael_listview1);
		assertFalse(unlocked.contains(PKG));
		assertFalse(unlocked.contains(lock.getPackageName()));
		assertFalse(unlocked.contains("com.android.nfctaskediter"));
		// The notes package still shows, so the filter does not drop every other app.
		assertTrue(unlocked.contains("com.example.notes"));
	}

	@Test
	public void aSwipeOrATabTapEndsOnAPageAndSelectsItsTab() throws Exception {
		LockActivity lock = open();
		View pages = lock.findViewById(R.id.ael_ll_sl);
		TextView tab1 = (TextView) lock.findViewById(R.id.aeli_tv1);
		TextView tab2 = (TextView) lock.findViewById(R.id.aeli_tv2);
		TextView tab3 = (TextView) lock.findViewById(R.id.aeli_tv3);
		// Half the view's height keeps every touch point inside the pager.
		float y = pages.getHeight() / 2f;
		float[] xs = { 300, 290, 200, 20, 20 }; // dragged past half a page
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < xs.length; i++)
			pages.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], xs[i], y, 0));
		// Runs the main-thread work the gesture queued before the tab colours are read.
		ShadowLooper.idleMainLooper();
		// The selected tab is drawn in 0xff228b22 and the others in black. After a leftward drag,
		// the second tab is selected.
		assertEquals(0xff228b22, tab2.getCurrentTextColor());
		assertEquals(Color.BLACK, tab1.getCurrentTextColor());

		((View) tab3.getParent()).performClick();
		assertEquals(0xff228b22, tab3.getCurrentTextColor());
		assertEquals(Color.BLACK, tab2.getCurrentTextColor());
	}

	@Test
	public void tabsSwitchedWhileTheUnlockedAppsLoadLeaveTheLockedAppOutOfThatList() throws Exception {
		tap(open(), R.id.ael_listview1, PKG);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockActivity.class);
		LockActivity lock;
		// Holding this monitor keeps the background load stuck inside the package manager, so both
		// tab switches below happen before the unlocked list is built.
		Object packages = ReflectionHelpers.getStaticField(ShadowPackageManager.class, "lock");
		synchronized (packages) { // the background load waits for the package manager meanwhile
			lock = Robolectric.buildActivity(LockActivity.class, intent).setup().get();
			// Polls for up to 500 × 10 ms = 5 s until a thread is seen blocked in the unlocked-app
			// load.
			for (int i = 0; i < 500 && !loadWaits(); i++)
				Thread.sleep(10);
			((View) lock.findViewById(R.id.aeli_tv2).getParent()).performClick();
			((View) lock.findViewById(R.id.aeli_tv1).getParent()).performClick();
		}
		// The load can only go on once the synchronized block has released the monitor.
		ListView unlocked = (ListView) lock.findViewById(R.id.ael_listview1);
		// Waits up to 200 × 20 ms = 4 s for the adapter, running main-thread work on each round.
		for (int i = 0; i < 200 && unlocked.getAdapter() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// Even after the tabs were switched mid-load, the app locked earlier must not come back
		// into the unlocked list.
		assertFalse(listed(lock, R.id.ael_listview1).contains(PKG));
		assertTrue(listed(lock, R.id.ael_listview1).contains("com.example.notes"));
	}

	@Test
	public void refreshingAnAdapterWithTheListItWasBuiltWithKeepsTheRows() {
		ArrayList<AppInfo> apps = new ArrayList<>();
		ArrayList<AppInfo> lockedApps = new ArrayList<>();
		UnLockAppAdapter unlocked = new UnLockAppAdapter(apps, RuntimeEnvironment.getApplication());
		LockAppAdapter locked = new LockAppAdapter(lockedApps, RuntimeEnvironment.getApplication());
		apps.add(new AppInfo());
		lockedApps.add(new AppInfo());
		unlocked.refresh(apps);
		locked.refresh(lockedApps);
		assertEquals(1, unlocked.getCount());
		assertEquals(1, locked.getCount());
	}

	/** The unlocked-app load is blocked inside the package manager. */
	private static boolean loadWaits() {
		// Scans every live thread's stack and returns true at the first BLOCKED thread that has a
		// getAllUnLockAppInfoList frame.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : t.getValue())
				if (t.getKey().getState() == Thread.State.BLOCKED && frame.getMethodName().equals("getAllUnLockAppInfoList"))
					return true;
		// No such thread yet, so the caller keeps sleeping and polling.
		return false;
	}

	// ---- helpers (also used by the watchdog tests)

	public static void installMailApp() {
		// The first package has different app and activity labels; the second has a name the lock
		// screen leaves out; the third is an ordinary app that must be listed.
		install(PKG, "Mail", "Inbox");
		install("com.android.nfctaskediter", "Old editor", "Old editor");
		install("com.example.notes", "Notes", "Notes");
	}

	/**
	 * Registers the package and one activity that share one ApplicationInfo, then gives the
	 * activity a MAIN/LAUNCHER filter so launcher queries find it.
	 */
	private static void install(String pkg, String appLabel, String activityLabel) {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.nonLocalizedLabel = appLabel;
		ActivityInfo ai = new ActivityInfo();
		ai.packageName = pkg;
		ai.name = pkg + ".Main";
		ai.nonLocalizedLabel = activityLabel;
		ai.applicationInfo = pi.applicationInfo;
		shadowOf(app.getPackageManager()).installPackage(pi);
		shadowOf(app.getPackageManager()).addOrUpdateActivity(ai);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, ai.name), filter);
		} catch (Exception e) {
			// The helper is called from setUp without a throws clause, so the checked exception is
			// wrapped.
			throw new IllegalStateException(e);
		}
	}

	/** LockActivity as the editor menu opens it, with both lists loaded. */
	public static LockActivity open() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockActivity.class).putExtra("edit_to", "EditMainActivity");
		LockActivity lock = Robolectric.buildActivity(LockActivity.class, intent).setup().get();
		ListView unlocked = (ListView) lock.findViewById(R.id.ael_listview1);
		// Polls up to 200 × 20 ms = 4 s and returns when the unlocked list has its adapter,
		// running main-thread work each round so that adapter can be set.
		for (int i = 0; i < 200 && unlocked.getAdapter() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return lock;
	}

	/** Taps the row of the package in the given list. */
	public static void tap(LockActivity lock, int listId, String pkg) {
		// Taps the first row whose AppInfo has the package, passing a null view and the row index
		// as both position and id.
		ListView list = (ListView) lock.findViewById(listId);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (pkg.equals(((AppInfo) adapter.getItem(i)).getPkgName())) {
				list.performItemClick(null, i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		// A package that is not in the list fails the test with its name.
		throw new AssertionError(pkg + " not listed");
	}

	/**
	 * Package names in adapter order. The list must already have an adapter.
	 */
	private static List<String> listed(LockActivity lock, int listId) {
		ListAdapter adapter = ((ListView) lock.findViewById(listId)).getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			out.add(((AppInfo) adapter.getItem(i)).getPkgName());
		return out;
	}

	/**
	 * All rows of the lock table (dao3), in query order.
	 */
	public static List<DBParameters3> lkRows() throws Exception {
		return SQLiteHelperOrm.getHelper(RuntimeEnvironment.getApplication()).getSimpleDataDao3().queryForAll();
	}
}
