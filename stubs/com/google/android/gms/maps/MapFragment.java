/*
 * Stand-in for Google Maps' MapFragment (the map renderer needs Google Play services, which no
 * host here has). Its view is the whole world on a plain background, longitude -180 to 180 from
 * left to right and latitude 90 to -90 from top to bottom: a tap becomes that LatLng, and each
 * marker shows as a dot.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Paint paint = new Paint();
		paint.setColor(Color.RED);
		map.view = new View(getActivity()) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP && map.onMapClickListener != null)
					map.onMapClickListener.onMapClick(new LatLng(90 - 180.0 * event.getY() / getHeight(),
							360.0 * event.getX() / getWidth() - 180));
				return true;
			}

			@Override
			protected void onDraw(Canvas canvas) {
				for (MarkerOptions marker : map.markers)
					canvas.drawCircle((float) ((marker.getPosition().longitude + 180) / 360 * getWidth()),
							(float) ((90 - marker.getPosition().latitude) / 180 * getHeight()), 12, paint);
			}
		};
		map.view.setBackgroundColor(Color.rgb(170, 210, 240));
		return map.view;
	}
}
