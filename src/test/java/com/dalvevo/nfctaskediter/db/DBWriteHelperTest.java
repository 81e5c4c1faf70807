package com.dalvevo.nfctaskediter.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;

import com.dalvevo.nfctaskediter.edit.EditRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBWriteHelperTest {

	@Before
	public void setUp() {
		// Each test starts from an empty database, so the row counts and orders asserted below
		// come only from this test's writes.
		EditRun.freshDb();
	}

	/** A tag holds one task: a qs write replaces its ct row, a ct write its qs row; other tags keep theirs. */
	@Test
	public void aQsWriteReplacesTheTagsCtRowAndTheOtherWayRound() throws Exception {
		new DbHelper<DBParameters2>().create(new DBParameters2(2, "A", "{}", 0, "Night"));
		new DbHelper<DBParameters2>().create(new DBParameters2(2, "B", "{}", 0, "Day"));

		// The write finishes on another thread, so the test polls until the table shows it rather
		// than reading at once.
		DBWriteHelper.start_qs_write("A", "Hello", 9);
		EditRun.waitFor(() -> uids(DBParameters1.class).equals(List.of("A")));
		assertEquals(List.of("B"), uids(DBParameters2.class));

		DBWriteHelper.start_ct_write("A", "{}", 0, "Work");
		EditRun.waitFor(() -> uids(DBParameters1.class).isEmpty());
		// The rewritten A row comes after B: the ct write adds a new row and does not revive a
		// kept one.
		assertEquals(List.of("B", "A"), uids(DBParameters2.class));
		assertEquals("Work", EditRun.rows(DBParameters2.class).get(1).getCtName());
	}

	/** A one-call helper, as DbHelper makes them, closes its own connection and leaves the screens' shared one open. */
	@Test
	public void aOneCallHelperClosesOnlyItsOwnConnection() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SQLiteHelperOrm shared = SQLiteHelperOrm.getHelper(app);
		new DbHelper<DBParameters1>().create(new DBParameters1(1, "A", "Hello", 9));
		// Built directly rather than through getHelper, as a one-call helper is; closing it must
		// leave the shared instance open.
		SQLiteHelperOrm own = new SQLiteHelperOrm();
		own.getSimpleDataDao1().queryForAll();
		own.close();
		assertFalse(own.isOpen());
		assertSame(shared, SQLiteHelperOrm.getHelper(app));
		assertTrue(shared.isOpen());
	}

	/** createOrUpdate updates the row its where-columns find, though the new object has no id yet. */
	@Test
	public void createOrUpdateUpdatesTheRowItsWhereFinds() {
		DbHelper<DBParameters4> al = new DbHelper<DBParameters4>();
		al.create(new DBParameters4(4, "A", "{}", 0, "Wake"));
		Map<String, Object> where = new HashMap<String, Object>();
		where.put("_uid", "A");
		// The new object has no id, so only the where map can tie it to the existing A row; a
		// second row would mean the lookup was skipped.
		al.createOrUpdate(DBParameters4.class, new DBParameters4(4, "A", "{}", 0, "Work"), where);
		List<DBParameters4> rows = EditRun.rows(DBParameters4.class);
		assertEquals(1, rows.size());
		assertEquals("Work", rows.get(0).getCtName());
	}

	/**
	 * Any table other than DBParameters1 is cast to DBParameters2, so only those two tables may be
	 * passed.
	 */
	private static List<String> uids(Class<?> table) {
		List<String> out = new ArrayList<>();
		for (Object r : EditRun.rows(table))
			out.add(r instanceof DBParameters1 ? ((DBParameters1) r).getUID() : ((DBParameters2) r).getUID());
		return out;
	}
}
