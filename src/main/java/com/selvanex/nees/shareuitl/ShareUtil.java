/*
 * Shares web links to QQ friends, QQ Zone and WeChat through the Tencent SDKs, using one shared
 * instance. Each share method first rebuilds its SDK handle (mTencent through
 * creatTencentInstance, wx_api through regToWx), then fills a Bundle or a WeChat request and sends
 * it. QQ results come back through a TencentUilistener that shows a toast. The QQ methods cast the
 * given Context to Activity, so callers must pass an Activity there.
 */
package com.selvanex.nees.shareuitl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.selvanex.nees.R;
import com.selvanex.nees.appcofig.AppConfig;
import com.selvanex.nees.util.FileUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 
 *@ClassName: ShareUtil
 *@Description: 微信、QQ分享
 */
public class ShareUtil {
	
	/**
	 * QQ的APPID
	 */
	private String TENCENT_APPID = "YOUR_QQ_APP_ID";
	/**
	 * 腾讯QQ的实例
	 */
	private Tencent mTencent;
	/**
	 * 微信api
	 */
	private IWXAPI wx_api;
	/**
	 * 微信分享图片大小
	 */
	private static final int THUMB_SIZE = 150;
	/**
	 * 单例
	 */
	private static ShareUtil instance;
	private ShareUtil(){}
	
	/**
	 * 
	 * @Method: getInstance 
	 * @Description: 单例
	 * @return ShareUtil
	 */
	public static ShareUtil getInstance(){
		// The outer check skips locking once the instance exists; the inner check stops a thread
		// that waited on the lock from building a second instance.
		if(instance == null){
		 	synchronized (ShareUtil.class) {
				if(instance == null){
					synchronized (ShareUtil.class) {
						instance = new ShareUtil();
					}
				}
			}
		}
		return instance;
	}
	/**
	 * 
	 * @Method: creatTencentInstance 
	 * @Description: 创建QQ分享的实例
	 */
	public void creatTencentInstance(Context mContext){
		 // mTencent is replaced on every call, so each QQ share uses an instance bound to the
		 // Context of that call.
		 mTencent = Tencent.createInstance(TENCENT_APPID, mContext);
	}
	
	/**
	 * 
	 * @Method: shareToQQFriend 
	 * @Description: 分享到QQ好友
	 * @param mContext
	 */
	public void shareToQQFriend(Context mContext,String title,String content,String web_url,String img_path){
		creatTencentInstance(mContext);
		// Summaries over 200 characters are cut to their first 190, so 250 characters become 190
		// while exactly 200 stay whole; a null content throws NullPointerException here.
		if(content.length()>200){
			content = content.substring(0, 190);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", title);
		bundle.putString("summary", content);
		bundle.putString("targetUrl", web_url);
		bundle.putString("imageUrl", img_path);
		// The app name shown with the share comes from the app_name string resource of the passed
		// context.
		bundle.putString("appName", mContext.getResources().getString(R.string.app_name));
		bundle.putInt("cflag", 2);
		// The cast throws ClassCastException if mContext is not an Activity; the listener shows
		// its toast on this same context.
		mTencent.shareToQQ((Activity)mContext, bundle, new TencentUilistener(mContext));
	}
	
	/**
	 * 
	 * @Method: ShareToQzone 
	 * @Description: 分享到QQ空间
	 * @param mContext
	 * @param title
	 * @param content
	 * @param web_url
	 * @param img_path
	 */
	public void ShareToQzone(Context mContext,String title,String content,String web_url,ArrayList<String> img_path){
		creatTencentInstance(mContext);
		// Qzone allows a longer text than a friend share: titles are cut to 200 characters and
		// summaries to 600, so a 650-character summary keeps its first 600.
		if(title.length()>200){
			title = title.substring(0, 200);
		}
		if(content.length()>600){
			content = content.substring(0, 600);
		}
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", content);
		params.putString("targetUrl", web_url);
		// Qzone takes a list of image URLs under imageUrl, where the friend share passes a single
		// string.
		params.putStringArrayList("imageUrl",img_path);
		mTencent.shareToQzone((Activity)mContext, params, new TencentUilistener(mContext));
	}
	
	
	/**
	 * 
	 * @Method: getShareImgPath 
	 * @Description: 获取分享图片的路径
	 * @param mContext
	 * @return String
	 */
	public String getShareImgPath(Context mContext){
		// The bundled icon drawable is decoded and saved under the name shareurl, and the path
		// that FileUtils returns is passed straight back.
		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
		return FileUtils.saveBitmapToFile(bmp, "shareurl");
	}
	/**
	 * 
	 * @Method: ShareToWx_web 
	 * @Description: 分享链接到微信
	 * @param mContext
	 * @param img_id
	 * @param scene
	 */
	public void ShareToWx_web(Context mContext,String web_url,int img_id,String title,String content,int scene){
		// regToWx must run first because it assigns wx_api, which sendReq uses at the end.
		regToWx(mContext);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = web_url;
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webpage;
		msg.title = title;
		msg.description = content;
		
		// The resource is decoded at full size and scaled to exactly 150x150 without keeping its
		// aspect ratio, then stored as PNG bytes in thumbData.
		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(),img_id);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE , THUMB_SIZE, true);
		thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		msg.thumbData = baos.toByteArray();
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// scene is passed unchecked to WeChat.
		req.scene = scene;
		// Only the full-size bitmap is recycled, because the thumbnail has already been copied
		// into msg.thumbData as bytes.
		bmp.recycle();
		wx_api.sendReq(req);
	}
	
	
	private String buildTransaction(final String type) {
		// The transaction id is the type followed by the current time in milliseconds, so webpage
		// gives webpage plus those digits, and a null type gives the digits alone.
		return (type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis());
	}
	/**
	 * 
	 * @Method: regToWx 
	 * @Description: 向微信注册
	 * @param mContext
	 */
	private void regToWx(Context mContext){
		 // The same AppConfig.WX_APPID both creates the API and registers the app.
		 wx_api = WXAPIFactory.createWXAPI(mContext, AppConfig.WX_APPID, true);
		 wx_api.registerApp(AppConfig.WX_APPID);
	}
}
