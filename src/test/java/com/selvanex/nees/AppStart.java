/*
 * Drives the app through one session without checking anything. It reads its arguments, points
 * AppConfig.SERVER_HOST at a server and launches the launcher activity through start. It then
 * alternates idle with checks for a newly started activity. When one appears, save draws the
 * current screen to a numbered PNG before start builds the next one. The session ends once eight
 * seconds pass with no new start.
 */
package com.selvanex.nees;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.amap.api.location.AMapLocationClient;
import com.selvanex.nees.appcofig.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.StubServer;

/**
 * The app's start: Robolectric plays the phone. Starts the replacement server (or uses the address
 * given), sets the device position for the location stand-in, launches the manifest's launcher
 * activity, runs the main looper, follows each activity the app starts, and saves a PNG of each
 * screen under target/screens. Not a test: run it as the README shows.
 * Arguments (system property start.args): [--server URL] [--position province,city,cityCode,lat,lon]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void run() throws Exception {
		String server = null;
		// Arguments are read as flag and value pairs. A trailing flag with no value is skipped,
		// and an empty property splits to one empty string, so the loop does not run.
		String[] args = System.getProperty("start.args", "").trim().split("\\s+");
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--server")) {
				// A missing trailing slash is added, so a value such as host:8080 becomes
				// host:8080/.
				server = args[i + 1].endsWith("/") ? args[i + 1] : args[i + 1] + "/";
			} else if (args[i].equals("--position")) {
				String[] p = args[i + 1].split(",");
				// Needs five comma-separated fields: fewer make the array index throw, and
				// non-numeric coordinates make parseDouble throw.
				AMapLocationClient.setDevicePosition(p[0], p[1], p[2], Double.parseDouble(p[3]),
						Double.parseDouble(p[4]));
			}
		}
		// Set before the launcher activity is built, so the app's first requests already go to
		// this server.
		AppConfig.SERVER_HOST = server != null ? server : StubServer.start();
		System.out.println("server: " + AppConfig.SERVER_HOST);

		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<? extends Activity> shown = start(launcher);
		File dir = new File("target/screens");
		dir.mkdirs();
		int screens = 0;
		// Each newly started activity moves this end eight seconds further.
		long quietUntil = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < quietUntil) {
			idle(1000);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				// The outgoing screen is saved before the switch, named 01, 02 and so on plus its
				// class name.
				save(shown.get(), new File(dir, String.format("%02d-%s.png", ++screens,
						shown.get().getClass().getSimpleName())));
				// Only a finishing activity is torn down; one still running stays alive under the
				// next.
				if (shown.get().isFinishing()) {
					shown.pause().stop().destroy();
				}
				shown = start(next);
				quietUntil = System.currentTimeMillis() + 8000;
			}
		}
		save(shown.get(), new File(dir, String.format("%02d-%s.png", ++screens,
				shown.get().getClass().getSimpleName())));
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
		// The intent must name an explicit component, or getComponent returns null and this
		// throws.
		Class<? extends Activity> type = (Class<? extends Activity>) Class
				.forName(intent.getComponent().getClassName());
		System.out.println("activity: " + type.getSimpleName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static void idle(long millis) throws InterruptedException {
		// Drains the main looper, then sleeps 20 ms so work from other threads can post to it.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static void save(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Uses the decor view's laid-out size; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
