/*
 * Wraps the default SharedPreferences as the mute-state store used by MyLocation, where each
 * setter writes one key and commits at once, and each getter reads that key with a fixed default.
 */
package com.solvetro.mute.me.here;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyPrefference {
	Context context;
	SharedPreferences sharedPreferences;
	/**
	 * A single editor is made in the constructor and reused, so each commit also applies any edits
	 * still pending on it.
	 */
	SharedPreferences.Editor editor;

	@SuppressLint("CommitPrefEdits")
	public MyPrefference(Context context) {
		this.context = context;
		this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.editor = sharedPreferences.edit();
	}

	void setStatus(boolean status) {
		editor.putBoolean("mStatus", status).commit();
	}

	boolean getStatus() {
		return sharedPreferences.getBoolean("mStatus", false);
	}

	void setIndex(int index) {
		editor.putInt("index", index).commit();
	}

	int getIndex() {
		// Returns 20 when nothing has been stored. MyLocation compares the index only while notify
		// is true, and notify is set right after setIndex.
		return sharedPreferences.getInt("index", 20);
	}

	void setTimerIndex(int timeIndex) {
		editor.putInt("timeIndex", timeIndex).commit();
	}

	int getTimerIndex() {
		return sharedPreferences.getInt("timeIndex", 20);
	}

	void setStartNotify(boolean notify) {
		editor.putBoolean("notify", notify).commit();
	}

	boolean isStartNotify() {
		return sharedPreferences.getBoolean("notify", false);
	}

	void setStartAgain(boolean again) {
		editor.putBoolean("again", again).commit();
	}

	boolean isStartAgain() {
		// Defaults to true, so before any mute has happened the first active location in range is
		// allowed to mute.
		return sharedPreferences.getBoolean("again", true);
	}
}
