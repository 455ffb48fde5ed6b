/*
 * Feeds a ListView of orders, one row per OrderList in the list handed to the constructor, and
 * reuses rows through a ViewHolder kept in each row's tag. getView maps the order's type code to
 * an icon, a label and time text, and maps its status code to a label and a color. The caller
 * shares the same list object, so a checkbox click flips the selected flag on the item itself, and
 * that flag survives row recycling and can be read by whoever holds the list. Edit mode, switched
 * through setIsEdit, only decides whether the checkbox shows. Tapping the rest of the row hands
 * the order's id, type and status to the OrderFragment.
 */
package com.selvanex.nees.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvanex.nees.R;
import com.selvanex.nees.entity.OrderList;
import com.selvanex.nees.fragment.OrderFragment;
import com.selvanex.nees.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrderAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private OrderFragment orderFragment;
	/**
	 * true:编辑状态
	 */
	private boolean isEdit=false;
	/**
	 * Held by reference rather than copied, so selection flags set here are seen by the owner, and
	 * changes the owner makes to the list appear after notifyDataSetChanged.
	 */
	private ArrayList<OrderList> data;
	public OrderAdapter(Context context,ArrayList<OrderList> data,OrderFragment fragment) {
		this.context=context;
		this.orderFragment=fragment;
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
		ViewHolder holder=new ViewHolder();
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once and cached in the tag; a recycled row gives back its
		// cached holder instead.
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.order_list_item, null);
			holder.type_image_iv=(ImageView) convertView.findViewById(R.id.type_image_iv);
			holder.type_name_tv=(TextView) convertView.findViewById(R.id.type_name_tv);
			holder.status_tv=(TextView) convertView.findViewById(R.id.status_tv);
			holder.address_tv=(TextView) convertView.findViewById(R.id.address_tv);
			holder.time_tv=(TextView) convertView.findViewById(R.id.time_tv);
			holder.select_iv=(ImageView) convertView.findViewById(R.id.select_iv);
			holder.item_ll=(LinearLayout) convertView.findViewById(R.id.item_ll);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		final OrderList orderList=data.get(position);
		// Visibility is written in both branches because a recycled row may still carry the state
		// of the order it showed before.
		if (isEdit) {
			holder.select_iv.setVisibility(View.VISIBLE);
		} else {
			holder.select_iv.setVisibility(View.GONE);
		}
		// service_time is a string of epoch seconds; types 1, 2, 3 and 5 parse it and multiply by
		// 1000 for the millisecond Date, e.g. "1500000000" becomes 1500000000000 ms, and a
		// non-numeric string makes parseLong throw.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd  HH:mm");
		// An order type outside 1 to 5 matches no case, so none of the icon, name and time views
		// is written for it.
		switch (orderList.getOrder_type()) {
		case 1:
			holder.type_image_iv.setImageResource(R.drawable.order_bathroom);
			holder.type_name_tv.setText("卫浴安装维修");
			holder.time_tv.setText(sdf.format(new Date(Long.parseLong(orderList.getService_time())*1000)));
			break;
		case 2:
			holder.type_image_iv.setImageResource(R.drawable.order_furniture);
			holder.type_name_tv.setText("家具安装维修");
			holder.time_tv.setText(sdf.format(new Date(Long.parseLong(orderList.getService_time())*1000)));
			break;
		case 3:
			holder.type_image_iv.setImageResource(R.drawable.electronics);
			holder.type_name_tv.setText("家电安装维修");
			holder.time_tv.setText(sdf.format(new Date(Long.parseLong(orderList.getService_time())*1000)));
			break;
		case 4:
			holder.type_image_iv.setImageResource(R.drawable.cleaner);
			holder.type_name_tv.setText("家庭保洁");
			// Only this type shows a time range, and both its start and end are passed to TimeUtil
			// as seconds, without the ×1000 used by the other types.
			long start_time=Long.parseLong(orderList.getService_time());
			// service_long is in hours, and multiplying by 3600 turns it into seconds added to the
			// start, e.g. 2.5 hours adds 9000. The long cast truncates the product.
			long end_time = (long) (start_time+orderList.getService_long()*60F*60F);
			holder.time_tv.setText(TimeUtil.getCaladenerCMore(start_time)+"-"+TimeUtil.getHouseM(end_time));
			break;
		case 5:
			holder.type_image_iv.setImageResource(R.drawable.remove);
			holder.type_name_tv.setText("搬家");
			holder.time_tv.setText(sdf.format(new Date(Long.parseLong(orderList.getService_time())*1000)));
			break;
		}
		// Statuses 2 and 3 share one color, as do 1 and 4; a status outside 0 to 5 matches no case
		// and the status text is not written.
		switch (orderList.getOrder_status()) {
		case 0:
			holder.status_tv.setText("未受理");
			holder.status_tv.setTextColor(context.getResources().getColor(R.color.order_nohandler));
			break;
		case 1:
			holder.status_tv.setText("进行中");
			holder.status_tv.setTextColor(context.getResources().getColor(R.color.order_carry_out));
			break;
		case 2:
			holder.status_tv.setText("未支付");
			holder.status_tv.setTextColor(context.getResources().getColor(R.color.order_nopay));
			break;
		case 3:
			holder.status_tv.setText("待评价");
			holder.status_tv.setTextColor(context.getResources().getColor(R.color.order_nopay));
			break;
		case 4:
			holder.status_tv.setText("已完成");
			holder.status_tv.setTextColor(context.getResources().getColor(R.color.order_carry_out));
			break;
		case 5:
			holder.status_tv.setText("已关闭");
			holder.status_tv.setTextColor(context.getResources().getColor(R.color.order_close));
			break;
		}
		// Address name and number are joined with no separator between them.
		holder.address_tv.setText(orderList.getAddress_name()+orderList.getAddress_number());
		// The check icon is set from the item's own flag on every bind, so a recycled row shows
		// this order's selection and not the previous order's.
		if (orderList.isSelect()) {
			holder.select_iv.setImageResource(R.drawable.check);
		}else {
			holder.select_iv.setImageResource(R.drawable.uncheck);
		}
		// Copied into a final local so that the anonymous listener can reach this row's checkbox.
		final ImageView selectIv=holder.select_iv;
		// Listeners are attached again on every bind, so a recycled row acts on the order now
		// bound to it rather than the one it showed earlier.
		holder.select_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag lives on the OrderList, so the toggle only swaps this row's icon and
				// needs no full refresh.
				if (orderList.isSelect()) {
					orderList.setSelect(false);
					selectIv.setImageResource(R.drawable.uncheck);
				}else {
					orderList.setSelect(true);
					selectIv.setImageResource(R.drawable.check);
				}
			}
		});
		holder.item_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到订单详情页并将订单ID对于的订单详情进行显示
				orderFragment.toDetail(orderList.getId(),orderList.getOrder_type(),orderList.getOrder_status());
			}
		});
		return convertView;
	}
	private class ViewHolder {
		//服务图标
		ImageView type_image_iv;
		//服务类型名称
		TextView type_name_tv;
		//订单状态
		TextView status_tv;
		//订单地址
		TextView address_tv;
		//服务时间
		TextView time_tv;
		//选项按钮
		ImageView select_iv;
		//列表项
		LinearLayout item_ll;
	}
	/**
	 * notifyDataSetChanged makes the list call getView again for the visible rows, and each of
	 * those calls reads isEdit to show or hide its checkbox.
	 */
	public void setIsEdit(boolean isEdit){
		this.isEdit=isEdit;
		notifyDataSetChanged();
	}
}
