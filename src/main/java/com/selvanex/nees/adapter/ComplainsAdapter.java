/*
 * Shows complaint reasons as a single-choice list, keeping the selection on each CancleReason.
 * Tapping a row marks only that row as selected, then tells ComplaintsActivity whether the last
 * row was chosen, then redraws the list. The activity reads the same list later, and the last row
 * hides its divider.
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

import com.selvanex.nees.ComplaintsActivity;
import com.selvanex.nees.R;
import com.selvanex.nees.entity.CancleReason;

import java.util.ArrayList;

/**
 * 投诉理由单选列表，最后一行是页面追加的"其他理由"。选中状态存放在CancleReason上，页面提交时从同一列表读取。
 * 点中"其他理由"时让页面的输入框可输入（otherReason），点其他理由时清空并关闭输入框（noOtherReason）。
 */
public class ComplainsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<CancleReason> data;
	private ComplaintsActivity activity;

	public ComplainsAdapter(Context context, ArrayList<CancleReason> data, ComplaintsActivity activity) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.activity = activity;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_complains_item, null);
			holder.item_ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
			holder.select_iv = (ImageView) convertView.findViewById(R.id.item_select_iv);
			holder.reason_tv = (TextView) convertView.findViewById(R.id.item_reason_tv);
			holder.line_tv = (TextView) convertView.findViewById(R.id.item_line_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// position and cancleReason are final so the row's click listener can use them.
		final CancleReason cancleReason = data.get(position);
		holder.select_iv.setImageResource(cancleReason.isSelect() ? R.drawable.check : R.drawable.uncheck);
		holder.reason_tv.setText(cancleReason.getReason());
		holder.line_tv.setVisibility(position == data.size() - 1 ? View.GONE : View.VISIBLE);
		// A new listener is set on every bind, replacing the one from the row's previous position,
		// so a recycled row always acts on its current position.
		holder.item_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every other row is cleared, so at most one reason stays selected. Tapping row 2
				// of 4 sets rows 0, 1 and 3 to false.
				for (int i = 0; i < data.size(); i++) {
					data.get(i).setSelect(i == position);
				}
				// 最后一行即"其他理由"
				if (position == data.size() - 1) {
					activity.otherReason();
				} else {
					activity.noOtherReason();
				}
				// The redraw comes after the activity callback and updates every check mark to the
				// new choice.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		LinearLayout item_ll;
		ImageView select_iv;//选中标记
		TextView reason_tv;//理由
		TextView line_tv;//分割线
	}
}
