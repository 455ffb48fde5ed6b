/*
 * Robolectric tests walk three car jobs through the app's screens against the stub server: binding
 * my plate, finding a car's owner, and opening screens that no code starts. The binding form is
 * filled field by field, since each confirm shows the toast of the first field still missing. Its
 * photos come from a gallery the test builds by inserting MediaStore rows and writing JPEGs at the
 * paths those rows report. The owner search uses a binding sent straight to the API and approved
 * through a review call, then reads the dial intents the screen starts. The last test drives a
 * table of order-detail screens through their title, right button, master row and back button.
 */
package com.selvanex.nees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Move a car (find its owner), bind my plate for review, the screens no code starts. */
public class CarJobsTest extends AppTestBase {

	/** Starts a declared activity as the host would. */
	private static <T extends Activity> T open(Class<T> type) throws Exception {
		// The package manager throws NameNotFoundException for a component the manifest lacks, so
		// a screen that isn't declared fails here, before it is launched.
		Context app = RuntimeEnvironment.getApplication();
		assertNotNull(app.getPackageManager().getActivityInfo(new ComponentName(app, type), 0));
		return launch(type);
	}

	private static void jpeg(File file) throws Exception {
		// The path the media store hands out may name a folder that doesn't exist yet, so the
		// parents are created first. An existing folder is fine.
		file.getParentFile().mkdirs();
		// A 64x48 RGB image that is all zero, so black. It is enough for the picker and the
		// big-image screen to decode.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
	}

	/** Confirms the form and expects the toast of the first missing field. */
	private static void missing(BindingCarCodeActivity bind, String toast) {
		// Only one toast is expected per confirm, so callers must fill the fields in the form's
		// own check order.
		click(bind, R.id.confirm_tv);
		waitForToast(toast);
	}

	/** Fills the binding form the way a user does, checking each missing field's toast on the way. */
	private static void fillBinding(BindingCarCodeActivity bind, String plate) throws Exception {
		assertEquals("绑定车牌号", text(bind, R.id.title_tv));
		missing(bind, "请选择车辆所在城市");
		click(bind, R.id.select_city_ll);
		CitySearchActivitycar cities = follow(CitySearchActivitycar.class);
		// The city picker shows six rows once its data has loaded. Tapping a row only works after
		// that.
		waitFor("the cities of area.json", () -> listRows(cities, R.id.lvShow) == 6);
		tapRow(cities, R.id.lvShow, R.id.tv_city, "深圳市");
		returnResult(bind, cities);
		assertEquals("深圳市", text(bind, R.id.select_city_tv));

		missing(bind, "请输入您的姓名");
		type(bind, R.id.name_et, "张三");
		missing(bind, "请输入您的车牌号");
		type(bind, R.id.car_code_et, plate);
		missing(bind, "请输入您的身份证号");
		type(bind, R.id.i_code_et, "440301199001011234");
		missing(bind, "请输入您的备用联系电话");
		type(bind, R.id.phone_et, "13900001111");

		// The phone's gallery holds four photos: MediaStore rows and their files.
		Context app = RuntimeEnvironment.getApplication();
		// Four photos are added, so that each of the four upload slots below can take a different
		// one.
		for (int i = 0; i < 4; i++) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "card" + i + ".jpg");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			// The DATA column holds the file path the store gave the new row. The JPEG has to be
			// written there, or the picker would list a row whose file it cannot load.
			try (Cursor cursor = app.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
				cursor.moveToFirst();
				jpeg(new File(cursor.getString(0)));
			}
		}
		// The two arrays run in parallel: toasts[i] is the complaint shown while slots[i] has no
		// photo.
		String[] toasts = { "请上传您的身份证正面照", "请上传您的身份证反面照", "请上传您的驾驶证正面照", "请上传您的驾驶证反面照" };
		int[] slots = { R.id.i_positive_iv, R.id.i_otherside_iv, R.id.car_positive_iv, R.id.car_otherside_iv };
		for (int i = 0; i < 4; i++) {
			missing(bind, toasts[i]);
			click(bind, slots[i]);
			clickDialog(R.id.album_tv);
			GetImageFromMobile album = follow(GetImageFromMobile.class);
			// The form starts the picker with a "number" extra of 1.
			assertEquals(1, album.getIntent().getIntExtra("number", 0));
			GridView grid = (GridView) album.findViewById(R.id.image_gv);
			assertEquals(4, grid.getAdapter().getCount());
			// Confirming with nothing chosen is checked only on the first round. It shows the same
			// toast every time.
			if (i == 0) {
				click(album, R.id.confirm_tv);
				waitForToast("请选择图片");
			}
			// Photo i goes into slot i. For example, the fourth slot, car_otherside_iv, gets the
			// fourth gallery photo.
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, 0);
			click(album, R.id.confirm_tv);
			// Hands the picker's result back to the form, as the system would on finishing an
			// activity started for a result.
			returnResult(bind, album);
		}
	}

	private static void submit(BindingCarCodeActivity bind) {
		click(bind, R.id.confirm_tv);
		waitForToast("绑定成功,审核通过后可以查看其他车主信息");
		// The form closes itself after a successful bind.
		assertTrue(bind.isFinishing());
		// The cached user JSON now marks the user as bound. The move screen checks this on its
		// next use.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE)
				.getString("user_info", "").contains("\"is_bind_car\":\"1\""));
	}

	@Test
	public void bindMyPlateThenItIsUnderReview() throws Exception {
		// The same user both binds the plate and searches for it.
		logIn();
		MoveCarActivity move = open(MoveCarActivity.class);
		click(move, R.id.right_tv);
		BindingCarCodeActivity bind = follow(BindingCarCodeActivity.class);

		// Asking for the big image of an empty slot only shows a toast.
		click(bind, R.id.i_positive_iv);
		clickDialog(R.id.big_image_tv);
		waitForToast("请先上传照片再查看大图");
		fillBinding(bind, "粤B10001");

		// After filling, the last slot holds a photo, so its big image opens.
		click(bind, R.id.car_otherside_iv);
		clickDialog(R.id.big_image_tv);
		SeeBigImageActivity big = follow(SeeBigImageActivity.class);
		assertTrue(big.getIntent().getStringExtra("res").endsWith(".jpg"));
		waitFor("the big image", () -> big.findViewById(R.id.item_iv) != null
				&& ((ImageView) big.findViewById(R.id.item_iv)).getDrawable() != null);
		// A down and an up 50 ms apart at the same point count as a tap, and a tap closes the
		// big-image screen.
		long now = SystemClock.uptimeMillis();
		big.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		big.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(big.isFinishing());

		submit(bind);
		// Once the binding is submitted but not yet reviewed, both the bind button and a plate
		// search only report that review is pending.
		click(move, R.id.right_tv);
		waitForToast("您的信息正在审核中。请耐心等待");
		type(move, R.id.car_code_et, "粤B10001");
		click(move, R.id.confirm_tv);
		waitForToast("您已提交的信息，请耐心等待，审核通过后可直接查看其他车主信息");
	}

	@Test
	public void moveCarFindsTheOwnerOnceMyBindingIsApproved() throws Exception {
		String mobile = logIn();
		MoveCarActivity move = open(MoveCarActivity.class);
		assertEquals("移车", text(move, R.id.title_tv));
		click(move, R.id.confirm_tv);
		waitForToast("请输入车牌号");

		type(move, R.id.car_code_et, "粤B20002");
		click(move, R.id.confirm_tv);
		// A user with no binding who searches a plate is offered to bind first.
		waitFor("the offer to bind", () -> String.valueOf(promptText()).startsWith("您未绑定车牌号"));
		clickDialog(R.id.dialog_util_confirm_tv);
		follow(BindingCarCodeActivity.class);
		// the binding the form sends (filled through the form in the test above)
		call("api.php?c=index&a=binding_save", "cid", "0755", "cname", "深圳市", "car_user_name", "张三",
				"car_num", "粤B20002", "id_card", "440301199001011234", "spare_mobile", "13900001111",
				"id_card_face", "a.jpg", "id_card_back", "b.jpg", "car_img_face", "c.jpg", "car_img_back", "d.jpg");

		// status=2 is the review result after which the search finds the owner.
		serverCall("api.php?c=review&a=car_binding&usid=" + sp().getUserInfo().getId() + "&status=2");
		click(move, R.id.confirm_tv);
		// The plate was bound by the logged-in user, so the owner found is that same user.
		waitFor("the owner", () -> move.findViewById(R.id.car_info_ll).getVisibility() == View.VISIBLE);
		assertEquals("张三", text(move, R.id.name_tv));
		click(move, R.id.phone_iv);
		// The phone icon dials the owner's own number, here the logged-in mobile.
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + mobile, call.getDataString());
		click(move, R.id.tphone_tv);
		// The second number shown is the spare phone from the binding.
		assertEquals("tel:13900001111", nextStarted().getDataString());
	}

	@Test
	public void screensNoCodeStartsOpenAndTheirButtonsDoWhatTheCodeSays() throws Exception {
		// Each row lists the screen class, the text of its right button, the screen that button
		// starts (null for none), and whether its master row opens MasterDetailActivity.
		Object[][] screens = {
				{ OrderDetailNomalNOAcceptActivity.class, "取消", null, false },
				{ OrderDetailNoAcceptActivity.class, "接单", null, false },
				{ OrderDetailBCActivity.class, "取消", null, true },
				{ OrderDetailBFActivity.class, "取消", null, true },
				{ OrderDetailHCNPActivity.class, "投诉", ComplaintsActivity.class, true },
				{ OrderDetailBNPActivity.class, "投诉", ComplaintsActivity.class, true },
				{ OrderDetailBNEActivity.class, "投诉", ComplaintsActivity.class, true } };
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Activity screen = open((Class<? extends Activity>) s[0]);
			assertEquals("订单详情", text(screen, R.id.title_tv));
			assertEquals(s[1], text(screen, R.id.right_tv));
			click(screen, R.id.right_tv);
			Intent started = nextStarted();
			// The check compares class names, so "nothing started" and "null expected" match as
			// null == null.
			assertEquals(s[2] == null ? null : ((Class<?>) s[2]).getName(),
					started == null ? null : started.getComponent().getClassName());
			if ((Boolean) s[3]) {
				click(screen, R.id.master_ll);
				assertEquals(MasterDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
			}
			// The back arrow of every screen finishes it.
			click(screen, R.id.left_iv);
			assertTrue(screen.isFinishing());
		}

		OrderDetailBNEActivity bne = open(OrderDetailBNEActivity.class);
		// Before an evaluation, the screen offers to evaluate and hides "my evaluation".
		assertEquals(View.VISIBLE, bne.findViewById(R.id.evaluation_ll).getVisibility());
		assertEquals(View.GONE, bne.findViewById(R.id.my_evaluation_ll).getVisibility());
		click(bne, R.id.evaluation_tv);
		Intent evaluate = nextStarted();
		assertEquals(EvaluationActivity.class.getName(), evaluate.getComponent().getClassName());
		// A RESULT_OK from the evaluation screen swaps the two sections at once, without a reload.
		shadowOf(bne).receiveResult(evaluate, Activity.RESULT_OK, null);
		assertEquals(View.GONE, bne.findViewById(R.id.evaluation_ll).getVisibility());
		assertEquals(View.VISIBLE, bne.findViewById(R.id.my_evaluation_ll).getVisibility());
		Intent evaluated = new Intent(RuntimeEnvironment.getApplication(), OrderDetailBNEActivity.class);
		// Started with status 4, the screen shows "my evaluation" from the outset.
		evaluated.putExtra("status", 4);
		assertEquals(View.VISIBLE, launch(OrderDetailBNEActivity.class, evaluated).findViewById(R.id.my_evaluation_ll)
				.getVisibility());

		HouseMovingValuationActivity valuation = open(HouseMovingValuationActivity.class);
		assertTrue(!valuation.isFinishing());
		// The valuation screen stays open but has no content view and starts nothing.
		assertEquals(0, ((ViewGroup) valuation.findViewById(android.R.id.content)).getChildCount());
		assertNull(nextStarted());
	}
}
