/*
 * Runs the app's message features end to end under Robolectric. push() sends the broadcasts the
 * JPush SDK would send, and the receiver stores each message for the logged-in user. The tests
 * then read that store back through stored(), or through the message-centre list reached from the
 * Me tab. Every test calls logIn() first, because stored() keys the store by the logged-in user's
 * id. List position 0 is not a message, so the row helpers shift by one and index 0 means the
 * newest message.
 */
package com.selvanex.nees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvanex.nees.entity.JPushMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import cn.jpush.android.api.JPushInterface;

/** My messages, edit mode, an announcement, receiving a push. */
public class MessageJobsTest extends AppTestBase {

	/**
	 * A type 2 announcement. Only its id value is the quoted string "1", so the tests'
	 * replace("\"1\"", ...) changes just the id and yields distinct announcements.
	 */
	private static final String NOTICE = "{\"id\":\"1\",\"type\":\"2\",\"title\":\"服务开通公告\",\"content\":\"北京等五城开通\"}";
	/**
	 * A type 1 order message carrying oid 31, which opens as the cleaning order detail with "31"
	 * as its id extra.
	 */
	private static final String ORDER = "{\"type\":\"1\",\"order_type\":\"4\",\"oid\":\"31\",\"title\":\"您的保洁订单已受理\"}";

	/** The broadcast the JPush SDK sends to the app's receiver: a custom message, or (message null) an opened notification. */
	private static void push(String jid, String message) {
		Application app = RuntimeEnvironment.getApplication();
		// A non-null message gives a custom-message broadcast. A null message gives a
		// notification-opened broadcast, which the tests use to open the message stored under the
		// same jid.
		Intent intent = new Intent(message != null ? JPushInterface.ACTION_MESSAGE_RECEIVED
				: JPushInterface.ACTION_NOTIFICATION_OPENED);
		intent.addCategory(app.getPackageName());
		intent.setPackage(app.getPackageName());
		intent.putExtra(JPushInterface.EXTRA_MSG_ID, jid);
		intent.putExtra(JPushInterface.EXTRA_EXTRA, "{}");
		if (message != null) {
			intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		} else {
			// For an opened notification the jid is also the notification id, so it must be
			// numeric or parseInt throws.
			intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, Integer.parseInt(jid));
		}
		app.sendBroadcast(intent);
		// Drains the main looper so the receiver and anything it posted have run, letting callers
		// check the store or started intents straight away.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The logged-in user's stored messages, newest first as the asserts show. getUserInfo() needs
	 * a prior logIn().
	 */
	private static ArrayList<JPushMessage> stored() {
		return sp().getMessage(sp().getUserInfo().getId());
	}

	/** Me tab → the message icon. */
	private static MessageCenterListActivity openMessages() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.me_ll);
		click(main, R.id.message_iv);
		return follow(MessageCenterListActivity.class);
	}

	/** Row i (0 = newest message) as the list draws it. */
	private static View row(MessageCenterListActivity screen, int i) {
		// The list's first position is not a message, so message i sits at list position i + 1.
		return listRow(screen, R.id.list_lv, i + 1);
	}

	/**
	 * A message counts as read when its title is drawn in the hint colour.
	 */
	private static boolean greyed(MessageCenterListActivity screen, int i) {
		return ((TextView) row(screen, i).findViewById(R.id.title_tv)).getCurrentTextColor()
				== screen.getResources().getColor(R.color.hint_color);
	}

	private static void tapRow(MessageCenterListActivity screen, int i) {
		ListView list = (ListView) screen.findViewById(R.id.list_lv);
		// Clicks with the same shifted position the list's item listener expects, then idles the
		// looper so the started screen and the row redraw are done.
		list.performItemClick(row(screen, i), i + 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int count(MessageCenterListActivity screen) {
		// Excludes the non-message first position, so an empty store gives 0.
		return listRows(screen, R.id.list_lv) - 1;
	}

	/** Confirms the latest prompt after checking what it asks. */
	private static void confirm(String question) {
		// Fails if the prompt asks something else, before any confirm click is made.
		assertEquals(question, promptText());
		clickDialog(R.id.dialog_util_confirm_tv);
	}

	@Test
	public void receivePushStoresItAndOpensIt() {
		logIn();
		push("9001", ORDER);
		push("9002", NOTICE);
		// 9001 was pushed before 9002, so index 0 holding 9002 shows the store keeps the newest
		// first.
		ArrayList<JPushMessage> messages = stored();
		assertEquals(2, messages.size());
		assertEquals("9002", messages.get(0).getJid());
		assertEquals("31", messages.get(1).getOid());
		// Receiving stamps a time and leaves the message unseen.
		assertTrue(messages.get(1).getTime() > 0 && !messages.get(1).isSee());

		// Opening notification 9001 finds the stored order message, starts its detail as a new
		// task and marks it seen.
		push("9001", null);
		Intent order = nextStarted();
		assertEquals(OrderDetailHouseCleanActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("31", order.getStringExtra("id"));
		assertTrue((order.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(stored().get(1).isSee());

		push("9002", null);
		Intent notice = nextStarted();
		assertEquals(MessageContentActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals("1", notice.getStringExtra("mid"));
		// The announcement screen is handed the stored receive time of the message.
		assertEquals(messages.get(0).getTime(), notice.getLongExtra("time", 0));
		assertTrue(stored().get(0).isSee());
	}

	@Test
	public void myMessagesListsThemAndOpensATappedOne() {
		logIn();
		MessageCenterListActivity screen = openMessages();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_data_ll).getVisibility());
		assertEquals(0, count(screen));

		push("9101", NOTICE);
		push("9102", ORDER);
		// Reopened so the list is rebuilt from the store after the pushes.
		screen = openMessages();
		assertEquals("消息中心", text(screen, R.id.title_tv));
		assertEquals(View.GONE, screen.findViewById(R.id.no_data_ll).getVisibility());
		assertEquals(2, count(screen));
		assertEquals("您的保洁订单已受理", text(row(screen, 0), R.id.title_tv));
		// Order messages hide the content line; row 1, the announcement, shows it.
		assertEquals(View.GONE, row(screen, 0).findViewById(R.id.content_tv).getVisibility());
		assertEquals("北京等五城开通", text(row(screen, 1), R.id.content_tv));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(stored().get(1).getTime())),
				text(row(screen, 1), R.id.time_tv));
		assertTrue(!greyed(screen, 0));

		tapRow(screen, 0);
		OrderDetailHouseCleanActivity detail = follow(OrderDetailHouseCleanActivity.class);
		assertEquals("31", detail.getIntent().getStringExtra("id"));
		// The tapped row is redrawn as read on the same screen, and a freshly opened list shows it
		// read too.
		assertTrue(greyed(screen, 0));
		assertTrue(!greyed(screen, 1));
		assertTrue(greyed(openMessages(), 0));
	}

	@Test
	public void editModeDeletesAndMarksAllReadAndKeepsItOnReopening() {
		logIn();
		MessageCenterListActivity screen = openMessages();
		click(screen, R.id.right_tv);
		// With an empty list the edit button shows this toast.
		waitForToast("你还没有消息哦!");

		push("9201", NOTICE);
		push("9202", ORDER);
		// A second announcement with id 2, making three messages: rows 9203, 9202, 9201 from
		// newest.
		push("9203", NOTICE.replace("\"1\"", "\"2\""));
		screen = openMessages();
		click(screen, R.id.right_tv);
		assertEquals("取消", text(screen, R.id.right_tv));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.edit_ll).getVisibility());
		assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.select_iv).getVisibility());
		click(screen, R.id.delete_tv);
		waitForToast("请选择您要删除的消息");

		// Selects row 1, which is the order message 9202.
		row(screen, 1).findViewById(R.id.select_iv).performClick();
		click(screen, R.id.delete_tv);
		confirm("是否删除已选消息?");
		assertEquals(2, count(screen));
		// Leaving edit mode resets every remaining row's select icon to the check drawable.
		click(screen, R.id.left_tv);
		for (int i = 0; i < 2; i++) {
			assertEquals(R.drawable.check, shadowOf(((ImageView) row(screen, i).findViewById(R.id.select_iv))
					.getDrawable()).getCreatedFromResId());
		}

		screen = openMessages();
		assertEquals(2, count(screen));
		// The deletion is persisted: 9202 is gone and the other two keep their order.
		assertEquals("9203", stored().get(0).getJid());
		assertEquals("9201", stored().get(1).getJid());
		// Opening the notification of a deleted message toasts and starts nothing.
		push("9202", null);
		waitForToast("该消息已被删除");
		assertNull(nextStarted());

		assertTrue(!greyed(screen, 0) && !greyed(screen, 1));
		click(screen, R.id.right_tv);
		row(screen, 0).findViewById(R.id.select_iv).performClick();
		// Only row 0 is selected, yet both rows come back read, so this acts on every message.
		click(screen, R.id.read_tv);
		confirm("是否全部消息设置为已读?");
		screen = openMessages();
		assertTrue(greyed(screen, 0) && greyed(screen, 1));
		// 选中的不随列表存下
		click(screen, R.id.right_tv);
		click(screen, R.id.delete_tv);
		waitForToast("请选择您要删除的消息");
	}

	@Test
	public void announcementShowsWhatTheServerHolds() {
		logIn();
		// Announcements with ids 2 and 99. Row 1 is the older one, id 2; row 0 is id 99, whose
		// fetch fails below.
		push("9301", NOTICE.replace("\"1\"", "\"2\""));
		push("9302", NOTICE.replace("\"1\"", "\"99\""));
		MessageCenterListActivity screen = openMessages();
		tapRow(screen, 1);
		MessageContentActivity notice = follow(MessageContentActivity.class);
		assertEquals("公告", text(notice, R.id.title_tv));
		// Title and body come from a server fetch, so the test waits for them.
		waitFor("the announcement", () -> text(notice, R.id.message_title_tv).equals("积分兑换上线"));
		assertTrue(text(notice, R.id.content_tv).startsWith("订单在线支付可获得积分"));
		// The time shown is the stored receive time of that message, not a time sent by the
		// server.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(stored().get(1).getTime())),
				text(notice, R.id.time_tv));

		tapRow(screen, 0);
		follow(MessageContentActivity.class);
		waitForToast("获取公告失败");
	}
}
