/*
 * Displays one announcement, taking its time from the launching intent and fetching its title and
 * body from the server by id. initview reads the extras, formats the time, creates the loading
 * dialog and starts the request. The Volley callbacks either fill the text views or show a failure
 * toast, and onDestroy stops the queue.
 */
package com.selvanex.nees;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.MessageContentData;
import com.selvanex.nees.entity.MessageContentInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 
 * @Description 公告详情
 */
public class MessageContentActivity extends BaseActivity implements View.OnClickListener{

	private Context mContext;
	private TextView title_tv;
	private TextView message_title_tv;
	private TextView time_tv;
	private TextView content_tv;
	private long time;
	private String mid;
	private DialogUtil loadDialogUtil;
	private RequestQueue requestQueue;   //volley
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.message_content_activity);
		mContext = this;
		requestQueue = Volley.newRequestQueue(mContext);
		initview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}
	
	/**
	 * init
	 */
	private void initview() {
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			// A missing key gives a time of 0 and an empty id; Date reads the time as milliseconds
			// since the epoch.
			time = bundle.getLong("time", 0);
			mid = bundle.getString("mid", "");
		}
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("公告");
		message_title_tv = (TextView) findViewById(R.id.message_title_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		content_tv = (TextView) findViewById(R.id.content_tv);
		// Formats in the device's default time zone, so the same stored time can display
		// differently in other zones.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		time_tv.setText(sf.format(new Date(time)));
		loadDialogUtil = new DialogUtil(mContext);
		getMessageContent();
		
	}
	/**
	 * 获得公告详情
	 */
	private void getMessageContent() {
		// The id sent is the mid from the intent, added to the base map from GetMap.
		HashMap<String , String> map = GetMap.getMap(mContext);
		map.put("id", mid);
		GsonRequest<MessageContentInfo> request = new GsonRequest<MessageContentInfo>(WebSite.GET_MESSAGE_CONTENT, MessageContentInfo.class, new Response.Listener<MessageContentInfo>() {

			@Override
			public void onResponse(MessageContentInfo result) {
				if(loadDialogUtil.isShow()){
					loadDialogUtil.dismiss();
				}
				// Only code 10000 fills the views; a success without data and any other code each
				// show their own toast and leave the views as laid out.
				if(result.getResult().getCode() == 10000){
					MessageContentData data = result.getData();
					if(data != null){
						message_title_tv.setText(data.getTitle());
						content_tv.setText(data.getContent());
					}else{
						Toast.makeText(mContext, "公告内容为空", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mContext, "获取公告失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// The dialog is dismissed only if it is showing; on failure the title and body
				// stay as laid out.
				if(loadDialogUtil.isShow()){
					loadDialogUtil.dismiss();
				}
				Toast.makeText(mContext, "获取公告失败", Toast.LENGTH_SHORT).show();
			}
		}, map);
		requestQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		}
	}

}
