/*
 * Shows a grid of time slots, each with a start and end time, and lets the user pick one. The slot
 * list is rebuilt from a start hour and a duration in hours. This happens first from the fragment
 * arguments when the view is created, and later through updateTime. One data list backs the grid
 * adapter. The click handler keeps at most one entry selected, and getSelectTime reads it back.
 */
package com.selvanex.nees.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.log;
import com.selvanex.nees.R;
import com.selvanex.nees.adapter.HouseCleanSelectTimeAdapter;
import com.selvanex.nees.entity.HouseCleanTime;
import com.selvanex.nees.view.MeGridView;

import java.util.ArrayList;

public class HouseCleanSelectTimeFragment extends Fragment {

	private Context mContext;
	private View view;
	private MeGridView time_mgv;
	private HouseCleanSelectTimeAdapter adapter;
	private ArrayList<HouseCleanTime> data = new ArrayList<HouseCleanTime>();
	/**
	 * Start hour and slot length in hours; both stay 0 when no arguments are given, and fall back
	 * to 9 and 2 only when the bundle lacks the key.
	 */
	private int startTime;
	private float timeLength;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		this.setUserVisibleHint(true);
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.house_clean_select_time_fragment, null);
		mContext = getActivity();
		initview();
		return view;
	}
	
	private void initview(){
		Bundle bundle = getArguments();
		if (bundle != null) {
			startTime = bundle.getInt("start", 9);
			timeLength = bundle.getFloat("length", 2);
		}
		log.e("timeLength:"+timeLength);
		time_mgv = (MeGridView) view.findViewById(R.id.time_mgv);
		adapter = new HouseCleanSelectTimeAdapter(mContext, data);
		time_mgv.setAdapter(adapter);
		time_mgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HouseCleanTime time = data.get(position);
				// Clicking a slot that is already selected changes nothing, so once one is picked
				// exactly one stays selected until the list is rebuilt.
				if (!time.isSelect()) {
					for (int i = 0; i < data.size(); i++) {
						HouseCleanTime temp = data.get(i);
						if (i == position) {
							temp.setSelect(true);
						} else {
							temp.setSelect(false);
						}
					}
				}
				adapter.notifyDataSetChanged();
			}

		});
		getTimeList();
	}
	
	/**
	 * Rebuilding the list creates fresh unselected entries, so any earlier selection is lost.
	 */
	public void updateTime(int start,float length){
		startTime = start;
		timeLength = length;
		getTimeList();
	}

	/**
	 * Returns the first selected slot, or null if none has been clicked since the last rebuild.
	 */
	public HouseCleanTime getSelectTime(){
		for(int i=0;i<data.size();i++){
			HouseCleanTime temp = data.get(i);
			if(temp.isSelect()){
				return temp;
			}
		}
		return null;
	}
	
	// Half-hour slots from startTime whose end does not pass 20:00
	private void getTimeList() {
		int limit = 20;
		// Latest allowed start: with length 2, end_time is 18, so start 9 yields 19 slots from
		// 09:00-11:00 to 18:00-20:00.
		float end_time = limit - timeLength;
		data.clear();
		// A step of 0.5 is exact in float, so the loop reaches end_time exactly when it lies on a
		// half hour from startTime.
		for(float i=startTime;i<=end_time;i+=0.5){
			HouseCleanTime time = new HouseCleanTime();
			time.setStartTime(getTimeString(i));
			time.setEndTime(getTimeString(i+timeLength));
			time.setSelect(false);
			data.add(time);
		}
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}else{
			mContext = getActivity();
			adapter = new HouseCleanSelectTimeAdapter(mContext, data);
			time_mgv.setAdapter(adapter);
		}
	}
	
	/**
	 * Turns fractional hours into HH:mm, where any fraction becomes :30; for example 9.5 gives
	 * 09:30 and 13 gives 13:00.
	 */
	private String getTimeString(float time){
		int hour = (int) Math.floor(time);
		int ceilHour = (int) Math.ceil(time);
		String hourText = "";
		String minuteText = "";
		if(hour<10){
			hourText = "0"+hour;
		}else{
			hourText = ""+hour;
		}
		if(ceilHour>hour){
			minuteText = "30";
		}else{
			minuteText = "00";
		}
		return hourText+":"+minuteText;
	}
}
