/*
 * Shows the vouchers that can be applied at payment, each with its amount and a check or uncheck
 * icon taken from the MyVoucher selected flag. The adapter only reads that flag, so the icons
 * change once the flag is updated and the list is redrawn.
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
import com.selvanex.nees.entity.MyVoucher;

import java.util.ArrayList;

/**
 * 支付时可选的抵用卷：面额和选中标记。单选状态存放在MyVoucher上，由页面点击切换并在确定时读取。
 */
public class SelectVoucherAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<MyVoucher> data;

	public SelectVoucherAdapter(Context context, ArrayList<MyVoucher> data) {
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
			convertView = inflater.inflate(R.layout.adapter_select_voucher_item, null);
			holder.money_tv = (TextView) convertView.findViewById(R.id.item_money_tv);
			holder.select_iv = (ImageView) convertView.findViewById(R.id.item_select_iv);
			holder.line_tv = (TextView) convertView.findViewById(R.id.item_line_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyVoucher myVoucher = data.get(position);
		// A vid of "0" marks the opt-out row, labelled as not using a voucher instead of showing
		// an amount; for example, vid "12" with money 5 reads 5元抵用卷.
		holder.money_tv.setText("0".equals(myVoucher.getVid()) ? "不使用抵用卷" : myVoucher.getMoney() + "元抵用卷");
		// The icon is set on every bind, checked or unchecked, so a recycled row never keeps the
		// previous item's mark.
		holder.select_iv.setImageResource(myVoucher.isSelect() ? R.drawable.check : R.drawable.uncheck);
		holder.line_tv.setVisibility(position == data.size() - 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private class ViewHolder {
		TextView money_tv;//面额
		ImageView select_iv;//选中标记
		TextView line_tv;//分割线
	}
}
