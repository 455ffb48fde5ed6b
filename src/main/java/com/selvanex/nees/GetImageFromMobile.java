/*
 * Lets the user pick device images from a grid and returns their paths to the caller. onCreate
 * reads the maximum count from the "number" extra and asks MediaStore for every image path, newest
 * first, into images. It then binds the grid. A tap adds a path to selected or removes it, and the
 * adapter reads selected to draw each cell's check mark. Confirming sends selected back as the
 * "data" extra with RESULT_OK.
 */
package com.selvanex.nees;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvanex.nees.util.MyImageLoader;

import java.util.ArrayList;

/**
 * 从手机相册选择图片，extra number 为最多可选张数，返回 ArrayList<String> data（本地路径）
 */
public class GetImageFromMobile extends BaseActivity implements OnClickListener {
	private Context mContext;
	private TextView title_tv;
	private GridView image_gv;
	private ImageAdapter adapter;
	/** 手机中的全部图片 */
	private ArrayList<String> images = new ArrayList<String>();
	/** 已选择的图片 */
	private ArrayList<String> selected = new ArrayList<String>();
	/**
	 * Maximum number of picks. It stays 1 when the intent has no extras or no "number" key.
	 */
	private int number = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_image_from_mobile);
		mContext = this;
		initview();
	}

	private void initview() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			number = bundle.getInt("number", 1);
		}
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("选择图片");
		findViewById(R.id.confirm_tv).setOnClickListener(this);
		// Images are loaded before the adapter is created, so the grid's first getCount already
		// sees the full list.
		loadImages();
		image_gv = (GridView) findViewById(R.id.image_gv);
		adapter = new ImageAdapter();
		image_gv.setAdapter(adapter);
		image_gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				// Tapping an image that is already selected always removes it, even at the limit.
				// A new pick is refused once selected.size() reaches number: with number 3, a
				// fourth pick only shows a toast.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() < number) {
					selected.add(path);
				} else {
					Toast.makeText(mContext, "最多只能选择" + number + "张图片", Toast.LENGTH_SHORT).show();
				}
				// Redraws every cell so the check marks follow the changed selected list.
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 查询手机中的图片，最新的在前
	 */
	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves images empty, so the grid shows nothing.
		if (cursor == null)
			return;
		while (cursor.moveToNext()) {
			// Column 0 is the DATA path, the only column the query asks for.
			images.add(cursor.getString(0));
		}
		cursor.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.confirm_tv:
			// Confirming with nothing selected only shows a warning, and the screen stays open.
			if (selected.isEmpty()) {
				Toast.makeText(mContext, "请选择图片", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("data", selected);
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		}
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.get_image_from_mobile_item, parent, false);
				holder.image_iv = (ImageView) convertView.findViewById(R.id.image_iv);
				holder.select_iv = (ImageView) convertView.findViewById(R.id.select_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String path = images.get(position);
			MyImageLoader.getInstance().displayImage("file://" + path, holder.image_iv);
			// The mark is set on every bind so that a recycled cell never keeps the check state of
			// the image it showed before.
			holder.select_iv.setImageResource(selected.contains(path) ? R.drawable.check : R.drawable.uncheck);
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView image_iv;
		ImageView select_iv;
	}
}
