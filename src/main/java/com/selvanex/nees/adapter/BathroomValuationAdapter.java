/*
 * Supplies an ExpandableListView, with price categories as groups and each category's CostList
 * entries as children. Group rows show the category name. Child rows show the service name, a
 * price built from money, type and unit, and a divider that is hidden on a group's last child.
 * Rows are recycled through view tags, and no child can be selected.
 */
package com.selvanex.nees.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selvanex.nees.R;
import com.selvanex.nees.entity.CostList;
import com.selvanex.nees.entity.CostTypeList;
import com.selvanex.nees.util.TextUtil;

import java.util.ArrayList;

/**
 * 计价规则：分组为服务大类，子项为该类下各项服务及报价（只显示，页面保持全部展开）。
 */
public class BathroomValuationAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private ArrayList<CostTypeList> data;

	public BathroomValuationAdapter(Context context, ArrayList<CostTypeList> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group needs a non-null sublist, because counting its children would otherwise
		// fail.
		return data.get(groupPosition).getSublist().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).getSublist().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so they change whenever the data changes, which matches
		// hasStableIds returning false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView name_tv;
		if (convertView == null) {
			// Group rows show only a name, so the TextView itself is stored as the tag instead of
			// a holder.
			convertView = inflater.inflate(R.layout.adapter_bathroom_valuation_group_item, null);
			name_tv = (TextView) convertView.findViewById(R.id.item_name_tv);
			convertView.setTag(name_tv);
		} else {
			name_tv = (TextView) convertView.getTag();
		}
		name_tv.setText(data.get(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.adapter_bathroom_valuation_child_item, null);
			holder.name_tv = (TextView) convertView.findViewById(R.id.item_name_tv);
			holder.price_tv = (TextView) convertView.findViewById(R.id.item_price_tv);
			holder.line_tv = (TextView) convertView.findViewById(R.id.item_line_tv);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		CostList costList = data.get(groupPosition).getSublist().get(childPosition);
		holder.name_tv.setText(costList.getName());
		// 与选择需求页同样的报价写法：type 2 为起步价"30元起"，否则"30元"或"30元/次"
		if (costList.getType() == 2) {
			holder.price_tv.setText(costList.getMoney() + "元起");
		} else if (TextUtil.getInstance().isEmpty(costList.getUnit())) {
			holder.price_tv.setText(costList.getMoney() + "元");
		} else {
			holder.price_tv.setText(costList.getMoney() + "元/" + costList.getUnit());
		}
		// 每组最后一项不显示分割线
		holder.line_tv.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false makes child rows ignore taps, so the list is display only.
		return false;
	}

	private class ChildViewHolder {
		TextView name_tv;//服务名称
		TextView price_tv;//报价
		TextView line_tv;//分割线
	}
}
