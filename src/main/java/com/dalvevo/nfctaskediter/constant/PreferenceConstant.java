/*
 * Holds one preference key string whose value is its name in lowercase.
 */
package com.dalvevo.nfctaskediter.constant;

// SharePreference Name Collection
public class PreferenceConstant {
	public static final String PRE_FIRST_READ_NFC = "pre_first_read_nfc";
}
