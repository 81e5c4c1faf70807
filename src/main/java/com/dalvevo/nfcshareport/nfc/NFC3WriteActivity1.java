package com.dalvevo.nfcshareport.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.dalvevo.nfcshareport.constant.SpMyConstant;

import java.nio.charset.Charset;

/**
 * Writes the text of SpMyConstant.SMS_DATA_VALUE as a well-known Text record, language "en",
 * UTF-8 (status byte = length of the language code).
 */
public class NFC3WriteActivity1 extends NFCWriteActivity {

	@Override
	protected NdefMessage buildMessage() {
		String text = SpMyConstant.SMS_DATA_VALUE;
		if (text == null) {
			return null;
		}
		byte[] lang = "en".getBytes(Charset.forName("US-ASCII"));
		byte[] body = text.getBytes(Charset.forName("UTF-8"));
		byte[] payload = new byte[1 + lang.length + body.length];
		// Bit 7 clear means UTF-8; the remaining bits hold the language length, here 2.
		payload[0] = (byte) lang.length;
		System.arraycopy(lang, 0, payload, 1, lang.length);
		// Example: "hi" gives 02 'e' 'n' 'h' 'i', five bytes.
		System.arraycopy(body, 0, payload, 1 + lang.length, body.length);
		return new NdefMessage(new NdefRecord[] { new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
				NdefRecord.RTD_TEXT, new byte[0], payload) });
	}
}
