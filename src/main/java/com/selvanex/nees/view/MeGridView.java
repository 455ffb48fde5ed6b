/*
 * An AT_MOST height of Integer.MAX_VALUE >> 2 fits within a measure spec's size bits and makes the
 * grid measure every cell and take their total height.
 */
package com.selvanex.nees.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView：高度撑开到全部格子，放在ScrollView里使用。
 */
public class MeGridView extends GridView {

	public MeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
