/*
 * Draws the 27 index labels in equal slots down the view and maps the y position of each touch to
 * a slot. The touched slot stays highlighted until release, and the listener is called with a
 * letter only when the touched slot changes.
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

/**
 * 城市列表右侧的字母索引条："#"与A~Z自上而下均分高度，按下或滑动到某个字母时回调该字母。
 */
public class MySideBar extends View {
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** 当前按住的字母下标，-1表示没有 */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MySideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float singleHeight = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			// The colour is looked up for every label, so only the chosen slot uses the pressed
			// colour.
			paint.setColor(getResources().getColor(i == choose ? R.color.main_press : R.color.text_color));
			// 文字基线放在每格的垂直中间
			float y = singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// In a 540 px view each slot is 20 px, so y=130 gives (int)(130/540*27) = 6, which is
			// "F". Because the cast truncates toward zero, a point slightly above the top also
			// maps to "#".
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			// Outside the strip the index falls outside 0 to 26 and is ignored; touching the same
			// slot again sends no callback.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				invalidate();
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release clears the highlight without calling the listener.
			choose = -1;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
