/*
 * Holds app-wide constants shared by other classes: an external-storage camera folder, share
 * title, text and link, small int codes from 0 to 27, and the names SpConfig uses for its
 * preferences files and keys. The int codes are compared by value only, so the name used at a call
 * site carries no meaning at runtime.
 */
package com.selvanex.nees.appcofig;

import android.os.Environment;

/**
 * Only static members; the first use of any non-constant field loads the class, which runs the
 * external-storage lookup for PATH_PHOTO.
 */
public class Global {
	
	//附件临时路径
	public final static String PATH_PHOTO = Environment.getExternalStorageDirectory().toString() + "/BBDY/Camera/";
	//图片名称
	public static String PATH_IMG = "papadaoyou_image";
	
	/**
	 * Not final, so any class can reassign it at runtime and every later reader sees the new
	 * value.
	 */
	public static String encode = "utf-8";
	/**
	 * A boxed Boolean and not final; unboxing it into a boolean would throw if it were ever set to
	 * null.
	 */
	public static Boolean IsHead = true;
	
	public static final String SHARE_TITLE = "988服务";
	public static final String SHARE_CONTENT = "988服务,为您提供优质的服务";
	public static final String SHARE_URL = "http://www.baidu.com/";
	
	/**
	 * These are compile-time constants, so their values are copied into each class that uses them;
	 * changing one needs those classes recompiled too.
	 */
	public static final int NORMAL_USER_ORDER = 0;//普通用户预约赞美服务
	public static final int BATHROOM = 1;//浴室清洁
	public static final int FURNITURE = 2;//家具翻新
	public static final int HOME_APPLIANCES = 3;//家电清洗
	public static final int INTERVAL_TIME = 4;//间隔时间
	public static final int PHOTO_ALBUM = 4;//相册
	public static final int PHOTOGRAPH = 5;//拍摄照片
	public static final int MASTER_USER_ORDER = 6;//匠人对用户预约
	public static final int TO_EVALUATION = 7;//去评价
	public static final int SELECT_CITY = 8;//选择城市
	public final static int SELECT_ADDRESS = 9;//选择地址标记
	public final static int SELECT_SERVICE_TYPE = 10;//选择服务类型标记
	public final static int START_ADDRESS = 11;//起始地址
	public final static int AIM_ADDRESS = 12;//目的地
	public final static int SELECT_CAR = 13;//清洁车辆信息
	public final static int SELECT_TIME = 14;//搬家时间
	public final static int ORDER_DETAIL = 15;//订单详情
	public final static int NORMAL_LOGIN = 15;//登录
	public final static int TEMPORARY_LOGIN = 16;//临时登录
	public final static int CUT_PHOTO = 17;//裁剪图片
	public final static int EDIT_NAME = 18;//编辑名称
	public final static int SELECT_VOUCHER = 19;//选择代金券
	public final static int ORDER_CANCLE = 20;//订单取消
	public final static int ORDER_COMPLAINT = 21;//订单投诉
	public final static int ORDER_EVALUATION = 22;//订单评价
	public static final int ORDER_PAY = 23;//订单支付
	public static final int SELECT_SERVICE = 24;//选择服务
	public static final int SELECT_YEAR = 25;//选择年深
	public static final int INTEGRAL = 26;//积分
	public static final int INTEGRALEXCHANGE = 27;//积分兑换
	
	
	
	
	public static final int MAX_TIME = 20;//间隔时间
	
	
	
	
	
	//SharePrefrence
	public final static String DEFAULT = "default";//默认
	/**
	 * SpConfig uses each of these strings both as a SharedPreferences file name and as the key
	 * inside that file. For COMMON_ADDRESS, CURRENT_CITY and MESSAGE it appends the user id to the
	 * key.
	 */
	public static final String USER_INFO = "user_info";//用户信息
	/**城市列表版本*/
	public static final String CITY_VERSION = "city_version";//城市列表版本
	public static final String CURRENT_CITY = "current_city";//当前城市
	public static final String COMMON_ADDRESS = "common_address";
	public static final String MESSAGE = "message";//消息
	public static final String CHANGE_CITY = "change_city";//是否改变城市
	public static final String CITY_LIST= "city_list";//城市列表
	public static final String CITY_LIST_ALL = "city_list_all";//所有城市列表
}
