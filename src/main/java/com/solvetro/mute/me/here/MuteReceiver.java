/*
 * Switches timer-based mute on and off with each broadcast, using the stored status flag as its
 * state. When the status is false, it reads the task at the stored timer index and schedules the
 * next broadcast for that task's unmute time. It then posts ongoing notification 99, silences the
 * chosen outputs and sets the status to true. Otherwise it cancels the notification, clears the
 * status, deletes the task if its period is "0" and restores sound. It then stores the index of
 * the next enabled task's mute time, today or else tomorrow, and schedules the broadcast for it.
 * Every alarm uses the same broadcast intent and request code 0, so each set replaces the alarm
 * still pending.
 */
package com.solvetro.mute.me.here;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class MuteReceiver extends BroadcastReceiver {

	Context mContext;
	Structure structure;
	AudioManager audioManager;
	NotificationManager notificationManager;
	Notification notification;
	boolean isRingEnable, isMediaEnable, isSystemEnable, isNotification;
	MyPrefference myPrefference;
	ImageView muteApp;
	/**
	 * All fields are set fresh in onReceive. State kept between broadcasts lives in MyPrefference
	 * and the default SharedPreferences.
	 */
	SharedPreferences sharedPreferences;

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.e("broadcast", "enter in broadcast");
		mContext = context;
		myPrefference = new MyPrefference(mContext);

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);

		audioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.ic_launcher, mContext
				.getResources().getString(R.string.noti_summary),
				System.currentTimeMillis() + 5000);

		// Each setting defaults to true, so before settings are saved all three outputs and the
		// notification are treated as enabled.
		isRingEnable = sharedPreferences.getBoolean("ring", true);
		isMediaEnable = sharedPreferences.getBoolean("media", true);
		isSystemEnable = sharedPreferences.getBoolean("system", true);
		isNotification = sharedPreferences.getBoolean("notification", true);

		// If ring, media and system are all off, neither branch runs: nothing is toggled and no
		// alarm is rescheduled.
		if (isMediaEnable || isSystemEnable || isRingEnable) {
			if (!myPrefference.getStatus()) {

				Intent myIntent = new Intent(mContext, MainActivity.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// This intent opens MainActivity and is attached to the notification only when
				// notifications are enabled.
				PendingIntent p = PendingIntent.getActivity(mContext, 0,
						myIntent, PendingIntent.FLAG_ONE_SHOT);

				// The stored timer index picks the task whose unmute time is used. The unmute branch
				// and the rule editor set it when they schedule the next mute.
				structure = new DatabaseHelper(context).getAllTimerTasks().get(
						myPrefference.getTimerIndex());
				Calendar calendar = Calendar.getInstance();

				// The hours and minutes are stored as strings, and parseInt throws if one is not a
				// decimal integer.
				calendar.set(Calendar.HOUR_OF_DAY,
						Integer.parseInt(structure.getUnMuteHour()));
				calendar.set(Calendar.MINUTE,
						Integer.parseInt(structure.getUnMuteMin()));

				// difference = now - target, so alarmTime = target today with the current seconds
				// kept. E.g. now 10:00 and unmute 11:30 gives difference -90 min and an alarm at
				// 11:30. A target already passed today gives a time in the past, and AlarmManager
				// fires that at once.
				long difference = System.currentTimeMillis()
						- (calendar.getTimeInMillis());

				long alarmTime = System.currentTimeMillis() - difference;

				// The intent, request code and flags match the ones in the unmute branch. Because
				// the status is set true below, this alarm's broadcast takes the unmute path.
				Intent intent2 = new Intent(context, MuteReceiver.class);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						context, 0, intent2, 0);
				AlarmManager alarmManager = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				alarmManager.set(AlarmManager.RTC, alarmTime,
						pendingIntent);

				if (isNotification) {
					notification.setLatestEventInfo(mContext, mContext
							.getResources().getString(R.string.noti_title),
							mContext.getResources()
									.getString(R.string.noti_summary), p);
				} else {
					notification
							.setLatestEventInfo(mContext, mContext
									.getResources().getString(
											R.string.noti_title), mContext
									.getResources().getString(
											R.string.noti_summary), null);

				}

				// The flag is assigned rather than OR'ed, so ongoing is the only flag, and the
				// notification cannot be swiped away.
				notification.flags = Notification.FLAG_ONGOING_EVENT;
				notificationManager.notify(99, notification);
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.toast_on_mute),
						Toast.LENGTH_SHORT).show();

				// Each output is silenced only if its own setting is on. The ringer is set to
				// silent, while music and system are stream mutes.
				if (isRingEnable) {
					audioManager
							.setRingerMode(AudioManager.RINGER_MODE_SILENT);

				}

				if (isMediaEnable) {
					audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
				}
				if (isSystemEnable) {
					audioManager
							.setStreamMute(AudioManager.STREAM_SYSTEM, true);
				}
				// The status is set last, after the alarm and the muting, so the next broadcast
				// unmutes.
				myPrefference.setStatus(true);
				Log.e("Mute recevier if", myPrefference.getStatus()+"");

			} else {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_on_unmute), Toast.LENGTH_SHORT).show();

				notificationManager.cancel(99);
				myPrefference.setStatus(false);
				Log.e("Mute recevier else", myPrefference.getStatus()+"");

				// The stored index is the same one the mute branch used, so this is the task that
				// just ran.
				Structure structure = new DatabaseHelper(mContext).getAllTimerTasks()
						.get(myPrefference.getTimerIndex());

				if (structure.getPeriod().equals("0")) {
					
					// A task with period "0" is removed after its one mute and unmute.
					new DatabaseHelper(mContext).delete(structure.getId());
					Log.e("Delete Succesfully", "sdasd");
				}

				// All three outputs are restored, whichever of them were muted.
				audioManager
						.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
				audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);

				DatabaseHelper helper = new DatabaseHelper(context);

				// The list is read after the possible delete, so any index stored below refers to
				// the current list.
				ArrayList<Structure> structures = helper.getAllTimerTasks();

				Calendar calendar = Calendar.getInstance();
				int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
				int currentMinute = calendar.get(Calendar.MINUTE);
				// With no tasks, nothing is scheduled and the stored index is left as it was.
				if (structures.size() > 0) {
					String hour[] = new String[structures.size()];
					String min[] = new String[structures.size()];

					for (int i = 0; i < hour.length; i++) {
						hour[i] = structures.get(i).getMuteHour();
						min[i] = structures.get(i).getMuteMin();

					}

					boolean isTaskEnabled = false;
					// This is minutes since midnight. E.g. at 14:05, now is 845. With enabled
					// tasks at 15:00 (900) and 14:30 (870), 900 is picked first, then 870 replaces
					// it, so the 14:30 task's index is stored.
					int now = currentHour * 60 + currentMinute;
					// filter on enabled
					for (int i = 0; i < min.length; i++) {
						if (structures.get(i).getEnabled().equals("1")) {
							// A task whose mute time is still ahead today replaces the pick when
							// it comes before the pick so far. The earliest one's index is stored.
							int taskTime = Integer.parseInt(hour[i]) * 60 + Integer.parseInt(min[i]);
							if (taskTime > now && (!isTaskEnabled || taskTime < currentHour * 60 + currentMinute)) {
								currentHour = Integer.parseInt(hour[i]);
								myPrefference.setTimerIndex(i);
								currentMinute = Integer.parseInt(min[i]);
								isTaskEnabled = true;
							}
						}

					}
					Log.e("mute receiver task enabled", "" + isTaskEnabled);

					if (isTaskEnabled) {

						// The calendar keeps today's date and the current seconds, and only the
						// hour and minute change.
						calendar.set(Calendar.HOUR_OF_DAY, currentHour);
						calendar.set(Calendar.MINUTE, currentMinute);
						long difference = System.currentTimeMillis()
								- (calendar.getTimeInMillis());

						long alarmTime = System.currentTimeMillis()
								- difference;
						Log.e("System time in mili second "
								+ System.currentTimeMillis(),
								"Calender time in mili second "
										+ (calendar.getTimeInMillis()));
						Log.e("difference", difference + "");
						Log.e("alarm time", "" + alarmTime);

						Intent intent2 = new Intent(context, MuteReceiver.class);

						// Copied into the in-process Constant.index; the mute branch reads the stored
						// timer index, which outlives the process.
						Constant.index = myPrefference.getTimerIndex();
						
						PendingIntent pendingIntent = PendingIntent
								.getBroadcast(context, 0, intent2, 0);
						AlarmManager alarmManager = (AlarmManager) context
								.getSystemService(Context.ALARM_SERVICE);
						alarmManager.set(AlarmManager.RTC, alarmTime,
								pendingIntent);
					} else {
						// The seed comes from entry 0 even if that task is disabled, but the
						// !isNextEnabled test lets the first enabled task override it.
						int secondHour = Integer.parseInt(hour[0]);

						int secondMinute = Integer.parseInt(min[0]);

						boolean isNextEnabled = false;
						// No enabled task is ahead today: the earliest enabled one comes tomorrow.
						for (int i = 0; i < min.length; i++) {
							if (structures.get(i).getEnabled().equals("1")) {
								// A later enabled task replaces the pick only if it is strictly
								// earlier in the day. E.g. with 08:15 and then 07:40, 07:40 wins,
								// and on a tie the first one stays.
								if (!isNextEnabled || Integer.parseInt(hour[i]) < secondHour
										|| (Integer.parseInt(hour[i]) == secondHour && Integer.parseInt(min[i]) < secondMinute)) {
									myPrefference.setTimerIndex(i);
									secondHour = Integer.parseInt(hour[i]);
									secondMinute = Integer.parseInt(min[i]);
								}
								isNextEnabled = true;
							}
						}
						// With no enabled task at all, this receiver schedules no further alarm.
						if (isNextEnabled) {
							calendar.set(Calendar.HOUR_OF_DAY, secondHour);
							calendar.set(Calendar.MINUTE, secondMinute);

							long difference = System.currentTimeMillis()
									- (calendar.getTimeInMillis());
							// Adding a day (24 h) puts the target on the next day. E.g. now 22:00
							// and a 07:00 target gives difference 15 h, so the alarm is at now +
							// 24 h - 15 h, 07:00 tomorrow.
							long alarmTime = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY
									- (difference);
							Log.e("next day difference is ", alarmTime + "");

							Log.e("i next Enabled system "
									+ System.currentTimeMillis(),
									"is Next Enabled calender "
											+ (calendar.getTimeInMillis()));
							Log.e("difference", difference + "");

							Intent intent2 = new Intent(context,
									MuteReceiver.class);

							Constant.index = myPrefference.getTimerIndex();
							PendingIntent pendingIntent = PendingIntent
									.getBroadcast(context, 0, intent2, 0);
							AlarmManager alarmManager = (AlarmManager) context
									.getSystemService(Context.ALARM_SERVICE);
							alarmManager.set(AlarmManager.RTC,
									alarmTime, pendingIntent);

						}
					}
				}
			}

		}

	}

}
