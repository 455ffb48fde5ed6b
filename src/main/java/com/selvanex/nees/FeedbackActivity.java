/*
 * Collects a feedback message and submits it to WebSite.FEEDBACK. A tap on confirm_tv runs check,
 * which rejects empty text with a toast, and only then confirm, which posts the text under content
 * along with the common GetMap parameters. A success code closes the activity, while any other
 * code or a network error keeps the text for another try.
 */
package com.selvanex.nees;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.ResultInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;
import com.selvanex.nees.util.TextUtil;

import java.util.HashMap;

/**
 * 功能：意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;

	private TextView title_tv;
	private EditText feed_et;


	/**
	 * Created in onCreate and stopped in onDestroy, so it is used only while the activity is
	 * alive.
	 */
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		mContext = this;
		requestQueue = Volley.newRequestQueue(mContext);
		initview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}

	private void initview() {
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("意见反馈");
		feed_et = (EditText) findViewById(R.id.feed_et);
		findViewById(R.id.confirm_tv).setOnClickListener(this);
	}

	/**
	 * 功能：检验
	 */
	private boolean check() {
		// Returns false after showing a toast when the box is empty. onClick submits only on true.
		boolean isValid = false;
		if(TextUtil.getInstance().isEmpty(feed_et.getText().toString())){
			Toast.makeText(mContext, "请输入您的宝贵意见", Toast.LENGTH_SHORT).show();
		}else{
			isValid = true;
		}
		return isValid;
	}
	private DialogUtil loadDialogUtil;
	/**
	 * 功能：提交
	 */
	private void confirm() {
		// The dialog is built on the first submit and reused afterwards, when later submits call
		// show on the same instance. Both listeners dismiss it only if it is showing.
		if(loadDialogUtil == null){
			loadDialogUtil = new DialogUtil(mContext);
		}else{
			loadDialogUtil.show();
		}
		
		HashMap<String, String> map = GetMap.getMap(mContext);
		map.put("content", feed_et.getText().toString());
		// json方式的gson新的定制请求
				GsonRequest<ResultInfo> request = new GsonRequest<ResultInfo>(WebSite.FEEDBACK, ResultInfo.class,
						new Response.Listener<ResultInfo>() {

							@Override
							public void onResponse(ResultInfo result) {
								if(loadDialogUtil.isShow()){
									loadDialogUtil.dismiss();
								}
								// Code 10000 is the only result treated as success. Any other code
								// shows the server's message and keeps the screen open with the
								// text intact.
								if (result.getResult().getCode() == 10000) {
									Toast.makeText(
											mContext,
											"提交成功,感谢您的宝贵意见",
											Toast.LENGTH_SHORT).show();
									finish();
								} else {
									Toast.makeText(mContext,
											result.getResult().getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
                                if(loadDialogUtil.isShow()){
                                	loadDialogUtil.dismiss();
                                }
								Toast.makeText(mContext, "提交失败",
										Toast.LENGTH_SHORT).show();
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
		case R.id.confirm_tv:
			if(check()){
				confirm();
			}
			break;

		}

	}

}
