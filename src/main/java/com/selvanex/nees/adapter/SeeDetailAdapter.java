/*
 * Shows an order's cost lines, each with name, quantity and a subtotal computed on the fly as
 * quantity times unit price. Recycled rows carry their views in a ViewHolder tag, and the divider
 * is hidden under the last line.
 */
package com.selvanex.nees.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvanex.nees.R;
import com.selvanex.nees.entity.OrderCostList;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 订单费用明细：费用名称、数量和小计（数量×单价）。
 */
public class SeeDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<OrderCostList> data;

	public SeeDetailAdapter(Context context, ArrayList<OrderCostList> data) {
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
			convertView = inflater.inflate(R.layout.adapter_see_detail_item, null);
			holder.name_tv = (TextView) convertView.findViewById(R.id.item_name_tv);
			holder.number_tv = (TextView) convertView.findViewById(R.id.item_number_tv);
			holder.money_tv = (TextView) convertView.findViewById(R.id.item_money_tv);
			holder.line_tv = (TextView) convertView.findViewById(R.id.item_line_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderCostList orderCostList = data.get(position);
		holder.name_tv.setText(orderCostList.getName());
		// Concatenating with an empty string turns the int count into text; passing the int
		// directly would make setText treat it as a string resource id. The subtotal below
		// multiplies number by money as a float and formats it with DecimalFormat's default
		// half-even rounding, so 3 × 12.5 shows 37.5 and 2 × 10.0 shows 20.
		holder.number_tv.setText(orderCostList.getNumber() + "");
		// 与预估费用相同：最多两位小数，去掉末尾的0
		holder.money_tv.setText(new DecimalFormat("#.##").format(orderCostList.getNumber() * orderCostList.getMoney()));
		holder.line_tv.setVisibility(position == data.size() - 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private class ViewHolder {
		TextView name_tv;//费用名称
		TextView number_tv;//数量
		TextView money_tv;//小计
		TextView line_tv;//分割线
	}
}
