/*
 * Turns a downward drag at the top of the list into a growing header TextView, and a click on a
 * footer TextView into a load request. pullRefreshing and pullLoading make each listener callback
 * fire once, until the matching stop call resets it. The header's height decides its label through
 * setHeaderHeight and updateHeaderText, and touch handling resizes the header only while no
 * refresh is running.
 */
package com.selvanex.nees.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvanex.nees.R;

/**
 * 下拉刷新、点击底部"查看更多"加载更多的ListView。
 * 头部在列表顶部继续下拉时露出，拉过一定高度松手即刷新（onRefresh），stopRefresh后收起；
 * 底部在setPullLoadEnable(true)后出现，点击即加载更多（onLoadMore），stopLoadMore后恢复。
 */
public class XListView extends ListView {
	/** 下拉距离按此比例折算成头部高度，拉起来有阻力感 */
	private static final float OFFSET_RATIO = 1.8f;
	private TextView headerView, footerView;
	/** 头部露出超过此高度松手才刷新，刷新中也停在此高度 */
	private int refreshHeight;
	private int headerHeight = 0;
	private float lastY = -1;
	private boolean pullRefreshing = false;
	private boolean enablePullLoad = false, pullLoading = false;
	private String refreshTime;
	private IXListViewListener listener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is 60 dp in pixels, which is 120 px at density 2; the footer below is five sixths
		// of that, 100 px at the same density.
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setTextColor(getResources().getColor(R.color.hint_color));
		// A height of 0 hides the header until a drag grows it; it is added as a header that
		// cannot be selected.
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerView, null, false);
		// 头部收起时不留分割线的空隙
		setHeaderDividersEnabled(false);
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setTextColor(getResources().getColor(R.color.hint_color));
		footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, refreshHeight * 5 / 6));
		footerView.setText("查看更多");
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pullLoading check stops repeated clicks from sending onLoadMore again before
				// stopLoadMore is called.
				if (!pullLoading && listener != null) {
					pullLoading = true;
					footerView.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
	}

	/** 显示（或去掉）底部"查看更多" */
	public void setPullLoadEnable(boolean enable) {
		// A repeated call with the same value returns early, so the footer is never added twice.
		if (enable == enablePullLoad) {
			return;
		}
		enablePullLoad = enable;
		if (enable) {
			addFooterView(footerView, null, false);
		} else {
			removeFooterView(footerView);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** 刷新结束，收起头部 */
	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	/** 加载更多结束，底部恢复"查看更多" */
	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			footerView.setText("查看更多");
		}
	}

	/** 设置上次刷新时间，显示在头部文字下方 */
	public void setRefreshTime(String time) {
		refreshTime = time;
		updateHeaderText();
	}

	private void setHeaderHeight(int height) {
		// A negative height from an upward drag is raised to 0.
		headerHeight = Math.max(0, height);
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
		lp.height = headerHeight;
		headerView.setLayoutParams(lp);
		updateHeaderText();
	}

	private void updateHeaderText() {
		String text;
		if (pullRefreshing) {
			text = "正在刷新...";
		} else if (headerHeight > refreshHeight) {
			text = "松开刷新";
		} else {
			text = "下拉刷新";
		}
		if (refreshTime != null) {
			text += "\n最后更新:" + refreshTime;
		}
		headerView.setText(text);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// -1 means no position has been recorded, as after a release, so the first MOVE only
			// records the position.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// 在列表顶部下拉（或头部已露出时上推）改变头部高度，列表本身不滚动
			if (!pullRefreshing && getFirstVisiblePosition() == 0
					&& (headerHeight > 0 || deltaY > 0)) {
				// Finger travel is divided by 1.8 and truncated: a 90 px pull grows the header by
				// 50 px, while moves under 1.8 px change nothing.
				setHeaderHeight(headerHeight + (int) (deltaY / OFFSET_RATIO));
				// Pinning the list at item 0 and returning true keeps the rows from scrolling
				// during the pull.
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!pullRefreshing && headerHeight > 0) {
				// Without a listener, even a long pull only collapses the header.
				if (headerHeight > refreshHeight && listener != null) {
					// 拉过刷新高度：停在刷新高度并开始刷新
					pullRefreshing = true;
					setHeaderHeight(refreshHeight);
					// Touch resizing stays off until stopRefresh clears pullRefreshing.
					listener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
