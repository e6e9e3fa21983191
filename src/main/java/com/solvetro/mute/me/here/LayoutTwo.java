/*
 * A page that toggles a manual mute from one image button and shows a banner ad when a network is
 * available. setContext must run first, through the context constructor or onAttach, because it
 * creates the preference wrapper, the audio and notification managers, and the notification reused
 * on every mute. Each click reads the ring, media, system and notification switches from default
 * shared preferences, then flips the stored mute status. Muting posts an ongoing notification and
 * silences the chosen streams. Unmuting disables the active location and timer entries, cancels
 * the notification and restores sound.
 */
package com.solvetro.mute.me.here;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LayoutTwo extends Fragment implements View.OnClickListener {
	
	public static Fragment newInstance(Context context) {
		return new LayoutTwo(context);
	}
	Context mContext;
	ImageView muteApp;
	MyPrefference myPrefference;
	AudioManager audioManager;
	NotificationManager notificationManager;
   Notification notification;
   boolean isRingEnable,isMediaEnable,isSystemEnable,isNotification;
   SharedPreferences sharedPreferences;
	// The system makes the page again with this constructor when the screen is recreated; onAttach
	// then gives it its context.
	public LayoutTwo() {
	}

public LayoutTwo(Context context) {
	setContext(context);
}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only fills in the context when no constructor supplied one, so a page built with a
		// context keeps it.
		if (mContext == null)
			setContext(activity);
	}

void setContext(Context context) {
	this.mContext=context;
	myPrefference=new MyPrefference(mContext);
	sharedPreferences=PreferenceManager.getDefaultSharedPreferences(context);
	audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    notificationManager = ((NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE));
    // The when time is set five seconds after creation; the same Notification object is refilled
    // and reposted on each mute.
    notification = new Notification(R.drawable.ic_launcher,
        mContext.getResources().getString(R.string.noti_summary),
        System.currentTimeMillis() + 5000);
}

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Counts any returned network info as connected, without checking its connection state.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {

            // There are no active networks.
            return false;
        } else
            return true;
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.layout_two,
                null);

        LinearLayout lin = (LinearLayout) vg.findViewById(R.id.adlayout);

        if (isNetworkConnected()) {
            AdView adView = new AdView(mContext);
            adView.setBackgroundColor(Color.TRANSPARENT);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("YOUR_AD_UNIT_ID");
            lin.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
        } else {
            // INVISIBLE, not GONE, so the ad strip keeps its space in the layout when offline.
            lin.setVisibility(View.INVISIBLE);

        }
		muteApp = (ImageView) vg.findViewById(R.id.muteApp);
		muteApp.setOnClickListener(this);
		// The icon follows the stored status, so it stays correct when the page is rebuilt while
		// muted.
		if(!myPrefference.getStatus()){
			muteApp.setImageResource(R.drawable.unmute);
		}else {
			muteApp.setImageResource(R.drawable.mute);
		}
		
		return vg;
	}
	@Override
	public void onClick(View v) {
		// Each switch defaults to true when it has never been saved.
		isRingEnable=sharedPreferences.getBoolean("ring", true);
        isMediaEnable=sharedPreferences.getBoolean("media", true);
        isSystemEnable=sharedPreferences.getBoolean("system", true);
        isNotification=sharedPreferences.getBoolean("notification", true);
        // With ring, media and system all off there is nothing to mute or unmute, so the click
        // does nothing, whatever the notification setting.
        if(!isMediaEnable && !isSystemEnable && !isRingEnable){

        }else{
            if (myPrefference.getStatus() == false) {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent p = PendingIntent.getActivity(mContext, 0, intent,
                        1);
                // When the notification switch is off the notification gets no content intent, so
                // tapping it opens nothing.
                if(isNotification){
                    notification.setLatestEventInfo(mContext, mContext
                            .getResources().getString(R.string.noti_title), mContext
                            .getResources().getString(R.string.noti_summary), p);
                }else{
                    notification.setLatestEventInfo(mContext, mContext
                            .getResources().getString(R.string.noti_title), mContext
                            .getResources().getString(R.string.noti_summary), null);
                }

                // Ongoing keeps the notification from being swiped away; id 99 is the same one
                // cancelled on unmute.
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                notificationManager.notify(99, notification);

                Toast.makeText(mContext,
                        mContext.getResources().getString(R.string.toast_on_mute),
                        Toast.LENGTH_SHORT).show();
                myPrefference.setStatus(true);
                Log.e("LayoutTwo", myPrefference.getStatus() + "");
                muteApp.setImageResource(R.drawable.mute);
                // Only the switched-on streams are silenced here, but unmuting below restores all
                // three.
                if(isRingEnable){
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
                if(isMediaEnable){
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                }
                if(isSystemEnable){
                    audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
                }

            } else {

                Log.e("index is", myPrefference.getIndex() + "");

                // The stored index picks the location entry by its position in the list. The size
                // check skips the update when the index is past the end, for example index 3 with
                // two saved locations.
                LocationDatabase locationDatabase = new LocationDatabase(mContext);
                ArrayList<LocationStructure> arrayList = locationDatabase.getAllLocationList();
                if (arrayList.size() > 0 && arrayList.size() > myPrefference.getIndex()) {
                    // Sets the start-again flag before disabling the entry with status "0", which
                    // the location list shows as Disabled.
                    myPrefference.setStartAgain(true);
                    LocationStructure locationStructure = arrayList.get(myPrefference.getIndex());
                    locationStructure.setStatus("0");
                    locationDatabase.update(locationStructure, locationStructure.getId());
                }
                DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
                ArrayList<Structure> list = databaseHelper.getAllTimerTasks();
                // The same position rule applies to the timer list, using the separately stored
                // timer index; setting enabled to "0" turns that task off.
                if (list.size() > 0 && list.size() > myPrefference.getTimerIndex()) {
                    Structure structure = list.get(myPrefference.getTimerIndex());
                    structure.setEnabled("0");
                    databaseHelper.updateData(structure, structure.getId());
                }
                // Both databases were opened for this click alone.
                locationDatabase.db.close();
                databaseHelper.db.close();

                Toast.makeText(
                        mContext,
                        mContext.getResources().getString(R.string.toast_on_unmute),
                        Toast.LENGTH_SHORT).show();

                notificationManager.cancel(99);
                myPrefference.setStatus(false);

                // Ringer mode goes back to normal, not to whatever it was before muting.
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
                muteApp.setImageResource(R.drawable.unmute);
            }

        }

	}

}
