/*
 * Checks the helpers the job tests rely on, each test standing alone. `GetMap` yields request
 * parameters only for a stored user marked logged in; `TimeUtil` turns booking texts into epoch
 * seconds and back; `PinyinUtils` gives city initials; `ScrollerNumberPicker` selects by drag and
 * clamps at both ends; `MyDiskCache` keeps entries for whole addresses apart.
 */
package com.selvanex.nees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.selvanex.nees.appcofig.SpConfig;
import com.selvanex.nees.entity.UserInfo;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.MyDiskCache;
import com.selvanex.nees.util.PinyinUtils;
import com.selvanex.nees.util.TimeUtil;
import com.selvanex.nees.view.ScrollerNumberPicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;

/** The rules the jobs rest on: the signed request map, the booking times, the city initials, the picker, the image cache. */
public class RulesTest extends AppTestBase {

	@Test
	public void requestMapIsSignedOnlyForALoggedInUser() {
		SpConfig sp = SpConfig.getInstance(RuntimeEnvironment.getApplication());
		// With no stored user the map is empty.
		assertTrue(GetMap.getMap(RuntimeEnvironment.getApplication()).isEmpty());
		UserInfo user = new Gson().fromJson("{\"id\":\"7\",\"access_token\":\"t7\"}", UserInfo.class);
		sp.saveUserInfo(user);
		// A saved user whose login flag is still false also gives an empty map.
		assertTrue(GetMap.getMap(RuntimeEnvironment.getApplication()).isEmpty());
		user.setLogin(true);
		sp.saveUserInfo(user);
		// Only after `setLogin(true)` and a second save does the map carry the token, with the
		// user's id sent as `usid`.
		HashMap<String, String> map = GetMap.getMap(RuntimeEnvironment.getApplication());
		assertEquals("t7", map.get("access_token"));
		assertEquals("7", map.get("usid"));
	}

	@Test
	public void bookingTimesBecomeEpochSecondsAndBack() {
		// `GregorianCalendar` months count from 0, so 11 is December. Both sides use the default
		// time zone, and dividing by 1000 gives the epoch seconds the app sends.
		long seconds = new GregorianCalendar(2026, 11, 18, 19, 30).getTimeInMillis() / 1000;
		assertEquals(String.valueOf(seconds), TimeUtil.getTimey("2026年12月18日19时30分"));
		// Two input formats, one with 时/分 and one with a colon, parse to the same seconds.
		assertEquals(String.valueOf(seconds), TimeUtil.getTimet("2026年12月18日 19:30"));
		assertEquals("2026年12月18日 19:30", TimeUtil.getCaladenerMore(seconds));
		assertEquals("19:30", TimeUtil.getHouseM(seconds));
		// Month and day are zero-padded: 2 January 2026 gives 01月02日.
		assertEquals("2026年01月02日", TimeUtil.getCaladener(
				new GregorianCalendar(2026, 0, 2).getTimeInMillis() / 1000));
	}

	@Test
	public void cityInitialsSortTheCityList() {
		assertEquals("B", PinyinUtils.getAlpha("北京市"));
		// A text starting with a non-Chinese character sorts under "#".
		assertEquals("#", PinyinUtils.getAlpha("1号"));
		// One initial per character: 杭 H, 州 Z, 市 S.
		assertEquals("HZS", PinyinUtils.converterToFirstSpell("杭州市"));
	}

	@Test
	public void pickerDragSelectsAndStopsAtTheEnds() {
		LinearLayout parent = new LinearLayout(RuntimeEnvironment.getApplication());
		ScrollerNumberPicker picker = new ScrollerNumberPicker(RuntimeEnvironment.getApplication(), null);
		parent.addView(picker);
		// The parent and layout give the picker a 200-pixel height, which the drags below move
		// across.
		picker.layout(0, 0, 100, 200);
		picker.setData(new ArrayList<String>(Arrays.asList("1楼", "2楼", "3楼", "4楼")));
		final String[] ended = new String[1];
		picker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {
				ended[0] = id + text;
			}

			@Override
			public void selecting(int id, String text) {
			}
		});
		// An 80-pixel upward drag (100 to 20) ends on index 2. The listener receives the id and
		// text joined, "2" + "3楼".
		drag(picker, 100, 20);
		assertEquals("2" + "3楼", ended[0]);
		// A 170-pixel downward drag would pass the first item; the selection stops at 0.
		drag(picker, 20, 190);
		assertEquals(0, picker.getSelected());
		drag(picker, 190, 0);
		// Two long upward drags from 190 to 0 stop on the last item, "4楼", instead of running past
		// it.
		drag(picker, 190, 0);
		assertEquals("4楼", picker.getSelectedText());
	}

	@Test
	public void imagesWhoseAddressesEndAlikeAreCachedApart() {
		MyDiskCache cache = new MyDiskCache();
		assertEquals(cache.get(server + "files/a/head.jpg"), cache.get(server + "files/a/head.jpg"));
		// Both addresses end in `head.jpg` but lie in different folders, so they must not share an
		// entry.
		assertNotEquals(cache.get(server + "files/a/head.jpg"), cache.get(server + "files/b/head.jpg"));
	}

	/**
	 * Sends DOWN at `from`, ten evenly spaced MOVE events and UP at `to`, all at x 50 with one
	 * timestamp. From 100 to 20, each step moves 8 pixels.
	 */
	private static void drag(ScrollerNumberPicker picker, float from, float to) {
		long t = SystemClock.uptimeMillis();
		picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		for (int i = 1; i <= 10; i++) {
			picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50,
					from + (to - from) * i / 10, 0));
		}
		picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, to, 0));
	}
}
