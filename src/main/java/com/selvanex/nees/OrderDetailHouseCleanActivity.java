/*
 * Shows one service order, fetched by the id in the launching intent, and sends the user from it
 * to cancellation, complaint, payment, evaluation, a map, the provider's profile or a phone call.
 * initview binds the views and starts the Volley request in getOrderDetail. Its response stores
 * orderDetailData, type and status, and ShowContent then picks which sections and which right-hand
 * action appear. rightProcess and onClick read the same status and data to build intents.
 * onActivityResult either refetches the order or, after payment, switches the screen to the
 * status-3 layout locally, and isRefresh and isPay decide which result code the back arrow returns
 * to the caller.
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
import com.selvanex.nees.appcofig.Global;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.OrderDetailData;
import com.selvanex.nees.entity.OrderDetailInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;
import com.selvanex.nees.util.MyImageLoader;
import com.selvanex.nees.util.TimeUtil;
import com.selvanex.nees.view.RoundImageView;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as its own click listener, so every view registered in initview is handled by the single
 * onClick switch on view id.
 */
public class OrderDetailHouseCleanActivity extends BaseActivity implements
		View.OnClickListener {


	private Context mContext;
	/**
	 * Created in onCreate for this activity alone, and its dispatchers are stopped in onDestroy.
	 */
	private RequestQueue requestQueue;

	private TextView title_tv, right_tv;

	/**
	 * Order id taken from the launching intent's "id" extra. It is sent to the server as "oid" and
	 * passed on to the cancel, complaint, pay and evaluation screens.
	 */
	private String oid;

	private TextView dash_top_tv, dash_middle_tv, dash_bottom_tv, type_tv,
			status_tv;

	private RelativeLayout no_process_rl;

	private TextView address_tv, time_tv, breakdown_des_tv;

	private LinearLayout master_ll;

	private RoundImageView photo_riv;
	private TextView name_tv, order_number_tv;
	private ImageView one_iv, two_iv, three_iv, four_iv, five_iv;
	private TextView grade_tv;

	private LinearLayout pay_ll;
	private LinearLayout see_detail_ll;

	private TextView pay_number_tv, see_detail_tv, pay_tv;

	private TextView evaluation_tv;

	private LinearLayout delay_ll;
	private TextView delay_tv;
	private LinearLayout evaluation_ll;
	private LinearLayout my_evaluation_ll;
	private ImageView star1_iv, star2_iv, star3_iv, star4_iv, star5_iv;

	// 加载
	private DialogUtil loadDialogUtil;

	/**
	 * Copied from the last successful response. ShowContent and rightProcess both switch on it, so
	 * the label on right_tv matches the screen it opens. The local payment paths in
	 * onActivityResult change the layout but leave this value as it was.
	 */
	private int status;
	/**
	 * showType maps 1 to 5 to labels. Any other value leaves type_tv's text unchanged, and that
	 * text is later sent as the payment "type" extra.
	 */
	private int type;
	/**
	 * Becomes 3 only when a child screen returns result code 3; the back arrow then forwards 3
	 * instead of RESULT_OK.
	 */
	private int isPay = 0;

	/**
	 * Null until the first successful response. The address tap does nothing until then; the other
	 * click handlers and the local refresh paths in onActivityResult read it without a null check,
	 * as their views show only once the order is loaded.
	 */
	private OrderDetailData orderDetailData;

	// 是否需要刷新
	private boolean isRefresh;

	/**
	 * The queue must exist before initview runs, because initview ends by calling getOrderDetail,
	 * which adds its request to the queue.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_houseclean_activity);
		mContext = this;
		requestQueue = Volley.newRequestQueue(mContext);
		initview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatcher threads along with the activity.
		requestQueue.stop();
	}

	@SuppressLint("NewApi")
	private void initview() {
		// Without extras oid stays null; with extras but no "id" key it becomes the empty string.
		// In both cases the request still goes out, and the server's reply decides whether the
		// screen closes.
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
		dash_top_tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dash_middle_tv = (TextView) findViewById(R.id.dash_middle_tv);
		dash_middle_tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dash_bottom_tv = (TextView) findViewById(R.id.dash_bottom_tv);
		dash_bottom_tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		type_tv = (TextView) findViewById(R.id.type_tv);
		status_tv = (TextView) findViewById(R.id.status_tv);
		no_process_rl = (RelativeLayout) findViewById(R.id.no_process_rl);
		address_tv = (TextView) findViewById(R.id.address_tv);
		address_tv.setOnClickListener(this);
		time_tv = (TextView) findViewById(R.id.time_tv);
		breakdown_des_tv = (TextView) findViewById(R.id.breakdown_des_tv);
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
		pay_tv = (TextView) findViewById(R.id.pay_tv);
		pay_tv.setOnClickListener(this);
		delay_ll = (LinearLayout) findViewById(R.id.delay_ll);
		delay_tv = (TextView) findViewById(R.id.delay_tv);
		evaluation_ll = (LinearLayout) findViewById(R.id.evaluation_ll);
		evaluation_tv = (TextView) findViewById(R.id.evaluation_tv);
		evaluation_tv.setOnClickListener(this);
		my_evaluation_ll = (LinearLayout) findViewById(R.id.my_evaluation_ll);
		star1_iv = (ImageView) findViewById(R.id.star1_iv);
		star2_iv = (ImageView) findViewById(R.id.star2_iv);
		star3_iv = (ImageView) findViewById(R.id.star3_iv);
		star4_iv = (ImageView) findViewById(R.id.star4_iv);
		star5_iv = (ImageView) findViewById(R.id.star5_iv);
		// 加载中标志
		loadDialogUtil = new DialogUtil(mContext);
		// 获取订单详情
		getOrderDetail();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK and the custom code 3 are acted on; any other result code, including a
		// cancelled child, leaves the screen and isRefresh untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Cancel, complaint and evaluation all refetch the whole order. They show the loading
			// dialog, which the response or error listener dismisses.
			case Global.ORDER_CANCLE:
				isRefresh = true;
				loadDialogUtil.show();
				getOrderDetail();
				break;
			case Global.ORDER_COMPLAINT:
				isRefresh = true;
				loadDialogUtil.show();
				getOrderDetail();
				break;
			case Global.ORDER_EVALUATION:
				isRefresh = true;
				loadDialogUtil.show();
				getOrderDetail();
				break;
			// Payment is not refetched. The view switches locally to the layout ShowContent uses
			// for status 3, reusing the loaded orderDetailData, so is_complain and delay_time keep
			// their values from before payment.
			case Global.ORDER_PAY:
				isRefresh = true;
				status_tv.setText("待评价");
				right_tv.setText("投诉");
				if (orderDetailData.getIs_complain() == 0) {
					right_tv.setVisibility(View.VISIBLE);
				} else {
					right_tv.setVisibility(View.GONE);
				}
				// 显示师傅
				showMaster();
				// 显示费用
				showPay();
				// 显示评价框
				evaluation_ll.setVisibility(View.VISIBLE);
				pay_tv.setVisibility(View.GONE);
				if (orderDetailData.getDelay_time() == 0) {

					delay_ll.setVisibility(View.GONE);
				} else {

					delay_ll.setVisibility(View.VISIBLE);
					delay_tv.setText("已延时" + orderDetailData.getDelay_time()
							+ "小时");
				}
				break;
			default:
				break;
			}
		} else if (resultCode == 3) {
			// Result code 3 applies the same local status-3 layout as ORDER_PAY, whatever the
			// requestCode was. It also records isPay so the back arrow returns 3.
			isRefresh = true;
			isPay = 3;
			status_tv.setText("待评价");
			right_tv.setText("投诉");
			if (orderDetailData.getIs_complain() == 0) {
				right_tv.setVisibility(View.VISIBLE);
			} else {
				right_tv.setVisibility(View.GONE);
			}
			// 显示师傅
			showMaster();
			// 显示费用
			showPay();
			// 显示评价框
			evaluation_ll.setVisibility(View.VISIBLE);
			pay_tv.setVisibility(View.GONE);
			if (orderDetailData.getDelay_time() == 0) {

				delay_ll.setVisibility(View.GONE);
			} else {

				delay_ll.setVisibility(View.VISIBLE);
				delay_tv.setText("已延时" + orderDetailData.getDelay_time() + "小时");
			}
		}
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderDetail() {
		// Starts from the common parameter map that GetMap builds for this context and adds only
		// the order id.
		HashMap<String, String> map = GetMap.getMap(mContext);
		map.put("oid", oid);
		GsonRequest<OrderDetailInfo> request = new GsonRequest<OrderDetailInfo>(
				WebSite.ORDER_DETAIL, OrderDetailInfo.class,
				new Response.Listener<OrderDetailInfo>() {

					@Override
					public void onResponse(OrderDetailInfo result) {
						// Only onActivityResult shows the dialog before a refetch; the first load
						// from initview shows none, hence the isShow check.
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						// Only code 10000 counts as success. Any other code shows the server's
						// message and closes the screen, and a null data object below does the
						// same with a fixed message.
						if (result.getResult().getCode() == 10000) {
							orderDetailData = result.getData();
							if (orderDetailData != null) {
								// 获取类型
								type = orderDetailData.getOrder_type();
								// type and status must be stored before showType and ShowContent,
								// which read the fields instead of taking arguments. ShowContent
								// also reads orderDetailData, so that assignment has to come
								// first.
								showType();
								// 获取状态
								status = orderDetailData.getOrder_status();
								ShowContent();
								address_tv.setText(orderDetailData
										.getAddress_name()
										+ orderDetailData.getAddress_number());
								// parseLong throws NumberFormatException when service_time is
								// empty or not a whole number.
								long start_time = Long
										.parseLong(orderDetailData
												.getService_time());
								// The end is the start plus service_long times 3600, truncated to
								// long. For example, a start of 1000 with a length of 2.5 gives
								// 1000 + 9000 = 10000.
								long end_time = (long) (start_time + orderDetailData
										.getService_long() * 60 * 60);
								// The two ends go through different TimeUtil formatters:
								// getCaladenerCMore for the start and getHouseM for the end.
								time_tv.setText(TimeUtil
										.getCaladenerCMore(start_time)
										+ "-"
										+ TimeUtil.getHouseM(end_time));
								breakdown_des_tv.setText(orderDetailData
										.getDescript());
								pay_number_tv.setText(orderDetailData
										.getMoney());
								MyImageLoader.getInstance().displayImage(
										orderDetailData.getHead_img(),
										photo_riv);
								order_number_tv.setText(orderDetailData
										.getService_num());
								// Stars and name are set for every status, including those where
								// master_ll stays hidden. For statuses 1 to 4, showMaster has
								// already drawn the same stars.
								showStar(orderDetailData.getStart_average());
								name_tv.setText(orderDetailData.getNick_name());
							} else {
								Toast.makeText(mContext, "获取订单详情失败",
										Toast.LENGTH_SHORT).show();
								finish();
							}

						} else {
							Toast.makeText(mContext, result.getResult().getMsg(), Toast.LENGTH_SHORT).show();
							finish();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						// Any network or parse failure closes the screen after the toast; nothing
						// retries the request.
						Toast.makeText(mContext, "获取订单详情失败",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				}, map);
		requestQueue.add(request);
	}

	/**
	 * 显示类型
	 */
	private void showType() {
		// Unknown type values fall to default and leave type_tv's previous text, which onClick
		// later passes on as the payment "type" extra.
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
		default:
			break;
		}
	}

	/**
	 * 显示状态
	 * 0 -- 未受理
	 * 1 -- 进行中
	 * 2 -- 待支付
	 * 3 -- 待评价
	 * 4 -- 已完成
	 * 5 -- 已取消
	 */
	private void ShowContent() {
		// Each status sets the header text, the text of right_tv and whether it shows.
		// rightProcess switches on the same status, so statuses 0 and 1 open cancellation and 2 to
		// 5 open complaints. Values outside 0 to 5 change nothing, leaving the layout's defaults
		// in place.
		switch (status) {
		case 0:
			status_tv.setText("未受理");
			right_tv.setText("取消");
			// Cancel is offered only while cancel_time is below the current time in milliseconds
			// since the epoch; an equal or later value hides it.
			if(orderDetailData.getCancel_time()<new Date().getTime()){
				right_tv.setVisibility(View.VISIBLE);
			}
			else{
				right_tv.setVisibility(View.GONE);
			}
			no_process_rl.setVisibility(View.VISIBLE);
			break;
		case 1:
			status_tv.setText("进行中");
			right_tv.setText("取消");
			if(orderDetailData.getCancel_time()<new Date().getTime()){
				right_tv.setVisibility(View.VISIBLE);
			}
			else{
				right_tv.setVisibility(View.GONE);
			}
			// 显示师傅
			showMaster();
			if (orderDetailData.getDelay_time() == 0) {
				delay_ll.setVisibility(View.GONE);
			} else {

				delay_ll.setVisibility(View.VISIBLE);
				delay_tv.setText("已延时" + orderDetailData.getDelay_time() + "小时");
			}
			break;
		case 2:
			status_tv.setText("待支付");
			right_tv.setText("投诉");
			if (orderDetailData.getIs_complain() == 0) {
				right_tv.setVisibility(View.VISIBLE);
			} else {
				right_tv.setVisibility(View.GONE);
			}
			// 显示师傅
			showMaster();
			// 显示费用
			showPay();
			// Only status 2 makes the pay button visible; the local payment paths in
			// onActivityResult hide it again.
			pay_tv.setVisibility(View.VISIBLE);
			if (orderDetailData.getDelay_time() == 0) {

				delay_ll.setVisibility(View.GONE);
			} else {

				delay_ll.setVisibility(View.VISIBLE);
				delay_tv.setText("已延时" + orderDetailData.getDelay_time() + "小时");
			}
			break;
		case 3:
			status_tv.setText("待评价");
			right_tv.setText("投诉");
			if (orderDetailData.getIs_complain() == 0) {
				right_tv.setVisibility(View.VISIBLE);
			} else {
				right_tv.setVisibility(View.GONE);
			}
			// 显示师傅
			showMaster();
			// 显示费用
			showPay();
			// 显示评价框
			evaluation_ll.setVisibility(View.VISIBLE);
			pay_tv.setVisibility(View.GONE);
			if (orderDetailData.getDelay_time() == 0) {

				delay_ll.setVisibility(View.GONE);
			} else {

				delay_ll.setVisibility(View.VISIBLE);
				delay_tv.setText("已延时" + orderDetailData.getDelay_time() + "小时");
			}
			break;
		case 4:
			status_tv.setText("已完成");
			right_tv.setText("投诉");
			if (orderDetailData.getIs_complain() == 0) {
				right_tv.setVisibility(View.VISIBLE);
			} else {
				right_tv.setVisibility(View.GONE);
			}
			// 显示师傅
			showMaster();
			// 显示费用
			showPay();
			// 显示我的评价
			evaluation_ll.setVisibility(View.GONE);
			my_evaluation_ll.setVisibility(View.VISIBLE);
			// The user's own rating is an integer star count, drawn separately from the provider's
			// average shown through showStar.
			showMyEvaluation(orderDetailData.getStart());

			if (orderDetailData.getDelay_time() == 0) {

				delay_ll.setVisibility(View.GONE);
			} else {

				delay_ll.setVisibility(View.VISIBLE);
				delay_tv.setText("已延时" + orderDetailData.getDelay_time() + "小时");
			}
			break;
		case 5:
			status_tv.setText("已取消");
			// A cancelled order offers a complaint only if none was filed and the provider usid is
			// not the string "0". A null usid also passes this test, because "0".equals(null) is
			// false.
			if (orderDetailData.getIs_complain() == 0&&!"0".equals(orderDetailData.getProvide_usid())) {
				right_tv.setVisibility(View.VISIBLE);
			} else {
				right_tv.setVisibility(View.GONE);
			}
			right_tv.setText("投诉");
			no_process_rl.setVisibility(View.GONE);

			if (orderDetailData.getDelay_time() == 0) {

				delay_ll.setVisibility(View.GONE);
			} else {

				delay_ll.setVisibility(View.VISIBLE);
				delay_tv.setText("已延时" + orderDetailData.getDelay_time() + "小时");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示我的评价
	 * 
	 * @param star
	 */
	private void showMyEvaluation(int star) {
		// Colours that many leading stars blue and the rest grey, so 3 gives three blue and two
		// grey. Values outside 0 to 5 leave the images as they were.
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
		default:
			break;
		}
	}

	/**
	 * 显示费用
	 */
	private void showPay() {
		// Shows only the section holding the amount; pay_number_tv is filled in the response
		// listener for every status.
		pay_ll.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示师傅
	 */
	private void showMaster() {
		// Also reveals the middle dashed separator, which belongs with the provider block.
		master_ll.setVisibility(View.VISIBLE);
		dash_middle_tv.setVisibility(View.VISIBLE);
		MyImageLoader.getInstance().displayImage(orderDetailData.getHead_img(),
				photo_riv);
		order_number_tv.setText(orderDetailData.getService_num());
		// The pattern drops trailing zeros, so 4.0 appears as "4". Extra digits are rounded with
		// DecimalFormat's default half-even mode.
		DecimalFormat format = new DecimalFormat("#.##");
		float star = orderDetailData.getStart_average();
		// Shown with at most two decimals, for example "4.5" or "3.33".
		grade_tv.setText(format.format(star));
		showStar(star);
	}

	/**
	 * 显示星级
	 * 
	 * @param star
	 */
	private void showStar(float star) {
		// Whole stars come from truncating the average, and one half star follows when there is
		// any fraction. For example, 3.4 gives star_int 3: stars one to three full, the fourth
		// half, the fifth empty. With 3.0 the fourth star stays empty.
		int star_int = 0;
		// Values below 1, including negatives, map to star_int 0. Then a positive value such as
		// 0.3 shows a half first star, and zero or less shows all five empty.
		if (star >= 1) {
			star_int = (int) star;
		}
		switch (star_int) {
		case 0:
			if (star > 0) {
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
			if (star > 1) {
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
			if (star > 2) {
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
			if (star > 3) {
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
			if (star > 4) {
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
		// Averages of 6 or more reach here and leave all five images unchanged; 5.5 still
		// truncates to 5 and shows five full stars.
		default:
			break;
		}
	}

	/**
	 * 右边按钮点击事件
	 */
	private void rightProcess() {
		// The target depends only on status, matching the label ShowContent gave right_tv. Both
		// screens receive the order id under "id" and report back through onActivityResult, where
		// RESULT_OK triggers a refetch.
		Bundle bundle = new Bundle();
		bundle.putString("id", oid);
		Intent intent ;
		switch (status) {
		case 0:
			// 取消
			intent = new Intent(
					mContext, CancleOrderActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, Global.ORDER_CANCLE);
			break;
		case 1:
			// 取消
			intent = new Intent(mContext,
					CancleOrderActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, Global.ORDER_CANCLE);
			break;
		case 2:
			// 投诉
			intent = new Intent(mContext,
					ComplaintsActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, Global.ORDER_COMPLAINT);
			break;
		case 3:
			// 投诉
			intent = new Intent(mContext,
					ComplaintsActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, Global.ORDER_COMPLAINT);
			break;
		case 4:
			// 投诉
			intent = new Intent(mContext,
					ComplaintsActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, Global.ORDER_COMPLAINT);
			break;
		case 5:
			// 投诉
			intent = new Intent(mContext,
					ComplaintsActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, Global.ORDER_COMPLAINT);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always reports RESULT_OK, even when nothing changed or after a result-code-3
		// payment, which the back arrow would report as 3. The event is still passed on to super
		// after finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		Intent intent;
		switch (v.getId()) {
		case R.id.left_iv:
			// Without a change the result is left unset, so the caller receives Activity's default
			// RESULT_CANCELED. After a child returned RESULT_OK or 3, the caller gets 3 on the
			// result-code-3 path and RESULT_OK otherwise.
			if (isRefresh) {
				if (isPay == 3 ) {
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
		case R.id.address_tv:
			if (orderDetailData == null) {
				break;
			}
			intent = new Intent(mContext, BaiMapActivity.class);
			bundle.putString("longitude", orderDetailData.getAddress_longitude());
			bundle.putString("latitude", orderDetailData.getAddress_latitude());
			bundle.putString("address", orderDetailData.getAddress());
			bundle.putString("name", orderDetailData.getAddress_name());
			bundle.putString("number", orderDetailData.getAddress_number());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.master_ll:
			intent = new Intent(mContext,
					MasterDetailActivity.class);
			bundle.putString("usid", orderDetailData.getProvide_usid());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.phone_iv:
			// ACTION_CALL places the call directly instead of opening the dialer, and Android
			// requires the CALL_PHONE permission for it.
			intent = new Intent(
					Intent.ACTION_CALL, Uri.parse("tel:"
							+ orderDetailData.getProvider_mobile()));
			startActivity(intent);
			break;
		case R.id.pay_tv:
			// A voucher_id of 0 routes to SelectPayActivity and any other value to
			// SelectPayPayActivity. Both get the same oid, money and type extras and report back
			// under ORDER_PAY.
			if(orderDetailData.getVoucher_id()==0){
				intent = new Intent(mContext, SelectPayActivity.class);
				bundle.putString("oid", oid);
				bundle.putString("money", orderDetailData.getMoney());
				// Sends the label text that showType put on screen, not the numeric order type.
				bundle.putString("type", type_tv.getText().toString());
				intent.putExtras(bundle);
				startActivityForResult(intent, Global.ORDER_PAY);
			}
			else{
				intent=new Intent(mContext,SelectPayPayActivity.class);
				bundle.putString("oid", oid);
				bundle.putString("money", orderDetailData.getMoney());
				bundle.putString("type", type_tv.getText().toString());
				intent.putExtras(bundle);
				startActivityForResult(intent, Global.ORDER_PAY);
			}
		
			break;
		case R.id.evaluation_tv:
			// The evaluation screen gets the id under "oid", while cancellation and complaint get
			// it under "id". A RESULT_OK reply refetches the order, so status 4 then shows the
			// user's own stars.
			intent = new Intent(mContext, EvaluationActivity.class);
			bundle.putString("oid", oid);
			intent.putExtras(bundle);
			startActivityForResult(intent, Global.ORDER_EVALUATION);
			break;
		default:
			break;
		}
	}
}
