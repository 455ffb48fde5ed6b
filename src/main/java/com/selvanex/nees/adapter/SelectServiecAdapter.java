/*
 * Binds a plain list of service-name strings to rows that show the name and a divider. A
 * ViewHolder kept in each row's tag avoids repeated view lookups when rows are recycled.
 */
package com.selvanex.nees.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvanex.nees.R;

import java.util.ArrayList;

/**
 * 可提供的服务名称列表。点击由页面的onItemClick处理（列表有头部，位置减1）。
 */
public class SelectServiecAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> data;

	public SelectServiecAdapter(Context context, ArrayList<String> data) {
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
			convertView = inflater.inflate(R.layout.adapter_select_serviec_item, null);
			holder.name_tv = (TextView) convertView.findViewById(R.id.item_name_tv);
			holder.line_tv = (TextView) convertView.findViewById(R.id.item_line_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name_tv.setText(data.get(position));
		// Divider visibility is set on every bind because a recycled row may last have been the
		// bottom one; with a single item, position 0 is last and shows no divider.
		holder.line_tv.setVisibility(position == data.size() - 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private class ViewHolder {
		TextView name_tv;//服务名称
		TextView line_tv;//分割线
	}
}
