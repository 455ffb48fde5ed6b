/*
 * Order detail screen with a back button, a title, a right-hand action that opens
 * ComplaintsActivity, and a tappable master_ll area that opens MasterDetailActivity. onCreate
 * inflates the layout before initview looks up views, so the lookups find them. The activity is
 * the single click listener for all three views, and onClick picks the action by view id. Neither
 * started screen receives any extras.
 */
package com.selvanex.nees;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class OrderDetailHCNPActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView left_iv;
	private TextView title_tv;
	private TextView right_tv;
	private TextView dash_top_tv;
	private TextView dash_bottom_tv;
	private TextView dash_middle_tv, dash_middle2_tv;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_hc_np_activity);
		mContext = this;
		initview();
	}

	/**
	 * The NewApi suppression covers the setLayerType calls below. Each of the four dash views is
	 * moved to a software layer, so it is drawn without hardware acceleration.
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
		right_tv.setText("投诉");
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setOnClickListener(this);
		dash_top_tv = (TextView) findViewById(R.id.dash_top_tv);
		dash_top_tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dash_bottom_tv = (TextView) findViewById(R.id.dash_bottom_tv);
		dash_bottom_tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dash_middle_tv = (TextView) findViewById(R.id.dash_middle_tv);
		dash_middle_tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dash_middle2_tv = (TextView) findViewById(R.id.dash_middle2_tv);
		dash_middle2_tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		// master_ll is not kept in a field because only its click matters, and onClick matches it
		// by id.
		findViewById(R.id.master_ll).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Any id other than the three registered in initview falls to the default branch and does
		// nothing.
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_tv:
			Intent toComplaintsActivity = new Intent(mContext,
					ComplaintsActivity.class);
			startActivity(toComplaintsActivity);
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
