/*
 * Creates or edits a time rule that mutes from a start time to an end time, once or on a period
 * taken from a list. The "whichActivity" extra chooses between a new rule ("main") and an existing
 * one ("one") passed as the "structure" extra. Name, period and enabled box are preferences read
 * back from the default SharedPreferences on save. The two times live in fields set by time-picker
 * dialogs. Save checks the fields and requires the end to fall after the start on the same day. It
 * then writes through DatabaseHelper, and setTimer rescans every stored rule to arm a single alarm
 * for MuteReceiver.
 */
package com.solvetro.mute.me.here;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressWarnings("deprecation")
public class AddTimerEventActivity extends PreferenceActivity implements
		View.OnClickListener, Preference.OnPreferenceClickListener {

	ListPreference listPreference;
	EditTextPreference editTextPreference;
	Preference mute, unMute;
	ImageView  save, back;
	TextView appName;
	SharedPreferences sharedPreferences;
	Calendar c;
	/**
	 * Times are in 24-hour form; isFill treats a time of 0 hours and 0 minutes as not chosen.
	 */
	int muteHour = 0, muteMin = 0, unMuteHour = 0, unMuteMin = 0;
	/**
	 * Set to 1 once a new rule's picker has been seeded with the current time, so later clicks
	 * reopen at the last picked time.
	 */
	int firstMute = 0, firstUnMute = 0;
	CheckBoxPreference checkBoxPreference;
	String flag;
	Structure structure;
	DatabaseHelper databaseHelper;
	long id;
	String statusIs;

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_timer_event);
		addPreferencesFromResource(R.xml.preff_time_based);
		listPreference = (ListPreference) findPreference("period");
		checkBoxPreference = (CheckBoxPreference) findPreference("timeStatus");
		listPreference.setDefaultValue("once");
		databaseHelper = new DatabaseHelper(AddTimerEventActivity.this);
		mute = findPreference("mute");
		unMute = findPreference("unMute");
		editTextPreference = (EditTextPreference) findPreference("name");
		// c is read once, so a new rule's pickers start at the time the screen was created.
		c = Calendar.getInstance();
		mute.setOnPreferenceClickListener(this);
		unMute.setOnPreferenceClickListener(this);
		if (getIntent().hasExtra("structure")) {
			structure = (Structure) getIntent().getSerializableExtra(
					"structure");
			id = structure.getId();
			editTextPreference.setText(structure.getName());
			muteHour = Integer.parseInt(structure.getMuteHour());
			muteMin = Integer.parseInt(structure.getMuteMin());
			unMuteHour = Integer.parseInt(structure.getUnMuteHour());
			unMuteMin = Integer.parseInt(structure.getUnMuteMin());
			// A stored period of "0" selects the first list entry and any other value the second.
			if (structure.getPeriod().equals("0"))
				listPreference.setValueIndex(0);
			else
				listPreference.setValueIndex(1);
			if (structure.getEnabled().equals("1")) {
				statusIs = "1" ;
				Log.e("listview item ", ""+statusIs);
				checkBoxPreference.setChecked(true);
			}
			else{
				statusIs = "0" ;
				Log.e("listview item ", ""+statusIs);

				checkBoxPreference.setChecked(false);
			}
		}
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(AddTimerEventActivity.this);
		// The extra must be present or this throws; clearing the name also persists an empty
		// "name", and this runs after loading so it wins for a new rule.
		flag = getIntent().getExtras().getString("whichActivity");
		if (flag.equals("main")) {
			checkBoxPreference.setChecked(false);
			editTextPreference.setText("");
		}
		save = (ImageView) findViewById(R.id.save);
		save.setOnClickListener(AddTimerEventActivity.this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(AddTimerEventActivity.this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Picking only updates the hour and minute fields; nothing is written until Save.
		if (preference.getKey().equals("mute")) {
			if (flag.equals("main")) {
				if (firstMute == 0) {
					muteHour = c.get(Calendar.HOUR_OF_DAY);
					muteMin = c.get(Calendar.MINUTE);
					firstMute = 1;
				}
			}
			showMuteTime(muteHour, muteMin);
		} else if (preference.getKey().equals("unMute")) {
			if (flag.equals("main")) {
				if (firstUnMute == 0) {
					unMuteHour = c.get(Calendar.HOUR_OF_DAY);
					unMuteMin = c.get(Calendar.MINUTE);
					firstUnMute = 1;
				}
			}
			showUnMuteTime(unMuteHour, unMuteMin);
		}
		return true;
	}

	/**
	 * Sets the period list to "once" when the structure's period is "once" and to "daily"
	 * otherwise.
	 */
	void checkBoxStatus(Structure structure) {
		if (structure.getPeriod().equals("once"))
			listPreference.setValue("once");
		else
			listPreference.setValue("daily");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			if (flag.equals("main"))
				super.onBackPressed();
			else
				showAlertDialog();
			break;
		case R.id.save:
			if (isFill()) {
				// The end must be later on the same day, e.g. 22:00 to 06:00 or two equal times
				// are refused with a toast.
				if (unMuteHour > muteHour
						|| (muteHour == unMuteHour && unMuteMin > muteMin)) {
					if (flag.equals("main")) {
						Structure structure = new Structure();
						boolean getStatus = sharedPreferences.getBoolean(
								"timeStatus", false);
						// The status comes from the persisted "timeStatus" checkbox value, not
						// from the value loaded in onCreate.
						if (getStatus == true) 
							statusIs = "1" ;
						else if(getStatus == false)
							statusIs = "0" ;
						if (statusIs.equals("0"))
							structure.setEnabled("0");
						else
							structure.setEnabled("1");
						String getName = sharedPreferences.getString("name",
								"");
						structure.setName(getName);
						// The period is the list's persisted value, "0" when the key has never
						// been written.
						String period = sharedPreferences.getString("period", "0");
						Log.e("period ", period);
						structure.setPeriod(period);
						structure.setMuteHour("" + muteHour);
						structure.setMuteMin("" + muteMin);
						structure.setUnMuteHour("" + unMuteHour);
						structure.setUnMuteMin("" + unMuteMin);
						// The row is saved before setTimer so the rescan includes it.
						databaseHelper.saveData(structure);
						setTimer();
					}
					if (flag.equals("one")) {
						// The period is the list's value, as on a new rule.
						structure.setPeriod(sharedPreferences.getString("period", "0"));
						structure.setMuteHour("" + muteHour);
						structure.setMuteMin("" + muteMin);
						structure.setUnMuteHour("" + unMuteHour);
						structure.setUnMuteMin("" + unMuteMin);
						String getName = sharedPreferences.getString("name",
								"");
						structure.setName(getName);
						boolean getStatus = sharedPreferences.getBoolean(
								"timeStatus", false);
						if (getStatus == true) 
							structure.setEnabled("1");
						else if(getStatus == false)
							structure.setEnabled("0");
						// The edited row is written under the id read in onCreate, then the alarm
						// is rescanned.
						databaseHelper.updateData(structure, id);
						setTimer();
					
					}
					finish();
				} else
					Toast.makeText(AddTimerEventActivity.this,
							"UnMute Time Is Not Correct", Toast.LENGTH_SHORT)
							.show();
			}
			break;
		}
	}

	/**
	 * Reads every stored rule and sets one alarm for the enabled rule whose mute time comes next.
	 * That rule's list position is kept as the timer index.
	 */
	private void setTimer() {
		// With no stored rows nothing below runs, and any alarm already set stays as it was.
		ArrayList<Structure> timerTasks = databaseHelper.getAllTimerTasks();
		boolean taskEnabled = false;
		if (timerTasks.size() > 0) {
			String[] startHour = new String[timerTasks.size()];
			String[] startMinute = new String[timerTasks.size()];
			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			MyPrefference myPrefference = new MyPrefference(this);
			// Reset before the scan, so the stored index stays 0 when no rule is enabled.
			myPrefference.setTimerIndex(0);
			Log.e("hour and minutes are : ", hour + " : " + minute);
			for (int i = 0; i < startHour.length; i++) {
				startHour[i] = timerTasks.get(i).getMuteHour();
				startMinute[i] = timerTasks.get(i).getMuteMin();
				Log.e("Start hour " + startHour[i], " Start Minute "
						+ startMinute[i]);
			}
			// Row 0's time seeds the pick; the first enabled task replaces it.
			int validStartTimeHour = Integer.parseInt(startHour[0]);
			int validStartTimeMin = Integer.parseInt(startMinute[0]);
			int validStartTime = 0;
			// pick the enabled task whose mute time comes first; a time not after now comes
			// tomorrow, so it ranks after every time still ahead today
			for (int i = 0; i < startMinute.length; i++) {
				if (timerTasks.get(i).getEnabled().equals("1")) {
					int taskHour = Integer.parseInt(startHour[i]);
					int taskMin = Integer.parseInt(startMinute[i]);
					// Example at 14:30 (870): a rule at 16:00 ranks 960, one at 09:15 ranks 555 +
					// 1440 = 1995, so 16:00 wins; a rule at exactly 14:30 ranks as tomorrow.
					int taskTime = taskHour * 60 + taskMin
							+ (taskHour * 60 + taskMin > hour * 60 + minute ? 0 : 1440);
					// The first enabled rule always takes the pick; after that only a strictly
					// earlier rank replaces it, so on a tie the lower row wins.
					if (!taskEnabled || taskTime < validStartTime) {
						myPrefference.setTimerIndex(i);
						validStartTimeHour = taskHour;
						validStartTimeMin = taskMin;
						validStartTime = taskTime;
					}
					taskEnabled = true;
				}
			}
			Log.e("task enabled", "" + taskEnabled);
			if (taskEnabled) {
				// c keeps today's date and the current seconds; only hour and minute change. A
				// target already past today moves on a day, e.g. at 14:30:20 a mute at 09:15 is
				// set for 09:15:20 tomorrow.
				c.set(Calendar.HOUR_OF_DAY, validStartTimeHour);
				c.set(Calendar.MINUTE, validStartTimeMin);
				// Now minus difference equals c.getTimeInMillis(), so timeSelected is today's
				// target plus INTERVAL_DAY when the pick ranked as tomorrow.
				long difference = System.currentTimeMillis()
						- c.getTimeInMillis();
				long timeSelected = System.currentTimeMillis() - difference
						+ (validStartTime < 1440 ? 0 : AlarmManager.INTERVAL_DAY);
				Log.e("System time in mili second "
						+ System.currentTimeMillis(),
						"Calender time in mili second "
								+ c.getTimeInMillis());
				Log.e("difference", "" + difference);
				Intent intent = new Intent(AddTimerEventActivity.this,
						MuteReceiver.class);
				// The chosen position is also copied to the static Constant.index.
				Constant.index = myPrefference.getTimerIndex();
				// Request code 0 and an intent with no extras give an equal PendingIntent on each
				// call, so setting it replaces the alarm set before.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						AddTimerEventActivity.this, 0, intent, 0);
				AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				// RTC fires once at wall-clock time and does not wake a sleeping device.
				alarmManager.set(AlarmManager.RTC,
						timeSelected, pendingIntent);
			} else if (!myPrefference.getStatus()) {
				// No rule is enabled: the mute alarm set before is cancelled. While muted the
				// pending alarm is the unmute, which stays.
				((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent
						.getBroadcast(AddTimerEventActivity.this, 0, new Intent(
								AddTimerEventActivity.this, MuteReceiver.class), 0));
			}
		}
	}

	/**
	 * Checks name, then mute time, then unmute time, and shows a toast for the first failure only.
	 */
	boolean isFill() {
		boolean status = true;

		if (sharedPreferences.getString("name", "").length() < 1) {
			status = false;
			Toast.makeText(AddTimerEventActivity.this,
					"please fill the field", Toast.LENGTH_SHORT).show();
		}
		if (status) {
			if (muteHour == 0 && muteMin == 0) {
				status = false;
				Toast.makeText(AddTimerEventActivity.this,
						"please select Mute time", Toast.LENGTH_SHORT).show();
			}
		}
		if (status) {
			if (unMuteHour == 0 && unMuteMin == 0) {
				status = false;
				Toast.makeText(AddTimerEventActivity.this,
						"please select UnMute time", Toast.LENGTH_SHORT)
						.show();
			}
		}
		return status;
	}

	/**
	 * The picker shows a 12-hour clock (last argument false) but reports hourOfDay as 0–23; the
	 * listener only stores the pick.
	 */
	void showMuteTime(int hour, int min) {
		TimePickerDialog timePickerDailog = new TimePickerDialog(
				AddTimerEventActivity.this,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						muteHour = hourOfDay;
						muteMin = minute;
					}
				}, hour, min, false);
		timePickerDailog.show();
		timePickerDailog.setTitle("Mute Time");
	}

	/**
	 * Same as showMuteTime, but for the end time.
	 */
	void showUnMuteTime(int hour, int min) {
		TimePickerDialog timePickerDailog = new TimePickerDialog(
				AddTimerEventActivity.this,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						unMuteHour = hourOfDay;
						unMuteMin = minute;
					}
				}, hour, min, false);
		timePickerDailog.show();
		timePickerDailog.setTitle("unMute Time");
	}

	@Override
	public void onBackPressed() {
		// Same rule as the back button in onClick: only a new rule leaves without asking.
		if (flag.equals("main"))
			super.onBackPressed();
		else
			showAlertDialog();
	}

	void showAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				AddTimerEventActivity.this);
		builder.setTitle(getResources().getString(R.string.alert_dialog_title));
		builder.setMessage(getResources().getString(
				R.string.alert_dialog_summary));
		// YES writes back the edited row with only its name refreshed from the preferences,
		// keeping the other values as loaded, and does not run setTimer.
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String getName = sharedPreferences.getString("name", "");
				structure.setName(getName);
				databaseHelper.updateData(structure, id);
				finish();
			}
		});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.create().show();
	}
}
