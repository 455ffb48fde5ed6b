/*
 * Offers five work-experience ranges in a list below a header view and returns the one the user
 * taps. The result carries the label as "year" and its rank as "year_n", and the screen closes
 * with RESULT_OK. The back icon closes the screen without setting a result.
 */
package com.selvanex.nees;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.selvanex.nees.adapter.SelectServiecAdapter;

import java.util.ArrayList;

/**
 * 选择工作经验，返回 year（显示文字）和 year_n（1-5，提交为 work_year）
 */
public class SelectYearActivity extends BaseActivity implements OnClickListener {
	private Context mContext;
	private TextView title_tv;
	private View headerView;
	private ListView list_lv;
	private ArrayList<String> data = new ArrayList<String>();
	private SelectServiecAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_service_activity);
		mContext = this;
		initview();
	}

	private void initview() {
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("选择工作经验");
		initdata();
		headerView = LayoutInflater.from(mContext).inflate(R.layout.order_header, null);
		list_lv = (ListView) findViewById(R.id.list_lv);
		// Adding the header shifts every row's position up by one, and the click handler relies on
		// that offset.
		list_lv.addHeaderView(headerView);
		adapter = new SelectServiecAdapter(mContext, data);
		list_lv.setAdapter(adapter);
		list_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 为头部
				if (position > 0) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Positions 1-5 map to data indices 0-4. Tapping "3-5年" gives position 3, year
					// "3-5年" and year_n 3.
					bundle.putString("year", data.get(position - 1));
					// 经验档次 1-5，对应 data 的顺序
					bundle.putInt("year_n", position);
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	/**
	 * The order of these entries defines year_n, so reordering them or inserting one changes the
	 * values that are returned.
	 */
	private void initdata() {
		data.add("1年以下");
		data.add("1-3年");
		data.add("3-5年");
		data.add("5-10年");
		data.add("10年以上");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		}
	}
}
