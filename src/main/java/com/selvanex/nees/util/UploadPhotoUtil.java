/*
 * Uploads a photo. PictureUtil first compresses the image at the given path. HttpUtils then posts
 * the compressed file with type "images" to WebSite.FILE_UPDATE. Gson parses the JSON reply into
 * UploadFileInfo, and the result is reported through the listener passed to postUpload. Failures
 * also show a toast. One shared instance is reached through getInstance.
 */
package com.selvanex.nees.util;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.log;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.UploadFileInfo;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

public class UploadPhotoUtil {

	private DialogUtil loadDialogUtil;
	private UploadSuccessListner mListener;
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static UploadPhotoUtil instance;

	public static UploadPhotoUtil getInstance() {
		if (instance == null) {
			// The second null check inside the lock stops two threads that both passed the first
			// check from each creating an instance.
			synchronized (UploadPhotoUtil.class) {
				if (instance == null) {
					instance = new UploadPhotoUtil();
				}
			}
		}
		return instance;
	}

	protected UploadPhotoUtil() {
	}
	
	/**
	 * The callbacks use the listener argument passed here, not the field set by
	 * adduploadsuccessListener.
	 */
	public void postUpload(Context mContext,String path,
			UploadSuccessListner listener) {

		String compressedPath = PictureUtil.saveCompressPic_goods(mContext,
				path);
		Gson gson = new Gson();
		RequestParams params = new RequestParams();
		params.put("type", "images");
		// The timeout is set in milliseconds on the client HttpUtils.getClient returns, before the
		// post.
		HttpUtils.getClient().setTimeout(50000);
		HttpUtils.post(mContext, new File(compressedPath), WebSite.FILE_UPDATE, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				UploadFileInfo resultInfo = gson.fromJson(
						response.toString(),
						UploadFileInfo.class);
				// Only a result code of 10000 calls uploadsuccess; any other code calls uploadfail
				// and shows the server's msg.
				if (resultInfo.getResult().getCode() == 10000) {
					listener.uploadsuccess(resultInfo);
				}else{
					listener.uploadfail();
					Toast.makeText(mContext, resultInfo.getResult().getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			// This overload handles an error reply that parsed as JSON; the next one handles an
			// error reply that did not. Both report failure the same way.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				listener.uploadfail();
				log.e("error:" + errorResponse);
				Toast.makeText(mContext, "上传图片失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				listener.uploadfail();
				log.e("error:" + responseString);
				Toast.makeText(mContext, "上传图片失败", Toast.LENGTH_SHORT).show();
			}

		});
	}

	public void adduploadsuccessListener(UploadSuccessListner mListener) {
		this.mListener = mListener;
	}
	
	/**
	 * uploadsuccess receives the parsed reply; uploadfail carries no detail, so the reason reaches
	 * only the log and the toast.
	 */
	public interface UploadSuccessListner {

		public void uploadsuccess(UploadFileInfo info);

		public void uploadfail();

	}

}
