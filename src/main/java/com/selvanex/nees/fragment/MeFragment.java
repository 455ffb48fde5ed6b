/*
 * Drives the personal-centre screen: it loads the signed-in user's profile, shows the avatar,
 * masked phone, points and nickname, and lets the user change the avatar and nickname, check for
 * updates, open related screens or sign out. One Volley queue, created with the view and stopped
 * with it, carries the profile, edit, code and login requests, while the version check builds a
 * queue of its own. An avatar change runs as a chain of activity results: camera or album, then
 * the crop screen, then the upload, then an edit request whose reply refreshes the cached
 * UserInfo. The shared loadDialogUtil is shown before each profile, edit or login request and
 * dismissed in its callbacks. The isGet, time, timer and handler fields together run the SMS-code
 * countdown on the login dialog's button.
 */
package com.selvanex.nees.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.log;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.AboutMeActivity;
import com.selvanex.nees.EditNameActivity;
import com.selvanex.nees.FeedbackActivity;
import com.selvanex.nees.GetImageFromMobile;
import com.selvanex.nees.IntegralActivity;
import com.selvanex.nees.LoginActivity;
import com.selvanex.nees.MainActivity;
import com.selvanex.nees.MasterEnlistActivity;
import com.selvanex.nees.MessageCenterListActivity;
import com.selvanex.nees.MyVouchersActivity;
import com.selvanex.nees.PhotoCutActivity;
import com.selvanex.nees.R;
import com.selvanex.nees.RecommendActivity;
import com.selvanex.nees.appcofig.Global;
import com.selvanex.nees.appcofig.SpConfig;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.EditBaseData;
import com.selvanex.nees.entity.EditBaseInfo;
import com.selvanex.nees.entity.RegisterInfo;
import com.selvanex.nees.entity.ResultInfo;
import com.selvanex.nees.entity.UpdataAppInfo;
import com.selvanex.nees.entity.UpdataData;
import com.selvanex.nees.entity.UploadFileInfo;
import com.selvanex.nees.entity.UserInfo;
import com.selvanex.nees.entity.UserInfos;
import com.selvanex.nees.util.ApplicationUtil;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.DialogUtil.OnCancleAndConfirmListener;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;
import com.selvanex.nees.util.MyImageLoader;
import com.selvanex.nees.util.TextUtil;
import com.selvanex.nees.util.UpdateManager;
import com.selvanex.nees.util.UploadPhotoUtil;
import com.selvanex.nees.util.UploadPhotoUtil.UploadSuccessListner;
import com.selvanex.nees.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 个人中心页面
 */
public class MeFragment extends Fragment implements OnClickListener {

	/**
	 * Set in onCreateView before initview runs, which needs it for the dialogs and requests it
	 * builds.
	 */
	private Context mContext;

	/**
	 * Root of the inflated me_fragment layout; initview looks up the screen's widgets in it.
	 */
	private View view;

	private RoundImageView photo_riv;

	private TextView user_name_tv, phone_tv;
	
	private TextView integral_tv;

	private LinearLayout name_hint_ll;

	/**
	 * loadDialogUtil is the loading indicator shared by all requests here: each request starter
	 * creates it on first need or shows it again, and each callback dismisses it only if isShow()
	 * reports it visible. exitlogin and updateDialog are rebuilt on each use.
	 */
	private DialogUtil dialogUtil, updateDialog, exitlogin, loadDialogUtil;

	/**
	 * Lives from onCreateView to onDestroyView, where it is stopped; checkVersion uses a separate
	 * queue.
	 */
	private RequestQueue requestQueue;

	/**
	 * Cached profile read from SpConfig in initview; the avatar and name click handlers check its
	 * type, and editBaseInfo writes the server's reply back into it and saves it.
	 */
	private UserInfo userInfo;

	private ProgressDialog pbDialog;

	private Dialog selectImageDialog;

	/**
	 * Image path carried across activity results: TakePhoto's return value before the camera
	 * opens, the album's first pick, then the cropped file from PhotoCutActivity, which is what
	 * gets uploaded.
	 */
	private String path;

	/*** 登录窗体 */
	private Dialog loginDialog;

	/** 获取验证码按钮 */
	private TextView get_code_tv;

	/** 是否进入等待值 */
	private boolean isGet;

	/** 验证码等待时间 */
	private int time = 180;

	/**
	 * The timer and its task exist only while a countdown runs; stopTimeMeter cancels and nulls
	 * both so the next timeMeter call starts fresh.
	 */
	private Timer timer;

	private TimerTask timerTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.me_fragment, null);
		requestQueue = Volley.newRequestQueue(getActivity());
		// initview needs both view and requestQueue, so it runs after both are set; it also sends
		// the first profile request.
		initview();

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the queue made in onCreateView; a new one is created if the view is built again.
		requestQueue.stop();
	}

	private void initview() {
		// The cached user is read before any click is wired, since the avatar and name handlers
		// call userInfo.getType().
		userInfo = SpConfig.getInstance(getActivity()).getUserInfo();

		view.findViewById(R.id.message_iv).setOnClickListener(this);

		photo_riv = (RoundImageView) view.findViewById(R.id.photo_riv);
		photo_riv.setOnClickListener(this);

		user_name_tv = (TextView) view.findViewById(R.id.user_name_tv);
		user_name_tv.setOnClickListener(this);

		phone_tv = (TextView) view.findViewById(R.id.phone_tv);
		
		// 积分
		view.findViewById(R.id.integral_ll).setOnClickListener(this);
		integral_tv = (TextView) view.findViewById(R.id.integral_tv);
		// 优惠券
		view.findViewById(R.id.voucher_ll).setOnClickListener(this);
		// 邀请好友
		view.findViewById(R.id.friends_ll).setOnClickListener(this);
		// 检测更新
		view.findViewById(R.id.check_ll).setOnClickListener(this);
		// 意见反馈
		view.findViewById(R.id.opinion_ll).setOnClickListener(this);
		// 关于我们
		view.findViewById(R.id.about_me_ll).setOnClickListener(this);
		view.findViewById(R.id.master_ll).setOnClickListener(this);

		// 昵称
		name_hint_ll = (LinearLayout) view.findViewById(R.id.name_hint_ll);
		name_hint_ll.setOnClickListener(this);
		phone_tv = (TextView) view.findViewById(R.id.phone_tv);

		// 退出
		view.findViewById(R.id.exit_tv).setOnClickListener(this);

		// Both dialogs are built once here and only shown later, so their views and listeners are
		// ready before any click.
		loginDialog();

		selectGetImageMethod();
		getUserInfo();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Cancelled or failed returns are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case Global.PHOTO_ALBUM:// 相册回调
				// 获取图片
				Bundle bundle = intent.getExtras();
				// GetImageFromMobile returns the picks as a string list under "data"; only index 0
				// is read.
				ArrayList<String> list = bundle.getStringArrayList("data");
				path = list.get(0);
				// 跳转剪切界面
				Intent intent1 = new Intent(mContext, PhotoCutActivity.class);
				intent1.putExtra("takephoto", path);
				startActivityForResult(intent1, Global.CUT_PHOTO);
				break;
			case Global.PHOTOGRAPH:// 相机回调
				// 获取图片
				log.e("path:" + path);
				// The camera result carries no path; it relies on path set from TakePhoto when the
				// camera was launched, and a null or empty path shows a failure toast instead of
				// opening the crop screen.
				if (path != null && !path.isEmpty()) {
					// 跳转剪切界面
					Intent intent_camera = new Intent(mContext, PhotoCutActivity.class);
					intent_camera.putExtra("takephoto", path);
					startActivityForResult(intent_camera, Global.CUT_PHOTO);
				} else {
					Toast.makeText(mContext, "获取头像失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case Global.CUT_PHOTO:// 剪切返回
				// The crop screen returns the new file under "photocutpath", which replaces path
				// and is uploaded; the loading dialog stays up until the upload callback dismisses
				// it.
				path = intent.getStringExtra("photocutpath");

				if (loadDialogUtil == null) {
					loadDialogUtil = new DialogUtil(mContext);
				} else {
					loadDialogUtil.show();
				}
				// 上传图片
				uploadFile(path);
				break;
			case Global.EDIT_NAME:
				Bundle bundle2 = intent.getExtras();
				log.e("user name:" + bundle2.getString("name", ""));
				// Only the name changes here: the current head_img is sent again with the new
				// name, and a missing name becomes "", which editBaseInfo then leaves out of the
				// request.
				editBaseInfo(userInfo.getHead_img(), bundle2.getString("name", ""));
				break;
			case Global.INTEGRAL:// 从积分页面返回
				getUserInfo();// 获取积分
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		if (loadDialogUtil == null) {
			loadDialogUtil = new DialogUtil(mContext);
		} else {
			loadDialogUtil.show();
		}
		// GetMap supplies the base parameters; Volley delivers the reply on the main thread, so
		// the widgets are set directly in the listener.
		HashMap<String, String> map = GetMap.getMap(mContext);
		GsonRequest<UserInfos> request = new GsonRequest<UserInfos>(
				WebSite.GET_USER_INFO, 
				UserInfos.class, 
				new Response.Listener<UserInfos>() {

					@Override
					public void onResponse(UserInfos result) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						// 10000 is the success code checked by every reply handler in this class;
						// any other code shows the server's msg as a toast.
						if (result.getResult().getCode() == 10000) {

							UserInfo uInfo = result.getData();
							if (uInfo != null) {
								DisplayImageOptions options = MyImageLoader.getInstance().getOption(R.drawable.user2);
								ImageLoader.getInstance().displayImage(uInfo.getHead_img(), photo_riv, options);
								
								integral_tv.setText(uInfo.getIntegral());
								if (uInfo.getMobile() != null) {
									// Characters 3 to 9 are replaced by seven asterisks, e.g.
									// "13812345678" takes substring "1234567" and shows
									// "138*******8".
									String phone = uInfo.getMobile().substring(3, 10);
									String maskedMobile = uInfo.getMobile().replaceAll(phone, "*******");
									phone_tv.setText(maskedMobile);
								}
								// An empty nickname shows the hint row instead of the name; both
								// views open the same edit screen in onClick.
								if (TextUtil.getInstance().isEmpty(uInfo.getNick_name())) {
									name_hint_ll.setVisibility(View.VISIBLE);
									user_name_tv.setVisibility(View.GONE);
								} else {
									name_hint_ll.setVisibility(View.GONE);
									user_name_tv.setVisibility(View.VISIBLE);
									user_name_tv.setText(uInfo.getNick_name());
								}
							} else {
								Toast.makeText(mContext, "获取用户信息失败", Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(mContext, result.getResult().getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						Toast.makeText(mContext, "获取用户信息失败", Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(request);
	}

	/**
	 * 上传图片
	 */
	private void uploadFile(String path1) {
		// The upload result arrives through UploadSuccessListner; on success the returned URL
		// becomes the new head_img while the cached nickname is sent unchanged.
		UploadPhotoUtil.getInstance().postUpload(mContext, path1, new UploadSuccessListner() {

			@Override
			public void uploadsuccess(UploadFileInfo resultInfo) {
				if (loadDialogUtil.isShow()) {
					loadDialogUtil.dismiss();
				}

				if (resultInfo.getResult().getCode() == 10000) {
					// 编辑个人信息
					editBaseInfo(resultInfo.getData().getUrl(), userInfo.getNick_name());
				} else {
					Toast.makeText(mContext, resultInfo.getResult().getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void uploadfail() {
				if (loadDialogUtil.isShow()) {
					loadDialogUtil.dismiss();
				}
				Toast.makeText(mContext, "上传图片失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 编辑个人信息
	 */
	private void editBaseInfo(String photo, String name) {
		// Checks isShow() before show() because it is reached both from onActivityResult and from
		// the upload callback, with the dialog in either state.
		if (loadDialogUtil == null) {
			loadDialogUtil = new DialogUtil(mContext);
		} else {
			if (!loadDialogUtil.isShow()) {
				loadDialogUtil.show();
			}
		}
		HashMap<String, String> map = GetMap.getMap(mContext);

		TextUtil textUtil = TextUtil.getInstance();

		// Empty values are left out of the map rather than sent blank, so only non-empty fields go
		// to the server.
		if (!textUtil.isEmpty(photo)) {
			map.put("head_img", photo);
		}
		if (!textUtil.isEmpty(name)) {
			map.put("nick_name", name);
		}
		GsonRequest<EditBaseInfo> request = new GsonRequest<EditBaseInfo>(
				WebSite.EDIT_BASE_INFO, 
				EditBaseInfo.class,
				new Response.Listener<EditBaseInfo>() {

					@Override
					public void onResponse(EditBaseInfo result) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						if (result.getResult().getCode() == 10000) {
							EditBaseData editBaseData = result.getData();
							// The values echoed in the reply, not the arguments, become the cached
							// profile, which is saved before the avatar and name views are
							// refreshed from it.
							userInfo.setHead_img(editBaseData.getHead_img());
							userInfo.setNick_name(editBaseData.getNick_name());
							SpConfig.getInstance(mContext).saveUserInfo(userInfo);
							// 显示头像
							DisplayImageOptions options = MyImageLoader.getInstance().getOption(R.drawable.user2);
							ImageLoader.getInstance().displayImage(userInfo.getHead_img(), photo_riv, options);
							if(TextUtil.getInstance().isEmpty(userInfo.getNick_name())){
								name_hint_ll.setVisibility(View.VISIBLE);
								user_name_tv.setVisibility(View.GONE);
							}else{
								name_hint_ll.setVisibility(View.GONE);
								user_name_tv.setVisibility(View.VISIBLE);
								user_name_tv.setText(userInfo.getNick_name());
							}
						} else {
							Toast.makeText(mContext, result.getResult().getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						Toast.makeText(mContext, "编辑失败", Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(request);
	}

	private void loginDialog() {

		loginDialog = new Dialog(getActivity(), R.style.DialgStyle);
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.login_dialog, null);

		// phone_et and code_et are final so the click listeners below can read their text at click
		// time.
		final EditText phone_et = (EditText) contentView.findViewById(R.id.phone_et);

		final EditText code_et = (EditText) contentView.findViewById(R.id.code_et);
		get_code_tv = (TextView) contentView.findViewById(R.id.get_code_tv);
		// 获取验证码
		get_code_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// isGet blocks repeat requests while a countdown runs; the number must be
				// non-empty and exactly 11 characters before the request goes out.
				if (!isGet) {
					String phone = phone_et.getText().toString();
					if (TextUtil.getInstance().isEmpty(phone) || phone.length() != 11) {
						Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					} else {
						isGet = true;
						// The label shows the full time value at once; the timer started in
						// getCode then counts it down.
						get_code_tv.setText("短信验证(" + time + "s)");
						getCode(phone);
					}
				}
			}
		});

		contentView.findViewById(R.id.cancle_tv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loginDialog.dismiss();
			}
		});

		contentView.findViewById(R.id.confirm_tv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String phone = phone_et.getText().toString();
				String code = code_et.getText().toString();

				// Login is sent only when checkLogin finds both fields filled.
				if (checkLogin(phone, code)) {
					login(phone, code);
				}
			}
		});

		// The content view is set on the window, which is sized to full width and content height
		// and centred.
		Window window = loginDialog.getWindow();
		window.setContentView(contentView);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
	}

	/**
	 * 获取验证码
	 */
	private void getCode(String phone) {
		// Only the mobile number is sent; unlike the profile requests this map does not start from
		// GetMap.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		GsonRequest<ResultInfo> request = new GsonRequest<ResultInfo>(
				WebSite.GET_CODE, 
				ResultInfo.class,
				new Response.Listener<ResultInfo>() {

					@Override
					public void onResponse(ResultInfo result) {

						if (result.getResult().getCode() == 10000) {
							Toast.makeText(getActivity(), "已发送请求，请耐心等候", Toast.LENGTH_SHORT).show();
						} else {
							// On a rejected or failed request the countdown is stopped, the label
							// restored and isGet cleared, so the button accepts a new request.
							stopTimeMeter();
							get_code_tv.setText("获取验证码");
							isGet = false;
							Toast.makeText(getActivity(), result.getResult().getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						get_code_tv.setText("获取验证码");
						stopTimeMeter();
						isGet = false;
						Toast.makeText(getActivity(), "获取验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(request);
		// The countdown starts as soon as the request is queued, not when the reply arrives.
		timeMeter();
	}

	/**
	 * Runs on the handler's thread once per timer tick: with time at 180 the first tick shows 179,
	 * and the 180th tick reaches 0, stops the timer, restores the label and resets time to 180 for
	 * the next request.
	 */
	private Callback callback = new Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			time--;
			get_code_tv.setText("短信验证(" + time + "s)");
			if (time == 0) {
				stopTimeMeter();
				get_code_tv.setText("获取验证码");
				time = 180;
				isGet = false;
			}
			// Returning false lets the Handler also run its own handleMessage, which is empty by
			// default.
			return false;
		}
	};

	/**
	 * Created with the fragment, so it is bound to the looper of the thread that built it; the
	 * timer thread reaches the views only through this handler.
	 */
	private Handler handler = new Handler(callback);

	/**
	 * 计时器
	 */
	private void timeMeter() {

		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};

		// Delay 0 and period 1000 ms: the first tick fires at once, then one each second.
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * 取消计时器
	 */
	private void stopTimeMeter() {
		if (timer != null) {
			// Timer.cancel ends the timer thread, and TimerTask.cancel marks the task so it will
			// not run again.
			timer.cancel();
			timer = null;
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}
		}
	}

	/**
	 * 登录
	 */
	private void login(String phone, String code) {
		if (loadDialogUtil == null) {
			loadDialogUtil = new DialogUtil(getActivity());
		} else {
			loadDialogUtil.show();
		}

		// Login sends only mobile and code, without the GetMap parameters.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		map.put("code", code);

		GsonRequest<RegisterInfo> request = new GsonRequest<RegisterInfo>(
				WebSite.LOGIN, 
				RegisterInfo.class,
				new Response.Listener<RegisterInfo>() {

					@Override
					public void onResponse(RegisterInfo result) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}

						// On success the returned user is marked logged in and saved through the
						// application context; this local UserInfo shadows the field, which keeps
						// its earlier value.
						if (result.getResult().getCode() == 10000) {
							loginDialog.dismiss();
							UserInfo userInfo = result.getData();
							userInfo.setLogin(true);
							SpConfig.getInstance(getActivity().getApplicationContext()).saveUserInfo(userInfo);
							Toast.makeText(getActivity(), "验证登录成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getActivity(), result.getResult().getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						Toast.makeText(getActivity(), "验证登录失败,请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(request);
	}

	/**
	 * 登录检查
	 */
	private boolean checkLogin(String phone, String code) {

		// Only checks for empty input; the 11-character check on the number is done in the
		// get-code listener.
		boolean isValid = false;
		TextUtil textUtil = TextUtil.getInstance();
		
		if (textUtil.isEmpty(phone)) {
			Toast.makeText(getActivity(), "请输入您的手机号", Toast.LENGTH_SHORT).show();
		} else if (textUtil.isEmpty(code)) {
			Toast.makeText(getActivity(), "请输入您收到的验证码", Toast.LENGTH_SHORT).show();
		} else {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * 选取图片
	 */
	private void selectGetImageMethod() {
		// The dialog's buttons use the fragment as listener, so onClick handles photograph_tv,
		// album_tv and cancle_tv alongside the screen's own views.
		selectImageDialog = new Dialog(mContext, R.style.MyDialgoStyle);
		Window window = selectImageDialog.getWindow();
		View view = LayoutInflater.from(mContext).inflate(R.layout.select_image_dialog, null);

		view.findViewById(R.id.photograph_tv).setOnClickListener(this);
		view.findViewById(R.id.album_tv).setOnClickListener(this);
		view.findViewById(R.id.cancle_tv).setOnClickListener(this);

		// The big-image option of this layout is hidden for the avatar picker.
		view.findViewById(R.id.big_image_tv).setVisibility(View.GONE);

		window.setContentView(view);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Full width, content height, anchored to the bottom of the screen.
		window.setGravity(Gravity.BOTTOM);
	}

	/**
	 * 获取图片
	 */
	private void getPhotoFromPhotoAlbum(int flag) {
		Intent toGetImageFromPhoneActivity;
		// 直接调用Android手机当中的图片
		toGetImageFromPhoneActivity = new Intent(mContext, GetImageFromMobile.class);
		Bundle bundle = new Bundle();
		// Passes 1 under "number" and starts the picker with the caller's request code, so the
		// picks return to onActivityResult under that code.
		bundle.putInt("number", 1);
		toGetImageFromPhoneActivity.putExtras(bundle);
		startActivityForResult(toGetImageFromPhoneActivity, flag);
	}

	/**
	 * 检测版本
	 */
	private void checkVersion(final Context context, boolean shownoshow) {
		// pbDialog is only created when isShowNo is true, so every dismiss below is guarded by the
		// same flag.
		final boolean isShowNo = shownoshow;// 是否需要显示无更新dialog
		if (isShowNo) {
			pbDialog = new ProgressDialog(context);
			pbDialog.setMessage("正在检查更新,请稍候...");
			pbDialog.setCancelable(false);
			pbDialog.show();
		}

		// Uses its own queue built from the passed context, not the fragment's requestQueue, and
		// stops it once the reply is in.
		RequestQueue requestQueue = Volley.newRequestQueue(context);

		Map<String, String> map = GetMap.getMap(context);
		// The local version code is sent as a string by concatenation, with os and type fixed to
		// "1".
		map.put("version_code", ApplicationUtil.getLocalVersionCode(context) + "");
		map.put("os", "1");
		map.put("type", "1");

		GsonRequest<UpdataAppInfo> gr = new GsonRequest<UpdataAppInfo>(
				WebSite.UPDATE_GRADE, 
				UpdataAppInfo.class,
				new Response.Listener<UpdataAppInfo>() {

					@Override
					public void onResponse(UpdataAppInfo resultInfo) {
						// Stops this private queue first, since it serves only this one request.
						requestQueue.stop();
						if (resultInfo.getResult().getCode() == 10000) {
							if (isShowNo) {
								pbDialog.dismiss();
							}
							UpdataData updatainfo = resultInfo.getData();
							// A value other than "0", "1" or "2" leads to no action.
							if (updatainfo.getIs_update().equals("0")) {// 不更新
								if (isShowNo) {
									// With isShowNo false a "0" reply shows nothing; with it true
									// a DialogUtil holding a plain "暂无更新" text view is built, and
									// its confirm dismisses it.
									updateDialog = new DialogUtil(context, "更新", 1,
											new OnCancleAndConfirmListener() {

												@Override
												public void confirm() {
													updateDialog.dismiss();
												}

												@Override
												public void cancle() {
												}
											});
									TextView content = new TextView(context);
									content.setText("暂无更新");
									updateDialog.setContentView(content);
								}
							} else if (updatainfo.getIs_update().equals("1")) {// 建议更新
								// UpdateManager gets the reply data; the third argument, false
								// here and true for "2", is the only difference between the two
								// branches.
								UpdateManager updateManager = new UpdateManager(getActivity(), updatainfo, false);
								updateManager.checkUpdateInfo();
							} else if (updatainfo.getIs_update().equals("2")) {// 强制更新
								UpdateManager updateManager = new UpdateManager(getActivity(), updatainfo, true);
								updateManager.checkUpdateInfo();
							}
						} else {
							if (isShowNo) {
								pbDialog.dismiss();
							}
							Toast.makeText(context, resultInfo.getResult().getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						requestQueue.stop();
						if (isShowNo) {
							pbDialog.dismiss();
						}
						Toast.makeText(context, "请求数据错误", Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(gr);
	}

	/**
	 * 获取图片地址和跳转相机
	 */
	public String TakePhoto(int flag) {
		// 创建Intent对象
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 使用sdcard目录文件必须先创建
		File dir = new File(Global.PATH_PHOTO);
		// The camera needs the target folder to exist before it can write into it, so it is
		// created with any missing parents.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The current time in milliseconds becomes the file name, so each shot gets its own file
		// unless two calls fall in the same millisecond, in which case the existing file is
		// reused.
		String time = System.currentTimeMillis() + "";
		// 创建一个文件：目录、文件名
		File myimagefile = new File(dir, time + ".jpg");
		String path_photo = Global.PATH_PHOTO + time + ".jpg";
		log.e("path_photo...=" + path_photo);
		if (myimagefile.exists()) {
			log.e("文件已存在！！");
		} else {

			try {
				// An empty file is created in advance and its stream closed at once; exceptions
				// are only logged, and the camera is launched either way.
				myimagefile.createNewFile();
				FileOutputStream bos = new FileOutputStream(myimagefile);
				bos.flush();
				bos.close();
			} catch (Exception e) {
				e.printStackTrace();
				log.e("" + e);
			}
		}
		// 将File对象转换为Uri并启动照相程序
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(myimagefile));
		startActivityForResult(intent, flag);
		log.e("path_photo=" + path_photo);
		return path_photo;
	}

	@Override
	public void onClick(View v) {
		// Handles the screen's own views and the image-source dialog's buttons.
		switch (v.getId()) {
		case R.id.cancle_tv:
			selectImageDialog.dismiss();
			break;
		case R.id.photo_riv:// 头像
			// Accounts whose type is 1 may not change the avatar or the name.
			if (userInfo.getType() != 1) {
				selectImageDialog.show();
			} else {
				Toast.makeText(mContext, "当前账号不能修改头像", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.message_iv:
			Intent toMessageCenterListActivity = new Intent(mContext, MessageCenterListActivity.class);
			startActivity(toMessageCenterListActivity);
			break;
		case R.id.user_name_tv:
		case R.id.name_hint_ll: // 跳转编辑名称
			if (userInfo.getType() != 1) {
				Intent toEditNameActivity = new Intent(mContext, EditNameActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("name", userInfo.getNick_name());
				toEditNameActivity.putExtras(bundle1);
				startActivityForResult(toEditNameActivity, Global.EDIT_NAME);
			} else {
				Toast.makeText(mContext, "当前账号不能修改昵称", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.exit_tv:
			exitlogin = new DialogUtil(getActivity(), "提示", 2, new OnCancleAndConfirmListener() {

				@Override
				public void confirm() {
					exitlogin.dismiss();
					// The logged-out state is saved before LoginActivity opens, and MainActivity
					// is then finished through its static reference when set, leaving the login
					// screen on top.
					userInfo.setLogin(false);// 设置登录状态为未登录
					JPushInterface.stopPush(mContext.getApplicationContext());// 停止推送服务
					JPushInterface.clearAllNotifications(mContext.getApplicationContext());// 清除通知栏消息
					SpConfig.getInstance(mContext).saveUserInfo(userInfo);

					Intent toLoginActivity = new Intent(getActivity(), LoginActivity.class);

					Bundle bundle = new Bundle();
					bundle.putInt("type", Global.NORMAL_LOGIN);
					toLoginActivity.putExtras(bundle);
					startActivity(toLoginActivity);

					if (MainActivity.activity != null) {
						MainActivity.activity.finish();
					}
				}

				@Override
				public void cancle() {
					exitlogin.dismiss();
				}
			});
			TextView textView = new TextView(getActivity());
			textView.setText("您确定要退出吗");
			// The confirm text is a plain TextView given the app's text colour and set as the
			// dialog's content.
			textView.setTextColor(getActivity().getResources().getColor(R.color.text_color));
			exitlogin.setContentView(textView);
			break;
		case R.id.photograph_tv: // 拍照
			selectImageDialog.dismiss();
			// The returned path is stored before the camera returns, so the PHOTOGRAPH result can
			// find it.
			path = TakePhoto(Global.PHOTOGRAPH);
			break;
		case R.id.album_tv: // 相册
			selectImageDialog.dismiss();
			getPhotoFromPhotoAlbum(Global.PHOTO_ALBUM);
			break;
		case R.id.integral_ll:// 积分
			// Points open only for a logged-in user; the shown points text is passed along, and
			// the INTEGRAL request code makes onActivityResult reload the profile on return.
			if (userInfo!=null && userInfo.isLogin()) {
				Intent toIntegralActivity = new Intent(getActivity(), IntegralActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("integral", integral_tv.getText().toString());
				toIntegralActivity.putExtras(bundle);
				startActivityForResult(toIntegralActivity, Global.INTEGRAL);
			}
			break;
		case R.id.voucher_ll:// 优惠券
			Intent toMyVouchersActivity = new Intent(getActivity(), MyVouchersActivity.class);
			startActivity(toMyVouchersActivity);
			break;
		case R.id.friends_ll://邀请好友
			Intent toRecommendActivity = new Intent(getActivity(), RecommendActivity.class);
			startActivity(toRecommendActivity);
			break;
		case R.id.master_ll:
			Intent toMasterEnlistActivity = new Intent(mContext, MasterEnlistActivity.class);
			startActivity(toMasterEnlistActivity);
			break;
		case R.id.check_ll:// 检测更新
			// true means the progress dialog and the no-update dialog are shown.
			checkVersion(mContext, true);
			break;
		case R.id.opinion_ll:// 意见反馈
			Intent toFeedbackActivity = new Intent(getActivity(), FeedbackActivity.class);
			startActivity(toFeedbackActivity);
			break;
		case R.id.about_me_ll:// 关于我们
			Intent toAboutMeActivity = new Intent(getActivity(), AboutMeActivity.class);
			startActivity(toAboutMeActivity);
			break;
		default:
			break;
		}
	}
}
