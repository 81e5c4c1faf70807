package com.dalvevo.nfctaskediter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import daldenex.android.lib.utils.LibDateTools;

public class UtilsRulesTest {

	@Test
	public void uidIsLeftPaddedWithZerosAndUnpaddedBack() {
		String uid = MyTools.addZeroForNum("04A1B2", 50);
		assertEquals(50, uid.length());
		assertTrue(uid.endsWith("04A1B2"));
		assertTrue(uid.startsWith("0000"));
		assertEquals("4A1B2", MyTools.deleteZeroForNum(uid));
	}

	@Test
	public void dateTextHasNoLettersAndParsesAsItsOwnPattern() throws Exception {
		String text = LibDateTools.getFormatTime(new Date(1700000000000L));
		assertFalse(text.matches(".*[A-Za-z].*"));
		new SimpleDateFormat(text).parse(text);
	}

	@Test
	public void globMatchesAnyRunAndOtherwiseNeedsEquality() {
		assertTrue(Wildcard.equalsOrMatch("com.android.dialer", "com.**.dialer"));
		assertTrue(Wildcard.equalsOrMatch("com.a.b.mms", "com.**.mms"));
		assertTrue(Wildcard.equalsOrMatch("x", "x"));
		assertFalse(Wildcard.equalsOrMatch("com.android.dialer2", "com.**.dialer"));
		assertFalse(Wildcard.equalsOrMatch("org.android.dialer", "com.**.dialer"));
	}
}
