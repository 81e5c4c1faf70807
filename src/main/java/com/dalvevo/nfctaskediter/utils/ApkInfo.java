/*
 * Reads this app's signing certificates from the PackageManager and reduces the first one to an
 * MD5 hex string, turning any failure into an empty result.
 */
package com.dalvevo.nfctaskediter.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * Facts about this installed package.
 */
public class ApkInfo {
	private static final String TAG_ASSIST = "[" + ApkInfo.class.getSimpleName() + "]";

	private ApkInfo() {
	}

	/**
	 * Returns the lower-case hex MD5 of the first signing certificate, or "" when there is none.
	 */
	@SuppressWarnings("deprecation")
	public static String getSignInf(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			if (signatures == null || signatures.length == 0 || signatures[0] == null) {
				return "";
			}
			byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes the byte unsigned, so -1 prints as "ff"; the 16 MD5
				// bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any exception, such as the package not being found, is logged and answered with ""
			// like the no-signature case.
			LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "getSignInf failed: " + e);
			return "";
		}
	}
}
