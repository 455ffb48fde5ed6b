/*
 * Tests session jobs through the app's screens and stored preferences: startup routing from the
 * welcome screen, a cancelled splash, a re-login that refetches the city list, the login form's
 * number and code checks, logout, and the update check. `StubServer` supplies the SMS codes and
 * the latest version. That version is static, so the update test restores version 1 in a `finally`
 * block for the tests that follow.
 */
package com.selvanex.nees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.selvanex.nees.entity.Data;
import com.selvanex.nees.entity.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubs.server.StubServer;

/** Open the app, log in, log out, the update check. */
public class SessionJobsTest extends AppTestBase {

	@Test
	public void openWithoutUserGoesStraightToMain() {
		launch(WelcomeActivity.class);
		follow(MainActivity.class);
		// With no stored user, startup leaves the city version at 0, i.e. no city list is fetched.
		assertEquals(0, sp().getCityVersion());
	}

	@Test
	public void leavingTheSplashScreenAtOnceOpensNothingLater() {
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		welcome.get().onBackPressed();
		welcome.pause().stop().destroy();
		// Waits 3.5 seconds, past the splash delay, then checks that the destroyed welcome screen
		// started no activity.
		long end = System.currentTimeMillis() + 3500;
		waitFor("the splash delay", () -> System.currentTimeMillis() > end);
		assertNull(nextStarted());
	}

	@Test
	public void openWithStoredUserLogsInAgainAndFetchesTheCityList() {
		String mobile = logIn();
		// Resetting the version to 0 makes startup fetch the list, after which the version is at
		// least 1.
		sp().saveCityVersion(0);
		launch(WelcomeActivity.class);
		follow(MainActivity.class);
		assertTrue(sp().getCityVersion() >= 1);
		ArrayList<Data> cities = sp().getCityListe();
		assertEquals(5, cities.size());
		for (Data city : cities) {
			if (city.getCity().equals("广州市")) {
				assertEquals("广东省", city.getProvince());
				assertEquals("020", city.getCid());
			}
		}
		for (int i = 1; i < cities.size(); i++) {
			// The five cities must come back sorted by their `py` field, in non-decreasing order.
			assertTrue(cities.get(i - 1).getPy().compareTo(cities.get(i).getPy()) <= 0);
		}
		assertEquals(mobile, sp().getUserInfo().getMobile());
		assertTrue(sp().getUserInfo().isLogin());
	}

	@Test
	public void logInFromTheMeTabChecksTheNumberAndTheCodeThenTheTilesOpen() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.me_ll);
		LoginActivity login = follow(LoginActivity.class);
		String mobile = newMobile();
		// Dropping the first digit leaves a number too short. The app refuses it with a toast and
		// no SMS code is issued for it.
		type(login, R.id.mobile_et, mobile.substring(1));
		click(login, R.id.get_code_tv);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertNull(StubServer.smsCode(mobile.substring(1)));

		type(login, R.id.mobile_et, mobile);
		click(login, R.id.get_code_tv);
		waitFor("the SMS code", () -> StubServer.smsCode(mobile) != null);
		String code = StubServer.smsCode(mobile);
		// Types a wrong code that surely differs from the real one: 1111 if the code is 0000,
		// otherwise 0000.
		type(login, R.id.code_et, code.equals("0000") ? "1111" : "0000");
		click(login, R.id.login_tv);
		// The refusal is any newer toast that is not the "已发送" sent notice. No user may be stored
		// after it.
		waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null
				&& !ShadowToast.getTextOfLatestToast().startsWith("已发送"));
		assertNull(sp().getUserInfo());

		type(login, R.id.code_et, code);
		click(login, R.id.login_tv);
		// Login succeeds once the login screen finishes, and only then is the user stored as
		// logged in.
		waitFor("login", login::isFinishing);
		assertTrue(sp().getUserInfo().isLogin());
		assertEquals(mobile, sp().getUserInfo().getMobile());

		// 回到首页，卫浴维修直接打开下单页
		comeBackTo(main);
		click(main, R.id.main_ll);
		// Now logged in, the bathroom tile opens the booking screen directly.
		click(main, R.id.bathroom_rl);
		follow(BathroomActivity.class);
	}

	@Test
	public void logOutFromTheMeTab() {
		logIn();
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.me_ll);
		click(main, R.id.exit_tv);
		// After the dialog is confirmed, the user stays stored but with the login flag false, the
		// login screen opens and main finishes.
		clickDialog(R.id.dialog_util_confirm_tv);
		follow(LoginActivity.class);
		UserInfo user = sp().getUserInfo();
		assertFalse(user.isLogin());
		assertTrue(main.isFinishing());
	}

	@Test
	public void updateCheckIsSilentWhenCurrentAndPromptsForANewerVersion() {
		logIn();
		MainActivity main = launch(MainActivity.class);
		// Gives the startup check 1.5 seconds. An up-to-date version must not show the "暂无更新"
		// dialog unprompted; only the manual check does.
		long end = System.currentTimeMillis() + 1500;
		waitFor("the silent check", () -> System.currentTimeMillis() > end);
		assertFalse(dialogShows("暂无更新"));
		click(main, R.id.me_ll);
		click(main, R.id.check_ll);
		waitFor("暂无更新", () -> dialogShows("暂无更新"));

		// Version 2 is newer, so the manual check must prompt to update.
		StubServer.setLatestVersion(2, server + "files/update.apk", false);
		try {
			click(main, R.id.check_ll);
			waitFor("the update prompt", () -> dialogShows("发现新版本，是否立即更新?"));
		} finally {
			// Restores version 1 even if the wait fails.
			StubServer.setLatestVersion(1, null, false);
		}
	}

	private static boolean dialogShows(String text) {
		// Only the latest dialog is inspected, and it must still be showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing()
				&& findText(dialog.getWindow().getDecorView(), text);
	}

	/**
	 * Depth-first search of the view tree for a `TextView` whose whole text equals the given one.
	 */
	private static boolean findText(android.view.View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (findText(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
