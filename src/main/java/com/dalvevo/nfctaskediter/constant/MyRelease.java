/*
 * Two mutable public flags, both true by default, readable and changeable anywhere.
 */
package com.dalvevo.nfctaskediter.constant;

public class MyRelease {
	public static boolean isRealse = true;
	public static boolean isStat = true;
}
