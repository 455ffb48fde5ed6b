/*
 * Lists saved CommonAdress entries. Each row shows the name and number joined on the first line
 * and the full address below. Rows are recycled through a ViewHolder tag. The adapter keeps the
 * list reference it was given, so changes to that list appear after notifyDataSetChanged.
 */
package com.selvanex.nees.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvanex.nees.R;
import com.selvanex.nees.entity.CommonAdress;

import java.util.ArrayList;

/**
 * 常用地址：小区名加门牌号，下面是详细地址。点击由页面的onItemClick处理。
 */
public class CommonAddressAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<CommonAdress> data;

	public CommonAddressAdapter(Context context, ArrayList<CommonAdress> data) {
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
			convertView = inflater.inflate(R.layout.adapter_common_address_item, null);
			holder.name_tv = (TextView) convertView.findViewById(R.id.item_name_tv);
			holder.address_tv = (TextView) convertView.findViewById(R.id.item_address_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommonAdress commonAdress = data.get(position);
		// 与下单页显示一致：名称后直接接门牌号
		holder.name_tv.setText(commonAdress.getName() + commonAdress.getNumber());
		holder.address_tv.setText(commonAdress.getAdress());
		return convertView;
	}

	private class ViewHolder {
		TextView name_tv;//小区名+门牌号
		TextView address_tv;//详细地址
	}
}
