/*
 * Tests the points screens end to end against the test server. `meTab` logs in, books an order,
 * has it accepted, finished at 150 yuan and paid so the user holds 150 points, optionally
 * exchanges the 5-yuan voucher, and opens the Me tab. `openPoints` builds on that: it opens the
 * points list, whose row 0 is a header with the balance and links, and whose rows 1 to 4 are the
 * catalogue. The field `main` is set by `meTab`, so every test must reach it through `meTab` or
 * `openPoints` first.
 */
package com.selvanex.nees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;


import org.junit.Test;

/** My points and the catalogue, exchanging points, the points history, the exchange records, my vouchers. */
public class PointsJobsTest extends AppTestBase {

	/**
	 * Set by `meTab`. `exchangePointsForAVoucher` still uses it after the points screen is closed,
	 * to check that the Me tab follows the new balance.
	 */
	private MainActivity main;

	@Test
	public void pointsAndTheExchangeCatalogue() throws Exception {
		IntegralActivity points = openPoints(false);
		assertEquals("150", header(points));
		// Five rows: the header plus the four catalogue entries.
		assertEquals(5, listRows(points, R.id.list_lv));
		String[][] catalogue = { { "5", "100" }, { "10", "200" }, { "30", "500" }, { "70", "1000" } };
		for (int i = 0; i < catalogue.length; i++) {
			// The loop reads row i + 1 because row 0 is the header, not a catalogue entry.
			View row = listRow(points, R.id.list_lv, i + 1);
			assertEquals(catalogue[i][0] + "元抵用卷", text(row, R.id.item_money_tv));
			assertEquals(catalogue[i][1] + "积分", text(row, R.id.item_integral_tv));
		}
	}

	@Test
	public void exchangePointsForAVoucher() throws Exception {
		IntegralActivity points = openPoints(false);
		// Row 3 is the 30-yuan voucher for 500 points. With 150 points the exchange is refused and
		// the detail screen stays open.
		IntegralExchangeDetailActivity detail = item(points, 3);
		assertEquals("￥30", text(detail, R.id.money_tv));
		assertEquals("500", text(detail, R.id.integral_tv));
		click(detail, R.id.exchange_tv);
		waitForToast("积分不足");
		assertFalse(detail.isFinishing());
		click(detail, R.id.left_iv);

		// Row 1 costs 100 points, so the balance must drop from 150 to 50, first in the list
		// header and then on the Me tab.
		detail = item(points, 1);
		click(detail, R.id.exchange_tv);
		waitForToast("兑换成功,明天还可以兑换哦!");
		returnResult(points, detail);
		// Polled rather than asserted at once, since the header only changes after the detail's
		// result reaches the points screen.
		waitFor("the new balance", () -> "50".equals(header(points)));
		click(points, R.id.left_iv);
		returnResult(main, points);
		waitFor("the Me tab's points", () -> "50".equals(text(main, R.id.integral_tv)));
	}

	@Test
	public void pointsHistoryShowsTheEarningAndTheExchange() throws Exception {
		IntegralActivity points = openPoints(true);
		// The history link sits inside the header row 0.
		click(listRow(points, R.id.list_lv, 0), R.id.integral_detail_ll);
		IntegralDetailActivity history = follow(IntegralDetailActivity.class);
		// Three rows: a first row, then the exchange, then the earning. Rows 1 and 2 are checked,
		// and both exist only because `openPoints(true)` exchanged the voucher.
		waitFor("the history", () -> listRows(history, R.id.list_lv) == 3);
		assertFlow(listRow(history, R.id.list_lv, 1), "兑换5元抵用卷", "-100");
		assertFlow(listRow(history, R.id.list_lv, 2), "订单支付奖励", "+150");
	}

	@Test
	public void exchangeRecordsShowTheExchangeOnly() throws Exception {
		IntegralActivity points = openPoints(true);
		click(listRow(points, R.id.list_lv, 0), R.id.exchange_record_ll);
		ExchangeRecordActivity records = follow(ExchangeRecordActivity.class);
		// Waits until the no-data view is hidden, i.e. until records have loaded.
		waitFor("the records", () -> records.findViewById(R.id.no_data_ll).getVisibility() == View.GONE);
		// Two rows but a single record (the exchange at row 1): unlike the history, the +150 order
		// reward does not appear here.
		assertEquals(2, listRows(records, R.id.list_lv));
		assertFlow(listRow(records, R.id.list_lv, 1), "兑换5元抵用卷", "-100");
	}

	@Test
	public void myVouchersShowTheExchangedVoucher() throws Exception {
		meTab(true);
		click(main, R.id.voucher_ll);
		MyVouchersActivity vouchers = follow(MyVouchersActivity.class);
		// One voucher, the one `meTab(true)` exchanged for 100 points.
		waitFor("the voucher", () -> listRows(vouchers, R.id.list_lv) == 1);
		View row = listRow(vouchers, R.id.list_lv, 0);
		assertEquals("5元抵用卷", text(row, R.id.item_name_tv));
		assertEquals("未使用", text(row, R.id.item_status_tv));
	}

	/** Logs in with 150 points from a paid order (exchanged for the 5-yuan voucher if asked) and opens the Me tab. */
	private void meTab(boolean exchanged) throws Exception {
		// Logs in first. The booking's `service_time` is epoch seconds one day ahead, now / 1000 +
		// 86400.
		logIn();
		// 下单（用户）、接单和完工（师傅端）、支付通知（微信服务端）：实付150元得150积分
		String oid = call("api.php?c=index&a=cleaning_save", "city_id", "010", "address", "a", "address_name", "a",
				"address_number", "1", "address_longitude", "116.4", "address_latitude", "39.9", "service_long", "2",
				"service_time", "" + (System.currentTimeMillis() / 1000 + 86400)).getAsJsonObject("data").get("oid")
				.getAsString();
		// The order is accepted by master 501 and finished with money=150 before the pay
		// notification, which is what credits the 150 points.
		serverCall("agent_api.php?c=order&a=accept&master_id=501&oid=" + oid);
		serverCall("agent_api.php?c=order&a=finish&money=150&oid=" + oid);
		serverCall("api.php?c=test&a=pay&oid=" + oid);
		if (exchanged) {
			// Voucher id 1 is the 5-yuan, 100-point entry, leaving 50 points.
			call("api.php?c=integral&a=exchange_voucher", "vid", "1");
		}
		// Kept in a separate variable so the lambda below can read it. It must match what the
		// server holds after the optional exchange.
		String balance = exchanged ? "50" : "150";
		main = launch(MainActivity.class);
		click(main, R.id.me_ll);
		waitFor("the points", () -> balance.equals(text(main, R.id.integral_tv)));
	}

	private IntegralActivity openPoints(boolean exchanged) throws Exception {
		meTab(exchanged);
		click(main, R.id.integral_ll);
		IntegralActivity points = follow(IntegralActivity.class);
		// Waiting for five rows ensures the catalogue, not only the header, has loaded before a
		// test reads it.
		waitFor("the catalogue", () -> listRows(points, R.id.list_lv) == 5);
		return points;
	}

	private static IntegralExchangeDetailActivity item(IntegralActivity points, int position) {
		ListView list = (ListView) points.findViewById(R.id.list_lv);
		// `performItemClick` is given the row view with `position` as both position and id.
		list.performItemClick(listRow(points, R.id.list_lv, position), position, position);
		return follow(IntegralExchangeDetailActivity.class);
	}

	private static String header(IntegralActivity points) {
		return text(listRow(points, R.id.list_lv, 0), R.id.integral_tv);
	}

	/**
	 * Clicks a child of a list row found by id, unlike the activity-level clicks.
	 */
	private static void click(View view, int id) {
		view.findViewById(id).performClick();
	}

	/**
	 * Checks a history or record row's title and its signed point change, e.g. "-100".
	 */
	private static void assertFlow(View row, String title, String integral) {
		assertEquals(title, text(row, R.id.item_title_tv));
		assertEquals(integral, text(row, R.id.item_integral_tv));
	}
}
