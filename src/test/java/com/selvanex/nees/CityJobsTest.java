/*
 * Robolectric tests of how the home tab settles the user's city, either from a faked device
 * position or from choices made in the city list. home() fixes the position through the location
 * client's static setters before logging in and launching MainActivity. The located or chosen city
 * is then checked in three places: the home tab's left label, the city saved under the user's id,
 * and the JPush tags ("0" plus the city id). Failure paths are timed by idling the main looper, to
 * see when the "pick a city" prompt appears. The city list's rows start with a GPS header, and
 * every row index used here counts from it.
 */
package com.selvanex.nees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.location.AMapLocationClient;
import com.selvanex.nees.entity.CurrentCity;
import com.selvanex.nees.view.MySideBar;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import cn.jpush.android.api.JPushInterface;

/** Detect my city, choose my city from the list or its GPS row. */
public class CityJobsTest extends AppTestBase {

	private static CurrentCity savedCity() {
		// Cities are saved per user id. This returns null while the user has none.
		return sp().getCurrentCity(sp().getUserInfo().getId());
	}

	/** A user logs in with the phone at the given place and opens the home tab. */
	private static MainActivity home(String province, String city, String code) {
		if (city != null) {
			// The coordinates 30, 120 are fixed, and only the province, city and city id vary
			// between tests.
			AMapLocationClient.setDevicePosition(province, city, code, 30, 120);
		} else {
			// With no position, every fix fails, which leads to the "location failed" prompt.
			AMapLocationClient.clearDevicePosition();
		}
		logIn();
		return launch(MainActivity.class);
	}

	@Test
	public void detectMyCity() {
		MainActivity main = home("广东省", "深圳市", "0755");
		waitFor("the located city", () -> "深圳市".equals(text(main, R.id.left_tv)));
		assertEquals("0755", savedCity().getCid());
		assertEquals("深圳市", savedCity().getCity());
		// The push tags are "0" plus the located city's id, and the alias is the user's mobile.
		assertEquals(new TreeSet<String>(Arrays.asList("0", "0755")), JPushInterface.tags);
		assertEquals(sp().getUserInfo().getMobile(), JPushInterface.alias);
		// 每回到首页重新定位一次，成功的定位不会累计成“定位失败”
		for (int i = 0; i < 16; i++) {
			click(main, R.id.order_ll);
			click(main, R.id.main_ll);
		}
		assertNull(promptText());

		// Nanjing is not in the service list, so nothing is saved and the label stays empty.
		MainActivity outside = home("江苏省", "南京市", "025");
		waitFor("the out-of-area prompt", () -> "您所在的城市不在服务区内，请先去选择服务区内的城市!".equals(promptText()));
		assertNull(savedCity());
		clickDialog(R.id.dialog_util_confirm_tv);
		follow(CitySearchActivity.class);
		assertEquals("", text(outside, R.id.left_tv));

		MainActivity noFix = home(null, null, null);
		// a trip to 订单 and back locates anew, and the first view's locating ends with it
		click(noFix, R.id.order_ll);
		click(noFix, R.id.main_ll);
		// the first fix fails at once, then one every 2 s; the 16th gives up
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(28));
		assertNull(promptText());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("定位失败，请先去选择城市!", promptText());
		clickDialog(R.id.dialog_util_confirm_tv);
		follow(CitySearchActivity.class);
		assertNull(savedCity());
		assertEquals("", text(noFix, R.id.left_tv));
	}

	@Test
	public void chooseMyCityByTapLetterAndSearch() {
		MainActivity main = home("北京市", "北京市", "010");
		waitFor("the located city", () -> "北京市".equals(text(main, R.id.left_tv)));

		CitySearchActivity list = openList(main);
		// Row 0 is the GPS header, so these five names are rows 1 to 5.
		assertEquals(Arrays.asList("北京市", "广州市", "杭州市", "上海市", "深圳市"), cities(list));
		ListView lv = (ListView) list.findViewById(R.id.lvShow);
		// Position 2 is 广州市: header 0, 北京市 1, 广州市 2.
		lv.performItemClick(null, 2, 2);
		returnResult(main, list);
		assertChosen(main, "广州市", "020");

		CitySearchActivity gps = openList(main);
		View header = listRow(gps, R.id.lvShow, 0);
		// The header fills in asynchronously with the located city, here 北京市.
		waitFor("the located city on top", () -> "北京市".equals(text(header, R.id.tv_city)));
		header.findViewById(R.id.contactitem_layout).performClick();
		returnResult(main, gps);
		assertChosen(main, "北京市", "010");

		list = openList(main);
		touchLetter(list, "S");
		assertEquals("S", text(list, R.id.tvLetter));
		ListView letterList = (ListView) list.findViewById(R.id.lvShow);
		// Touching S selects 上海市, row 4, the first city under S.
		assertEquals(4, letterList.getSelectedItemPosition());

		CitySearchActivity search = openList(main);
		// Search matches the start of the pinyin: "h" keeps 杭州市 only, and "shen" keeps 深圳市 but not
		// 上海市.
		type(search, R.id.search_et, "h");
		waitFor("cities starting with h", () -> cities(search).equals(Arrays.asList("杭州市")));
		type(search, R.id.search_et, "");
		// Clearing the search brings back all five cities.
		assertEquals(5, cities(search).size());
		type(search, R.id.search_et, "shen");
		waitFor("深圳市 alone", () -> cities(search).equals(Arrays.asList("深圳市")));
		((ListView) search.findViewById(R.id.lvShow)).performItemClick(null, 1, 1);
		returnResult(main, search);
		assertChosen(main, "深圳市", "0755");
	}

	@Test
	public void searchTheListBeforeLoggingIn() {
		// No login here, so the choice below is saved under the key "default" and not under a user
		// id.
		MainActivity main = launch(MainActivity.class);
		CitySearchActivity list = openList(main);
		waitFor("the downloaded list", () -> cities(list).size() == 5);
		click(list, R.id.right_tv);
		// The downloaded list sets the stored city version to 1. The second opening then reads
		// from that cache.
		assertEquals(1, sp().getCityVersion());

		CitySearchActivity cached = openList(main);
		waitFor("the cached list", () -> cities(cached).size() == 5);
		type(cached, R.id.search_et, "杭");
		waitFor("杭州市 alone", () -> cities(cached).equals(Arrays.asList("杭州市")));
		((ListView) cached.findViewById(R.id.lvShow)).performItemClick(null, 1, 1);
		returnResult(main, cached);
		assertEquals("杭州市", text(main, R.id.left_tv));
		assertEquals("0571", sp().getCurrentCity("default").getCid());
	}

	private static CitySearchActivity openList(MainActivity main) {
		click(main, R.id.left_tv);
		CitySearchActivity list = follow(CitySearchActivity.class);
		assertEquals("选择城市", text(list, R.id.title_tv));
		return list;
	}

	private static void assertChosen(MainActivity main, String city, String cid) {
		assertEquals(city, text(main, R.id.left_tv));
		assertEquals(cid, savedCity().getCid());
		assertEquals(city, savedCity().getCity());
		assertEquals(new TreeSet<String>(Arrays.asList("0", cid)), JPushInterface.tags);
	}

	/** The city names the list shows, top to bottom, below the GPS header. */
	private static List<String> cities(CitySearchActivity screen) {
		List<String> names = new ArrayList<String>();
		// Starts at 1 to skip the GPS header.
		for (int i = 1; i < listRows(screen, R.id.lvShow); i++) {
			names.add(text(listRow(screen, R.id.lvShow, i), R.id.tv_city));
		}
		return names;
	}

	/** A finger put on the letter of the A–Z bar and lifted. */
	private static void touchLetter(CitySearchActivity screen, String letter) {
		MySideBar bar = (MySideBar) screen.findViewById(R.id.myView);
		// The bar is split into 27 equal slots, "#" then A to Z. The leading space shifts each
		// index up by one, and subtracting 0.5 aims at the slot's centre. For S, indexOf is 20, so
		// y = 19.5 × height / 27, the middle of slot 19, which is S.
		float y = (" #ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(letter) - 0.5f) * bar.getHeight() / 27f;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
		// Runs whatever the touch posted to the main thread before the test reads the result.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
