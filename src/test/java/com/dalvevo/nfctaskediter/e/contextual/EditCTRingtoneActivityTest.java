/*
 * Checks that the contextual ringtone screen, set up with a ct_from slot, starts the system
 * ringtone picker at once and asks it for the sound type of that slot.
 */
package com.dalvevo.nfctaskediter.e.contextual;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditCTRingtoneActivityTest {

	/** Slot 9 ("incall") runs as TYPE_RINGTONE and slot 10 ("inform") as TYPE_NOTIFICATION: each offers that picker. */
	@Test
	public void eachSlotOffersThePickerOfTheSoundItSets() {
		assertEquals(RingtoneManager.TYPE_RINGTONE, pickerTypeFor("incall"));
		assertEquals(RingtoneManager.TYPE_NOTIFICATION, pickerTypeFor("inform"));
	}

	private static int pickerTypeFor(String ctFrom) {
		Activity a = Robolectric.buildActivity(EditCTRingtoneActivity.class,
				new Intent().putExtra("ct_from", ctFrom)).setup().get();
		// The picker is started for a result during setup, so it is the first queued intent; -1 as
		// the default stands for a missing type.
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		return picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1);
	}
}
