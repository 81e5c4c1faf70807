/*
 * Supplies the vCard message to the tag writing of NFCWriteActivity, reading the shared vCard text
 * at the moment the message is built.
 */
package com.dalvevo.nfcshareport.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.dalvevo.nfcshareport.constant.SpMyConstant;

import java.nio.charset.Charset;

/**
 * Writes the vCard of SpMyConstant.VCARD_DATA_VALUE1 as a text/x-vcard MIME record.
 */
public class NFC1WriteActivity1 extends NFCWriteActivity {

	@Override
	protected NdefMessage buildMessage() {
		String vcard = SpMyConstant.VCARD_DATA_VALUE1;
		// With no vCard stored, null is returned and there is no message to write.
		if (vcard == null) {
			return null;
		}
		return new NdefMessage(new NdefRecord[] { new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
				"text/x-vcard".getBytes(Charset.forName("US-ASCII")), new byte[0],
				vcard.getBytes(Charset.forName("UTF-8"))) });
	}
}
