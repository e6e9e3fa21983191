/*
 * Tests how time rules become alarms: the next AlarmManager alarm is set by MuteReceiver and
 * AddTimerEventActivity, and full mute/unmute cycles run from MainActivity. The clock is never
 * moved. Instead setLocalTime swaps the default time zone for one that puts local time at the
 * wanted hour, and each test restores the zone afterwards. nextAlarm renders the next alarm
 * relative to today's local midnight, so expected values read like "day+1 15:0". Other tests reuse
 * the static helpers for rows, times and rules.
 */
package com.solvetro.mute.me.here;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimeRulesTest {
	/**
	 * Captured once, when the class loads, so every test can go back to the real zone.
	 */
	static final TimeZone ZONE = TimeZone.getDefault();
	Application app = RuntimeEnvironment.getApplication();

	/** Moves the local clock to hour:minute:05 today through the default time zone. */
	static void setLocalTime(int hour, int minute) {
		// now is milliseconds since UTC midnight, and offset is target minus now, brought into [0,
		// day). For example, at 09:00 UTC with a target of 14:00:05, offset = 50,405,000 −
		// 32,400,000 = 18,005,000 ms, about +5 h.
		long day = 86400000L;
		long now = System.currentTimeMillis() % day;
		long offset = ((hour * 3600000L + minute * 60000L + 5000 - now) % day + day) % day;
		// Offsets above half a day become negative: 20 h turns into −4 h, keeping the zone within
		// ±12 h. The local date can then be a day before or after the UTC date. Time keeps running
		// after the call.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "test"));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(ZONE);
	}

	static void addRule(Context context, String period, String enabled, int muteHour, int muteMin,
			int unMuteHour, int unMuteMin) {
		new DatabaseHelper(context).saveData(new Structure(period, enabled, "" + muteHour, "" + muteMin,
				"" + unMuteHour, "" + unMuteMin, "rule"));
	}

	/** Days from today, hour and minute of the next alarm, or null when none is set. */
	static String nextAlarm(Context context) {
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(
				(AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		if (alarm == null)
			return null;
		// Seconds and milliseconds are not cleared, so "midnight" is a few seconds past 00:00.
		// Integer division still gives whole days: an alarm at 15:00 tomorrow is under 39 h away,
		// giving 1 and "day+1 15:0". Minutes are not padded.
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, 0);
		at.set(Calendar.MINUTE, 0);
		long days = (alarm.getTriggerAtMs() - at.getTimeInMillis()) / 86400000;
		at.setTimeInMillis(alarm.getTriggerAtMs());
		return (days == 0 ? "today " : "day+" + days + " ") + at.get(Calendar.HOUR_OF_DAY) + ":"
				+ at.get(Calendar.MINUTE);
	}

	void unmuteAlarmFires(int timerIndex) {
		// Status true means sound is currently muted, so the receiver treats this broadcast as the
		// unmute of the rule at timerIndex.
		new MyPrefference(app).setStatus(true);
		new MyPrefference(app).setTimerIndex(timerIndex);
		new MuteReceiver().onReceive(app, new Intent(app, MuteReceiver.class));
	}

	@Test
	public void unmuteOfADailyRuleSetsItsMuteForTomorrow() {
		// A daily rule from 15:00 to 16:00 unmuting at 16:00:05 has no mute left today, so the
		// next alarm is tomorrow's 15:00.
		addRule(app, "1", "1", 15, 0, 16, 0);
		setLocalTime(16, 0);
		unmuteAlarmFires(0);
		assertEquals("day+1 15:0", nextAlarm(app));
	}

	@Test
	public void unmutePicksTheEarliestMuteStillAheadToday() {
		// At 14:00:05, 13:00 has passed, while 15:10 and 16:20 are still ahead. The earlier one,
		// 15:10, is chosen.
		addRule(app, "1", "1", 13, 0, 14, 0);
		addRule(app, "1", "1", 15, 10, 15, 30);
		addRule(app, "1", "1", 16, 20, 17, 0);
		setLocalTime(14, 0);
		unmuteAlarmFires(0);
		assertEquals("today 15:10", nextAlarm(app));
	}

	@Test
	public void unmuteWithNoEnabledRuleSetsNoAlarm() {
		// The only rule is disabled, so no alarm may be left set.
		addRule(app, "1", "0", 15, 0, 16, 0);
		setLocalTime(16, 0);
		unmuteAlarmFires(0);
		assertNull(nextAlarm(app));
	}

	@Test
	public void muteAfterTheProcessRestartedSetsTheUnmuteOfTheRuleThatIsDue() {
		addRule(app, "1", "1", 8, 0, 9, 0);
		addRule(app, "1", "1", 10, 0, 11, 0);
		setLocalTime(10, 0);
		// Constant.index is static and goes back to 0 in a new process, while the saved timer
		// index 1 survives. At 10:00:05, the due rule is 10:00 to 11:00, so its unmute is set for
		// 11:00.
		new MyPrefference(app).setTimerIndex(1);
		Constant.index = 0;
		new MuteReceiver().onReceive(app, new Intent(app, MuteReceiver.class));
		assertEquals("today 11:0", nextAlarm(app));
	}

	static AddTimerEventActivity openEditor(Intent intent) {
		return Robolectric.buildActivity(AddTimerEventActivity.class, intent).setup().get();
	}

	/** Taps a preference row of an editor's list, as the user does. */
	static void tapRow(android.app.Activity editor, int row) {
		// Rows are positions in the preference list: in the time editor row 2 is the mute time and
		// row 3 the unmute time; in the location editor row 2 is the distance and row 3 the map.
		ListView list = (ListView) editor.findViewById(android.R.id.list);
		list.performItemClick(null, row, 0);
	}

	/** Taps the mute (row 2) or unmute (row 3) time and sets it in the picker. */
	static void pickTime(AddTimerEventActivity editor, int row, int hour, int minute) {
		tapRow(editor, row);
		// The tap opens a TimePickerDialog. Setting its time and pressing the positive button
		// delivers the chosen time to the editor.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Fills a rule that can be saved: name, mute and unmute times, and enabled ticked. period is
	 * left as the editor set it.
	 */
	static void fillNewRule(AddTimerEventActivity editor, String name, int muteHour, int muteMin,
			int unMuteHour, int unMuteMin) {
		((EditTextPreference) editor.findPreference("name")).setText(name);
		pickTime(editor, 2, muteHour, muteMin);
		pickTime(editor, 3, unMuteHour, unMuteMin);
		((CheckBoxPreference) editor.findPreference("timeStatus")).setChecked(true);
	}

	static Intent newRuleIntent(Context context) {
		// "main" opens a new rule, while LayoutOne opens an existing one with "one".
		return new Intent(context, AddTimerEventActivity.class).putExtra("whichActivity", "main");
	}

	@Test
	public void addRuleFromTheAddButtonStoresItAndTheAlarmMutesThenUnmutes() {
		// Local time is 10:00:05, so the 11:15 mute is still ahead today.
		setLocalTime(10, 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab1).performClick();
		main.findViewById(R.id.addEvent).performClick();
		// Item 0 of the add dialog starts the time editor.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AddTimerEventActivity.class.getName(), intent.getComponent().getClassName());

		AddTimerEventActivity editor = openEditor(intent);
		fillNewRule(editor, "Lecture", 11, 15, 12, 45);
		((ListPreference) editor.findPreference("period")).setValueIndex(0);
		editor.findViewById(R.id.save).performClick();
		assertTrue(editor.isFinishing());
		assertEquals(1, new DatabaseHelper(app).getAllTimerTasks().size());
		assertEquals("today 11:15", nextAlarm(app));

		AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		NotificationManager notifications = (NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Firing the alarm does not move the clock. The mute that follows must set the unmute at
		// 12:45 in its place.
		shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertNotNull(shadowOf(notifications).getNotification(99));
		assertEquals("today 12:45", nextAlarm(app));

		shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertFalse(audio.isStreamMute(AudioManager.STREAM_SYSTEM));
		assertNull(shadowOf(notifications).getNotification(99));
		// Period index 0 stores "0", a one-time rule, so after it unmutes the rule is gone and no
		// alarm remains.
		assertEquals(0, new DatabaseHelper(app).getAllTimerTasks().size());
		assertNull(nextAlarm(app));
	}

	@Test
	public void saveRejectsAMissingNameAndAnUnmuteNotAfterTheMute() {
		AddTimerEventActivity editor = openEditor(newRuleIntent(app));
		fillNewRule(editor, "", 11, 15, 12, 45);
		editor.findViewById(R.id.save).performClick();
		assertEquals("please fill the field", ShadowToast.getTextOfLatestToast());
		fillNewRule(editor, "Night", 22, 0, 6, 0);
		editor.findViewById(R.id.save).performClick();
		assertEquals("UnMute Time Is Not Correct", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		assertEquals(0, new DatabaseHelper(app).getAllTimerTasks().size());
	}

	@Test
	public void savingSetsTheAlarmForTheNextEnabledMuteNotAPastOrDisabledOne() {
		// The disabled 08:00 rule is skipped. At 14:30:05, 09:15 has passed, so "Morning" is set
		// for tomorrow. Adding "Evening" at 16:00 today then moves the alarm earlier.
		addRule(app, "1", "0", 8, 0, 9, 0);
		setLocalTime(14, 30);
		AddTimerEventActivity editor = openEditor(newRuleIntent(app));
		fillNewRule(editor, "Morning", 9, 15, 10, 0);
		editor.findViewById(R.id.save).performClick();
		assertEquals("day+1 9:15", nextAlarm(app));
		editor = openEditor(newRuleIntent(app));
		fillNewRule(editor, "Evening", 16, 0, 17, 0);
		editor.findViewById(R.id.save).performClick();
		assertEquals("today 16:0", nextAlarm(app));
	}

	@Test
	public void disablingTheLastEnabledRuleCancelsItsAlarm() {
		setLocalTime(14, 30);
		AddTimerEventActivity editor = openEditor(newRuleIntent(app));
		fillNewRule(editor, "Evening", 16, 0, 17, 0);
		editor.findViewById(R.id.save).performClick();
		Structure stored = new DatabaseHelper(app).getAllTimerTasks().get(0);
		// Reopening with "one" and the stored rule edits that row; once it is unticked, no enabled
		// rule is left and the alarm must be gone.
		editor = openEditor(new Intent(app, AddTimerEventActivity.class).putExtra("whichActivity", "one")
				.putExtra("structure", stored));
		((CheckBoxPreference) editor.findPreference("timeStatus")).setChecked(false);
		editor.findViewById(R.id.save).performClick();
		assertNull(nextAlarm(app));
	}

	@Test
	public void editRuleFromTheListUpdatesItsRowAndBackAsksBeforeKeepingTheName() {
		addRule(app, "1", "1", 11, 15, 12, 45);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab1).performClick();
		ListView timeList = (ListView) main.findViewById(R.id.timeList);
		// The click goes through LayoutOne's listener, which sends the editor "one" and the rule.
		timeList.performItemClick(timeList.getChildAt(0), 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("one", intent.getStringExtra("whichActivity"));

		AddTimerEventActivity editor = openEditor(intent);
		assertEquals("rule", ((EditTextPreference) editor.findPreference("name")).getText());
		assertEquals("1", ((ListPreference) editor.findPreference("period")).getValue());
		assertTrue(((CheckBoxPreference) editor.findPreference("timeStatus")).isChecked());
		pickTime(editor, 2, 11, 30);
		((ListPreference) editor.findPreference("period")).setValueIndex(0);
		// The edit keeps one row, with minute "30" and period "0", and sets an alarm.
		editor.findViewById(R.id.save).performClick();
		Structure stored = new DatabaseHelper(app).getAllTimerTasks().get(0);
		assertEquals(1, new DatabaseHelper(app).getAllTimerTasks().size());
		assertEquals("30", stored.getMuteMin());
		assertEquals("0", stored.getPeriod());
		assertNotNull(nextAlarm(app));

		// Each round reopens the first intent and renames the rule to "Renamed" before pressing
		// Back. The negative button leaves the name "rule"; the positive button saves "Renamed".
		// The negative round runs first, so its check still sees the old name.
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			editor = openEditor(intent);
			((EditTextPreference) editor.findPreference("name")).setText("Renamed");
			editor.findViewById(R.id.back).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString(R.string.alert_dialog_title), shadowOf(dialog).getTitle());
			dialog.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(editor.isFinishing());
			assertEquals(button == DialogInterface.BUTTON_POSITIVE ? "Renamed" : "rule",
					new DatabaseHelper(app).getAllTimerTasks().get(0).getName());
		}
	}
}
