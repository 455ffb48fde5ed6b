/*
 * Renders comments as rows with the user id, a five-star rating, a formatted time and the comment
 * text. Each value comes from a string field of a CommentList. The rating string is parsed as an
 * integer to pick filled or empty star images. The time string is parsed as a long and passed to
 * TimeUtil.getCaladener. A ViewHolder stored in the view tag lets recycled rows skip the view
 * lookups.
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
import com.selvanex.nees.entity.CommentList;
import com.selvanex.nees.util.TimeUtil;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {
	private ArrayList<CommentList> data;
	private LayoutInflater inflater;
	
	public CommentListAdapter(Context context,ArrayList<CommentList> data) {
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
		ViewHolder holder=new ViewHolder();
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.comment_item, null);
			holder.user_code_tv=(TextView) convertView.findViewById(R.id.user_code_tv);
			holder.one_iv=(ImageView) convertView.findViewById(R.id.one_iv);
			holder.two_iv=(ImageView) convertView.findViewById(R.id.two_iv);
			holder.three_iv=(ImageView) convertView.findViewById(R.id.three_iv);
			holder.four_iv=(ImageView) convertView.findViewById(R.id.four_iv);
			holder.five_iv=(ImageView) convertView.findViewById(R.id.five_iv);
			holder.time_tv=(TextView) convertView.findViewById(R.id.time_tv);
			holder.comment_tv=(TextView) convertView.findViewById(R.id.comment_tv);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		CommentList commentList=data.get(position);
		// Rating n fills the first n stars with star1 and leaves the rest as star2; for example 3
		// gives star1, star1, star1, star2, star2. A rating string that is not an integer makes
		// parseInt throw NumberFormatException. Values outside 1 to 5 fall to the default branch,
		// which sets no star image.
		switch (Integer.parseInt(commentList.getStart())) {
		case 1:
			holder.one_iv.setImageResource(R.drawable.star1);
			holder.two_iv.setImageResource(R.drawable.star2);
			holder.three_iv.setImageResource(R.drawable.star2);
			holder.four_iv.setImageResource(R.drawable.star2);
			holder.five_iv.setImageResource(R.drawable.star2);
			break;
		case 2:
			holder.one_iv.setImageResource(R.drawable.star1);
			holder.two_iv.setImageResource(R.drawable.star1);
			holder.three_iv.setImageResource(R.drawable.star2);
			holder.four_iv.setImageResource(R.drawable.star2);
			holder.five_iv.setImageResource(R.drawable.star2);
			break;
		case 3:
			holder.one_iv.setImageResource(R.drawable.star1);
			holder.two_iv.setImageResource(R.drawable.star1);
			holder.three_iv.setImageResource(R.drawable.star1);
			holder.four_iv.setImageResource(R.drawable.star2);
			holder.five_iv.setImageResource(R.drawable.star2);
			break;
		case 4:
			holder.one_iv.setImageResource(R.drawable.star1);
			holder.two_iv.setImageResource(R.drawable.star1);
			holder.three_iv.setImageResource(R.drawable.star1);
			holder.four_iv.setImageResource(R.drawable.star1);
			holder.five_iv.setImageResource(R.drawable.star2);
			break;
		case 5:
			holder.one_iv.setImageResource(R.drawable.star1);
			holder.two_iv.setImageResource(R.drawable.star1);
			holder.three_iv.setImageResource(R.drawable.star1);
			holder.four_iv.setImageResource(R.drawable.star1);
			holder.five_iv.setImageResource(R.drawable.star1);
			break;
		default:
			
			break;
		}
		// getAdd_time must hold digits that fit a long. Otherwise Long.parseLong throws
		// NumberFormatException and getView does not return a row.
		holder.time_tv.setText(TimeUtil.getCaladener(Long.parseLong(commentList.getAdd_time())));
		holder.comment_tv.setText(commentList.getComment());
		// The user id is appended to a fixed label, so usid 42 is shown as 用户id:42.
		holder.user_code_tv.setText("用户id:"+commentList.getUsid());
		return convertView;
	}

	private class ViewHolder {
		TextView user_code_tv,time_tv,comment_tv;
		ImageView one_iv,two_iv,three_iv,four_iv,five_iv;
	}

}
