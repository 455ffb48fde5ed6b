/*
 * Shows a fixed list of service names under a header and returns the tapped name to the caller.
 * initdata fills data before the adapter is built, so the adapter starts with all five names.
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
 * 选择提供服务
 */
public class SelectServiceActivity extends BaseActivity implements OnClickListener {
	private Context mContext;
	private TextView title_tv;
	private View headerView;
	private ListView list_lv;
	/**
	 * List position p shows data.get(p - 1), because the header takes position 0.
	 */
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
		title_tv.setText("选择提供服务");
		initdata();
		headerView = LayoutInflater.from(mContext).inflate(R.layout.order_header, null);
		list_lv = (ListView) findViewById(R.id.list_lv);
		list_lv.addHeaderView(headerView);
		adapter = new SelectServiecAdapter(mContext, data);
		list_lv.setAdapter(adapter);
		list_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the header view
				if (position > 0) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Tapping the third name gives position 3, so this returns data.get(2) while
					// the position extra is 3, counting the header.
					bundle.putString("service", data.get(position - 1));
					bundle.putInt("position", position);
					intent.putExtras(bundle);
					// Ends the screen with RESULT_OK; a tap on the header returns nothing.
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	private void initdata() {
		data.add("卫浴安装维修");
		data.add("家具安装维修");
		data.add("家电安装维修");
		data.add("家庭保洁");
		data.add("搬家");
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
