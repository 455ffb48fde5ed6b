/*
 * Screen for moving a car: the user enters a plate number, and the screen asks the server for the
 * user's own plate-binding status before doing anything else. Only when that status is 2 does it
 * look up the owner of the entered plate, show the owner's name and offer two call buttons. Every
 * request is a GsonRequest on the one Volley queue this activity holds, and a reply counts as
 * success only when its result code is 10000. One loading dialog in loadDialogUtil is shared by
 * these calls, and their listeners dismiss it. A login dialog built at start sends the SMS-code
 * and login requests, and a Timer posting to a Handler drives a 180-second resend countdown whose
 * state lives in time and isGet.
 */
package com.selvanex.nees;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.appcofig.SpConfig;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.CarStatusInfo;
import com.selvanex.nees.entity.CarUserData;
import com.selvanex.nees.entity.CarUserInfo;
import com.selvanex.nees.entity.RegisterInfo;
import com.selvanex.nees.entity.ResultInfo;
import com.selvanex.nees.entity.UserInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;
import com.selvanex.nees.util.TextUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 移车，车主信息搜索
 * 
 * 1.判断用户是否绑定车牌号，确认通过后方可查看其他车主信息 2.判断通过后搜索车主信息
 */

public class MoveCarActivity extends BaseActivity implements OnClickListener {

	private Context mContext;
	private RequestQueue requestQueue;
	private TextView title_tv, right_tv;// 标题,右边文本
	private EditText car_code_et;// 车牌号
	private TextView name_tv;// 车主名称
	private LinearLayout car_info_ll;// 车主信息

	private Dialog loginDialog;// 登录窗口
	private DialogUtil loadDialogUtil;// 加载窗口

	private TextView get_code_tv;// 获取验证码
	/**
	 * Seconds left in the SMS countdown; a tick lowers it by one, and it goes back to 180 when it
	 * reaches 0 or when a code request fails.
	 */
	private int time = 180;// 验证码时间
	/**
	 * True while a code request or its countdown is running, so that further taps on get_code_tv
	 * send no second SMS request.
	 */
	private boolean isGet = false;// 是否获取验证码
	private Timer timer;
	private TimerTask timerTask;

	private DialogUtil selectDialogUtil;// 选择窗口

	/**
	 * Filled only by a successful owner search in getInfo, and read by the two call buttons in
	 * onClick.
	 */
	private CarUserData carUserData;// 车主信息

	/**
	 * Runs on the thread that created the handler below, the main thread for a field initialised
	 * with the activity, so it may touch views while the Timer thread only posts messages.
	 */
	private Callback callback = new Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			time--;
			get_code_tv.setText("短信验证(" + time + "s)");
			// Trace: the label shows 180s on tap, the first tick fires at once and shows 179s, and
			// the 180th tick brings time to 0, which stops the timer and restores the label and
			// flags for a new request.
			if (time == 0) {
				// 停止计时器
				stopTimeMeter();
				get_code_tv.setText("获取验证码");
				time = 180;
				isGet = false;
			}
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// for this plain Handler.
			return false;
		}
	};

	private Handler handler = new Handler(callback);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.move_car_activity);
		mContext = this;
		// The queue lives as long as the activity and is stopped in onDestroy.
		requestQueue = Volley.newRequestQueue(mContext);
		initview();
	}

	private void initview() {
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("移车");
		car_code_et = (EditText) findViewById(R.id.car_code_et);
		findViewById(R.id.confirm_tv).setOnClickListener(this);
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText("绑定车牌号");
		right_tv.setOnClickListener(this);
		name_tv = (TextView) findViewById(R.id.name_tv);
		findViewById(R.id.phone_iv).setOnClickListener(this);
		car_info_ll = (LinearLayout) findViewById(R.id.car_info_ll);
		findViewById(R.id.tphone_tv).setOnClickListener(this);
		// Builds the login dialog once, so its fields and get_code_tv exist before any click
		// reaches them.
		loginDialog();
	}

	/**
	 * 登录窗口
	 */
	private void loginDialog() {
		loginDialog = new Dialog(mContext, R.style.DialgStyle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.login_dialog, null);
		final EditText phone_et = (EditText) view.findViewById(R.id.phone_et);
		final EditText code_et = (EditText) view.findViewById(R.id.code_et);
		get_code_tv = (TextView) view.findViewById(R.id.get_code_tv);
		get_code_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isGet) {
					String phone = phone_et.getText().toString();
					// A number is accepted only when it is not empty and is exactly 11 characters
					// long; its content is not checked further.
					if (!TextUtil.getInstance().isEmpty(phone)
							&& phone.length() == 11) {
						// The flag is set before the request is sent, so fast repeated taps cannot
						// start a second request or timer.
						isGet = true;
						get_code_tv.setText("短信验证(" + time + "s)");
						getCode(phone);
					} else {
						Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// 取消
		view.findViewById(R.id.cancle_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						loginDialog.dismiss();
					}
				});

		// 确定
		view.findViewById(R.id.confirm_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						String phone = phone_et.getText().toString();
						String code = code_et.getText().toString();
						// Both fields must be non-empty; checkLogin shows the toast for the first
						// empty one and returns false.
						if (checkLogin(phone, code)) {
							login(phone, code);
						}
					}
				});

		// 设置窗口
		Window window = loginDialog.getWindow();
		window.setContentView(view);
		// The dialog spans the screen width, with its height set by its content.
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);

	}

	/**
	 * 检查登录
	 * 
	 * @param phone
	 * @param code
	 */
	private boolean checkLogin(String phone, String code) {
		// Checks the phone first, so only one toast is shown even when both fields are empty.
		boolean isValid = false;
		TextUtil textUtil = TextUtil.getInstance();
		if (textUtil.isEmpty(phone)) {
			Toast.makeText(mContext, "请输入您的手机号", Toast.LENGTH_SHORT).show();
		} else if (textUtil.isEmpty(code)) {
			Toast.makeText(mContext, "请输入您收到的验证码", Toast.LENGTH_SHORT).show();
		} else {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * 开启计时器
	 */
	private void timeMeter() {
		// A new Timer and task are made on each start; stopTimeMeter drops both so the next start
		// does not reuse a cancelled Timer.
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};
		// No initial delay and a one-second period, so the first decrement happens right away.
		timer.schedule(timerTask, 0, 1000);

	}

	/** A countdown still running ends with the screen. **/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so no further queued requests are processed once the
		// screen is gone.
		requestQueue.stop();
		stopTimeMeter();
	}

	/**
	 * 停止计时器
	 */
	private void stopTimeMeter() {
		// Both fields may be null here, because this is also called from error paths and onDestroy
		// when no countdown runs.
		if (timer != null) {
			timer.cancel();
			timer = null;
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}
		}
	}

	/**
	 * 检查车牌号
	 * 
	 * @return
	 */
	private boolean check() {
		boolean isCheck = true;
		TextUtil textUtil = TextUtil.getInstance();
		if (textUtil.isEmpty(car_code_et.getText().toString())) {
			isCheck = false;
			Toast.makeText(mContext, "请输入车牌号", Toast.LENGTH_SHORT).show();
		}
		return isCheck;
	}

	/**
	 * 获取验证码
	 * 
	 * @param phone
	 */
	private void getCode(String phone) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The number goes to the server under the key "mobile".
		map.put("mobile", phone);
		GsonRequest<ResultInfo> codeRequest = new GsonRequest<ResultInfo>(
				WebSite.GET_CODE, ResultInfo.class,
				new Listener<ResultInfo>() {

					@Override
					public void onResponse(ResultInfo result) {
						if (result.getResult().getCode() == 10000) {
							Toast.makeText(mContext, "已发送请求，请耐心等候", Toast.LENGTH_SHORT).show();
						} else {
							// A refusal by the server undoes the countdown in the same way as a
							// network error: timer stopped, time back to 180, label restored and
							// isGet cleared.
							stopTimeMeter();
							time = 180;
							get_code_tv.setText("获取验证码");
							isGet = false;
							Toast.makeText(mContext, result.getResult().getMsg(),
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
						Toast.makeText(mContext, "获取验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(codeRequest);
		// The countdown starts as soon as the request is queued, not when the server answers, so
		// the answer may arrive after some ticks have passed.
		timeMeter();
	}

	/**
	 * 登录
	 * 
	 * @param phone
	 * @param code
	 */
	private void login(String phone, String code) {
		// The first call only constructs the shared loading dialog, and later calls show the
		// existing one again.
		if (loadDialogUtil == null) {
			loadDialogUtil = new DialogUtil(mContext);
		} else {
			loadDialogUtil.show();
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		map.put("code", code);
		GsonRequest<RegisterInfo> loginRequest = new GsonRequest<RegisterInfo>(
				WebSite.LOGIN, RegisterInfo.class,
				new Listener<RegisterInfo>() {

					@Override
					public void onResponse(RegisterInfo result) {
						// Each listener checks isShow before dismissing, since another request may
						// already have closed the shared dialog.
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						if (result.getResult().getCode() == 10000) {
							loginDialog.dismiss();
							UserInfo userInfo = result.getData();
							// The saved user is marked as logged in, and this record is what
							// SpConfig keeps for later screens.
							userInfo.setLogin(true);
							SpConfig.getInstance(mContext)
									.saveUserInfo(userInfo);
							Toast.makeText(mContext, "验证登录成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, result.getResult().getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						Toast.makeText(mContext, "验证登录失败,请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(loginRequest);
	}

	/**
	 * 获取车主信息
	 */
	private void getInfo() {
		// Starts from the map GetMap builds for this context and adds the plate number typed in
		// car_code_et under "car_num".
		HashMap<String, String> map = GetMap.getMap(mContext);
		map.put("car_num", car_code_et.getText().toString());
		GsonRequest<CarUserInfo> infoRequest = new GsonRequest<CarUserInfo>(
				WebSite.CAR_SEARCH, CarUserInfo.class,
				new Listener<CarUserInfo>() {

					@Override
					public void onResponse(CarUserInfo result) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						if (result.getResult().getCode() == 10000) {
							// The owner data is kept for the call buttons, and the hidden info
							// block is shown with the owner's name.
							carUserData = result.getData();
							car_info_ll.setVisibility(View.VISIBLE);
							name_tv.setText(carUserData.getCar_user_name());
						} else {
							Toast.makeText(mContext, result.getResult().getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						Toast.makeText(mContext, "获取车主信息失败", Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(infoRequest);
	}

	/**
	 * 获取车绑状态
	 */
	private void getCarStatus() {
		// Sends the map from GetMap with nothing added; the reply's status selects the branch
		// below.
		HashMap<String, String> map = GetMap.getMap(mContext);
		GsonRequest<CarStatusInfo> statusRequest = new GsonRequest<CarStatusInfo>(
				WebSite.GET_CAR_STATUS, CarStatusInfo.class,
				new Listener<CarStatusInfo>() {

					@Override
					public void onResponse(CarStatusInfo result) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						if (result.getResult().getCode() == 10000) {
							// Status 0 and status 3 both open the binding screen, 1 and 2 only
							// show a toast, and any other value does nothing.
							switch (result.getData().getBind_car_status()) {
							case 0:
								Intent toBindingCarCodeActivityIntent = new Intent(
										mContext, BindingCarCodeActivity.class);
								startActivity(toBindingCarCodeActivityIntent);
								break;
							case 1:
								Toast.makeText(mContext,"您的信息正在审核中。请耐心等待", Toast.LENGTH_SHORT)
										.show();
								break;
							case 2:
								Toast.makeText(mContext,"您已经通过的审核，可以直接查看其他车主的信息", Toast.LENGTH_SHORT).show();
								break;
							case 3:
								Intent toBindingCarCodeActivityIntent1 = new Intent(
										mContext, BindingCarCodeActivity.class);
								startActivity(toBindingCarCodeActivityIntent1);
								break;
							default:
								break;
							}
						} else {
							if (loadDialogUtil.isShow()) {
								loadDialogUtil.dismiss();
							}
							Toast.makeText(mContext, result.getResult().getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						Toast.makeText(mContext, "获取车绑状态失败", Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(statusRequest);
	}

	/**
	 * 查询确认后获取车绑状态
	 */
	private void getCarStatusConfirm() {
		HashMap<String, String> map = GetMap.getMap(mContext);
		GsonRequest<CarStatusInfo> statusRequest = new GsonRequest<CarStatusInfo>(
				WebSite.GET_CAR_STATUS, CarStatusInfo.class,
				new Listener<CarStatusInfo>() {

					@Override
					public void onResponse(CarStatusInfo result) {
						if (result.getResult().getCode() == 10000) {
							switch (result.getData().getBind_car_status()) {
							case 0:
								// Each branch that stops here closes the loading dialog itself;
								// branch 2 leaves it open so that getInfo's listeners close it
								// after the owner search.
								if (loadDialogUtil.isShow()) {
									loadDialogUtil.dismiss();
								}
								// The arguments "提示" and 2 are passed to DialogUtil as written;
								// confirm opens the binding screen and cancle only closes the
								// prompt.
								selectDialogUtil = new DialogUtil(
										mContext,
										"提示",
										2,
										new DialogUtil.OnCancleAndConfirmListener() {

											@Override
											public void confirm() {
												selectDialogUtil.dismiss();
												Intent toBindingCarCodeActivityIntent = new Intent(
														mContext,
														BindingCarCodeActivity.class);
												startActivity(toBindingCarCodeActivityIntent);
											}

											@Override
											public void cancle() {
												selectDialogUtil.dismiss();
											}
										});
								TextView text = new TextView(mContext);
								text.setText("您未绑定车牌号，绑定车牌号审核通过后方可查看其他车主信息，先前往绑定车牌号吗？");
								text.setTextColor(mContext.getResources()
										.getColor(R.color.text_color));
								selectDialogUtil.setContentView(text);
								break;
							case 1:
								if (loadDialogUtil.isShow()) {
									loadDialogUtil.dismiss();
								}
								Toast.makeText(mContext, "您已提交的信息，请耐心等待，审核通过后可直接查看其他车主信息", Toast.LENGTH_SHORT).show();
								break;
							case 2:
								// Status 2 chains straight into the owner search for the plate
								// typed in the field.
								getInfo();
								break;
							case 3:
								if (loadDialogUtil.isShow()) {
									loadDialogUtil.dismiss();
								}
								// Same two-button prompt as status 0, worded for a submission that
								// was not approved.
								selectDialogUtil = new DialogUtil(
										mContext,
										"提示",
										2,
										new DialogUtil.OnCancleAndConfirmListener() {

											@Override
											public void confirm() {
												selectDialogUtil.dismiss();
												Intent toBindingCarCodeActivityIntent = new Intent(
														mContext,
														BindingCarCodeActivity.class);
												startActivity(toBindingCarCodeActivityIntent);
											}

											@Override
											public void cancle() {
												selectDialogUtil.dismiss();
											}
										});
								TextView text1 = new TextView(mContext);
								text1.setText("您提交的信息未通过，前往重新填写车辆信息吗？");
								text1.setTextColor(mContext.getResources()
										.getColor(R.color.text_color));
								selectDialogUtil.setContentView(text1);
								break;
							default:
								break;
							}
						} else {
							if (loadDialogUtil.isShow()) {
								loadDialogUtil.dismiss();
							}
							Toast.makeText(mContext, result.getResult().getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						Toast.makeText(mContext, "获取车绑状态失败", Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(statusRequest);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Both call buttons read carUserData, which only a successful getInfo sets, and dial with
		// ACTION_CALL, which Android allows only when the app holds the CALL_PHONE permission.
		case R.id.phone_iv:
			intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + carUserData.getMobile()));
			startActivity(intent);
			break;
		case R.id.tphone_tv:
			intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + carUserData.getSpare_mobile()));
			startActivity(intent);
			break;
		case R.id.left_iv:
			finish();
			break;
		case R.id.confirm_tv:
			// An empty plate field stops the flow at a toast, before the loading dialog or any
			// request is started.
			if (check()) {
				if (loadDialogUtil == null) {
					loadDialogUtil = new DialogUtil(mContext);
				} else {
					loadDialogUtil.show();
				}
				getCarStatusConfirm();
			}
			break;
		// The bind button reports the user's own binding status or opens the binding screen, and
		// does not read the plate field.
		case R.id.right_tv:
			if (loadDialogUtil == null) {
				loadDialogUtil = new DialogUtil(mContext);
			} else {
				loadDialogUtil.show();
			}
			getCarStatus();
			break;
		default:
			break;
		}
	}

}
