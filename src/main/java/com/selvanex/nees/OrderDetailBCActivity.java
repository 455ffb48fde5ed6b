/*
 * Shows a static order-detail screen with a back button, a right-hand text button, three dashed
 * divider TextViews and a master section that opens MasterDetailActivity; nothing is loaded from
 * the server.
 */
package com.selvanex.nees;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class OrderDetailBCActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext;
	private ImageView left_iv;
	private TextView title_tv;
	private TextView right_tv;
	private TextView dash_top_tv, dash_middle_tv, dash_bottom_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_bc_activity);
		mContext = this;

		initview();
	}

	/**
	 * Silences the lint API-level warning for the setLayerType calls below.
	 */
	@SuppressLint("NewApi")
	private void initview() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.back_selector);
		left_iv.setVisibility(View.VISIBLE);
		left_iv.setOnClickListener(this);

		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("订单详情");

		right_tv = (TextView) findViewById(R.id.right_tv);
		// The button is made visible and given this activity as its listener.
		right_tv.setText("取消");
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setOnClickListener(this);

		dash_top_tv = (TextView) findViewById(R.id.dash_top_tv);
		// 关键代码，使用软件图层才能画出dash
		dash_top_tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dash_middle_tv = (TextView) findViewById(R.id.dash_middle_tv);
		// 关键代码，使用软件图层才能画出dash
		dash_middle_tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dash_bottom_tv = (TextView) findViewById(R.id.dash_bottom_tv);
		// 关键代码，使用软件图层才能画出dash
		dash_bottom_tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// Tapping this section opens MasterDetailActivity with no extras.
		findViewById(R.id.master_ll).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id: back finishes the screen and the master section opens
		// MasterDetailActivity; other ids do nothing.
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.master_ll:
			Intent toMasterDetailActivityIntent = new Intent(mContext,
					MasterDetailActivity.class);
			startActivity(toMasterDetailActivityIntent);
			break;
		default:
			break;
		}
	}
}
