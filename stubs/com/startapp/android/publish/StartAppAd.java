/*
 * Stand-in for the StartApp ad SDK (an ad service, not served by any registry here): it takes the
 * calls the app makes and shows no ads.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
	public StartAppAd(Context context) {
	}

	public static void init(Context context, String developerId, String appId) {
	}

	public void onBackPressed() {
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
