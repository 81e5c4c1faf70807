package com.dalvevo.nfctaskediter.utils;

/**
 * Simple glob matching: '*' (and "**") match any run of characters; every other character is literal.
 */
public class Wildcard {

	private Wildcard() {
	}

	/**
	 * True when string equals pattern, or matches it as a glob (e.g. "com.android.dialer" matches "com.**.dialer").
	 */
	public static boolean equalsOrMatch(String string, String pattern) {
		if (string == null || pattern == null) {
			// Two nulls match; a single null never does.
			return string == pattern;
		}
		if (string.equals(pattern)) {
			return true;
		}
		return match(string, pattern);
	}

	private static boolean match(String s, String p) {
		int si = 0;
		int pi = 0;
		int starPi = -1;
		int starSi = 0;
		while (si < s.length()) {
			if (pi < p.length() && p.charAt(pi) == '*') {
				// A run of stars acts as one star.
				while (pi < p.length() && p.charAt(pi) == '*') {
					pi++;
				}
				starPi = pi;
				starSi = si;
			} else if (pi < p.length() && p.charAt(pi) == s.charAt(si)) {
				pi++;
				si++;
			} else if (starPi >= 0) {
				// On a mismatch the last star takes one more character and matching retries from
				// there.
				starSi++;
				si = starSi;
				pi = starPi;
			} else {
				return false;
			}
		}
		// Trailing stars match the empty rest of the string.
		while (pi < p.length() && p.charAt(pi) == '*') {
			pi++;
		}
		return pi == p.length();
	}
}
