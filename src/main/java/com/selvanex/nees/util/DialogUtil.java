/*
 * Wraps an Android Dialog in two forms, chosen by constructor: a loading dialog with one hint
 * label, and a titled prompt whose body is any view and whose one or two buttons pass clicks to a
 * listener. Each constructor inflates its own layout and fills only the fields that layout has. As
 * a result, setHint works only on the loading form, and setContentView and setButtonText work only
 * on the prompt form. The buttons never close the dialog themselves; the listener decides, usually
 * by calling dismiss.
 */
package com.selvanex.nees.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvanex.nees.R;

/**
 * 自定义对话框：
 * new DialogUtil(context) 加载中对话框；
 * new DialogUtil(context, 标题, 按钮个数, 监听) 带标题的提示框，1个按钮只有"确定"，2个按钮为"取消"+"确定"，
 * 内容由setContentView放入。两种对话框创建后即显示。
 */
public class DialogUtil {

	private Dialog dialog;
	private TextView hint_tv;
	private LinearLayout content_ll;
	private TextView cancle_tv;
	private TextView confirm_tv;

	/**
	 * 加载中对话框
	 */
	public DialogUtil(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_util_loading, null);
		hint_tv = (TextView) view.findViewById(R.id.dialog_util_hint_tv);
		dialog = new Dialog(context, R.style.DialgStyle);
		dialog.setContentView(view);
		// Touching outside does not close it, but the back key still can, because cancelable is
		// left at the dialog's default.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 提示框
	 * 
	 * @param type 按钮个数：1 只有确定，2 取消和确定
	 */
	public DialogUtil(Context context, String title, int type,
			final OnCancleAndConfirmListener listener) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_util_prompt, null);
		TextView title_tv = (TextView) view
				.findViewById(R.id.dialog_util_title_tv);
		title_tv.setText(title);
		content_ll = (LinearLayout) view
				.findViewById(R.id.dialog_util_content_ll);
		cancle_tv = (TextView) view.findViewById(R.id.dialog_util_cancle_tv);
		confirm_tv = (TextView) view.findViewById(R.id.dialog_util_confirm_tv);
		// Any type other than 1 shows both buttons and the divider between them.
		if (type == 1) {
			cancle_tv.setVisibility(View.GONE);
			view.findViewById(R.id.dialog_util_line_v).setVisibility(View.GONE);
		}
		// The listener is called without a null check, so one must be supplied.
		cancle_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.cancle();
			}
		});
		confirm_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.confirm();
			}
		});
		dialog = new Dialog(context, R.style.DialgStyle);
		dialog.setContentView(view);
		// 只能通过按钮关闭（强制更新等提示不能被返回键取消）
		dialog.setCancelable(false);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
	}

	/**
	 * 提示框的内容
	 */
	public void setContentView(View view) {
		// Old content is removed first, so calling this again replaces the body rather than
		// stacking a second view under it.
		content_ll.removeAllViews();
		content_ll.addView(view);
	}

	/**
	 * 提示框按钮的文字
	 */
	public void setButtonText(String cancle, String confirm) {
		cancle_tv.setText(cancle);
		confirm_tv.setText(confirm);
	}

	/**
	 * 加载对话框的提示文字
	 */
	public void setHint(String hint) {
		hint_tv.setText(hint);
	}

	public boolean isShow() {
		return dialog.isShowing();
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public static interface OnCancleAndConfirmListener {
		void confirm();

		void cancle();
	}
}
