/*
 * Handles JPush SDK broadcasts by their intent action. A custom message is parsed with Gson into a
 * JPushMessage, stamped with the SDK message id and receipt time, and stored through SpConfig in
 * the current user's message list, or under "default" when no user is saved. When the user opens a
 * notification, getMessage loads that stored list into the list field and finds the message by id.
 * The message is marked seen, and either an order detail screen or the message content screen is
 * started. The whole list is then saved back. Other actions are only logged.
 */
package com.selvanex.nees.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.log;
import com.selvanex.nees.MessageContentActivity;
import com.selvanex.nees.OrderDetailBathroomActivity;
import com.selvanex.nees.OrderDetailHouseCleanActivity;
import com.selvanex.nees.OrderDetailHouseMovingActivity;
import com.selvanex.nees.appcofig.SpConfig;
import com.selvanex.nees.entity.JPushMessage;
import com.selvanex.nees.entity.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * getMessage fills this field. The opened message is one of its elements, so setSee(true)
	 * changes the entry that is saved back.
	 */
	private ArrayList<JPushMessage> list = new ArrayList<JPushMessage>();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// printBundle runs for every action, before the action is checked.
		log.e("[MyReceiver] onReceive - " + intent.getAction() + ", extras: "
				+ printBundle(bundle));
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String message_id = bundle.getString(JPushInterface.EXTRA_MSG_ID);
			log.e("message:" + message);
			Gson gson = new Gson();
			Type type = new TypeToken<JPushMessage>() {
			}.getType();
			JPushMessage jPushMessage = gson.fromJson(message, type);
			// The SDK message id becomes the jid, which getMessage later matches when the
			// notification is opened.
			jPushMessage.setJid(message_id);
			jPushMessage.setTime(new Date().getTime());// 单位是毫秒
			UserInfo userInfo = SpConfig.getInstance(context).getUserInfo();
			// 保存到缓存
			ArrayList<JPushMessage> list1 = new ArrayList<JPushMessage>();
			if (userInfo != null) {
				ArrayList<JPushMessage> l = SpConfig.getInstance(context).getMessage(userInfo.getId());
				if (l != null && l.size() > 0) {
					list1.addAll(l);
				}
				// A logged-in user's list keeps the newest message first, while the "default" list
				// appends it. Example: stored [A, B] becomes [N, A, B] for a user and [A, B, N]
				// under "default".
				list1.add(0, jPushMessage);
				SpConfig.getInstance(context).saveMessage(list1, userInfo.getId());
			} else {
				ArrayList<JPushMessage> l = SpConfig.getInstance(context).getMessage("default");
				if (l != null && l.size() > 0) {
					list1.addAll(l);
				}
				list1.add(jPushMessage);
				SpConfig.getInstance(context).saveMessage(list1, "default");
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			log.e("[MyReceiver] 接收到推送下来的通知");
			int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			log.e("[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			log.e("[MyReceiver] 用户点击打开了通知");
			String message_id = bundle.getString(JPushInterface.EXTRA_MSG_ID);
			int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			// Removes the opened notification from the tray using the id the SDK supplied.
			JPushInterface.clearNotificationById(context.getApplicationContext(), notificationId);
			JPushMessage jPushMessage = getMessage(message_id, context);
			if (jPushMessage != null) {
				jPushMessage.setSee(true);
				// A type of "1" is routed by order_type to the same screens that
				// OrderFragment.toDetail uses; any other type opens the message content screen.
				if ("1".equals(jPushMessage.getType())) {
					// order_type must be a numeric string for parseInt; a value outside 1–5 starts
					// no screen.
					int order_type = Integer.parseInt(jPushMessage.getOrder_type());
					// The received extras bundle is reused, so the detail screen gets every push
					// extra plus "id".
					bundle.putString("id", jPushMessage.getOid());
					switch (order_type) {
					case 4:
						Intent toOrderDetailHouseCleanActivity = new Intent(context,
								OrderDetailHouseCleanActivity.class);
						// A receiver's context is not an Activity, so starting an activity from it
						// needs FLAG_ACTIVITY_NEW_TASK.
						toOrderDetailHouseCleanActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						toOrderDetailHouseCleanActivity.putExtras(bundle);
						context.startActivity(toOrderDetailHouseCleanActivity);
						break;
					case 1:
					case 2:
					case 3:
						Intent toOrderDetailBathroomActivityIntent = new Intent(context,
								OrderDetailBathroomActivity.class);
						toOrderDetailBathroomActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						toOrderDetailBathroomActivityIntent.putExtras(bundle);
						context.startActivity(toOrderDetailBathroomActivityIntent);
						break;
					case 5:
						Intent toOrderDetailHouseMovingActivity = new Intent(context,
								OrderDetailHouseMovingActivity.class);
						toOrderDetailHouseMovingActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						toOrderDetailHouseMovingActivity.putExtras(bundle);
						context.startActivity(toOrderDetailHouseMovingActivity);
						break;
					}
				} else {
					// 跳转到消息内容的界面
					Intent toMessageContentActivityIntent = new Intent(context, MessageContentActivity.class);
					bundle.putLong("time", jPushMessage.getTime());
					bundle.putString("mid", jPushMessage.getId());
					toMessageContentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					toMessageContentActivityIntent.putExtras(bundle);
					context.startActivity(toMessageContentActivityIntent);
				}
			} else {
				Toast.makeText(context, "该消息已被删除", Toast.LENGTH_SHORT).show();
			}
			// 把修改过的数据更新到sp
			UserInfo userInfo = SpConfig.getInstance(context).getUserInfo();
			if (userInfo != null) {
				SpConfig.getInstance(context).saveMessage(list, userInfo.getId());
			} else {
				SpConfig.getInstance(context).saveMessage(list, "default");
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Linear search of the stored list by jid; it returns the first match or null. It also
	 * replaces the list field with the freshly loaded list.
	 */
	private JPushMessage getMessage(String messageid, Context context) {
		UserInfo userInfo = SpConfig.getInstance(context).getUserInfo();
		if (userInfo != null) {
			list = SpConfig.getInstance(context).getMessage(userInfo.getId());
		} else {
			list = SpConfig.getInstance(context).getMessage("default");
		}
		for (int i = 0; i < list.size(); i++) {
			JPushMessage jPushMessage = list.get(i);
			if (messageid.equals(jPushMessage.getJid())) {
				return jPushMessage;
			}
		}
		return null;
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// An empty EXTRA_EXTRA adds no line, only a log entry.
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// Unparseable extra JSON is logged, and formatting continues with the next
					// key.
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

}
