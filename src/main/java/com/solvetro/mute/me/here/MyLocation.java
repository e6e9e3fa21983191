/*
 * Tracks the device position through the platform location service and, on each fix, compares it
 * with the saved locations from LocationDatabase to silence or restore the ringer, media and
 * system streams. The constructor gathers services and preferences, then calls getLocation, which
 * registers this object for updates, and onLocationChanged then does all the work. Mute state
 * lives in MyPrefference between fixes, where the again, notify and index keys record whether a
 * mute is active and which list position caused it. Muting goes through getMeterChecked, which
 * posts notification 99, while unmuting is done inline and cancels that same id.
 */
package com.solvetro.mute.me.here;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Built directly with a caller's Context, and every system service, dialog and toast goes through
 * that context rather than through the Service itself.
 */
public class MyLocation extends Service implements LocationListener {
	AudioManager audioManager;
	NotificationManager notificationManager;
	Notification notification;
	//current location
	double latitude;
	double longitude;
	/**
	 * Updates are requested at most once per 60000 ms (one minute), with no minimum movement
	 * between them.
	 */
	public final int MINIMUM_DISTANCE = 0;
	public final int MINIMUM_TIME = 1000 * 60;
	//this context is for the activity which is calling this class
	Context context;
	public Location location;
	public boolean isGpsEnabled = false;
	public boolean isNetworkEnabled = false;
	/**
	 * Set to true in getLocation when either provider is enabled, and never reset to false
	 * afterwards.
	 */
	public boolean canGetLocation = false;
	LocationManager locationManager;
	ArrayList<LocationStructure> arrayList;
	LocationDatabase locationDatabase;
	MyPrefference myPrefference;
	boolean isNotification, isSystemEnable, isMediaEnable, isRingEnable;
	SharedPreferences sharedPreferences;

	/**
	 * getLocation runs last so that every field onLocationChanged reads is already set when
	 * updates are registered.
	 */
	public MyLocation(Context context) {
		this.context = context;
		arrayList = new ArrayList<LocationStructure>();
		locationDatabase = new LocationDatabase(context);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// One Notification object is built here and reused for every mute, with its time set five
		// seconds ahead.
		notification = new Notification(R.drawable.ic_launcher, context.getResources().getString(R.string.noti_summary),
				System.currentTimeMillis() + 5000);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		myPrefference = new MyPrefference(context);
		getLocation();
	}

	/**
	 * GPS is tried first, and the network provider is registered only if GPS left location null,
	 * so both can end up registered when GPS has no cached fix. If neither provider is enabled,
	 * nothing is registered and canGetLocation stays false.
	 */
	void getLocation() {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (isGpsEnabled || isNetworkEnabled) {
			this.canGetLocation = true;
			if (isGpsEnabled == true) {
				// Once a cached fix is held, a later call registers nothing new.
				if (location == null) {
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MINIMUM_TIME, MINIMUM_DISTANCE,
							this);
					if (locationManager != null) {
						location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						if (location != null) {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
						}
					}
				}
			}
			if (isNetworkEnabled == true) {
				if (location == null) {
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MINIMUM_TIME, MINIMUM_DISTANCE,
							this);
					if (locationManager != null) {
						location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location != null) {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
						}
					}
				}
			}
		}
	}

	/**
	 * Needs an activity context to show the dialog, and the positive button opens the system
	 * location settings screen.
	 */
	public void showMessageAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.location_dialog_title);
		builder.setMessage(R.string.location_dialog_message);
		builder.setPositiveButton(R.string.location_dialog_yes_btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		builder.setNegativeButton(R.string.location_dialog_no_btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public boolean isCanGetLocation() {
		return this.canGetLocation;
	}

	/**
	 * location is assigned only in getLocation, so this returns the last known fix from
	 * registration rather than later updates, or 0.0 if there was none.
	 */
	public double getLatitude() {
		if (location != null) {
			latitude = location.getLatitude();
		}
		return latitude;
	}

	public double getLongitude() {
		if (location != null) {
			longitude = location.getLongitude();
		}
		return longitude;
	}

	@Override
	public void onLocationChanged(Location clocation) {
		// The list is reloaded from the database on every fix, so edits take effect at the next
		// update, and distance[] runs parallel to it by index.
		arrayList = locationDatabase.getAllLocationList();
		double[] distance = new double[arrayList.size()];
		Log.e("current lat long on location changed is :", clocation.getLatitude() + " : " + clocation.getLongitude());
		// With no saved locations nothing runs, and any active mute is left as it is.
		if (arrayList.size() > 0) {
			double lat = clocation.getLatitude();
			double longi = clocation.getLongitude();
			for (int i = 0; i < distance.length; i++) {
				// Saved coordinates are strings, so a value that does not parse throws
				// NumberFormatException and aborts this fix.
				distance[i] = Calculate_Distance(Double.parseDouble(arrayList.get(i).getLat()),
						Double.parseDouble(arrayList.get(i).getLon()), lat, longi);
				Log.e("distance in meters ",distance[i]+"");
			}
			for (int i = 0; i < distance.length; i++) {
				// Only entries with status "1" can mute. The entry that muted (getIndex) undoes the
				// mute once it is out of range or inactive.
				if (arrayList.get(i).getStatus().equals("1")) {
					// The stored radius is parsed as whole meters, so with radius "200", a
					// distance of 150.3 takes the mute branch and 200.4 does not.
					if (distance[i] <= Integer.parseInt(arrayList.get(i).getDistance())) {
						Log.e("distance less than defined distance",distance[i]+"");
						// again defaults to true, so the first active entry in range mutes. While
						// a mute is held, again is false, and later in-range fixes change nothing
						// and post nothing.
						if (myPrefference.isStartAgain() == true) {
							Log.e("if start","isStartAgain()");
							Log.e("start again previous value",myPrefference.isStartAgain()+"");
							Log.e("start notify previous value",myPrefference.isStartNotify()+"");
							myPrefference.setStartAgain(false);
							myPrefference.setIndex(i);
							myPrefference.setStartNotify(true);
							arrayList.get(i).setDistance("1");
							Log.e("new distance is: ",arrayList.get(i).getDistance());
							Log.e("start again current value",myPrefference.isStartAgain()+"");
							Log.e("start notify current value",myPrefference.isStartNotify()+"");
							Log.e("if end","if");
							// The break means at most one entry mutes per fix, and setIndex above
							// is what lets the unmute branches recognise it.
							getMeterChecked(i);
							break;}
					} else {
						// Entries are checked in list order and only the mute branch breaks. Other
						// out-of-range entries leave a mute alone.
						if (myPrefference.isStartNotify() == true && i == myPrefference.getIndex()) {
							Log.e("else start","isStartNotify()");
							Log.e("start again previous value",myPrefference.isStartAgain()+"");
							Log.e("start notify previous value",myPrefference.isStartNotify()+"");

							// Setting again back to true lets the next in-range fix mute again.
							myPrefference.setStartAgain(true);
							myPrefference.setStartNotify(false);
							myPrefference.setStatus(false);
							Log.e("start again current value",myPrefference.isStartAgain()+"");
							Log.e("start notify current value",myPrefference.isStartNotify()+"");
							Log.e("else end","else");
							// Unmuting restores the normal ringer and unmutes both streams,
							// whichever of them getMeterChecked actually muted.
							audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
							audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
							audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
							notificationManager.cancel(99);
							Toast.makeText(context, context.getResources().getString(R.string.toast_on_unmute),
									Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					// An entry turned inactive while it holds the mute is unmuted the same way as
					// one left behind by distance.
					if (myPrefference.isStartNotify() == true && i == myPrefference.getIndex()) {
						myPrefference.setStartAgain(true);
						myPrefference.setStartNotify(false);
						myPrefference.setStatus(false);
						Log.e("outer else","myPrefference.isStartNotify()");
						Log.e("start again previous value",myPrefference.isStartAgain()+"");
						Log.e("start notify previous value",myPrefference.isStartAgain()+"");
						audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
						audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
						audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
						notificationManager.cancel(99);
						Toast.makeText(context, context.getResources().getString(R.string.toast_on_unmute),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * B is the saved point and A the current fix, and the float meters from distanceTo are widened
	 * to double. A null argument throws when it is unboxed.
	 */
	public double Calculate_Distance(Double latB, Double longB, Double latA, Double longA) {
		Location locationA = new Location("point A");
		locationA.setLatitude(latA);
		locationA.setLongitude(longA);
		Location locationB = new Location("point B");
		locationB.setLatitude(latB);
		locationB.setLongitude(longB);
		return locationA.distanceTo(locationB);
	}

	public void getMeterChecked(int i) {
		// Each of the four switches counts as on when it has never been set.
		isRingEnable = sharedPreferences.getBoolean("ring", true);
		isMediaEnable = sharedPreferences.getBoolean("media", true);
		isSystemEnable = sharedPreferences.getBoolean("system", true);
		isNotification = sharedPreferences.getBoolean("notification", true);
		// With ring, media and system all off, nothing is posted or muted, yet the caller has
		// already set again false and notify true.
		if (isMediaEnable || isSystemEnable || isRingEnable) {
			Intent intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent p = PendingIntent.getActivity(context, 0, intent, 1);
			// The notification is posted either way, and this switch only decides whether tapping
			// it opens MainActivity.
			if (isNotification == true) {
				notification.setLatestEventInfo(context, arrayList.get(i).getProfileName(),
						context.getResources().getString(R.string.noti_summary), p);
			} else {
				notification.setLatestEventInfo(context, arrayList.get(i).getProfileName(),
						context.getResources().getString(R.string.noti_summary), null);
			}
			// Assigning flags makes the notification ongoing, so the user cannot swipe it away,
			// and id 99 must match the cancel calls in onLocationChanged.
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notificationManager.notify(99, notification);
			Toast.makeText(context, context.getResources().getString(R.string.toast_on_mute), Toast.LENGTH_SHORT).show();
			// mStatus goes true whenever a mute is applied, and both unmute paths set it back to
			// false.
			myPrefference.setStatus(true);
			if (isRingEnable) {
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			}
			if (isMediaEnable) {
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
			}
			if (isSystemEnable) {
				audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
			}
		}
	}
}
