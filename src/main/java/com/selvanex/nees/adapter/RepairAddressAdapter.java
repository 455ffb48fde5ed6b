/*
 * Lists AMap PoiItem search results, one row per point of interest, with its title as the place
 * name and its snippet as the address. Rows are recycled through a ViewHolder in the view tag, and
 * the list is held by reference so the page can refill it and notify the adapter.
 */
package com.selvanex.nees.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.selvanex.nees.R;

import java.util.ArrayList;

/**
 * 地址搜索结果：地点名称和详细地址。点击由页面的onItemClick处理。
 */
public class RepairAddressAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<PoiItem> data;

	public RepairAddressAdapter(Context context, ArrayList<PoiItem> data) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_repair_address_item, null);
			holder.name_tv = (TextView) convertView.findViewById(R.id.item_name_tv);
			holder.address_tv = (TextView) convertView.findViewById(R.id.item_address_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PoiItem poiItem = data.get(position);
		holder.name_tv.setText(poiItem.getTitle());
		holder.address_tv.setText(poiItem.getSnippet());
		return convertView;
	}

	private class ViewHolder {
		TextView name_tv;//地点名称
		TextView address_tv;//详细地址
	}
}
