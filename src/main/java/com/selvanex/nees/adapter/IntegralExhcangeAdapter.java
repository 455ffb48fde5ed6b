/*
 * Feeds a ListView with one row per IntegralExchange, showing the voucher amount and the points it
 * costs. getView reuses recycled rows through a ViewHolder stored as the row's tag, so the
 * findViewById lookups run only when a row is first inflated.
 */
package com.selvanex.nees.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvanex.nees.R;
import com.selvanex.nees.entity.IntegralExchange;

import java.util.ArrayList;

/**
 * 积分兑换列表：每行为可兑换的抵用卷面额和所需积分。点击由页面的onItemClick处理（列表有头部，位置减1）。
 */
public class IntegralExhcangeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<IntegralExchange> data;

	public IntegralExhcangeAdapter(Context context, ArrayList<IntegralExchange> data) {
		inflater = LayoutInflater.from(context);
		// The list is kept by reference, not copied, so the page can change it and then call
		// notifyDataSetChanged to redraw.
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
			convertView = inflater.inflate(R.layout.adapter_integral_exhcange_item, null);
			holder.money_tv = (TextView) convertView.findViewById(R.id.item_money_tv);
			holder.integral_tv = (TextView) convertView.findViewById(R.id.item_integral_tv);
			holder.line_tv = (TextView) convertView.findViewById(R.id.item_line_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IntegralExchange integralExchange = data.get(position);
		holder.money_tv.setText(integralExchange.getMoney() + "元抵用卷");
		holder.integral_tv.setText(integralExchange.getIntegral_num() + "积分");
		// Hides the divider under the last row only; with three items, position 2 equals size
		// minus 1 and gets GONE, while positions 0 and 1 stay VISIBLE. It is set on every bind
		// because a recycled row may have been the last one before.
		holder.line_tv.setVisibility(position == data.size() - 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private class ViewHolder {
		TextView money_tv;//抵用卷面额
		TextView integral_tv;//所需积分
		TextView line_tv;//分割线
	}
}
