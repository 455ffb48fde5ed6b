/*
 * Shows one saved location on an AMap 2D map. The location's coordinates, address, name and number
 * come from the extras of the intent that opened the screen. A marker with the baidu_marker icon
 * is placed at that point, and the camera jumps there at zoom level 13. The MapView gets the
 * create, pause, resume, save-state and destroy callbacks from this activity so the map keeps pace
 * with the activity's lifecycle.
 */
package com.selvanex.nees;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

/**
 * 定位and范围
 * 
 */
public class BaiMapActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private AMap aMap ;
	private MapView bmapView;
	private boolean isFirstLoc = true;// 是否首次定位
	private View markderView;
	private TextView title_tv;
	private TextView name_tv ;
	private TextView address_tv;
	private String address;
	private String latitude;
	private String longitude;
	private String name ;
	private String number ;
	private MarkerOptions markerOptions;// 图标
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bai_map_activity);
		mContext = this;
		bmapView = (MapView) findViewById(R.id.bmapView);
		// MapView.onCreate gets the saved state before getMap is called. initview runs only after
		// aMap is set, because it adds the marker and moves the camera through it.
		bmapView.onCreate(savedInstanceState);
		aMap =  bmapView.getMap() ;
		
		
		initview();
	}



	/**
	 * 初始化控件
	 */
	private void initview() {
		
		// A missing key gives an empty string. If the intent has no extras at all, every one of
		// these fields stays null.
		Bundle b =this.getIntent().getExtras();
		if(b!=null){
			longitude = b.getString("longitude", "") ;
			latitude = b.getString("latitude", "") ;
			address = b.getString("address", "") ;
			name = b.getString("name", ""); 
			number  = b.getString("number", ""); 
		}
		
		markderView = LayoutInflater.from(mContext).inflate(R.layout.baidumapmarker, null); // 图标
		markderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
		ViewGroup.LayoutParams.WRAP_CONTENT));
		
		
		findViewById(R.id.left_iv).setOnClickListener(this);		
		title_tv = (TextView)findViewById(R.id.title_tv);
		title_tv.setText("查看位置");
		name_tv =(TextView)findViewById(R.id.name_tv);
		// Name and number are joined with no separator, so "Store" and "12" show as "Store12".
		name_tv.setText(name+number);		
		address_tv = (TextView)findViewById(R.id.address_tv);
		address_tv.setText(address);
		findViewById(R.id.see_tv).setOnClickListener(this);
		markerOptions = new MarkerOptions() ;
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.baidu_marker));
		// The coordinates arrive as strings and are parsed into doubles here. LatLng takes
		// latitude first, then longitude.
		LatLng latLng = new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude));
		markerOptions.position(latLng);
		aMap.addMarker(markerOptions);
		// newLatLngZoom centres on the marker and sets the zoom in one step, at level 13.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));

		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bmapView.onDestroy();
	}


	@Override
	protected void onPause() {
		super.onPause();
		bmapView.onPause();
	}



	@Override
	protected void onResume() {
		super.onResume();
		bmapView.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		bmapView.onSaveInstanceState(outState);
	}


	
	private void setloaction(double latitude, double longitude) {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_iv:
			finish();
			break ;
		default:
			break;
		}
		
	}

}
