package com.obnonix.timer;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;

/** Runs the app as Android would in Robolectric: NFC present and on, activities followed as they start each other. */
public final class AppRun {

	private AppRun() {
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The device has NFC and it is switched on; the task editor's database helper starts afresh, on this test's files. */
	public static void nfcOn() {
		// The database is reset before any activity starts, so a launch reads this test's files
		// and no rows left by an earlier test.
		com.dalvevo.nfctaskediter.edit.EditRun.freshDb();
		shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		// Robolectric gives null from getDefaultAdapter until NFC hardware is reported, so this
		// must come before the next line.
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(NfcAdapter.getDefaultAdapter(context())).setEnabled(true);
	}

	/** Starts the activity for the intent and follows the activities it starts until one stays. */
	public static Activity launch(Intent intent) {
		Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
		return follow(activity);
	}

	/** Follows the activities the given one starts until one stays open. */
	public static Activity follow(Activity activity) {
		// Starts posted from onCreate or onResume are queued only once the main looper runs, so it
		// is idled before the queue is read.
		ShadowLooper.idleMainLooper();
		Intent next;
		// An intent without a component, such as a settings action, ends the walk.
		// getNextStartedActivity removes each intent it returns, so the intent that ends the walk
		// is gone for later checks.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
			try {
				activityClass(next);
			} catch (RuntimeException notOurs) {
				// The class is not on the test classpath, so the walk stays on the current
				// activity.
				break;
			}
			// The new activity is set up without finishing the previous one, which stays alive
			// underneath.
			Activity started = Robolectric.buildActivity(activityClass(next), next).setup().get();
			ShadowLooper.idleMainLooper();
			activity = started;
		}
		return activity;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The launcher activity's intent, as the home screen sends it. */
	public static Intent launcherIntent() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context().getPackageName());
		Intent it = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		// Falls back to an explicit MAIN/LAUNCHER intent when the package manager finds no launch
		// intent.
		return it != null ? it : main;
	}

	/** A tag of the given id, as NFC hands it on, delivered to the activity by foreground dispatch. */
	public static Tag deliverTag(Activity activity, byte[] id, String... techs) {
		Tag tag = tag(id, techs);
		Intent it = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)
				.putExtra(NfcAdapter.EXTRA_ID, id);
		// as foreground dispatch does: the activity is paused, gets the intent, and is resumed
		Instrumentation instrumentation = ReflectionHelpers.getField(activity, "mInstrumentation");
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnNewIntent(activity, it);
		instrumentation.callActivityOnResume(activity);
		ShadowLooper.idleMainLooper();
		return tag;
	}

	public static Tag tag(byte[] id, String... techs) {
		// Each tech gets an empty extras bundle, so the two arrays always have the same length.
		int[] list = new int[techs.length];
		Bundle[] extras = new Bundle[techs.length];
		for (int i = 0; i < techs.length; i++) {
			// An unknown tech name throws IllegalArgumentException.
			list[i] = techIndex(techs[i]);
			extras[i] = new Bundle();
		}
		return Tag.createMockTag(id, list, extras, 0L);
	}

	private static int techIndex(String tech) {
		// A name's position is the tech number given to createMockTag. Slot 0 is never matched.
		String[] names = { "", "NfcA", "NfcB", "IsoDep", "NfcF", "NfcV", "Ndef", "NdefFormatable", "MifareClassic",
				"MifareUltralight", "NfcBarcode" };
		for (int i = 1; i < names.length; i++)
			if (names[i].equals(tech))
				return i;
		throw new IllegalArgumentException(tech);
	}

	/** The texts a person sees on the activity's screen and on the dialog in front of it. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		// Only the latest dialog is read. An older dialog still showing behind it is not included.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			collect(dialog.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is not VISIBLE hides its whole subtree. TextViews with empty text add
		// nothing.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
