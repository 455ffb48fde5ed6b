/*
 * Shows an order-detail screen whose evaluation area depends on an int "status" extra: 3, also the
 * default, shows evaluation_ll, and any other value shows my_evaluation_ll. Tapping evaluation_tv
 * starts EvaluationActivity for a result, and a RESULT_OK return under Global.TO_EVALUATION
 * switches to my_evaluation_ll without reloading. The right button opens ComplaintsActivity and
 * the master section opens MasterDetailActivity.
 */
package com.selvanex.nees;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvanex.nees.appcofig.Global;

public class OrderDetailBNEActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext;
	private ImageView left_iv;
	private TextView title_tv;
	private TextView right_tv;
	private TextView dash_top_tv, dash_middle_tv, dash_middle2_tv,
			dash_bottom_tv;
	/**
	 * Stays 3 when the activity starts with no extras or no "status" key.
	 */
	private int status = 3;
	private LinearLayout evaluation_ll, my_evaluation_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_bne_activity);
		mContext = this;

		initview();
	}

	@SuppressLint("NewApi")
	private void initview() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			status = bundle.getInt("status", 3);
		}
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
		// 关键代码，使用软件图层才能画出dash
		dash_top_tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dash_middle_tv = (TextView) findViewById(R.id.dash_middle_tv);
		// 关键代码，使用软件图层才能画出dash
		dash_middle_tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dash_middle2_tv = (TextView) findViewById(R.id.dash_middle2_tv);
		// 关键代码，使用软件图层才能画出dash
		dash_middle2_tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dash_bottom_tv = (TextView) findViewById(R.id.dash_bottom_tv);
		// 关键代码，使用软件图层才能画出dash
		dash_bottom_tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		findViewById(R.id.evaluation_tv).setOnClickListener(this);

		evaluation_ll = (LinearLayout) findViewById(R.id.evaluation_ll);
		my_evaluation_ll = (LinearLayout) findViewById(R.id.my_evaluation_ll);

		// Example: status 2 hides evaluation_ll and shows my_evaluation_ll.
		if (status == 3) {
			evaluation_ll.setVisibility(View.VISIBLE);
			my_evaluation_ll.setVisibility(View.GONE);
		} else {
			evaluation_ll.setVisibility(View.GONE);
			my_evaluation_ll.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.master_ll).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled returns leave the sections unchanged; only the request code used for
		// EvaluationActivity is handled.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Global.TO_EVALUATION:
				evaluation_ll.setVisibility(View.GONE);
				my_evaluation_ll.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_tv:
			Intent toComplaintsActivity = new Intent(mContext,
					ComplaintsActivity.class);
			startActivity(toComplaintsActivity);
			break;
		case R.id.evaluation_tv:
			Intent toEvaluationActivityIntent = new Intent(mContext,
					EvaluationActivity.class);
			// This request code must match the case in onActivityResult, or the sections never
			// switch.
			startActivityForResult(toEvaluationActivityIntent, Global.TO_EVALUATION);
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
