/*
 * Tests that walk the tag editor through its screens with EditRun. Each one opens the editor for a
 * tag id, taps menu entries to reach a dialog, fills it in and confirms. It then polls the quick
 * start table (DBParameters1) or the contextual table (DBParameters2) until the row appears, and
 * scans the padded id to check what runs. pick and confirmScreen carry out the contextual steps:
 * choosing a drop-down row, and opening the naming screen.
 */
package com.dalvevo.nfctaskediter.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.text.SpannableString;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.db.DBParameters1;
import com.dalvevo.nfctaskediter.db.DBParameters2;
import com.dalvevo.nfctaskediter.e.contextual.DBKey;
import com.dalvevo.nfctaskediter.e.contextual.EditQSConfirmActivity;
import com.dalvevo.nfctaskediter.e.ct.fun.AppHelper;
import com.dalvevo.nfctaskediter.e.quickstart.AppInfo;
import com.dalvevo.nfctaskediter.ui.WebViewActivity;
import com.dalvevo.nfctaskediter.utils.JsonHelper;
import com.obnonix.timer.AppRun;
import com.obnonix.timer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Quick start tasks and named contextual profiles, saved for the tag read in the editor and run when it is scanned. */
@RunWith(RobolectricTestRunner.class)
public class QsCtTest {

	/**
	 * Tag id bytes; their hex form, 04112233, left-padded with zeros to 50 characters, is the UID
	 * below.
	 */
	static final byte[] TAG = { 0x04, 0x11, 0x22, 0x33 };
	static final String UID = "00000000000000000000000000000000000000000004112233";

	@Before
	public void setUp() {
		EditRun.freshDb();
	}

	@Test
	public void quickStartTextIsSavedForTheTagAndShownWhenTheTagIsScanned() throws Exception {
		Activity editor = EditRun.openEditorFor(TAG);
		assertEquals(UID, MyConstant.UIDString);
		// aem_view1 opens the quick start menu, and aeq_view9 opens its text task.
		Activity qs = EditRun.tap(editor, R.id.aem_view1);
		Activity text = EditRun.tap(qs, R.id.aeq_view9);
		((EditText) text.findViewById(R.id.deq09_et)).setText("Hello tag");
		text.findViewById(R.id.yes).performClick();

		// The save is checked by polling until the table has a row rather than reading it once.
		List<DBParameters1> rows = EditRun.waitFor(() -> EditRun.rows(DBParameters1.class).isEmpty() ? null
				: EditRun.rows(DBParameters1.class));
		assertEquals(UID, rows.get(0).getUID());
		// Action 9 is the number the text task is saved under.
		assertEquals(9, rows.get(0).getAction());
		assertEquals("Hello tag", rows.get(0).getContent());
		// Advances the main clock 2.5 s so that the dialog's delayed close has run.
		ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(text.isFinishing());
		assertTrue("the quick start menu closes when shown again", QuickStartActivity.isThisActCloseNeed);

		// The scan of the saved UID must open the web view with the text and the source name
		// "TEXT".
		EditRun.scan(UID);
		Intent shown = EditRun.started(WebViewActivity.class);
		assertEquals("Hello tag", shown.getStringExtra("webview_send_url"));
		assertEquals("TEXT", shown.getStringExtra("webview_from_name"));
	}

	@Test
	public void smsTextPastedBeyondTheByteLimitIsCutAndTheCursorStaysAfterTheKeptText() throws Exception {
		Activity sms = EditRun.tap(EditRun.tap(EditRun.openEditorFor(TAG), R.id.aem_view1), R.id.aeq_view8);
		EditText field = (EditText) sms.findViewById(R.id.deq08_et_sms);
		// 126 NUL characters, each replaced by 'a'.
		String text = new String(new char[126]).replace('\0', 'a');
		field.setText(text);
		// Cursor at the end, so the paste appends.
		field.setSelection(126);
		((ClipboardManager) sms.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", "bcdefg"));
		field.onTextContextMenuItem(android.R.id.paste);
		// ASCII text is one byte per character, so the limit here is 130 bytes. Of the six pasted
		// characters, only "bcde" fits after the 126.
		assertEquals(text + "bcde", field.getText().toString());
		// The cursor ends after the last kept character (126 + 4 = 130), not at where the full
		// paste would have ended.
		assertEquals(130, field.getSelectionStart());
	}

	@Test
	public void namedContextualProfileIsSavedWithItsKeysAndRunWhenTheTagIsScanned() throws Exception {
		Activity ct = EditRun.tap(EditRun.openEditorFor(TAG), R.id.aem_view2);
		// aem_view2 opens the contextual screen. Settings 1 and 7 are each given the row at index
		// 1.
		pick(EditRun.tap(ct, R.id.aec_view1), 1, "Off");
		pick(EditRun.tap(ct, R.id.aec_view7), 1, "Silent");
		Activity confirm = confirmScreen(ct);
		((EditText) confirm.findViewById(R.id.et_dialog_name)).setText("Night");
		confirm.findViewById(R.id.yes).performClick();

		DBParameters2 row = EditRun.waitFor(() -> EditRun.rows(DBParameters2.class).isEmpty() ? null
				: EditRun.rows(DBParameters2.class).get(0));
		assertEquals(UID, row.getUID());
		assertEquals("Night", row.getCtName());
		StringBuilder keys = new StringBuilder();
		for (DBKey k : JsonHelper.getArrayFromJson1(row.getContent()))
			keys.append(k.getKeyType()).append('=').append(k.getKeyData()).append(' ');
		// Each key pairs the setting number with the chosen row's index, in the order the settings
		// were picked.
		assertEquals("1=1 7=1 ", keys.toString());

		Context app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// WiFi is switched on first, so the profile turning it off is something the test can
		// observe.
		wifi.setWifiEnabled(true);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		EditRun.scan(UID);
		// Waits until the scan has applied both settings.
		EditRun.waitFor(() -> !wifi.isWifiEnabled() && audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
	}

	@Test
	public void confirmScreenSavesNothingWithoutAName() throws Exception {
		Activity ct = EditRun.tap(EditRun.openEditorFor(TAG), R.id.aem_view2);
		// One setting is picked so that the name is the only thing missing.
		pick(EditRun.tap(ct, R.id.aec_view1), 0, "On");
		Activity confirm = confirmScreen(ct);
		confirm.findViewById(R.id.yes).performClick();

		assertEquals(confirm.getString(R.string.edit_ct_confirm_name_tips2), ShadowToast.getTextOfLatestToast());
		// The confirm screen stays open, so the name can still be entered.
		assertFalse(confirm.isFinishing());
		// Gives any background save time to land before checking the table is still empty.
		Thread.sleep(300);
		assertTrue(EditRun.rows(DBParameters2.class).isEmpty());
	}

	/** An installed app with a styled label and no activities is listed, has an empty activity list, and opening it without a market app does nothing. */
	@Test
	public void appHelperListsAndOpensAnAppWithAStyledLabelAndNoActivities() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PackageInfo p = new PackageInfo();
		p.packageName = "com.example.styled";
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = p.packageName;
		// A styled label; the listing must still match it against the plain text "Styled".
		p.applicationInfo.nonLocalizedLabel = new SpannableString("Styled");
		shadowOf(app.getPackageManager()).installPackage(p);

		boolean listed = false;
		for (AppInfo a : AppHelper.queryFilterAppInfo(app, 2))
			listed |= p.packageName.equals(a.getPkgName()) && "Styled".equals(a.getAppLabel());
		assertTrue(listed);
		assertTrue(AppHelper.getActivityList(app, p.packageName).isEmpty());
		// With activity checks on, starting an intent that nothing resolves fails, so the call
		// returning normally shows it started nothing that could not be resolved.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		AppHelper.OpenAppByPackageName(app, p.packageName);
	}

	/** In the setting's dialog: open the drop-down, choose the row (its label checked), confirm. */
	private static void pick(Activity dialog, int index, String label) {
		// Clicking the spinner text shows a PopupWindow, and the latest one is taken as the
		// drop-down.
		dialog.findViewById(R.id.dec_01_tv_spinner).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.listView);
		assertEquals(label, list.getAdapter().getItem(index));
		list.performItemClick(null, index, index);
		// The spinner text must show the chosen label before confirming.
		assertEquals(label, ((TextView) dialog.findViewById(R.id.dec_01_tv_spinner)).getText().toString());
		dialog.findViewById(R.id.yes).performClick();
		// Advances 2.5 s so that the dialog's delayed close has run.
		ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(dialog.isFinishing());
	}

	/** Taps the floating confirm image the contextual screen shows over its list. */
	private static Activity confirmScreen(Activity ct) {
		((android.view.View) ReflectionHelpers.getField(ct, "floaImageViewEn")).performClick();
		Activity confirm = AppRun.follow(ct);
		assertTrue(confirm instanceof EditQSConfirmActivity);
		return confirm;
	}
}
