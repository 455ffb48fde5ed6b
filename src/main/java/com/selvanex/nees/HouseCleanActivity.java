/*
 * Books a home cleaning order. On start it reads the current user's city from SpConfig and fetches
 * that city's service price, which fills price_tv and is later passed to
 * HouseCleanIntroduceActivity. The address and the service time are picked in child activities
 * whose results fill commonAdress and the time fields and set isAddress and isTime. confirm_tv
 * submits only when both are set. A successful order clears isFinish, which blocks a repeat submit
 * until the address, the time or the extra-request text changes, and opens a dialog that can lead
 * to the order's detail screen.
 */
package com.selvanex.nees;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.log;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.appcofig.Global;
import com.selvanex.nees.appcofig.SpConfig;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.CommonAdress;
import com.selvanex.nees.entity.CurrentCity;
import com.selvanex.nees.entity.HouseCleanGetServiceData;
import com.selvanex.nees.entity.HouseCleanGetServiceInfo;
import com.selvanex.nees.entity.RequestSucessInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;
import com.selvanex.nees.util.TextUtil;
import com.selvanex.nees.util.TimeUtil;

import java.util.HashMap;

public class HouseCleanActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private TextView title_tv;
	private ImageView right_iv;
	private TextView price_tv;
	private RequestQueue requestQueue;
	private TextView address_tv;
	private CommonAdress commonAdress;
	private TextView time_tv;
	private LinearLayout show_time_ll;
	private TextView week_tv;
	private TextView date_tv;
	private TextView hour_minute_tv;
	private EditText other_request_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_clean_activity);
		mContext = this;
		requestQueue = Volley.newRequestQueue(mContext);
		initview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}

	private DialogUtil loadDialogUtil;
	/**
	 * Stays null until the price request succeeds. The price row checks it before opening the
	 * introduction screen.
	 */
	private HouseCleanGetServiceData houseCleanGetServiceData;

	private void initview() {
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("家庭保洁");
		findViewById(R.id.price_ll).setOnClickListener(this);
		price_tv = (TextView) findViewById(R.id.price_tv);
		findViewById(R.id.address_ll).setOnClickListener(this);
		address_tv = (TextView) findViewById(R.id.address_tv);

		findViewById(R.id.time_ll).setOnClickListener(this);
		time_tv = (TextView) findViewById(R.id.time_tv);

		show_time_ll = (LinearLayout) findViewById(R.id.show_time_ll);
		week_tv = (TextView) findViewById(R.id.week_tv);
		date_tv = (TextView) findViewById(R.id.date_tv);
		hour_minute_tv = (TextView) findViewById(R.id.hour_minute_tv);

		other_request_et = (EditText) findViewById(R.id.other_request_et);

		other_request_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isFinish = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		findViewById(R.id.confirm_tv).setOnClickListener(this);

		right_iv = (ImageView) findViewById(R.id.right_iv);
		right_iv.setImageResource(R.drawable.phone_selector);
		right_iv.setOnClickListener(this);
		loadDialogUtil = new DialogUtil(mContext);
		getServiceInfo();
	}

	/**
	 * 获取服务信息
	 */
	private void getServiceInfo() {
		// The city is looked up by the logged-in user's id. If none is stored, no request is sent
		// and only a toast appears.
		CurrentCity cc = SpConfig.getInstance(mContext).getCurrentCity(
				SpConfig.getInstance(mContext).getUserInfo().getId());

		HashMap<String, String> map = GetMap.getMap(mContext);
		if (cc != null) {
			map.put("city_id", cc.getCid());
			// json方式的gson新的定制请求
			GsonRequest<HouseCleanGetServiceInfo> request = new GsonRequest<HouseCleanGetServiceInfo>(
					WebSite.HOUSE_CLEAN_SERVICE_INFO,
					HouseCleanGetServiceInfo.class,
					new Response.Listener<HouseCleanGetServiceInfo>() {

						@Override
						public void onResponse(HouseCleanGetServiceInfo result) {

							if (loadDialogUtil.isShow()) {
								loadDialogUtil.dismiss();
							}
							if (result.getResult().getCode() == 10000) {
								houseCleanGetServiceData = result.getData();
								// Example: an hourly price of 40 and a minimum of 2 hours give the
								// text 单次40元/小时(2小时起).
								price_tv.setText("单次"
										+ houseCleanGetServiceData
												.getCleaning_money_hour()
										+ "元/小时("
										+ houseCleanGetServiceData
												.getCleaning_less_hour()
										+ "小时起)");

							} else {
								Toast.makeText(mContext,
										result.getResult().getMsg(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							if (loadDialogUtil.isShow()) {
								loadDialogUtil.dismiss();
							}
							Toast.makeText(mContext, "获取价格信息失败",
									Toast.LENGTH_SHORT).show();
						}
					}, map);
			requestQueue.add(request);
		} else {
			Toast.makeText(mContext, "未获取到您的城市信息", Toast.LENGTH_SHORT).show();
			if (loadDialogUtil.isShow()) {
				loadDialogUtil.dismiss();
			}
		}
	}

	/**
	 * isAddress and isTime record that each picker returned a usable result. check requires both.
	 */
	private boolean isAddress = false;
	private boolean isTime = false;
	/**
	 * Starts true so the first submit is allowed, and is cleared only after a successful order.
	 * Any text edit or picker result sets it again, so an unchanged form can't be submitted twice.
	 */
	private boolean isFinish = true;

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// A cancelled picker does not return RESULT_OK, so the previous choice and flags stay
		// unchanged.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			switch (requestCode) {
			case Global.SELECT_ADDRESS:
				commonAdress = (CommonAdress) bundle.getSerializable("address");
				isFinish = true;
				if (commonAdress != null) {
					// The shown address is the name and number joined with no separator. The
					// submit sends the full address, number and name as separate fields.
					address_tv.setText(commonAdress.getName()
							+ commonAdress.getNumber());
					isAddress = true;
				}
				break;

			case Global.SELECT_TIME:
				isFinish = true;
				// These values are kept in fields because confirm later builds service_time and
				// service_long from them.
				start_time = bundle.getString("start_time", "");
				end_time = bundle.getString("end_time", "");
				week = bundle.getString("week", "");
				date = bundle.getString("date", "");
				year = bundle.getInt("year", 0);
				timelength = bundle.getFloat("timelength", 0.0f);
			
				time_tv.setVisibility(View.GONE);
				show_time_ll.setVisibility(View.VISIBLE);
				week_tv.setText(week);
				date_tv.setText(date);
				hour_minute_tv.setText(start_time + "-" + end_time);
				isTime = true;
				// Logs the same timestamp that confirm sends as service_time, built by joining
				// year, 年, date, a space and start_time and passing the result through
				// TimeUtil.getTimet.
				log.e("time:" + TimeUtil.getTimet(year + "年" + date + " " + start_time));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 功能：验证信息
	 */
	private boolean check() {
		boolean isValid = false;
		if (!isAddress) {
			Toast.makeText(mContext, "请选择地址", Toast.LENGTH_SHORT).show();
		} else if (!isTime) {
			Toast.makeText(mContext, "请选择时间", Toast.LENGTH_SHORT).show();
		} else {
			isValid = true;
		}

		return isValid;
	}

	private String start_time;
	private String end_time;
	private String week;
	private String date;
	private int year;
	private float timelength;

	/**
	 * 功能：提交
	 */
	private void confirm() {
		// initview always builds the dialog, so a submit from onClick takes the show branch.
		if (loadDialogUtil == null) {
			loadDialogUtil = new DialogUtil(mContext);
		} else {
			loadDialogUtil.show();
		}
		HashMap<String, String> map = GetMap.getMap(mContext);
		// commonAdress is non-null here because check passed, and isAddress is set only when a
		// non-null address came back.
		map.put("address", commonAdress.getAdress());
		map.put("address_number", commonAdress.getNumber());
		map.put("address_name", commonAdress.getName());
		map.put("address_longitude", commonAdress.getLongitude());
		map.put("address_latitude", commonAdress.getLatitude());
		map.put("service_time",
				TimeUtil.getTimet(year + "年" + date + " " + start_time));
		// Sends the picked duration as float text, so 2.5f becomes 2.5.
		map.put("service_long", timelength + "");
		

		String other_demand = other_request_et.getText().toString();

		// Extra requests are sent only when the box is not empty. Otherwise other_needs is left
		// out of the map.
		if (!TextUtil.getInstance().isEmpty(other_demand)) {
			map.put("other_needs", other_demand);
		}
		

		// The city id comes from the chosen address, not from the stored current city used for the
		// price. Without it no order is sent and the dialog is dismissed.
		if (commonAdress.getCid() != null) {
			map.put("city_id", commonAdress.getCid());
			// json方式的gson新的定制请求
			GsonRequest<RequestSucessInfo> request = new GsonRequest<RequestSucessInfo>(
					WebSite.HOUSE_CLEAN_SUBMIT,
					RequestSucessInfo.class,
					new Response.Listener<RequestSucessInfo>() {

						@Override
						public void onResponse(final RequestSucessInfo result) {

							if (loadDialogUtil.isShow()) {
								loadDialogUtil.dismiss();
							}
							if (result.getResult().getCode() == 10000) {
								// Cleared before the dialog opens, so confirm_tv refuses a second
								// submit of the same form.
								isFinish = false;
								// Both dialog buttons close this screen. confirm first opens
								// OrderDetailHouseCleanActivity with the new order's oid under id.
								// The listener reads sucessDialogUtil through the field, which
								// this statement assigns before any button can be pressed.
								sucessDialogUtil = new DialogUtil(mContext,
										"提示", 2,
										new DialogUtil.OnCancleAndConfirmListener() {

											@Override
											public void confirm() {
												sucessDialogUtil.dismiss();
												Intent toOrderDetailHouseCleanActivityIntent = new Intent(
														mContext,
														OrderDetailHouseCleanActivity.class);
												Bundle bundle = new Bundle();
												bundle.putString("id", result
														.getData().getOid());
												toOrderDetailHouseCleanActivityIntent
														.putExtras(bundle);
												startActivity(toOrderDetailHouseCleanActivityIntent);
												finish();
											}

											@Override
											public void cancle() {
												sucessDialogUtil.dismiss();
												finish();
											}
										});
								TextView textView = new TextView(mContext);
								textView.setText("提交成功，是否查看订单详情");
								textView.setTextColor(getResources().getColor(
										R.color.text_color));
								textView.setTextSize(15);
								sucessDialogUtil.setContentView(textView);

								Toast.makeText(mContext,
										"提交成功，您可以到订单中查看", Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(mContext,
										result.getResult().getMsg(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							if (loadDialogUtil.isShow()) {
								loadDialogUtil.dismiss();
							}
							Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT)
									.show();
						}
					}, map);
			requestQueue.add(request);
		} else {
			Toast.makeText(mContext, "未获取您的城市信息", Toast.LENGTH_SHORT).show();
			if (loadDialogUtil.isShow()) {
				loadDialogUtil.dismiss();
			}
		}
	}

	private DialogUtil sucessDialogUtil;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_ll:
			Intent toRepairAddressActivityIntent = new Intent(mContext,
					RepairAddressActivity.class);
			// Both pickers are started for a result. onActivityResult tells them apart by
			// Global.SELECT_ADDRESS and Global.SELECT_TIME.
			startActivityForResult(toRepairAddressActivityIntent, Global.SELECT_ADDRESS);
			break;
		case R.id.time_ll:
			Intent toHouseCleanSelectTimeIntent = new Intent(mContext,
					HouseCleanSelectTimeActivity.class);
			startActivityForResult(toHouseCleanSelectTimeIntent, Global.SELECT_TIME);
			break;
		case R.id.left_iv:
			finish();
			break;
		case R.id.confirm_tv:
			// When isFinish is false, nothing is validated or sent and only a toast appears.
			if (isFinish) {
				if (check()) {
					confirm();
				}
			} else {
				Toast.makeText(mContext, "您已经下过此订单了", Toast.LENGTH_SHORT)
						.show();
			}

			break;
		case R.id.right_iv:
			// 用intent启动拨打电话
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + "12345678901"));
			startActivity(intent);
			break;

		case R.id.price_ll:
			if (houseCleanGetServiceData != null) {
				Intent toHouseCleanIntroduceActivity = new Intent(mContext,
						HouseCleanIntroduceActivity.class);
				Bundle bundle = new Bundle();
				// The whole service data object is passed as a Serializable extra under info.
				bundle.putSerializable("info", houseCleanGetServiceData);
				toHouseCleanIntroduceActivity.putExtras(bundle);
				startActivity(toHouseCleanIntroduceActivity);
			} else {
				Toast.makeText(mContext, "获取服务信息失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

}
