package com.solvetro.mute.me.here;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Picks a location rule's destination. A tap on the map marks that point and keeps it in
 * Constant.mapLat and Constant.mapLong, which AddLocationEventActivity saves. The "value" extra
 * is the rule being edited, whose stored point is marked; without it the current position is.
 */
public class MapActivity extends Activity implements GoogleMap.OnMapClickListener {
	GoogleMap googleMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		googleMap.setOnMapClickListener(this);
		if (getIntent().hasExtra("value")) {
			LocationStructure locationStructure = (LocationStructure) getIntent()
					.getSerializableExtra("value");
			mark(new LatLng(Double.parseDouble(locationStructure.getLat()),
					Double.parseDouble(locationStructure.getLon())));
		} else {
			MyLocation myLocation = new MyLocation(MapActivity.this);
			if (myLocation.isCanGetLocation())
				mark(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
			else
				myLocation.showMessageAlert();
		}
	}

	@Override
	public void onMapClick(LatLng latLng) {
		mark(latLng);
		Constant.mapLat = latLng.latitude;
		Constant.mapLong = latLng.longitude;
	}

	void mark(LatLng latLng) {
		googleMap.clear();
		googleMap.addMarker(new MarkerOptions().position(latLng));
	}
}
