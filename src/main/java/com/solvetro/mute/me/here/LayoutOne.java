/*
 * Shows the stored time rules and location rules in two lists and opens the right editor when a
 * row is tapped. Each list is read from its store (DatabaseHelper or LocationDatabase) and handed
 * to its own adapter. The same list object is captured by that list's click listener, so a tapped
 * position finds the rule shown in that row.
 */
package com.solvetro.mute.me.here;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Tab 0: the stored time rules and location rules. The lists are read again each time the view
 * is made, so MainActivity.onRestart shows changes. A tapped row opens its editor.
 */
public class LayoutOne extends Fragment {

	public static Fragment newInstance(Context context) {
		return new LayoutOne();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_one, container, false);
		// Both lists are final so the anonymous listeners can reach them. Each click handler
		// indexes the same list its adapter displays, so row 0 always maps to element 0 of the
		// list read here.
		final ArrayList<Structure> timerTasks = new DatabaseHelper(getActivity()).getAllTimerTasks();
		final ArrayList<LocationStructure> locations = new LocationDatabase(getActivity())
				.getAllLocationList();
		ListView timeList = (ListView) view.findViewById(R.id.timeList);
		timeList.setAdapter(new TimeListAdaptor(getActivity(), timerTasks));
		timeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				Intent intent = new Intent(getActivity(), AddTimerEventActivity.class);
				// "one" marks an edit of an existing rule. The tests open a new rule with "main"
				// instead.
				intent.putExtra("whichActivity", "one");
				// The rule object itself travels as a Serializable extra, including its id, so the
				// editor can write back to the same stored row.
				intent.putExtra("structure", timerTasks.get(position));
				startActivity(intent);
			}
		});
		ListView locationList = (ListView) view.findViewById(R.id.locationList);
		locationList.setAdapter(new LocationListAdaptor(getActivity(), locations));
		locationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				Intent intent = new Intent(getActivity(), AddLocationEventActivity.class);
				intent.putExtra("whichActivity", "one");
				intent.putExtra("structure", locations.get(position));
				startActivity(intent);
			}
		});
		return view;
	}
}
