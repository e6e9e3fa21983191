/*
 * Service that, on creation, opens LocationDatabase and builds a MyLocation only when at least one
 * location row is stored. onBind returns null, so it accepts no binding.
 */
package com.solvetro.mute.me.here;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class CustomService extends Service{

	MyLocation myLocation ;
	LocationDatabase locationDatabase ;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		Log.e("Service", "Services Started....!");
		locationDatabase = new LocationDatabase(CustomService.this);
		if(locationDatabase.getAllLocationList().size() > 0)
			myLocation = new MyLocation(CustomService.this);
		// The list is queried a second time here just to log its size.
		Log.e("db size is: ", ""+locationDatabase.getAllLocationList().size());
		super.onCreate();
	}
}
