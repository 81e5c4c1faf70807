/*
 * Robolectric tests of the share history screen, reached from the share screen. Rows are seeded
 * through DbHelper before the screen opens. Each action is picked by tapping an entry and then an
 * item of its dialog, and results are checked in both the stored rows and the ListView's adapter.
 * The second test reads the screen's helper by reflection to check that destroying the screen
 * closes it.
 */
package com.dalvevo.nfcshareport.main;

import static com.dalvevo.nfcshareport.main.ShareRun.click;
import static com.dalvevo.nfcshareport.main.ShareRun.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvevo.nfcshareport.db.DBParameters;
import com.dalvevo.nfcshareport.db.DbHelper;
import com.dalvevo.nfcshareport.db.SQLiteHelperOrm;
import com.dalvevo.nfcshareport.nfc.NFC2WriteActivity;
import com.obnonix.timer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stub.nfc.ShadowNdef;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowNdef.class, ShadowNdef.Formatable.class })
public class ShareHistoryTest {
	private static final byte[] TAG = { 7, 7, 7, 1 };

	@Before
	public void fresh() {
		// Clears the share statics, the shared SQLiteHelperOrm and its usage count, so no helper
		// or value from an earlier test reaches this one.
		ShareRun.freshProcess();
	}

	@Test
	public void historyRenamesDeletesWritesAgainAndDeletesAll() throws Exception {
		Activity share = ShareRun.openShare();
		// three earlier shares, as the editors store them
		store(2, "Website 2024-05-01 10:00:00", "http://a.example/");
		store(3, "SMS 2024-05-01 10:01:00", "hello");
		store(1, "vCard 2024-05-01 10:02:00", "BEGIN:VCARD\nEND:VCARD");
		// Opened after the rows are stored, so its list is read with all three; the expected order
		// is their insertion order.
		Activity history = click(share, R.id.asm_view4);
		assertEquals(names("Website 2024-05-01 10:00:00", "SMS 2024-05-01 10:01:00", "vCard 2024-05-01 10:02:00"),
				listed(history));

		choose(history, 0, 0); // rename
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("Local news"); // no longer holds its type word
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the positive click posted to the main looper before the checks.
		ShadowLooper.idleMainLooper();
		assertEquals("Local news", rows().get(0).getName());
		assertEquals("Local news", listed(history).get(0));

		choose(history, 0, 2); // write again
		Activity writer = com.obnonix.timer.AppRun.follow(history);
		assertTrue(writer instanceof NFC2WriteActivity);
		ShareRun.holdTag(writer, TAG, "NfcA", "Ndef");
		// The rename touched only the name: the stored value is written unchanged.
		assertEquals("http://a.example/", ShadowNdef.written(TAG).getRecords()[0].toUri().toString());

		choose(history, 0, 1); // delete the renamed entry
		// Deleting position 0 removes the renamed website entry; the other two keep their order.
		assertEquals(names("SMS 2024-05-01 10:01:00", "vCard 2024-05-01 10:02:00"), listed(history));
		assertEquals(2, rows().size());

		// Delete all is opened here from the second entry and empties both the table and the list.
		choose(history, 1, 3); // delete all
		assertEquals(0, rows().size());
		assertEquals(0, listed(history).size());
	}

	@Test
	public void leavingTheHistoryClosesItsDatabaseAfterSavedShares() throws Exception {
		Activity share = ShareRun.openShare();
		store(3, "SMS 2024-05-01 10:01:00", "hello"); // saved as the editors save, with a helper of its own
		Activity history = click(share, R.id.asm_view4);
		// The field name must match the history screen's helper field, or this reflective read
		// fails.
		SQLiteHelperOrm helper = ReflectionHelpers.getField(history, "mHelperOrm");
		assertTrue(helper.isOpen());
		((Instrumentation) ReflectionHelpers.getField(history, "mInstrumentation")).callActivityOnDestroy(history);
		assertFalse("the history's database is closed", helper.isOpen());
	}

	private static void store(int type, String name, String value) {
		// The fourth argument is the byte array (null here), the blanks leave value2 onward empty,
		// and the last is the value flag.
		new DbHelper<DBParameters>().create(new DBParameters(type, name, value, null, "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "chip"));
	}

	/** Taps the entry and picks the action from the dialog (0 rename, 1 delete, 2 write again, 3 delete all). */
	private static void choose(Activity history, int position, int action) {
		ListView list = (ListView) history.findViewById(R.id.ah_listview);
		shadowOf(list).performItemClick(position);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
		ShadowLooper.idleMainLooper();
	}

	private static List<String> listed(Activity history) {
		ListView list = (ListView) history.findViewById(R.id.ah_listview);
		List<String> out = new ArrayList<>();
		// Each adapter item is cast to String, so the list must hold the entry names as Strings.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add((String) list.getAdapter().getItem(i));
		return out;
	}

	private static List<String> names(String... names) {
		return java.util.Arrays.asList(names);
	}
}
