/*
 * Shows one house-moving order fetched from the server by the order id passed in the intent, and
 * lets the user act on it according to its status. onCreate creates the Volley queue and binds the
 * views, then getOrderDetail posts the request. Its success callback stores the OrderDetailData
 * that every later handler reads, and ShowContent decides, for statuses 0 to 5, which sections and
 * which top-right action appear. Cancel, complaint, payment and evaluation screens are started for
 * a result. On return the order is either reloaded or, after payment, switched locally to the
 * awaiting-evaluation layout. isRefresh and isPay record these changes so that leaving the screen
 * reports a result to the caller.
 */
package com.selvanex.nees;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.adapter.CanServiceAdapter;
import com.selvanex.nees.appcofig.Global;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.OrderDetailData;
import com.selvanex.nees.entity.OrderDetailInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;
import com.selvanex.nees.util.MyImageLoader;
import com.selvanex.nees.util.TimeUtil;
import com.selvanex.nees.view.MeGridView;
import com.selvanex.nees.view.RoundImageView;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 订单详情（进行中， 待支付， 待评价，已完成） ---- 搬家
 * 
 * @ClassName: OrderDetailHouseMovingActivity
 */
public class OrderDetailHouseMovingActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext;
	/**
	 * Created in onCreate and stopped in onDestroy; every order-detail request goes through it.
	 */
	private RequestQueue requestQueue;
	private TextView title_tv;// 标题
	private TextView right_tv;// 标题右边的文字
	private TextView dash_top_tv;// 虚线
	private TextView dash_middle_tv;// 虚线
	private TextView dash_bottom_tv;// 虚线
	private TextView type_tv;// 服务类型
	private TextView status_tv;// 订单状态
	private RelativeLayout no_process_rl;// 未受理时的文字布局
	private TextView start_address_tv;// 出发地点
	private TextView aim_address_tv;// 目的地点
	private TextView floor_tv;// 楼层
	private TextView people_number_tv;// 搬运人数
	private TextView elevator_tv;// 电梯
	private TextView car_tv;// 货车
	private MeGridView service_mgv;// 需要的其他服务
	private TextView can_service_tv;// 是否需要其他服务
	private TextView time_tv;// 服务时间
	private LinearLayout pay_ll;// 应付款
	private LinearLayout see_detail_ll;// 查看明细
	private TextView pay_number_tv;// 应付款数值
	private TextView see_detail_tv;// 查看详情
	private TextView pay_tv;// 支付
	private LinearLayout evaluation_ll;// 评价
	private TextView evaluation_tv;// 去评价
	private LinearLayout my_evaluation_ll;// 显示我的评价
	private ImageView star1_iv;
	private ImageView star2_iv;
	private ImageView star3_iv;
	private ImageView star4_iv;
	private ImageView star5_iv;
	private LinearLayout master_ll;// 师傅信息
	private RoundImageView photo_riv;// 头像
	private TextView name_tv;// 师傅名字
	private TextView order_number_tv;// 订单数
	private ImageView one_iv;
	private ImageView two_iv;
	private ImageView three_iv;
	private ImageView four_iv;
	private ImageView five_iv;
	private TextView grade_tv;// 评分
	/**
	 * Not shown for the first load; only the reloads in onActivityResult show it, and both request
	 * callbacks dismiss it if it is showing.
	 */
	private DialogUtil loadDialogUtil;
	/**
	 * order_type from the last response; showType reads it, so it must be set before that call.
	 */
	private int type;// 服务类型
	/**
	 * order_status from the last response; both ShowContent (labels) and rightProcess (what the
	 * top-right tap opens) switch on it, so the two stay in step.
	 */
	private int status;// 订单状态
	/**
	 * Becomes 3 only when a child screen returns result code 3; the back arrow then forwards code
	 * 3 instead of RESULT_OK.
	 */
	private int isPay = 0;// 是否支付了
	/**
	 * Set once a child screen reports a change, so that closing this screen returns a result the
	 * caller can react to.
	 */
	private boolean isRefresh;
	/**
	 * Read from the "id" extra: an empty string when the key is absent, null when there are no
	 * extras at all. Sent as "oid" to the server and passed on to child screens.
	 */
	private String oid;// 订单号
	/**
	 * Stays null until the first successful response; click handlers and onActivityResult read it
	 * afterwards.
	 */
	private OrderDetailData orderDetailData;// 订单详情数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_house_moving_activity);
		mContext = this;
		// The queue belongs to this activity; stopping it in onDestroy stops it from dispatching
		// further queued requests once the screen is gone.
		requestQueue = Volley.newRequestQueue(mContext);
		// initview ends by firing the first detail request, so loading starts as soon as the
		// screen is created.
		initview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}

	@SuppressLint("NewApi")
	private void initview() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			oid = bundle.getString("id", "");
		}
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("订单详情");
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setOnClickListener(this);
		dash_top_tv = (TextView) findViewById(R.id.dash_top_tv);
		// The three separators are dashed lines, drawn here with a software layer because dash
		// effects are commonly not rendered on hardware-accelerated layers.
		dash_top_tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dash_middle_tv = (TextView) findViewById(R.id.dash_middle_tv);
		dash_middle_tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dash_bottom_tv = (TextView) findViewById(R.id.dash_bottom_tv);
		dash_bottom_tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		type_tv = (TextView) findViewById(R.id.type_tv);
		status_tv = (TextView) findViewById(R.id.status_tv);
		no_process_rl = (RelativeLayout) findViewById(R.id.no_process_rl);
		start_address_tv = (TextView) findViewById(R.id.start_address_tv);
		start_address_tv.setOnClickListener(this);
		aim_address_tv = (TextView) findViewById(R.id.aim_address_tv);
		aim_address_tv.setOnClickListener(this);
		floor_tv = (TextView) findViewById(R.id.floor_tv);
		people_number_tv = (TextView) findViewById(R.id.people_number_tv);
		elevator_tv = (TextView) findViewById(R.id.elevator_tv);
		car_tv = (TextView) findViewById(R.id.car_tv);
		service_mgv = (MeGridView) findViewById(R.id.service_mgv);
		can_service_tv = (TextView) findViewById(R.id.can_service_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		master_ll = (LinearLayout) findViewById(R.id.master_ll);
		master_ll.setOnClickListener(this);
		photo_riv = (RoundImageView) findViewById(R.id.photo_riv);
		name_tv = (TextView) findViewById(R.id.name_tv);
		order_number_tv = (TextView) findViewById(R.id.order_number_tv);
		one_iv = (ImageView) findViewById(R.id.one_iv);
		two_iv = (ImageView) findViewById(R.id.two_iv);
		three_iv = (ImageView) findViewById(R.id.three_iv);
		four_iv = (ImageView) findViewById(R.id.four_iv);
		five_iv = (ImageView) findViewById(R.id.five_iv);
		grade_tv = (TextView) findViewById(R.id.grade_tv);
		findViewById(R.id.phone_iv).setOnClickListener(this);
		pay_ll = (LinearLayout) findViewById(R.id.pay_ll);
		see_detail_ll = (LinearLayout) findViewById(R.id.see_detail_ll);
		pay_number_tv = (TextView) findViewById(R.id.pay_number_tv);
		see_detail_tv = (TextView) findViewById(R.id.see_detail_tv);
		see_detail_tv.setOnClickListener(this);
		pay_tv = (TextView) findViewById(R.id.pay_tv);
		pay_tv.setOnClickListener(this);
		evaluation_ll = (LinearLayout) findViewById(R.id.evaluation_ll);
		evaluation_tv = (TextView) findViewById(R.id.evaluation_tv);
		evaluation_tv.setOnClickListener(this);
		my_evaluation_ll = (LinearLayout) findViewById(R.id.my_evaluation_ll);
		star1_iv = (ImageView) findViewById(R.id.star1_iv);
		star2_iv = (ImageView) findViewById(R.id.star2_iv);
		star3_iv = (ImageView) findViewById(R.id.star3_iv);
		star4_iv = (ImageView) findViewById(R.id.star4_iv);
		star5_iv = (ImageView) findViewById(R.id.star5_iv);
		loadDialogUtil = new DialogUtil(mContext);
		// Must run after all views are bound, because the response callback writes straight into
		// these fields.
		getOrderDetail();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancel, complaint and evaluation results trigger a full reload, since the server may
		// have changed the status. A payment result updates the screen locally with no request.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Global.ORDER_CANCLE:
			case Global.ORDER_COMPLAINT:
			case Global.ORDER_EVALUATION:
				isRefresh = true;
				loadDialogUtil.show();
				getOrderDetail();
				break;
			case Global.ORDER_PAY:
				isRefresh = true;
				status_tv.setText("待评价");
				right_tv.setText("投诉");
				// Uses the order loaded earlier; the pay button that leads here is only made
				// visible after a successful load.
				if (orderDetailData.getIs_complain() == 0) {
					right_tv.setVisibility(View.VISIBLE);
				} else {
					right_tv.setVisibility(View.GONE);
				}
				// These steps mirror ShowContent's status 3 branch. The status field itself keeps
				// its old value.
				showMaster();
				showPay();
				evaluation_ll.setVisibility(View.VISIBLE);
				pay_tv.setVisibility(View.GONE);
				break;
			}

		} else if (resultCode == 3) {
			isRefresh = true;
			isPay = 3;
			status_tv.setText("待评价");
			right_tv.setText("投诉");
			if (orderDetailData.getIs_complain() == 0) {
				right_tv.setVisibility(View.VISIBLE);
			} else {
				right_tv.setVisibility(View.GONE);
			}
			showMaster();
			showPay();
			evaluation_ll.setVisibility(View.VISIBLE);
			pay_tv.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderDetail() {
		// Starts from the parameter map GetMap builds for this context and adds the order id.
		HashMap<String, String> map = GetMap.getMap(mContext);
		map.put("oid", oid);
		// GsonRequest parses the response into OrderDetailInfo. Volley delivers both callbacks on
		// the main thread, so they may touch views directly.
		GsonRequest<OrderDetailInfo> request = new GsonRequest<OrderDetailInfo>(
				WebSite.ORDER_DETAIL, OrderDetailInfo.class,
				new Response.Listener<OrderDetailInfo>() {

					@Override
					public void onResponse(OrderDetailInfo result) {
						// Checked first because the initial load never shows the dialog.
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						// 10000 is the success code. Any other code shows the server's own message
						// and closes the screen.
						if (result.getResult().getCode() == 10000) {
							orderDetailData = result.getData();
							if (orderDetailData != null) {
								// 显示服务类型
								type = orderDetailData.getOrder_type();
								// type is assigned just before this call because showType reads
								// the field, not a parameter.
								showType();
								// 显示内容
								status = orderDetailData.getOrder_status();
								// status is set first because ShowContent and, later, rightProcess
								// both switch on it.
								ShowContent();
								// 显示出发地点和目的地点
								start_address_tv.setText(orderDetailData
										.getAddress_name()
										+ orderDetailData.getAddress_number());
								aim_address_tv.setText(orderDetailData
										.getDestination_name()
										+ orderDetailData
												.getDestination_number());
								// 显示楼层
								floor_tv.setText(orderDetailData.getFloor()
										+ "层");
								// 显示电梯
								if (orderDetailData.getLift() == 0) {
									elevator_tv.setText("无电梯");
								} else {
									elevator_tv.setText("有电梯");
								}
								// 显示货车和人数
								car_tv.setText(orderDetailData.getCar_type());
								// Prefixing "" turns the count into text; passing the int straight
								// to setText would treat it as a string resource id.
								people_number_tv.setText(""
										+ orderDetailData.getMove_num());
								// 显示支付金额
								pay_number_tv.setText(orderDetailData
										.getMoney());
								// 显示其他服务
								String canService = orderDetailData
										.getOther_needs();
								// other_needs is a comma-separated list. When it is null or empty,
								// both the label and the bottom separator are hidden.
								if (canService == null || canService.isEmpty()) {
									can_service_tv.setVisibility(View.GONE);
									dash_bottom_tv.setVisibility(View.GONE);
								} else {
									can_service_tv.setVisibility(View.VISIBLE);
									// Status 2 and above, cancelled included, labels the list as
									// services already done. Statuses 0 and 1 label it as possibly
									// needed.
									if (orderDetailData.getOrder_status() > 1) {
										can_service_tv.setText("已完成的服务");
									} else {
										can_service_tv.setText("可能需要的服务");
									}
									dash_bottom_tv.setVisibility(View.VISIBLE);
									// Each comma-separated entry becomes one grid cell; for
									// example, "a,b,c" gives three.
									service_mgv
											.setAdapter(new CanServiceAdapter(
													mContext, canService
															.split(",")));
								}
								// 显示服务时间
								time_tv.setText(TimeUtil
										.getCaladenerMore(Long
												.parseLong(orderDetailData
														.getService_time())));
								// 显示应付
								pay_number_tv.setText(orderDetailData
										.getMoney());

								// 显示师傅信息
								MyImageLoader.getInstance().displayImage(
										orderDetailData.getHead_img(),
										photo_riv);
								order_number_tv.setText(orderDetailData
										.getService_num());
								showStar(orderDetailData.getStart_average());
								name_tv.setText(orderDetailData.getNick_name());
							} else {
								// A success code with no data is treated as a failure, and the
								// screen closes.
								Toast.makeText(mContext, "获取订单详情失败",
										Toast.LENGTH_SHORT).show();
								finish();
							}
						} else {
							Toast.makeText(mContext, result.getResult()
									.getMsg(), Toast.LENGTH_SHORT).show();
							finish();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network or parse errors show the same message and close the screen;
						// nothing on this screen retries.
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						Toast.makeText(mContext, "获取订单详情失败",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				}, map);
		requestQueue.add(request);
	}

	/**
	 * 显示服务类型
	 */
	private void showType() {
		// Maps order_type 1 to 5 to a service name. Other values leave type_tv with its layout
		// text, which is later sent as "type" to the payment screens.
		switch (type) {
		case 1:
			type_tv.setText("卫浴安装维修");
			break;
		case 2:
			type_tv.setText("家具安装维修");
			break;
		case 3:
			type_tv.setText("家电安装维修");
			break;
		case 4:
			type_tv.setText("家庭保洁");
			break;
		case 5:
			type_tv.setText("搬家");
			break;
		}
	}

	/**
	 * 显示内容
	 */
	private void ShowContent() {
		// Statuses are: 0 not accepted, 1 in progress, 2 awaiting payment, 3 awaiting evaluation,
		// 4 completed, 5 cancelled. Any other value changes nothing.
		switch (status) {
		case 0:
			status_tv.setText("未受理");
			right_tv.setText("取消");
			// Cancel is offered only when cancel_time is earlier than the current time, compared
			// in milliseconds since the epoch.
			if (orderDetailData.getCancel_time() < new Date().getTime()) {
				right_tv.setVisibility(View.VISIBLE);
			} else {
				right_tv.setVisibility(View.GONE);
			}
			break;
		case 1:
			status_tv.setText("进行中");
			right_tv.setText("取消");
			if (orderDetailData.getCancel_time() < new Date().getTime()) {
				right_tv.setVisibility(View.VISIBLE);
			} else {
				right_tv.setVisibility(View.GONE);
			}
			// From status 1 on, the master panel and its separator are shown.
			showMaster();
			break;
		case 2:
			status_tv.setText("待支付");
			right_tv.setText("投诉");
			if (orderDetailData.getIs_complain() == 0) {
				right_tv.setVisibility(View.VISIBLE);
			} else {
				right_tv.setVisibility(View.GONE);
			}
			showMaster();
			showPay();
			// Only status 2 shows the pay button; status 3 hides it explicitly, because a local
			// switch from status 2 may have left it visible.
			pay_tv.setVisibility(View.VISIBLE);
			break;
		case 3:
			status_tv.setText("待评价");
			right_tv.setText("投诉");
			if (orderDetailData.getIs_complain() == 0) {
				right_tv.setVisibility(View.VISIBLE);
			} else {
				right_tv.setVisibility(View.GONE);
			}
			showMaster();
			showPay();
			evaluation_ll.setVisibility(View.VISIBLE);
			pay_tv.setVisibility(View.GONE);
			break;
		case 4:
			status_tv.setText("已完成");
			right_tv.setText("投诉");
			if (orderDetailData.getIs_complain() == 0) {
				right_tv.setVisibility(View.VISIBLE);
			} else {
				right_tv.setVisibility(View.GONE);
			}
			showMaster();
			showPay();
			evaluation_ll.setVisibility(View.GONE);
			my_evaluation_ll.setVisibility(View.VISIBLE);
			// getStart is the user's own whole-number rating, drawn with the blue and grey star
			// set.
			showMyEvaluation(orderDetailData.getStart());
			break;
		case 5:
			status_tv.setText("已取消");
			right_tv.setText("投诉");
			// A cancelled order offers a complaint only if none has been filed and the provider id
			// is not "0".
			if (orderDetailData.getIs_complain() == 0
					&& !"0".equals(orderDetailData.getProvide_usid())) {
				right_tv.setVisibility(View.VISIBLE);
			} else {
				right_tv.setVisibility(View.GONE);
			}
			// Only the cancelled status hides this block; other statuses leave it as the layout
			// sets it.
			no_process_rl.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 显示我的评价
	 * 
	 * @param star
	 */
	private void showMyEvaluation(int star) {
		// Colours the first `star` icons blue and the rest grey. Values outside 0 to 5 leave the
		// icons unchanged.
		switch (star) {
		case 0:
			star1_iv.setImageResource(R.drawable.grey_star);
			star2_iv.setImageResource(R.drawable.grey_star);
			star3_iv.setImageResource(R.drawable.grey_star);
			star4_iv.setImageResource(R.drawable.grey_star);
			star5_iv.setImageResource(R.drawable.grey_star);
			break;
		case 1:
			star1_iv.setImageResource(R.drawable.blue_star);
			star2_iv.setImageResource(R.drawable.grey_star);
			star3_iv.setImageResource(R.drawable.grey_star);
			star4_iv.setImageResource(R.drawable.grey_star);
			star5_iv.setImageResource(R.drawable.grey_star);
			break;
		case 2:
			star1_iv.setImageResource(R.drawable.blue_star);
			star2_iv.setImageResource(R.drawable.blue_star);
			star3_iv.setImageResource(R.drawable.grey_star);
			star4_iv.setImageResource(R.drawable.grey_star);
			star5_iv.setImageResource(R.drawable.grey_star);
			break;
		case 3:
			star1_iv.setImageResource(R.drawable.blue_star);
			star2_iv.setImageResource(R.drawable.blue_star);
			star3_iv.setImageResource(R.drawable.blue_star);
			star4_iv.setImageResource(R.drawable.grey_star);
			star5_iv.setImageResource(R.drawable.grey_star);
			break;
		case 4:
			star1_iv.setImageResource(R.drawable.blue_star);
			star2_iv.setImageResource(R.drawable.blue_star);
			star3_iv.setImageResource(R.drawable.blue_star);
			star4_iv.setImageResource(R.drawable.blue_star);
			star5_iv.setImageResource(R.drawable.grey_star);
			break;
		case 5:
			star1_iv.setImageResource(R.drawable.blue_star);
			star2_iv.setImageResource(R.drawable.blue_star);
			star3_iv.setImageResource(R.drawable.blue_star);
			star4_iv.setImageResource(R.drawable.blue_star);
			star5_iv.setImageResource(R.drawable.blue_star);
			break;
		}
	}

	/**
	 * 显示支付
	 */
	private void showPay() {
		pay_ll.setVisibility(View.VISIBLE);
		see_detail_ll.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示师傅信息
	 */
	private void showMaster() {
		master_ll.setVisibility(View.VISIBLE);
		dash_middle_tv.setVisibility(View.VISIBLE);
		MyImageLoader.getInstance().displayImage(orderDetailData.getHead_img(),
				photo_riv);
		order_number_tv.setText(orderDetailData.getService_num());
		DecimalFormat df = new DecimalFormat("#.##");
		float star_average = orderDetailData.getStart_average();
		// Shown with at most two decimals, so 4.5 displays as "4.5" and 10/3 as "3.33".
		grade_tv.setText(df.format(star_average));
		showStar(star_average);
	}

	/**
	 * 显示星
	 * 
	 * @param number
	 */
	private void showStar(float number) {
		// The integer part gives the full stars, and any remaining fraction gives one half star.
		// For example, 3.4 gives star = 3: three full icons, the fourth half because 3.4 > 3, and
		// the fifth empty.
		int star;
		if (number >= 1) {
			star = (int) number;
		} else {
			// Values below 1 land in case 0: 0.5 gives one half star, while 0 or a negative value
			// gives five empty ones.
			star = 0;
		}
		// Values of 6 or more match no case and leave the icons unchanged. Any value from 5.0 up
		// to just under 6 shows five full stars.
		switch (star) {
		case 0:
			if (number > 0) {
				one_iv.setImageResource(R.drawable.half_star);
			} else {
				one_iv.setImageResource(R.drawable.star2);
			}
			two_iv.setImageResource(R.drawable.star2);
			three_iv.setImageResource(R.drawable.star2);
			four_iv.setImageResource(R.drawable.star2);
			five_iv.setImageResource(R.drawable.star2);
			break;
		case 1:
			one_iv.setImageResource(R.drawable.star1);
			if (number > 1) {
				two_iv.setImageResource(R.drawable.half_star);
			} else {
				two_iv.setImageResource(R.drawable.star2);
			}
			three_iv.setImageResource(R.drawable.star2);
			four_iv.setImageResource(R.drawable.star2);
			five_iv.setImageResource(R.drawable.star2);
			break;
		case 2:
			one_iv.setImageResource(R.drawable.star1);
			two_iv.setImageResource(R.drawable.star1);
			if (number > 2) {
				three_iv.setImageResource(R.drawable.half_star);
			} else {
				three_iv.setImageResource(R.drawable.star2);
			}
			four_iv.setImageResource(R.drawable.star2);
			five_iv.setImageResource(R.drawable.star2);
			break;
		case 3:
			one_iv.setImageResource(R.drawable.star1);
			two_iv.setImageResource(R.drawable.star1);
			three_iv.setImageResource(R.drawable.star1);
			if (number > 3) {
				four_iv.setImageResource(R.drawable.half_star);
			} else {
				four_iv.setImageResource(R.drawable.star2);
			}
			five_iv.setImageResource(R.drawable.star2);
			break;
		case 4:
			one_iv.setImageResource(R.drawable.star1);
			two_iv.setImageResource(R.drawable.star1);
			three_iv.setImageResource(R.drawable.star1);
			four_iv.setImageResource(R.drawable.star1);
			if (number > 4) {
				five_iv.setImageResource(R.drawable.half_star);
			} else {
				five_iv.setImageResource(R.drawable.star2);
			}
			break;
		case 5:
			one_iv.setImageResource(R.drawable.star1);
			two_iv.setImageResource(R.drawable.star1);
			three_iv.setImageResource(R.drawable.star1);
			four_iv.setImageResource(R.drawable.star1);
			five_iv.setImageResource(R.drawable.star1);
			break;
		}

	}

	/**
	 * 右上角处理
	 */
	private void rightProcess() {
		// Statuses 0 and 1 open cancellation and statuses 2 to 5 open a complaint, matching the
		// labels ShowContent sets. Both are started for a result so that onActivityResult can
		// reload the order.
		Bundle bundle = new Bundle();
		bundle.putString("id", oid);
		switch (status) {
		case 0:
		case 1:
			Intent toCancleOrderActivityIntent = new Intent(mContext,
					CancleOrderActivity.class);
			toCancleOrderActivityIntent.putExtras(bundle);
			startActivityForResult(toCancleOrderActivityIntent, Global.ORDER_CANCLE);
			break;
		case 2:
		case 3:
		case 4:
		case 5:
			Intent toComplaintsActivity = new Intent(mContext,
					ComplaintsActivity.class);
			toComplaintsActivity.putExtras(bundle);
			startActivityForResult(toComplaintsActivity, Global.ORDER_COMPLAINT);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns RESULT_OK when something changed. Unlike the back arrow, it never
		// forwards code 3.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isRefresh) {
				setResult(RESULT_OK);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// One bundle is shared by all branches; each branch fills only the keys its target screen
		// reads.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.left_iv:
			if (isRefresh) {
				if (isPay == 3) {
					setResult(3);
				} else {
					setResult(RESULT_OK);
				}
			}
			finish();
			break;
		case R.id.right_tv:
			rightProcess();
			break;
		case R.id.start_address_tv:
			// Address taps do nothing until the order has loaded.
			if (orderDetailData == null) {
				break;
			}
			Intent toBaiMapActivityIntent = new Intent(mContext,
					BaiMapActivity.class);
			// Coordinates are passed on as the strings the server returned; the map screen
			// receives the start point here and the destination in the next case.
			bundle.putString("longitude",
					orderDetailData.getAddress_longitude());
			bundle.putString("latitude", orderDetailData.getAddress_latitude());
			bundle.putString("address", orderDetailData.getAddress());
			bundle.putString("name", orderDetailData.getAddress_name());
			bundle.putString("number", orderDetailData.getAddress_number());
			toBaiMapActivityIntent.putExtras(bundle);
			startActivity(toBaiMapActivityIntent);
			break;
		case R.id.aim_address_tv:
			if (orderDetailData == null) {
				break;
			}
			Intent toBaiMapActivityIntent1 = new Intent(mContext,
					BaiMapActivity.class);
			bundle.putString("longitude",
					orderDetailData.getDestination_longitude());
			bundle.putString("latitude",
					orderDetailData.getDestination_latitude());
			bundle.putString("address", orderDetailData.getDestination());
			bundle.putString("name", orderDetailData.getDestination_name());
			bundle.putString("number", orderDetailData.getDestination_number());
			toBaiMapActivityIntent1.putExtras(bundle);
			startActivity(toBaiMapActivityIntent1);
			break;
		case R.id.master_ll:
			Intent toMasterDetailActivityIntent = new Intent(mContext,
					MasterDetailActivity.class);
			// provide_usid identifies the master for the detail screen; the panel is only visible
			// from status 1 on, after a load.
			bundle.putString("usid", orderDetailData.getProvide_usid());
			toMasterDetailActivityIntent.putExtras(bundle);
			startActivity(toMasterDetailActivityIntent);
			break;
		case R.id.phone_iv:
			// ACTION_CALL dials immediately rather than opening the dialer, which requires the
			// CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + orderDetailData.getProvider_mobile()));// 呼出打电话的意图
			// 启动意图，跳转到响应的Activity
			startActivity(intent);
			break;
		case R.id.see_detail_tv:
			Intent toSeeDetailActivity = new Intent(mContext,
					SeeDetailActivity.class);
			bundle.putString("oid", oid);
			toSeeDetailActivity.putExtras(bundle);
			startActivity(toSeeDetailActivity);
			break;
		case R.id.pay_tv:
			// A voucher_id of 0 opens SelectPayActivity, and any other value opens
			// SelectPayPayActivity. Both get the same extras and request code, so onActivityResult
			// handles them alike.
			if (orderDetailData.getVoucher_id() == 0) {
				Intent toSelectPayActivity = new Intent(mContext,
						SelectPayActivity.class);
				bundle.putString("oid", oid);
				bundle.putString("money", orderDetailData.getMoney());
				// Sends the service name that showType displayed, not the numeric type.
				bundle.putString("type", type_tv.getText().toString());
				toSelectPayActivity.putExtras(bundle);
				startActivityForResult(toSelectPayActivity, Global.ORDER_PAY);
			} else {
				Intent toSelectPayPayActivity = new Intent(mContext,
						SelectPayPayActivity.class);
				bundle.putString("oid", oid);
				bundle.putString("money", orderDetailData.getMoney());
				bundle.putString("type", type_tv.getText().toString());
				toSelectPayPayActivity.putExtras(bundle);
				startActivityForResult(toSelectPayPayActivity, Global.ORDER_PAY);
			}
			break;
		case R.id.evaluation_tv:
			Intent toEvaluationActivity = new Intent(mContext,
					EvaluationActivity.class);
			bundle.putString("oid", oid);
			toEvaluationActivity.putExtras(bundle);
			// On success onActivityResult reloads the order, so the screen shows whatever status
			// the server now reports.
			startActivityForResult(toEvaluationActivity, Global.ORDER_EVALUATION);
			break;
		}
	}

}
