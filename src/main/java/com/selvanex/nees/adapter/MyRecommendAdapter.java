/*
 * Lists recommended users by mobile number with a payment status, and a divider under every row
 * except the last.
 */
package com.selvanex.nees.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvanex.nees.R;
import com.selvanex.nees.entity.MyRecommend;

import java.util.ArrayList;

public class MyRecommendAdapter extends BaseAdapter {
	private ArrayList<MyRecommend> data;
	private LayoutInflater inflater;
	
	public MyRecommendAdapter(Context context,ArrayList<MyRecommend> data) {
		this.inflater=LayoutInflater.from(context);
		this.data=data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The ViewHolder kept in the tag lets recycled rows skip the three findViewById lookups.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.my_recommend_item, null);
			holder.phone_tv=(TextView) convertView.findViewById(R.id.phone_tv);
			holder.status_tv=(TextView) convertView.findViewById(R.id.status_tv);
			holder.line_tv=(TextView) convertView.findViewById(R.id.line_tv);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		MyRecommend myRecommend=data.get(position);
		holder.phone_tv.setText(myRecommend.getMobile());
		// Only 0 selects the first label; every other value, negative ones included, selects the
		// second.
		if(myRecommend.getIs_first_pay()==0){
			holder.status_tv.setText("未在线支付");
		}else {
			holder.status_tv.setText("已在线支付");
		}
		// The else branch restores the divider on recycled views that had it hidden as a last row.
		if(position==data.size()-1){
			holder.line_tv.setVisibility(View.GONE);
		}else {
			holder.line_tv.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView phone_tv,status_tv,line_tv;
	}

}
