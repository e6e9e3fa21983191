/*
 * Round-trips each store through save, list, update by id and delete by id. Two rules go in, the
 * first is changed, and the second is removed. One check then compares every field of the only row
 * left, as text. Each step reopens the list instead of reusing earlier objects, so ids and values
 * come from the database itself.
 */
package com.solvetro.mute.me.here;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void timeRulesAreSavedListedUpdatedAndDeleted() {
		DatabaseHelper timers = new DatabaseHelper(app);
		timers.saveData(new Structure("0", "1", "8", "5", "9", "10", "Class"));
		timers.saveData(new Structure("1", "1", "20", "0", "21", "0", "Dinner"));
		// get(0) is the first rule saved, which relies on the list coming back in insertion order.
		Structure first = timers.getAllTimerTasks().get(0);
		first.setEnabled("0");
		timers.updateData(first, first.getId());
		// The list is read again after the update, and the second rule's id comes from that read.
		timers.delete(timers.getAllTimerTasks().get(1).getId());
		ArrayList<Structure> stored = timers.getAllTimerTasks();
		assertEquals(1, stored.size());
		Structure rule = stored.get(0);
		// Joining all seven fields into one string compares them in one check. The second value is
		// "0" because enabled changed from "1".
		assertEquals("0 0 8 5 9 10 Class", rule.getPeriod() + " " + rule.getEnabled() + " " + rule.getMuteHour()
				+ " " + rule.getMuteMin() + " " + rule.getUnMuteHour() + " " + rule.getUnMuteMin() + " "
				+ rule.getName());
	}

	@Test
	public void locationRulesAreSavedListedUpdatedAndDeleted() {
		LocationDatabase locations = new LocationDatabase(app);
		locations.saveData(new LocationStructure("50", "1.5", "2.5", "Home", "1"));
		locations.saveData(new LocationStructure("100", "3.5", "4.5", "Work", "1"));
		LocationStructure first = locations.getAllLocationList().get(0);
		// Any text is accepted as a distance; "650" is not one of the values the editor offers.
		first.setDistance("650");
		locations.updateData(first, first.getId());
		locations.delete(locations.getAllLocationList().get(1).getId());
		ArrayList<LocationStructure> stored = locations.getAllLocationList();
		assertEquals(1, stored.size());
		LocationStructure rule = stored.get(0);
		assertEquals("650 1.5 2.5 Home 1", rule.getDistance() + " " + rule.getLat() + " " + rule.getLon() + " "
				+ rule.getProfileName() + " " + rule.getStatus());
	}
}
