/*
 * Shows a read-only description of a house-cleaning service passed in as a serializable "info"
 * extra. initview takes the object out of the intent, then fills the title, an hourly price line
 * and the description text. The back icon closes the screen.
 */
package com.selvanex.nees;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvanex.nees.entity.HouseCleanGetServiceData;

public class HouseCleanIntroduceActivity extends BaseActivity implements
		View.OnClickListener {
	private Context mContext;
	private HouseCleanGetServiceData houseCleanGetServiceData;
	private TextView title_tv;
	private TextView price_tv;
	private TextView cotent_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_clean_intruduce_activity);
		mContext = this;
		initview();
	}

	private void initview() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The price and description lines below read this object, so the screen expects the
			// "info" extra to be present.
			houseCleanGetServiceData = (HouseCleanGetServiceData) bundle
					.getSerializable("info");
		}
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("服务介绍");

		price_tv = (TextView) findViewById(R.id.price_tv);
		// Joins the hourly rate and the minimum number of hours, both read from the service
		// object, into one line.
		price_tv.setText("单次"
				+ houseCleanGetServiceData.getCleaning_money_hour() + "元/小时 ("
				+ houseCleanGetServiceData.getCleaning_less_hour() + "小时起)");

		cotent_tv = (TextView) findViewById(R.id.cotent_tv);
		cotent_tv.setText(houseCleanGetServiceData.getCleaning_info());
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
