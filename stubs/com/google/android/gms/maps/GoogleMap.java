/*
 * Stand-in for Google Maps' GoogleMap (the map renderer needs Google Play services, which no host
 * here has): it keeps the markers it is given until clear() and hands map taps to the listener.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	/** The markers shown, in the order they were added. */
	public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	OnMapClickListener onMapClickListener;
	View view;

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
		if (view != null)
			view.invalidate();
	}

	public void clear() {
		markers.clear();
		if (view != null)
			view.invalidate();
	}
}
