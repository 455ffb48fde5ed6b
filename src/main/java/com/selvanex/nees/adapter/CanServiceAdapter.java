/*
 * Shows a fixed array of service names, one text cell per name. Positions index straight into the
 * array.
 */
package com.selvanex.nees.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvanex.nees.R;

/**
 * 搬家订单详情里"可能需要的服务/已完成的服务"的格子，每格一个服务名称。
 */
public class CanServiceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The array must be non-null, and its length is the number of cells.
	 */
	private String[] data;

	public CanServiceAdapter(Context context, String[] data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name_tv;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_can_service_item, null);
			name_tv = (TextView) convertView.findViewById(R.id.item_name_tv);
			// The name TextView itself is the tag, so recycled cells skip findViewById.
			convertView.setTag(name_tv);
		} else {
			name_tv = (TextView) convertView.getTag();
		}
		name_tv.setText(data[position]);
		return convertView;
	}
}
