/*
 * Shows a flat list of cost entries, each row giving a name and its money per unit, with a divider
 * under every row except the last, and reuses rows through a ViewHolder kept in the view tag.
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

import java.util.ArrayList;

public class SelectCarInfoAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private ArrayList<CostList> data;
	public SelectCarInfoAdapter(Context context,ArrayList<CostList> data) {
		inflater=LayoutInflater.from(context);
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
		ViewHolder holder=null;
		// Child views are looked up once when the row is inflated, and after that they are reused
		// from the tag.
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.select_car_info_item, null);
			holder.name_tv=(TextView) convertView.findViewById(R.id.name_tv);
			holder.money_tv=(TextView) convertView.findViewById(R.id.money_tv);
			holder.line_tv=(TextView) convertView.findViewById(R.id.line_tv);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		final CostList costList=data.get(position);
		holder.name_tv.setText(costList.getName());
		// Money and unit are joined with a slash, e.g. money 50 and unit u give "50/u".
		holder.money_tv.setText(costList.getMoney()+"/"+costList.getUnit());
		// With three entries only position 2 hides the divider; the else branch restores it on
		// recycled rows that last showed the final entry.
		if (position==data.size()-1) {
			holder.line_tv.setVisibility(View.GONE);
		} else {
			holder.line_tv.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	private class ViewHolder {
		TextView name_tv;//价格名称
		TextView money_tv;//价格
		TextView line_tv;//分割线
	}
}
