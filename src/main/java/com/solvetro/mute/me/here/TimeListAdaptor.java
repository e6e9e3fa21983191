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

/**
 * getItem returns null and every id is 0, so callers must read from the list directly.
 */
public class TimeListAdaptor extends BaseAdapter {
	ArrayList<Structure> arrayList;
	Context context;

	public TimeListAdaptor(Context context, ArrayList<Structure> arrayList) {
		this.arrayList = arrayList;
		this.context = context;

	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		String timeSet = "";
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Get new view for list item
		View view = inflater.inflate(R.layout.list_view_row, null);
		TextView nameTxt = (TextView) view.findViewById(R.id.name);
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView statusIs = (TextView) view.findViewById(R.id.statusIs);
		int size = 10;
		// The size is multiplied by density and set in pixels. With density 2.0, that gives 20 px
		// for the name and 16 px for the rest.
		nameTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * context.getResources().getDisplayMetrics().density);
		size = 8;
		time.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * context.getResources().getDisplayMetrics().density);
		statusIs.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * context.getResources().getDisplayMetrics().density);
		nameTxt.setText(arrayList.get(i).getName());
		int tim;
		// Set the data for this list item
		// 12-hour clock: 0 shows as 12 Am and 12 as 12 Pm.
		tim=(Integer.parseInt(arrayList.get(i).getMuteHour())+11)%12+1;
		if(Integer.parseInt(arrayList.get(i).getMuteHour())>=12){
			timeSet=timeSet+tim+":"+arrayList.get(i).getMuteMin()+" Pm ";
		}else{
			timeSet=timeSet+tim+":"+arrayList.get(i).getMuteMin()+" Am ";
		}
		tim=(Integer.parseInt(arrayList.get(i).getUnMuteHour())+11)%12+1;
		if(Integer.parseInt(arrayList.get(i).getUnMuteHour())>=12){
			timeSet=timeSet+" - "+tim+":"+arrayList.get(i).getUnMuteMin()+" Pm ";
		}else{
			timeSet=timeSet+" - "+tim+":"+arrayList.get(i).getUnMuteMin()+" Am ";
		}
		time.setText(timeSet);
		// Only "0" shows Disabled. Any other value shows Enabled.
		if (arrayList.get(i).getEnabled().equals("0")) {
			statusIs.setText("Disabled");
		} else {
			statusIs.setText("Enabled");
		}
		// Return the list item view
		return view;
	}
}
