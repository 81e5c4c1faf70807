/*
 * Plain JUnit checks of shared helpers: tag id padding and unpadding, the date text format, dates
 * surviving the JSON round trip of each history table, and wildcard package matching.
 */
package com.dalvevo.nfctaskediter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import com.dalvevo.nfctaskediter.db.DBParameters1;
import com.dalvevo.nfctaskediter.db.DBParameters2;
import com.dalvevo.nfctaskediter.db.DBParameters4;
import com.dalvevo.nfctaskediter.db.DBParametersMM;

import daldenex.android.lib.utils.LibDateTools;

public class UtilsRulesTest {

	@Test
	public void uidIsLeftPaddedWithZerosAndUnpaddedBack() {
		String uid = MyTools.addZeroForNum("04A1B2", 50);
		assertEquals(50, uid.length());
		assertTrue(uid.endsWith("04A1B2"));
		assertTrue(uid.startsWith("0000"));
		// "04A1B2" becomes 44 zeros plus "04A1B2". Unpadding strips every leading zero, the tag's
		// own included, which leaves "4A1B2".
		assertEquals("4A1B2", MyTools.deleteZeroForNum(uid));
	}

	@Test
	public void dateTextHasNoLettersAndParsesAsItsOwnPattern() throws Exception {
		String text = LibDateTools.getFormatTime(new Date(1700000000000L));
		// Without letters, the text used as a SimpleDateFormat pattern is all literals, so it must
		// parse itself without an exception.
		assertFalse(text.matches(".*[A-Za-z].*"));
		new SimpleDateFormat(text).parse(text);
	}

	/** A history row read back from its JSON keeps the date it was written at, in all four tables' forms. */
	@Test
	public void historyJsonKeepsEachRowsDate() {
		Date when = new Date(1700000000000L);
		DBParameters1 qs = new DBParameters1(1, "A", "Hello", 9);
		DBParameters2 ct = new DBParameters2(2, "A", "{}", 0, "Night");
		DBParameters4 al = new DBParameters4(4, "A", "{}", 0, "Wake");
		DBParametersMM mm = new DBParametersMM(5, "A", "milk", "Shop", 0, 1);
		qs.setDate(when);
		ct.setDate(when);
		al.setDate(when);
		mm.setDate(when);
		// The expected text comes from the same formatter the rows' dates go through.
		String text = LibDateTools.getFormatTime(when);
		assertEquals(text, JsonHelper.getArrayFromJsonDB1(JsonHelper.getJsonFromArrayDB1(qs)).get(0).getDate());
		assertEquals(text, JsonHelper.getArrayFromJsonDB2(JsonHelper.getJsonFromArrayDB2(ct)).get(0).getDate());
		assertEquals(text, JsonHelper.getArrayFromJsonDB4(JsonHelper.getJsonFromArrayDB4(al)).get(0).getDate());
		assertEquals(text, JsonHelper.getArrayFromJsonDBMM(JsonHelper.getJsonFromArrayDBMM(mm)).get(0).getDate());
	}

	@Test
	public void globMatchesAnyRunAndOtherwiseNeedsEquality() {
		// "**" matches any run of characters, dots included: "android" here and "a.b" in the next
		// check.
		assertTrue(Wildcard.equalsOrMatch("com.android.dialer", "com.**.dialer"));
		assertTrue(Wildcard.equalsOrMatch("com.a.b.mms", "com.**.mms"));
		assertTrue(Wildcard.equalsOrMatch("x", "x"));
		// Outside the "**" run the text must match exactly, so a trailing "2" or a different
		// prefix fails.
		assertFalse(Wildcard.equalsOrMatch("com.android.dialer2", "com.**.dialer"));
		assertFalse(Wildcard.equalsOrMatch("org.android.dialer", "com.**.dialer"));
	}
}
