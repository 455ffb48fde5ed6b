/*
 * Renders each MyVouchers entry as a row with amount, name, expiry date and a status label,
 * reusing recycled rows through a ViewHolder kept in the view tag. The expiry text is built by
 * parsing expire_time and passing the number to TimeUtil.getCaladener.
 */
package com.selvanex.nees.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvanex.nees.R;
import com.selvanex.nees.entity.MyVouchers;
import com.selvanex.nees.util.TimeUtil;

import java.util.ArrayList;

/**
 * 我的抵用卷：面额、名称、有效期和状态（0未使用、1已使用、2已过期）。
 */
public class MyVouchersAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<MyVouchers> data;

	public MyVouchersAdapter(Context context, ArrayList<MyVouchers> data) {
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
			convertView = inflater.inflate(R.layout.adapter_my_vouchers_item, null);
			holder.money_tv = (TextView) convertView.findViewById(R.id.item_money_tv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.item_name_tv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.item_time_tv);
			holder.status_tv = (TextView) convertView.findViewById(R.id.item_status_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// expire_time must hold a whole decimal number, because the expiry line parses it with
		// Long.parseLong, which throws on null, empty or other text.
		MyVouchers myVouchers = data.get(position);
		holder.money_tv.setText(myVouchers.getMoney() + "元");
		holder.name_tv.setText(myVouchers.getName());
		// expire_time为秒数
		holder.time_tv.setText("有效期至" + TimeUtil.getCaladener(Long.parseLong(myVouchers.getExpire_time())));
		int status = myVouchers.getStatus();
		// Any status other than 0 or 1 falls through to the expired label, so status 2 and also
		// unexpected values such as 3 or -1 show 已过期.
		holder.status_tv.setText(status == 0 ? "未使用" : status == 1 ? "已使用" : "已过期");
		return convertView;
	}

	private class ViewHolder {
		TextView money_tv;//面额
		TextView name_tv;//名称
		TextView time_tv;//有效期
		TextView status_tv;//状态
	}
}
