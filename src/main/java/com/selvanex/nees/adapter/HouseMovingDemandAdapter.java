/*
 * Shows extra moving services as cells with a check mark, a name and a price. Selection is read
 * from each CostList's select flag. Rows are recycled through a ViewHolder tag, and the adapter
 * uses the list it was given.
 */
package com.selvanex.nees.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvanex.nees.R;
import com.selvanex.nees.entity.CostList;
import com.selvanex.nees.util.TextUtil;

import java.util.ArrayList;

/**
 * 搬家的其他需求格子：勾选标记、服务名称和价格。勾选状态存放在CostList上，由页面点击切换。
 */
public class HouseMovingDemandAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<CostList> data;

	public HouseMovingDemandAdapter(Context context, ArrayList<CostList> data) {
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
			convertView = inflater.inflate(R.layout.adapter_house_moving_demand_item, null);
			holder.select_iv = (ImageView) convertView.findViewById(R.id.item_select_iv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.item_name_tv);
			holder.price_tv = (TextView) convertView.findViewById(R.id.item_price_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CostList costList = data.get(position);
		// The mark is set on every bind, so a recycled cell follows the current item's flag.
		holder.select_iv.setImageResource(costList.isSelect() ? R.drawable.check : R.drawable.uncheck);
		holder.name_tv.setText(costList.getName());
		// 如"50元"，有单位时"50元/次"
		if (TextUtil.getInstance().isEmpty(costList.getUnit())) {
			holder.price_tv.setText(costList.getMoney() + "元");
		} else {
			holder.price_tv.setText(costList.getMoney() + "元/" + costList.getUnit());
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView select_iv;//勾选标记
		TextView name_tv;//服务名称
		TextView price_tv;//价格
	}
}
