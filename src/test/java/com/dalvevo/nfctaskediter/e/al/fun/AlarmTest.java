/*
 * Drives the alarm feature under Robolectric the way a user would. openAlarmEditor walks from the
 * launcher through a tag read to the alarm screen, and setAlarm fills its five settings and
 * confirms. The tests then check the DBParameters4 row, the alarm stored through Alarms and what
 * the shadow AlarmManager holds. Ringing is staged in order: ring empties the started-activity and
 * started-service queues and fires the next scheduled alarm, alertScreen takes the full-screen
 * alert off the queue, and scan or the password entry dismisses it. Other tests call Alarms,
 * AlarmHelper and SetAlarm directly to check day masks, trigger times and the history paths.
 */
package com.dalvevo.nfctaskediter.e.al.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import com.dalvevo.nfctaskediter.edit.EditRun;
import com.dalvevo.nfctaskediter.db.DBParameters4;
import com.dalvevo.nfctaskediter.db.DbHelper;
import com.dalvevo.nfctaskediter.e.alarm.AlProfile;
import com.dalvevo.nfctaskediter.e.alarm.EditALBgSetActivity;
import com.dalvevo.nfctaskediter.e.alarm.EditALRepeatSetActivity;
import com.dalvevo.nfctaskediter.edit.AlarmActivity;
import com.dalvevo.nfctaskediter.e.lock.EnterPswdInActivity;
import com.dalvevo.nfctaskediter.history.HistoryActivity;
import com.dalvevo.nfctaskediter.utils.MyTools;
import com.obnonix.timer.AppRun;
import com.obnonix.timer.R;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	/**
	 * The tag the alarm is written for; in the dismissal test it is the one tag that finishes the
	 * alert screen.
	 */
	private static final byte[] TAG_ID = { 0x04, (byte) 0xA1, 0x22, 0x33 };
	/**
	 * A second tag: it must not dismiss the alarm, and the history test writes the alarm again for
	 * it.
	 */
	private static final byte[] OTHER_ID = { 0x05, 0x06, 0x07, 0x08 };
	/**
	 * The URI the test hands back as the ringtone picker's answer; the stored Alarm.alert must
	 * equal it.
	 */
	private static final Uri SOUND = Uri.parse("content://media/internal/audio/media/7");
	/**
	 * The uid string that rows and alarms are expected to carry for TAG_ID, built with
	 * MyTools.addZeroForNum from TAG_ID's hex digits and 50.
	 */
	private static final String UID = MyTools.addZeroForNum("04A12233", 50);

	@Before
	public void freshDatabaseHelper() {
		// A fresh database before each test lets assertions such as a single row in alRows count
		// only what that test wrote.
		EditRun.freshDb();
		// every sound (picked ringtone, raw resources) can be played, as on a device
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** An hour two hours on: the alarm lies ahead, on today or tomorrow. */
	private static int soon() {
		// For example, at 23:40 the result is (23 + 2) % 24 = 1, an hour that lies tomorrow; the
		// modulo keeps the hour within 0..23.
		return (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
	}

	private static Context ctx() {
		return AppRun.context();
	}

	private static ShadowAlarmManager alarmManager() {
		// The shadow wraps the application's own AlarmManager, so what the app schedules can be
		// peeked at, listed and fired.
		return shadowOf((AlarmManager) ctx().getSystemService(Context.ALARM_SERVICE));
	}

	/** Lets AsyncTasks finish and runs what they post back, delays included. */
	private static void settle() throws InterruptedException {
		// Each of the 20 rounds sleeps 10 ms of real time so background threads can progress, then
		// advances the main looper 200 ms so posted and delayed callbacks run; that is about 4 s
		// of looper time in all.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		}
	}

	/** App start → edit image → the tag read → editor menu → its alarm row. */
	private static Activity openAlarmEditor() {
		AppRun.nfcOn();
		Activity main = AppRun.launch(AppRun.launcherIntent());
		main.findViewById(R.id.av_iv_bottom1_eu).performClick();
		Activity read = AppRun.follow(main);
		AppRun.deliverTag(read, TAG_ID, "NfcA");
		// A second of looper time lets the read screen handle the tag and start the editor before
		// it is followed.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Activity edit = AppRun.follow(read);
		edit.findViewById(R.id.aem_view5).performClick();
		return AppRun.follow(edit);
	}

	/**
	 * Taps one row of the alarm screen and returns the settings screen that the tap started.
	 */
	private static Activity openRow(Activity alarm, int row) {
		alarm.findViewById(row).performClick();
		return AppRun.follow(alarm);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Fills the alarm screen's five settings (repeat: item of R.array.al_repeat, password 1234), taps its confirm image. */
	private static void setAlarm(int hour, int minute, int repeatItem) {
		// The rows are filled in this order: time, repeat, ringtone, password, then the fifth row,
		// which is confirmed as it opens and keeps its default.
		Activity alarm = openAlarmEditor();
		Activity time = openRow(alarm, R.id.aea_view1);
		type(time, R.id.et1, String.valueOf(hour));
		type(time, R.id.et2, String.valueOf(minute));
		time.findViewById(R.id.yes).performClick();

		Activity repeat = openRow(alarm, R.id.aea_view2);
		// Item 0 leaves the drop-down at its default, which the once-alarm tests use; item 1 is
		// the every-day repeat and item 2 the custom days.
		if (repeatItem != 0)
			pickRepeat(repeat, repeatItem);
		repeat.findViewById(R.id.yes).performClick();

		Activity ring = openRow(alarm, R.id.aea_view3);
		// The ringtone row starts the system picker for a result; the test answers it itself with
		// SOUND as the picked URI.
		Intent picker = shadowOf(ring).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		shadowOf(ring).receiveResult(picker, Activity.RESULT_OK, new Intent()
				.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, SOUND));
		ring.findViewById(R.id.yes).performClick();

		Activity pwd = openRow(alarm, R.id.aea_view4);
		// The password screen takes the password twice; both entries are 1234, which the row
		// content and Alarm.passwd are later checked against.
		type(pwd, R.id.et1, "1234");
		type(pwd, R.id.et2, "1234");
		pwd.findViewById(R.id.yes).performClick();

		openRow(alarm, R.id.aea_view5).findViewById(R.id.yes).performClick();
		// Three seconds of looper time run what the last confirm posted, delayed work included,
		// before the floating windows are searched.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

		// the confirm image floats in a window of its own
		WindowManager wm = (WindowManager) ctx().getSystemService(Context.WINDOW_SERVICE);
		View confirm = null;
		// Each view the window manager shadow holds is searched, and the last one that contains
		// fc_iv_en is used; if there is none, confirm stays null and the click fails the test with
		// a NullPointerException.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())
			if (v.findViewById(R.id.fc_iv_en) != null)
				confirm = v.findViewById(R.id.fc_iv_en);
		confirm.performClick();
		// The click's posted work runs here, so the saved row and the scheduled alarm are in place
		// when setAlarm returns.
		ShadowLooper.idleMainLooper();
	}

	/** Picks item (of R.array.al_repeat) from the repeat screen's drop-down. */
	private static void pickRepeat(Activity repeat, int item) {
		repeat.findViewById(R.id.tv_spinner).performClick();
		// The drop-down opens as a popup window, so its list is taken from the latest popup the
		// application shadow recorded.
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listView);
		// The item index serves as both position and id, and null stands in for the clicked view.
		items.performItemClick(null, item, item);
	}

	private static List<DBParameters4> alRows() {
		return new DbHelper<DBParameters4>().queryForAll(DBParameters4.class);
	}

	@Test
	public void fiveSettingsSaveTheRowAndScheduleTheAlarmForTheTag() {
		Calendar now = Calendar.getInstance();
		// Two hours ahead, wrapped past midnight, as in soon().
		int hour = (now.get(Calendar.HOUR_OF_DAY) + 2) % 24;
		setAlarm(hour, 5, 0);

		List<DBParameters4> rows = alRows();
		assertEquals(1, rows.size());
		assertEquals(UID, rows.get(0).getUID());
		assertTrue(rows.get(0).getContent().contains("1234"));

		ScheduledAlarm next = alarmManager().peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, next.type);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(next.triggerAtTime);
		assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, at.get(Calendar.MINUTE));
		// With the hour two ahead and minute 5, the trigger lies between about 1 h 5 min and 2 h 5
		// min after now. At 10:59 it is 12:05, 1 h 6 min on; at 10:00 it is 12:05, 2 h 5 min on.
		// Either way the 3 h bound holds.
		assertTrue(next.triggerAtTime > now.getTimeInMillis()
				&& next.triggerAtTime <= now.getTimeInMillis() + TimeUnit.HOURS.toMillis(3));

		// The alarm is looked up by the row's id, so the row id and the alarm id have to agree.
		Alarm alarm = Alarms.getAlarm(ctx().getContentResolver(), rows.get(0).getID());
		assertEquals(UID, alarm.uid);
		assertEquals("1234", alarm.passwd);
		assertEquals("1", alarm.img);
		assertEquals(SOUND, alarm.alert);
	}

	/** Empties the started activity/service queues, then lets AlarmManager fire the next alarm. */
	private static void ring() {
		// Both queues are emptied first, so the activity and service read afterwards are the ones
		// the fired alarm started.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null)
			;
		// fireAlarm sends the next alarm's PendingIntent, and idling then runs the app's receiver
		// for it.
		alarmManager().fireAlarm(alarmManager().peekNextScheduledAlarm());
		ShadowLooper.idleMainLooper();
	}

	/** The full-screen alert the alarm broadcast started. */
	private static ActivityController<AlarmAlertFullScreen> alertScreen() {
		// getNextStartedActivity takes the intent off the queue, so this works once per ring; the
		// activity is built with that same intent and taken through setup.
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlarmAlertFullScreen.class.getName(), shown.getComponent().getClassName());
		return Robolectric.buildActivity(AlarmAlertFullScreen.class, shown).setup();
	}

	private static void scan(ActivityController<AlarmAlertFullScreen> screen, byte[] id) throws InterruptedException {
		// After the tag is handed to the alert screen, settle lets its background work and posted
		// results run before the test looks at the screen.
		AppRun.deliverTag(screen.get(), id, "NfcA");
		settle();
	}

	private static boolean soundStopped() {
		// A stopped klaxon shows as a stopped service whose action is ALARM_ALERT_ACTION; any
		// other stopped service, or none, counts as not stopped.
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		return stopped != null && Alarms.ALARM_ALERT_ACTION.equals(stopped.getAction());
	}

	@Test
	public void alertBroadcastRingsFullScreenWithSoundAndAnEveryDayAlarmStaysSet() {
		// Repeat item 1 makes this an every-day alarm, which must still be scheduled after it
		// rings.
		setAlarm(soon(), 0, 1);
		long first = alarmManager().peekNextScheduledAlarm().triggerAtTime;
		ring();

		// Because ring emptied the queue, the first started service is the one the alarm started,
		// and it must be AlarmKlaxon.
		Intent sound = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AlarmKlaxon.class.getName(), sound.getComponent().getClassName());
		// The intent is peeked, not taken, so alertScreen can still take it off the queue.
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		Alarm alarm = shown.getParcelableExtra(Alarms.ALARM_INTENT_EXTRA);
		assertEquals(alRows().get(0).getID(), alarm.id);
		assertFalse(alertScreen().get().isFinishing());

		// The started klaxon does not run by itself here, so it is built from its intent and given
		// one start command before the vibrator is checked.
		Robolectric.buildService(AlarmKlaxon.class, sound).create().startCommand(0, 1);
		Vibrator vibrator = (Vibrator) ctx().getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());

		// an every-day alarm stays set: AlarmManager holds it again (time has not moved on here)
		assertEquals(first, alarmManager().peekNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void onceAlarmIsNotRescheduledAfterItRang() {
		setAlarm(soon(), 0, 0);
		ring();
		// A once alarm leaves nothing in AlarmManager after it has rung, and its stored alarm is
		// marked disabled.
		assertNull(alarmManager().peekNextScheduledAlarm());
		assertFalse(Alarms.getAlarm(ctx().getContentResolver(), alRows().get(0).getID()).enabled);
	}

	@Test
	public void onlyTheAlarmsTagDismissesIt() throws InterruptedException {
		setAlarm(soon(), 0, 0);
		ring();
		ActivityController<AlarmAlertFullScreen> screen = alertScreen();

		// A foreign tag keeps the screen open and the sound going; the alarm's own tag then
		// finishes both.
		scan(screen, OTHER_ID);
		assertFalse(screen.get().isFinishing());
		assertFalse(soundStopped());

		scan(screen, TAG_ID);
		assertTrue(screen.get().isFinishing());
		assertTrue(soundStopped());
	}

	@Test
	public void itsPasswordDismissesIt() throws InterruptedException {
		setAlarm(soon(), 0, 0);
		ring();
		ActivityController<AlarmAlertFullScreen> screen = alertScreen();
		// The lock image starts the password entry, marked as coming from AlarmAlertFullScreen.
		screen.get().findViewById(R.id.iv_lock).performClick();
		Intent ask = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals("AlarmAlertFullScreen", ask.getStringExtra("paswd_from"));
		Activity entry = Robolectric.buildActivity(EnterPswdInActivity.class, ask).setup().get();

		// The entry finishes as soon as the typed text matches, with no button pressed: 12 does
		// not match, 1234 does.
		type(entry, R.id.et, "12");
		assertFalse(entry.isFinishing());
		type(entry, R.id.et, "1234");
		assertTrue(entry.isFinishing());

		// Pausing and resuming brings the alert screen back to the front, where it finishes after
		// the right password.
		screen.pause().resume();
		settle();
		assertTrue(screen.get().isFinishing());
		assertTrue(soundStopped());
	}

	@Test
	public void bootReschedulesTheAlarm() {
		// Minute 30 here; the trigger time read next is what the boot broadcast must bring back.
		setAlarm(soon(), 30, 0);
		ScheduledAlarm before = alarmManager().peekNextScheduledAlarm();
		// a reboot empties AlarmManager
		((AlarmManager) ctx().getSystemService(Context.ALARM_SERVICE)).cancel(before.operation);
		assertNull(alarmManager().peekNextScheduledAlarm());

		// The app's boot handling must rebuild the alarm from stored data at the same trigger time
		// as before.
		ctx().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		assertEquals(before.triggerAtTime, alarmManager().peekNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void historyClearsAndDeletesTheRowsAlarm() {
		int hour = soon();
		setAlarm(hour, 0, 0);
		historyItemMenu(2); // clear all: the alarms go with the rows
		assertTrue(alRows().isEmpty());
		assertNull(alarmManager().peekNextScheduledAlarm());

		// the next row is numbered on (2) while the alarms start again: the id must still name it
		setAlarm(hour, 10, 0);
		// The id is read before the row is deleted, because afterwards the alarm can only be
		// checked through Alarms.getAlarm.
		int id = alRows().get(0).getID();
		// Menu item 1 deletes only this row, and its alarm with it.
		historyItemMenu(1);
		assertTrue(alRows().isEmpty());
		assertNull(Alarms.getAlarm(ctx().getContentResolver(), id));
		assertNull(alarmManager().peekNextScheduledAlarm());
	}

	@Test
	public void historyWritesTheAlarmAgainForTheNewTag() throws InterruptedException {
		setAlarm(soon(), 0, 0);
		// Menu item 0 starts the writer for another tag, which follow then picks up.
		Activity history = historyItemMenu(0);
		Activity writer = AppRun.follow(history);
		AppRun.deliverTag(writer, OTHER_ID, "NfcA");
		// settle plus two more seconds let the write and the saving after it finish before the
		// rows are read.
		settle();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		List<DBParameters4> rows = alRows();
		assertEquals(2, rows.size());
		String otherUid = MyTools.addZeroForNum("05060708", 50);
		// The new row comes second and carries the other tag's uid; its alarm must carry it too,
		// while the first alarm keeps UID.
		assertEquals(otherUid, rows.get(1).getUID());
		Alarm again = Alarms.getAlarm(ctx().getContentResolver(), rows.get(1).getID());
		assertEquals(otherUid, again.uid);
		assertEquals(UID, Alarms.getAlarm(ctx().getContentResolver(), rows.get(0).getID()).uid);
	}

	/** The task history, as the side drawer opens it: taps its only row and picks the menu item. */
	private static Activity historyItemMenu(int item) {
		// The history is started with activity_from DrawerView, as the drawer starts it.
		// populateItems has the shadow list create its child views, which getChildAt(0) below
		// relies on.
		Activity history = Robolectric.buildActivity(HistoryActivity.class,
				new Intent(ctx(), HistoryActivity.class).putExtra("activity_from", "DrawerView")).setup().get();
		ListView list = (ListView) history.findViewById(R.id.ah_listview);
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The row click opens an AlertDialog of actions, and clickOnItem picks one of them by
		// index.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowLooper.idleMainLooper();
		return history;
	}

	@Test
	public void daysOfWeekRules() {
		Context c = ctx();
		// assertSame checks that toString returns the resource string itself for an empty mask (0)
		// and for all seven days (0x7f = 127).
		assertSame(c.getString(R.string.never), new Alarm.DaysOfWeek(0).toString(c, true));
		assertSame(c.getString(R.string.every_day), new Alarm.DaysOfWeek(0x7f).toString(c, true));
		Alarm.DaysOfWeek monSun = new Alarm.DaysOfWeek(0);
		// With Monday (bit 0) and Sunday (bit 6) set, the short names read "Mon, Sun".
		monSun.set(0, true);
		monSun.set(6, true);
		assertEquals("Mon, Sun", monSun.toString(c, true));

		// bit 0 = Monday, bit 6 = Sunday: the next such day, across the week's end, within a week
		long now = System.currentTimeMillis();
		// DaysOfWeek(1) holds only Monday and 1 << 6 = 64 holds only Sunday, so each result must
		// fall on that weekday.
		Calendar monday = Alarms.calculateAlarm(8, 0, new Alarm.DaysOfWeek(1));
		assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
		Calendar sunday = Alarms.calculateAlarm(8, 0, new Alarm.DaysOfWeek(1 << 6));
		assertEquals(Calendar.SUNDAY, sunday.get(Calendar.DAY_OF_WEEK));
		for (Calendar next : new Calendar[] { monday, sunday })
			assertTrue(next.getTimeInMillis() > now && next.getTimeInMillis() <= now + TimeUnit.DAYS.toMillis(7));
	}

	/** Confirms the custom repeat (item 2) with the given boxes (checkBox1 = Monday ...) ticked; returns the saved "type:days". */
	private static String customRepeat(boolean pauseBeforeYes, int otherItemBetween, int... boxes) {
		// The repeat screen is started as AlarmActivity starts it; its confirm stores into the
		// static AlarmActivity.mAlProfile, which is read back below.
		ActivityController<EditALRepeatSetActivity> repeat = Robolectric.buildActivity(EditALRepeatSetActivity.class,
				new Intent().putExtra("al_from", "AlarmActivity")).setup();
		Activity a = repeat.get();
		pickRepeat(a, 2);
		for (int box : boxes)
			a.findViewById(box).performClick();
		// A non-negative index switches to that item and back to custom before confirming, so the
		// test sees what is saved after such a switch.
		if (otherItemBetween >= 0) {
			pickRepeat(a, otherItemBetween);
			pickRepeat(a, 2);
		}
		if (pauseBeforeYes)
			repeat.pause().resume();
		a.findViewById(R.id.yes).performClick();
		// Returns null when the repeat was not marked as set.
		return AlarmActivity.mAlProfile.is2Check() ? AlarmActivity.mAlProfile.get2Str() : null;
	}

	@Test
	public void customRepeatSavesTheDaysTheBoxesShow() {
		openAlarmEditor();
		// With no box ticked nothing is saved. checkBox1 alone saves type 3 with days 1 (bit 0).
		// checkBox3 after a switch to item 1 and back saves days 4 = 1 << 2.
		assertNull(customRepeat(false, -1));
		assertEquals("3:1", customRepeat(true, -1, R.id.checkBox1));
		assertEquals("3:4", customRepeat(false, 1, R.id.checkBox3));
	}

	@Test
	public void anEmptiedTimeFieldIsNotSaved() {
		Activity time = openRow(openAlarmEditor(), R.id.aea_view1);
		// With the hour emptied and only the minute given, the time must stay unmarked in the
		// profile.
		type(time, R.id.et1, "");
		type(time, R.id.et2, "30");
		time.findViewById(R.id.yes).performClick();
		assertFalse(AlarmActivity.mAlProfile.is1Check());
	}

	/** writeAlarm2System2 for a profile of time at and repeat "type:days"; returns what AlarmManager then holds. */
	private static List<ScheduledAlarm> systemAlarms(Calendar at, String repeat) {
		AlarmManager am = (AlarmManager) ctx().getSystemService(Context.ALARM_SERVICE);
		// Earlier scheduled alarms are cancelled first, so the returned list holds only what this
		// profile produced.
		for (ScheduledAlarm old : alarmManager().getScheduledAlarms())
			am.cancel(old.operation);
		AlProfile p = new AlProfile();
		p.set1Check(true);
		// The time is written as hour:minute with no zero padding, for example 9:5.
		p.set1Str(at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
		p.set2Check(true);
		p.set2Str(repeat);
		AlarmHelper.writeAlarm2System2(ctx(), am, p);
		return alarmManager().getScheduledAlarms();
	}

	@Test
	public void profileAlarmsRingAtTheirNextTimeAndWeekdayAndCancelTogether() {
		long now = System.currentTimeMillis(), day = TimeUnit.DAYS.toMillis(1);
		Calendar past = Calendar.getInstance();
		past.add(Calendar.MINUTE, -1);
		// A once alarm (type 1, no days) set for a minute ago must land on the next day, within 24
		// h.
		long once = systemAlarms(past, "1:0").get(0).triggerAtTime;
		assertTrue(once > now && once <= now + day);

		Calendar later = Calendar.getInstance();
		later.add(Calendar.HOUR_OF_DAY, 2);
		// Type 2 with all seven bits (127) schedules one alarm two hours on, repeating daily.
		List<ScheduledAlarm> daily = systemAlarms(later, "2:127");
		assertEquals(1, daily.size());
		assertTrue(daily.get(0).triggerAtTime > now && daily.get(0).triggerAtTime <= now + TimeUnit.HOURS.toMillis(3));
		assertEquals(day, daily.get(0).interval);

		// weekly on today's (time gone), tomorrow's and the next day's weekday
		Calendar c = Calendar.getInstance();
		int days = 0;
		Set<Integer> expected = new HashSet<>(), rung = new HashSet<>();
		for (int k = 0; k < 3; k++, c.add(Calendar.DAY_OF_YEAR, 1)) {
			// Calendar counts Sunday = 1 to Saturday = 7, while the mask runs Monday = bit 0 to
			// Sunday = bit 6. Monday gives (2 + 5) % 7 = 0 and Sunday gives (1 + 5) % 7 = 6.
			days |= 1 << (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			expected.add(c.get(Calendar.DAY_OF_WEEK));
		}
		// With a time a minute ago, today's weekday falls a week on and the next two weekdays
		// within two days. Each alarm repeats weekly, and the weekdays rung must be exactly the
		// three set.
		for (ScheduledAlarm a : systemAlarms(past, "3:" + days)) {
			assertTrue(a.triggerAtTime > now && a.triggerAtTime <= now + 7 * day);
			assertEquals(7 * day, a.interval);
			c.setTimeInMillis(a.triggerAtTime);
			rung.add(c.get(Calendar.DAY_OF_WEEK));
		}
		assertEquals(expected, rung);
		// A null profile here cancels every alarm this test scheduled, including the three weekly
		// ones.
		AlarmHelper.cancelAlarm(ctx(), (AlarmManager) ctx().getSystemService(Context.ALARM_SERVICE), null);
		assertTrue(alarmManager().getScheduledAlarms().isEmpty());
	}

	@Test
	public void historyContentWithoutDaysSavesAOnceAlarm() {
		// History content carrying only a time entry (KEY_TYPE 1, 7:30) and no days saves an alarm
		// under the given id 5 and uid.
		SetAlarm.saveAlarmFromHistory(ctx(), "{\"TaskEditerDB\":[{\"KEY_TYPE\":1,\"KEY_DATA\":\"7:30\"}]}", 5, UID);
		Alarm alarm = Alarms.getAlarm(ctx().getContentResolver(), 5);
		assertEquals(30, alarm.minutes);
		assertEquals(UID, alarm.uid);
	}

	@Test
	public void alertScreenWithNfcOffClosesWithoutACrash() {
		setAlarm(soon(), 0, 0);
		ring();
		// With NFC off the alert screen finishes during create, so only create runs before
		// destroy.
		shadowOf(NfcAdapter.getDefaultAdapter(ctx())).setEnabled(false);
		ActivityController<AlarmAlertFullScreen> screen = Robolectric.buildActivity(AlarmAlertFullScreen.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create();
		assertTrue(screen.get().isFinishing());
		screen.destroy();
	}

	@Test
	public void backgroundPickAfterTheScreenWasRecreatedSetsItsName() {
		openAlarmEditor();
		ActivityController<EditALBgSetActivity> bg = Robolectric.buildActivity(EditALBgSetActivity.class,
				new Intent().putExtra("al_from", "AlarmActivity")).setup();
		bg.get().findViewById(R.id.btn2).performClick();
		// recreate replaces the activity, so the pick result reaches the new instance with request
		// code 1; the name shown must be the file name from the picked URI.
		bg.recreate();
		shadowOf(bg.get()).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/bg.png")));
		assertEquals("bg.png", ((TextView) bg.get().findViewById(R.id.tv_bg)).getText().toString());
	}
}
