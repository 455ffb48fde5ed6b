/*
 * Backs an expandable list in which each group is a CostTypeList and its children are the CostList
 * entries in that group's sublist. Each child row shows a name, a price and a quantity control.
 * While the count is zero the control is a lone add icon; once the count is positive it becomes a
 * minus, number and plus strip. Clicks change the count stored on the CostList itself and then ask
 * SelectDemandActivity to recompute its total through getTotal, so the activity works from the
 * same objects this adapter edits. Clicks move the count only within 0 to 100.
 */
package com.selvanex.nees.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvanex.nees.R;
import com.selvanex.nees.SelectDemandActivity;
import com.selvanex.nees.entity.CostList;
import com.selvanex.nees.entity.CostTypeList;
import com.selvanex.nees.util.TextUtil;

import java.util.ArrayList;

public class SelectDemandAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private ArrayList<CostTypeList> data;
	private Context mContext;
	private SelectDemandActivity activity;
	public SelectDemandAdapter(Context context,ArrayList<CostTypeList> data,SelectDemandActivity activity) {
		mContext=context;
		inflater=LayoutInflater.from(context);
		this.data=data;
		this.activity=activity;
	}
	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Assumes every group has a non-null sublist, since the child count is taken from its
		// size.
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
		return childPosition;
	}

	/**
	 * Group and child ids are plain positions, not tied to the data, so they are reported as
	 * unstable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder=null;
		if (convertView==null) {
			holder=new GroupViewHolder();
			convertView=inflater.inflate(R.layout.select_demand_groupitem, null);
			holder.item_tv=(TextView) convertView.findViewById(R.id.item_tv);
			holder.down_iv=(ImageView) convertView.findViewById(R.id.down_iv);
			convertView.setTag(holder);
		} else {
			holder=(GroupViewHolder) convertView.getTag();
		}
		// The icon follows the expanded flag the list passes in, and it is set in both branches
		// because recycled group rows keep their previous image.
		if (isExpanded) {
			holder.down_iv.setImageResource(R.drawable.colose);
		} else {
			holder.down_iv.setImageResource(R.drawable.arrow_down);
		}
		CostTypeList costTypeList=data.get(groupPosition);
		holder.item_tv.setText(costTypeList.getName());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildViewHolder holder=null;
		if (convertView==null) {
			holder=new ChildViewHolder();
			convertView=inflater.inflate(R.layout.select_demand_childitem, null);
			holder.type_name_tv=(TextView) convertView.findViewById(R.id.type_name_tv);
			holder.price_tv=(TextView) convertView.findViewById(R.id.price_tv);
			holder.unit_tv=(TextView) convertView.findViewById(R.id.unit_tv);
			holder.line_tv=(TextView) convertView.findViewById(R.id.line_tv);
			holder.item_ll=(LinearLayout) convertView.findViewById(R.id.item_ll);
			holder.add_iv=(ImageView) convertView.findViewById(R.id.add_iv);
			holder.adds_iv=(ImageView) convertView.findViewById(R.id.adds_iv);
			holder.add_reduce_ll=(LinearLayout) convertView.findViewById(R.id.add_reduce_ll);
			holder.number_tv=(TextView) convertView.findViewById(R.id.number_tv);
			holder.reduce_iv=(ImageView) convertView.findViewById(R.id.reduce_iv);
			convertView.setTag(holder);
		} else {
			holder=(ChildViewHolder) convertView.getTag();
		}
		final CostList costList=data.get(groupPosition).getSublist().get(childPosition);
		// A positive count shows the strip and hides the single add icon, and zero reverses that;
		// both branches write the number, so a recycled row never keeps another entry's count.
		if (costList.getNumber()>0) {
			holder.add_reduce_ll.setVisibility(View.VISIBLE);
			holder.adds_iv.setVisibility(View.GONE);
			holder.number_tv.setText(costList.getNumber()+"");
		} else {
			holder.add_reduce_ll.setVisibility(View.GONE);
			holder.adds_iv.setVisibility(View.VISIBLE);
			holder.number_tv.setText(costList.getNumber()+"");
		}
		holder.type_name_tv.setText(costList.getName());
		// Type 2 prices get their own suffix after the amount and no unit; other types show money
		// then unit, or only money when TextUtil finds the unit empty.
		if (costList.getType()==2) {
			holder.price_tv.setText(costList.getMoney()+"元起");
		} else {
			if (TextUtil.getInstance().isEmpty(costList.getUnit())) {
				holder.price_tv.setText(costList.getMoney()+"元");
			}else {
				holder.price_tv.setText(costList.getMoney()+"元/"+costList.getUnit());
			}
		}
		// The last child of each group hides its divider, and the else branch restores the divider
		// on recycled rows.
		if (childPosition==data.get(groupPosition).getSublist().size()-1) {
			holder.line_tv.setVisibility(View.GONE);
		} else {
			holder.line_tv.setVisibility(View.VISIBLE);
		}
		// Final locals let the listeners below reach this row's views; because the listeners are
		// set again on every bind, each one acts on the entry the row now shows.
		final LinearLayout addReduceLl=holder.add_reduce_ll;
		final ImageView addsIv=holder.adds_iv;
		final TextView numberTv=holder.number_tv;
		holder.adds_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The lone icon always starts the count at 1, and later increments go through
				// add_iv; getTotal runs after the change so that the activity's sum includes it.
				costList.setNumber(1);
				numberTv.setText(""+costList.getNumber());
				addsIv.setVisibility(View.GONE);
				addReduceLl.setVisibility(View.VISIBLE);
				numberTv.setText(""+costList.getNumber());
				//计算
				activity.getTotal();
			}
		});
		holder.add_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int number=costList.getNumber();
				// At 100 the count stays where it is and a toast appears, e.g. 99 becomes 100 and
				// a further tap keeps 100; the unchanged value is still written back and the total
				// is recomputed.
				if (number<100) {
					++number;
				} else {
					Toast.makeText(mContext, "数量已达到上限", Toast.LENGTH_SHORT).show();
				}
				costList.setNumber(number);
				numberTv.setText(""+costList.getNumber());
				//计算
				activity.getTotal();
			}
		});
		holder.reduce_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int number=costList.getNumber();
				// From 1 the count drops to 0 and the row goes back to the lone add icon, e.g. 2
				// becomes 1 and then 1 becomes 0.
				if (number>1) {
					--number;
				} else {
					number=0;
					addReduceLl.setVisibility(View.GONE);
					addsIv.setVisibility(View.VISIBLE);
				}
				costList.setNumber(number);
				numberTv.setText(""+number);
				//计算
				activity.getTotal();
			}
		});
		return convertView;
	}

	/**
	 * Returning false means the list reports no child clicks, so counts change only through the
	 * buttons' own listeners.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	private class GroupViewHolder {
		TextView item_tv;//大类的名称
		ImageView down_iv;//展开收起图标
	}
	private class ChildViewHolder {
		TextView type_name_tv;//服务的类别的名称
		TextView price_tv;//报价
		TextView unit_tv;//服务单位
		TextView line_tv;//分割线
		LinearLayout item_ll;//子项布局
		ImageView add_iv;//添加选中数量的加号
		ImageView adds_iv;
		LinearLayout add_reduce_ll;//商品数量加减的布局
		TextView number_tv;//选中的数量
		ImageView reduce_iv;
	}
}
