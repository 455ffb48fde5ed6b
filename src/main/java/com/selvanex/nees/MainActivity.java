/*
 * Hosts three fragments in content_fl and builds an SMS-code login dialog. Taps on the bottom bar
 * go to onClick, which swaps the fragment and the icon and text colors. The order and profile tabs
 * open LoginActivity instead unless SpConfig holds a user marked as logged in. The dialog's code
 * button calls getCode, which posts the request and starts a one-second Timer; each tick goes
 * through handler to callback, counting time down from 180 while isGet blocks repeat requests.
 * Confirm calls checkLogin and then login, which on result code 10000 stores the user and shows
 * the order fragment.
 */
package com.selvanex.nees;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.appcofig.Global;
import com.selvanex.nees.appcofig.SpConfig;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.RegisterInfo;
import com.selvanex.nees.entity.ResultInfo;
import com.selvanex.nees.entity.UserInfo;
import com.selvanex.nees.fragment.MainFragment;
import com.selvanex.nees.fragment.MeFragment;
import com.selvanex.nees.fragment.OrderFragment;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GsonRequest;
import com.selvanex.nees.util.TextUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面
 * */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Set to the instance in onCreate, so it refers to the most recently created MainActivity.
	 */
	public static MainActivity activity;
	
	private Context mContext;
	private MainFragment mainFragment;
	private OrderFragment orderFragment;
	private MeFragment meFragment;
	private FragmentManager fragmentManager;//碎片管理器
	
	//网络请求
	private RequestQueue requestQueue;
	
	//底部按钮
	private LinearLayout main_ll,order_ll,me_ll;
	private ImageView main_iv,order_iv,me_iv;
	
	private TextView main_tv,order_tv,me_tv;
	
	//登录窗口
	private Dialog loginDialog;
	
	//短信验证相关
	//计算标记（时间）
	private int time = 180;
	/**
	 * True from a valid code request until the countdown ends or the request fails; while it is
	 * true, taps on get_code_tv are ignored.
	 */
	private boolean isGet;//是否获取验证码
	/**
	 * Created by timeMeter and set back to null by stopTimeMeter, together with timerTask.
	 */
	private Timer timer;
	private TimerTask timerTask;
	
	//获取验证码
	private TextView get_code_tv;
	
	/**
	 * Created lazily on the first login call and reused afterwards.
	 */
	private DialogUtil loadDialogUtil;
	
	//加载状态
	private final int MAIN = 0,ORDER = 1,ME = 2;
	
	//当前加载类型
	private int TYPE = MAIN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		mContext = MainActivity.this;
		// The queue is stopped in onDestroy, so queued requests are no longer dispatched after
		// that.
		requestQueue = Volley.newRequestQueue(mContext);
		
		activity = this;
		
		initview();
		
		checkVersion(MainActivity.this,false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
		// Cancelling the timer here keeps it from posting ticks that would update get_code_tv
		// after the activity is gone.
		stopTimeMeter();
	}

	/**
	 * 初始化视图
	 * */
	private void initview(){
		main_ll = (LinearLayout) findViewById(R.id.main_ll);
		main_ll.setOnClickListener(this);
		main_iv = (ImageView) findViewById(R.id.main_iv);
		main_tv = (TextView) findViewById(R.id.main_tv);
		
		order_ll = (LinearLayout) findViewById(R.id.order_ll);
		order_ll.setOnClickListener(this);
		order_iv = (ImageView) findViewById(R.id.order_iv);
		order_tv = (TextView) findViewById(R.id.order_tv);
		
		me_ll = (LinearLayout) findViewById(R.id.me_ll);
		me_ll.setOnClickListener(this);
		me_iv = (ImageView) findViewById(R.id.me_iv);
		me_tv = (TextView) findViewById(R.id.me_tv);
		fragmentManager = getSupportFragmentManager();//获取fm
		mainFragment = new MainFragment();
		// The first fragment is added rather than replaced because content_fl starts empty, and
		// TYPE = MAIN makes a later tap on that tab do nothing.
		TYPE = MAIN;
		fragmentManager.beginTransaction().add(R.id.content_fl, mainFragment).commit();
	
		loginDialog();
	}

	/**
	 * 登录窗口
	 * */
	private void loginDialog(){
		// Builds the dialog once; its listeners stay bound to these phone_et, code_et and
		// get_code_tv views for the activity's life.
		loginDialog = new Dialog(mContext, R.style.DialgStyle);
		View view = LayoutInflater.from(mContext).inflate(R.layout.login_dialog, null);
		final EditText phone_et = (EditText) view.findViewById(R.id.phone_et);
		final EditText code_et = (EditText) view.findViewById(R.id.code_et);
		get_code_tv = (TextView) view.findViewById(R.id.get_code_tv);
		get_code_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isGet) {
					String phone = phone_et.getText().toString();
					// A phone number is accepted only when it is non-empty and exactly 11
					// characters long; for example, a 10-digit entry gets the error toast and no
					// request is sent.
					if (TextUtil.getInstance().isEmpty(phone) || phone.length() != 11) {
						Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					} else {
						// isGet is set before the request so a second tap during the countdown
						// does nothing, and the label shows the full 180 before the first tick.
						isGet= true;
						get_code_tv.setText("短信验证("+time+"s)");
						getCode(phone);
					}
				}
			}
		});
		view.findViewById(R.id.cancle_tv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loginDialog.dismiss();
			}
		});
		view.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//去登录
				String phone = phone_et.getText().toString();
				String code = code_et.getText().toString();
				// checkLogin only tests for empty fields; whether the code is right is left to the
				// server's reply.
				if (checkLogin(phone, code)) {
					login(phone,code);
				}
			}
		});
		Window window = loginDialog.getWindow();
		window.setContentView(view);
		// Makes the dialog window as wide as the screen, with its height fitting the content.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
	}
	
	/**
	 * 获取验证码
	 * */
	private void getCode(String phone){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		GsonRequest<ResultInfo> getCodeRequest = new GsonRequest<ResultInfo>(WebSite.GET_CODE,ResultInfo.class,new Response.Listener<ResultInfo>() {

			@Override
			public void onResponse(ResultInfo response) {
				// Result code 10000 is the success value every request in this class tests for;
				// any other code rolls back the countdown and shows the server's message.
				if (response.getResult().getCode() == 10000) {
					Toast.makeText(mContext, "已发送请求，请耐心等候", Toast.LENGTH_SHORT).show();
				}else{
					stopTimeMeter();
					time = 180;
					get_code_tv.setText("获取验证码");
					isGet = false;
					Toast.makeText(mContext, response.getResult().getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				get_code_tv.setText("获取验证码");
				stopTimeMeter();
				time = 180;
				isGet = false;
				Toast.makeText(mContext, "获取验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}, params);
		// The countdown starts right after queuing, before any reply, so it runs while the request
		// is pending; both failure paths stop it and reset time and isGet.
		requestQueue.add(getCodeRequest);
		timeMeter();
	}
	
	/**
	 * 验证信息
	 * */
	private boolean checkLogin(String phone,String code){
		// Returns true only when both fields are non-empty; otherwise it toasts about the first
		// empty one, phone before code.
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
	 * 创建计时器
	 * */
	private void timeMeter(){
		timer = new Timer();
		timerTask = new TimerTask() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};
		// Zero delay means the first tick fires at once, so the label drops from 180 to 179
		// immediately and then by one each second.
		timer.schedule(timerTask, 0, 1000);
	}
	
	/**
	 * 停止计时器
	 * */
	private void stopTimeMeter(){
		// timerTask is only cancelled when timer is non-null; both are nulled so the next
		// timeMeter call starts fresh.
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
	 * Runs on the thread that built handler, which is the UI thread because handler is a field
	 * created with the activity, so get_code_tv can be changed here.
	 */
	private Handler.Callback callback = new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message arg0) {
			// Starting at 180, the 180th tick brings time to 0, which stops the timer and restores
			// the label and isGet, so the countdown lasts about 180 seconds.
			time--;
			get_code_tv.setText("短信验证("+time+"s)");
			if (time == 0) {
				stopTimeMeter();
				get_code_tv.setText("获取验证码");
				time = 180;
				isGet = false;
			}
			// Returning false passes the message on to Handler's own handleMessage, which does
			// nothing by default.
			return false;
		}
	};
	private Handler handler = new Handler(callback);
	
	/**
	 * 登录
	 * */
	private void login(String phone,String code){
		// The first call only creates the helper; later calls call show on the existing one.
		if (loadDialogUtil == null) {
			loadDialogUtil = new DialogUtil(mContext);
		} else {
			loadDialogUtil.show();
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		params.put("code", code);
		
		GsonRequest<RegisterInfo> loginRequest = new GsonRequest<RegisterInfo>(WebSite.LOGIN,RegisterInfo.class,new Response.Listener<RegisterInfo>() {

			@Override
			public void onResponse(RegisterInfo response) {
				// Both listeners dismiss the loading dialog only if it is showing.
				if (loadDialogUtil.isShow()) {
					loadDialogUtil.dismiss();
				}
				if (response.getResult().getCode() == 10000) {
					loginDialog.dismiss();
					//登录成功
					UserInfo info = response.getData();
					// The login flag is set before saving because onClick opens the order and
					// profile tabs only when the saved user has isLogin true.
					info.setLogin(true);
					SpConfig.getInstance(getApplicationContext()).saveUserInfo(info);
					if (orderFragment == null) {
						orderFragment = new OrderFragment();
					}
					fragmentManager.beginTransaction().replace(R.id.content_fl, orderFragment).commit();
				} else {
					Toast.makeText(mContext, response.getResult().getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (loadDialogUtil.isShow()) {
					loadDialogUtil.dismiss();
				}
				Toast.makeText(mContext, "验证登录失败,请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}, params);
		requestQueue.add(loginRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_ll:
			//切换至主页
			if (TYPE != MAIN) {
				TYPE = MAIN;
				main_iv.setImageResource(R.drawable.main_pressed);
				order_iv.setImageResource(R.drawable.order_normal);
				me_iv.setImageResource(R.drawable.me_normal);
				main_tv.setTextColor(getResources().getColor(R.color.main_press));
				order_tv.setTextColor(getResources().getColor(R.color.main_normal));
				me_tv.setTextColor(getResources().getColor(R.color.main_normal));
				if (mainFragment == null) {
					mainFragment = new MainFragment();
				}
				fragmentManager.beginTransaction().replace(R.id.content_fl, mainFragment).commit();
			}
			break;
		case R.id.order_ll:
			// With no saved user, or one not marked logged in, this opens LoginActivity with type
			// TEMPORARY_LOGIN instead of switching tabs.
			UserInfo info = SpConfig.getInstance(mContext).getUserInfo();
			if (info != null && info.isLogin()) {
				if (TYPE != ORDER) {
					TYPE = ORDER;
					main_iv.setImageResource(R.drawable.main_normal);
					order_iv.setImageResource(R.drawable.order_pressed);
					me_iv.setImageResource(R.drawable.me_normal);
					main_tv.setTextColor(getResources().getColor(R.color.main_normal));
					order_tv.setTextColor(getResources().getColor(R.color.main_press));
					me_tv.setTextColor(getResources().getColor(R.color.main_normal));
					if (orderFragment == null) {
						orderFragment = new OrderFragment();
					}
					fragmentManager.beginTransaction().replace(R.id.content_fl, orderFragment).commit();
				}
			} else {
				Intent intent = new Intent(mContext,LoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", Global.TEMPORARY_LOGIN);
				intent.putExtras(bundle);
				Toast.makeText(mContext, "请先登录!", Toast.LENGTH_SHORT).show();
				startActivity(intent);
			}
			break;
		case R.id.me_ll:
			// Applies the same login gate as the order tab.
			UserInfo info1 = SpConfig.getInstance(mContext).getUserInfo();
			if (info1 != null && info1.isLogin()) {
				if (TYPE != ME) {
					TYPE = ME;
					main_iv.setImageResource(R.drawable.main_normal);
					order_iv.setImageResource(R.drawable.order_normal);
					me_iv.setImageResource(R.drawable.me_pressed);
					main_tv.setTextColor(getResources().getColor(R.color.main_normal));
					order_tv.setTextColor(getResources().getColor(R.color.main_normal));
					me_tv.setTextColor(getResources().getColor(R.color.main_press));
					if (meFragment == null) {
						meFragment = new MeFragment();
					}
					fragmentManager.beginTransaction().replace(R.id.content_fl, meFragment).commit();
				}
			} else {
				Intent intent = new Intent(mContext,LoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", Global.TEMPORARY_LOGIN);
				intent.putExtras(bundle);
				Toast.makeText(mContext, "请先登录!", Toast.LENGTH_SHORT).show();
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
