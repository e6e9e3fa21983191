package com.solvetro.mute.me.here;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
