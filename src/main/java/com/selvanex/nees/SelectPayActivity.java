/*
 * Shows an order's payable amount with its default voucher applied, lets the user choose another
 * voucher on a second screen, then moves on to payment. getPayInfo loads the order money and
 * default voucher into voucher_id and voucher_money. onActivityResult overwrites them when the
 * voucher screen returns. Confirming either submits the voucher first and opens
 * SelectPayPayActivity on success, or opens it directly when voucher_id is "0". A successful
 * payment result, or result code 3, is passed up to this screen's caller before it closes.
 */
package com.selvanex.nees;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.selvanex.nees.appcofig.Global;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.SelectPayMethodOrderData;
import com.selvanex.nees.entity.SelectPayMethodOrderInfo;
import com.selvanex.nees.entity.SelectVoucherInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;
import com.selvanex.nees.util.TextUtil;

import java.util.HashMap;

/**
 * 选择抵用卷
 */
public class SelectPayActivity extends BaseActivity implements OnClickListener {
	private Context mContext;
	/**
	 * Assigned the newest instance in onCreate, and cleared when that instance is destroyed.
	 */
	public static SelectPayActivity activity;
	private TextView title_tv;
	private TextView money_tv;
	private TextView vouchers_tv;
	private TextView confirm_tv;
	private DialogUtil loadDialogUtil;
	/**
	 * 0 means the order has no default voucher, which also blocks opening the voucher screen.
	 */
	private int default_voucher_id;
	private float voucher_money;
	private float money;
	private int voucher_number;
	/**
	 * Current voucher as a string; "0" means none is used, and confirm then skips the voucher
	 * submission.
	 */
	private String voucher_id;
	private RequestQueue requestQueue;
	/**
	 * Order id; selectVoucher replaces it with the id the server returns.
	 */
	private String oid;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pay_activity);
		mContext = this;
		activity = this;
		requestQueue = Volley.newRequestQueue(mContext);
		initview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears only if the static reference still points here, so destroying an older instance
		// leaves a newer one in place.
		if (activity == this)
			activity = null;
		requestQueue.stop();
	}

	@SuppressLint("NewApi")
	private void initview() {
		// Without extras, oid and type stay null; with extras but no such keys, they become empty
		// strings.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			oid = bundle.getString("oid", "");
			type = bundle.getString("type", "");
		}

		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("选择抵用卷");
		money_tv = (TextView) findViewById(R.id.money_tv);
		findViewById(R.id.vouchers_ll).setOnClickListener(this);
		vouchers_tv = (TextView) findViewById(R.id.vouchers_tv);
		confirm_tv = (TextView) findViewById(R.id.confirm_tv);
		confirm_tv.setOnClickListener(this);
		getPayInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK is routed by request code; any other result code except 3 is ignored.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			case Global.SELECT_VOUCHER:
				Bundle bundle = data.getExtras();
				voucher_id = bundle.getString("voucher_id", "");
				voucher_money = bundle.getFloat("voucher_money", 0.0f);
				// An empty voucher_id leaves both texts unchanged.
				if (!TextUtil.getInstance().isEmpty(voucher_id)) {
					// 如果抵用卷为0代码是不使用卷
					if (Integer.parseInt(voucher_id) == 0) {
						vouchers_tv.setText("您有可用抵用卷");
						money_tv.setText("" + money);
					} else {
						vouchers_tv.setText("已使用" + voucher_money + "元抵用卷");
						// The amount is shown as a float string, so money 100 with a 20 voucher
						// displays 80.0.
						money_tv.setText("" + (money - voucher_money));
					}
				}
				break;
			case Global.ORDER_PAY:
				setResult(RESULT_OK);
				finish();
				break;
			}
		else if (resultCode == 3) {
			setResult(3);
			finish();
		}
	}

	/**
	 * 获取选择支付订单信息
	 */
	private void getPayInfo() {
		// The first call only creates the dialog without showing it; later calls show it if
		// hidden.
		if (loadDialogUtil == null)
			loadDialogUtil = new DialogUtil(mContext);
		else if (!loadDialogUtil.isShow())
			loadDialogUtil.show();
		HashMap<String, String> map = GetMap.getMap(mContext);
		map.put("oid", oid);
		GsonRequest<SelectPayMethodOrderInfo> request = new GsonRequest<SelectPayMethodOrderInfo>(WebSite.SELECT_PAY_METHOD_GET_ORDER_INFO, SelectPayMethodOrderInfo.class,
				new Listener<SelectPayMethodOrderInfo>() {
					@Override
					public void onResponse(SelectPayMethodOrderInfo result) {
						if (SelectPayActivity.this.loadDialogUtil.isShow())
							SelectPayActivity.this.loadDialogUtil.dismiss();
						if (result.getResult().getCode() == 10000) {
							confirm_tv.setVisibility(View.VISIBLE);
							SelectPayMethodOrderData data = result.getData();
							money = data.getMoney();
							default_voucher_id = data.getDefault_voucher_id();
							// voucher_id starts as the default id in string form, so it is "0"
							// when the order has no voucher.
							voucher_id = "" + default_voucher_id;
							voucher_money = data.getDefault_voucher_money();
							voucher_number = data.getVoucher_num();
							if (default_voucher_id == 0) {
								vouchers_tv.setText("暂无可用抵用卷");
								money_tv.setText("" + money);
							} else {
								vouchers_tv.setText("已使用" + data.getDefault_voucher_money() + "元抵用卷");
								money_tv.setText("" + (money - data.getDefault_voucher_money()));
							}
						} else {
							Toast.makeText(mContext, result.getResult().getMsg(), Toast.LENGTH_SHORT).show();
							// confirm_tv is hidden on a server error or failed request, so payment
							// cannot start without order data.
							confirm_tv.setVisibility(View.GONE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (SelectPayActivity.this.loadDialogUtil.isShow())
							SelectPayActivity.this.loadDialogUtil.dismiss();
						Toast.makeText(mContext, "获取支付信息失败, 请稍后重试", Toast.LENGTH_SHORT).show();
						confirm_tv.setVisibility(View.GONE);
					}
				}, map);
		requestQueue.add(request);
	}

	/**
	 * 提交选择的抵用卷
	 */
	private void selectVoucher() {
		if (loadDialogUtil == null)
			loadDialogUtil = new DialogUtil(mContext);
		else if (!loadDialogUtil.isShow())
			loadDialogUtil.show();
		HashMap<String, String> map = GetMap.getMap(mContext);
		map.put("oid", oid);
		// vid carries the current choice, which onActivityResult may have changed from the
		// default.
		map.put("vid", ("" + voucher_id));
		GsonRequest<SelectVoucherInfo> request = new GsonRequest<SelectVoucherInfo>(WebSite.SELECT_VOUCHER, SelectVoucherInfo.class, new Listener<SelectVoucherInfo>() {
			@Override
			public void onResponse(SelectVoucherInfo result) {
				if (SelectPayActivity.this.loadDialogUtil.isShow())
					SelectPayActivity.this.loadDialogUtil.dismiss();
				if (result.getResult().getCode() == 10000) {
					// The returned order id replaces oid before it is handed to the payment
					// screen.
					oid = result.getData().getOid();
					Intent toSelectPayPayActivity = new Intent(mContext, SelectPayPayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("oid", oid);
					bundle.putString("type", type);
					toSelectPayPayActivity.putExtras(bundle);
					// Started for result under ORDER_PAY, so onActivityResult can close this
					// screen after payment succeeds.
					startActivityForResult(toSelectPayPayActivity, Global.ORDER_PAY);
				} else {
					Toast.makeText(mContext, result.getResult().getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (SelectPayActivity.this.loadDialogUtil.isShow())
					SelectPayActivity.this.loadDialogUtil.dismiss();
				Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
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
		case R.id.vouchers_ll:
			// Opens only when the order had a default voucher; the voucher screen gets the current
			// choice, the order id and the full price as a string.
			if (default_voucher_id != 0) {
				Intent toSelectVoucherActivity = new Intent(mContext, SelectVoucherActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("voucher_id", voucher_id);
				bundle.putString("oid", oid);
				bundle.putString("money", "" + money);
				toSelectVoucherActivity.putExtras(bundle);
				startActivityForResult(toSelectVoucherActivity, Global.SELECT_VOUCHER);
			} else {
				Toast.makeText(mContext, "暂无可以抵用卷", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.confirm_tv:
			// Any choice other than "0" is submitted first, and payment opens only after the
			// server accepts it.
			if (!"0".equals(voucher_id)) {
				selectVoucher();
			} else {
				Intent toSelectPayPayActivity = new Intent(mContext, SelectPayPayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("oid", oid);
				bundle.putString("type", type);
				toSelectPayPayActivity.putExtras(bundle);
				startActivityForResult(toSelectPayPayActivity, Global.ORDER_PAY);
			}
			break;
		}
	}
}
