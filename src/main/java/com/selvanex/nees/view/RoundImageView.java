/*
 * Clips drawing to the largest centred circle before ImageView paints the drawable; for example, a
 * 100x80 view gets a radius of 40 centred at (50, 40).
 */
package com.selvanex.nees.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：按控件内最大的圆裁剪后再由ImageView绘制图片。
 */
public class RoundImageView extends ImageView {
	private Path path = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		// save and restore stop the clip from affecting anything drawn later.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
