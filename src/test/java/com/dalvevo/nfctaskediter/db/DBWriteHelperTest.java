package com.dalvevo.nfctaskediter.db;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import com.dalvevo.nfctaskediter.edit.EditRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBWriteHelperTest {

	@Before
	public void setUp() {
		EditRun.freshDb();
	}

	/** A tag holds one task: a qs write replaces its ct row, a ct write its qs row; other tags keep theirs. */
	@Test
	public void aQsWriteReplacesTheTagsCtRowAndTheOtherWayRound() throws Exception {
		new DbHelper<DBParameters2>().create(new DBParameters2(2, "A", "{}", 0, "Night"));
		new DbHelper<DBParameters2>().create(new DBParameters2(2, "B", "{}", 0, "Day"));

		DBWriteHelper.start_qs_write("A", "Hello", 9);
		EditRun.waitFor(() -> uids(DBParameters1.class).equals(List.of("A")));
		assertEquals(List.of("B"), uids(DBParameters2.class));

		DBWriteHelper.start_ct_write("A", "{}", 0, "Work");
		EditRun.waitFor(() -> uids(DBParameters1.class).isEmpty());
		assertEquals(List.of("B", "A"), uids(DBParameters2.class));
		assertEquals("Work", EditRun.rows(DBParameters2.class).get(1).getCtName());
	}

	private static List<String> uids(Class<?> table) {
		List<String> out = new ArrayList<>();
		for (Object r : EditRun.rows(table))
			out.add(r instanceof DBParameters1 ? ((DBParameters1) r).getUID() : ((DBParameters2) r).getUID());
		return out;
	}
}
