/*
 * Shows one point exchange offer passed in through extras and submits it to the server when the
 * exchange button is tapped. initview reads id, integral_num and money from the intent; exchange
 * sends id as the vid parameter and, on result code 10000, sets RESULT_OK and finishes so the
 * starting list refreshes the user's points.
 */
package com.selvanex.nees;

import android.annotation.SuppressLint;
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
import com.selvanex.nees.entity.ResultInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;

import java.util.HashMap;

/**
 * 兑换抵用卷详情
 * 
 */
public class IntegralExchangeDetailActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private RequestQueue requestQueue;
	private TextView title_tv;
	private TextView money_tv;
	/**
	 * Offer id from the "id" extra, sent as vid; an empty string when the key is missing, null
	 * when the intent has no extras.
	 */
	private String id;
	private String integral_num;
	private TextView integral_tv;
	private String money;
	private DialogUtil loadDialogUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_exchange_detail_activity);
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
	 * 初始化
	 */
	@SuppressLint("NewApi")
	private void initview() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getString("id", "");
			integral_num = bundle.getString("integral_num", "");
			money = bundle.getString("money", "");
		}
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = ((TextView) findViewById(R.id.title_tv));
		title_tv.setText("积分兑换详情");
		money_tv = (TextView) findViewById(R.id.money_tv);
		// The price text is the currency sign joined to money, e.g. "￥5" for money "5".
		money_tv.setText("￥" + money);
		integral_tv = (TextView) findViewById(R.id.integral_tv);
		integral_tv.setText(integral_num);
		findViewById(R.id.exchange_tv).setOnClickListener(this);
	}
	
	/**
	 * 兑换
	 */
	private void exchange() {
		if (loadDialogUtil == null) {
			loadDialogUtil = new DialogUtil(mContext);
		} else {
			loadDialogUtil.show();
		}
		// Common parameters from GetMap plus vid identify the offer to redeem.
		HashMap<String, String> map = GetMap.getMap(mContext);
		map.put("vid", id);
		GsonRequest<ResultInfo> request = new GsonRequest<ResultInfo>(WebSite.INTEGRAL_EXCHANGE, ResultInfo.class,
		new Response.Listener<ResultInfo>() {
					@Override
					public void onResponse(ResultInfo result) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						if (result.getResult().getCode() == 10000) {
							Toast.makeText(mContext, "兑换成功,明天还可以兑换哦!", Toast.LENGTH_SHORT).show();
							// 返回
							setResult(RESULT_OK);
							finish();
						} else {
							// Any other code keeps the screen open and shows the server's message,
							// so the user can try again.
							Toast.makeText(mContext, result.getResult().getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						// A failed request also keeps the screen open and sets no result.
						Toast.makeText(mContext, "兑换失败", Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(request);
		
	}
	
	/**
	 * 控件点击
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			// Leaving by the title's left button sets no result, so the list does not refresh its
			// points.
			finish();
			break;
		case R.id.exchange_tv:
			// 兑换
			exchange();
			break;
		default:
			break;
		}
	}

}
