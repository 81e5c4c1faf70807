package com.dalvevo.nfctaskediter.e.al.fun;

import android.widget.Toast;

/**
 * Keeps the last shown toast so that a new one cancels it.
 */
public class ToastMaster {
	private static Toast sToast = null;

	private ToastMaster() {
	}

	/**
	 * Cancels the previous toast, then keeps this one; showing it is left to the caller.
	 */
	public static void setToast(Toast toast) {
		if (sToast != null) {
			sToast.cancel();
		}
		sToast = toast;
	}
}
