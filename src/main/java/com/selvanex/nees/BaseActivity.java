/*
 * Base activity for the app's screens; it adds checkVersion, which asks the server whether a newer
 * app build exists. The request sends the common GetMap parameters, the local version code, and
 * "os" and "type" both set to "1". The reply's is_update value decides the outcome: a "暂无更新"
 * dialog, an optional update, or a forced update handled by UpdateManager. When isShowNo is true,
 * a progress dialog the user cannot cancel is shown first. It is dismissed on every reply path:
 * success, a server error code, or a network failure.
 */
package com.selvanex.nees;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.UpdataAppInfo;
import com.selvanex.nees.entity.UpdataData;
import com.selvanex.nees.util.ApplicationUtil;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;
import com.selvanex.nees.util.UpdateManager;

import java.util.Map;

/**
 * activity基类
 * 
 * 
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Kept as a field so the response callbacks can dismiss it. It is only created when isShowNo
	 * is true, and every dismiss call is guarded by the same flag.
	 */
	private ProgressDialog pbDialog;
	/**
	 * Stored in a field so its own confirm callback can reach it and dismiss it.
	 */
	private DialogUtil updateDialog;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 检查更新
	 * 
	 * @param isShowNo 是否显示检查进度及"暂无更新"提示。启动app时自动检查无需提示，
	 *            用户手动检查更新时需要提示对话框。
	 */
	protected void checkVersion(final Context context, final Boolean isShowNo) {
		if (isShowNo) {
			pbDialog = new ProgressDialog(context);
			pbDialog.setMessage("正在检查更新,请稍候...");
			pbDialog.setCancelable(false);
			pbDialog.show();
		}
		// A new request queue is created on each call and stopped once its reply is in.
		RequestQueue requestQueue = Volley.newRequestQueue(context);
		Map<String, String> map = GetMap.getMap(context);
		map.put("version_code", ApplicationUtil.getLocalVersionCode(context)
				+ "");
		map.put("os", "1");
		map.put("type", "1");

		GsonRequest<UpdataAppInfo> gr = new GsonRequest<UpdataAppInfo>(
				WebSite.UPDATE_GRADE, UpdataAppInfo.class,
				new Response.Listener<UpdataAppInfo>() {
					
					@Override
					public void onResponse(UpdataAppInfo resultInfo) {
						requestQueue.stop();
						// Only result code 10000 is treated as a usable reply. Any other code
						// dismisses the progress dialog and shows the server's message in a toast.
						if (resultInfo.getResult().getCode() == 10000) {
							if (isShowNo) {
								pbDialog.dismiss();
							}
							final UpdataData updatainfo = resultInfo.getData();
							// "0" shows the no-update dialog only for a manual check, so a silent
							// startup check shows nothing. "1" passes false and "2" passes true to
							// UpdateManager. Any other value does nothing after the progress
							// dialog is dismissed.
							if (updatainfo.getIs_update().equals("0")) {
								if (isShowNo) {
									updateDialog = new DialogUtil(context,
											"更新", 1,
											new DialogUtil.OnCancleAndConfirmListener() {
												@Override
												public void confirm() {
													updateDialog.dismiss();
												}

												@Override
												public void cancle() {
												}
											});
									TextView content = new TextView(context);
									content.setText("暂无更新");
									updateDialog.setContentView(content);
								}
							} else if (updatainfo.getIs_update().equals("1")) {
								// 不强制更新
								UpdateManager updateManager = new UpdateManager(
										BaseActivity.this, updatainfo, false);
								updateManager.checkUpdateInfo();
							} else if (updatainfo.getIs_update().equals("2")) {
								// 强制更新
								UpdateManager updateManager = new UpdateManager(
										BaseActivity.this, updatainfo, true);
								updateManager.checkUpdateInfo();
							}
						} else {
							if (isShowNo) {
								pbDialog.dismiss();
							}
							Toast.makeText(context,
									resultInfo.getResult().getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The queue is stopped on failure as well, so every queue this method
						// creates is stopped once its single request finishes.
						requestQueue.stop();
						if (isShowNo) {
							pbDialog.dismiss();
						}
						Toast.makeText(context, "请求数据错误", Toast.LENGTH_SHORT)
								.show();
					}
				}, map);
		requestQueue.add(gr);
	}
}
