/*
 * Edits a location rule. The rule is either new (the "whichActivity" extra is "main") or existing
 * (the flag is "one", and the rule arrives as the "structure" extra). Name and status are
 * preferences loaded from an XML resource and read back from the default SharedPreferences when
 * saving. The distance lives in mDistance and is set through a single-choice dialog. The position
 * is read from the static Constant.mapLat and Constant.mapLong, which an edited rule seeds in
 * onCreate. Save runs isFill, then inserts or updates a row through LocationDatabase. Leaving an
 * edited rule first asks whether to store it.
 */
package com.solvetro.mute.me.here;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

@SuppressWarnings("deprecation")
public class AddLocationEventActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener, View.OnClickListener {

	TextView appName;
	CheckBoxPreference checkBoxPreference;
	EditTextPreference editTextPreference;
	Preference distance, map;
	LocationStructure locationStructure;
	ImageView save, back;
	int mDistance;
	String flag = "";
	SharedPreferences sharedPreferences;
	/**
	 * Distances in meters, in the same order as the dialog's labels, so one list position indexes
	 * both.
	 */
	int[] distanceArray = { 50, 100, 150, 200, 300, 400, 500, 650, 800, 1000 };
	/**
	 * index is the dialog's preselected row and keeps its last value (0 at first) when mDistance
	 * matches no entry; id is the edited rule's row id.
	 */
	int index , id;
	String statusIs ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_timer_event);
		addPreferencesFromResource(R.xml.preff_location_based);
		// A new rule starts at 50 m, the first choice; an edited rule overwrites this below.
		mDistance = 50;
		editTextPreference = (EditTextPreference) findPreference("name");
		checkBoxPreference = (CheckBoxPreference) findPreference("status");
		distance = findPreference("distance");
		map = findPreference("map");

		// The "whichActivity" extra must be present, or getExtras() or the string is null and this
		// line throws.
		flag = getIntent().getExtras().getString("whichActivity");
		if (flag.equals("main")) {
			checkBoxPreference.setChecked(false);
		}
		// setText also persists an empty value under "name", so isFill refuses to save until a
		// name is typed; an edited rule restores its stored name just below.
		editTextPreference.setText("");
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(AddLocationEventActivity.this);
		save = (ImageView) findViewById(R.id.save);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		distance.setOnPreferenceClickListener(AddLocationEventActivity.this);
		map.setOnPreferenceClickListener(AddLocationEventActivity.this);
		if (getIntent().hasExtra("structure")) {
			locationStructure = (LocationStructure) getIntent()
					.getSerializableExtra("structure");
			id = locationStructure.getId();
			editTextPreference.setText(locationStructure.getProfileName());
			// Distance and coordinates are stored as strings, so a non-numeric value throws here;
			// the coordinates go into the shared statics that save and isFill read.
			mDistance = Integer.parseInt(locationStructure.getDistance());
			Constant.mapLat = Double.parseDouble(locationStructure.getLat());
			Constant.mapLong = Double.parseDouble(locationStructure.getLon());
			Log.e("db status", "" + locationStructure.getStatus());
			// Only a status of "1" checks the box; any other value counts as off.
			if (locationStructure.getStatus().equals("1")) {
				statusIs = "1" ;
				Log.e("listview item ", "" + statusIs);

				checkBoxPreference.setChecked(true);
			} else {
				statusIs = "0" ;
				Log.e("listview item ", "" + statusIs);

				checkBoxPreference.setChecked(false);
			}
		}

		Log.e("Mdistance", "" + mDistance);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// For the map, a new rule opens MapActivity with no extra and an edited rule passes its
		// structure as "value"; returning true marks the click as handled.
		if (preference.getKey().equals("distance")) {
			showDistanceDialog();
		} else if (preference.getKey().equals("map")) {
			if (flag.equals("main")) {
				startActivity(new Intent(AddLocationEventActivity.this,
						MapActivity.class));
			}
			if (flag.equals("one")) {
				Intent intent = new Intent(AddLocationEventActivity.this,
						MapActivity.class);
				intent.putExtra("value", locationStructure);
				startActivity(intent);
			}
		}
		return true;
	}

	void showDistanceDialog() {

		// Finds the position of the current distance so the dialog preselects it, e.g. 300 gives
		// index 4.
		for (int i = 0; i < distanceArray.length; i++) {
			if (mDistance == distanceArray[i]) {
				index = i;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(
				AddLocationEventActivity.this);
		builder.setTitle("Select Distance in Meters");
		final CharSequence[] items = { "50", "100", "150", "200", "300", "400",
				"500", "650", "800", "1000" };
		
		builder.setSingleChoiceItems(items, index,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Tapping a row sets mDistance at once, e.g. row 7 gives 650; both OK and
						// CANCEL only dismiss, so CANCEL keeps the last tapped distance.
						for (int i = 0; i < items.length; i++) {
							if (i == which) {
								mDistance = distanceArray[i];
							}
						}
					}
				});
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.setNegativeButton("CANCEL",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.create().show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A new rule goes straight back; an edited one asks whether to store changes first.
		case R.id.back:
			if (flag.equals("main"))
				super.onBackPressed();
			else
				showAlertDialog();
			break;
		case R.id.save:
			if (isFill()) {
				if (flag.equals("main")) {
					// The status comes from the persisted "status" checkbox value, not from the
					// statusIs set in onCreate.
					boolean getStatus = sharedPreferences.getBoolean("status",
							false);
					if (getStatus == true) {
							statusIs = "1" ;				} else {
						statusIs = "0" ;
					}
					@SuppressWarnings("static-access")
					LocationStructure locationStructure = new LocationStructure(
							"" + mDistance, "" + Constant.mapLat, ""
									+ Constant.mapLong,
							sharedPreferences.getString("name", ""), statusIs);
					@SuppressWarnings("static-access")
					LocationDatabase locationDatabase = new LocationDatabase(
							AddLocationEventActivity.this);
					locationDatabase.saveData(locationStructure);
					Log.e("staus is ",""+new MyPrefference(AddLocationEventActivity.this).getStatus());
				}
				// An edited rule is changed in place and written back under the id read in
				// onCreate.
				if (flag.equals("one")) {
					boolean getStatus = sharedPreferences.getBoolean("status",
							false);
					if (getStatus == true) {
						Log.e("one Status is : ", "" + statusIs);
						locationStructure.setStatus("1");
					} else {
						Log.e("one Status is : ", "" + statusIs);
						locationStructure.setStatus("0"); 
					}
					locationStructure.setDistance("" + mDistance);
					locationStructure.setLat("" + Constant.mapLat);
					locationStructure.setLon("" + Constant.mapLong);
					String getName = sharedPreferences.getString("name", "");
					locationStructure.setProfileName(getName);

					LocationDatabase locationDatabase = new LocationDatabase(
							AddLocationEventActivity.this);
					locationDatabase.updateData(locationStructure, id);
				}
				// Reached only after isFill passed; a failed check leaves the screen open with its
				// toast.
				finish();
			}
			break;
		}
	}

	/**
	 * Checks distance, then position, then name, and shows a toast for the first failure only; a
	 * latitude or longitude of exactly 0 counts as not chosen.
	 */
	boolean isFill() {
		boolean status = true;
		if (mDistance == 0) {
			status = false;
			Toast.makeText(AddLocationEventActivity.this,
					"Please Select Distance", Toast.LENGTH_SHORT).show();
		}
		if (status) {
			if (Constant.mapLat == 0 || Constant.mapLong == 0) {
				status = false;
				Toast.makeText(AddLocationEventActivity.this,
						"Please Select Destination", Toast.LENGTH_SHORT).show();
			}
		}
		if (status) {
			if (sharedPreferences.getString("name", "").length() < 1) {
				status = false;
				Toast.makeText(AddLocationEventActivity.this,
						"please fill the field", Toast.LENGTH_SHORT).show();
			}
		}
		return status;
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
				AddLocationEventActivity.this);
		builder.setTitle(getResources().getString(R.string.alert_dialog_title));
		builder.setMessage(getResources().getString(
				R.string.alert_dialog_summary));
		// YES stores the current fields to the edited row the same way Save does, but skips
		// isFill; it relies on locationStructure having been loaded from the "structure" extra.
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean getStatus = sharedPreferences.getBoolean("status",
						false);
				if (getStatus == true) {
					Log.e("backpressed Status is", "status");
					locationStructure.setStatus("1");
				} else {
					Log.e("backpressed Status is", "status");
					locationStructure.setStatus("0");
				} 
				locationStructure.setDistance("" + mDistance);
				locationStructure.setLat("" + Constant.mapLat);
				locationStructure.setLon("" + Constant.mapLong);
				String getName = sharedPreferences.getString("name", "");
				locationStructure.setProfileName(getName);
				LocationDatabase locationDatabase = new LocationDatabase(
						AddLocationEventActivity.this);
				locationDatabase.updateData(locationStructure, id);
				finish();

			}
		});
		// NO leaves without writing anything.
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.create().show();
	}
}
