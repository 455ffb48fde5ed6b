/*
 * Shows the image path from the "res" extra full screen in a ViewPager and closes on a single tap.
 * Every touch event goes to a GestureDetector before normal dispatch. finish is overridden so that
 * closing always fades.
 */
package com.selvanex.nees;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.selvanex.nees.adapter.ImageFragPagerAdapter;

/**
 * 全屏查看大图，extra res 为本地图片路径；点击关闭
 */
public class SeeBigImageActivity extends BaseActivity {
	private ViewPager image_vp;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.see_big_image_activity);
		// res stays null when the intent has no extras, and it is passed to the pager adapter as
		// it is.
		String res = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			res = bundle.getString("res", null);
		}
		image_vp = (ViewPager) findViewById(R.id.image_vp);
		image_vp.setAdapter(new ImageFragPagerAdapter(getSupportFragmentManager(), res));
		// ViewPager 自己处理触摸，不会产生点击事件，所以在这里识别单击
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				finish();
				return true;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector is fed before super, so it sees each event even when the pager consumes it.
		// Its return value is ignored, so normal dispatch is unchanged.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish(), so every close uses the fade animation, including the tap
		// handler's.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
