package com.solvetro.mute.me.here;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * Tab 2: the switches "ring", "media", "system" and "notification" in the default
 * SharedPreferences, which LayoutTwo, MuteReceiver and MyLocation read.
 */
public class LayoutThree extends PreferenceFragment {

	public static Fragment newInstance(Context context) {
		return new LayoutThree();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preff_settings);
	}
}
