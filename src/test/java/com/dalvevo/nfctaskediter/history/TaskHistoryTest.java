/*
 * Tests of the history screen. Each test writes rows straight into the quick start, contextual and
 * alarm tables with DbHelper. openHistory then reaches the history screen from the main screen's
 * drawer, and choose taps a row and picks one entry from its dialog. The checks cover table
 * contents, list counts, scheduled alarms, and rows copied to a tag delivered through
 * AppRun.deliverTag.
 */
package com.dalvevo.nfctaskediter.history;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.dalvevo.nfctaskediter.db.DBParameters1;
import com.dalvevo.nfctaskediter.db.DBParameters2;
import com.dalvevo.nfctaskediter.db.DBParameters4;
import com.dalvevo.nfctaskediter.db.DbHelper;
import com.dalvevo.nfctaskediter.e.al.fun.Alarm;
import com.dalvevo.nfctaskediter.e.al.fun.AlarmProvider;
import com.dalvevo.nfctaskediter.e.al.fun.Alarms;
import com.dalvevo.nfctaskediter.edit.EditRun;
import com.obnonix.timer.AppRun;
import com.obnonix.timer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The drawer's task history: the tags' qs, ct and al rows; write again, delete, clear all. */
@RunWith(RobolectricTestRunner.class)
public class TaskHistoryTest {

	/**
	 * Padded ids whose endings match tag bytes 0A 01 and 0B 02; B is the one writeAgainToTagB
	 * delivers.
	 */
	static final String A = "00000000000000000000000000000000000000000000000A01";
	static final String B = "00000000000000000000000000000000000000000000000B02";

	@Before
	public void setUp() {
		EditRun.freshDb();
	}

	@Test
	public void listShowsASavedQuickStartTaskByItsText() {
		// Action 9 is the text task, the same number QsCtTest reads back.
		new DbHelper<DBParameters1>().create(new DBParameters1(1, A, "Hello tag", 9));
		Activity history = openHistory();
		// A quick start row is shown as the edit_qs_name91 string, ": ", then its content.
		assertTrue(AppRun.visibleTexts(history).contains(history.getString(R.string.edit_qs_name91) + ": Hello tag"));
	}

	@Test
	public void writeAgainPutsTheTaskUnderTheNewlyScannedTag() throws Exception {
		Activity writeAgain = writeAgainToTagB();
		// Each round advances the main clock 1 s, until both A's original row and the copy for B
		// exist.
		List<DBParameters1> rows = EditRun.waitFor(() -> {
			ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
			List<DBParameters1> r = EditRun.rows(DBParameters1.class);
			return r.size() == 2 ? r : null;
		});
		// The copy is expected second in query order, with A's action and content.
		assertEquals(B, rows.get(1).getUID());
		assertEquals(9, rows.get(1).getAction());
		assertEquals("Hello tag", rows.get(1).getContent());
		assertTrue(writeAgain.isFinishing());
	}

	/** A second tag held up while the first one's write is finishing is ignored: one write, to the first tag. */
	@Test
	public void aSecondTagWhileWritingAgainIsIgnored() throws Exception {
		Activity writeAgain = writeAgainToTagB();
		// A third tag, bytes 0C 03, arrives while B's write is still under way.
		AppRun.deliverTag(writeAgain, new byte[] { 0x0C, 0x03 }, "NfcA", "Ndef");
		// About 3 s of main-clock time in 30 rounds, each followed by a 20 ms real sleep for
		// background work.
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		// Exactly A and B are present; the 0C 03 tag got no row.
		assertEquals(List.of(A, B), uids(EditRun.rows(DBParameters1.class)));
		assertTrue(writeAgain.isFinishing());
	}

	/** A's quick start task is chosen for "Write again" in the history, and tag B is held up to the screen that opens. */
	private Activity writeAgainToTagB() throws Exception {
		new DbHelper<DBParameters1>().create(new DBParameters1(1, A, "Hello tag", 9));
		Activity history = openHistory();
		choose(history, 0, "Write again");
		Activity writeAgain = AppRun.follow(history);
		assertTrue(writeAgain instanceof WriteAgainActivity);

		// Gives every sound a 100 ms length and no preparation delay, so the shadow media player
		// can play what the tag read triggers.
		ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(100, 0));
		AppRun.deliverTag(writeAgain, new byte[] { 0x0B, 0x02 }, "NfcA", "Ndef");
		return writeAgain;
	}

	/** Started without the row to write, the write-again screen closes at once. */
	@Test
	public void writeAgainWithoutItsRowCloses() {
		AppRun.nfcOn();
		// Only the source extra is set; the row to write is left out.
		Intent it = new Intent(AppRun.context(), WriteAgainActivity.class).putExtra("write_from", "HistoryActivity");
		assertTrue(Robolectric.buildActivity(WriteAgainActivity.class, it).create().get().isFinishing());
	}

	@Test
	public void deleteRemovesThatRowOnly() {
		new DbHelper<DBParameters1>().create(new DBParameters1(1, A, "first", 9));
		new DbHelper<DBParameters1>().create(new DBParameters1(1, B, "second", 9));
		Activity history = openHistory();
		// Position 1 is B's row, so A's row must survive.
		choose(history, 1, "Delete");
		assertEquals(List.of(A), uids(EditRun.rows(DBParameters1.class)));
		assertEquals(1, list(history).getAdapter().getCount());
	}

	@Test
	public void clearAllEmptiesQsCtAndAlAndCancelsTheAlarms() {
		Context app = RuntimeEnvironment.getApplication();
		new DbHelper<DBParameters1>().create(new DBParameters1(1, A, "Hello tag", 9));
		// The contextual and alarm rows hold an empty key list, which is enough to appear in the
		// history.
		new DbHelper<DBParameters2>().create(new DBParameters2(2, B, "{\"TaskEditerDB\":[]}", 0, "Night"));
		new DbHelper<DBParameters4>().create(new DBParameters4(4, A, "{\"TaskEditerDB\":[]}", 0, "Wake"));
		Alarm alarm = new Alarm();
		alarm.enabled = true;
		alarm.hour = 7;
		alarm.uid = A;
		Alarms.addAlarm(app, alarm);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// An alarm is scheduled before the clear, so a null afterwards shows that clearing
		// cancelled it.
		assertTrue(shadowOf(am).getNextScheduledAlarm() != null);

		Activity history = openHistory();
		choose(history, 0, "Delete all");
		assertTrue(EditRun.rows(DBParameters1.class).isEmpty());
		assertTrue(EditRun.rows(DBParameters2.class).isEmpty());
		assertTrue(EditRun.rows(DBParameters4.class).isEmpty());
		// No alarm in the provider may still be enabled.
		try (Cursor c = app.getContentResolver().query(AlarmProvider.CONTENT_URI, null, "enabled=1", null, null)) {
			assertEquals(0, c.getCount());
		}
		assertNull(shadowOf(am).getNextScheduledAlarm());
		assertEquals(0, list(history).getAdapter().getCount());
	}

	/** The list is all qs rows, then ct, then al: a row's position minus the rows above its table indexes that table. */
	@Test
	public void aListPositionMapsToItsTable() {
		new DbHelper<DBParameters1>().create(new DBParameters1(1, A, "qs a", 9));
		new DbHelper<DBParameters1>().create(new DBParameters1(1, B, "qs b", 9));
		// List order: qs a, qs b at 0–1; ct c, ct d at 2–3; al e at 4.
		new DbHelper<DBParameters2>().create(new DBParameters2(2, "C3", "{\"TaskEditerDB\":[]}", 0, "ct c"));
		new DbHelper<DBParameters2>().create(new DBParameters2(2, "D4", "{\"TaskEditerDB\":[]}", 0, "ct d"));
		new DbHelper<DBParameters4>().create(new DBParameters4(4, "E5", "{\"TaskEditerDB\":[]}", 0, "al e"));
		Activity history = openHistory();

		// Position 3 − 2 qs rows = ct index 1, which is D4, so only C3 remains.
		choose(history, 3, "Delete");
		assertEquals(List.of("C3"), uids(EditRun.rows(DBParameters2.class)));
		assertEquals(2, EditRun.rows(DBParameters1.class).size());
		assertEquals(1, EditRun.rows(DBParameters4.class).size());

		// Now the list has four rows; position 3 − 2 qs − 1 ct = al index 0, so E5 goes.
		choose(history, 3, "Delete");
		assertTrue(EditRun.rows(DBParameters4.class).isEmpty());
		assertEquals(List.of("C3"), uids(EditRun.rows(DBParameters2.class)));
		assertEquals(2, EditRun.rows(DBParameters1.class).size());
	}

	/** Main screen → menu image → the drawer's history row (DrawerView passes activity_from=DrawerView). */
	private static Activity openHistory() {
		AppRun.nfcOn();
		// Falls back to a MAIN/LAUNCHER intent for this package when the package manager has no
		// launch intent.
		Activity main = AppRun.launch(AppRun.launcherIntent());
		main.findViewById(R.id.am_iv_menu).performClick();
		// The drawer's history row is found through the window's decor view.
		main.getWindow().getDecorView().findViewById(R.id.ldf_part1_rl2).performClick();
		Activity history = AppRun.follow(main);
		assertTrue(history instanceof HistoryActivity);
		assertEquals("DrawerView", history.getIntent().getStringExtra("activity_from"));
		return history;
	}

	/** Taps the row, checks the dialog offers write again / delete / clear all, and chooses the named one. */
	private static void choose(Activity history, int position, String choice) {
		ListView list = list(history);
		// Clicks with the row view built by the adapter, as a real tap would pass.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		// Every row offers the same three entries in this order, whatever table it comes from.
		assertArrayEquals(new String[] { "Write again", "Delete", "Delete all" }, strings(items));
		shadowOf(dialog).clickOnItem(List.of(strings(items)).indexOf(choice));
		ShadowLooper.idleMainLooper();
	}

	private static ListView list(Activity history) {
		return (ListView) history.findViewById(R.id.ah_listview);
	}

	private static String[] strings(CharSequence[] items) {
		String[] s = new String[items.length];
		for (int i = 0; i < items.length; i++)
			s[i] = items[i].toString();
		return s;
	}

	private static List<String> uids(List<? extends Object> rows) {
		List<String> out = new ArrayList<>();
		for (Object r : rows)
			out.add(r instanceof DBParameters1 ? ((DBParameters1) r).getUID() : ((DBParameters2) r).getUID());
		return out;
	}
}
