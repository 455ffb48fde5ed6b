/*
 * Shows cost lines as rows of name, quantity and line total, with a divider under every row except
 * the last.
 */
package com.selvanex.nees.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvanex.nees.R;
import com.selvanex.nees.entity.CostList;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class EstimateAdapter extends BaseAdapter {
	private ArrayList<CostList> data;
	private LayoutInflater inflater;
	
	public EstimateAdapter(Context context,ArrayList<CostList> data) {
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
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.estimate_item, null);
			holder.fee_name_tv=(TextView) convertView.findViewById(R.id.fee_name_tv);
			holder.number_tv=(TextView) convertView.findViewById(R.id.number_tv);
			holder.money_tv=(TextView) convertView.findViewById(R.id.money_tv);
			holder.line_tv=(TextView) convertView.findViewById(R.id.line_tv);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		CostList costList=data.get(position);
		holder.fee_name_tv.setText(costList.getName());
		holder.number_tv.setText(costList.getNumber()+"");
		// The line total is quantity times unit money, computed as a float; it is rounded only
		// when displayed.
		float money=costList.getNumber()*costList.getMoney();
		// "#.##" prints at most two decimals and drops trailing zeros, using DecimalFormat's
		// default half-even rounding. For example, 3 × 2.5 gives "7.5", 2 × 3 gives "6" and 0.125
		// gives "0.12".
		DecimalFormat df = new DecimalFormat("#.##");  
		holder.money_tv.setText(df.format(money));
		// The divider is set both ways because a recycled view may carry the other state.
		if(position==data.size()-1){
			holder.line_tv.setVisibility(View.GONE);
		}else {
			holder.line_tv.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView fee_name_tv;
		TextView number_tv;
		TextView money_tv;
		TextView line_tv;
	}
}
