/*
 * Drives the booking screens end to end against the replacement server. Each test logs a fresh
 * user in at a fixed Beijing position through home(), taps through the screens with the base
 * class's helpers, and checks both what the screens show and the order the server stored, read
 * back with the user's token through serverOrder. Child screens are built from the intents the app
 * starts (follow), and each one opened for a result is handed back by hand with returnResult
 * before its parent is read. Helpers here cover the address chain, the time picker, the service
 * item chooser, and touches on lists and the wheel picker.
 */
package com.selvanex.nees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocationClient;
import com.google.gson.JsonObject;
import com.selvanex.nees.entity.CommonAdress;
import com.selvanex.nees.view.ScrollerNumberPicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Book a repair, its price list and estimate, house cleaning, a move, addresses, the phone icon. */
public class BookingJobsTest extends AppTestBase {

	/** A user in Beijing logs in and opens the home tab, which locates the city. */
	private static MainActivity home() {
		// The position is set before logIn and the MainActivity launch, so the city is located
		// from it; the code 010 comes back later as the order's city_id.
		AMapLocationClient.setDevicePosition("北京市", "北京市", "010", 39.9, 116.4);
		logIn();
		MainActivity main = launch(MainActivity.class);
		// The city arrives asynchronously, so the wait makes sure later screens start with a known
		// city.
		waitFor("the located city", () -> "北京市".equals(text(main, R.id.left_tv)));
		return main;
	}

	private static void assertToast(Activity screen, int id, String toast) {
		// Cleared first so that an older toast with the same text cannot satisfy the check. click
		// idles the looper only once, so the toast has to be shown by then.
		ShadowToast.reset();
		click(screen, id);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Address row → RepairAddressActivity → SearchAddressActivity (place tapped) → door number → 确定. */
	private static void addAddress(Activity booking, int rowId, String place, String number) {
		click(booking, rowId);
		// The order matters: the place must come back to RepairAddressActivity before the door
		// number is typed and 确定 is tapped, or it answers with a toast instead of a result.
		RepairAddressActivity repair = follow(RepairAddressActivity.class);
		click(repair, R.id.address_ll);
		SearchAddressActivity search = follow(SearchAddressActivity.class);
		ListView places = (ListView) search.findViewById(R.id.list_lv);
		// the 小区 fit on the screen, so the list asks for its next page a second later: let it come back
		waitFor("the next page asked", () -> places.getFooterViewsCount() > 0);
		waitFor("the next page", () -> places.getFooterViewsCount() == 0);
		tapRow(search, R.id.list_lv, R.id.item_name_tv, place);
		// Hands the chosen place back to the address screen, as the system would when the search
		// screen finishes.
		returnResult(repair, search);
		type(repair, R.id.number_et, number);
		click(repair, R.id.right_tv);
		// The address screen's result reaches the booking screen only through this hand-back.
		returnResult(booking, repair);
	}

	/** A finger put on the list's last row and lifted. */
	private static void touchLastRow(ListView list) {
		// the loading row was added while the list laid out: lay it out as the next frame does
		list.requestLayout();
		// Advancing the clock 100 ms runs the pending layout, so the footer gets a real position.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		// After that layout the last child is the loading footer.
		View row = list.getChildAt(list.getChildCount() - 1);
		// Aims at the vertical middle of that row, at x 5.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same time and place make a tap, not a scroll.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
		// Gives the list's click handling 500 ms of looper time to run.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
	}

	/** The time row's picker dialog confirmed as it opens; returns the time it wrote. */
	private static String pickTime(Activity booking) {
		click(booking, R.id.time_ll);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming without scrolling takes the picker's initial value, which is what the booking
		// screen writes to time_tv.
		dialog.findViewById(R.id.confirm_tv).performClick();
		assertFalse(dialog.isShowing());
		return text(booking, R.id.time_tv);
	}

	private static long seconds(String text, String pattern) throws Exception {
		// Parses in the JVM's default time zone and divides by 1000, giving epoch seconds to
		// compare with the server's service_time.
		return new SimpleDateFormat(pattern).parse(text).getTime() / 1000;
	}

	private static BathroomActivity openRepair(MainActivity main, int tile, String title) {
		click(main, tile);
		BathroomActivity book = follow(BathroomActivity.class);
		// Several home tiles open the same BathroomActivity; only the title tells them apart.
		assertEquals(title, text(book, R.id.title_tv));
		return book;
	}

	/** request_ll → SelectDemandActivity: picks {group, child, quantity}..., checks the running sum, confirms. */
	private static void chooseItems(BathroomActivity book, String count, String total, int[]... picks) {
		click(book, R.id.request_ll);
		SelectDemandActivity demand = follow(SelectDemandActivity.class);
		ExpandableListView list = (ExpandableListView) demand.findViewById(R.id.list_elv);
		waitFor("the service items", () -> list.getExpandableListAdapter().getGroupCount() > 0);
		// With nothing picked, the confirm button and the total row each answer with their own
		// toast.
		assertToast(demand, R.id.confirm_tv, "请选择需要的服务");
		assertToast(demand, R.id.money_ll, "请选择您的服务需求");
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int[] pick : picks) {
			// getChildView with a null convertView builds a fresh row for the pick; its buttons
			// act on that row.
			View row = adapter.getChildView(pick[0], pick[1], false, null, list);
			// The first unit is added with adds_iv and each further unit with add_iv, so a
			// quantity of 2 is one tap of each.
			row.findViewById(R.id.adds_iv).performClick();
			for (int i = 1; i < pick[2]; i++) {
				row.findViewById(R.id.add_iv).performClick();
			}
			assertEquals("" + pick[2], text(row, R.id.number_tv));
		}
		// The count is the sum of the quantities: {0,0,2} plus {1,1,1} gives 3项.
		assertEquals(count, text(demand, R.id.item_number_tv));
		assertEquals(total, text(demand, R.id.totla_monet_tv));
		click(demand, R.id.money_ll);
		// Tapping the total row opens the list of chosen services, with one row per pick.
		assertEquals(View.VISIBLE, demand.findViewById(R.id.select_service_list_ll).getVisibility());
		assertEquals(picks.length, ((ListView) demand.findViewById(R.id.list_lv)).getAdapter().getCount());
		click(demand, R.id.confirm_tv);
		returnResult(book, demand);
	}

	@Test
	public void bookARepair() throws Exception {
		MainActivity main = home();
		// This only checks the furniture tile's title. main stays open, so the bathroom tile can
		// be tapped next.
		openRepair(main, R.id.furniture_rl, "家具安装维修");
		BathroomActivity book = openRepair(main, R.id.bathroom_rl, "卫浴安装维修");

		// The missing-field toasts come in this order: address, then time, then services. Each is
		// checked while only the later fields are empty.
		assertToast(book, R.id.confirm_tv, "请选择维修地址");
		addAddress(book, R.id.address_ll, "望京花园小区", "8号楼201");
		assertEquals("望京花园小区8号楼201", text(book, R.id.address_tv));
		assertToast(book, R.id.confirm_tv, "请选择维修时间");
		String time = pickTime(book);
		assertTrue(time, time.matches("\\d{4}年\\d{1,2}月\\d{1,2}日\\d{1,2}时\\d{1,2}分"));
		assertToast(book, R.id.confirm_tv, "请选择您需要的服务");
		// 马桶安装 120 and 水龙头维修 40 at Beijing's rate 1.2
		chooseItems(book, "3项合计", "336元", new int[] { 0, 0, 2 }, new int[] { 1, 1, 1 });
		// With Beijing's rate of 1.2, 120 becomes 144 and 40 becomes 48, so 2 × 144 + 48 = 336.
		assertEquals("马桶安装*2,水龙头维修*1", text(book, R.id.request_tv));
		assertEquals("预估费用336元", text(book, R.id.estimate_tv));
		type(book, R.id.other_request_et, "请带梯子");

		click(book, R.id.confirm_tv);
		waitFor("the success prompt", () -> "提交成功，是否查看订单详情".equals(promptText()));
		clickDialog(R.id.dialog_util_confirm_tv);
		OrderDetailBathroomActivity detail = follow(OrderDetailBathroomActivity.class);
		// Confirming the prompt finishes the booking screen as it opens the detail.
		assertTrue(book.isFinishing());
		JsonObject order = serverOrder(detail.getIntent().getStringExtra("id"));
		assertEquals(1, order.get("order_type").getAsInt());
		assertEquals("马桶安装*2,水龙头维修*1", order.get("descript").getAsString());
		assertEquals("336", order.get("money").getAsString());
		// The server keeps the time as epoch seconds, and the screen shows it to the minute, so
		// both must agree exactly.
		assertEquals(seconds(time, "yyyy年M月d日H时m分"), order.get("service_time").getAsLong());
		assertEquals("望京花园小区", order.get("address_name").getAsString());
		assertEquals("8号楼201", order.get("address_number").getAsString());
		// The city code set in home() is stored with the order.
		assertEquals("010", order.get("city_id").getAsString());
		assertEquals("请带梯子", order.get("other_needs").getAsString());
		waitFor("the order's items on its detail", () -> "马桶安装*2,水龙头维修*1".equals(text(detail, R.id.breakdown_des_tv)));
	}

	@Test
	public void priceListAndMyEstimate() {
		MainActivity main = home();
		BathroomActivity book = openRepair(main, R.id.household_electrical_rl, "家电安装维修");
		click(book, R.id.price_ll);
		BathroomValuationActivityFront front = follow(BathroomValuationActivityFront.class);
		assertEquals("计价规则", text(front, R.id.title_tv));
		ExpandableListView prices = (ExpandableListView) front.findViewById(R.id.list_elv);
		// Both groups are expanded as soon as they load.
		waitFor("the price list", () -> prices.getExpandableListAdapter().getGroupCount() == 2);
		assertTrue(prices.isGroupExpanded(0) && prices.isGroupExpanded(1));
		ExpandableListAdapter adapter = prices.getExpandableListAdapter();
		View child = adapter.getChildView(0, 0, false, null, prices);
		assertEquals("空调安装", text(child, R.id.item_name_tv));
		assertEquals("180.0元/台", text(child, R.id.item_price_tv));
		child = adapter.getChildView(1, 1, false, null, prices);
		assertEquals("120.0元起", text(child, R.id.item_price_tv));

		// 空调清洗 96 ×3, 冰箱维修 144 ×1
		chooseItems(book, "4项合计", "432元", new int[] { 1, 0, 3 }, new int[] { 1, 2, 1 });
		// 3 × 96 + 144 = 432. With items chosen, the same price row opens the estimate screen
		// rather than the price list.
		click(book, R.id.price_ll);
		BathroomValuationActivity estimate = follow(BathroomValuationActivity.class);
		assertEquals("预估费用明细", text(estimate, R.id.title_tv));
		// The total's money_tv is found through the parent of thint_tv.
		View total = (View) estimate.findViewById(R.id.thint_tv).getParent();
		assertEquals("432元", text(total, R.id.money_tv));
		assertEquals(2, listRows(estimate, R.id.list_lv));
		assertEquals("空调清洗", text(listRow(estimate, R.id.list_lv, 0), R.id.fee_name_tv));
		assertEquals("3", text(listRow(estimate, R.id.list_lv, 0), R.id.number_tv));
		// Each row's money is unit price times quantity: 96 × 3 = 288.
		assertEquals("288", text(listRow(estimate, R.id.list_lv, 0), R.id.money_tv));
		assertEquals("冰箱维修", text(listRow(estimate, R.id.list_lv, 1), R.id.fee_name_tv));
		assertEquals("144", text(listRow(estimate, R.id.list_lv, 1), R.id.money_tv));
	}

	private static HouseCleanActivity openCleaning(MainActivity main) {
		click(main, R.id.household_clean_rl);
		HouseCleanActivity clean = follow(HouseCleanActivity.class);
		// The price comes from the server for the located city, so the screen is ready only once
		// this text shows.
		waitFor("the cleaning price", () -> "单次50.0元/小时(3小时起)".equals(text(clean, R.id.price_tv)));
		return clean;
	}

	@Test
	public void bookAHouseCleaning() throws Exception {
		HouseCleanActivity clean = openCleaning(home());
		assertToast(clean, R.id.confirm_tv, "请选择地址");
		addAddress(clean, R.id.address_ll, "芳城园小区", "5-302");
		assertToast(clean, R.id.confirm_tv, "请选择时间");

		click(clean, R.id.time_ll);
		HouseCleanSelectTimeActivity select = follow(HouseCleanSelectTimeActivity.class);
		// A service time span is required before confirming.
		assertToast(select, R.id.confirm_tv, "请选择服务时间段");
		click(select, R.id.time_length_ll);
		Dialog lengths = ShadowDialog.getLatestDialog();
		// Confirming the length dialog without scrolling takes the default of 2小时.
		lengths.findViewById(R.id.confirm_tv).performClick();
		assertEquals("2小时", text(select, R.id.time_length_tv));
		// 改选时长：已建好的每一天都按新时长排时段
		click(select, R.id.time_length_ll);
		// One item up on the wheel moves the length from 2小时 to 2.5小时.
		dragOneItemUp((ScrollerNumberPicker) lengths.findViewById(R.id.time_snp));
		lengths.findViewById(R.id.confirm_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2.5小时", text(select, R.id.time_length_tv));
		RadioGroup days = (RadioGroup) select.findViewById(R.id.rg_nav_content);
		// The day tabs are built for at least six days.
		assertTrue(days.getChildCount() >= 6);
		days.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<Fragment> pages = select.getSupportFragmentManager().getFragments();
		// The second fragment is the page behind the second tab, and its grid holds the time
		// slots.
		AbsListView slots = (AbsListView) pages.get(1).getView().findViewById(R.id.time_mgv);
		// Slots are as long as the chosen length: 09:00 plus 2.5 hours is 11:30, and the last one
		// ends at 20:00.
		assertEquals("09:00-11:30", rowText(slots, 0));
		assertEquals("17:30-20:00", rowText(slots, slots.getAdapter().getCount() - 1));
		// Slots step by 30 minutes, so position 1 is 09:30-12:00.
		slots.performItemClick(null, 1, 1);
		click(select, R.id.confirm_tv);
		returnResult(clean, select);
		assertEquals("09:30-12:00", text(clean, R.id.hour_minute_tv));
		String date = text(clean, R.id.date_tv);
		// the second tab: tomorrow, or the day after when today is too late to start
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		// If the date is not tomorrow, the second tab is the day after, and the week row shows its
		// weekday instead of 明天.
		if (!new SimpleDateFormat("MM月dd日").format(day.getTime()).equals(date)) {
			day.add(Calendar.DATE, 1);
			assertEquals(HouseCleanSelectTimeActivity.getWeekOfDate(day.getTime()), text(clean, R.id.week_tv));
		} else {
			assertEquals("明天", text(clean, R.id.week_tv));
		}
		assertEquals(new SimpleDateFormat("MM月dd日").format(day.getTime()), date);

		click(clean, R.id.confirm_tv);
		waitFor("the success prompt", () -> "提交成功，是否查看订单详情".equals(promptText()));
		// Besides the prompt, a toast also reports the submission.
		assertEquals("提交成功，您可以到订单中查看", ShadowToast.getTextOfLatestToast());
		clickDialog(R.id.dialog_util_confirm_tv);
		// The detail intent is taken directly, not through follow, because its extra id is needed
		// to ask the server for the order.
		Intent detail = nextStarted();
		assertEquals(OrderDetailHouseCleanActivity.class.getName(), detail.getComponent().getClassName());
		OrderDetailHouseCleanActivity shown = launch(OrderDetailHouseCleanActivity.class, detail);
		// The detail screen writes the date, two spaces, then the chosen span.
		waitFor("the time span", () -> text(shown, R.id.time_tv).endsWith("  09:30-12:00"));
		JsonObject order = serverOrder(detail.getStringExtra("id"));
		assertEquals(4, order.get("order_type").getAsInt());
		assertEquals(2.5, order.get("service_long").getAsDouble(), 0);
		// The expected start is the chosen day at 09:30, in the JVM's time zone.
		assertEquals(seconds(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 09:30", "yyyy-MM-dd HH:mm"),
				order.get("service_time").getAsLong());
		assertEquals("芳城园小区", order.get("address_name").getAsString());
		// 3 hours at the least, 50 an hour
		assertEquals("150", order.get("money").getAsString());
	}

	private static String rowText(AbsListView grid, int position) {
		return text(grid.getAdapter().getView(position, null, grid), R.id.item_time_tv);
	}

	/** A finger drags the wheel up by one item, as a user picks the next value. */
	private static void dragOneItemUp(ScrollerNumberPicker picker) {
		// Assumes five visible items; before layout the height is 0, so 40 dp per item is used
		// instead.
		float item = picker.getHeight() > 0 ? picker.getHeight() / 5f
				: 40 * picker.getResources().getDisplayMetrics().density;
		// 2.5 items down is the middle of five, which is the selected item.
		float y = 2.5f * item;
		long t = SystemClock.uptimeMillis();
		picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Ten MOVE events of a tenth of an item each end one item above the start, and the UP
		// lands there too.
		for (int i = 1; i <= 10; i++) {
			picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y - item * i / 10, 0));
		}
		picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y - item, 0));
	}

	@Test
	public void readTheCleaningPriceAndIntroduction() {
		HouseCleanActivity clean = openCleaning(home());
		click(clean, R.id.price_ll);
		HouseCleanIntroduceActivity intro = follow(HouseCleanIntroduceActivity.class);
		assertEquals("服务介绍", text(intro, R.id.title_tv));
		assertEquals("单次50.0元/小时 (3小时起)", text(intro, R.id.price_tv));
		assertTrue(text(intro, R.id.cotent_tv).startsWith("专业保洁人员上门"));

		// a user whose city is not known yet is told so, and the page stays usable
		AMapLocationClient.clearDevicePosition();
		// A second user logs in with no position set, so the city stays unknown.
		logIn();
		MainActivity noCity = launch(MainActivity.class);
		click(noCity, R.id.household_clean_rl);
		follow(HouseCleanActivity.class);
		waitForToast("未获取到您的城市信息");
		// The toast replaces the loading dialog, which must not be left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void bookAHouseMove() throws Exception {
		MainActivity main = home();
		click(main, R.id.move_house_rl);
		HouseMovingActivity move = follow(HouseMovingActivity.class);
		assertEquals("搬家", text(move, R.id.title_tv));
		AbsListView extras = (AbsListView) move.findViewById(R.id.demand_mgv);
		waitFor("the extra services", () -> extras.getAdapter().getCount() == 4);
		click(move, R.id.price_ll);
		SeeSchemeActivity rule = follow(SeeSchemeActivity.class);
		assertEquals("计价规则", rule.getIntent().getStringExtra("title"));
		// The rule URL begins with the server address; cutting it off gives the path for
		// serverCall.
		assertTrue(serverCall(rule.getIntent().getStringExtra("url").substring(server.length())).contains("<li>金杯车 360元/趟</li>"));

		assertToast(move, R.id.confirm_tv, "请选择起始地址");
		addAddress(move, R.id.start_address_ll, "龙泽苑小区", "12-1-501");
		assertEquals("龙泽苑小区12-1-501", text(move, R.id.start_address_tv));
		assertToast(move, R.id.confirm_tv, "请选择目的地址");
		addAddress(move, R.id.aim_address_ll, "望京花园小区", "3-2-101");
		assertEquals("望京花园小区3-2-101", text(move, R.id.aim_address_tv));
		assertToast(move, R.id.confirm_tv, "请选择搬运时间");
		String time = pickTime(move);
		assertToast(move, R.id.confirm_tv, "请选择楼层信息");
		click(move, R.id.floor_ll);
		Dialog floors = ShadowDialog.getLatestDialog();
		// The floor dialog starts at 2 floors; only the elevator choice is changed here.
		floors.findViewById(R.id.no_elevator_iv).performClick();
		floors.findViewById(R.id.confirm_tv).performClick();
		assertEquals("2层  无电梯", text(move, R.id.floor_tv));
		assertToast(move, R.id.confirm_tv, "请选择需要车型或不需要车");
		click(move, R.id.car_ll);
		SelectCarInfoActivity cars = follow(SelectCarInfoActivity.class);
		waitFor("the car types", () -> listRows(cars, R.id.list_lv) == 4);
		// Row 2 is the car chosen next, at 360 per trip.
		assertEquals("360.0/趟", text(listRow(cars, R.id.list_lv, 2), R.id.money_tv));
		tapRow(cars, R.id.list_lv, R.id.name_tv, "金杯车");
		returnResult(move, cars);
		assertEquals("金杯车", text(move, R.id.car_tv));
		assertToast(move, R.id.confirm_tv, "请输入需要的搬运人数");
		type(move, R.id.move_number_et, "3");
		// Positions 0 and 3 of the extras become other_needs, joined by a comma in list order.
		extras.performItemClick(null, 0, 0);
		extras.performItemClick(null, 3, 3);

		click(move, R.id.confirm_tv);
		waitFor("the success prompt", () -> "提交成功，是否查看订单详情".equals(promptText()));
		clickDialog(R.id.dialog_util_confirm_tv);
		Intent detail = nextStarted();
		assertEquals(OrderDetailHouseMovingActivity.class.getName(), detail.getComponent().getClassName());
		JsonObject order = serverOrder(detail.getStringExtra("id"));
		assertEquals(5, order.get("order_type").getAsInt());
		assertEquals("龙泽苑小区", order.get("address_name").getAsString());
		assertEquals("望京花园小区", order.get("destination_name").getAsString());
		assertEquals("3-2-101", order.get("destination_number").getAsString());
		assertEquals(seconds(time, "yyyy年M月d日H时m分"), order.get("service_time").getAsLong());
		assertEquals("2", order.get("floor").getAsString());
		// No elevator is stored as lift 0.
		assertEquals(0, order.get("lift").getAsInt());
		assertEquals("金杯车", order.get("car_type").getAsString());
		assertEquals("3", order.get("move_num").getAsString());
		assertEquals("拆装空调,打包服务", order.get("other_needs").getAsString());
		// (300 + 150 + 80) × 1.2
		assertEquals("636", order.get("money").getAsString());
	}

	@Test
	public void chooseOrAddAnAddress() {
		MainActivity main = home();
		HouseCleanActivity clean = openCleaning(main);
		click(clean, R.id.address_ll);
		RepairAddressActivity repair = follow(RepairAddressActivity.class);
		assertEquals("维修地址", text(repair, R.id.title_tv));
		// A fresh user starts with no saved addresses.
		assertEquals(0, ((ListView) repair.findViewById(R.id.list_lv)).getAdapter().getCount());
		// 确定 refuses until a place is chosen from the search.
		assertToast(repair, R.id.right_tv, "请选择正确的小区地址");
		click(repair, R.id.address_ll);
		SearchAddressActivity search = follow(SearchAddressActivity.class);
		ListView places = (ListView) search.findViewById(R.id.list_lv);
		waitFor("Beijing's 小区", () -> names(places).size() == 3);
		// the three fit on the screen, so the list is at its end and asks for the next page
		waitFor("the next page asked", () -> places.getFooterViewsCount() > 0);
		// the loading row is no place: a tap on it picks nothing
		touchLastRow(places);
		// The tap on the loading row must not finish the search screen with a result.
		assertFalse(search.isFinishing());
		waitFor("the next page", () -> places.getFooterViewsCount() == 0);
		assertEquals(Arrays.asList("望京花园小区", "芳城园小区", "龙泽苑小区"), names(places));
		// typed fast: only the answer to the last text is listed
		type(search, R.id.search_et, "南");
		// The second text follows at once, so the answer to 南 must not replace the answer to 南站.
		type(search, R.id.search_et, "南站");
		waitFor("the narrowed list", () -> names(places).equals(Arrays.asList("北京南站")));
		tapRow(search, R.id.list_lv, R.id.item_name_tv, "北京南站");
		returnResult(repair, search);
		assertEquals("北京南站", text(repair, R.id.address_tv));
		// After the place comes back, the door number is still required.
		assertToast(repair, R.id.right_tv, "请填写详细的楼栋门牌号");
		type(repair, R.id.number_et, "2号楼");
		click(repair, R.id.right_tv);
		returnResult(clean, repair);
		assertEquals("北京南站2号楼", text(clean, R.id.address_tv));

		addAddress(clean, R.id.address_ll, "芳城园小区", "7-101");
		// Saved addresses are kept per user id, newest first: the later 芳城园小区 comes before 北京南站.
		ArrayList<CommonAdress> saved = sp().getCommonAddress(sp().getUserInfo().getId());
		assertEquals(2, saved.size());
		assertEquals("芳城园小区", saved.get(0).getName());
		// The street, city code and latitude come from the search result, not from typing.
		assertEquals("丰台区方庄路", saved.get(0).getAdress());
		assertEquals("7-101", saved.get(0).getNumber());
		assertEquals("010", saved.get(0).getCid());
		assertEquals("39.8665", saved.get(0).getLatitude());
		assertEquals("北京南站", saved.get(1).getName());

		click(clean, R.id.address_ll);
		RepairAddressActivity again = follow(RepairAddressActivity.class);
		// Saved rows show the name and number together.
		tapRow(again, R.id.list_lv, R.id.item_name_tv, "北京南站2号楼");
		returnResult(clean, again);
		assertEquals("北京南站2号楼", text(clean, R.id.address_tv));
		// Choosing a saved address does not save it again, so there are still two.
		assertEquals(2, sp().getCommonAddress(sp().getUserInfo().getId()).size());
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Footer rows sit at the end of the adapter, so they are left out by counting only up to
		// getCount minus the footers.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list), R.id.item_name_tv));
		}
		return names;
	}

	@Test
	public void phoneIconCallsCustomerService() {
		MainActivity main = home();
		assertCalls(main);
		click(main, R.id.bathroom_rl);
		assertCalls(follow(BathroomActivity.class));
		assertCalls(openCleaning(main));
		click(main, R.id.move_house_rl);
		assertCalls(follow(HouseMovingActivity.class));
	}

	private static void assertCalls(Activity screen) {
		// No activity start may be pending, so the one read after the tap comes from the icon.
		assertNull(nextStarted());
		click(screen, R.id.right_iv);
		Intent call = nextStarted();
		// The message names the screen, and a missing start compares as a null action.
		assertEquals(screen.getClass().getSimpleName(), Intent.ACTION_CALL, call == null ? null : call.getAction());
		assertEquals("tel:12345678901", call.getDataString());
	}
}
