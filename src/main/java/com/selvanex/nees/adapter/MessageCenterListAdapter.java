/*
 * Lists push messages with title, time and content, and supports an edit mode in which each row
 * shows a check box that toggles the message's select flag. setEdit switches the mode and redraws
 * every row. The flags live in the caller's JPushMessage objects and are not cleared when edit
 * mode is turned off. Read messages get the hint colour and unread ones the normal text colour.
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
import com.selvanex.nees.entity.JPushMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MessageCenterListAdapter extends BaseAdapter {
	private ArrayList<JPushMessage> data;
	
	private LayoutInflater inflater;
	/**
	 * Starts false, so check boxes stay hidden until setEdit(true) is called.
	 */
	private boolean isEdit=false;
	private Context mContext;
	
	public MessageCenterListAdapter(Context context,ArrayList<JPushMessage> data) {
		this.mContext=context;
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
			convertView=inflater.inflate(R.layout.message_center_list_item, null);
			holder.select_iv=(ImageView) convertView.findViewById(R.id.select_iv);
			holder.title_tv=(TextView) convertView.findViewById(R.id.title_tv);
			holder.time_tv=(TextView) convertView.findViewById(R.id.time_tv);
			holder.content_tv=(TextView) convertView.findViewById(R.id.content_tv);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final JPushMessage jPushMessage=data.get(position);
		if(isEdit){
			holder.select_iv.setVisibility(View.VISIBLE);
			if(jPushMessage.isSelect()){
				holder.select_iv.setImageResource(R.drawable.check);
			}else {
				holder.select_iv.setImageResource(R.drawable.uncheck);
			}
		}else {
			holder.select_iv.setVisibility(View.GONE);
			/**
			 * 如果不是编辑状态，还原select_iv
			 */
			holder.select_iv.setImageResource(R.drawable.uncheck);
		}
		holder.title_tv.setText(jPushMessage.getTitle());
		if(jPushMessage.isSee()){
			holder.title_tv.setTextColor(mContext.getResources().getColor(R.color.hint_color));
		}else {
			holder.title_tv.setTextColor(mContext.getResources().getColor(R.color.text_color));
		}
		// Only messages whose type is the string "1" hide the content line; any other type, null
		// included, shows it.
		if("1".equals(jPushMessage.getType())){
			holder.content_tv.setVisibility(View.GONE);
		}else {
			holder.content_tv.setVisibility(View.VISIBLE);
		}
		holder.content_tv.setText(jPushMessage.getContent());
		// getTime is treated as epoch milliseconds and formatted in the device's default time
		// zone, e.g. 0 prints 1970-01-01 00:00 on a UTC device.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		holder.time_tv.setText(sf.format(new Date(jPushMessage.getTime())));
		// The listener is attached in both modes, but outside edit mode the check box is GONE and
		// cannot be tapped. Each tap flips the flag and redraws all rows.
		holder.select_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(jPushMessage.isSelect()){
					jPushMessage.setSelect(false);
				}else {
					jPushMessage.setSelect(true);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	/**
	 * Redraws immediately so check boxes appear or vanish without the caller calling
	 * notifyDataSetChanged.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView title_tv,time_tv,content_tv;
		ImageView select_iv;
	}

}
