/*
 * Referral screen that fetches a share link from the server, shows it as a QR code, and lets the
 * user share it through several channels from a bottom-anchored dialog. onCreate creates the
 * Volley queue, then initview wires the clicks, builds the dialog with shareDialog and sends the
 * request with getRecommendInfo. The success callback fills url and ruleUrl, which the rule page
 * and each share branch in onClick read later, so both are null until a successful response
 * arrives. The queue is stopped in onDestroy.
 */
package com.selvanex.nees;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.log;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.RecommendData;
import com.selvanex.nees.entity.RecommendInfo;
import com.selvanex.nees.shareuitl.ShareUtil;
import com.selvanex.nees.shareuitl.WeiBoShareUtil;
import com.selvanex.nees.util.CreateQRImage;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class RecommendActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
    private TextView title_tv;
    private ImageView qr_code_iv;
    
    private Dialog recommendDialog;
    
    private RequestQueue requestQueue;
    
    /**
     * Share link from the last successful response. It stays null until getRecommendInfo receives
     * data, and every share option reuses it.
     */
    private String url;
    /**
     * Address of the rules page handed to SeeSchemeActivity. It is also null until the response
     * arrives.
     */
    private String ruleUrl;
    
    /**
     * Both request callbacks dismiss this loading dialog, but only if it is showing at that
     * moment.
     */
    private DialogUtil loadDialogUtil;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_activity);
		mContext=this;
		// The queue must exist before initview runs, because getRecommendInfo adds its request to
		// it.
		requestQueue=Volley.newRequestQueue(mContext);
		initview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue halts its dispatchers, so no queued request is processed after the
		// activity is gone.
		requestQueue.stop();
	}

	private void initview() {
		findViewById(R.id.left_iv).setOnClickListener(this);
	    title_tv=(TextView) findViewById(R.id.title_tv);
	    title_tv.setText("推荐好友");
	    
	    qr_code_iv=(ImageView) findViewById(R.id.qr_code_iv);
	    
	    findViewById(R.id.recommend_rule_tv).setOnClickListener(this);
	    findViewById(R.id.my_recommend_tv).setOnClickListener(this);
	    findViewById(R.id.recommend_tv).setOnClickListener(this);
	    
	    loadDialogUtil=new DialogUtil(mContext);
	    
	    
	    // The share dialog is built once here, and onClick afterwards only shows or dismisses it.
	    shareDialog();
	    
	    getRecommendInfo();
	}
	

	


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	
	/**
	 * Posts a GsonRequest with the common parameters from GetMap to WebSite.RECOMMEND_FRIEND and
	 * parses the body into RecommendInfo. Volley delivers the callbacks on the main thread, so
	 * they update views and show toasts directly.
	 */
	private void getRecommendInfo(){
		HashMap<String, String> map=GetMap.getMap(mContext);
		GsonRequest<RecommendInfo> request=new GsonRequest<RecommendInfo>(WebSite.RECOMMEND_FRIEND, RecommendInfo.class, new Response.Listener<RecommendInfo>() {

			@Override
			public void onResponse(RecommendInfo result) {
				    if (loadDialogUtil.isShow()) {
						loadDialogUtil.dismiss();
					}
				   // Only code 10000 takes the success path. Any other code toasts the server's
				   // message and leaves url and ruleUrl as they were.
				   if(result.getResult().getCode()==10000){
					   RecommendData data=result.getData();
					   if(null!=data){
						   url=data.getUrl();
						   ruleUrl=data.getRule_url();
						   CreateQRImage createQRImage=new CreateQRImage();
						   // The QR bitmap encodes the same url the share options send, so the
						   // scanned link and the shared link match.
						   Bitmap qrBitmap=createQRImage.createQRImage(url);
						   qr_code_iv.setImageBitmap(qrBitmap);
					   }else{
						   Toast.makeText(mContext, "获取分享链接失败", Toast.LENGTH_SHORT).show();
					   } 
				   }else{
					   Toast.makeText(mContext, result.getResult().getMsg(), Toast.LENGTH_SHORT).show();
				   }
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (loadDialogUtil.isShow()) {
					loadDialogUtil.dismiss();
				}
				Toast.makeText(mContext, "获取分享链接失败", Toast.LENGTH_SHORT).show();
			}
		}, map);
		requestQueue.add(request);
	}
	
	
	
	private void shareDialog() {
		recommendDialog = new Dialog(mContext, R.style.MyDialgoStyle);
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.recommend_dialog, null);
		contentView.findViewById(R.id.wechat_ll).setOnClickListener(this);
		contentView.findViewById(R.id.friend_ll).setOnClickListener(this);
		contentView.findViewById(R.id.message_ll).setOnClickListener(this);
		contentView.findViewById(R.id.qq_friedn_ll).setOnClickListener(this);
		contentView.findViewById(R.id.qq_l_ll).setOnClickListener(this);
		contentView.findViewById(R.id.xinlan_ll).setOnClickListener(this);
		contentView.findViewById(R.id.cancle_tv).setOnClickListener(this);
		// The dialog window gets full width and wrap-content height and is pinned to the bottom.
		// Each option's click goes back to this activity's onClick.
		Window window = recommendDialog.getWindow();
		window.setContentView(contentView);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
	}
	
	
	@Override
	public void onClick(View v) {
		// One switch serves both the page views and the dialog options, because shareDialog
		// registers this same listener. Every share option dismisses the dialog before it shares.
		switch (v.getId()) {
		case R.id.cancle_tv:
			recommendDialog.dismiss();
			break;
		case R.id.left_iv:
			finish();
			break;
		case R.id.recommend_rule_tv:
			   Intent toSeeSchemeActivity=new Intent(mContext, SeeSchemeActivity.class);
			   Bundle bundle=new Bundle();
			   bundle.putString("title", "推荐规则");
			   bundle.putString("url", ruleUrl);
			   toSeeSchemeActivity.putExtras(bundle);
			   startActivity(toSeeSchemeActivity);
			break;
		case R.id.my_recommend_tv:
			   Intent toMyRecommendActivity=new Intent(mContext, MyRecommendActivity.class);
			startActivity(toMyRecommendActivity);
			break;
		case R.id.recommend_tv:
			recommendDialog.show();
			break;
		case R.id.wechat_ll:
			recommendDialog.dismiss();
			// The two calls to ShareToWx_web differ only in the last argument, 0 here and 1 in the
			// friend_ll branch.
			ShareUtil.getInstance().ShareToWx_web(mContext, url, R.drawable.icon, "988服务", "988服务,为您提供优质的服务", 0);
			break;
		case R.id.friend_ll:
			recommendDialog.dismiss();
			ShareUtil.getInstance().ShareToWx_web(mContext, url, R.drawable.icon, "988服务", "988服务,为您提供优质的服务", 1);
			break;
		case R.id.message_ll:
			recommendDialog.dismiss();
			// Opens a messaging screen through an smsto: URI with the body prefilled. Request code
			// 1002 returns to onActivityResult, whose body is empty.
			String sms="988服务"+"为您提供优质的服务"+url;
			Uri smsToUri = Uri.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
			intent.putExtra("sms_body", sms);
			intent.setType("vnd.android-dir/mms-sms");
			startActivityForResult(intent, 1002);
			break;
		case R.id.qq_friedn_ll:
			recommendDialog.dismiss();
			log.e("QQ好友分享");
			ShareUtil.getInstance().shareToQQFriend(mContext, "988服务", "988服务,为您提供优质的服务", url,ShareUtil.getInstance().getShareImgPath(mContext));
			break;
		case R.id.qq_l_ll:
			recommendDialog.dismiss();
			log.e("QQ空间分享");
			ShareUtil instance=ShareUtil.getInstance();
			// ShareToQzone takes a list of image paths, so the single path from getShareImgPath is
			// wrapped in a one-element list.
			ArrayList<String> arrayList=new ArrayList<String>();
			arrayList.add(instance.getShareImgPath(mContext));
			instance.ShareToQzone(mContext, "988服务", "988服务,为您提供优质的服务", url, arrayList);
			break;
		case R.id.xinlan_ll:
			recommendDialog.dismiss();
			// A new WeiBoShareUtil is created on each click, tied to this activity, unlike the
			// ShareUtil singleton used by the other options.
			WeiBoShareUtil weiBoShareUtil=new WeiBoShareUtil(this);
			weiBoShareUtil.sinaShareWeb(this, null, "988服务", "988服务,为您提供优质的服务", url, WeiBoShareUtil.REDPACKET);
			break;
		default:
			break;
		}
		
	}
}
