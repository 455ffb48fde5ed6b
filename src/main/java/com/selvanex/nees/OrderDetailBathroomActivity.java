/*
 * Shows one order's detail screen. The order id comes from the launching intent and is sent with
 * GetMap's base parameters to WebSite.ORDER_DETAIL through a Volley queue. A code-10000 reply is
 * kept in orderDetailData, which then fills the labels, switches widgets by order_status and draws
 * star ratings. Taps on the right title button, pay and evaluate open other screens for a result.
 * onActivityResult then either refetches the detail or, after payment, switches the screen to the
 * paid state locally. isRefresh and isPay record that something changed, so the back arrow can
 * report RESULT_OK or 3 to the caller.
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
import com.android.volley.log;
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
 * 订单详情的卫浴安装
 */
public class OrderDetailBathroomActivity extends BaseActivity implements
		View.OnClickListener {

	//定义上下文环境对象
	private Context mContext;
	//定义TextView对象 标题
	private TextView title_tv;
	//定义TextView对象 右边按钮
	private TextView right_tv;
	//定义TextView对象 虚线（顶）
	private TextView dash_top_tv;
	//定义TextView对象 虚线 （中）
	private TextView dash_middle_tv;
	//定义TextView对象 虚线（底）
	private TextView dash_bottom_tv;
	//定义TextView对象 类型
	private TextView type_tv;
	//定义TextView对象 状态
	private TextView status_tv;
	//定义 上面的布局
	private RelativeLayout no_process_rl;
	//定义TextView对象  地址文字
	private TextView address_tv;
	//定义TextView对象  时间文字
	private TextView time_tv;
	//定义TextView对象  师傅要求文字
	private TextView request_tv;
	//定义TextView对象  故障描述
	private TextView breakdown_des_tv;
	//定义 有师傅就出现的布局
	private LinearLayout master_ll;
	//定义圆角显示图片对象
	private RoundImageView photo_riv;
	//定义 名字 TextView 对象
	private TextView name_tv;
	//定义 订单数 TextView 对象
	private TextView order_number_tv;
	//定义 第一颗星
	private ImageView one_iv;
	//定义 第二颗星
	private ImageView two_iv;
	//定义 第三颗星
	private ImageView three_iv;
	//定义 第四颗星
	private ImageView four_iv;
	//定义 第五颗星
	private ImageView five_iv;
	//定义的 grade_tv 只是显示评分
	private TextView grade_tv;
	//定义第一个 布局
	private LinearLayout pay_ll;
	//定义 付款提示文字
	private TextView pay_hint_tv;
	//定义有 查看明细的布局
	private LinearLayout see_detail_ll;
	//付款金额
	private TextView pay_number_tv;
	//查看明细
	private TextView see_detail_tv;
	//马上付款TextView
	private TextView pay_tv;
	//有评价的布局
	private LinearLayout evaluation_ll;
	//TextView的马上评价
	private TextView evaluation_tv;
	//我的评价 布局的
	private LinearLayout my_evaluation_ll;
	//定义的星星
	private ImageView star1_iv;
	/**
	 * With star1_iv these form the row for the user's own rating, painted blue or grey by
	 * showMyEvaluation; one_iv to five_iv are the separate row for the master's average.
	 */
	private ImageView star2_iv;
	private ImageView star3_iv;
	private ImageView star4_iv;
	private ImageView star5_iv;
	//刷新数据
	private boolean isRefresh;
	//加载对话框对象
	private DialogUtil loadDialogUtil;
	//请求队列
	private RequestQueue requestQueue;
	//订单id
	private String oid;
	/**
	 * Parsed data from the last successful detail reply; null until the first response arrives and
	 * replaced on each refetch. showMaster, ShowContent, onActivityResult and the click handlers
	 * all read it.
	 */
	private OrderDetailData orderDetailData;
	//类型
	private int type;
	//状态
	private int status;
	//默认0  3支付完成
	private int isPay = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initview, which looks up every view; the queue is created
		// first because initview ends by calling getOrderDetail, which adds to it.
		setContentView(R.layout.order_detail_bathroom_activity);
		// 初始化上下文环境对象
		mContext = this;
		//初始化请求队列对象
		requestQueue = Volley.newRequestQueue(mContext);
		// 初始化视图
		initview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers when the screen goes away, so no further requests from
		// this screen are processed.
		requestQueue.stop();
	}
	/**
	 * The NewApi suppression covers setLayerType below. If the intent has no extras, oid stays
	 * null; a bundle without "id" gives an empty string. The first fetch runs without the loading
	 * dialog.
	 */
	@SuppressLint("NewApi")
	//初始化视图
	private void initview() {
		//获取Intent对象中携带的数据
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			//得到订单ID
			oid = bundle.getString("id", "");
		}
		//找到ID为left_iv 的ImageView 给该对象设置点击事件
		findViewById(R.id.left_iv).setOnClickListener(this);
		//找到ID为title_tv的TextView 给该对象设置标题 
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("订单详情");
		//找到ID为right_tv的TextView 对象，给该对象设置点击事件
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setOnClickListener(this);
		// 设置虚线
		dash_top_tv = (TextView) findViewById(R.id.dash_top_tv);
		// A software layer is used for the three dashed separators, since hardware-accelerated
		// drawing can render a dash effect as a solid line.
		dash_top_tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dash_middle_tv = (TextView) findViewById(R.id.dash_middle_tv);
		dash_middle_tv
				.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dash_bottom_tv = (TextView) findViewById(R.id.dash_bottom_tv);
		dash_bottom_tv
				.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		//设置type
		type_tv = (TextView) findViewById(R.id.type_tv);
		//设置 状态
		status_tv = (TextView) findViewById(R.id.status_tv);
		//没有完成的布局
		no_process_rl = (RelativeLayout) findViewById(R.id.no_process_rl);
		//地址名字
		address_tv = (TextView) findViewById(R.id.address_tv);
		//地址的布局
		findViewById(R.id.address_ll).setOnClickListener(this);
		time_tv = (TextView) findViewById(R.id.time_tv);
		request_tv = (TextView) findViewById(R.id.request_tv);
		breakdown_des_tv = (TextView) findViewById(R.id.breakdown_des_tv);
		master_ll = (LinearLayout) findViewById(R.id.master_ll);
		// Tapping the master block opens MasterDetailActivity for the order's provide_usid.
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
		// The phone icon is not kept in a field; onClick matches it by id and dials the provider's
		// mobile.
		findViewById(R.id.phone_iv).setOnClickListener(this);
		pay_ll = (LinearLayout) findViewById(R.id.pay_ll);
		pay_hint_tv = (TextView) findViewById(R.id.pay_hint_tv);
		see_detail_ll = (LinearLayout) findViewById(R.id.see_detail_ll);
		pay_number_tv = (TextView) findViewById(R.id.pay_number_tv);
		//查看
		see_detail_tv = (TextView) findViewById(R.id.see_detail_tv);
		see_detail_tv.setOnClickListener(this);
		pay_tv = (TextView) findViewById(R.id.pay_tv);
		pay_tv.setOnClickListener(this);
		evaluation_ll = (LinearLayout) findViewById(R.id.evaluation_ll);
		evaluation_tv = (TextView) findViewById(R.id.evaluation_tv);
		//马上评价 
		evaluation_tv.setOnClickListener(this);
		//我的评价
		my_evaluation_ll = (LinearLayout) findViewById(R.id.my_evaluation_ll);
		//显示星
		star1_iv = (ImageView) findViewById(R.id.star1_iv);
		star2_iv = (ImageView) findViewById(R.id.star2_iv);
		star3_iv = (ImageView) findViewById(R.id.star3_iv);
		star4_iv = (ImageView) findViewById(R.id.star4_iv);
		star5_iv = (ImageView) findViewById(R.id.star5_iv);
		//加载对象实列化
		loadDialogUtil = new DialogUtil(mContext);
		//获取订单详情
		getOrderDetail();
	}
	
	/**
	 * 接收另一个界面传过来的值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Two paths: RESULT_OK refetches or applies payment depending on requestCode, while
		// resultCode 3 from any request applies the paid state and remembers it in isPay.
		log.e("resultCode=" + resultCode);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Global.ORDER_CANCLE:
			case Global.ORDER_COMPLAINT:
			case Global.ORDER_EVALUATION:
				// Cancel, complaint and evaluation results refetch the whole detail; the dialog
				// shown here is dismissed by either callback of getOrderDetail.
				isRefresh = true;
				loadDialogUtil.show();
				 getOrderDetail();
				break;
			// Payment does not refetch. It repeats the visible part of ShowContent's status-3
			// branch, but the status field keeps its old value, which rightProcess still routes to
			// the complaint screen.
			case Global.ORDER_PAY:

				isRefresh = true;
				status_tv.setText("待评价");
				right_tv.setText("投诉");
				pay_hint_tv.setText("已支付:");
				// The complaint button is offered only while is_complain is 0, i.e. no complaint
				// has been filed yet.
				if (orderDetailData.getIs_complain() == 0) {
					right_tv.setVisibility(View.VISIBLE);
				} else {
					right_tv.setVisibility(View.GONE);
				}
				showMaster();
				evaluation_ll.setVisibility(View.VISIBLE);
				pay_tv.setVisibility(View.GONE);
			
				break;

			default:
				break;
			}
		}else if(resultCode == 3){
			// 3 is passed back to the caller by the back arrow in place of RESULT_OK; the UI
			// changes below match the ORDER_PAY branch.
			isPay = 3;
			isRefresh = true;
			status_tv.setText("待评价");
			right_tv.setText("投诉");
			pay_hint_tv.setText("已支付:");
			if (orderDetailData.getIs_complain() == 0) {
				right_tv.setVisibility(View.VISIBLE);
			} else {
				right_tv.setVisibility(View.GONE);
			}
			showMaster();
			evaluation_ll.setVisibility(View.VISIBLE);
			pay_tv.setVisibility(View.GONE);
		
		}
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderDetail() {
		// The base parameter map from GetMap gets the order id added under "oid".
		HashMap<String, String> map = GetMap.getMap(mContext);
		//订单id
		map.put("oid", oid);
		// GsonRequest parses the reply into OrderDetailInfo; the success and error listeners both
		// run on the main thread, as Volley delivers.
		GsonRequest<OrderDetailInfo> request = new GsonRequest<OrderDetailInfo>(
				WebSite.ORDER_DETAIL, OrderDetailInfo.class,
				new Response.Listener<OrderDetailInfo>() {

					@Override
					public void onResponse(OrderDetailInfo result) {
						// Only refetches from onActivityResult show the dialog, so it is dismissed
						// only if showing.
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						// 10000 is the only code treated as success; any other code toasts the
						// server's message and closes the screen.
						if (result.getResult().getCode() == 10000) {
							
							orderDetailData =  result.getData();
							// Null data counts as failure. type and status are stored before
							// showType and ShowContent because both switch on them. The address is
							// address_name directly followed by address_number, with "null" text
							// for a null name. service_time is parsed with Long.parseLong, so a
							// non-numeric value throws inside this callback.
							if (orderDetailData != null) {
								//类型
								type = orderDetailData.getOrder_type();
								//显示类型
								showType();
								//状态
								status = orderDetailData.getOrder_status();
								//显示内容
								ShowContent();
								//详细信息
								address_tv.setText(
										new StringBuilder(String.valueOf(orderDetailData
												.getAddress_name())).append(
												orderDetailData
														.getAddress_number())
												.toString());
								//时间
								time_tv.setText(TimeUtil.getCaladenerMore(Long
										.parseLong(orderDetailData
												.getService_time())));
								request_tv.setText(orderDetailData.getOther_needs());
								breakdown_des_tv.setText(orderDetailData
										.getDescript());
								// This runs after ShowContent, so getMoney replaces the
								// order_money text that every status branch wrote into the same
								// view.
								pay_number_tv
										.setText(orderDetailData.getMoney());
								// Head image, service count and average stars are set for every
								// status here; for statuses 1 to 4 showMaster sets them again.
								MyImageLoader.getInstance().displayImage(
										orderDetailData.getHead_img(),
										photo_riv);
								order_number_tv.setText(orderDetailData
										.getService_num());
								showStar(orderDetailData.getStart_average());
								name_tv.setText(orderDetailData.getNick_name());
							} else {
								Toast.makeText(
										mContext,
										"获取订单详情失败",
										Toast.LENGTH_SHORT).show();
								finish();
							}

						} else {
							Toast.makeText(mContext,
									result.getResult().getMsg(),
									Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Any network or parse failure toasts a fixed message and closes the
						// screen, so it never stays open without data.
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						Toast.makeText(
								mContext,
								"获取订单详情失败",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				}, map);

		// The request runs asynchronously; orderDetailData stays null until onResponse assigns it.
		requestQueue.add(request);
	}


	/**
	 * Maps order_type 1 to 5 to a category label; other values leave type_tv as the layout set it.
	 * The label is later passed to the payment screens as "type".
	 */
	private void showType() {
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

	//显示内容
	private void ShowContent() {
		
		// Each branch sets right_tv's label and visibility, the fee caption and amount, and only
		// the extra views it names; other views keep what the layout or an earlier call left.
		switch (status) {
		case 0:
			//未受理
			status_tv.setText("未受理");
			right_tv.setText("取消");
			// cancel_time is compared with the current time in milliseconds. For example, a
			// cancel_time one second in the past makes the cancel button visible, and one in the
			// future hides it.
			if(orderDetailData.getCancel_time() < new Date().getTime()){
				right_tv.setVisibility(View.VISIBLE);
			}else{
				right_tv.setVisibility(View.GONE);
			}
			pay_hint_tv.setText("预估费用:");
			pay_number_tv.setText(orderDetailData.getOrder_money() + "");
			break;
		case 1:
			//已受理
			status_tv.setText("进行中");
			right_tv.setText("取消");
			if(orderDetailData.getCancel_time() < new Date().getTime()){
				right_tv.setVisibility(View.VISIBLE);
			}else{
				right_tv.setVisibility(View.GONE);
			}
			// Once accepted the order has a master, so the master block and rating are shown.
			showMaster();
			pay_hint_tv.setText("预估费用:");
			pay_number_tv.setText(orderDetailData.getOrder_money() + "");
			break;
		case 2:
			//待支付
			status_tv.setText("待支付");
			right_tv.setText("投诉");
			if(orderDetailData.getIs_complain() == 0){
				right_tv.setVisibility(View.VISIBLE);
			}else{
				right_tv.setVisibility(View.GONE);
			}
			showMaster();
			pay_hint_tv.setText("应支付:");
			pay_number_tv.setText(orderDetailData.getOrder_money() + "");
			// Only the awaiting-payment state reveals the pay button; onActivityResult hides it
			// again after payment.
			pay_tv.setVisibility(View.VISIBLE);
			break;
		case 3:
			//待评价
			status_tv.setText("待评价");
			right_tv.setText("投诉");
			if(orderDetailData.getIs_complain() == 0){
				right_tv.setVisibility(View.VISIBLE);
			}else{
				right_tv.setVisibility(View.GONE);
			}
			showMaster();
			pay_hint_tv.setText("已支付:");
			pay_number_tv.setText(orderDetailData.getOrder_money() + "");
			// The awaiting-evaluation state reveals the evaluate row and hides the pay button.
			evaluation_ll.setVisibility(View.VISIBLE);
			pay_tv.setVisibility(View.GONE);
			break;
		case 4:
			//已完成
			status_tv.setText("已完成");
			right_tv.setText("投诉");
			if(orderDetailData.getIs_complain() == 0){
				right_tv.setVisibility(View.VISIBLE);
			}else{
				right_tv.setVisibility(View.GONE);
			}
			showMaster();
			pay_hint_tv.setText("已支付:");
			pay_number_tv.setText(orderDetailData.getOrder_money() + "");
			evaluation_ll.setVisibility(View.GONE);
			// A finished order swaps the evaluate row for the user's own rating, drawn from
			// getStart.
			my_evaluation_ll.setVisibility(View.VISIBLE);
			showMyEvaluation(orderDetailData.getStart());
			break;
		case 5:
			//取消
			status_tv.setText("已取消");
			right_tv.setText("投诉");
			// A complaint on a cancelled order is offered only if none was filed and provide_usid
			// is anything other than the string "0" (null passes too). The master block is not
			// shown in this state.
			if(orderDetailData.getIs_complain() == 0 && !"0".equals(orderDetailData.getProvide_usid())){
				right_tv.setVisibility(View.VISIBLE);
			}else {
				right_tv.setVisibility(View.GONE);
			}
			pay_hint_tv.setText("预估费用:");
			pay_number_tv.setText(orderDetailData.getOrder_money() + "");
			// Hides the upper block for a cancelled order.
			no_process_rl.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	/**
	 * star is the user's own rating: 0 to 5 colour that many stars blue from the left. Any other
	 * value leaves all five stars unchanged.
	 */
	private void showMyEvaluation(int star) {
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
	 * Reveals the payment row together with its view-detail row.
	 */
	private void showPay() {
		pay_ll.setVisibility(View.VISIBLE);
		see_detail_ll.setVisibility(View.VISIBLE);

	}

	/**
	 * Reveals the master block and the middle dash, then refreshes the head image, service count,
	 * numeric grade and star row from orderDetailData.
	 */
	private void showMaster() {
		master_ll.setVisibility(View.VISIBLE);
		dash_middle_tv.setVisibility(View.VISIBLE);
		MyImageLoader.getInstance().displayImage(
				orderDetailData.getHead_img(), photo_riv);
		order_number_tv.setText(orderDetailData.getService_num());
		DecimalFormat df = new DecimalFormat("#.##");
		float star_average = orderDetailData.getStart_average();
		// Shown with at most two decimals, e.g. 4.0f gives "4" and 4.25f gives "4.25".
		grade_tv.setText(df.format(star_average));
		showStar(star_average);

	}

	/**
	 * The whole part of the average picks how many full stars to draw, and any fraction adds one
	 * half star after them. For 3.4: star is 3, stars one to three are full, four is half and five
	 * is empty; 4.0 gives four full and one empty; 0.5 gives one half star.
	 */
	private void showStar(float number) {
		int star = 0;
		// Anything below 1, including negatives and NaN, takes case 0. There, only a value above 0
		// draws a half star; otherwise all five are empty.
		if(number >= 1){
			star = (int)number;
		}
		// Values from 5.0 up to just below 6 fill all five stars; 6 or more hit default and leave
		// the row unchanged.
		switch (star) {
		case 0:
			if(number>0){
				one_iv.setImageResource(R.drawable.half_star);
			}else{
				one_iv.setImageResource(R.drawable.star2);
			}
			two_iv.setImageResource(R.drawable.star2);
			three_iv.setImageResource(R.drawable.star2);
			four_iv.setImageResource(R.drawable.star2);
			five_iv.setImageResource(R.drawable.star2);
			break;
		case 1:
			one_iv.setImageResource(R.drawable.star1);
			if(number >1){
				two_iv.setImageResource(R.drawable.half_star);
			}else{
				two_iv.setImageResource(R.drawable.star2);
			}
			three_iv.setImageResource(R.drawable.star2);
			four_iv.setImageResource(R.drawable.star2);
			five_iv.setImageResource(R.drawable.star2);
			break;
		case 2:
			one_iv.setImageResource(R.drawable.star1);
			two_iv.setImageResource(R.drawable.star1);
			if(number >2){
				three_iv.setImageResource(R.drawable.half_star);
			}else{
				three_iv.setImageResource(R.drawable.star2);
			}
			four_iv.setImageResource(R.drawable.star2);
			five_iv.setImageResource(R.drawable.star2);
			break;
		case 3:
			one_iv.setImageResource(R.drawable.star1);
			two_iv.setImageResource(R.drawable.star1);
			three_iv.setImageResource(R.drawable.star1);
			if(number >3){
				four_iv.setImageResource(R.drawable.half_star);
			}else{
				four_iv.setImageResource(R.drawable.star2);
			}
			five_iv.setImageResource(R.drawable.star2);
			break;
		case 4:
			one_iv.setImageResource(R.drawable.star1);
			two_iv.setImageResource(R.drawable.star1);
			three_iv.setImageResource(R.drawable.star1);
			four_iv.setImageResource(R.drawable.star1);
			if(number >4){
				five_iv.setImageResource(R.drawable.half_star);
			}else{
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
		default:
			break;
		}
	}
	//右边进程
	private void rightProcess() {
		// The targets match the labels ShowContent gives right_tv: statuses 0 and 1 cancel the
		// order, statuses 2 to 5 file a complaint. Both screens get the order id under "id", the
		// key initview reads, not "oid".
		Bundle bundle = new Bundle();
		bundle.putString("id", oid);
		switch (status) {
		case 1://已受理
		case 0://未受理
			//取消
			Intent toCancleOrderActivityIntent = new Intent(mContext,
					CancleOrderActivity.class);
			toCancleOrderActivityIntent.putExtras(bundle);
			// The ORDER_CANCLE result triggers a refetch in onActivityResult.
			startActivityForResult(toCancleOrderActivityIntent,
					Global.ORDER_CANCLE);
			break;
		case 2://待支付
		case 3://待评价  
		case 4://已完成
		case 5://已取消
			//投诉
			Intent toComplaintsActivity = new Intent(mContext,
					ComplaintsActivity.class);
			toComplaintsActivity.putExtras(bundle);
			// The ORDER_COMPLAINT result triggers a refetch, which updates is_complain and so
			// hides the complaint button.
			startActivityForResult(toComplaintsActivity,
					Global.ORDER_COMPLAINT);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key always reports RESULT_OK, whatever isRefresh or isPay hold,
			// and then passes the event on to super.
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		// One bundle is shared by all branches; each branch fills only its own keys.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.left_iv:
			// A result is set only after something changed; otherwise the caller gets the default
			// RESULT_CANCELED. isPay 3 reports the paid case as 3.
			if (isRefresh) {
				if(isPay == 3){
					setResult(3);
				}else{
					setResult(RESULT_OK);
				}
			}
			finish();
			break;
		case R.id.address_ll:
			// 去地图界面
			if (orderDetailData == null) {
				// Taps on the address before the first reply arrives are ignored.
				break;
			}
			// The map screen gets the order's coordinates as strings, plus the full address, its
			// name and its number.
			Intent toBaiMapActivityIntent = new Intent(mContext,
					BaiMapActivity.class);
			bundle.putString("longitude", orderDetailData.getAddress_longitude());
			bundle.putString("latitude", orderDetailData.getAddress_latitude());
			bundle.putString("address", orderDetailData.getAddress());
			bundle.putString("name", orderDetailData.getAddress_name());
			bundle.putString("number", orderDetailData.getAddress_number());
			toBaiMapActivityIntent.putExtras(bundle);
			startActivity(toBaiMapActivityIntent);
			break;
		case R.id.master_ll:
			//去师傅信息界面
			Intent toMasterDetailActivityIntent = new Intent(mContext,
					MasterDetailActivity.class);
			// The master screen receives the provider id under "usid".
			bundle.putString("usid", orderDetailData.getProvide_usid());
			toMasterDetailActivityIntent.putExtras(bundle);
			startActivity(toMasterDetailActivityIntent);
			break;
		case R.id.phone_iv:
			// 拨打电话
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ orderDetailData.getProvider_mobile()));
			// ACTION_CALL places the call directly without the dialer's confirmation and needs the
			// CALL_PHONE permission.
			startActivity(intent);
			break;
		case R.id.see_detail_tv:
			// 查看明细
			Intent toSeeDetailActivity = new Intent(mContext,
					SeeDetailActivity.class);
			// The detail screen is keyed by "oid", unlike the cancel and complaint screens.
			bundle.putString("oid", oid);
			toSeeDetailActivity.putExtras(bundle);
			startActivity(toSeeDetailActivity);
			break;
		case R.id.right_tv:
			// rightProcess decides between cancel and complaint from the current status field.
			rightProcess();
			break;
		// A voucher_id of 0 opens SelectPayActivity and any other value opens
		// SelectPayPayActivity. Both get oid, money and the category label from type_tv, and both
		// use ORDER_PAY so onActivityResult can apply the paid state.
		case R.id.pay_tv:
			//马上支付
			// 选择支付方式
			if(orderDetailData.getVoucher_id() == 0){
				//无优惠卷
				Intent toSelectPayActivity = new Intent(mContext,
						SelectPayActivity.class);
				bundle.putString("oid", oid);
				bundle.putString("money", orderDetailData.getMoney());
				bundle.putString("type", type_tv.getText().toString());
				toSelectPayActivity.putExtras(bundle);
				startActivityForResult(toSelectPayActivity,
						Global.ORDER_PAY);
			}else{
				//有优惠卷
				Intent toSelectPayPayActivity = new Intent(mContext,
						SelectPayPayActivity.class);
				bundle.putString("oid", oid);
				bundle.putString("money", orderDetailData.getMoney());
				bundle.putString("type", type_tv.getText().toString());
				toSelectPayPayActivity.putExtras(bundle);
				startActivityForResult(toSelectPayPayActivity,
						Global.ORDER_PAY);
			}
			break;
		case R.id.evaluation_tv:
			// 马上评价
			Intent toEvaluationActivity = new Intent(mContext,
					EvaluationActivity.class);
			bundle.putString("oid", oid);
			toEvaluationActivity.putExtras(bundle);
			// The ORDER_EVALUATION result refetches, moving the order to its finished state with
			// the user's rating.
			startActivityForResult(toEvaluationActivity,
					Global.ORDER_EVALUATION);
			break;
		default:
			break;
		}
	}

}
