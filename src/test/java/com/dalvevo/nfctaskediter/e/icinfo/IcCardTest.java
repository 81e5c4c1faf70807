/*
 * Tests the IC card path. icInfo walks from app start through a tag read to the editor's IC card
 * screen, and the reader screen there receives either a real tag or a parcel that is no card.
 * awaitResult then polls until the success or the failure icon shows. The remaining tests check
 * the text sizes of the data screen on a dense display and the page the second item opens.
 */
package com.dalvevo.nfctaskediter.e.icinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.dalvevo.nfctaskediter.edit.ICInfoActivity;
import com.dalvevo.nfctaskediter.ui.WebViewActivity;
import com.obnonix.timer.AppRun;
import com.obnonix.timer.R;

@RunWith(RobolectricTestRunner.class)
public class IcCardTest {

	/** The app's start → edit image → a tag read → the editor's IC card row. */
	static Activity icInfo() {
		AppRun.nfcOn();
		Activity main = AppRun.launch(AppRun.launcherIntent());
		main.findViewById(R.id.av_iv_bottom1_eu).performClick();
		Activity read = AppRun.follow(main);
		AppRun.deliverTag(read, new byte[] { 0x04, 0x01, 0x02, 0x03 }, "NfcA");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Activity editor = AppRun.follow(read);
		// aem_view4 is the editor's IC card row, and follow returns the screen it started.
		editor.findViewById(R.id.aem_view4).performClick();
		return AppRun.follow(editor);
	}

	/** The card is read in an AsyncTask: wait for its result to reach the screen. */
	static void awaitResult(Activity reader) throws InterruptedException {
		// The loop runs up to 100 rounds of an idle and a 20 ms sleep, about 2 s in all; on
		// timeout it returns quietly and leaves the failure to the assertions.
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			if (reader.findViewById(R.id.deir_success).getVisibility() == View.VISIBLE
					|| reader.findViewById(R.id.deir_failed).getVisibility() == View.VISIBLE)
				return;
			Thread.sleep(20);
		}
	}

	@Test
	public void aCardHeldToTheReaderOpensItsDataWithItsUid() throws Exception {
		Activity ic = icInfo();
		assertTrue(ic instanceof ICInfoActivity);
		ic.findViewById(R.id.aei_view1).performClick();
		Activity reader = AppRun.follow(ic);
		assertTrue(reader instanceof EditICNFCCard);
		// The tag offers both IsoDep and NfcA, and the data board must show the uid's hex digits
		// and the IsoDep tech.
		AppRun.deliverTag(reader, new byte[] { 0x08, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3 }, "IsoDep", "NfcA");
		awaitResult(reader);
		// Half a second of looper time lets the reader start the data screen after showing its
		// result.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		Activity shown = AppRun.follow(reader);
		assertTrue(shown instanceof EditICNFCCardShow);
		String board = ((TextView) shown.findViewById(R.id.board)).getText().toString();
		assertTrue(board, board.contains("08A1B2C3"));
		assertTrue(board, board.contains("IsoDep"));
	}

	@Test
	public void aParcelThatIsNoCardShowsTheFailureIconAndNoNewScreen() throws Exception {
		AppRun.nfcOn();
		Activity reader = AppRun.launch(new Intent(AppRun.context(), EditICNFCCard.class).putExtra("edit_to", "ICInfoActivity"));
		// An empty Bundle stands where a Tag belongs, so reading it must fail.
		Intent it = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, new Bundle());
		// onNewIntent is protected on Activity, so it is called through reflection.
		ReflectionHelpers.callInstanceMethod(Activity.class, reader, "onNewIntent", ClassParameter.from(Intent.class, it));
		awaitResult(reader);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.deir_failed).getVisibility());
		// After a second of looper time no screen was started, the failure icon is hidden again
		// and the progress bar is back, ready for the next card.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(shadowOf(reader).getNextStartedActivity());
		assertEquals(View.GONE, reader.findViewById(R.id.deir_failed).getVisibility());
		assertEquals(View.VISIBLE, reader.findViewById(R.id.deir_progressbar).getVisibility());
	}

	/** On a dense screen the card data and the hint are drawn at their dimensions' sizes, not scaled twice. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void theShownTextTakesItsDimensionsSize() {
		// flag 1 shows card data in the small size and flag 0 shows a hint in the middle size;
		// each is compared with its dimension within half a pixel.
		Intent show = new Intent(AppRun.context(), EditICNFCCardShow.class).putExtra("showString", "UID: 08A1B2C3");
		Activity data = AppRun.launch(new Intent(show).putExtra("flag", "1"));
		Activity hint = AppRun.launch(new Intent(show).putExtra("flag", "0"));
		assertEquals(data.getResources().getDimension(R.dimen.nfccard_text_small), ((TextView) data.findViewById(R.id.board)).getTextSize(), 0.5f);
		assertEquals(hint.getResources().getDimension(R.dimen.nfccard_text_middle), ((TextView) hint.findViewById(R.id.board)).getTextSize(), 0.5f);
	}

	@Test
	public void theSecondItemOpensTheIcServicePage() {
		Activity ic = icInfo();
		ic.findViewById(R.id.aei_view2).performClick();
		// The second row starts WebViewActivity with the page address in the webview_send_url
		// extra.
		Intent web = shadowOf(ic).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.vendor.example/app/JSR/V2/icservice/eng/index.html", web.getStringExtra("webview_send_url"));
	}
}
