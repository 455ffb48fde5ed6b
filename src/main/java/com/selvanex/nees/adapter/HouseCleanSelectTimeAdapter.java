/*
 * Shows cleaning time slots as text cells that read start-end. The selected slot is coloured with
 * main_press and the others with text_color. The adapter only reads each slot's select flag, so
 * changes made to that flag elsewhere appear after notifyDataSetChanged.
 */
package com.selvanex.nees.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvanex.nees.R;
import com.selvanex.nees.entity.HouseCleanTime;

import java.util.ArrayList;

/**
 * 保洁服务时间段格子，如"09:00-11:00"；选中的时间段（状态在HouseCleanTime上，由页面点击切换）用主色显示。
 */
public class HouseCleanSelectTimeAdapter extends BaseAdapter {
	/**
	 * Kept for looking up colour resources when each cell is bound.
	 */
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<HouseCleanTime> data;

	public HouseCleanSelectTimeAdapter(Context context, ArrayList<HouseCleanTime> data) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView time_tv;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_house_clean_select_time_item, null);
			time_tv = (TextView) convertView.findViewById(R.id.item_time_tv);
			convertView.setTag(time_tv);
		} else {
			time_tv = (TextView) convertView.getTag();
		}
		HouseCleanTime time = data.get(position);
		// Start and end are joined with a hyphen: "09:00" and "11:00" give "09:00-11:00".
		time_tv.setText(time.getStartTime() + "-" + time.getEndTime());
		// The colour is set on every bind, so a recycled cell never keeps the previous slot's
		// colour.
		time_tv.setTextColor(mContext.getResources().getColor(time.isSelect() ? R.color.main_press : R.color.text_color));
		return convertView;
	}
}
