/*
 * Shows an order's amount due and starts WeChat payment for it. The order id, type label and
 * amount come from extras. When the amount is empty, getPayInfo asks the server and shows money
 * minus voucher_money. Pressing pay posts the order id to WX_PAY, builds a PayReq from the signed
 * reply and sends it through IWXAPI. In both requests a result code of 10000 means success, and
 * the static activity field exposes the running instance to other code.
 */
package com.selvanex.nees;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.appcofig.AppConfig;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.SelectPayMethodOrderData;
import com.selvanex.nees.entity.SelectPayMethodOrderInfo;
import com.selvanex.nees.entity.WxPayData;
import com.selvanex.nees.entity.WxPayInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;
import com.selvanex.nees.util.TextUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * 订单支付（微信支付）
 * 支付成功后由 wxapi/WXPayEntryActivity 通过 activity 以结果码 3 关闭本界面；
 * 返回键不设置结果（调用方把 RESULT_OK 当作已支付）。
 */
public class SelectPayPayActivity extends BaseActivity implements OnClickListener {
	private Context mContext;
	/**
	 * 当前的支付界面，供 WXPayEntryActivity 在支付成功后关闭
	 */
	public static SelectPayPayActivity activity;
	private TextView title_tv;
	private TextView type_tv;
	private TextView money_tv;
	private DialogUtil loadDialogUtil;
	private RequestQueue requestQueue;
	private String oid;
	private String type;
	private String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pay_pay_activity);
		mContext = this;
		// Set before any request is made, so the static reference points at this screen for as
		// long as it is open.
		activity = this;
		requestQueue = Volley.newRequestQueue(mContext);
		initview();
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points to this instance, so destroying an older payment screen
		// does not wipe the reference to a newer one.
		if (activity == this)
			activity = null;
		super.onDestroy();
		// Stops the request queue that this screen created in onCreate.
		requestQueue.stop();
	}

	private void initview() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing key becomes an empty string, and an empty money value makes initview fetch
			// the amount from the server.
			oid = bundle.getString("oid", "");
			type = bundle.getString("type", "");
			money = bundle.getString("money", "");
		}
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("订单支付");
		type_tv = (TextView) findViewById(R.id.type_tv);
		type_tv.setText(type);
		money_tv = (TextView) findViewById(R.id.money_tv);
		findViewById(R.id.pay_tv).setOnClickListener(this);
		// 订单详情带来金额；从选择抵用卷界面进入时没有金额，向服务器获取
		if (TextUtil.getInstance().isEmpty(money)) {
			getPayInfo();
		} else {
			money_tv.setText(money + "元");
		}
	}

	/**
	 * 获取应支付金额（订单金额减去已使用的抵用卷）
	 */
	private void getPayInfo() {
		// The first call only constructs the dialog; on later calls it is shown again if it is
		// hidden.
		if (loadDialogUtil == null)
			loadDialogUtil = new DialogUtil(mContext);
		else if (!loadDialogUtil.isShow())
			loadDialogUtil.show();
		// GetMap supplies the shared request parameters, and the order id is added to them.
		HashMap<String, String> map = GetMap.getMap(mContext);
		map.put("oid", oid);
		GsonRequest<SelectPayMethodOrderInfo> request = new GsonRequest<SelectPayMethodOrderInfo>(WebSite.SELECT_PAY_METHOD_GET_ORDER_INFO, SelectPayMethodOrderInfo.class,
				new Listener<SelectPayMethodOrderInfo>() {
					@Override
					public void onResponse(SelectPayMethodOrderInfo result) {
						// Each listener dismisses the loading dialog first, so it closes on
						// success, on a server-side error code and on a network error.
						if (loadDialogUtil.isShow())
							loadDialogUtil.dismiss();
						if (result.getResult().getCode() == 10000) {
							SelectPayMethodOrderData data = result.getData();
							// Amount due: for example, money 120 and voucher_money 20 give 100,
							// which is followed by the 元 suffix.
							money_tv.setText((data.getMoney() - data.getVoucher_money()) + "元");
						} else {
							Toast.makeText(mContext, result.getResult().getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadDialogUtil.isShow())
							loadDialogUtil.dismiss();
						Toast.makeText(mContext, "获取支付信息失败, 请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(request);
	}

	/**
	 * 微信支付：服务器统一下单并签名，再调起微信
	 */
	private void wxPay() {
		if (loadDialogUtil == null)
			loadDialogUtil = new DialogUtil(mContext);
		else if (!loadDialogUtil.isShow())
			loadDialogUtil.show();
		HashMap<String, String> map = GetMap.getMap(mContext);
		map.put("oid", oid);
		GsonRequest<WxPayInfo> request = new GsonRequest<WxPayInfo>(WebSite.WX_PAY, WxPayInfo.class, new Listener<WxPayInfo>() {
			@Override
			public void onResponse(WxPayInfo result) {
				if (loadDialogUtil.isShow())
					loadDialogUtil.dismiss();
				// Any other code shows the server's message, and nothing is sent to WeChat.
				if (result.getResult().getCode() == 10000) {
					WxPayData data = result.getData();
					PayReq req = new PayReq();
					req.appId = data.getAppid();
					req.partnerId = data.getPartnerid();
					req.prepayId = data.getPrepayid();
					req.packageValue = data.getPackageValue();
					req.nonceStr = data.getNoncestr();
					req.timeStamp = data.getTimestamp();
					req.sign = data.getSign();
					IWXAPI api = WXAPIFactory.createWXAPI(mContext, AppConfig.WX_APPID);
					// The app id is registered with the API before the request is sent.
					api.registerApp(AppConfig.WX_APPID);
					api.sendReq(req);
				} else {
					Toast.makeText(mContext, result.getResult().getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (loadDialogUtil.isShow())
					loadDialogUtil.dismiss();
				Toast.makeText(mContext, "支付失败, 请稍后重试", Toast.LENGTH_SHORT).show();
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
		case R.id.pay_tv:
			wxPay();
			break;
		}
	}
}
