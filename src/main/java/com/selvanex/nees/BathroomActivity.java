/*
 * Android screen for booking an installation or repair order, with the kind of order chosen by the
 * "from" extra. Address and services come back from picker activities through onActivityResult,
 * and the time comes from a bottom dialog; the confirm button then validates the input and posts
 * the order with Volley. If the stored user is not logged in, a login dialog with an SMS code is
 * shown instead. A Timer posts ticks to a Handler to drive the code countdown on the main thread.
 * The flags isGet and isFinish gate repeat code requests and repeat submissions.
 */
package com.selvanex.nees;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.log;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.appcofig.Global;
import com.selvanex.nees.appcofig.SpConfig;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.BathroomPriceRuleInfo;
import com.selvanex.nees.entity.CommonAdress;
import com.selvanex.nees.entity.CostList;
import com.selvanex.nees.entity.CurrentCity;
import com.selvanex.nees.entity.RegisterInfo;
import com.selvanex.nees.entity.RequestSucessInfo;
import com.selvanex.nees.entity.ResultInfo;
import com.selvanex.nees.entity.ServiceItem;
import com.selvanex.nees.entity.UserInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.DialogUtil.OnCancleAndConfirmListener;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;
import com.selvanex.nees.util.TextUtil;
import com.selvanex.nees.util.TimeUtil;
import com.selvanex.nees.view.TimerPicket;
import com.selvanex.nees.view.TimerPicket.OnGetMouth;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class BathroomActivity extends BaseActivity implements OnClickListener {
	private Context mContext;
	/** title **/
	private TextView title_tv;
	/**
	 * Defaults to 1 when the extra is absent. It is forwarded to the pickers as "from" and to the
	 * pricing rule lookup as "type".
	 */
	private int orderType = 1;

	/** 计价 **/
	private LinearLayout price_ll;

	/** 服务地址 **/
	private TextView address_tv;
	/**
	 * Null until the address picker returns one; check() refuses submission while it is null, and
	 * confirm() reads all address fields from it.
	 */
	private CommonAdress commonAdress;

	/** 时间 **/
	private TextView time_tv;
	/**
	 * Built once in selectTime() during initview, so onClick only has to show it.
	 */
	private Dialog selectTimeDialog;

	/** 价格预估 **/
	private TextView estimate_tv;

	/** 手机号 **/
	private LinearLayout phone_ll;
	/**
	 * The phone and code widgets belong to the page; the login dialog has its own copies with the
	 * same ids.
	 */
	private TextView phone_line_tv;
	private EditText phone_et;

	/** 验证码 **/
	private LinearLayout code_ll;
	private TextView code_line_tv;
	private EditText code_et;
	/**
	 * Reassigned by whichever code button was tapped last, because the countdown and reset code
	 * write to this field.
	 */
	private TextView get_code_tv;

	/** 其他要求 **/
	private TextView request_tv;
	private EditText other_request_et;

	/** 请求加载框 **/
	private DialogUtil loadDialogUtil;
	/** 提交成功对话 **/
	private DialogUtil sucessDialogUtil;

	/** 服务请求队列 **/
	private RequestQueue requestQueue;

	/** 倒计时时间 **/
	private int time = 180;
	/** 验证码获取制定 **/
	private Timer timer;
	/** 计时器 **/
	private TimerTask timerTask;

	/** 是否验证码 **/
	private boolean isGet;

	private ImageView right_iv;

	/**
	 * Set to false after a successful submission and back to true when any input changes, so the
	 * same order is not posted twice unchanged.
	 */
	private boolean isFinish = true;

	/** 选择的服务 **/
	private ArrayList<CostList> select_item = new ArrayList<CostList>();
	/** 总计 **/
	private float totla_money;
	/**
	 * Becomes true once the service picker has returned OK; it decides which valuation screen
	 * price_ll opens.
	 */
	private boolean isservice = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bathroom_activity);
		mContext = this;
		// The page owns this queue and stops it in onDestroy, which drops requests still pending.
		requestQueue = Volley.newRequestQueue(mContext);
		initview();
	}

	/**
	 * 初始控件
	 */
	private void initview() {
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			orderType = bundle.getInt("from", 1);
		}
		/** 监听返回 **/
		findViewById(R.id.left_iv).setOnClickListener(this);
		/** title_tv **/
		title_tv = (TextView) findViewById(R.id.title_tv);
		// orderType is also sent to the server as order_type and as the pricing rule type. Values
		// other than 1 to 3 keep the layout's title.
		switch (orderType) {
			case 1 :
				title_tv.setText("卫浴安装维修");
				break;
			case 2 :
				title_tv.setText("家具安装维修");
				break;
			case 3 :
				title_tv.setText("家电安装维修");
				break;
			default :
				break;
		}
		/** 计价 **/
		price_ll = (LinearLayout) findViewById(R.id.price_ll);
		price_ll.setOnClickListener(this);

		/** 服务地址 **/
		findViewById(R.id.address_ll).setOnClickListener(this);
		address_tv = (TextView) findViewById(R.id.address_tv);

		/** 时间 **/
		findViewById(R.id.time_ll).setOnClickListener(this);
		time_tv = (TextView) findViewById(R.id.time_tv);

		/** 预估价格 **/
		estimate_tv = (TextView) findViewById(R.id.estimate_tv);

		/** 手机号获取 验证码 **/
		phone_ll = (LinearLayout) findViewById(R.id.phone_ll);
		phone_line_tv = (TextView) findViewById(R.id.phone_line_tv);
		phone_et = (EditText) findViewById(R.id.phone_et);

		code_ll = (LinearLayout) findViewById(R.id.code_ll);
		code_line_tv = (TextView) findViewById(R.id.code_line_tv);
		code_et = (EditText) findViewById(R.id.code_et);
		get_code_tv = (TextView) findViewById(R.id.get_code_tv);
		get_code_tv.setOnClickListener(this);

		right_iv = (ImageView) findViewById(R.id.right_iv);
		right_iv.setImageResource(R.drawable.phone_selector);
		right_iv.setOnClickListener(this);
		UserInfo userInfo = SpConfig.getInstance(
				mContext.getApplicationContext()).getUserInfo();
		// Logged-in users skip the phone and code rows; the confirm tap still rereads the login
		// state, so the check does not depend on this hiding.
		if (null != userInfo && userInfo.isLogin()) {
			phone_ll.setVisibility(View.GONE);
			phone_line_tv.setVisibility(View.GONE);
			code_ll.setVisibility(View.GONE);
			code_line_tv.setVisibility(View.GONE);
		}

		/** 客户要求 **/
		findViewById(R.id.request_ll).setOnClickListener(this);
		request_tv = (TextView) findViewById(R.id.request_tv);
		other_request_et = (EditText) findViewById(R.id.other_request_et);
		// Any edit to the free-text needs counts as a new order and re-enables submission.
		other_request_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isFinish = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		findViewById(R.id.confirm_tv).setOnClickListener(this);
		// 选择时间框
		selectTime();
		// 登陆框
		loginDialog();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers leave all state unchanged.
		if (resultCode == RESULT_OK) {
			// Extras are read without a null check, so both pickers must return data whenever they
			// report RESULT_OK.
			Bundle bundle = data.getExtras();
			switch (requestCode) {
				case Global.SELECT_ADDRESS :
					/** 服务地址 **/
					isFinish = true;
					commonAdress = (CommonAdress) bundle
							.getSerializable("address");
					if (null != commonAdress) {
						// Name and number are joined with no separator; only this label is built
						// from them, and confirm() sends the fields separately.
						address_tv.setText(commonAdress.getName()
								+ commonAdress.getNumber());
					}

					break;
				case Global.SELECT_SERVICE_TYPE :
					/** 客户要求 **/
					isFinish = true;
					isservice = true;
					request_tv.setText(bundle.getString("demandName"));
					// A missing total reads as 0.
					totla_money = bundle.getFloat("total", 0);
					ArrayList<CostList> list = bundle
							.getParcelableArrayList("select_item");
					// A missing or empty list keeps the previous selection and estimate, although
					// the label and isservice have already changed. "#.##" trims trailing zeros:
					// 30.0 shows as "30" and 12.5 as "12.5".
					if (null != list && list.size() > 0) {
						price_ll.setVisibility(View.VISIBLE);
						select_item.clear();
						select_item.addAll(list);
						DecimalFormat df = new DecimalFormat("#.##");
						estimate_tv.setText("预估费用" + df.format(totla_money) + "元");
						estimate_tv.setTextColor(mContext.getResources()
								.getColor(R.color.money_color));
					}
					break;

				default :
					break;
			}
		}
	}

	/**
	 * 选择时间
	 */
	private void selectTime() {
		selectTimeDialog = new Dialog(mContext, R.style.MyDialgoStyle);
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.select_time_dialog, null);
		final TextView mouth_tv = (TextView) contentView
				.findViewById(R.id.mouth_tv);
		final TimerPicket timerpicket_tp = (TimerPicket) contentView
				.findViewById(R.id.timerpicket_tp);
		// The header starts at the picker's current month and follows the OnGetMouth callback
		// afterwards.
		mouth_tv.setText(timerpicket_tp.getYear() + "年"
				+ timerpicket_tp.getMouth() + "月");
		timerpicket_tp.setOnGetMouth(new OnGetMouth() {
			@Override
			public void getMouth(String year, String mouth) {
				mouth_tv.setText(year + "年" + mouth + "月");
			}
		});
		contentView.findViewById(R.id.cancle_tv).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						selectTimeDialog.dismiss();
					}
				});
		contentView.findViewById(R.id.confirm_tv).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						selectTimeDialog.dismiss();
						isFinish = true;
						// This label text is the time value: check() tests it for emptiness and
						// confirm() converts it with TimeUtil.getTimey.
						time_tv.setText(timerpicket_tp.getYDate());
					}
				});
		Window window = selectTimeDialog.getWindow();
		window.setContentView(contentView);
		// 设置宽高
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 设置显示的位置
		window.setGravity(Gravity.BOTTOM);
	}

	/** 获取验证码 **/
	private void getCode(String phone) {
		// The request and the countdown start together, and the countdown does not wait for a
		// response. Both failure paths stop the timer, restore 180 and the label, and clear isGet
		// so the button works again.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		GsonRequest<ResultInfo> request = new GsonRequest<ResultInfo>(
				WebSite.GET_CODE, ResultInfo.class,
				new Listener<ResultInfo>() {
					@Override
					public void onResponse(ResultInfo result) {
						// 10000 is the success code every response in this screen is tested
						// against.
						if (result.getResult().getCode() == 10000) {
							Toast.makeText(mContext, "已发送请求，请耐心等候",
									Toast.LENGTH_SHORT).show();
						} else {
							stopTimeMeter();
							time = 180;
							get_code_tv.setText("获取验证码");
							isGet = false;
							Toast.makeText(mContext,
									result.getResult().getMsg(),
									Toast.LENGTH_SHORT).show();
						}

					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						get_code_tv.setText("获取验证码");
						stopTimeMeter();
						time = 180;
						isGet = false;
						Toast.makeText(mContext, "获取验证码失败，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(request);

		timeMeter();
	}

	/** 定时器 **/
	private void timeMeter() {
		// The Timer thread must not touch views, so each tick only sends an empty message, and
		// handler runs the callback on the thread that created it.
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};
		// 1秒间隔
		timer.schedule(timerTask, 0, 1000);
	}

	private Handler.Callback callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The value is decremented before display. After 180 ticks time reaches 0, and the
			// countdown stops and resets.
			time--;
			get_code_tv.setText("短信验证(" + time + "s)");
			if (time == 0) {
				// 停止计时器
				stopTimeMeter();
				get_code_tv.setText("获取验证码");
				time = 180;
				isGet = false;
			}
			// Returning false lets the Handler also run its own handleMessage.
			return false;
		}
	};

	/** 倒计时 **/
	private Handler handler = new Handler(callback);

	/** A countdown still running ends with the screen. **/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
		stopTimeMeter();
	}

	/** 关闭计时器 **/
	private void stopTimeMeter() {
		// With no timer running it does nothing. Nulling both fields lets the next timeMeter()
		// start fresh.
		if (null != timer) {
			timer.cancel();
			timer = null;
			if (null != timerTask) {
				timerTask.cancel();
				timerTask = null;
			}
		}
	}

	/**
	 * 确认预约维修
	 */

	private boolean check() {
		// The checks run in a fixed order (address, time, services), and only the first missing
		// item gets a toast.
		boolean isNext = false;
		TextUtil textUtil = TextUtil.getInstance();
		if (null == commonAdress) {
			Toast.makeText(mContext, "请选择维修地址", Toast.LENGTH_SHORT).show();
		} else if (textUtil.isEmpty(time_tv.getText().toString())) {
			Toast.makeText(mContext, "请选择维修时间", Toast.LENGTH_SHORT).show();
		} else if (select_item.size() == 0) {
			Toast.makeText(mContext, "请选择您需要的服务", Toast.LENGTH_SHORT).show();
		} else {
			isNext = true;
		}

		return isNext;
	}

	/** 登陆框 **/
	private Dialog loginDialog;

	/**
	 * The local phone_et and code_et shadow the page's fields, so this dialog reads only its own
	 * inputs.
	 */
	private void loginDialog() {
		loginDialog = new Dialog(mContext, R.style.DialgStyle);
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.login_dialog, null);
		final EditText phone_et = (EditText) contentView
				.findViewById(R.id.phone_et);
		final EditText code_et = (EditText) contentView
				.findViewById(R.id.code_et);
		// The countdown text, the resets in getCode and the handler all write to get_code_tv, so
		// the dialog's button and the page's own button each point it at themselves when tapped.
		get_code_tv = (TextView) contentView.findViewById(R.id.get_code_tv);
		get_code_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the page's button, this one checks isGet before validating the number, so
				// invalid input gives no toast during a countdown.
				if (!isGet) {
					String phone = phone_et.getText().toString();
					if (TextUtil.getInstance().isEmpty(phone)
							|| phone.length() != 11) {
						Toast.makeText(mContext, "请输入正确的手机号",
								Toast.LENGTH_SHORT).show();
					} else {
						isGet = true;
						get_code_tv = (TextView) v;
						get_code_tv.setText("短信验证(" + time + "s)");
						getCode(phone);
					}

				}
			}
		});
		contentView.findViewById(R.id.cancle_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						loginDialog.dismiss();

					}
				});
		contentView.findViewById(R.id.confirm_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						String phone = phone_et.getText().toString();
						String code = code_et.getText().toString();
						// Only emptiness is checked here; the 11-digit length rule applies only to
						// requesting a code.
						if (checkLogin(phone, code)) {
							login(phone, code);
						}

					}
				});
		Window window = loginDialog.getWindow();
		window.setContentView(contentView);
		// 设置宽高
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 设置显示的位置
		window.setGravity(Gravity.CENTER);
	}

	/** 验证登陆 **/
	private void login(String phone, String code) {
		// The loading helper is created on first use and reused afterwards, and show() is called
		// only on reuse.
		if (null == loadDialogUtil) {
			loadDialogUtil = new DialogUtil(mContext);
		} else {
			loadDialogUtil.show();
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		map.put("code", code);
		GsonRequest<RegisterInfo> request = new GsonRequest<RegisterInfo>(
				WebSite.LOGIN, RegisterInfo.class,
				new Listener<RegisterInfo>() {
					@Override
					public void onResponse(RegisterInfo result) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}

						if (result.getResult().getCode() == 10000) {

							// Saving the user with the login flag set makes the next confirm tap
							// go on to check() and confirm(); the phone rows stay as they are
							// because initview alone hides them.
							loginDialog.dismiss();
							UserInfo userInfo = result.getData();
							userInfo.setLogin(true);
							SpConfig.getInstance(
									mContext.getApplicationContext())
									.saveUserInfo(userInfo);
							Toast.makeText(mContext, "验证登录成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext,
									result.getResult().getMsg(),
									Toast.LENGTH_SHORT).show();
						}

					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						Toast.makeText(mContext, "验证登录失败,请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(request);
	}

	/** 校验登陆 **/
	private boolean checkLogin(String phone, String code) {
		boolean isNext = false;
		TextUtil textUtil = TextUtil.getInstance();
		if (textUtil.isEmpty(phone)) {
			Toast.makeText(mContext, "请输入您的手机号", Toast.LENGTH_SHORT).show();
		} else if (textUtil.isEmpty(code)) {
			Toast.makeText(mContext, "请输入您收到的验证码", Toast.LENGTH_SHORT).show();
		} else {
			isNext = true;
		}
		return isNext;
	}

	/** 获取所选服务 **/
	private String getService() {

		// Each selected CostList becomes a ServiceItem holding only its id and count, so two
		// selections give a two-element JSON array.
		ArrayList<ServiceItem> list = new ArrayList<ServiceItem>();
		for (int i = 0; i < select_item.size(); i++) {
			CostList costList = select_item.get(i);
			ServiceItem serviceItem = new ServiceItem();
			serviceItem.setId(costList.getId());
			serviceItem.setNum(costList.getNumber());
			list.add(serviceItem);
		}
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<ServiceItem>>() {
		}.getType();
		String jsonString = gson.toJson(list, type);
		log.e("service:" + jsonString);
		return jsonString;
	}

	/**
	 * 确定预约
	 */
	private void confirm() {
		if (null == loadDialogUtil) {
			loadDialogUtil = new DialogUtil(mContext);
		} else {
			loadDialogUtil.show();
		}
		TextUtil textUtil = TextUtil.getInstance();
		// GetMap supplies the base parameters, and the order fields are added on top.
		HashMap<String, String> map = GetMap.getMap(mContext);
		map.put("address", commonAdress.getAdress());
		map.put("address_number", commonAdress.getNumber());
		map.put("address_name", commonAdress.getName());
		map.put("address_longitude", commonAdress.getLongitude());
		map.put("address_latitude", commonAdress.getLatitude());
		map.put("service_time",
				TimeUtil.getTimey(time_tv.getText().toString()));
		map.put("service_list", getService());
		// other_needs is sent only when text was entered.
		if (!textUtil.isEmpty(other_request_et.getText().toString())) {
			map.put("other_needs", other_request_et.getText().toString());
		}
		map.put("order_type", orderType + "");
		// Without a city id the request is never queued; the loading dialog is closed and the
		// parameters built so far are discarded.
		if (null != commonAdress.getCid()) {
			map.put("city_id", commonAdress.getCid());
		} else {
			Toast.makeText(mContext, "未获取您的城市信息", Toast.LENGTH_SHORT).show();
			if (loadDialogUtil.isShow()) {
				loadDialogUtil.dismiss();
			}
			return;
		}

		GsonRequest<RequestSucessInfo> request = new GsonRequest<RequestSucessInfo>(
				WebSite.BATHROMM_DEMAND, RequestSucessInfo.class,
				new Listener<RequestSucessInfo>() {
					@Override
					public void onResponse(final RequestSucessInfo result) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						if (result.getResult().getCode() == 10000) {
							// Blocks a second submission until an input changes.
							isFinish = false;
							// Confirming opens the order detail with the returned oid, and
							// cancelling just closes. Either way this screen finishes.
							sucessDialogUtil = new DialogUtil(mContext, "提示",
									2, new OnCancleAndConfirmListener() {
										@Override
										public void confirm() {
											sucessDialogUtil.dismiss();

											Intent toOrderDetailBathroomActivity = new Intent(
													mContext,
													OrderDetailBathroomActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString("id", result
													.getData().getOid());
											toOrderDetailBathroomActivity
													.putExtras(bundle);
											startActivity(toOrderDetailBathroomActivity);
											finish();

										}

										@Override
										public void cancle() {
											sucessDialogUtil.dismiss();
											finish();
										}
									});

							// The helper's body is a plain TextView holding the prompt.
							TextView textView = new TextView(mContext);
							textView.setText("提交成功，是否查看订单详情");
							textView.setTextColor(getResources().getColor(
									R.color.text_color));
							sucessDialogUtil.setContentView(textView);
						} else {
							Toast.makeText(mContext,
									result.getResult().getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						Toast.makeText(mContext, "提交请求失败", Toast.LENGTH_SHORT)
								.show();

					}
				}, map);
		requestQueue.add(request);

	}

	/** 获取计价规则 **/
	private void getRule() {
		// The pricing rule is looked up for the current city stored under the user's id, and no
		// request is sent without one.
		HashMap<String, String> map = GetMap.getMap(mContext);
		map.put("type", orderType + "");
		CurrentCity cc = SpConfig.getInstance(mContext).getCurrentCity(
				SpConfig.getInstance(mContext).getUserInfo().getId());
		if (null != cc) {
			map.put("city_id", cc.getCid());
			GsonRequest<BathroomPriceRuleInfo> request = new GsonRequest<BathroomPriceRuleInfo>(
					WebSite.BATHROOM_PRICE_RULE, BathroomPriceRuleInfo.class,
					new Listener<BathroomPriceRuleInfo>() {
						@Override
						public void onResponse(BathroomPriceRuleInfo result) {
							if (loadDialogUtil.isShow()) {
								loadDialogUtil.dismiss();
							}
							if (result.getResult().getCode() == 10000) {
								// On success the rule page opens as a web URL in SeeSchemeActivity
								// under a fixed title.
								Intent toSeeSchemeActivityIntent = new Intent(
										mContext, SeeSchemeActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("title", "计价规则");
								bundle.putString("url", result.getData()
										.getUrl());
								toSeeSchemeActivityIntent.putExtras(bundle);
								startActivity(toSeeSchemeActivityIntent);
							} else {
								Toast.makeText(mContext,
										result.getResult().getMsg(),
										Toast.LENGTH_SHORT).show();
							}
						}

					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (loadDialogUtil.isShow()) {
								loadDialogUtil.dismiss();
							}
							Toast.makeText(mContext, "获取价格信息失败!",
									Toast.LENGTH_SHORT).show();
						}
					}, map);
			requestQueue.add(request);
		} else {
			Toast.makeText(mContext, "未获取到您的城市信息", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onClick(View v) {
		// Built on every click but used only by the price and service-picker cases, which both
		// receive the current type, total and selection.
		Bundle bundle = new Bundle();
		bundle.putInt("from", orderType);
		/** 总费用 **/
		bundle.putFloat("total", totla_money);
		bundle.putParcelableArrayList("data", select_item);
		switch (v.getId()) {
			case R.id.price_ll :
				/** 计价 **/
				if (isservice) {
					// 更多服务
					Intent toBathroomValuationActivity = new Intent(mContext,
							BathroomValuationActivity.class);
					toBathroomValuationActivity.putExtras(bundle);
					startActivity(toBathroomValuationActivity);
				} else {
					// 主页二级
					Intent toBathroomValuationActivityFront = new Intent(
							mContext, BathroomValuationActivityFront.class);
					toBathroomValuationActivityFront.putExtras(bundle);
					startActivity(toBathroomValuationActivityFront);
				}

				break;
			case R.id.address_ll :
				/** 服务地址 **/
				Intent toRepairAddressActivity = new Intent(mContext,
						RepairAddressActivity.class);
				startActivityForResult(toRepairAddressActivity, Global.SELECT_ADDRESS);
				break;
			case R.id.time_ll :
				/** 时间 **/
				selectTimeDialog.show();
				break;

			case R.id.get_code_tv :
				/** 获取验证码 **/
				String phone = phone_et.getText().toString();
				// The page's button requires a non-empty 11-character number before it consults
				// isGet.
				if (TextUtil.getInstance().isEmpty(phone)
						|| phone.length() != 11) {
					Toast.makeText(mContext, "请输入正确的手机号",
							Toast.LENGTH_SHORT).show();
				} else {
					if (!isGet) {
						isGet = true;
						get_code_tv = (TextView) v;
						get_code_tv.setText("短信验证(" + time + "s)");
						getCode(phone);
					}
				}

				break;
			case R.id.request_ll :
				/** 客户要求 **/
				Intent toSelectDemandActivity = new Intent(mContext,
						SelectDemandActivity.class);
				toSelectDemandActivity.putExtras(bundle);
				startActivityForResult(toSelectDemandActivity, Global.SELECT_SERVICE_TYPE);
				break;
			case R.id.confirm_tv :
				/** 提交申请 **/
				UserInfo userInfo = SpConfig.getInstance(mContext)
						.getUserInfo();
				// The login state is reread on each tap, so a login just made in the dialog
				// counts.
				if (null != userInfo && userInfo.isLogin()) {
					// Submission goes ahead only while isFinish is set, so an unchanged order
					// after a successful post gets a toast instead.
					if (isFinish) {
						/** 验证 **/
						if (check()) {
							/** 确定 **/
							confirm();
						}
					} else {
						Toast.makeText(mContext, "您已经下过此订单了",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					// An unknown or logged-out user gets the login dialog instead of submission.
					loginDialog.show();

				}
				break;
			case R.id.left_iv :
				finish();
				break;
			case R.id.right_iv :
				// ACTION_CALL places the call directly instead of opening the dialer, which
				// requires the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + "12345678901"));
				startActivity(intent);
				break;
			default :
				break;
		}
	}

}
