/*
 * Keeps two arrow images in step with the horizontal scroll position, checking again after every
 * layout and every scroll change. Nothing happens until setSomeParam supplies the arrows.
 */
package com.selvanex.nees.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 日期tab的横向滚动条：按滚动位置显示/隐藏左右箭头（左边还有tab显示左箭头，右边还有tab显示右箭头）。
 * 选中tab时由页面调用smoothScrollTo滚到对应位置。
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
	private ImageView leftImage, rightImage;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param tabView 整个tab栏（箭头随它一起显示，这里不用另外处理）
	 * @param leftImage 左箭头
	 * @param rightImage 右箭头
	 * @param activity 所在页面
	 */
	public void setSomeParam(RelativeLayout tabView, ImageView leftImage, ImageView rightImage, Activity activity) {
		this.leftImage = leftImage;
		this.rightImage = rightImage;
	}

	/** 根据当前滚动位置显示或隐藏两侧箭头 */
	private void showAndHideArrow(int scrollX) {
		if (leftImage == null || getChildCount() == 0) {
			return;
		}
		// 内容比可见宽度多出的部分，即最大滚动距离
		int maxScroll = getChildAt(0).getWidth() - getWidth();
		// With an 800 px child in a 480 px view, maxScroll is 320: at scrollX 0 only the right
		// arrow shows, and at 320 only the left one does. Content narrower than the view hides
		// both arrows.
		leftImage.setVisibility(scrollX > 0 ? View.VISIBLE : View.INVISIBLE);
		// INVISIBLE, unlike GONE, keeps each arrow's space, so the tabs do not shift.
		rightImage.setVisibility(scrollX < maxScroll ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// tab重建后内容宽度会变，重新判断箭头
		showAndHideArrow(getScrollX());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showAndHideArrow(l);
	}
}
