package com.dalvevo.nfcshareport.main;

import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dalvevo.nfcshareport.constant.SpMyConstant;
import com.dalvevo.nfcshareport.db.DBParameters;
import com.dalvevo.nfcshareport.db.DBParametersSms;
import com.dalvevo.nfcshareport.db.SQLiteHelperOrm;
import com.obnonix.timer.AppRun;
import com.obnonix.timer.MainShareActivity;
import com.obnonix.timer.R;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Drives the share screens as a person does; the share tests' own helper. */
public final class ShareRun {

	private ShareRun() {
	}

	/** A new process: the share statics as the class loader leaves them, no open database helper; NFC on. */
	public static void freshProcess() {
		// Statics outlive a single test in this JVM, so everything the app or a test may set is
		// reset. The array is cleared in place and keeps its length.
		Arrays.fill(SpMyConstant.SUMMARY_NAME, "");
		SpMyConstant.VCARD_DATA_VALUE1 = null;
		SpMyConstant.WEBSITE_DATA_VALUE = null;
		SpMyConstant.SMS_DATA_VALUE = null;
		SpMyConstant.SMS_UP_SHARE_URL = null;
		SpMyConstant.SMS_UP_SHARE_TEXT = null;
		SpMyConstant.SMS_UP_RAND = null;
		SpMyConstant.SMS_UP_ONCY_ONLY = false;
		// Cleared together so this test's first helper is built anew and its usage count starts at
		// zero.
		ReflectionHelpers.setStaticField(SQLiteHelperOrm.class, "helper", null);
		((AtomicInteger) ReflectionHelpers.getStaticField(SQLiteHelperOrm.class, "usageCounter")).set(0);
		AppRun.nfcOn();
	}

	/** The app from its launcher to the share screen (the main screen's share image). */
	public static Activity openShare() {
		Activity main = AppRun.launch(AppRun.launcherIntent());
		Activity share = click(main, R.id.av_iv_bottom2_eu);
		if (!(share instanceof MainShareActivity))
			throw new AssertionError("not the share screen: " + share);
		return share;
	}

	/** Clicks the view and follows the screen it opens (waiting for one started from a worker thread). */
	public static Activity click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Waits up to 3 s for a screen started from a worker thread. On timeout follow() still
		// runs and gets whatever was started.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 3000);
		return AppRun.follow(activity);
	}

	/** Types the text into the field at its cursor, one character at a time. */
	public static void type(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		for (int i = 0; i < text.length(); i++)
			field.getText().insert(Math.max(0, field.getSelectionStart()), text.substring(i, i + 1));
	}

	/** Holds a tag with the given techs to the write screen and waits for the result shown. */
	public static void holdTag(Activity writer, byte[] id, String... techs) {
		AppRun.deliverTag(writer, id, techs);
		// Success and failure both end the wait. After 5 s it returns without asserting anything.
		waitFor(() -> shown(writer, R.id.anw_success) || shown(writer, R.id.anw_failed), 5000);
	}

	public static boolean shown(Activity activity, int id) {
		View v = activity.findViewById(id);
		return v != null && v.getVisibility() == View.VISIBLE;
	}

	/** Idles the main looper until the condition holds or the time is up; background work runs meanwhile. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		// The deadline is wall-clock because worker threads run in real time. The condition is
		// always checked at least once, even for millis 0.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				// The 10 ms pause gives worker threads time between idles.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The history rows of the first table (vCard, website, SMS text and cloud vCard). */
	public static List<DBParameters> rows() throws Exception {
		// A new helper on each call, reading the database the app writes.
		return new SQLiteHelperOrm(AppRun.context()).getSimpleDataDao().queryForAll();
	}

	/** The cloud SMS rows. */
	public static List<DBParametersSms> smsRows() throws Exception {
		return new SQLiteHelperOrm(AppRun.context()).getSimpleDataDao2().queryForAll();
	}
}
