/*
 * String tokens; ENABLED and CHECK_N share the value "true", and NULL is the text "null", not a
 * null reference.
 */
package com.dalvevo.nfctaskediter.constant;

public class MySeparator {
	public static final String ENABLED = "true";
	public static final String CHECK_N = "true";
	public static final String DB_CONTENT_SEPARATOR = "|";
	public static final String NULL = "null";
	public static final String TEMP = "+";
}
