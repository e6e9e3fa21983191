/*
 * Adapts a list of saved locations to ListView rows, each showing the profile name, the distance
 * in meters and an Enabled or Disabled label.
 */
package com.solvetro.mute.me.here;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class LocationListAdaptor extends BaseAdapter{
		Context context;
		ArrayList<LocationStructure> arrayList;
		public LocationListAdaptor(Context context, ArrayList<LocationStructure> arrayList) {
		this.arrayList=arrayList;
		this.context=context;
		
		}
		

	@Override
	public int getCount() {
		
		// The list is held, not copied, so the row count follows whatever that list holds.
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
	
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}
	
	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		 

	    LayoutInflater mInflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    // A fresh row is inflated on every call; convertView is not reused.
	    View vi = mInflater.inflate(R.layout.list_view_row, null);
	    TextView statusIs = (TextView) vi.findViewById(R.id.statusIs);
		TextView nameTxt = (TextView) vi.findViewById(R.id.name);
		
		TextView time = (TextView) vi.findViewById(R.id.time);
		// text sizes scaled by the screen density, in pixels
		nameTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.0f * context.getResources().getDisplayMetrics().density);
		// On a density of 2.0 the name gets 20 px, and time and status get 16 px.
		time.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDisplayMetrics().density * 8.0f);
		statusIs.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDisplayMetrics().density * 8.0f);
		nameTxt.setText(arrayList.get(position).getProfileName());
		// Distance is shown as the stored text plus a suffix, for example "150 Meters".
		time.setText(arrayList.get(position).getDistance()+" Meters");
		// Only the status "0" reads as Disabled; any other value, such as "1", reads as Enabled.
		if (arrayList.get(position).getStatus().equals("0")) {
			statusIs.setText("Disabled");
		} else {
			statusIs.setText("Enabled");
		}
		
		return vi;
	}

}
