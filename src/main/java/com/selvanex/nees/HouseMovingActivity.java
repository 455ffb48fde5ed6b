/*
 * Builds the house-moving order screen: the user picks start and destination addresses, a date, a
 * floor with or without a lift, a vehicle, a head count and optional extra services, then submits
 * them as one form post. Address and vehicle choices come back through onActivityResult, while
 * time, floor and login are dialogs built once in initview and shown from onClick. Submission
 * first needs a saved logged-in user; otherwise the SMS-code login dialog opens, whose countdown
 * runs on a Timer thread and updates the UI through a main-thread Handler. The isFinish flag
 * blocks a second submit of an unchanged form after the server accepts one.
 */
package com.selvanex.nees;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.adapter.HouseMovingDemandAdapter;
import com.selvanex.nees.appcofig.Global;
import com.selvanex.nees.appcofig.SpConfig;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.BathroomPriceRuleInfo;
import com.selvanex.nees.entity.CommonAdress;
import com.selvanex.nees.entity.CostList;
import com.selvanex.nees.entity.CurrentCity;
import com.selvanex.nees.entity.HouseMoveServiceInfo;
import com.selvanex.nees.entity.RegisterInfo;
import com.selvanex.nees.entity.RequestSucessInfo;
import com.selvanex.nees.entity.ResultInfo;
import com.selvanex.nees.entity.UserInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;
import com.selvanex.nees.util.TextUtil;
import com.selvanex.nees.util.TimeUtil;
import com.selvanex.nees.view.MeGridView;
import com.selvanex.nees.view.ScrollerNumberPicker;
import com.selvanex.nees.view.TimerPicket;
import com.selvanex.nees.view.TimerPicket.OnGetMouth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搬家
 */
public class HouseMovingActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Set to this activity in onCreate before anything else, since the request queue, dialogs and
	 * toasts all use it.
	 */
	private Context mContext;
	private TextView title_tv;
	private TextView start_address_tv;
	private TextView aim_address_tv;
	private TextView time_tv;
	private TextView floor_tv;
	private TextView car_tv;
	/**
	 * Lives inside the login dialog; kept as a field because the countdown handler and the getCode
	 * callbacks rewrite its text.
	 */
	private TextView get_code_tv;

	/**
	 * Shows the extra services in data; tapping a cell flips that entry's selection.
	 */
	private MeGridView demand_mgv;
	private EditText move_number_et;
	private ImageView right_iv;

	/**
	 * The three dialogs are built once in initview and only shown or dismissed afterwards, so
	 * their widgets keep their state between openings.
	 */
	private Dialog selectTimeDialog;
	private Dialog floorInfoDialog;
	private Dialog loginDialog;
	private RequestQueue requestQueue;
	/**
	 * Filled with 40 labels by floorInfo(); it must run only once, or the labels would be appended
	 * again.
	 */
	private ArrayList<String> floorInfo = new ArrayList<String>();
	private HouseMovingDemandAdapter adapter;

	private CommonAdress startAddress;// 起始地址
	private CommonAdress aimAddress;// 目的地地址
	/**
	 * Filled from the vehicle picker result and sent as cat_type_id; it stays null until a vehicle
	 * is picked.
	 */
	private String carId;// 车id
	private String carName;
	/**
	 * Shared by every request callback, which dismiss it only when it is showing.
	 */
	private DialogUtil loadDialogUtil;
	private DialogUtil sucessDialogUtil;

	private Timer timer;
	private TimerTask timerTask;
	private int hasLift = 1;// 是否有电梯，1有 0无
	private int floor = 0;// 层数
	/**
	 * Seconds left in the SMS-code countdown; each reset path puts it back to 180.
	 */
	private int time = 180;

	/**
	 * The same list object backs the adapter, so adding to it or toggling an entry followed by
	 * notifyDataSetChanged is enough to refresh the grid.
	 */
	private ArrayList<CostList> data = new ArrayList<CostList>();

	/**
	 * While true, taps on the get-code button are ignored, so only one code request and countdown
	 * run at a time.
	 */
	private boolean isGet = false;// 验证码是否已经发送
	/**
	 * Any edit sets it back to true and a successful submit sets it to false, so the same order
	 * can't be sent twice unless something is changed first.
	 */
	private boolean isFinish = true;// 此订单是否可以提交

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_moving_activity);
		mContext = this;
		// One Volley queue serves every request on this screen and is stopped in onDestroy.
		requestQueue = Volley.newRequestQueue(mContext);
		initview();
	}

	private void initview() {
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("搬家");
		findViewById(R.id.price_ll).setOnClickListener(this);
		findViewById(R.id.start_address_ll).setOnClickListener(this);
		start_address_tv = (TextView) findViewById(R.id.start_address_tv);
		findViewById(R.id.aim_address_ll).setOnClickListener(this);
		aim_address_tv = (TextView) findViewById(R.id.aim_address_tv);
		findViewById(R.id.time_ll).setOnClickListener(this);
		time_tv = (TextView) findViewById(R.id.time_tv);
		findViewById(R.id.floor_ll).setOnClickListener(this);
		floor_tv = (TextView) findViewById(R.id.floor_tv);
		findViewById(R.id.car_ll).setOnClickListener(this);
		car_tv = (TextView) findViewById(R.id.car_tv);

		right_iv = (ImageView) findViewById(R.id.right_iv);
		right_iv.setImageResource(R.drawable.phone_selector);
		right_iv.setOnClickListener(this);
		move_number_et = (EditText) findViewById(R.id.move_number_et);
		move_number_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any change to the head count makes the form a new order again.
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
		demand_mgv = (MeGridView) findViewById(R.id.demand_mgv);
		adapter = new HouseMovingDemandAdapter(mContext, data);
		demand_mgv.setAdapter(adapter);
		demand_mgv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Changing the selected services also counts as a new order.
				isFinish = true;
				CostList costList = data.get(position);
				if (costList.isSelect()) {
					costList.setSelect(false);
				} else {
					costList.setSelect(true);
				}
				adapter.notifyDataSetChanged();
			}
		});
		// The dialogs are built and loadDialogUtil exists before getServiceInfo runs, because its
		// callbacks use loadDialogUtil and onClick shows the dialogs.
		findViewById(R.id.confirm_tv).setOnClickListener(this);
		loadDialogUtil = new DialogUtil(mContext);
		selectTime();
		floorInfo();
		loginDialog();
		getServiceInfo();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are read; a cancelled picker leaves the earlier choice and the
		// isFinish flag unchanged.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			switch (requestCode) {
			case Global.START_ADDRESS:
				// The picker returns the whole address object under "address"; the label joins its
				// name and number, while confirm later reads all of its fields.
				startAddress = (CommonAdress) bundle.getSerializable("address");
				start_address_tv.setText(startAddress.getName()
						+ startAddress.getNumber());
				isFinish = true;
				break;
			case Global.AIM_ADDRESS:
				aimAddress = (CommonAdress) bundle.getSerializable("address");
				aim_address_tv
						.setText(aimAddress.getName() + aimAddress.getNumber());
				isFinish = true;
				break;
			case Global.SELECT_CAR:
				// A missing key gives an empty string rather than null.
				carId = bundle.getString("carid", "");
				carName = bundle.getString("carname", "");
				car_tv.setText(carName);
				isFinish = true;
				break;
			}
		}
	}

	/**
	 * 获取服务的内容
	 */
	private void getServiceInfo() {
		// Starts from the base parameter map from GetMap and asks for service type 12 in the
		// user's current city.
		HashMap<String, String> map = GetMap.getMap(mContext);
		map.put("type", "12");
		CurrentCity cc = SpConfig.getInstance(mContext).getCurrentCity(
				SpConfig.getInstance(mContext).getUserInfo().getId());
		// Without a saved current city no request is sent; the user only gets a toast and the grid
		// stays empty.
		if (cc != null) {
			map.put("city_id", cc.getCid());
			GsonRequest<HouseMoveServiceInfo> request = new GsonRequest<HouseMoveServiceInfo>(
					WebSite.HOSE_MOVE_SERVICE_INFO, HouseMoveServiceInfo.class,
					new Listener<HouseMoveServiceInfo>() {

						@Override
						public void onResponse(HouseMoveServiceInfo result) {
							if (loadDialogUtil.isShow()) {
								loadDialogUtil.dismiss();
							}
							// A result code of 10000 counts as success here, as in every other
							// response handler on this screen.
							if (result.getResult().getCode() == 10000) {
								ArrayList<CostList> list = result.getData()
										.getInfo();
								if (list != null && list.size() > 0) {
									// Appends rather than replaces, so the list grows only from
									// this single call made in initview.
									data.addAll(list);
								}
							} else {
								Toast.makeText(mContext,
										result.getResult().getMsg(),
										Toast.LENGTH_SHORT).show();
							}
							// Runs on both success and server-side failure, so the grid always
							// matches data.
							adapter.notifyDataSetChanged();
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							if (loadDialogUtil.isShow()) {
								loadDialogUtil.dismiss();
							}
							Toast.makeText(mContext, "获取服务信息失败",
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
	 * 时间选择器
	 */
	private void selectTime() {
		selectTimeDialog = new Dialog(mContext, R.style.MyDialgoStyle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.select_time_dialog, null);
		final TextView mouth_tv = (TextView) view.findViewById(R.id.mouth_tv);
		final TimerPicket timerpicket_tp = (TimerPicket) view
				.findViewById(R.id.timerpicket_tp);
		// The header starts with the picker's current year and month and is updated through
		// OnGetMouth as the user scrolls.
		mouth_tv.setText(timerpicket_tp.getYear() + "年"
				+ timerpicket_tp.getMouth() + "月");
		timerpicket_tp.setOnGetMouth(new OnGetMouth() {

			@Override
			public void getMouth(String year, String mouth) {
				mouth_tv.setText(year + "年" + mouth + "月");
			}
		});
		view.findViewById(R.id.cancle_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						selectTimeDialog.dismiss();
					}
				});
		view.findViewById(R.id.confirm_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						selectTimeDialog.dismiss();
						isFinish = true;
						// Only the displayed text holds the chosen time; check() tests it for
						// emptiness and confirm() turns it into service_time.
						time_tv.setText(timerpicket_tp.getYDate());
					}
				});
		Window window = selectTimeDialog.getWindow();
		window.setContentView(view);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Pinned to the bottom at full width, like a bottom sheet.
		window.setGravity(Gravity.BOTTOM);
	}

	/**
	 * 楼层选择
	 */
	private void floorInfo() {
		// Labels run from 1 to 40; index i holds floor i + 1.
		for (int i = 0; i < 40; i++) {
			floorInfo.add((i + 1) + "层");
		}
		floorInfoDialog = new Dialog(mContext, R.style.DialgStyle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.floor_info_dialog, null);
		final ScrollerNumberPicker floor_snp = (ScrollerNumberPicker) view
				.findViewById(R.id.floor_snp);
		floor_snp.setData(floorInfo);
		// The wheel's default position is index 1.
		floor_snp.setDefault(1);
		final ImageView have_elevator_iv = (ImageView) view
				.findViewById(R.id.have_elevator_iv);
		final ImageView no_elevator_iv = (ImageView) view
				.findViewById(R.id.no_elevator_iv);
		have_elevator_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both images run the same toggle, so a tap on either one flips hasLift
				// between 1 and 0 and swaps the check marks.
				if (hasLift == 0) {
					hasLift = 1;
					have_elevator_iv.setImageResource(R.drawable.check);
					no_elevator_iv.setImageResource(R.drawable.uncheck);
				} else {
					hasLift = 0;
					have_elevator_iv.setImageResource(R.drawable.uncheck);
					no_elevator_iv.setImageResource(R.drawable.check);
				}
			}
		});
		no_elevator_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasLift == 0) {
					hasLift = 1;
					have_elevator_iv.setImageResource(R.drawable.check);
					no_elevator_iv.setImageResource(R.drawable.uncheck);
				} else {
					hasLift = 0;
					have_elevator_iv.setImageResource(R.drawable.uncheck);
					no_elevator_iv.setImageResource(R.drawable.check);
				}
			}
		});
		view.findViewById(R.id.cancle_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						floorInfoDialog.dismiss();
					}
				});
		view.findViewById(R.id.confirm_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						floorInfoDialog.dismiss();
						isFinish = true;
						// The wheel index is zero-based, so index 0 gives floor 1 and index 39
						// gives floor 40; floor stays 0 until this is confirmed once.
						floor = floor_snp.getSelected() + 1;
						// The lift state chosen with the two images is only shown here; the value
						// sent later is hasLift itself.
						if (hasLift == 0) {
							floor_tv.setText(floor_snp.getSelectedText()
									+ "  无电梯");
						} else {
							floor_tv.setText(floor_snp.getSelectedText()
									+ "  有电梯");
						}
					}
				});
		Window window = floorInfoDialog.getWindow();
		window.setContentView(view);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
	}

	/**
	 * 登录
	 */
	private void loginDialog() {
		loginDialog = new Dialog(mContext, R.style.DialgStyle);
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.login_dialog, null);
		final EditText phone_et = (EditText) contentView
				.findViewById(R.id.phone_et);
		final EditText code_et = (EditText) contentView
				.findViewById(R.id.code_et);
		// Kept as a field, because the countdown handler and getCode's callbacks change its text
		// after this method returns.
		get_code_tv = (TextView) contentView.findViewById(R.id.get_code_tv);
		get_code_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isGet) {
					String phone = phone_et.getText().toString();
					if (!TextUtil.getInstance().isEmpty(phone)
							&& phone.length() == 11) {
						isGet = true;
						// Shows the full count right away; the first timer tick then lowers it to
						// 179.
						get_code_tv.setText("短信验证(" + time + "s)");
						getCode(phone);
					} else {
						Toast.makeText(mContext, "请输入正确的手机号",
								Toast.LENGTH_SHORT).show();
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
						// Both fields must be non-empty before the login request is sent.
						if (checkLogin(phone, code)) {
							login(phone, code);
						}
					}
				});
		Window window = loginDialog.getWindow();
		window.setContentView(contentView);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
	}

	/**
	 * 登录
	 */
	private void login(String phone, String code) {
		if (loadDialogUtil == null) {
			loadDialogUtil = new DialogUtil(mContext);
		} else {
			loadDialogUtil.show();
		}
		// Unlike the other requests, login and getCode start from a plain map, without the GetMap
		// base parameters.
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
							loginDialog.dismiss();
							UserInfo userInfo = result.getData();
							// The user is saved with the login flag set, so the next tap on
							// confirm passes the login check in onClick and goes to check() and
							// confirm().
							userInfo.setLogin(true);
							SpConfig.getInstance(
									mContext.getApplicationContext())
									.saveUserInfo(userInfo);
							Toast.makeText(mContext, "验证登录成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, result.getResult()
									.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						Toast.makeText(mContext, "验证登录失败,请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(request);
	}

	/**
	 * 验证输入的登录信息
	 */
	private boolean checkLogin(String phone, String code) {
		// Returns false and shows one toast for the first empty field, phone before code.
		boolean flag = false;
		TextUtil textUtil = TextUtil.getInstance();
		if (textUtil.isEmpty(phone)) {
			Toast.makeText(mContext, "请输入您的手机号", Toast.LENGTH_SHORT).show();
		} else if (textUtil.isEmpty(code)) {
			Toast.makeText(mContext, "请输入您收到的验证码", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 获取验证码
	 * 
	 * @param phone
	 *            手机号
	 */
	private void getCode(String phone) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		// Sends the number to the code endpoint; the countdown starts at once below, before any
		// response arrives.
		GsonRequest<ResultInfo> request = new GsonRequest<ResultInfo>(
				WebSite.GET_CODE, ResultInfo.class,
				new Listener<ResultInfo>() {

					@Override
					public void onResponse(ResultInfo result) {
						if (result.getResult().getCode() == 10000) {
							Toast.makeText(mContext, "已发送请求，请耐心等候",
									Toast.LENGTH_SHORT).show();
						} else {
							// A server refusal undoes the countdown: the timer stops, the count
							// goes back to 180 and the button can be used again.
							stopTimeMeter();
							time = 180;
							get_code_tv.setText("获取验证码");
							isGet = false;
							Toast.makeText(mContext, result.getResult()
									.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error resets in the same way, so the user can try again right
						// away.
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

	/**
	 * 验证码倒计时
	 */
	private void timeMeter() {
		// A fresh Timer is made each time because stopTimeMeter cancels and drops the old one, and
		// a cancelled java.util.Timer can't be scheduled again.
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				// The timer thread only posts message 0; the handler does all UI work on the main
				// thread.
				handler.sendEmptyMessage(0);
			}
		};
		// First tick at once, then one every 1000 ms, so a full run of 180 ticks takes about three
		// minutes.
		timer.schedule(timerTask, 0, 1000);
	}

	/** A countdown still running ends with the screen. **/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers, so queued requests are not sent after the screen ends.
		requestQueue.stop();
		stopTimeMeter();
	}

	/**
	 * 停止计时
	 */
	private void stopTimeMeter() {
		// Calling it with no timer running does nothing, so error paths, the last tick and
		// onDestroy can all call it.
		if (timer != null) {
			timer.cancel();
			timer = null;
			if (null != timerTask) {
				timerTask.cancel();
				timerTask = null;
			}
		}
	}

	/**
	 * Each tick lowers time by one and shows it; when it reaches 0 (after 180 ticks from 180) the
	 * timer stops and the button, count and isGet are reset.
	 */
	private Callback callback = new Callback() {

		@Override
		public boolean handleMessage(Message arg0) {
			time--;
			get_code_tv.setText("短信验证(" + time + "s)");
			if (time == 0) {
				stopTimeMeter();
				get_code_tv.setText("获取验证码");
				time = 180;
				isGet = false;
			}
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// by default.
			return false;
		}
	};
	/**
	 * Built during field setup on the main thread, so it runs callback on that thread's Looper.
	 */
	private Handler handler = new Handler(callback);

	/**
	 * 获取选择的服务
	 */
	private String getService() {
		// Joins the ids of selected entries with commas in list order; for example, ids 3 and 7
		// selected give "3,7".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.size(); i++) {
			CostList costList = data.get(i);
			if (costList.isSelect()) {
				if (sb.length() == 0) {
					sb.append(costList.getId());
				} else {
					sb.append("," + costList.getId());
				}
			}
		}
		// No selection gives null, and confirm then leaves service_list out of the request.
		return sb.length() == 0 ? null : sb.toString();
	}

	/**
	 * 验证输入的信息
	 */
	private boolean check() {
		// Stops at the first missing item and shows one toast for it, checking in form order;
		// time, floor, vehicle and head count are judged by their displayed text, not by the
		// fields behind them.
		boolean flag = false;
		TextUtil textUtil = TextUtil.getInstance();
		if (startAddress == null) {
			Toast.makeText(mContext, "请选择起始地址", Toast.LENGTH_SHORT).show();
		} else if (aimAddress == null) {
			Toast.makeText(mContext, "请选择目的地址", Toast.LENGTH_SHORT).show();
		} else if (textUtil.isEmpty(time_tv.getText().toString())) {
			Toast.makeText(mContext, "请选择搬运时间", Toast.LENGTH_SHORT).show();
		} else if (textUtil.isEmpty(floor_tv.getText().toString())) {
			Toast.makeText(mContext, "请选择楼层信息", Toast.LENGTH_SHORT).show();
		} else if (textUtil.isEmpty(car_tv.getText().toString())) {
			Toast.makeText(mContext, "请选择需要车型或不需要车", Toast.LENGTH_SHORT)
					.show();
		} else if (textUtil.isEmpty(move_number_et.getText().toString())) {
			Toast.makeText(mContext, "请输入需要的搬运人数", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 确认
	 */
	private void confirm() {
		if (loadDialogUtil == null) {
			loadDialogUtil = new DialogUtil(mContext);
		} else {
			loadDialogUtil.show();
		}
		// Runs only after check() passed, so both addresses are non-null here.
		HashMap<String, String> map = GetMap.getMap(mContext);
		map.put("address", startAddress.getAdress());
		map.put("address_number", startAddress.getNumber());
		map.put("address_name", startAddress.getName());
		map.put("address_longitude", startAddress.getLongitude());
		map.put("address_latitude", startAddress.getLatitude());
		map.put("destination", aimAddress.getAdress());
		map.put("destination_number", aimAddress.getNumber());
		map.put("destination_name", aimAddress.getName());
		map.put("destination_longitude", aimAddress.getLongitude());
		map.put("destination_latitude", aimAddress.getLatitude());
		// The picker's displayed text is turned into the sent time value by TimeUtil.getTimey.
		map.put("service_time", TimeUtil.getTimey(time_tv.getText().toString()));
		// floor and hasLift go as strings; hasLift keeps its default of 1 if the floor dialog was
		// never touched.
		map.put("floor", "" + floor);
		map.put("lift", "" + hasLift);
		map.put("cat_type_id", carId);
		map.put("move_num", move_number_et.getText().toString());
		String demand = getService();
		if (demand != null) {
			map.put("service_list", demand);
		}
		// The city comes from the start address, not from the saved current city used by the other
		// requests.
		if (startAddress.getCid() != null) {
			map.put("city_id", startAddress.getCid());
			GsonRequest<RequestSucessInfo> request = new GsonRequest<RequestSucessInfo>(
					WebSite.HOUSE_MOVING_SAVE, RequestSucessInfo.class,
					new Listener<RequestSucessInfo>() {

						@Override
						public void onResponse(final RequestSucessInfo result) {
							if (loadDialogUtil.isShow()) {
								loadDialogUtil.dismiss();
							}

							if (result.getResult().getCode() == 10000) {
								// Marks this form as sent; onClick refuses another submit until an
								// edit sets the flag back to true.
								isFinish = false;
								// Both buttons of the success dialog end this screen; confirm
								// first opens the order detail screen, passing the new order id
								// under "id".
								sucessDialogUtil = new DialogUtil(mContext,
										"提示", 2,
										new DialogUtil.OnCancleAndConfirmListener() {

											@Override
											public void confirm() {
												sucessDialogUtil.dismiss();
												Intent toOrderDetailHouseMovingActivity = new Intent(
														mContext,
														OrderDetailHouseMovingActivity.class);
												Bundle bundle = new Bundle();
												bundle.putString("id", result
														.getData().getOid());
												toOrderDetailHouseMovingActivity
														.putExtras(bundle);
												startActivity(toOrderDetailHouseMovingActivity);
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
								textView.setTextSize(15f);
								// The dialog's message is a plain TextView made here with the
								// app's text color at 15sp.
								sucessDialogUtil.setContentView(textView);
							} else {
								Toast.makeText(mContext, result.getResult()
										.getMsg(), Toast.LENGTH_SHORT).show();
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							if (loadDialogUtil.isShow()) {
								loadDialogUtil.dismiss();
							}
							Toast.makeText(mContext, "提交请求失败",
									Toast.LENGTH_SHORT).show();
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

	/**
	 * Asks for price-rule type 5 for the current city and opens the returned URL in
	 * SeeSchemeActivity under a fixed title.
	 */
	private void getRule() {

		HashMap<String, String> map = GetMap.getMap(mContext);
		map.put("type", "5");
		CurrentCity cc = SpConfig.getInstance(mContext).getCurrentCity(
				SpConfig.getInstance(mContext).getUserInfo().getId());
		if (cc != null) {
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
								Intent toSeeSchemeActivityIntent = new Intent(
										mContext, SeeSchemeActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("title", "计价规则");// 标题
								bundle.putString("url", result.getData().getUrl());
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
						public void onErrorResponse(VolleyError arg0) {
							if (loadDialogUtil.isShow()) {
								loadDialogUtil.dismiss();
							}
							Toast.makeText(mContext, "获取价格信息失败!",
									Toast.LENGTH_SHORT).show();
						}
					}, map);
			// Queued with no loading dialog shown; the callbacks still dismiss it only if it is
			// showing.
			requestQueue.add(request);
		} else {
			Toast.makeText(mContext, "未获取到您的城市信息", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		// One listener serves the title bar, every form row and the submit button, dispatching on
		// the view id.
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_iv://打电话
			// ACTION_CALL dials right away instead of opening the dialer.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:12345678901"));
			startActivity(intent);
			break;
		case R.id.start_address_ll:
			Intent startAddressIntent = new Intent(mContext,
					RepairAddressActivity.class);
			// Both address rows open the same picker; the request code tells onActivityResult
			// which address to fill.
			startActivityForResult(startAddressIntent, Global.START_ADDRESS);
			break;
		case R.id.aim_address_ll:
			Intent aimAddressIntent = new Intent(mContext,
					RepairAddressActivity.class);
			startActivityForResult(aimAddressIntent, Global.AIM_ADDRESS);
			break;
		case R.id.time_ll:
			selectTimeDialog.show();
			break;
		case R.id.floor_ll:
			floorInfoDialog.show();
			break;
		case R.id.price_ll:
			getRule();
			break;
		case R.id.car_ll:
			Intent toSelectCarInfoActivity = new Intent(mContext,
					SelectCarInfoActivity.class);
			startActivityForResult(toSelectCarInfoActivity, Global.SELECT_CAR);
			break;
		// Submit order: login first, then the duplicate guard, then the field checks, and only
		// then the request.
		case R.id.confirm_tv:
			UserInfo userInfo = SpConfig.getInstance(mContext).getUserInfo();
			if (userInfo == null || !userInfo.isLogin()) {
				loginDialog.show();
			} else {
				if (isFinish) {
					if (check()) {
						confirm();
					}
				} else {
					Toast.makeText(mContext, "您已经下过此订单了", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
}
