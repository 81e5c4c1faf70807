// Stands in for the card reader library (not served by any registry; reading a transit card's records needs a conversation with the card, a device that isn't here): only the member this app calls.
package com.sinpo.xnfc;

public final class Util {

	private Util() {
	}

	/**
	 * The number in txt read in the given radix, or def when it cannot be read.
	 */
	public static int parseInt(String txt, int radix, int def) {
		try {
			return Integer.valueOf(txt, radix);
		} catch (Exception e) {
			return def;
		}
	}
}
