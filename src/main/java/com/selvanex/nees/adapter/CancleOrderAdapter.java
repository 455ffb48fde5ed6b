/*
 * Lists cancel reasons as rows with a check mark and keeps at most one selected by writing the
 * select flag into the shared CancleReason objects. Tapping an unselected row marks it, clears all
 * others and redraws the list, so the caller can read the chosen reason from the same list
 * afterwards.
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
import com.selvanex.nees.entity.CancleReason;

import java.util.ArrayList;

public class CancleOrderAdapter extends BaseAdapter {
	/**
	 * The caller's list itself, not a copy, so selection changes made here are visible to the
	 * caller.
	 */
	private ArrayList<CancleReason> data;
	private LayoutInflater inflater;
	
	public CancleOrderAdapter(Context context,ArrayList<CancleReason> data) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
		// row is first inflated.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.cancle_order_item, null);
			holder.select_iv=(ImageView) convertView.findViewById(R.id.select_iv);
			holder.reason_tv=(TextView) convertView.findViewById(R.id.reason_tv);
			holder.line_tv=(TextView) convertView.findViewById(R.id.line_tv);
			holder.item_ll=(LinearLayout) convertView.findViewById(R.id.item_ll);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final CancleReason cancleReason=data.get(position);
		if(cancleReason.isSelect()){
			holder.select_iv.setImageResource(R.drawable.check);
		}else {
			holder.select_iv.setImageResource(R.drawable.uncheck);
		}
		holder.reason_tv.setText(cancleReason.getReason());
		// The last row hides its divider; other rows set it visible again because a recycled view
		// may have hidden it.
		if(position==data.size()-1){
			holder.line_tv.setVisibility(View.GONE);
		}else {
			holder.line_tv.setVisibility(View.VISIBLE);
		}
		holder.item_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the already-selected row does nothing, so a selection cannot be cleared
				// from here.
				if(!cancleReason.isSelect()){
					cancleReason.setSelect(true);
					for(int i=0;i<data.size();i++){
						if(position!=i){
							data.get(i).setSelect(false);
						}
					}
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView reason_tv;
		TextView line_tv;
		ImageView select_iv;
		LinearLayout item_ll;
	}
}
