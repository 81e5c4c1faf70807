/*
 * Robolectric tests of cloud sharing against a local VendorServer. vCard fields or SMS text
 * entered on a write screen go through the upload screen, and the link it returns is written to
 * the shadowed tag as a URI record and recorded in history. Other tests write history entries
 * again and check that a refused upload writes and keeps nothing. The helpers fill vCard fields
 * through their dialogs and relay the upload screen's result to the write screen.
 */
package com.dalvevo.nfcshareport.nfc;

import static com.dalvevo.nfcshareport.main.ShareRun.click;
import static com.dalvevo.nfcshareport.main.ShareRun.holdTag;
import static com.dalvevo.nfcshareport.main.ShareRun.rows;
import static com.dalvevo.nfcshareport.main.ShareRun.shown;
import static com.dalvevo.nfcshareport.main.ShareRun.smsRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevo.nfcshareport.db.DBParameters;
import com.dalvevo.nfcshareport.db.DBParametersSms;
import com.dalvevo.nfcshareport.db.DbHelper;
import com.dalvevo.nfcshareport.main.ShareRun;
import com.dalvevo.nfcshareport.main.UploadActivity;
import com.obnonix.timer.AppRun;
import com.obnonix.timer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.nfc.ShadowNdef;
import stub.server.VendorServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowNdef.class, ShadowNdef.Formatable.class })
public class CloudShareTest {
	// The SMS row's device uid is these bytes as upper-case hex: 0x0a, 0x0b, 0x0c, 0x0d gives
	// "0A0B0C0D".
	private static final byte[] TAG = { 0x0a, 0x0b, 0x0c, 0x0d };
	private VendorServer server;

	@Before
	public void fresh() throws Exception {
		ShareRun.freshProcess();
		// A new server per test, stopped in stop(), so uploads and the refusal switch do not carry
		// over between tests.
		server = new VendorServer().start();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void cloudVcardFieldsAreUploadedAndTheirLinkGoesOnTheTagAndInTheHistory() throws Exception {
		Activity writer = click(click(ShareRun.openShare(), R.id.asm_view1), R.id.ac_cloud);
		assertTrue(writer instanceof NFC1WriteActivity2);
		// Field index n is stored as value n+1: index 1 gives value2, 5 gives value6, 10 gives
		// value11, as the row checks below show.
		field(writer, 1, "Ann Lee");
		field(writer, 5, "5551234");
		field(writer, 10, "ann@x.org");
		// The write click opens the upload screen; the link must come back from it before the tag
		// is held.
		String link = upload(writer, click(writer, R.id.av_btn_write));
		assertTrue(link, link.startsWith("http://cloud.vendor.example/s/"));
		holdTag(writer, TAG, "NfcA", "Ndef");

		assertEquals(link, ShadowNdef.written(TAG).getRecords()[0].toUri().toString());
		DBParameters row = rows().get(0);
		assertEquals(1, row.getType());
		assertTrue(row.getName().startsWith("vCard "));
		// Chip rows carry the flag "chip", so this tells the cloud row from them.
		assertTrue(!row.getValueFlag().endsWith("chip"));
		assertEquals("Ann Lee", row.getValue2());
		assertEquals("5551234", row.getValue6());
		assertEquals("ann@x.org", row.getValue11());
		String served = get(link);
		assertTrue(served, served.contains("FN:Ann Lee\n") && served.contains("TEL;CELL:5551234\n")
				&& served.contains("EMAIL;INTERNET:ann@x.org\n"));
	}

	@Test
	public void cloudSmsTextIsUploadedAndItsLinkGoesOnTheTagAndInTheHistory() throws Exception {
		Activity writer = click(click(ShareRun.openShare(), R.id.asm_view3), R.id.ac_cloud);
		assertTrue(writer instanceof NFC3WriteActivity2);
		((EditText) writer.findViewById(R.id.as2_et_input)).setText("See you at 8, room 12");
		// Ticking the box sets the once-only flag that the stored row reports.
		writer.findViewById(R.id.as2_cb).performClick(); // once only
		String link = upload(writer, click(writer, R.id.as2_btn_write));
		holdTag(writer, TAG, "NfcA", "Ndef");

		assertEquals(link, ShadowNdef.written(TAG).getRecords()[0].toUri().toString());
		DBParametersSms row = smsRows().get(0);
		assertEquals(3, row.getType());
		assertTrue(row.getName().startsWith("SMS "));
		assertEquals("0A0B0C0D", row.getValueDeviceuid());
		assertEquals(link, row.getValueShareUrl());
		// The link's last path segment is the stored random value.
		assertTrue(link.endsWith("/" + row.getValueRand()));
		assertEquals("See you at 8, room 12", row.getValueShareText());
		assertTrue(row.getOnceOnly());
		assertEquals("See you at 8, room 12", get(link));
	}

	@Test
	public void historyWritesTheStoredSmsLinkAgainAndUploadsTheVcardAgain() throws Exception {
		Activity share = ShareRun.openShare();
		// A stored cloud vCard row with an old link, name in value2 and mobile in value6.
		new DbHelper<DBParameters>().create(new DBParameters(1, "vCard 2024-05-01 10:00:00", "http://cloud.vendor.example/s/old",
				new byte[0], "Bob Roe", "", "", "", "777", "", "", "", "", "", "", "", "", "", "", "cloud"));
		DBParametersSms sms = new DBParametersSms();
		sms._type = 3;
		sms._name = "SMS 2024-05-01 10:01:00";
		sms._valueShareUrl = "http://cloud.vendor.example/s/abc123";
		new DbHelper<DBParametersSms>().create(sms);
		Activity history = click(share, R.id.asm_view4);

		// Entry 1 opens the SMS row's write screen, so the SMS from the second table is listed
		// after the vCard.
		choose(history, 1, 2);
		Activity smsWriter = AppRun.follow(history);
		assertTrue(smsWriter instanceof NFC3WriteActivity2);
		// No upload screen comes between: the stored SMS link is written as it stands.
		holdTag(smsWriter, TAG, "NfcA", "Ndef");
		assertEquals("http://cloud.vendor.example/s/abc123", ShadowNdef.written(TAG).getRecords()[0].toUri().toString());

		choose(history, 0, 2);
		Activity vcardWriter = Robolectric.buildActivity(NFC1WriteActivity2.class,
				shadowOf(history).getNextStartedActivity()).setup().get();
		// The cloud vCard is not written with its old link; its write screen starts a new upload
		// of the stored fields.
		Activity uploading = AppRun.follow(vcardWriter);
		assertTrue(uploading instanceof UploadActivity);
		String link = upload(vcardWriter, uploading);
		byte[] tag2 = { 1, 2, 3, 4 };
		holdTag(vcardWriter, tag2, "NfcA", "Ndef");
		assertEquals(link, ShadowNdef.written(tag2).getRecords()[0].toUri().toString());
		// The server keeps each upload under the link's last segment, with the vCard text in the
		// "vcard" field.
		String vcard = server.uploads.get(link.substring(link.lastIndexOf('/') + 1)).fields.get("vcard");
		assertTrue(vcard, vcard.contains("FN:Bob Roe\n") && vcard.contains("TEL;CELL:777\n"));
		assertEquals(1, rows().size());
		assertEquals(1, smsRows().size());
	}

	@Test
	public void refusedUploadShowsTheFailureAndWritesAndKeepsNothing() throws Exception {
		server.refuseUploads = true;
		Activity writer = click(click(ShareRun.openShare(), R.id.asm_view1), R.id.ac_cloud);
		field(writer, 1, "Ann Lee");
		field(writer, 5, "5551234");
		Activity upload = click(writer, R.id.av_btn_write);
		// With uploads refused, no link comes back and the upload screen shows its failure view
		// and text.
		assertNull(upload(writer, upload));
		assertTrue(shown(upload, R.id.au_failed));
		assertEquals("The upload failed.", ((TextView) upload.findViewById(R.id.au_textview)).getText().toString());

		AppRun.deliverTag(writer, TAG, "NfcA", "Ndef");
		// The always-false condition just idles the main looper for 300 ms so any write the tag
		// could start gets to run.
		ShareRun.waitFor(() -> false, 300);
		assertNull(ShadowNdef.written(TAG));
		assertEquals(0, rows().size());
	}

	/** Taps the vCard field (SUMMARY_NAME index) and enters the text in its dialog. */
	private static void field(Activity writer, int index, String text) {
		// The list is zero-based while the field index starts at 1.
		shadowOf((ListView) writer.findViewById(R.id.av_listview)).performItemClick(index - 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.di_et_input)).setText(text);
		dialog.findViewById(R.id.yes).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Waits for the upload screen's result and hands it back to the write screen; the link, or null. */
	private static String upload(Activity writer, Activity upload) {
		ShareRun.waitFor(() -> shown(upload, R.id.au_success) || shown(upload, R.id.au_failed), 10000);
		// Hands the upload screen's result code and intent to the write screen, as the framework
		// does when the upload screen finishes.
		shadowOf(writer).receiveResult(upload.getIntent(), shadowOf(upload).getResultCode(),
				shadowOf(upload).getResultIntent());
		ShadowLooper.idleMainLooper();
		return shadowOf(upload).getResultIntent() == null ? null
				: shadowOf(upload).getResultIntent().getStringExtra("share_url");
	}

	private static void choose(Activity history, int position, int action) {
		shadowOf((ListView) history.findViewById(R.id.ah_listview)).performItemClick(position);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
		ShadowLooper.idleMainLooper();
	}

	private static String get(String link) throws Exception {
		try (InputStream in = new URL(link).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
