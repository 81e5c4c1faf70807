/*
 * Drives the notebook feature end to end through real screens on Robolectric, checking the stored
 * note rows for one tag or another. Helpers walk from the launcher to the editor's notebook menu,
 * open a tag's note list, add or seed notes, and read notes back by the tag's padded hex uid. Note
 * writes happen on a background thread, so reads after an add or edit poll through awaitNotes. The
 * static MyConstant uid fields stand for the last-read and last-scanned tags and decide which tag
 * a note belongs to.
 */
package com.dalvevo.nfctaskediter.e.memorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.db.DBParameters1;
import com.dalvevo.nfctaskediter.db.DBParametersMM;
import com.dalvevo.nfctaskediter.db.DbHelper;
import com.dalvevo.nfctaskediter.edit.NoteBookActivity;
import com.dalvevo.nfctaskediter.ui.ImgBtnBtnView;
import com.dalvevo.nfctaskediter.utils.MyTools;
import com.obnonix.timer.AppRun;
import com.obnonix.timer.R;
import com.obnonix.timer.ReadActivity;

@RunWith(RobolectricTestRunner.class)
public class NoteBookTest {

	/**
	 * Two distinct tag ids, so tests can check that one tag's notes never leak into the other's.
	 */
	private static final byte[] TAG = { 0x04, 0x11, 0x22, 0x33 };
	private static final byte[] OTHER = { 0x04, 0x55, 0x66, 0x77 };

	/**
	 * Each byte becomes two uppercase hex digits; masking with 0xff keeps a negative byte such as
	 * (byte) 0xAB as "AB" rather than a sign-extended value. The padded result is the key used for
	 * the "_uid" column and the prefs file names below.
	 */
	static String uid(byte[] id) {
		StringBuilder s = new StringBuilder();
		for (byte b : id)
			s.append(String.format("%02X", b & 0xff));
		return MyTools.addZeroForNum(s.toString(), 50);
	}

	/** The app's start → edit image → the tag read → the editor's notebook row. */
	static ActivityController<NoteBookActivity> notebookMenu(byte[] id) {
		// NFC must be on before launch, or the read screen cannot receive the tag.
		AppRun.nfcOn();
		Activity main = AppRun.launch(AppRun.launcherIntent());
		main.findViewById(R.id.av_iv_bottom1_eu).performClick();
		Activity read = AppRun.follow(main);
		AppRun.deliverTag(read, id, "NfcA");
		// Runs up to a second of posted main-thread work, so the read screen gets to open the
		// editor.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Activity editor = AppRun.follow(read);
		editor.findViewById(R.id.aem_view_notebook).performClick();
		// The menu is built from the intent the editor started, and the controller is returned so
		// a test can pause and resume it.
		return Robolectric.buildActivity(NoteBookActivity.class, shadowOf(editor).getNextStartedActivity()).setup();
	}

	static List<DBParametersMM> notes(byte[] id) {
		List<DBParametersMM> l = new DbHelper<DBParametersMM>().queryForEq(DBParametersMM.class, "_uid", uid(id));
		// queryForEq may return null; callers always get a list they can size or test for empty.
		return l == null ? new ArrayList<DBParametersMM>() : l;
	}

	/** start_mm_write_again writes on a thread of its own. */
	static List<DBParametersMM> awaitNotes(byte[] id, String content) throws InterruptedException {
		// Up to 100 polls of 50 ms, about five seconds; it returns as soon as any row has the
		// content.
		for (int i = 0; i < 100; i++) {
			List<DBParametersMM> l = notes(id);
			for (DBParametersMM n : l)
				if (content.equals(n._content))
					return l;
			Thread.sleep(50);
		}
		// On timeout the current rows are returned, so the caller's assertion fails on real data
		// rather than on null.
		return notes(id);
	}

	/** The list's "+" → the add dialog → title and content typed → OK. */
	static Activity addNote(Activity list, String title, String content) {
		// the "+" is a window of its own, added while the list is resumed
		((View) ReflectionHelpers.getField(list, "floatView")).findViewById(R.id.fc_iv).performClick();
		Activity add = AppRun.follow(list);
		((EditText) add.findViewById(R.id.demm_et_title)).setText(title);
		((EditText) add.findViewById(R.id.demm_et_content)).setText(content);
		add.findViewById(R.id.yes).performClick();
		// Returned so a test can read what the add screen starts after OK.
		return add;
	}

	static ListView shownList(Activity list) {
		ListView lv = (ListView) list.findViewById(R.id.aemml_listview);
		// Without this the ListView has no child rows, and getChildAt(0) would return null.
		shadowOf(lv).populateItems();
		return lv;
	}

	/** The notebook menu's first row: the tag's notes. */
	static Activity notesOf(byte[] id) {
		Activity menu = notebookMenu(id).get();
		menu.findViewById(R.id.aemm_view1).performClick();
		return AppRun.follow(menu);
	}

	/** A note the tag already has, with its switch on. */
	static void seedNote(byte[] id, String title, String content) {
		// The prefs file is per tag, its name being the uid plus a fixed suffix; switch_open is
		// stored as an int, as the first test reads it back.
		AppRun.context().getSharedPreferences(uid(id) + "EditMMOCSetActivityUidSave", Context.MODE_PRIVATE).edit()
				.putString("uid", uid(id)).putInt("switch_open", 1).commit();
		// The row goes straight into the database, with content before title in the constructor's
		// argument order.
		new DbHelper<DBParametersMM>().create(new DBParametersMM(5, uid(id), content, title, 0, 1));
	}

	@Test
	public void switchOnSavesTheTagsPrefsClearsItsQuickStartAndClosesTheNotebookMenu() {
		// A quick-start row for the tag, which turning the switch on must delete.
		new DbHelper<DBParameters1>().create(new DBParameters1(1, uid(TAG), "x", 2));
		ActivityController<NoteBookActivity> menu = notebookMenu(TAG);
		menu.get().findViewById(R.id.aemm_view2).performClick();
		// Pausing the menu before the switch screen opens, and resuming it afterwards, lets the
		// test see that the menu finishes on its return.
		menu.pause();
		Activity oc = AppRun.follow(menu.get());
		assertTrue(oc instanceof EditMMOCSetActivity);
		oc.findViewById(R.id.yes).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		// Reads back the per-tag prefs file that seedNote also writes.
		assertEquals(1, AppRun.context().getSharedPreferences(uid(TAG) + "EditMMOCSetActivityUidSave", Context.MODE_PRIVATE)
				.getInt("switch_open", 0));
		assertTrue(new DbHelper<DBParameters1>().queryForEq(DBParameters1.class, "_uid", uid(TAG)).isEmpty());
		assertTrue(oc.isFinishing());
		menu.resume();
		assertTrue(menu.get().isFinishing());
	}

	@Test
	public void addWritesANoteUnderTheTagAndOpensIt() throws Exception {
		Activity list = notesOf(TAG);
		Activity add = addNote(list, "Shopping", "milk");
		// Polls because the write runs on its own thread.
		List<DBParametersMM> rows = awaitNotes(TAG, "milk");
		assertEquals(1, rows.size());
		assertEquals("Shopping", rows.get(0)._title);
		// The add screen opens the note only after posted work, hence two seconds of idling first.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(add).getNextStartedActivity();
		assertEquals(EditMMContentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Shopping", next.getStringExtra("mm_from_title"));
	}

	@Test
	public void editingANoteSavesItsNewContentOnLeaving() throws Exception {
		seedNote(TAG, "Shopping", "milk");
		Activity list = notesOf(TAG);
		ImgBtnBtnView row = (ImgBtnBtnView) shownList(list).getChildAt(0).findViewById(R.id.llmm_item);
		row.getContentView().performClick();
		Activity edit = AppRun.follow(list);
		assertEquals("Shopping", ((TextView) edit.findViewById(R.id.aemml_tv_title)).getText().toString());
		((EditText) edit.findViewById(R.id.aemml_et_content)).setText("milk, bread");
		// Back is what saves the edited content.
		edit.findViewById(R.id.aemml_iv_back).performClick();
		List<DBParametersMM> rows = awaitNotes(TAG, "milk, bread");
		assertEquals(1, rows.size());
		assertEquals("milk, bread", rows.get(0)._content);
	}

	@Test
	public void deletingANoteRemovesIt() {
		seedNote(TAG, "Shopping", "milk");
		seedNote(TAG, "Work", "call");
		Activity list = notesOf(TAG);
		// Row 0 is Shopping; the check that Work remains shows the delete took the row that was
		// clicked.
		ImgBtnBtnView row = (ImgBtnBtnView) shownList(list).getChildAt(0).findViewById(R.id.llmm_item);
		row.getDelteView().performClick();
		Activity del = AppRun.follow(list);
		del.findViewById(R.id.yes).performClick();
		List<DBParametersMM> rows = notes(TAG);
		assertEquals(1, rows.size());
		assertEquals("Work", rows.get(0)._title);
	}

	@Test
	public void scanningATagWithItsSwitchOnOpensItsNotesAndANoteAddedThereIsItsOwn() throws Exception {
		AppRun.nfcOn();
		seedNote(OTHER, "Door code", "1234");
		// The last-read tag differs from the scanned one, so the test shows notes follow the
		// scanned tag.
		MyConstant.UIDString = uid(TAG); // the tag the editor read last
		Intent scan = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).setClass(AppRun.context(), ReadActivity.class)
				.putExtra(NfcAdapter.EXTRA_TAG, AppRun.tag(OTHER, "NfcA")).putExtra(NfcAdapter.EXTRA_ID, OTHER);
		Activity read = Robolectric.buildActivity(ReadActivity.class, scan).setup().get();
		// Polls up to 100 times, sleeping 20 ms and running 100 ms of main-thread work each round,
		// until ReadActivity starts a screen.
		for (int i = 0; i < 100 && shadowOf(read).peekNextStartedActivity() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		Activity list = AppRun.follow(read);
		assertTrue(list instanceof NoteBookListActivity);
		shownList(list);
		assertTrue(AppRun.visibleTexts(list).contains("Door code"));

		addNote(list, "Alarm", "off");
		// Two rows: the seeded Door code note and the new Alarm one.
		assertEquals(2, awaitNotes(OTHER, "off").size());
		assertTrue(notes(TAG).isEmpty());
	}

	@Test
	public void inAScannedTagsListASameTitleReplacesThatTagsNoteOnlyAndDeleteRemovesOnlyIt() throws Exception {
		seedNote(TAG, "Shopping", "milk");
		seedNote(OTHER, "Shopping", "eggs");
		MyConstant.UIDString = uid(TAG); // the tag the editor read last
		// Both uid fields are set so the list must pick the scanned tag over the last-read one.
		MyConstant.UIDReadString = uid(OTHER); // the tag scanned, as ReadActivity leaves it
		Activity list = AppRun.launch(new Intent(AppRun.context(), NoteBookListActivity.class).putExtra("lk_from", "ReadActivity"));
		addNote(list, "Shopping", "bread");
		awaitNotes(OTHER, "bread");
		// Gives the write thread time to finish after the new content appears, so the count of one
		// reflects the finished replacement.
		Thread.sleep(200);
		assertEquals(1, notes(OTHER).size());
		assertEquals("bread", notes(OTHER).get(0)._content);
		assertEquals("milk", notes(TAG).get(0)._content);

		// The only row shown is OTHER's, since that tag's list is open.
		ImgBtnBtnView row = (ImgBtnBtnView) shownList(list).getChildAt(0).findViewById(R.id.llmm_item);
		row.getDelteView().performClick();
		AppRun.follow(list).findViewById(R.id.yes).performClick();
		assertTrue(notes(OTHER).isEmpty());
		assertEquals(1, notes(TAG).size());
	}
}
