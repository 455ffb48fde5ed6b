/*
 * Builds every server endpoint URL by joining AppConfig.SERVER_HOST to a PHP script path whose
 * query picks a controller (c) and an action (a). The joining happens once, when WebSite is first
 * initialized, so a change to SERVER_HOST after that point does not reach these fields; the host
 * has to be set before anything reads WebSite. The fields are public and not final, so a caller
 * can reassign one URL at runtime and every later reader sees the new value.
 */
package com.selvanex.nees.appcofig;

/**
 * Only static fields, so no instance is needed. SERVER_HOST ends with a slash, so each path here
 * starts without one: host "H/" plus "api.php?c=regist&a=login" gives
 * "H/api.php?c=regist&a=login".
 */
public class WebSite {
	
	/**注册登录接口*/
	public static String LOGIN = AppConfig.SERVER_HOST + "api.php?c=regist&a=register";
	/**文件上传*/
	public static String FILE_UPDATE = AppConfig.SERVER_HOST + "api.php?c=upload&a=upload";
	/**
	 * Uses the master_forget_psw action of the regist controller, the same controller that LOGIN,
	 * GET_CODE and AUTO_LOGIN call with other actions.
	 */
	public static String FORGET_PASSWOR = AppConfig.SERVER_HOST + "api.php?c=regist&a=master_forget_psw";
	/**
	 * Uses the register_sms action of the regist controller, alongside the register action that
	 * LOGIN uses.
	 */
	public static String GET_CODE = AppConfig.SERVER_HOST + "api.php?c=regist&a=register_sms";
	/**自动登录*/
	public static String AUTO_LOGIN = AppConfig.SERVER_HOST + "api.php?c=regist&a=login";
	/**车辆信息审核*/
	public static String CAR_SEARCH = AppConfig.SERVER_HOST + "api.php?c=index&a=car_search";
	/** 绑定车牌号 */
	public static String BINDING_CAR_CODE = AppConfig.SERVER_HOST + "api.php?c=index&a=binding_save";
	/** 获取服务类型接口*/
	public static String GET_SERVICR_INFO = AppConfig.SERVER_HOST + "api.php?c=service&a=big_type_info";
	/**浴室美容需求*/
	public static String BATHROMM_DEMAND = AppConfig.SERVER_HOST + "api.php?c=index&a=bathroom_save"; 
	/**家电、家具翻新接口*/
	public static String GET_SMALL_SERVICE_INFO = AppConfig.SERVER_HOST + "api.php?c=service&a=small_type_info";
	/**家搬家保存接口*/
	public static String HOUSE_MOVING_SAVE = AppConfig.SERVER_HOST + "api.php?c=index&a=house_moving_save";
	/**积分兑换*/
	public static String INTEGRAL_EXHCANGE = AppConfig.SERVER_HOST + "api.php?c=integral&a=exchange";
	/**积分详情*/
	public static String INTEGRAL_DETAIL = AppConfig.SERVER_HOST + "api.php?c=integral&a=flow";
	/**兑换记录*/
	public static String EXCHANGE_RECORD = AppConfig.SERVER_HOST + "api.php?c=integral&a=exchange_flow";
	/**我的预约*/
	public static String MY_ORDER = AppConfig.SERVER_HOST + "api.php?c=order&a=lists";
	/**订单取消原因*/
	public static String CANCLE_REASON = AppConfig.SERVER_HOST + "api.php?c=order&a=cancel_reason";
	/**取消订单*/
	public static String CANCLE_ORDER = AppConfig.SERVER_HOST + "api.php?c=order&a=cancel";
	/**订单详情*/
	public static String ORDER_DETAIL = AppConfig.SERVER_HOST + "api.php?c=order&a=info";
	/**我的推荐*/
	public static String MY_RECOMMEND = AppConfig.SERVER_HOST + "api.php?c=user&a=my_recommend";
	/**意见反馈*/
	public static String FEEDBACK = AppConfig.SERVER_HOST + "api.php?c=advice&a=feedback";
	/**我的代金券*/
	public static String MY_VOUCHERS = AppConfig.SERVER_HOST + "api.php?c=user&a=my_voucher";
	/**积分兑换代金券*/
	public static String INTEGRAL_EXCHANGE = AppConfig.SERVER_HOST + "api.php?c=integral&a=exchange_voucher";
	
	/**查看详情*/
	public static String SEE_DETAIL = AppConfig.SERVER_HOST + "api.php?c=order&a=order_cost_detail";
	/**未付款*/
	public static String NO_PAY = AppConfig.SERVER_HOST + "api.php?c=test&a=pay";
	/**评价*/
	public static String EVALUATION = AppConfig.SERVER_HOST + "api.php?c=order&a=evaluation";
	/**房屋清洁提交需求*/
	public static String HOUSE_CLEAN_SUBMIT= AppConfig.SERVER_HOST + "api.php?c=index&a=cleaning_save";
	/**获取推荐好友*/
	public static String RECOMMEND_FRIEND = AppConfig.SERVER_HOST + "api.php?c=user&a=my_recommend_url";
	/**投诉原因*/
	public static String COMPLAINTS_RESON = AppConfig.SERVER_HOST + "api.php?c=order&a=complain_reason";
	/**投诉提交*/
	public static String COMPLAINTS_SAVE = AppConfig.SERVER_HOST + "api.php?c=order&a=complain_save";
	/** 编辑用户信息接口*/
	public static String EDIT_BASE_INFO = AppConfig.SERVER_HOST + "api.php?c=user&a=user_edit_head_img";
	/** 进入支付页面 获取用户信息*/
	public static String SELECT_PAY_METHOD_GET_ORDER_INFO = AppConfig.SERVER_HOST + "api.php?c=order&a=pay_pre";
	/** 支付时的代金券列表*/
	public static String SELECT_PAY_MY_VOUCHER = AppConfig.SERVER_HOST + "api.php?c=order&a=voucher_list";
	/** 获取消息详情*/
	public static String GET_MESSAGE_CONTENT = AppConfig.SERVER_HOST+ "api.php?c=msg&a=info";
	/**浴室美容价格规则*/
	public static String BATHROOM_PRICE_RULE = AppConfig.SERVER_HOST + "api.php?c=index&a=bathroom";
	/**家居清洁服务计算需求，进入订单详情*/
	public static String HOUSE_CLEAN_SERVICE_INFO = AppConfig.SERVER_HOST +"api.php?c=index&a=cleaning";
	/**升级*/
	public static String UPDATE_GRADE = AppConfig.SERVER_HOST+ "api.php?c=version&a=upgrade";
	/**获取代金券接口*/
	public static String SELECT_VOUCHER = AppConfig.SERVER_HOST + "api.php?c=order&a=voucher_choose";
	/**微信 支付*/
	public static String WX_PAY = AppConfig.SERVER_HOST+"api.php?c=wxpayapp&a=unifiedorder";
	/**获取城市列表*/
	public static String GET_CITY_LIST = AppConfig.SERVER_HOST+"api.php?c=city&a=city";
	/**获取当前版本号*/
	public static String GET_NEW_VERSION_CODE = AppConfig.SERVER_HOST + "api.php?c=city&a=version";
	/**获取家庭搬家车型信息*/
	public static String GET_CAR_INFO = AppConfig.SERVER_HOST + "api.php?c=index&a=house_moving_car_type";
	/**获取家庭搬家计费规则*/
	public static String HOSE_MOVE_SERVICE_INFO = AppConfig.SERVER_HOST + "api.php?c=index&a=house_moving";
	/**获取清洁车辆状态*/
	public static String GET_CAR_STATUS = AppConfig.SERVER_HOST + "api.php?c=user&a=bind_car_status";
	/**获取用户信息*/
	public static String GET_USER_INFO = AppConfig.SERVER_HOST + "api.php?c=user&a=info";
	/**申请匠人*/
	public static String TO_MASTER = AppConfig.SERVER_HOST + "api.php?c=user&a=my_master_apply";
	/**
	 * The only endpoint built on agent_api.php instead of api.php. The controller and action query
	 * scheme is the same, so a host change still reaches it, but its script name has to stay
	 * separate from the others.
	 */
	public static String MASTER_DETAIL = AppConfig.SERVER_HOST + "agent_api.php?c=index&a=my_master_info";
}
