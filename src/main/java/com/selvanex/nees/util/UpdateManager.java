/*
 * Runs the in-app update. checkUpdateInfo shows a prompt, and confirming it starts a download of
 * the package URL on a background thread. Progress and the final result are posted back to the
 * main thread, and a finished file is handed to the system installer. In forced mode the prompt
 * has only the confirm button and cannot be cancelled, and a failed download reopens it, so the
 * user cannot get past it without updating.
 */
package com.selvanex.nees.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.selvanex.nees.R;
import com.selvanex.nees.entity.UpdataData;
import com.selvanex.nees.util.DialogUtil.OnCancleAndConfirmListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：提示更新，下载安装包（显示进度）后交给系统安装。
 * 强制更新时提示框只有"立即更新"按钮。
 */
public class UpdateManager {

	private Context mContext;
	private UpdataData updataData;
	private boolean isForce;
	private DialogUtil noticeDialog;
	private ProgressDialog progressDialog;
	/**
	 * The handler is bound to the main looper, so posts from the worker thread update the dialogs
	 * on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, UpdataData updataData, boolean isForce) {
		this.mContext = context;
		this.updataData = updataData;
		this.isForce = isForce;
	}

	public void checkUpdateInfo() {
		showNoticeDialog();
	}

	private void showNoticeDialog() {
		// The listener reads noticeDialog at click time, so it dismisses the prompt that is
		// showing, even after a retry has replaced it.
		noticeDialog = new DialogUtil(mContext, "版本更新", isForce ? 1 : 2,
				new OnCancleAndConfirmListener() {

					@Override
					public void confirm() {
						noticeDialog.dismiss();
						downloadApk();
					}

					@Override
					public void cancle() {
						noticeDialog.dismiss();
					}
				});
		// The cancel text is set in both modes, but that button is hidden when the update is
		// forced.
		noticeDialog.setButtonText("以后再说", "立即更新");
		TextView content = new TextView(mContext);
		content.setText(isForce ? "发现新版本，需要更新后才能继续使用" : "发现新版本，是否立即更新?");
		content.setTextColor(mContext.getResources().getColor(R.color.text_color));
		noticeDialog.setContentView(content);
	}

	private void downloadApk() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle("正在下载");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(updataData.getUrl())
							.openConnection();
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(20000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + conn.getResponseCode());
					}
					int length = conn.getContentLength();
					// The external files directory can be null when storage is unavailable, so the
					// cache directory is used instead.
					File dir = mContext.getExternalFilesDir(null);
					if (dir == null) {
						dir = mContext.getCacheDir();
					}
					// The name is fixed, so each download overwrites the previous file.
					final File apkFile = new File(dir, "update.apk");
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buffer = new byte[8192];
					long count = 0;
					int lastProgress = 0;
					int len;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
						count += len;
						if (length > 0) {
							// count is a long, so count*100 does not overflow; for example,
							// 5,000,000 of 20,000,000 bytes gives 25. A length of 0 or less, which
							// is what getContentLength returns when the size is unknown, leaves
							// the bar at 0.
							final int progress = (int) (count * 100 / length);
							// Posting only when the percentage changes keeps UI updates to about
							// one per percent.
							if (progress != lastProgress) {
								lastProgress = progress;
								handler.post(new Runnable() {
									@Override
									public void run() {
										progressDialog.setProgress(progress);
									}
								});
							}
						}
					}
					fos.close();
					is.close();
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							installApk(apkFile);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(mContext, "下载失败，请稍后重试",
									Toast.LENGTH_SHORT).show();
							// 再次提示，强制更新时不能跳过
							showNoticeDialog();
						}
					});
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		// FLAG_ACTIVITY_NEW_TASK lets the install screen start even when mContext is not an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
