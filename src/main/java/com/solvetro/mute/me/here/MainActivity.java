/*
 * Runs the main three-tab screen of a ViewPager and keeps the tab icons and indicator bars in step
 * with the visible page. A tab click moves the pager, while pager scroll callbacks only restyle
 * the tabs. On each restart it walks the stored location rules and constructs a MyLocation for
 * each rule with status "1". For the rule whose index is stored in preferences, and only while the
 * start-notify flag is set, it restores ringer and stream sound. The add button opens a dialog
 * that launches either the timer editor or the location editor, and destroying the activity starts
 * CustomService.
 */
package com.solvetro.mute.me.here;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;

import java.util.ArrayList;

public class MainActivity extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	LinearLayout tab1, tab2, tab3;
	LinearLayout tab1Indicator, tab2Indicator, tab3Indicator;
	ViewPager viewPager;
	FragmentPagerAdapter customFragmentAdaptor;
	AudioManager audioManager;
	TextView appName;
	NotificationManager notificationManager;
	Notification notification;
	/**
	 * Created empty in onCreate and replaced with the database list on each restart.
	 */
	ArrayList<LocationStructure> arrayList;
	LocationDatabase locationDatabase;
	MyPrefference myPrefference;

	ImageView tab1Image, tab2Image, tab3Image, addEvent;

	@Override
	protected void onRestart() {
		// The list is re-read on every restart, so rules added or edited in the activities started
		// from here are seen.
		arrayList = locationDatabase.getAllLocationList();
		for (int i = 0; i < arrayList.size(); i++) {
			if (arrayList.get(i).getStatus().equals("1")) {
				// The new MyLocation is not kept in a field, and one is constructed for each rule
				// with status "1".
				new MyLocation(this);

			} else {

				// Only the rule that muted (getIndex) restores sound. The start-notify flag is
				// cleared below, so this restore runs at most once per time it is set.
				if (myPrefference.isStartNotify() && i == myPrefference.getIndex()) {
					audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
					notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					notification = new Notification(R.drawable.ic_launcher,
							getResources().getString(
									R.string.noti_summary),
							System.currentTimeMillis() + 5000);

					// Status false matches what MuteReceiver's unmute branch writes, so its next
					// broadcast takes the mute path again.
					myPrefference.setStartAgain(true);
					myPrefference.setStartNotify(false);

					myPrefference.setStatus(false);

					Log.e("outer else", "myPrefference.isStartNotify()");
					Log.e("start again previous value", ""
							+ myPrefference.isStartAgain());
					Log.e("start notify previous value", ""
							+ myPrefference.isStartAgain());

					audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
					audioManager.setStreamMute(AudioManager.STREAM_SYSTEM,
							false);
					// Id 99 is the ongoing notification that MuteReceiver posts when it mutes.
					notificationManager.cancel(99);
					Toast.makeText(
							this,
							getResources().getString(
									R.string.toast_on_unmute),
							Toast.LENGTH_SHORT).show();

				}

			}
		}

		// Setting the adapter again and jumping to page 0 shows the first tab after each restart,
		// while onCreate opens on page 1.
		viewPager.setAdapter(customFragmentAdaptor);
		viewPager.setCurrentItem(0);
		super.onRestart();
	}

	/**
	 * This initialiser runs when the activity object is constructed, before onCreate.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	public void onBackPressed() {
		// The ad object gets the back, resume and pause events before the superclass handles them.
		startAppAd.onBackPressed();
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		startAppAd.onResume();
		super.onResume();

	}

	@Override
	public void onPause() {
		startAppAd.onPause();
		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before content is added, so this must
		// precede setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		StartAppAd.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");

		appName = (TextView) findViewById(R.id.appName);
		// The value is scaled by screen density, e.g. density 2.0 gives 20, and set in pixels.
		appName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 * getResources().getDisplayMetrics().density);

		locationDatabase = new LocationDatabase(this);

		myPrefference = new MyPrefference(MainActivity.this);

		arrayList = new ArrayList<LocationStructure>();
		tab1 = (LinearLayout) findViewById(R.id.tab1);
		tab2 = (LinearLayout) findViewById(R.id.tab2);
		tab3 = (LinearLayout) findViewById(R.id.tab3);

		tab1Image = (ImageView) findViewById(R.id.tab1Image);
		tab2Image = (ImageView) findViewById(R.id.tab2Image);
		tab3Image = (ImageView) findViewById(R.id.tab3Image);

		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);

		tab1Indicator = (LinearLayout) findViewById(R.id.tab1Indicator);
		tab2Indicator = (LinearLayout) findViewById(R.id.tab2Indicator);
		tab3Indicator = (LinearLayout) findViewById(R.id.tab3Indicator);

		addEvent = (ImageView) findViewById(R.id.addEvent);
		addEvent.setOnClickListener(this);

		FragmentManager fm = getFragmentManager();
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		customFragmentAdaptor = new CustomFragmentAdaptor(this, fm);
		viewPager.setAdapter(customFragmentAdaptor);
		// The first screen is page 1, the middle tab.
		viewPager.setCurrentItem(1);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tab1:
			// Passing false makes openLayoutOne also move the pager to page 0.
			openLayoutOne(false);

			break;

		case R.id.tab2:
			openLayoutTwo(false);

			break;
		case R.id.tab3:
			openLayoutThree(false);

			break;
		case R.id.addEvent:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(" Please Select Task ");

			// The item positions 0 and 1 are the cases handled in the switch below.
			final CharSequence[] items = { "Time Based", "Location Based" };

			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					Intent intent = null;
					switch (item) {
					case 0:

						// time based alarm
						intent = new Intent(MainActivity.this,
								AddTimerEventActivity.class);
						intent.putExtra("whichActivity", "main");
						startActivity(intent);

						break;

					case 1:

						// location based alarm
						intent = new Intent(MainActivity.this,
								AddLocationEventActivity.class);
						intent.putExtra("whichActivity", "main"); 
						startActivity(intent);

						break;

					}
				}
			});
			builder.create().show();
			builder.setCancelable(true);
			break;
		default:
			break;

		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Passing true restyles the tabs without calling setCurrentItem again. The position is the
		// page at the left edge, so dragging from page 1 toward page 0 reports 0 as soon as the
		// drag starts, and tab one lights up mid-drag.
		switch (position) {

		case 0:
			openLayoutOne(true);
			break;
		case 1:
			openLayoutTwo(true);
			break;
		case 2:
			openLayoutThree(true);
			break;

		default:
			break;

		}
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {

		case 0:
			break;

		default:
			break;

		}
	}

	void openLayoutOne(boolean fromOnpageListner) {
		// Only the first tab shows the add button. The other two hide it with GONE.
		addEvent.setVisibility(View.VISIBLE);
		if (!fromOnpageListner) {
			viewPager.setCurrentItem(0);
		}

		// dimAllImage must run first, otherwise it would overwrite the bright icon set on the next
		// line.
		dimAllImage();
		tab1Image.setImageResource(R.drawable.task_icon);
		tab1Indicator.setVisibility(View.VISIBLE);
		tab2Indicator.setVisibility(View.INVISIBLE);
		tab3Indicator.setVisibility(View.INVISIBLE);

	}

	void openLayoutTwo(boolean fromOnpageListner) {
		addEvent.setVisibility(View.GONE);
		if (!fromOnpageListner) {
			viewPager.setCurrentItem(1);
		}
		dimAllImage();
		tab2Image.setImageResource(R.drawable.unmute_icon);
		tab1Indicator.setVisibility(View.INVISIBLE);
		tab2Indicator.setVisibility(View.VISIBLE);
		tab3Indicator.setVisibility(View.INVISIBLE);

	}

	void openLayoutThree(boolean fromOnpageListner) {

		addEvent.setVisibility(View.GONE);
		if (!fromOnpageListner) {
			viewPager.setCurrentItem(2);
		}
		dimAllImage();
		tab3Image.setImageResource(R.drawable.setting_icon);
		tab1Indicator.setVisibility(View.INVISIBLE);
		tab2Indicator.setVisibility(View.INVISIBLE);
		tab3Indicator.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onDestroy() {
		// CustomService is started each time this activity is destroyed.
		startService(new Intent(this, CustomService.class));
		super.onDestroy();
	}

	/**
	 * Resets all three tab icons to dim. Each openLayout method then brightens its own tab.
	 */
	void dimAllImage() {
		tab1Image.setImageResource(R.drawable.task_icon_dim);
		tab2Image.setImageResource(R.drawable.unmute_icon_dim);
		tab3Image.setImageResource(R.drawable.setting_icon_dim);
	}

}
