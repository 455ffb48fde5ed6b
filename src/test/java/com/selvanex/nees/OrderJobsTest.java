/*
 * Runs the app's order flows end to end. Each test logs in and places orders with book(), which
 * sends the same order-saving request the booking screens send. to() then moves orders through
 * their states by calling the master-side and payment endpoints directly. Screens are reached
 * through open() and detail(), which find an order's row by its unique address, and shows() checks
 * what a detail screen displays. Child screens hand results to their parents through back(), the
 * way the system would.
 */
package com.selvanex.nees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.google.gson.JsonObject;
import com.selvanex.nees.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.server.StubServer;

/**
 * 订单的工作：从首页的“我的订单”进入，下单用App发出的同一个下单请求（登录用户的
 * access_token/usid），师傅接单、完工、微信支付通知由替代服务器的另一方接口推进。
 */
public class OrderJobsTest extends AppTestBase {

	/**
	 * Static, so it counts across every test in the run; each order gets a new room number and a
	 * unique address in the lists.
	 */
	private static int houses;
	/** 订单号 → 门牌号，列表里按地址认出订单 */
	private final Map<String, String> house = new HashMap<String, String>();
	/**
	 * Set by open() and myOrders, so tests can return to the order list after a detail screen
	 * closes.
	 */
	private MainActivity main;

	@Test
	public void myOrders() throws Exception {
		main = launch(MainActivity.class);
		click(main, R.id.order_ll);
		// Before login the orders tab toasts and starts the login screen.
		waitForToast("请先登录!");
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		logIn();
		String closed = book(3);
		// Cancelled straight away, it is the only order in the finished tab.
		call("api.php?c=order&a=cancel", "oid", closed, "reason_id", "1");
		String repair = null;
		// 21 repair orders plus cleaning and moving make 23 unfinished: 20 on page one and 3 on
		// page two.
		for (int i = 0; i < 21; i++) {
			repair = book(1);
		}
		String cleaning = book(4), moving = book(5);

		click(main, R.id.order_ll);
		ListView list = (ListView) main.findViewById(R.id.list_lv);
		waitFor("page 1", () -> rows(list) == 20);
		View first = row(list, 0);
		// Newest first: the moving order, booked last, heads the list.
		assertEquals("搬家", text(first, R.id.type_name_tv));
		assertEquals("未受理", text(first, R.id.status_tv));
		assertEquals("SOHO现代城" + house.get(moving), text(first, R.id.address_tv));
		// book() sets the service time to tomorrow at 09:00, shown here with its slot.
		assertTrue(text(row(list, 1), R.id.time_tv).endsWith("  09:00-12:00"));
		// The last item of the ListView's own adapter is the load-more text view, drawn directly
		// so it can be clicked.
		TextView more = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		more.performClick();
		waitFor("page 2", () -> rows(list) == 23 && more.getText().toString().equals("查看更多"));
		more.performClick();
		// A third page comes back empty and leaves 23 rows; the next click then toasts that there
		// is no more.
		waitFor("empty page 3", () -> more.getText().toString().equals("查看更多"));
		assertEquals(23, rows(list));
		more.performClick();
		waitForToast("没有更多内容了");

		// Dragging down from y=10 to 520 in 30-pixel steps is a pull to refresh, which reloads
		// page one only.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 40; y <= 520; y += 30) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 520, 0));
		waitFor("refresh to page 1", () -> rows(list) == 20);

		Class<?>[] screens = { OrderDetailHouseMovingActivity.class, OrderDetailHouseCleanActivity.class,
				OrderDetailBathroomActivity.class };
		String[] ids = { moving, cleaning, repair };
		// The first three rows are moving, cleaning and the last repair order; each type opens its
		// own detail screen with the order id as extra.
		for (int i = 0; i < 3; i++) {
			row(list, i).findViewById(R.id.item_ll).performClick();
			Intent opened = nextStarted();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			assertEquals(ids[i], opened.getStringExtra("id"));
		}

		click(main, R.id.finish_tv);
		waitFor("finished tab", () -> rows(list) == 1);
		assertEquals("已关闭", text(row(list, 0), R.id.status_tv));
		assertEquals("家电安装维修", text(row(list, 0), R.id.type_name_tv));

		// 来回切页签，前一页签的回复晚到：只显示当前页签的订单
		synchronized (stubServer()) {
			// Holding the StubServer monitor keeps both tab requests pending, so both replies
			// arrive after the second click.
			click(main, R.id.no_finish_tv);
			click(main, R.id.finish_tv);
		}
		// Waits a fixed second for both replies, then checks that only the finished tab's single
		// order is shown.
		long end = System.currentTimeMillis() + 1000;
		waitFor("both replies", () -> System.currentTimeMillis() > end);
		assertEquals(1, rows(list));
		assertEquals("已关闭", text(row(list, 0), R.id.status_tv));
	}

	@Test
	public void detailScreens() throws Exception {
		logIn();
		// Repair type 2, cleaning and moving, in the same order as screens.
		String[] oids = { book(2), book(4), book(5) };
		List<Class<? extends Activity>> screens = Arrays.asList(OrderDetailBathroomActivity.class,
				OrderDetailHouseCleanActivity.class, OrderDetailHouseMovingActivity.class);
		// Row s is state s as reached by to(): the status text, the right-hand button, and the
		// visible sections spelled as shows() joins them.
		String[][] shown = { { "未受理", "取消", "" }, { "进行中", "取消", "师傅 " }, { "待支付", "投诉", "师傅 支付 " },
				{ "待评价", "投诉", "师傅 评价 " }, { "已完成", "投诉", "师傅 我的评价 " } };
		for (int s = 0; s < shown.length; s++) {
			for (int i = 0; i < 3; i++) {
				// to() only moves forward, so each pass of s advances every order by exactly one
				// step.
				to(oids[i], s);
				Activity d = detail(screens.get(i), oids[i]);
				shows(d, shown[s][0], shown[s][1], shown[s][2]);
				if (s == 0 && i == 2) {
					assertEquals("可能需要的服务", text(d, R.id.can_service_tv));
					assertEquals("5层", text(d, R.id.floor_tv));
					assertEquals("有电梯", text(d, R.id.elevator_tv));
					assertEquals("小面包车", text(d, R.id.car_tv));
				} else if (s == 2) {
					assertEquals("王师傅", text(d, R.id.name_tv));
					assertEquals(new String[] { "床安装*2", "已延时1小时", "已完成的服务" }[i],
							text(d, new int[] { R.id.breakdown_des_tv, R.id.delay_tv, R.id.can_service_tv }[i]));
				}
			}
		}
	}

	@Test
	public void cancel() throws Exception {
		logIn();
		String oid = book(1);
		// Accepted first, so the cancel happens from the in-progress state.
		to(oid, 1);
		OrderDetailBathroomActivity d = detail(OrderDetailBathroomActivity.class, oid);
		shows(d, "进行中", "取消", "师傅 ");
		click(d, R.id.right_tv);
		CancleOrderActivity c = follow(CancleOrderActivity.class);
		ListView reasons = (ListView) c.findViewById(R.id.list_lv);
		waitFor("reasons", () -> rows(reasons) == 5);
		click(c, R.id.confirm_tv);
		waitForToast("请选择您取消订单的原因");
		row(reasons, 1).findViewById(R.id.item_ll).performClick();
		click(c, R.id.confirm_tv);
		waitForToast("取消订单成功");
		back(d, c);
		shows(d, "已取消", "投诉", "师傅 ");
		// The server now holds status 5 for the order, which open() places in the finished tab.
		assertEquals(5, status(oid));

		click(d, R.id.left_iv);
		back(main, d);
		waitFor("order left the unfinished tab", () -> main.findViewById(R.id.no_data_ll).isShown());
		click(main, R.id.finish_tv);
		ListView list = (ListView) main.findViewById(R.id.list_lv);
		waitFor("finished tab", () -> rows(list) == 1);
		assertEquals("已关闭", text(row(list, 0), R.id.status_tv));
	}

	@Test
	public void complain() throws Exception {
		logIn();
		String repair = book(1), moving = book(5);
		to(repair, 2);
		to(moving, 2);
		for (String oid : new String[] { repair, moving }) {
			// == compares references, which holds here because oid is the same String object taken
			// from the array.
			Class<? extends Activity> screen = oid == repair ? OrderDetailBathroomActivity.class
					: OrderDetailHouseMovingActivity.class;
			Activity d = detail(screen, oid);
			shows(d, "待支付", "投诉", "师傅 支付 ");
			click(d, R.id.right_tv);
			ComplaintsActivity k = follow(ComplaintsActivity.class);
			ListView reasons = (ListView) k.findViewById(R.id.list_lv);
			waitFor("reasons", () -> rows(reasons) == 5);
			assertEquals("其他理由", text(row(reasons, 4), R.id.item_reason_tv));
			click(k, R.id.confirm_tv);
			waitForToast("请选择您要投诉的理由");
			if (oid == repair) {
				row(reasons, 2).findViewById(R.id.item_ll).performClick();
			} else {
				// The last reason needs typed text; confirming without it shows a toast.
				row(reasons, 4).findViewById(R.id.item_ll).performClick();
				click(k, R.id.confirm_tv);
				waitForToast("请填写您要投诉的理由");
				type(k, R.id.other_reason_et, "师傅迟到了两个小时");
			}
			click(k, R.id.confirm_tv);
			waitForToast("我们已经收到您的投诉,确认后会按规定进行处理");
			back(d, k);
			// After a complaint the right-hand button is hidden, and the server marks the order as
			// complained.
			waitFor("complaint no longer offered", () -> !d.findViewById(R.id.right_tv).isShown());
			assertEquals(1, serverOrder(oid).get("is_complain").getAsInt());
		}
	}

	@Test
	public void rate() throws Exception {
		logIn();
		String oid = book(3);
		to(oid, 3);
		OrderDetailBathroomActivity d = detail(OrderDetailBathroomActivity.class, oid);
		shows(d, "待评价", "投诉", "师傅 评价 ");
		click(d, R.id.evaluation_tv);
		EvaluationActivity e = follow(EvaluationActivity.class);
		click(e, R.id.evaluation_tv);
		waitForToast("请评星");
		click(e, R.id.star4_iv);
		assertEquals("满意", text(e, R.id.e_content_tv));
		type(e, R.id.content_et, "空调装得很好");
		click(e, R.id.evaluation_tv);
		waitForToast("评价成功");
		back(d, e);
		shows(d, "已完成", "投诉", "师傅 我的评价 ");
		int[] stars = { R.id.star1_iv, R.id.star2_iv, R.id.star3_iv, R.id.star4_iv, R.id.star5_iv };
		// The detail shows the saved rating: the first four stars blue and the fifth grey. The
		// server keeps 4 in the start field.
		for (int i = 0; i < 5; i++) {
			ImageView star = (ImageView) d.findViewById(stars[i]);
			assertEquals(i < 4 ? R.drawable.blue_star : R.drawable.grey_star,
					shadowOf(star.getDrawable()).getCreatedFromResId());
		}
		assertEquals(4, serverOrder(oid).get("start").getAsInt());
	}

	@Test
	public void costBreakdown() throws Exception {
		logIn();
		String oid = book(1);
		to(oid, 1);
		StringBuilder lines = new StringBuilder();
		// 21 parts, where part i has number 2 and money i. The total 462.0 is 2 × (1 + … + 21) = 2
		// × 231.
		for (int i = 1; i <= 21; i++) {
			lines.append(i == 1 ? "[" : ",").append("{\"name\":\"配件" + i + "\",\"number\":2,\"money\":" + i + "}");
		}
		call("agent_api.php?c=order&a=finish", "oid", oid, "cost_list", lines + "]");
		OrderDetailBathroomActivity d = detail(OrderDetailBathroomActivity.class, oid);
		shows(d, "待支付", "投诉", "师傅 支付 ");
		click(d, R.id.see_detail_tv);
		SeeDetailActivity s = follow(SeeDetailActivity.class);
		ListView list = (ListView) s.findViewById(R.id.list_lv);
		waitFor("page 1", () -> rows(list) == 20);
		assertEquals("462.0", text(s, R.id.money_tv));
		assertEquals("配件3", text(row(list, 2), R.id.item_name_tv));
		// Row 2 is part 3: money 3 × number 2 shows 6.
		assertEquals("6", text(row(list, 2), R.id.item_money_tv));
		// Scrolling to row 19 loads the second page, which holds part 21.
		list.setSelection(19);
		waitFor("page 2", () -> rows(list) == 21);
		assertEquals("配件21", text(row(list, 20), R.id.item_name_tv));
	}

	@Test
	public void addressOnMap() throws Exception {
		logIn();
		String repair = book(2), moving = book(5), cleaning = book(4);
		// 详情未到时按返回收起加载框，点地址什么也不做；详情到了再点，打开地图
		open(cleaning);
		OrderDetailHouseCleanActivity c;
		// While the monitor is held, the detail request stays pending: the loading dialog is up
		// and there is no address to open yet.
		synchronized (stubServer()) {
			c = follow(OrderDetailHouseCleanActivity.class);
			ShadowDialog.getLatestDialog().onBackPressed();
			click(c, R.id.address_tv);
			assertEquals(null, nextStarted());
		}
		// Once the monitor is released the detail arrives, and an address click opens the map.
		shows(c, "未受理", "取消", "");
		click(c, R.id.address_tv);
		map(follow(BaiMapActivity.class), "SOHO现代城" + house.get(cleaning), "北京市朝阳区建国路88号", 39.9042, 116.4705);
		Activity d = detail(OrderDetailBathroomActivity.class, repair);
		shows(d, "未受理", "取消", "");
		click(d, R.id.address_ll);
		map(follow(BaiMapActivity.class), "SOHO现代城" + house.get(repair), "北京市朝阳区建国路88号", 39.9042, 116.4705);
		d = detail(OrderDetailHouseMovingActivity.class, moving);
		shows(d, "未受理", "取消", "");
		click(d, R.id.aim_address_tv);
		// The moving order's destination: its name joined with its number, at its own coordinates.
		map(follow(BaiMapActivity.class), "海龙大厦5层", "北京市海淀区中关村大街1号", 39.9841, 116.3162);
	}

	@Test
	public void masterProfile() throws Exception {
		logIn();
		// Twenty orders with master 502, each taken to the rated state, so the review list spans
		// more than one page.
		for (int i = 0; i < 20; i++) {
			String done = book(1);
			call("agent_api.php?c=order&a=accept", "oid", done, "master_id", "502");
			to(done, 4);
		}
		String oid = book(1);
		call("agent_api.php?c=order&a=accept", "oid", oid, "master_id", "502");
		OrderDetailBathroomActivity d = detail(OrderDetailBathroomActivity.class, oid);
		shows(d, "进行中", "取消", "师傅 ");
		click(d, R.id.master_ll);
		MasterDetailActivity m = follow(MasterDetailActivity.class);
		ListView list = (ListView) m.findViewById(R.id.list_lv);
		waitFor("page 1", () -> rows(list) == 20);
		assertEquals("李师傅", text(m, R.id.name_tv));
		assertEquals("4401*******07213318", text(m, R.id.code_tv));
		list.setSelection(19);
		waitFor("page 2", () -> rows(list) > 20);
		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < rows(list); i++) {
			View r = row(list, i);
			// Each review's user code plus comment must be new, so paging must not repeat rows.
			assertTrue("repeated review", seen.add(text(r, R.id.user_code_tv) + text(r, R.id.comment_tv)));
		}
		assertTrue(seen.contains("用户id:9003搬家又快又稳，没有磕碰"));
	}

	@Test
	public void phoneMaster() throws Exception {
		logIn();
		String oid = book(4);
		call("agent_api.php?c=order&a=accept", "oid", oid, "master_id", "503");
		OrderDetailHouseCleanActivity d = detail(OrderDetailHouseCleanActivity.class, oid);
		shows(d, "进行中", "取消", "师傅 ");
		assertEquals("张阿姨", text(d, R.id.name_tv));
		click(d, R.id.phone_iv);
		Intent dial = nextStarted();
		// The phone icon dials the master directly with ACTION_CALL.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13800000503", dial.getDataString());
	}

	@Test
	public void pay() throws Exception {
		logIn();
		// 没有抵用卷：选择页直接去支付页；微信默认答“未支付”，付成功后结果码3一路关到详情
		String first = book(1);
		to(first, 1);
		// Finishing with money 300 sets the amount due.
		call("agent_api.php?c=order&a=finish", "oid", first, "money", "300");
		OrderDetailBathroomActivity d = detail(OrderDetailBathroomActivity.class, first);
		shows(d, "待支付", "投诉", "师傅 支付 ");
		click(d, R.id.pay_tv);
		SelectPayActivity select = follow(SelectPayActivity.class);
		waitFor("pay info", () -> text(select, R.id.vouchers_tv).equals("暂无可用抵用卷"));
		assertEquals("300.0", text(select, R.id.money_tv));
		click(select, R.id.vouchers_ll);
		waitForToast("暂无可以抵用卷");
		click(select, R.id.confirm_tv);
		SelectPayPayActivity payPay = follow(SelectPayPayActivity.class);
		waitFor("amount", () -> text(payPay, R.id.money_tv).equals("300.0元"));
		assertEquals("卫浴安装维修", text(payPay, R.id.type_tv));
		click(payPay, R.id.pay_tv);
		// The WeChat result screen finishes at once. With the default code the pay screen reports
		// a cancellation and stays open, and the server keeps status 2.
		assertTrue(follow(WXPayEntryActivity.class).isFinishing());
		waitForToast("支付已取消");
		assertFalse(payPay.isFinishing());
		assertEquals(2, status(first));
		// With this code the next payment succeeds, and each screen finishes into its parent back
		// to the detail.
		WXAPIFactory.payErrCode = BaseResp.ErrCode.ERR_OK;
		click(payPay, R.id.pay_tv);
		follow(WXPayEntryActivity.class);
		back(select, payPay);
		back(d, select);
		shows(d, "待评价", "投诉", "师傅 评价 ");
		assertEquals("已支付:", text(d, R.id.pay_hint_tv));
		// Confirms the payment on the server side as well.
		serverCall("api.php?c=test&a=pay&oid=" + first);
		click(d, R.id.left_iv);
		back(main, d);
		ListView list = (ListView) main.findViewById(R.id.list_lv);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // 结果码3：列表4秒后重载
		waitFor("list reloaded after payment", () -> text(row(list, 0), R.id.status_tv).equals("待评价"));

		// 300积分换5元抵用卷；选用、改为不用、再选用，付款后卷已用
		call("api.php?c=integral&a=exchange_voucher", "vid", "1");
		String second = book(2);
		to(second, 1);
		call("agent_api.php?c=order&a=finish", "oid", second, "money", "200");
		d = detail(OrderDetailBathroomActivity.class, second);
		shows(d, "待支付", "投诉", "师傅 支付 ");
		click(d, R.id.pay_tv);
		SelectPayActivity select2 = follow(SelectPayActivity.class);
		waitFor("default voucher", () -> text(select2, R.id.vouchers_tv).equals("已使用5.0元抵用卷"));
		assertEquals("195.0", text(select2, R.id.money_tv));
		// Row 1 is "do not use" and row 0 the 5.0 voucher. Picking 1 restores 200.0, and picking 0
		// gives 195.0 = 200 − 5 again.
		String[][] choices = { { "1", "您有可用抵用卷", "200.0" }, { "0", "已使用5.0元抵用卷", "195.0" } };
		for (String[] choice : choices) {
			click(select2, R.id.vouchers_ll);
			SelectVoucherActivity vouchers = follow(SelectVoucherActivity.class);
			ListView rows = (ListView) vouchers.findViewById(R.id.list_mlv);
			waitFor("vouchers", () -> rows(rows) == 2);
			assertEquals("5.0元抵用卷", text(row(rows, 0), R.id.item_money_tv));
			assertEquals("不使用抵用卷", text(row(rows, 1), R.id.item_money_tv));
			int i = Integer.parseInt(choice[0]);
			rows.performItemClick(row(rows, i), i, i);
			click(vouchers, R.id.confirm_tv);
			back(select2, vouchers);
			assertEquals(choice[1], text(select2, R.id.vouchers_tv));
			assertEquals(choice[2], text(select2, R.id.money_tv));
		}
		click(select2, R.id.confirm_tv);
		SelectPayPayActivity payPay2 = follow(SelectPayPayActivity.class);
		waitFor("amount", () -> text(payPay2, R.id.money_tv).equals("195.0元"));
		click(payPay2, R.id.pay_tv);
		follow(WXPayEntryActivity.class);
		back(select2, payPay2);
		back(d, select2);
		shows(d, "待评价", "投诉", "师傅 评价 ");
		serverCall("api.php?c=test&a=pay&oid=" + second);
		// After payment the voucher reads status 1.
		JsonObject voucher = call("api.php?c=user&a=my_voucher").getAsJsonObject("data").getAsJsonArray("list")
				.get(0).getAsJsonObject();
		assertEquals(1, voucher.get("status").getAsInt());
	}

	// ---------------------------------------------------------------- 步骤

	/** 与App下单页发出的同一个下单请求：1-3 维修，4 保洁，5 搬家；返回订单号 */
	private String book(int type) throws Exception {
		// Room number from the shared counter; for example, the third order in the run gets B3室.
		String number = "B" + (++houses) + "室";
		String[] place = { "city_id", "010", "address", "北京市朝阳区建国路88号", "address_name", "SOHO现代城",
				"address_number", number, "address_longitude", "116.4705", "address_latitude", "39.9042", "service_time",
				"" + LocalDate.now().plusDays(1).atTime(9, 0).atZone(ZoneId.systemDefault()).toEpochSecond() };
		// 4 is cleaning and 5 is moving. Anything else is a repair with order_type set to type and
		// one service id type*100+1, so type 2 gives 201 with num 2.
		String[] kind = type == 4 ? new String[] { "c=index&a=cleaning_save", "service_long", "3" }
				: type == 5 ? new String[] { "c=index&a=house_moving_save", "destination", "北京市海淀区中关村大街1号",
						"destination_name", "海龙大厦", "destination_number", "5层", "destination_longitude", "116.3162",
						"destination_latitude", "39.9841", "floor", "5", "lift", "1", "cat_type_id", "2", "move_num", "2",
						"service_list", "1,4" }
				: new String[] { "c=index&a=bathroom_save", "order_type", "" + type, "service_list",
						"[{\"id\":\"" + (type * 100 + 1) + "\",\"num\":2}]" };
		// kind[0] is the action path, not a field, so only kind[1..] joins the pairs; for cleaning
		// that makes 16 + 2 = 18 strings.
		String[] kv = new String[place.length + kind.length - 1];
		System.arraycopy(place, 0, kv, 0, place.length);
		System.arraycopy(kind, 1, kv, place.length, kind.length - 1);
		// The order id is read from data.oid in the JSON reply.
		String oid = call("api.php?" + kind[0], kv).getAsJsonObject("data").get("oid").getAsString();
		house.put(oid, number);
		return oid;
	}

	/** 把订单推进到某状态：1 师傅接单，2 完工（保洁延时1小时），3 微信通知已支付，4 用户评价 */
	private static void to(String oid, int target) throws Exception {
		// Starts after the server's current status, so no step repeats, and a target at or below
		// it does nothing.
		for (int s = status(oid) + 1; s <= target; s++) {
			if (s == 1) {
				call("agent_api.php?c=order&a=accept", "oid", oid, "master_id", "501");
			} else if (s == 2) {
				call("agent_api.php?c=order&a=finish", "oid", oid, "delay_time", "1");
			} else if (s == 3) {
				call("api.php?c=test&a=pay", "oid", oid);
			} else {
				// Every step past 3 is the user's five-star evaluation.
				call("api.php?c=order&a=evaluation", "oid", oid, "start", "5", "content", "好评" + oid);
			}
		}
	}

	private static int status(String oid) throws Exception {
		return serverOrder(oid).get("order_status").getAsInt();
	}

	/** 点开该订单的一行，进入它的详情页 */
	<T extends Activity> T detail(Class<T> type, String oid) throws Exception {
		open(oid);
		return follow(type);
	}

	/** 从首页底部“订单”进入我的订单（已完成/已关闭的在“已完成”页），点开该订单的一行 */
	private void open(String oid) throws Exception {
		// Status 4 or above, including cancelled 5, belongs to the finished tab.
		boolean finished = status(oid) >= 4;
		main = launch(MainActivity.class);
		click(main, R.id.order_ll);
		ListView list = (ListView) main.findViewById(R.id.list_lv);
		// Waits for the unfinished tab's first load, with either rows or the no-data view, before
		// switching tabs.
		waitFor("order list", () -> rows(list) > 0 || main.findViewById(R.id.no_data_ll).isShown());
		if (finished) {
			click(main, R.id.finish_tv);
		}
		String address = "SOHO现代城" + house.get(oid);
		// A one-element array lets the lambda hand the matching row out.
		View[] found = new View[1];
		waitFor("row of " + oid, () -> {
			// Redraws and scans the rows on each poll until one address matches, so a late reply
			// is still picked up.
			for (int i = 0; i < rows(list) && found[0] == null; i++) {
				found[0] = text(row(list, i), R.id.address_tv).equals(address) ? row(list, i) : null;
			}
			return found[0] != null;
		});
		found[0].findViewById(R.id.item_ll).performClick();
	}

	/** 替代服务器逐个处理请求：测试拿着它时，App的请求停在途中 */
	private static Object stubServer() throws Exception {
		// Reads StubServer's private static current field by reflection; if it were null,
		// synchronizing on it would throw.
		Field current = StubServer.class.getDeclaredField("current");
		current.setAccessible(true);
		return current.get(null);
	}

	/** 详情页所见：状态、右上角按钮（隐藏时为""）、可见的区块 */
	static void shows(Activity d, String status, String right, String parts) {
		waitFor("status " + status, () -> status.equals(text(d, R.id.status_tv)));
		// A hidden right-hand button reads as an empty string.
		assertEquals(right, d.findViewById(R.id.right_tv).isShown() ? text(d, R.id.right_tv) : "");
		int[] ids = { R.id.master_ll, R.id.pay_tv, R.id.evaluation_ll, R.id.my_evaluation_ll };
		String[] names = { "师傅 ", "支付 ", "评价 ", "我的评价 " };
		StringBuilder seen = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			seen.append(d.findViewById(ids[i]).isShown() ? names[i] : "");
		}
		// Joins the names of the visible sections in fixed order; for example, master and pay
		// visible give "师傅 支付 ". The status is used as the failure message.
		assertEquals(status, parts, seen.toString());
	}

	private static void map(BaiMapActivity m, String name, String address, double lat, double lon) {
		assertEquals(name, text(m, R.id.name_tv));
		assertEquals(address, text(m, R.id.address_tv));
		AMap map = ((MapView) m.findViewById(R.id.bmapView)).getMap();
		assertEquals(1, map.getMapScreenMarkers().size());
		LatLng at = map.getMapScreenMarkers().get(0).getPosition();
		assertEquals(lat, at.latitude, 1e-6);
		assertEquals(lon, at.longitude, 1e-6);
		assertEquals(13f, map.getCameraPosition().zoom, 0.01f);
	}

	/** 子界面结束后，像系统那样把它的结果交给打开它的界面 */
	static void back(Activity parent, Activity child) {
		// Only once the child is finishing is its result passed to the parent.
		waitFor(child.getClass().getSimpleName() + " finishing", child::isFinishing);
		returnResult(parent, child);
	}

	static int rows(ListView list) {
		return adapter(list).getCount();
	}

	/** 列表第i行，由App自己的适配器画出 */
	static View row(ListView list, int i) {
		return adapter(list).getView(i, null, list);
	}

	private static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		// Unwraps the header/footer wrapper, so counts and indexes cover only the app's own rows.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}
}
