/*
 * Drives location rules through the real app under Robolectric. Rules are stored either directly
 * through LocationDatabase or by tapping through MainActivity, AddLocationEventActivity and
 * MapActivity. For the tracking tests, MainActivity is closed so CustomService starts. Fixes fed
 * to the shadow LocationManager then mute or unmute, which is judged by the ringer mode, the music
 * stream and notification 99. Constant.mapLat and Constant.mapLong are static and shared by the
 * editor and the map, so they are reset before each test.
 */
package com.solvetro.mute.me.here;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LocationRulesTest {
	/**
	 * These are the system services Robolectric shadows, so the tests can read ringer mode, stream
	 * mutes, posted notifications and feed location fixes through the same objects the app uses.
	 */
	Application app = RuntimeEnvironment.getApplication();
	AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	NotificationManager notifications = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);
	LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

	@Before
	public void noPlaceChosen() {
		// Static fields survive from one test to the next. Without this reset, a point tapped in
		// an earlier test would let the first save in
		// addRuleFromTheAddButtonNeedsAPlaceAndANameThenStoresIt pass its "Please Select
		// Destination" check.
		Constant.mapLat = 0.0;
		Constant.mapLong = 0.0;
	}

	static void addRule(Context context, String name, double lat, double lon, int meters, String status) {
		// Numbers become text by concatenation, e.g. meters 200 gives "200" and lat 48.8566 gives
		// "48.8566", matching how LocationStructure keeps them.
		new LocationDatabase(context).saveData(new LocationStructure("" + meters, "" + lat, "" + lon, name, status));
	}

	/** A fix a minute after the last one, as MyLocation asks. */
	void fixAt(double lat, double lon) {
		// The main looper clock is moved first, so the fix's wall time and elapsed-realtime stamps
		// below are read after the jump.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager).simulateLocation(location);
		// Runs the location callbacks that simulateLocation queued, so muting has happened by the
		// time the assertions run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	boolean muted() {
		// Only the ringer mode counts here; stream mutes and the notification are checked
		// separately.
		return audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
	}

	/** MainActivity is left, so it starts CustomService, which starts tracking. */
	void leaveTheApp() {
		// setup runs create, start and resume; pause, stop and destroy then make the activity
		// start the service.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.pause().stop().destroy();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(CustomService.class.getName(), service.getComponent().getClassName());
		// Robolectric records a started service but does not run it, so the test builds
		// CustomService from the recorded intent and calls onCreate itself.
		Robolectric.buildService(CustomService.class, service).create();
	}

	@Test
	public void aFixInsideAnEnabledRuleMutesOnceAndAFixOutsideRestoresSound() {
		// The fix at 48.8570, 2.3525 is 0.0004° of latitude (about 44 m) and 0.0003° of longitude
		// (about 22 m at this latitude) from the centre. That is roughly 50 m, inside 200 m.
		addRule(app, "Library", 48.8566, 2.3522, 200, "1");
		leaveTheApp();
		fixAt(48.8570, 2.3525);
		assertTrue(muted());
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertEquals("Library", shadowOf(shadowOf(notifications).getNotification(99)).getContentTitle());
		// An unchanged toast count after a second fix inside the same rule shows it was not muted
		// again.
		int toasts = ShadowToast.shownToastCount();
		fixAt(48.8567, 2.3523);
		assertEquals(toasts, ShadowToast.shownToastCount());
		// 48.9 is 0.0434° of latitude (about 4.8 km) north of the centre, well outside the 200 m,
		// so sound must come back.
		fixAt(48.9, 2.5);
		assertFalse(muted());
		assertNull(shadowOf(notifications).getNotification(99));
	}

	@Test
	public void onlyTheRuleThatMutedRestoresSound() {
		// "Far" is thousands of kilometres away, and "Off" sits on the fix but has status "0", so
		// only "Here" can match the fix at its exact centre.
		addRule(app, "Far", 10, 10, 100, "1");
		addRule(app, "Off", 48.8566, 2.3522, 100, "0");
		addRule(app, "Here", 48.8566, 2.3522, 100, "1");
		leaveTheApp();
		fixAt(48.8566, 2.3522);
		int toasts = ShadowToast.shownToastCount();
		fixAt(48.8566, 2.3522);
		assertTrue(muted());
		assertEquals(toasts, ShadowToast.shownToastCount());
		// A restart of MainActivity with "Here" still enabled must leave sound muted.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.pause().stop().restart().start().resume();
		assertTrue(muted());
		// Index 2 is the third rule saved, which relies on getAllLocationList returning rows in
		// insertion order.
		LocationStructure here = new LocationDatabase(app).getAllLocationList().get(2);
		here.setStatus("0");
		new LocationDatabase(app).update(here, here.getId());
		// Once the rule that muted is disabled, the next restart is expected to restore sound and
		// clear notification 99.
		main.pause().stop().restart().start().resume();
		assertFalse(muted());
		assertNull(shadowOf(notifications).getNotification(99));
	}

	static void tapMap(MapActivity map, float across, float down) {
		View view = map.getFragmentManager().findFragmentById(R.id.map).getView();
		// Sends a single ACTION_UP at a fraction of the map view's size. With (0.75, 0.25), the
		// test below expects a marker near latitude 45 and a stored longitude near 90.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, across * view.getWidth(),
				down * view.getHeight(), 0));
	}

	static LatLng marker(MapActivity map) {
		MapFragment fragment = (MapFragment) map.getFragmentManager().findFragmentById(R.id.map);
		// MapActivity.mark clears the map before adding, so exactly one marker must exist after
		// each mark.
		assertEquals(1, fragment.getMap().markers.size());
		return fragment.getMap().markers.get(0).getPosition();
	}

	AddLocationEventActivity openEditor(Intent intent) {
		return Robolectric.buildActivity(AddLocationEventActivity.class, intent).setup().get();
	}

	@Test
	public void addRuleFromTheAddButtonNeedsAPlaceAndANameThenStoresIt() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab1).performClick();
		main.findViewById(R.id.addEvent).performClick();
		// Item 1 of the add dialog opens the location editor; TimeRulesTest uses item 0 for the
		// time editor.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AddLocationEventActivity editor = openEditor(shadowOf(main).getNextStartedActivity());
		editor.findViewById(R.id.save).performClick();
		assertEquals("Please Select Destination", ShadowToast.getTextOfLatestToast());

		// Row 3 of the location editor starts MapActivity; the intent it started is then built
		// into a live activity.
		TimeRulesTest.tapRow(editor, 3);
		MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(editor).getNextStartedActivity())
				.setup().get();
		tapMap(map, 0.75f, 0.25f);
		assertEquals(45.0, marker(map).latitude, 0.01);
		editor.findViewById(R.id.save).performClick();
		assertEquals("please fill the field", ShadowToast.getTextOfLatestToast());
		// The refused save must not have written a row.
		assertEquals(0, new LocationDatabase(app).getAllLocationList().size());

		((EditTextPreference) editor.findPreference("name")).setText("Office");
		((CheckBoxPreference) editor.findPreference("status")).setChecked(true);
		// Row 2 opens the distance chooser. Item 3 confirmed with OK is stored as "200", per the
		// assertion below.
		TimeRulesTest.tapRow(editor, 2);
		AlertDialog distances = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(distances).clickOnItem(3);
		distances.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		editor.findViewById(R.id.save).performClick();
		assertEquals("save successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
		LocationStructure stored = new LocationDatabase(app).getAllLocationList().get(0);
		assertEquals("200", stored.getDistance());
		assertEquals(45.0, Double.parseDouble(stored.getLat()), 0.01);
		assertEquals(90.0, Double.parseDouble(stored.getLon()), 0.01);
		assertEquals("1", stored.getStatus());
	}

	@Test
	public void editRuleFromTheListUpdatesItsRowOnSaveOrOnBackWithYes() {
		addRule(app, "Gym", 12.5, -3.25, 100, "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab1).performClick();
		ListView locationList = (ListView) main.findViewById(R.id.locationList);
		// This click goes to the listener LayoutOne set on the list, which starts the editor with
		// "one" and the rule.
		locationList.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("one", intent.getStringExtra("whichActivity"));

		AddLocationEventActivity editor = openEditor(intent);
		assertEquals("Gym", ((EditTextPreference) editor.findPreference("name")).getText());
		assertTrue(((CheckBoxPreference) editor.findPreference("status")).isChecked());
		// For a rule being edited, the map marks the stored point, here longitude -3.25, rather
		// than the current position.
		TimeRulesTest.tapRow(editor, 3);
		MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(editor).getNextStartedActivity())
				.setup().get();
		assertEquals(-3.25, marker(map).longitude, 0.001);
		((CheckBoxPreference) editor.findPreference("status")).setChecked(false);
		editor.findViewById(R.id.save).performClick();
		// The count stays 1, so saving an edit updates the row found by the rule's id instead of
		// inserting a new one.
		assertEquals(1, new LocationDatabase(app).getAllLocationList().size());
		assertEquals("0", new LocationDatabase(app).getAllLocationList().get(0).getStatus());

		// Both rounds reopen the editor from the first intent. "Pool" answers Back with the
		// positive button and is saved; "Park" answers with the negative button and is discarded,
		// so the name stays "Pool" both times.
		for (String name : new String[] { "Pool", "Park" }) {
			editor = openEditor(intent);
			((EditTextPreference) editor.findPreference("name")).setText(name);
			editor.findViewById(R.id.back).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			dialog.getButton(name.equals("Pool") ? DialogInterface.BUTTON_POSITIVE
					: DialogInterface.BUTTON_NEGATIVE).performClick();
			// Lets the work posted by the dialog buttons run before the checks.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(editor.isFinishing());
			assertEquals("Pool", new LocationDatabase(app).getAllLocationList().get(0).getProfileName());
		}
	}

	@Test
	public void mapOfANewRuleMarksTheCurrentPositionOrAsksToTurnOnLocation() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(40);
		here.setLongitude(5);
		// A last known GPS position at 40, 5 is what MyLocation reports, so the map marks latitude
		// 40.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		assertEquals(40.0, marker(map).latitude, 0.001);

		// With both GPS and network providers off, the map shows the prompt instead of a marker.
		// Its positive button is expected to open the system location settings.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		map = Robolectric.buildActivity(MapActivity.class).setup().get();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.location_dialog_title), shadowOf(prompt).getTitle());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());
	}
}
