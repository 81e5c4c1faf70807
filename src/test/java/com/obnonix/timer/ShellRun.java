package com.obnonix.timer;

import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import android.app.Dialog;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Helpers of the shell's tests: waiting on the app's threads, finding the update offer. */
public final class ShellRun {

	private ShellRun() {
	}

	/** Lets the app's threads and the main looper (its clock moving) run until cond holds, at most 10 s. */
	public static void await(BooleanSupplier cond) {
		// 500 rounds of 20 ms sleep make the 10 s. In that time the looper clock moves 500 × 50 ms
		// = 25 s.
		for (int i = 0; i < 500; i++) {
			// The looper runs before the check, so work it posts can satisfy the condition in the
			// first round.
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// No check follows the last sleep, so a condition met during that final 20 ms still fails.
		fail("timed out");
	}

	/** Lets the app's threads and the main looper run for about ms milliseconds. */
	public static void idleFor(long ms) {
		// The limit is wall time. The looper moves 50 ms per round of about 20 ms, so its clock
		// runs ahead of ms.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The update offers shown so far (dialog_upgrade1 dialogs), as their content texts. */
	public static List<String> offers() {
		List<String> out = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Any dialog with both views counts, including dialogs already dismissed.
			if (d.findViewById(R.id.okButton) != null && d.findViewById(R.id.content) != null) {
				out.add(((TextView) d.findViewById(R.id.content)).getText().toString());
			}
		}
		return out;
	}

	/** The update offer on screen, or null. */
	public static Dialog shownOffer() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only the latest dialog is checked, so an offer behind a later dialog gives null.
		return d != null && d.isShowing() && d.findViewById(R.id.okButton) != null ? d : null;
	}
}
