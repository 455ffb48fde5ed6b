/*
 * Mutable global settings: the server base address that WebSite prefixes to endpoints, plus WeChat
 * payment values.
 */
package com.selvanex.nees.appcofig;

public class AppConfig {
	public static String SERVER_HOST = "http://www.server.example/";//服务器地址
	public static String WX_APPID = "YOUR_WX_APPID";
	public static String WX_PARTNETID  = "YOUR_WX_PARTNER_ID";
	public static String WX_API_KEY = "YOUR_WX_API_KEY";
}
