/*
 * Shares an image, or a web page with text and a thumbnail, to Sina Weibo, and handles Weibo OAuth
 * authorization. The constructor builds the AuthInfo and registers the share API. Each share
 * method first checks the stored token through isLoadSina; if the token is not valid, it starts
 * SSO authorization instead of sharing, so the user has to share again after authorizing. A
 * successful authorization saves the token through AccessTokenKeeper, and the share paths read it
 * back from there. onNewIntent turns the Intent returned by Weibo into a result toast.
 */
package com.selvanex.nees.shareuitl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.log;
import com.selvanex.nees.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

/**
 * 
 * @ClassName: WeiboShareUtil
 * @Description: 新浪微博分享 可以分享图片、文字和网页
 * 
 */
public class WeiBoShareUtil {
	/**
	 * 新浪微博的头像类型(本地图片)
	 */
	public final static int LOCAL = 0;
	/**
	 * 新浪微博的头像类型(app的icon)
	 */
	public final static int APP = 1;
	/**
	 * 新浪微博的头像类型(icon图片)
	 */
	public final static int REDPACKET = 2;
	/**
	 * The key, redirect URL and scope are always passed together whenever an AuthInfo is built.
	 */
	public final static String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	public final static String SINA_REDIRECT_URL = "http://203.0.113.11/home/index/down";
	public final static String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	/**
	 * Authorization, token checks and result toasts use this Activity, while the share methods
	 * take their own Activity argument.
	 */
	private Activity activity;
	/** 微博分享的接口实例 */
	public IWeiboShareAPI mWeiboShareAPI = null;
	/**
	 * 此Activity的context
	 */
	public Context context;
	/**
	 * 新浪微博的SsoHandler
	 */
	public SsoHandler sina_SsoHandler;
	/**
	 * 新浪微博的AuthInfo
	 */
	private AuthInfo sina_Auth;
	/**
	 * 新浪微博的token
	 */
	private Oauth2AccessToken mAccessToken;
	private final int THUMB_SIZE = 150;

	public WeiBoShareUtil(Activity mContext) {
		this.activity = mContext;
		// 创建授权认证信息
		sina_Auth = new AuthInfo(mContext, SINA_APP_KEY, SINA_REDIRECT_URL,
				SCOPE);

		// 创建微博分享接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, SINA_APP_KEY);
		// 注册第三方应用到微博
		mWeiboShareAPI.registerApp();
	}

	/**
	 * 判断是否安装微博客户端
	 * 
	 * @return true：安装 false:未安装
	 */
	public boolean isInstalledWeibo() {
		return mWeiboShareAPI.isWeiboAppInstalled();
	}

	/**
	 * 新浪微博的授权
	 */
	public void sina_authorize() {
		// The field is replaced on each authorization.
		sina_SsoHandler = new SsoHandler(activity, sina_Auth);
		// The sina_AuthDialogListener saves a valid token, after which isLoadSina returns true and
		// a repeated share call sends the request.
		sina_SsoHandler.authorize(new sina_AuthDialogListener());
	}
	
	
	/**
	 * 
	 * @Method: sinaShareImage 
	 * @Description: 新浪微博分享纯图片，未授权时先进行授权
	 * @param activity
	 * @param filePath
	 */
	public void sinaShareImage(Activity activity ,String filePath){
				// 第一步，创建消息
				if (isLoadSina()) {
					// The shared field is replaced with an API bound to the activity passed in,
					// which onNewIntent then uses.
					mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, SINA_APP_KEY);
					WeiboMessage weiboMessage = new WeiboMessage();
					// 第二步，设置图片
					Bitmap bmp = BitmapFactory.decodeFile(filePath);
					weiboMessage.mediaObject = getImageObj(bmp);
					// 第三步，发送请求消息给微博
					SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
					// The transaction id is simply the current time in milliseconds as a string.
					request.transaction = String.valueOf(System.currentTimeMillis());
					request.message = weiboMessage;
					mWeiboShareAPI.sendRequest(activity, request);
				} else {
					sina_authorize();
				}
	}
	
	

	/**
	 * 分享网页到新浪微博，未授权时先进行授权
	 * 
	 * @param mContext
	 * @param headImageUrl
	 *            head_image_type 为 LOCAL 时使用的本地图片路径
	 * @param mTitle
	 *            网页标题
	 * @param words
	 *            分享的文字和网页描述
	 * @param targetUrl
	 *            网页地址
	 * @param head_image_type
	 *            LOCAL:本地图片, REDPACKET:icon图片, 其他:应用图标
	 */
	public void sinaShareWeb(Activity mContext, String headImageUrl,
			String mTitle, String words, String targetUrl, int head_image_type) {
		if (isLoadSina()) {
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, SINA_APP_KEY);
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			weiboMessage.textObject = getTextObj(words);
			Bitmap bmp = null;
			// LOCAL decodes the file at headImageUrl and REDPACKET uses the icon drawable; any
			// other value, APP included (1), falls to the default branch and gets the launcher
			// icon. The casts throw if a drawable is not a BitmapDrawable.
			switch (head_image_type) {
			case LOCAL:
				bmp = BitmapFactory.decodeFile(headImageUrl);
				break;
			case REDPACKET:
				bmp = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.icon)).getBitmap();
				break;
			default:
				bmp = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
				break;
			}
			// One bitmap serves as both the standalone image and the web page thumbnail, and words
			// fill the text, the page description and its default text.
			weiboMessage.imageObject = getImageObj(bmp);
			weiboMessage.mediaObject = getWebpageObj(mTitle, words, bmp,
					targetUrl);
			// 2. 初始化从第三方到微博的消息请求
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;

			// 3. 发送请求消息到微博，唤起微博分享界面
			Oauth2AccessToken accessToken = AccessTokenKeeper
					.readAccessToken(mContext);
			// If the keeper returns no token, an empty string is passed along with the request.
			String token = "";
			if (accessToken != null) {
				token = accessToken.getToken();
			}
			// sina_Auth is rebuilt here with the context of this call, replacing the one made in
			// the constructor.
			sina_Auth = new AuthInfo(mContext, SINA_APP_KEY, SINA_REDIRECT_URL, SCOPE);
			mWeiboShareAPI.sendRequest(mContext, request, sina_Auth, token,
					new WeiboAuthListener() {

						@Override
						public void onWeiboException(WeiboException arg0) {
							// Errors from a send are only logged, and the user sees no toast for
							// them.
							log.e("e="+arg0.toString());
						}

						@Override
						public void onComplete(Bundle arg0) {
							// When Weibo authorizes as part of the send, the new token overwrites
							// the stored one.
							Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(arg0);
							AccessTokenKeeper.writeAccessToken(mContext, newToken);
						}

						@Override
						public void onCancel() {

						}

					});
		} else {
			sina_authorize();
		}

	}

	/**
	 * 微博分享完的回调
	 * 
	 * @param intent
	 */
	protected void onNewIntent(Intent intent) {
		mWeiboShareAPI.handleWeiboResponse(intent, new IWeiboHandler.Response() {
			@Override
			public void onResponse(BaseResponse baseResp) {
				// Only codes 0, 1 and 2 map to the success, cancel and failure toasts (failure
				// adds errMsg); any other code shows nothing.
				switch (baseResp.errCode) {
				case 0:
					Toast.makeText(activity, "分享成功", Toast.LENGTH_LONG)
							.show();
					break;
				case 1:
					Toast.makeText(activity, "分享取消", Toast.LENGTH_LONG)
							.show();
					break;
				case 2:
					Toast.makeText(activity,
							"分享失败" + "Error Message: " + baseResp.errMsg,
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		});
	}
	/**
	 * 判断本地保存的微博授权是否有效
	 * @return
	 */
	public boolean isLoadSina(){
	   // The share methods branch on this result: true sends the request, false starts
	   // authorization.
	   Oauth2AccessToken  token = AccessTokenKeeper.readAccessToken(activity);
	return token.isSessionValid();
	}
	/**
	 * 微博授权完的回调
	 * 
	 */
	class sina_AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从Bundle中解析Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);

			// Only a valid token is saved. Otherwise, if the bundle holds a code value such as
			// abc, the failure toast adds a new line followed by Obtained the code: abc.
			if (mAccessToken.isSessionValid()) {
				// 保存Token
				AccessTokenKeeper.writeAccessToken(activity, mAccessToken);
				Toast.makeText(activity, "授权成功", Toast.LENGTH_SHORT).show();
			} else {
				String code = values.getString("code");
				String message = "授权失败";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}

		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(activity,
					"Auth exception : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(activity, "取消授权", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 微博分享文本
	 */
	private TextObject getTextObj(String text) {
		TextObject textObject = new TextObject();
		textObject.text = text;
		return textObject;
	}

	/**
	 * 微博分享图片
	 * 
	 */
	private ImageObject getImageObj(Bitmap bitmap) {
		ImageObject mImage = new ImageObject();
		mImage.setImageObject(bitmap);

		return mImage;
	}

	/**
	 * 多媒体（网页）
	 */
	private WebpageObject getWebpageObj(String mTitle, String mValue,
			Bitmap mBitmap, String targetUrl) {
		WebpageObject mediaObject = new WebpageObject();
		// A new GUID is generated on each call, so every web page object gets its own identifier.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = mTitle;
		mediaObject.description = mValue;

		mediaObject.setThumbImage(mBitmap);
		mediaObject.actionUrl = targetUrl;
		mediaObject.defaultText = mValue;
		return mediaObject;
	}

}
