package com.dalvevo.nfctaskediter.edit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.db.DbHelper;
import com.dalvevo.nfctaskediter.db.SQLiteHelperOrm;
import com.j256.ormlite.dao.DaoManager;
import com.obnonix.timer.AppRun;
import com.obnonix.timer.CmdParseService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Editor and scan steps the task tests share: open the editor for a tag, scan a tag, wait for background writes. */
public final class EditRun {

	private EditRun() {
	}

	/** The app's ORM helper is a static singleton: drop the one a previous test's application opened. */
	public static void freshDb() {
		// Clearing the static helper makes the next getHelper call open a database for this test's
		// application, not the one the previous test's application opened.
		ReflectionHelpers.setStaticField(SQLiteHelperOrm.class, "helper", null);
		// ORMLite caches DAOs per connection source, so this cache is cleared as well or the old
		// DAOs stay bound to the dropped helper.
		DaoManager.clearCache();
	}

	/** From the launcher: main screen, tap the edit image, read the tag; returns the editor menu. */
	public static Activity openEditorFor(byte[] tagId) {
		AppRun.nfcOn();
		Activity main = AppRun.launch(AppRun.launcherIntent());
		main.findViewById(com.obnonix.timer.R.id.av_iv_bottom1_eu).performClick();
		Activity read = AppRun.follow(main);
		AppRun.deliverTag(read, tagId, "NfcA", "Ndef");
		// Advances the main looper's clock 1500 ms so the read screen's delayed posts run before
		// the editor is followed.
		ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
		Activity editor = AppRun.follow(read);
		assertTrue(String.valueOf(editor), editor instanceof EditMainActivity);
		return editor;
	}

	/** Clicks the view and returns the screen it opens. */
	public static Activity tap(Activity on, int viewId) {
		View v = on.findViewById(viewId);
		v.performClick();
		return AppRun.follow(on);
	}

	/**
	 * The tag is scanned: ReadActivity sets the scanned UID and starts CmdParseService, which runs the tag's task.
	 */
	public static void scan(String uid) {
		// The service is started directly here, so the UID field ReadActivity would fill is set
		// first.
		MyConstant.UIDReadString = uid;
		Robolectric.buildService(CmdParseService.class, new Intent(RuntimeEnvironment.getApplication(), CmdParseService.class))
				.create().startCommand(0, 1);
	}

	/** Waits for the app to start the activity (from any thread) and returns its intent. */
	public static Intent started(Class<? extends Activity> which) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		return waitFor(() -> {
			Intent it;
			// This drains the started-activity queue, and intents for other classes are consumed
			// and dropped, so a later call will not see them.
			while ((it = shadowOf(app).getNextStartedActivity()) != null)
				if (it.getComponent() != null && it.getComponent().getClassName().equals(which.getName()))
					return it;
			return null;
		});
	}

	public static <T> List<T> rows(Class<T> table) {
		return new DbHelper<T>().queryForAll(table);
	}

	/** Polls until the call gives a non-null, non-false value (background writes and the service's thread). */
	public static <T> T waitFor(Callable<T> what) throws Exception {
		// A 10-second wall-clock deadline, because background threads run in real time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling each round lets posts from background threads reach the main thread.
			shadowOf(Looper.getMainLooper()).idle();
			T v = what.call();
			// Boolean.FALSE counts as "not yet", so a plain condition can be polled.
			if (v != null && !Boolean.FALSE.equals(v))
				return v;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// A real sleep gives the background thread time to progress between checks.
			Thread.sleep(50);
		}
	}
}
