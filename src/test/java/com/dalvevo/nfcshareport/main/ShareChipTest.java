package com.dalvevo.nfcshareport.main;

import static com.dalvevo.nfcshareport.main.ShareRun.click;
import static com.dalvevo.nfcshareport.main.ShareRun.holdTag;
import static com.dalvevo.nfcshareport.main.ShareRun.rows;
import static com.dalvevo.nfcshareport.main.ShareRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.hardware.Camera;
import android.nfc.NdefRecord;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevo.nfcshareport.constant.SpMyConstant;
import com.dalvevo.nfcshareport.db.DBParameters;
import com.dalvevo.nfcshareport.nfc.NFC1WriteActivity1;
import com.dalvevo.nfcshareport.nfc.NFC2WriteActivity;
import com.dalvevo.nfcshareport.nfc.NFC3WriteActivity1;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obnonix.timer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.nfc.ShadowNdef;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowNdef.class, ShadowNdef.Formatable.class })
public class ShareChipTest {
	private static final byte[] TAG = { 4, 0x1a, 0x2b, 0x3c };
	/** 42 three-byte characters: 126 of the SMS text's 130 bytes. */
	private static final String FULL_126_BYTES = "\u4e2d".repeat(42);

	@Before
	public void fresh() {
		ShareRun.freshProcess();
	}

	@Test
	public void vcardFieldsEndOnTheTagAsVcardRecordAndAsHistoryRow() throws Exception {
		Activity editor = click(click(ShareRun.openShare(), R.id.asm_view1), R.id.ac_chip);
		type(editor, R.id.av1_et1, "Ann Lee");
		type(editor, R.id.av1_et2, "5551234");
		type(editor, R.id.av1_et3, "ann@x.org");
		Activity writer = click(editor, R.id.av1_btn_write);
		assertTrue(writer instanceof NFC1WriteActivity1);
		holdTag(writer, TAG, "NfcA", "Ndef");

		String vcard = "BEGIN:VCARD\nVERSION:2.1\nN:;Ann Lee\nFN:Ann Lee\nTEL;CELL:5551234\nEMAIL;HOME:ann@x.org\nEND:VCARD";
		NdefRecord record = ShadowNdef.written(TAG).getRecords()[0];
		assertEquals("text/x-vcard", record.toMimeType());
		assertEquals(vcard, new String(record.getPayload(), StandardCharsets.UTF_8));
		DBParameters row = rows().get(0);
		assertEquals(1, row.getType());
		assertTrue(row.getName().startsWith("vCard "));
		assertEquals(vcard, row.getValue());
		assertEquals("chip", row.getValueFlag());
	}

	@Test
	public void pastedWebsiteGetsHttpAndEndsOnABlankTagAsUriRecordAndAsHistoryRow() throws Exception {
		Activity editor = click(ShareRun.openShare(), R.id.asm_view2);
		((ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("url", "www.example.org/a"));
		editor.findViewById(R.id.aw_btn1).performClick();
		assertEquals("www.example.org/a", text(editor, R.id.aw_et_input));
		Activity writer = click(editor, R.id.aw_btn_write);
		assertTrue(writer instanceof NFC2WriteActivity);
		holdTag(writer, TAG, "NfcA", "NdefFormatable");

		assertEquals("http://www.example.org/a", ShadowNdef.written(TAG).getRecords()[0].toUri().toString());
		DBParameters row = rows().get(0);
		assertEquals(2, row.getType());
		assertTrue(row.getName().startsWith("Website "));
		assertEquals("http://www.example.org/a", row.getValue());
	}

	@Test
	public void qrCodeInTheCameraFrameGivesTheHttpsAddressWrittenUnchanged() throws Exception {
		Activity editor = click(ShareRun.openShare(), R.id.asm_view2);
		Activity scan = click(editor, R.id.aw_btn2);
		assertTrue(scan instanceof ZxingCapActivity);
		Camera camera = ReflectionHelpers.getField(scan, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(qrFrame("https://shop.example/p?id=7", size.width, size.height));
		assertTrue(scan.isFinishing());
		shadowOf(editor).receiveResult(scan.getIntent(), shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		assertEquals("https://shop.example/p?id=7", text(editor, R.id.aw_et_input));

		holdTag(click(editor, R.id.aw_btn_write), TAG, "NfcA", "Ndef");
		assertEquals("https://shop.example/p?id=7", ShadowNdef.written(TAG).getRecords()[0].toUri().toString());
		assertEquals("https://shop.example/p?id=7", rows().get(0).getValue());
	}

	@Test
	public void websiteWithNothingGivenIsNeitherSavedNorWritten() throws Exception {
		SpMyConstant.WEBSITE_DATA_VALUE = "http://earlier.example";// left by an earlier share in this process
		Activity editor = click(ShareRun.openShare(), R.id.asm_view2);
		editor.findViewById(R.id.aw_btn_write).performClick();
		ShareRun.waitFor(() -> "null input".equals(ShadowToast.getTextOfLatestToast()), 2000);
		assertEquals("null input", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(editor).getNextStartedActivity());
		assertEquals(0, rows().size());
	}

	@Test
	public void smsTextEndsOnTheTagAsTextRecordAndAsHistoryRow() throws Exception {
		Activity editor = click(click(ShareRun.openShare(), R.id.asm_view3), R.id.ac_chip);
		type(editor, R.id.as_et_input, "Meet at 6, gate B");
		Activity writer = click(editor, R.id.as_btn_write);
		assertTrue(writer instanceof NFC3WriteActivity1);
		holdTag(writer, TAG, "NfcA", "Ndef");

		NdefRecord record = ShadowNdef.written(TAG).getRecords()[0];
		assertEquals(NdefRecord.TNF_WELL_KNOWN, record.getTnf());
		assertTrue(java.util.Arrays.equals(NdefRecord.RTD_TEXT, record.getType()));
		assertEquals("\u0002enMeet at 6, gate B", new String(record.getPayload(), StandardCharsets.UTF_8));
		ShareRun.waitFor(() -> count() == 1, 2000);
		DBParameters row = rows().get(0);
		assertEquals(3, row.getType());
		assertTrue(row.getName().startsWith("SMS "));
		assertEquals("Meet at 6, gate B", row.getValue());
	}

	@Test
	public void smsTextStopsAt130Bytes() throws Exception {
		Activity editor = click(click(ShareRun.openShare(), R.id.asm_view3), R.id.ac_chip);
		type(editor, R.id.as_et_input, FULL_126_BYTES + "abcd\u4e2def");
		EditText field = (EditText) editor.findViewById(R.id.as_et_input);
		assertEquals(FULL_126_BYTES + "abcd", field.getText().toString());
		assertEquals("the cursor stays where the rejected characters went", FULL_126_BYTES.length() + 4, field.getSelectionStart());
		assertEquals("Characters left: 0", text(editor, R.id.as_tv_words_limit));
	}

	@Test
	public void smsWithNothingTypedWritesNoEarlierText() throws Exception {
		SpMyConstant.SMS_DATA_VALUE = "Meet at 6, gate B";// left by an earlier share in this process
		Activity writer = click(click(click(ShareRun.openShare(), R.id.asm_view3), R.id.ac_chip), R.id.as_btn_write);
		holdTag(writer, TAG, "NfcA", "Ndef");
		assertTrue(ShareRun.shown(writer, R.id.anw_failed));
		ShareRun.waitFor(() -> count() > 0, 500);
		assertEquals(0, rows().size());
	}

	@Test
	public void pasteBeyondTheByteLimitIsCutAndTheCursorStaysAfterTheKeptText() throws Exception {
		Activity sms = click(click(ShareRun.openShare(), R.id.asm_view3), R.id.ac_chip);
		type(sms, R.id.as_et_input, FULL_126_BYTES + "ab");
		paste(sms, R.id.as_et_input, "cdefgh", FULL_126_BYTES + "abcd", 46);

		Activity card = click(click(ShareRun.openShare(), R.id.asm_view1), R.id.ac_chip);
		String name = "1234567890123456789012345678901234567890"; // 40 of the 60 bytes
		type(card, R.id.av1_et1, name);
		type(card, R.id.av1_et2, "5551234567");
		paste(card, R.id.av1_et3, "ann@example.org", "ann@exampl", 10);
		paste(card, R.id.av1_et2, "89", "5551234567", 10);
		paste(card, R.id.av1_et1, "xyz", name, 40);
	}

	/** Pastes the clip at the field's cursor, as its paste menu item does, and checks what stays. */
	private static void paste(Activity activity, int id, String clip, String kept, int cursor) {
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("text", clip));
		EditText field = (EditText) activity.findViewById(id);
		field.onTextContextMenuItem(android.R.id.paste);
		assertEquals(kept, field.getText().toString());
		assertEquals("the cursor stays after the kept text", cursor, field.getSelectionStart());
	}

	@Test
	public void vcardNeedsMobileThenNameAndStaysWithinSixtyBytes() throws Exception {
		Activity editor = click(click(ShareRun.openShare(), R.id.asm_view1), R.id.ac_chip);
		editor.findViewById(R.id.av1_btn_write).performClick();
		assertEquals("Please enter a mobile number.", ShadowToast.getTextOfLatestToast());
		type(editor, R.id.av1_et2, "5551234");
		editor.findViewById(R.id.av1_btn_write).performClick();
		assertEquals("Please enter a name.", ShadowToast.getTextOfLatestToast());

		// 7 + 51 bytes: a 3-byte character no longer fits, two letters do, a third not
		type(editor, R.id.av1_et1, "123456789012345678901234567890123456789012345678901");
		type(editor, R.id.av1_et3, "\u4e2dxyz");
		assertEquals("xy", text(editor, R.id.av1_et3));
		assertEquals("Characters left: 0", text(editor, R.id.av1_tv_words_limit3));
		type(editor, R.id.av1_et1, "Q");
		assertEquals(51, text(editor, R.id.av1_et1).length());
		assertNull(shadowOf(editor).getNextStartedActivity());
		assertEquals(0, rows().size());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int count() {
		try {
			return rows().size();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A camera preview frame (NV21) showing the QR code of the text on white. */
	private static byte[] qrFrame(String text, int width, int height) throws Exception {
		int side = Math.min(width, height) - 20;
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		byte[] frame = new byte[width * height * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 0xff);
		java.util.Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
		int left = (width - side) / 2, top = (height - side) / 2;
		for (int y = 0; y < side; y++)
			for (int x = 0; x < side; x++)
				if (qr.get(x, y))
					frame[(top + y) * width + left + x] = 0;
		return frame;
	}
}
