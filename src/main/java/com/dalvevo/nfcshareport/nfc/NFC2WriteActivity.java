/*
 * Supplies the URI message to NFCWriteActivity, reading the shared website when the message is
 * built.
 */
package com.dalvevo.nfcshareport.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.dalvevo.nfcshareport.constant.SpMyConstant;

/**
 * Writes the website of SpMyConstant.WEBSITE_DATA_VALUE as a URI record.
 */
public class NFC2WriteActivity extends NFCWriteActivity {

	@Override
	protected NdefMessage buildMessage() {
		String url = SpMyConstant.WEBSITE_DATA_VALUE;
		// With no website stored, there is no message to write.
		if (url == null) {
			return null;
		}
		return new NdefMessage(new NdefRecord[] { NdefRecord.createUri(url) });
	}
}
