/*
 * Sets no layout or views; onCreate only runs the base activity setup.
 */
package com.selvanex.nees;

import android.os.Bundle;

public class HouseMovingValuationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
