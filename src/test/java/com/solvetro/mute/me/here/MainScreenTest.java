/*
 * Exercises MainActivity under Robolectric: the three tab buttons and the ViewPager they drive,
 * the mute button with its sound, notification and saved state, and how the settings tab and
 * stored rules change what muting does. JUnit builds a new instance for each test, so every test
 * starts from a freshly set-up activity. The helpers read drawables back as resource ids and find
 * live fragments by type.
 */
package com.solvetro.mute.me.here;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * A field initializer, so each test method gets its own activity that has already been through
	 * create, start and resume.
	 */
	ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	MainActivity main = controller.get();
	AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
	NotificationManager notifications = (NotificationManager) main
			.getSystemService(Context.NOTIFICATION_SERVICE);

	int imageOf(int id) {
		// Returns the resource id the ImageView's drawable was created from, so icons can be
		// compared by id.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	void assertTab(int page, int litImage, int litIndicator, int addButton) {
		// Checks four things at once: the pager page, that only the given indicator is visible
		// while the other two are invisible, the image of the current tab, and the add button's
		// visibility.
		assertEquals(page, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
		int[] indicators = { R.id.tab1Indicator, R.id.tab2Indicator, R.id.tab3Indicator };
		for (int indicator : indicators)
			assertEquals(indicator == litIndicator ? View.VISIBLE : View.INVISIBLE,
					main.findViewById(indicator).getVisibility());
		// Only the image of the tab for the given page is checked; the dim images of the other
		// tabs are not.
		assertEquals(litImage, imageOf(new int[] { R.id.tab1Image, R.id.tab2Image, R.id.tab3Image }[page]));
		assertEquals(addButton, main.findViewById(R.id.addEvent).getVisibility());
	}

	void tapMute() {
		main.findViewById(R.id.muteApp).performClick();
	}

	<T extends Fragment> T page(Class<T> type) {
		// Returns the first fragment of the given class attached to the activity, or null when
		// none is.
		for (Fragment fragment : main.getFragmentManager().getFragments())
			if (type.isInstance(fragment))
				return type.cast(fragment);
		return null;
	}

	@Test
	public void startsOnTheMuteTab() {
		// Page 1 is the mute tab, lit, with the add button gone and the mute button showing its
		// unmuted image.
		assertTab(1, R.drawable.unmute_icon, R.id.tab2Indicator, View.GONE);
		assertEquals(R.drawable.unmute, imageOf(R.id.muteApp));
	}

	@Test
	public void tabsMoveThePagerAndPagingMovesTheHighlight() {
		main.findViewById(R.id.tab1).performClick();
		assertTab(0, R.drawable.task_icon, R.id.tab1Indicator, View.VISIBLE);
		// Leaving the mute tab switches its image to the dim version.
		assertEquals(R.drawable.unmute_icon_dim, imageOf(R.id.tab2Image));
		main.findViewById(R.id.tab3).performClick();
		assertTab(2, R.drawable.setting_icon, R.id.tab3Indicator, View.GONE);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		// Lets the pager's scroll animation run out and settle, so the fake drag starts from page
		// 2 at rest.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pager.computeScroll();
		pager.beginFakeDrag();
		// A drag to the right by 60% of the width goes back one page, from 2 to 1. Paging by hand
		// must move the highlight just as a tab tap does.
		pager.fakeDragBy(pager.getWidth() * 0.6f);
		pager.endFakeDrag();
		assertTab(1, R.drawable.unmute_icon, R.id.tab2Indicator, View.GONE);
	}

	@Test
	public void muteButtonMutesAndPostsTheNotification() {
		tapMute();
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertTrue(audio.isStreamMute(AudioManager.STREAM_SYSTEM));
		// The notification under id 99 must be titled with noti_title, open MainActivity when
		// tapped, and be ongoing.
		Notification notification = shadowOf(notifications).getNotification(99);
		assertEquals(main.getString(R.string.noti_title), shadowOf(notification).getContentTitle());
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(main.getString(R.string.toast_on_mute), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.mute, imageOf(R.id.muteApp));
		assertTrue(new MyPrefference(main).getStatus());
	}

	@Test
	public void secondTapUnmutesAndDisablesTheActiveRules() {
		// One rule of each kind is stored. The saved indexes point at both rules, so the unmute is
		// expected to switch both off ("0").
		TimeRulesTest.addRule(main, "1", "1", 8, 0, 9, 0);
		LocationRulesTest.addRule(main, "Gym", 12.5, -3.25, 100, "1");
		new MyPrefference(main).setIndex(0);
		new MyPrefference(main).setTimerIndex(0);
		tapMute();
		tapMute();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertFalse(audio.isStreamMute(AudioManager.STREAM_SYSTEM));
		assertNull(shadowOf(notifications).getNotification(99));
		assertEquals(main.getString(R.string.toast_on_unmute), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.unmute, imageOf(R.id.muteApp));
		assertEquals("0", new LocationDatabase(main).getAllLocationList().get(0).getStatus());
		assertEquals("0", new DatabaseHelper(main).getAllTimerTasks().get(0).getEnabled());
	}

	@Test
	public void muteButtonStillWorksAfterTheScreenIsRecreated() {
		// recreate replaces the activity, so main must point at the new one before its views are
		// touched.
		main = controller.recreate().get();
		tapMute();
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(R.drawable.mute, imageOf(R.id.muteApp));
	}

	@Test
	public void settingsChooseWhatTheMuteButtonMutes() {
		main.findViewById(R.id.tab3).performClick();
		// Clearing "ring" keeps the ringer normal while "media" still mutes music. With
		// "notification" cleared, id 99 is still posted but carries no content intent.
		LayoutThree settings = page(LayoutThree.class);
		((CheckBoxPreference) settings.findPreference("ring")).setChecked(false);
		((CheckBoxPreference) settings.findPreference("notification")).setChecked(false);
		tapMute();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertNull(shadowOf(notifications).getNotification(99).contentIntent);
		// This second tap unmutes, so the next tap starts from an unmuted state.
		tapMute();
		((CheckBoxPreference) settings.findPreference("media")).setChecked(false);
		((CheckBoxPreference) settings.findPreference("system")).setChecked(false);
		// With all four switches off, a tap records no mute and posts no notification.
		tapMute();
		assertFalse(new MyPrefference(main).getStatus());
		assertNull(shadowOf(notifications).getNotification(99));
	}

	@Test
	public void taskListShowsTheRulesAndTheirChangesAfterARestart() {
		TimeRulesTest.addRule(main, "1", "1", 13, 5, 14, 30);
		LocationRulesTest.addRule(main, "Gym", 12.5, -3.25, 100, "0");
		// The rules are added after the lists were built, so only a restart shows them.
		controller.pause().stop().restart().start().resume();
		main.findViewById(R.id.tab1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View timeRow = ((ListView) main.findViewById(R.id.timeList)).getChildAt(0);
		assertEquals("rule", ((TextView) timeRow.findViewById(R.id.name)).getText().toString());
		// 13:05 to 14:30 is shown in 12-hour form, with minutes unpadded and a trailing space:
		// "1:5 Pm  - 2:30 Pm ".
		assertEquals("1:5 Pm  - 2:30 Pm ", ((TextView) timeRow.findViewById(R.id.time)).getText().toString());
		assertEquals("Enabled", ((TextView) timeRow.findViewById(R.id.statusIs)).getText().toString());
		View locationRow = ((ListView) main.findViewById(R.id.locationList)).getChildAt(0);
		assertEquals("Gym", ((TextView) locationRow.findViewById(R.id.name)).getText().toString());
		assertEquals("100 Meters", ((TextView) locationRow.findViewById(R.id.time)).getText().toString());
		assertEquals("Disabled", ((TextView) locationRow.findViewById(R.id.statusIs)).getText().toString());
		assertNotNull(page(LayoutOne.class));
	}
}
