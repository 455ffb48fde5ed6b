/*
 * Order detail screen built like the other order detail activities, but with its own layout and
 * right-hand action text. initview wires the back button and the action to this activity as click
 * listener and puts both dash views on software layers. onClick handles only the back button,
 * which finishes the screen.
 */
package com.selvanex.nees;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

//普通订单 未接单
public class OrderDetailNomalNOAcceptActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView left_iv;
	private TextView title_tv;
	private TextView right_tv;
	private TextView dash_top_tv;
	private TextView dash_bottom_tv;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_nomal_noaccept_activity);
		mContext = this;
		initview();
	}

	/**
	 * setLayerType forces software drawing for the two dash views, and the NewApi suppression
	 * silences lint's API check for that call.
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
		right_tv.setText("取消");
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setOnClickListener(this);

		dash_top_tv = (TextView) findViewById(R.id.dash_top_tv);
		dash_top_tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dash_bottom_tv = (TextView) findViewById(R.id.dash_bottom_tv);
		dash_bottom_tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

	}

	@Override
	public void onClick(View v) {
		// Only left_iv has a case, so taps on right_tv reach the default branch and are ignored.
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		default:
			break;
		}

	}

}
