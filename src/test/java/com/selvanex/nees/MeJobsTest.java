/*
 * Robolectric tests drive the Me tab and the screens it opens against the stub server, checking
 * what the screens show and what the server kept. meTab() logs in and sets the shared main
 * activity that every helper taps through. avatarFromTheAlbum() swaps in a fake media store and
 * keeps it in store, where the camera test finds the file the camera was given. Results are read
 * back in several ways: from the server's user record, through reflection into the stub server's
 * private lists, from the image loader's memory cache for the avatar's address, and by decoding
 * the QR bitmap with ZXing.
 */
package com.selvanex.nees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvanex.nees.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubs.server.StubServer;

/** The Me tab: profile, avatar, nickname, invite, rules, my referrals, master application, feedback, about us. */
public class MeJobsTest extends AppTestBase {

	/**
	 * Set by meTab and replaced when changeNickname relaunches the app. rename, avatarFromTheAlbum
	 * and cropAndShow all go through it.
	 */
	private MainActivity main;
	/**
	 * Null until avatarFromTheAlbum registers the provider. The camera step must come after it.
	 */
	private MediaStoreOfThePhone store;

	@Test
	public void profileSummary() throws Exception {
		String mobile = meTab();
		// The number is masked to its first three digits, seven stars, and everything from index
		// 10. An 11-digit 13900001111 becomes 139*******1.
		assertEquals(mobile.substring(0, 3) + "*******" + mobile.substring(10), text(main, R.id.phone_tv));
		assertEquals(View.VISIBLE, main.findViewById(R.id.name_hint_ll).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.user_name_tv).getVisibility());
		assertEquals("0", text(main, R.id.integral_tv));
	}

	@Test
	public void changeAvatarFromTheAlbumThenTheCamera() throws Exception {
		meTab();
		// With "" as the previous address, any server file address counts as new.
		String first = avatarFromTheAlbum("");

		click(main, R.id.photo_riv);
		clickDialog(R.id.photograph_tv);
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// 相机把照片写到给它的地址（系统已把文件地址换成媒体库地址）
		picture(new File(store.images.get((int) ContentUris.parseId((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)) - 1)));
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		// The camera avatar must differ from the album one.
		cropAndShow(first);
	}

	@Test
	public void changeNickname() throws Exception {
		meTab();
		click(main, R.id.name_hint_ll);
		EditNameActivity edit = follow(EditNameActivity.class);
		click(edit, R.id.confirm_tv);
		waitForToast("请填写您的昵称");
		assertFalse(edit.isFinishing());
		rename(edit, "小王");
		assertEquals(View.GONE, main.findViewById(R.id.name_hint_ll).getVisibility());
		// The nickname reaches the server, not just the screen.
		assertEquals("小王", serverUser().get("nick_name").getAsString());

		// 重开App（登录时存下小王），改名小李，经首页回到我的再换头像：新头像不带回旧名字
		launch(WelcomeActivity.class);
		main = follow(MainActivity.class);
		click(main, R.id.me_ll);
		// The relaunched app shows the name it stored at login.
		waitFor("the name", () -> text(main, R.id.user_name_tv).equals("小王"));
		click(main, R.id.user_name_tv);
		rename(follow(EditNameActivity.class), "小李");
		click(main, R.id.main_ll);
		click(main, R.id.me_ll);
		// Changing the avatar after the round trip through the home tab must not send the old name
		// back.
		avatarFromTheAlbum("");
		assertEquals("小李", serverUser().get("nick_name").getAsString());
	}

	private void rename(EditNameActivity edit, String name) {
		type(edit, R.id.name_et, name);
		click(edit, R.id.confirm_tv);
		returnResult(main, edit);
		// The label updates asynchronously after the edit screen returns.
		waitFor("the nickname", () -> text(main, R.id.user_name_tv).equals(name));
	}

	@Test
	public void inviteFriendsWithTheQrCodeAndTheShareTargets() throws Exception {
		meTab();
		RecommendActivity recommend = recommend();
		// The QR code must encode the server's invite address carrying the user id.
		String url = server + "invite?u=" + sp().getUserInfo().getId();
		assertEquals(url, qrText((ImageView) recommend.findViewById(R.id.qr_code_iv)));

		// Robolectric then reports a package named com.tencent.mm as installed, so the WeChat
		// share target is offered.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		share(recommend, R.id.wechat_ll);
		WXEntryActivity sent = follow(WXEntryActivity.class);
		assertTrue(sent.isFinishing());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		share(recommend, R.id.message_ll);
		// The SMS body is the fixed text with the invite address appended.
		assertEquals("988服务为您提供优质的服务" + url, nextStarted().getStringExtra("sms_body"));
		for (int target : new int[] { R.id.qq_friedn_ll, R.id.qq_l_ll }) {
			share(recommend, target);
			waitForToast("分享成功");
		}

		// 微博：第一次授权，第二次用保存的授权直接分享
		share(recommend, R.id.xinlan_ll);
		waitForToast("授权成功");
		share(recommend, R.id.xinlan_ll);
		shadowOf(Looper.getMainLooper()).idle();
		// share() clears the toasts first, so null means the second Weibo share, using the saved
		// authorization, showed no toast at all.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void referralRules() throws Exception {
		meTab();
		RecommendActivity recommend = recommend();
		click(recommend, R.id.recommend_rule_tv);
		SeeSchemeActivity rules = follow(SeeSchemeActivity.class);
		assertEquals("推荐规则", text(rules, R.id.title_tv));
		assertEquals(server + "invite_rule", shadowOf((WebView) rules.findViewById(R.id.content_wv)).getLastLoadedUrl());
	}

	@Test
	public void friendsIReferred() throws Exception {
		meTab();
		// 好友在邀请页上注册
		String friend = newMobile();
		// The friend registers with u set to my id, which makes them my referral.
		serverCall("api.php?c=regist&a=register_sms&mobile=" + friend);
		serverCall("api.php?c=regist&a=register&u=" + sp().getUserInfo().getId() + "&mobile=" + friend + "&code="
				+ StubServer.smsCode(friend));
		click(recommend(), R.id.my_recommend_tv);
		MyRecommendActivity mine = follow(MyRecommendActivity.class);
		// The list has two rows, and the friend is in row 1.
		waitFor("my referral", () -> listRows(mine, R.id.list_lv) == 2);
		View row = listRow(mine, R.id.list_lv, 1);
		// Masked to the first three and last four digits, for example 139****1111.
		assertEquals(friend.substring(0, 3) + "****" + friend.substring(7), text(row, R.id.phone_tv));
		assertEquals("未在线支付", text(row, R.id.status_tv));
	}

	@Test
	public void applyToBecomeAMaster() throws Exception {
		meTab();
		click(main, R.id.master_ll);
		MasterEnlistActivity form = follow(MasterEnlistActivity.class);
		click(form, R.id.confirm_tv);
		// Local checks show their toast at once, so no wait is needed, unlike toasts that follow
		// server replies.
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		type(form, R.id.name_et, "张师傅");
		type(form, R.id.icode_et, "110101199001011234");
		// Ten digits fail the phone check.
		type(form, R.id.phone_et, "1390000111");
		click(form, R.id.confirm_tv);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(form, R.id.phone_et, "13900001111");
		click(form, R.id.confirm_tv);
		assertEquals("请选择您工作的城市", ShadowToast.getTextOfLatestToast());

		click(form, R.id.city_ll);
		pick(form, CitySearchActivity.class, R.id.lvShow, R.id.tv_city, "上海市");
		click(form, R.id.type_ll);
		pick(form, SelectServiceActivity.class, R.id.list_lv, R.id.item_name_tv, "家庭保洁");
		click(form, R.id.year_ll);
		pick(form, SelectYearActivity.class, R.id.list_lv, R.id.item_name_tv, "3-5年");
		assertEquals("上海市", text(form, R.id.city_tv));
		assertEquals("家庭保洁", text(form, R.id.type_tv));
		assertEquals("3-5年", text(form, R.id.year_tv));
		click(form, R.id.confirm_tv);
		waitForToast("提交成功");
		assertTrue(form.isFinishing());
		Map<String, String> kept = serverKept("applications");
		// 021, 4 and 3 are the values the server kept for 上海市, 家庭保洁 and 3-5年.
		assertEquals("张师傅|110101199001011234|13900001111|021|4|3", kept.get("name") + "|" + kept.get("id_card") + "|"
				+ kept.get("mobile") + "|" + kept.get("city_id") + "|" + kept.get("service_type") + "|" + kept.get("work_year"));
	}

	@Test
	public void sendFeedback() throws Exception {
		meTab();
		click(main, R.id.opinion_ll);
		FeedbackActivity feedback = follow(FeedbackActivity.class);
		click(feedback, R.id.confirm_tv);
		assertEquals("请输入您的宝贵意见", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.feed_et, "师傅很准时");
		click(feedback, R.id.confirm_tv);
		waitForToast("提交成功,感谢您的宝贵意见");
		assertTrue(feedback.isFinishing());
		assertEquals("师傅很准时", serverKept("feedbacks").get("content"));
	}

	@Test
	public void aboutUs() throws Exception {
		meTab();
		click(main, R.id.about_me_ll);
		assertEquals("关于我们", text(follow(AboutMeActivity.class), R.id.title_tv));
	}

	/** Logs in, opens the Me tab and waits for the profile from the server; returns the number. */
	private String meTab() {
		String mobile = logIn();
		main = launch(MainActivity.class);
		click(main, R.id.me_ll);
		waitFor("the profile", () -> text(main, R.id.phone_tv).length() > 0);
		return mobile;
	}

	/** The user as the server keeps it. */
	private static JsonObject serverUser() throws Exception {
		return call("api.php?c=user&a=info").getAsJsonObject("data");
	}

	/** The latest entry of one of the server's lists (what it kept of a form). */
	@SuppressWarnings("unchecked")
	private static Map<String, String> serverKept(String list) throws Exception {
		// StubServer keeps its live instance in a static field named "current", hence get(null).
		// The named field on that instance is a list of maps.
		Field current = StubServer.class.getDeclaredField("current");
		Field field = StubServer.class.getDeclaredField(list);
		current.setAccessible(true);
		field.setAccessible(true);
		List<Map<String, String>> kept = (List<Map<String, String>>) field.get(current.get(null));
		// The latest entry must belong to the logged-in user, or another test's data is being
		// read.
		assertEquals(sp().getUserInfo().getId(), kept.get(kept.size() - 1).get("usid"));
		return kept.get(kept.size() - 1);
	}

	/** Writes a 600x800 JPEG, as the album or the camera would. */
	private static File picture(File file) throws Exception {
		// A black image of 600x800 pixels, overwriting any earlier file at that path.
		ImageIO.write(new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/** Picks a picture from the album as the new avatar; returns its address once shown. */
	private String avatarFromTheAlbum(String before) throws Exception {
		// Each call registers a fresh provider, so the album then holds only the picture inserted
		// just below, at grid position 0.
		store = Robolectric.setupContentProvider(MediaStoreOfThePhone.class, MediaStore.AUTHORITY);
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, picture(new File(main.getCacheDir(), "album.jpg")).getPath());
		main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		click(main, R.id.photo_riv);
		clickDialog(R.id.album_tv);
		GetImageFromMobile album = follow(GetImageFromMobile.class);
		click(album, R.id.confirm_tv);
		waitForToast("请选择图片");
		((GridView) album.findViewById(R.id.image_gv)).performItemClick(null, 0, 0);
		click(album, R.id.confirm_tv);
		returnResult(main, album);
		return cropAndShow(before);
	}

	/** Crops in PhotoCutActivity, waits until the Me tab shows a new avatar, the one the server kept; returns its address. */
	private String cropAndShow(String before) throws Exception {
		PhotoCutActivity cut = follow(PhotoCutActivity.class);
		click(cut, R.id.confirm_tv);
		returnResult(main, cut);
		ImageView avatar = (ImageView) main.findViewById(R.id.photo_riv);
		// The avatar counts as changed only when it is a server file address and differs from
		// before.
		waitFor("the new avatar", () -> shown(avatar).startsWith(server + "files/") && !before.equals(shown(avatar)));
		// What the tab shows must be what the server stored as head_img.
		assertEquals(serverUser().get("head_img").getAsString(), shown(avatar));
		return shown(avatar);
	}

	/** The address of the image UIL put into the view ("" for none). */
	private static String shown(ImageView view) {
		MemoryCache cache = ImageLoader.getInstance().getMemoryCache();
		for (String key : cache.keys()) {
			// Bitmaps are compared by identity. The cache key is the address plus a size suffix
			// after the last underscore, which is cut off. "" comes back when no cached bitmap is
			// the view's.
			if (view.getDrawable() instanceof BitmapDrawable && cache.get(key) == ((BitmapDrawable) view.getDrawable()).getBitmap()) {
				return key.substring(0, key.lastIndexOf('_'));
			}
		}
		return "";
	}

	private RecommendActivity recommend() {
		click(main, R.id.friends_ll);
		RecommendActivity recommend = follow(RecommendActivity.class);
		ImageView qr = (ImageView) recommend.findViewById(R.id.qr_code_iv);
		// The QR image is drawn asynchronously.
		waitFor("the QR code", () -> qr.getDrawable() != null);
		return recommend;
	}

	private static String qrText(ImageView view) throws Exception {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The view's ARGB pixels are turned into a ZXing luminance source and decoded. decode
		// throws if it finds no QR code.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}

	private static void share(RecommendActivity recommend, int target) {
		// Clearing the toasts first lets each share be judged only by the toasts it shows.
		ShadowToast.reset();
		click(recommend, R.id.recommend_tv);
		clickDialog(target);
	}

	/** Taps the row showing the given text in a picker started for a result and hands the choice back. */
	private static void pick(Activity form, Class<? extends Activity> type, int listId, int textId, String shown) {
		Activity picker = follow(type);
		tapRow(picker, listId, textId, shown);
		returnResult(form, picker);
	}

	/** The phone's media store: lists the images put or scanned into it. */
	public static class MediaStoreOfThePhone extends ContentProvider {
		private final List<String> images = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every row has one value, so a query must ask for exactly one column, such as DATA.
			// Selection, arguments and order are ignored.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String image : images) {
				cursor.addRow(new Object[] { image });
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Ids are given by list position, counting from 1, and never reused.
			images.add(values.getAsString(MediaStore.Images.Media.DATA));
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.size());
		}

		/** MediaStore.scanFile: the file joins the store and gets its address there. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// The scanned path is stored like an insert, and the new row's address is returned
			// under EXTRA_STREAM.
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			// Every row is reported as a JPEG.
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Nothing is ever removed or changed, so the list only grows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
