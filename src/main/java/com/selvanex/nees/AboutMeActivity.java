/*
 * Shows a fixed "about us" screen from the about_me_activity layout and sets the shared title bar
 * text to "关于我们". Tapping the back icon left_iv closes the screen.
 */
package com.selvanex.nees;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 关于我们
 *
 */
public class AboutMeActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private TextView title_tv ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_me_activity);
		mContext = this ;
		initview();
		
		
	}
	/**
	 * 初始化控件
	 */
	private void initview() {
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView)findViewById(R.id.title_tv);
		title_tv.setText("关于我们");
		
		
	}
	@Override
	public void onClick(View v) {
		// left_iv is the only view given this listener here, so only its case does any work.
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	
}
