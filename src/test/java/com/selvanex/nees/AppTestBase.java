package com.selvanex.nees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvanex.nees.appcofig.AppConfig;
import com.selvanex.nees.appcofig.SpConfig;
import com.selvanex.nees.util.GetMap;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * Runs the app as its host would: the replacement server of stubs/server (started once in this JVM,
 * since WebSite reads AppConfig.SERVER_HOST once), the stand-ins in their default state, and helpers
 * that tap, type and wait on the main looper until the app's requests have come back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static String server;
	private static int numbers;

	@Before
	public void startHost() throws Exception {
		if (server == null) {
			server = StubServer.start();
		}
		AppConfig.SERVER_HOST = server;
		Field instance = SpConfig.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		AMapLocationClient.clearDevicePosition();
		WXAPIFactory.payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
	}

	/** A phone number no other test has used, so each test has its own user on the server. */
	protected static String newMobile() {
		return String.format("138%08d", ++numbers + (int) (System.nanoTime() % 1000) * 1000);
	}

	/** Runs the main looper until the condition holds, letting other threads' work arrive. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		launched.add(controller);
		return controller.get();
	}

	private static final List<ActivityController<? extends Activity>> launched = new ArrayList<>();

	/**
	 * Closes what the test left open, as leaving the app would: the countdown timers of the login
	 * screens, the dialogs and the activities. Otherwise their late work reaches the next test's
	 * main looper before Robolectric has set it up.
	 */
	@After
	public void closeApp() throws Exception {
		for (ActivityController<? extends Activity> controller : launched) {
			for (Field field : controller.get().getClass().getDeclaredFields()) {
				if (field.getType() == Timer.class) {
					field.setAccessible(true);
					Timer timer = (Timer) field.get(controller.get());
					if (timer != null) {
						timer.cancel();
					}
				}
			}
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss();
		}
		for (ActivityController<? extends Activity> controller : launched) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException alreadyGone) {
			}
		}
		launched.clear();
		long end = System.currentTimeMillis() + 300;
		waitFor("late work", () -> System.currentTimeMillis() > end);
	}

	protected static <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** The user is back on the activity once the screen opened over it has finished. */
	protected static void comeBackTo(Activity activity) {
		for (ActivityController<? extends Activity> controller : launched) {
			if (controller.get() == activity) {
				controller.pause().stop().restart().start().resume();
			}
		}
	}

	/** The next activity the app starts, from any component, as the host sees it. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the app to start an activity of the given class, then builds it as the host would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Class<T> type) {
		final Intent[] started = new Intent[1];
		waitFor("start of " + type.getSimpleName(), () -> (started[0] = nextStarted()) != null);
		assertNotNull(started[0].getComponent());
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return launch(type, started[0]);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("view " + id, view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps a button of the latest DialogUtil prompt. */
	protected static void clickDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("a dialog", dialog);
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through LoginActivity with the SMS code the replacement server made; returns the number. */
	protected static String logIn() {
		String mobile = newMobile();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		intent.putExtra("type", 16);
		LoginActivity login = launch(LoginActivity.class, intent);
		type(login, R.id.mobile_et, mobile);
		click(login, R.id.get_code_tv);
		waitFor("the SMS code", () -> StubServer.smsCode(mobile) != null);
		type(login, R.id.code_et, StubServer.smsCode(mobile));
		click(login, R.id.login_tv);
		waitFor("login", login::isFinishing);
		nextStarted();
		return mobile;
	}

	/** A call that the master's, the reviewer's or WeChat's side makes to the replacement server. */
	protected static String serverCall(String path) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
		connection.setRequestMethod("POST");
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Hands what a finished screen set as its result back to the screen that started it for one. */
	protected static void returnResult(Activity parent, Activity child) {
		if (!child.isFinishing()) {
			fail(child.getClass().getSimpleName() + " has not finished");
		}
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the latest DialogUtil prompt while it shows, else null. */
	protected static String promptText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View content = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dialog_util_content_ll);
		return content == null ? null : ((TextView) ((android.view.ViewGroup) content).getChildAt(0)).getText().toString();
	}

	/** The view a list's adapter gives for a row (header rows count), as the user sees it. */
	protected static View listRow(Activity activity, int listId, int position) {
		android.widget.ListView list = (android.widget.ListView) activity.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	/** How many rows a list shows, header and footer rows included. */
	protected static int listRows(Activity activity, int listId) {
		return ((android.widget.ListView) activity.findViewById(listId)).getAdapter().getCount();
	}

	protected static SpConfig sp() {
		return SpConfig.getInstance(RuntimeEnvironment.getApplication());
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Waits for the list to show a row whose text (view id) is the given one, then taps it. */
	protected static void tapRow(Activity screen, int listId, int textId, String text) {
		android.widget.AbsListView list = (android.widget.AbsListView) screen.findViewById(listId);
		final int[] found = { -1 };
		waitFor("row " + text, () -> {
			android.widget.ListAdapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				View row = adapter.getView(i, null, list);
				if (row.findViewById(textId) != null && text.equals(text(row, textId))) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		list.performItemClick(null, found[0], found[0]);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Calls the server as the logged-in user (the access_token/usid of SpConfig, as the app's GetMap), requiring success. */
	protected static JsonObject call(String path, String... kv) throws Exception {
		Map<String, String> p = GetMap.getMap(RuntimeEnvironment.getApplication());
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		StringBuilder s = new StringBuilder(path);
		for (Map.Entry<String, String> e : p.entrySet()) {
			s.append('&').append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		JsonObject reply = JsonParser.parseString(serverCall(s.toString())).getAsJsonObject();
		assertEquals(reply.toString(), 10000, reply.getAsJsonObject("result").get("code").getAsInt());
		return reply;
	}

	/** The order as the server keeps it, asked with the user's own token. */
	protected static JsonObject serverOrder(String oid) throws Exception {
		return call("api.php?c=order&a=info", "oid", oid).getAsJsonObject("data");
	}
}
