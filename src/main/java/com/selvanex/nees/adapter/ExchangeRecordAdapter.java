/*
 * Lists IntegralFlow records. Each row shows a title, a formatted time and the points text, and
 * the last row hides its divider. The adapter keeps the list reference it was given and recycles
 * rows through a ViewHolder tag.
 */
package com.selvanex.nees.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvanex.nees.R;
import com.selvanex.nees.entity.IntegralFlow;
import com.selvanex.nees.util.TimeUtil;

import java.util.ArrayList;

/**
 * 积分流水（兑换记录、积分明细共用）：每行为说明、时间和带正负号的积分。
 */
public class ExchangeRecordAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<IntegralFlow> data;

	public ExchangeRecordAdapter(Context context, ArrayList<IntegralFlow> data) {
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
			convertView = inflater.inflate(R.layout.adapter_exchange_record_item, null);
			holder.title_tv = (TextView) convertView.findViewById(R.id.item_title_tv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.item_time_tv);
			holder.integral_tv = (TextView) convertView.findViewById(R.id.item_integral_tv);
			holder.line_tv = (TextView) convertView.findViewById(R.id.item_line_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IntegralFlow integralFlow = data.get(position);
		holder.title_tv.setText(integralFlow.getTitle());
		// add_time为秒数
		holder.time_tv.setText(TimeUtil.getCaladener(Long.parseLong(integralFlow.getAdd_time())));
		// The points text is shown exactly as received; no sign is added here.
		holder.integral_tv.setText(integralFlow.getIntegral());
		// Only the final row hides its divider. With 5 records, only row 4 has none.
		holder.line_tv.setVisibility(position == data.size() - 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private class ViewHolder {
		TextView title_tv;//说明
		TextView time_tv;//时间
		TextView integral_tv;//积分变动，如"+50"、"-200"
		TextView line_tv;//分割线
	}
}
