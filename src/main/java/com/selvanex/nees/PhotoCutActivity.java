/*
 * Decodes the image whose path comes in the "takephoto" extra and crops its centered square.
 * Squares larger than MAX_SIZE are scaled down to MAX_SIZE per side, and the result is shown as a
 * preview. Confirming writes the bitmap as a JPEG into the cache directory and returns its
 * absolute path as "photocutpath" with RESULT_OK. If decoding fails, a toast is shown and the
 * activity closes at once.
 */
package com.selvanex.nees;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪头像：取图片中间的正方形区域，保存后以 photocutpath 返回其路径
 */
public class PhotoCutActivity extends BaseActivity implements OnClickListener {
	/** 裁剪结果的最大边长 */
	private static final int MAX_SIZE = 400;
	private Context mContext;
	private TextView title_tv;
	private ImageView cut_iv;
	private Bitmap cutBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_cut_activity);
		mContext = this;
		initview();
	}

	private void initview() {
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("裁剪图片");
		cut_iv = (ImageView) findViewById(R.id.cut_iv);
		findViewById(R.id.confirm_tv).setOnClickListener(this);
		cutBitmap = cut(getIntent().getStringExtra("takephoto"));
		// confirm uses cutBitmap without a null check, so a failed decode has to end the screen
		// here.
		if (cutBitmap == null) {
			Toast.makeText(mContext, "获取图片失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		cut_iv.setImageBitmap(cutBitmap);
	}

	/**
	 * 读取图片（按比例缩小后解码），裁出中间的正方形
	 */
	private Bitmap cut(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image dimensions into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.min(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		// Doubles the sample size while the next halving would still leave a short side of at
		// least MAX_SIZE. For a short side of 1800: 1800/2=900 and 1800/4=450 pass, but 1800/8=225
		// stops the loop, so inSampleSize is 4 and the short side decodes to about 450. If the
		// bounds pass fails, side is negative, the loop is skipped and the second decode returns
		// null.
		while (side / (options.inSampleSize * 2) >= MAX_SIZE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			return null;
		side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The offsets center the square. A 450x600 bitmap gives side 450 and a crop that starts at
		// (0, 75).
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		// Only squares larger than MAX_SIZE are scaled down; smaller squares keep their size.
		if (side > MAX_SIZE)
			square = Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true);
		return square;
	}

	/**
	 * 保存裁剪结果并返回路径
	 */
	private void confirm() {
		// The timestamp gives each save its own file name in the cache directory.
		File file = new File(getCacheDir(), "photocut_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			cutBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			Toast.makeText(mContext, "保存图片失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("photocutpath", file.getAbsolutePath());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.confirm_tv:
			confirm();
			break;
		}
	}
}
