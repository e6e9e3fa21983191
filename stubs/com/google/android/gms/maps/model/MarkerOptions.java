/*
 * Stand-in for Google Maps' MarkerOptions (the map renderer needs Google Play services, which no
 * host here has): where a marker stands.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {
	private LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}
}
