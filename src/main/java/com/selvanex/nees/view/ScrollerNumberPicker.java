/*
 * Draws a list of strings as a wheel around a middle slot marked by two lines, and turns vertical
 * drags into a selected index plus an offset of less than one row. Each move adds to offset, and
 * every half row of travel steps selected up or down. Release snaps offset back to zero. selecting
 * is called on each index change during a drag and endSelect on release; setData and setDefault do
 * not call the listener.
 */
package com.selvanex.nees.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.selvanex.nees.R;

import java.util.ArrayList;

/**
 * 滚轮选择器：选中项显示在中间，上下各显示两项；上下拖动换项，松手后对齐到一项并回调endSelect。
 */
public class ScrollerNumberPicker extends View {
	/** 同时显示的项数（奇数，中间一项为选中项） */
	private static final int SHOW_COUNT = 5;
	private ArrayList<String> data = new ArrayList<String>();
	/** 选中项下标 */
	private int selected = 0;
	/** 拖动中未满一项的偏移（像素），松手后归零 */
	private float offset = 0;
	private float lastY;
	private int itemHeight;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	private float textSize, selectedTextSize;
	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
		selectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		paint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(getResources().getColor(R.color.hint_color));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度未指定时取五项的高度
		int height = resolveSize(itemHeight * SHOW_COUNT, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Row height follows the actual height, so a 300 px view gets 60 px rows and always shows
		// five of them.
		itemHeight = h / SHOW_COUNT;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		for (int i = 0; i < data.size(); i++) {
			// Each item is drawn a whole number of rows from the centre; with a height of 300,
			// selected 3 and offset 0, item 5 lands at 150 + 2*60 = 270.
			float y = centerY + (i - selected) * itemHeight + offset;
			// Items more than one row outside the view are skipped.
			if (y < -itemHeight || y > getHeight() + itemHeight) {
				continue;
			}
			if (i == selected) {
				paint.setTextSize(selectedTextSize);
				paint.setColor(getResources().getColor(R.color.text_color));
			} else {
				paint.setTextSize(textSize);
				paint.setColor(getResources().getColor(R.color.hint_color));
			}
			canvas.drawText(data.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// 拖动期间不让外层（对话框里的滚动控件）抢走事件
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			// With 60 px rows, dragging 100 px down from item 3 gives offset 100, then 40 after
			// stepping to item 2, then -20 after stepping to item 1. The while loops below can
			// step several items in one move event.
			offset += event.getY() - lastY;
			lastY = event.getY();
			int old = selected;
			// 下拉过半项：选中上一项；上推过半项：选中下一项
			while (offset > itemHeight / 2f && selected > 0) {
				selected--;
				offset -= itemHeight;
			}
			while (offset < -itemHeight / 2f && selected < data.size() - 1) {
				selected++;
				offset += itemHeight;
			}
			// 两端不能再拖出去
			offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
			// At item 0, dragging further down is held at half a row by the clamp, which is 30 px
			// for 60 px rows.
			invalidate();
			if (old != selected && onSelectListener != null) {
				onSelectListener.selecting(selected, getSelectedText());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			// Releasing on an empty list sends no endSelect, because there is no selected text to
			// pass.
			if (onSelectListener != null && data.size() > 0) {
				onSelectListener.endSelect(selected, getSelectedText());
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 设置数据，选中第一项 */
	public void setData(ArrayList<String> data) {
		this.data = data;
		selected = 0;
		offset = 0;
		invalidate();
	}

	/** 设置选中项下标 */
	public void setDefault(int index) {
		// index is not range-checked, so it must lie within the data for getSelectedText to work.
		selected = index;
		offset = 0;
		invalidate();
	}

	public int getSelected() {
		return selected;
	}

	public String getSelectedText() {
		// Throws when data is empty or selected is out of range.
		return data.get(selected);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		void endSelect(int id, String text);

		void selecting(int id, String text);
	}
}
