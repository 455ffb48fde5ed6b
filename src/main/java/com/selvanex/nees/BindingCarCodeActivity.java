/*
 * Collects a vehicle-binding form: a city chosen on another screen, four text fields, and four
 * photos, each taken by the camera or picked from the album. Tapping one of the four image views
 * records the active slot in currentType and opens a bottom dialog. onActivityResult then stores
 * the returned local path in that slot's field and previews it. On confirm, check() validates
 * everything, uploadFile chains four uploads in a fixed order, and only after the last one
 * succeeds does confirm() post the form. Success marks the stored user as bound and closes the
 * screen.
 */
package com.selvanex.nees;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.appcofig.Global;
import com.selvanex.nees.appcofig.SpConfig;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.ResultInfo;
import com.selvanex.nees.entity.UploadFileData;
import com.selvanex.nees.entity.UploadFileInfo;
import com.selvanex.nees.entity.UserInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;
import com.selvanex.nees.util.MyImageLoader;
import com.selvanex.nees.util.TakePhotoUtil;
import com.selvanex.nees.util.TextUtil;
import com.selvanex.nees.util.UploadPhotoUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 绑定车辆信息
 */
public class BindingCarCodeActivity extends BaseActivity implements
		View.OnClickListener {
	private Context mContext;
	private TextView title_tv;
	private TextView select_city_tv;
	private EditText name_et;
	private EditText car_code_et;
	private EditText i_code_et;
	private EditText phone_et;
	private ImageView i_positive_iv;
	private ImageView i_otherside_iv;
	private ImageView car_positive_iv;
	private ImageView car_otherside_iv;
	/**
	 * A single bottom dialog, built once in initview and reused for all four photo slots; its
	 * buttons are routed to this activity's onClick.
	 */
	private Dialog selectImageDialog;
	private Dialog seeBigImageDialog;
	private ImageView image;
	private int imagewidth;
	/**
	 * Created in onCreate and stopped in onDestroy; confirm() sends the binding request through
	 * it.
	 */
	private RequestQueue requestQueue;
	/**
	 * The photo file path returned when the camera is launched. The PHOTOGRAPH branch of
	 * onActivityResult reads this field, not the result intent.
	 */
	private String path;
	/**
	 * Slot ids shared by currentType, the onActivityResult and seeBigImage switches, and
	 * uploadFile's type argument. Uploads run in their numeric order, 0 to 3.
	 */
	private final int I_POSITIVE = 0;
	private final int I_OTHERSIDE = 1;
	private final int CAR_POSITIVE = 2;
	private final int CAR_OTHERSIDE = 3;

	// 城市名称
	private String city;
	// 城市id
	private String city_id;

	// 身份证正面图片
	private String i_positive_img;
	// 身份证正面图片上传后的地址
	private String i_positive_url;

	// 身份证反面图片
	private String i_otherside_img;
	// 身份证反面图片上传后的地址
	private String i_otherside_url;

	// 车驾驶证正面图片
	private String car_positive_img;
	// 车驾驶证正面图片上传后的地址
	private String car_positive_url;

	// 车驾驶证反面图片
	private String car_otherside_img;
	// 车驾驶证反面图片上传后的地址
	private String car_otherside_url;

	/**
	 * Stays null until the first confirm tap that passes check(); later taps reuse the same object
	 * and call show() again.
	 */
	private DialogUtil loadDialogUtil;
	/**
	 * The photo slot that the next camera, album or enlarge action applies to. It is set by
	 * tapping an image view before the dialog opens, so a result lands in the slot tapped last.
	 */
	private int currentType = I_POSITIVE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_carcode_activity);
		mContext = BindingCarCodeActivity.this;
		requestQueue = Volley.newRequestQueue(mContext);
		initview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers together with the screen that created the queue.
		requestQueue.stop();
	}

	private void initview() {
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("绑定车牌号");
		findViewById(R.id.select_city_ll).setOnClickListener(this);
		select_city_tv= (TextView) findViewById(R.id.select_city_tv);
		name_et = (EditText) findViewById(R.id.name_et);
		car_code_et = (EditText) findViewById(R.id.car_code_et);
		i_code_et = (EditText) findViewById(R.id.i_code_et);
		phone_et = (EditText) findViewById(R.id.phone_et);

		// 按占位图尺寸设置图片控件大小
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the placeholder's dimensions are decoded and no bitmap is allocated; outWidth and
		// outHeight then size all four image views.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(),
				R.drawable.add, options);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(options.outWidth,
				options.outHeight);
		// The same params object, with 15 px margins, is shared by all four image views, so they
		// all get the placeholder's size.
		params.setMargins(15, 15, 15, 15);
		i_positive_iv = (ImageView) findViewById(R.id.i_positive_iv);
		i_positive_iv.setLayoutParams(params);
		i_positive_iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		i_positive_iv.setOnClickListener(this);
		i_otherside_iv = (ImageView) findViewById(R.id.i_otherside_iv);
		i_otherside_iv.setLayoutParams(params);
		i_otherside_iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		i_otherside_iv.setOnClickListener(this);
		car_positive_iv = (ImageView) findViewById(R.id.car_positive_iv);
		car_positive_iv.setOnClickListener(this);
		car_positive_iv.setLayoutParams(params);
		car_positive_iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		car_otherside_iv = (ImageView) findViewById(R.id.car_otherside_iv);
		car_otherside_iv.setLayoutParams(params);
		car_otherside_iv.setOnClickListener(this);
		car_otherside_iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		findViewById(R.id.confirm_tv).setOnClickListener(this);

		// Both dialogs are built once here; onClick only shows or dismisses them afterwards.
		selectGetImageMethod();
		seeBigImageDialog();
	}

	// *********处理相册、相机和城市界面的返回结果************
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so the slot or city keeps its previous value.
		if (resultCode == RESULT_OK) {
			// bundle stays null when no intent comes back; the city branch checks for this before
			// reading it.
			Bundle bundle = null;
			if (null != data) {
				bundle = data.getExtras();
			}
			switch (requestCode) {
			// ***************从相册获取图片****************
			case Global.PHOTO_ALBUM:
				// 获取图片位置
				ArrayList<String> urls = bundle.getStringArrayList("data");
				// Only the first path is used, matching the single image requested through
				// "number" = 1 in getPhotoFromPhotoAlbum.
				switch (currentType) {
				case I_POSITIVE:
					i_positive_img = urls.get(0);
					MyImageLoader.getInstance().displayImage(
							"file://" + i_positive_img, i_positive_iv);
					break;
				case I_OTHERSIDE:
					i_otherside_img = urls.get(0);
					MyImageLoader.getInstance().displayImage(
							"file://" + i_otherside_img, i_otherside_iv);
					break;
				case CAR_POSITIVE:
					car_positive_img = urls.get(0);
					MyImageLoader.getInstance().displayImage(
							"file://" + car_positive_img, car_positive_iv);
					break;
				case CAR_OTHERSIDE:
					car_otherside_img = urls.get(0);
					MyImageLoader.getInstance().displayImage(
							"file://" + car_otherside_img, car_otherside_iv);
					break;
				}
				break;

			// ***************从相机获取图片****************
			case Global.PHOTOGRAPH:
				// A null or empty path means no camera file was recorded, so no slot changes.
				if (path != null && !path.isEmpty()) {
					// 根据路径处理图片
					switch (currentType) {
					case I_POSITIVE:
						i_positive_img = path;
						MyImageLoader.getInstance().displayImage(
								"file://" + i_positive_img, i_positive_iv);
						break;
					case I_OTHERSIDE:
						i_otherside_img = path;
						MyImageLoader.getInstance().displayImage(
								"file://" + i_otherside_img, i_otherside_iv);
						break;
					case CAR_POSITIVE:
						car_positive_img = path;
						MyImageLoader.getInstance().displayImage(
								"file://" + car_positive_img, car_positive_iv);
						break;
					case CAR_OTHERSIDE:
						car_otherside_img = path;
						MyImageLoader.getInstance().displayImage(
								"file://" + car_otherside_img, car_otherside_iv);
						break;
					}

				}
				break;
			// 城市界面返回
			case Global.SELECT_CITY:
				// Missing extras default to "", which check() then rejects, so the form cannot be
				// submitted without a city.
				if (bundle != null) {
					city = bundle.getString("city", "");
					city_id = bundle.getString("cityid", "");
					select_city_tv.setText(city);
				}
				break;
			}
		}
	}

	/**
	 * 选择获取图片方式
	 */
	private void selectGetImageMethod() {
		selectImageDialog = new Dialog(mContext, R.style.MyDialgoStyle);
		Window window = selectImageDialog.getWindow();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.select_image_dialog, null);
		view.findViewById(R.id.photograph_tv).setOnClickListener(this);
		view.findViewById(R.id.album_tv).setOnClickListener(this);
		view.findViewById(R.id.cancle_tv).setOnClickListener(this);
		view.findViewById(R.id.big_image_tv).setOnClickListener(this);
		window.setContentView(view);
		// The dialog spans the full screen width and is anchored to the bottom by the next line.
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
	}

	/**
	 * 查看大图弹窗
	 */
	private void seeBigImageDialog() {
		seeBigImageDialog = new Dialog(mContext, R.style.DialgStyle);
		Window window = seeBigImageDialog.getWindow();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.see_bigimage_dialog, null);
		image = (ImageView) view.findViewById(R.id.image_iv);
		window.setContentView(view);
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
	}

	/**
	 * 手机相册
	 */
	private void getPhotoFromPhotoAlbum(int flag) {
		Intent toGetImageFromPhoneActivity = new Intent(mContext,
				GetImageFromMobile.class);
		Bundle bundle = new Bundle();
		// Asks the album screen for one image; onActivityResult reads only urls.get(0).
		bundle.putInt("number", 1);
		toGetImageFromPhoneActivity.putExtras(bundle);
		// flag becomes the request code, which onActivityResult matches; onClick passes
		// Global.PHOTO_ALBUM.
		startActivityForResult(toGetImageFromPhoneActivity, flag);
	}

	/**
	 * Opens the enlarged view of the active slot's local path, passed as extra "res" with a fade
	 * transition, or shows a toast if that slot is empty. For example, with currentType
	 * CAR_POSITIVE and car_positive_img set, SeeBigImageActivity receives that path.
	 */
	private void seeBigImage() {
		TextUtil textUtil = TextUtil.getInstance();
		Bundle bundle = new Bundle();
		Intent toSeeBigImageActivityIntent = new Intent(mContext,
				SeeBigImageActivity.class);
		switch (currentType) {
		case I_POSITIVE:
			if (!textUtil.isEmpty(i_positive_img)) {
				bundle.putString("res", i_positive_img);
				toSeeBigImageActivityIntent.putExtras(bundle);
				startActivity(toSeeBigImageActivityIntent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			} else {
				Toast.makeText(mContext, "请先上传照片再查看大图", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case I_OTHERSIDE:
			if (!textUtil.isEmpty(i_otherside_img)) {
				bundle.putString("res", i_otherside_img);
				toSeeBigImageActivityIntent.putExtras(bundle);
				startActivity(toSeeBigImageActivityIntent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			} else {
				Toast.makeText(mContext, "请先上传照片再查看大图", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case CAR_POSITIVE:
			if (!textUtil.isEmpty(car_positive_img)) {
				bundle.putString("res", car_positive_img);
				toSeeBigImageActivityIntent.putExtras(bundle);
				startActivity(toSeeBigImageActivityIntent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			} else {
				Toast.makeText(mContext, "请先上传照片再查看大图", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case CAR_OTHERSIDE:
			if (!textUtil.isEmpty(car_otherside_img)) {
				bundle.putString("res", car_otherside_img);
				toSeeBigImageActivityIntent.putExtras(bundle);
				startActivity(toSeeBigImageActivityIntent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			} else {
				Toast.makeText(mContext, "请先上传照片再查看大图", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}

	/**
	 * Checks run in a fixed order: city, name, plate, ID number, phone, then the four photos in
	 * upload order. The first failure shows its toast and returns false, so only one message
	 * appears. Only local paths are checked here; the upload URLs do not exist yet.
	 */
	private boolean check() {
		TextUtil textUtil = TextUtil.getInstance();
		if (textUtil.isEmpty(city) || textUtil.isEmpty(city_id)) {
			Toast.makeText(mContext, "请选择车辆所在城市", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (textUtil.isEmpty(name_et.getText().toString())) {
			Toast.makeText(mContext, "请输入您的姓名", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (textUtil.isEmpty(car_code_et.getText().toString())) {
			Toast.makeText(mContext, "请输入您的车牌号", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (textUtil.isEmpty(i_code_et.getText().toString())) {
			Toast.makeText(mContext, "请输入您的身份证号", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (textUtil.isEmpty(phone_et.getText().toString())) {
			Toast.makeText(mContext, "请输入您的备用联系电话", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		if (textUtil.isEmpty(i_positive_img)) {
			Toast.makeText(mContext, "请上传您的身份证正面照", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (textUtil.isEmpty(i_otherside_img)) {
			Toast.makeText(mContext, "请上传您的身份证反面照", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (textUtil.isEmpty(car_positive_img)) {
			Toast.makeText(mContext, "请上传您的驾驶证正面照", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (textUtil.isEmpty(car_otherside_img)) {
			Toast.makeText(mContext, "请上传您的驾驶证反面照", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 上传文件
	 */
	private void uploadFile(String url, final int type) {
		// Uploads one local file. When the result code is 10000, it stores the returned URL for
		// that type and calls itself with the next slot: I_POSITIVE, then I_OTHERSIDE,
		// CAR_POSITIVE, CAR_OTHERSIDE, and finally confirm(). Any failure dismisses the loading
		// dialog and stops the chain, so confirm() runs only after all four uploads succeed in one
		// pass. A new confirm tap restarts from the first photo.
		UploadPhotoUtil.getInstance().postUpload(mContext, url,
				new UploadPhotoUtil.UploadSuccessListner() {
					@Override
					public void uploadsuccess(UploadFileInfo resultInfo) {
						// Any code other than 10000 is handled as a failed upload in the else
						// branch.
						if (resultInfo.getResult().getCode() == 10000) {
							UploadFileData uploadFileData = resultInfo
									.getData();
							switch (type) {
							case I_POSITIVE:
								i_positive_url = uploadFileData.getUrl();
								// 上传身份证反面
								uploadFile(i_otherside_img, I_OTHERSIDE);
								break;
							case I_OTHERSIDE:
								i_otherside_url = uploadFileData.getUrl();
								// 上传驾驶证正面
								uploadFile(car_positive_img, CAR_POSITIVE);
								break;
							case CAR_POSITIVE:
								car_positive_url = uploadFileData.getUrl();
								// 上传驾驶证反面
								uploadFile(car_otherside_img, CAR_OTHERSIDE);
								break;
							case CAR_OTHERSIDE:
								car_otherside_url = uploadFileData.getUrl();
								// 所有图片均上传成功后,提交数据
								confirm();
								break;
							}
						} else {
							// These callbacks dereference loadDialogUtil, so it must be created
							// before the first upload starts.
							if (loadDialogUtil.isShow()) {
								loadDialogUtil.dismiss();
							}
							Toast.makeText(mContext, "上传照片失败",
									Toast.LENGTH_SHORT).show();

						}
					}

					@Override
					public void uploadfail() {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						Toast.makeText(mContext, "上传照片失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	private void confirm() {
		// The form is built on GetMap's base map. The four image fields carry the server URLs from
		// the upload chain, not local paths.
		HashMap<String, String> map = GetMap.getMap(mContext);
		map.put("cid", city_id);
		map.put("cname", city);
		map.put("car_user_name", name_et.getText().toString());
		map.put("car_num", car_code_et.getText().toString());
		map.put("id_card", i_code_et.getText().toString());
		map.put("spare_mobile", phone_et.getText().toString());
		map.put("id_card_face", i_positive_url);
		map.put("id_card_back", i_otherside_url);
		map.put("car_img_face", car_positive_url);
		map.put("car_img_back", car_otherside_url);

		GsonRequest<ResultInfo> request = new GsonRequest<ResultInfo>(
				WebSite.BINDING_CAR_CODE, ResultInfo.class,
				new Response.Listener<ResultInfo>() {
					@Override
					public void onResponse(ResultInfo result) {
						// The loading dialog is dismissed before the result is checked, so it
						// closes on both success and server-side rejection.
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						if (result.getResult().getCode() == 10000) {
							Toast.makeText(mContext, "绑定成功,审核通过后可以查看其他车主信息",
									Toast.LENGTH_SHORT).show();
							// The cached user is marked with is_bind_car "1" and saved back
							// through SpConfig before the screen closes, so screens reading the
							// stored user see the binding.
							UserInfo userInfo = SpConfig.getInstance(mContext)
									.getUserInfo();
							userInfo.setIs_bind_car("1");
							SpConfig.getInstance(mContext)
									.saveUserInfo(userInfo);
							finish();
						} else {
							// The server's own message is shown and the screen stays open, so the
							// user can tap confirm again, which re-uploads all four photos.
							Toast.makeText(mContext, result.getResult().getMsg(),
									Toast.LENGTH_SHORT).show();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						// Network or parse errors end with a generic toast; the uploaded URLs are
						// kept but overwritten on the next attempt.
						Toast.makeText(mContext, "绑定失败", Toast.LENGTH_SHORT)
								.show();
					}
				}, map);
		requestQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.photograph_tv:
			selectImageDialog.dismiss();
			// The camera is launched with request code PHOTOGRAPH, and the file path it will write
			// to is kept for onActivityResult.
			path = TakePhotoUtil.TakePhoto(this, Global.PHOTOGRAPH);
			break;
		case R.id.album_tv:
			selectImageDialog.dismiss();
			getPhotoFromPhotoAlbum(Global.PHOTO_ALBUM);
			break;
		case R.id.cancle_tv:
			selectImageDialog.dismiss();
			break;
		case R.id.big_image_tv:
			selectImageDialog.dismiss();
			// Enlarges whichever slot was tapped last, as recorded in currentType.
			seeBigImage();
			break;
		case R.id.i_positive_iv:
			// 身份证正面
			currentType = I_POSITIVE;
			// currentType is set before the dialog opens, so the camera, album or enlarge choice
			// applies to this slot; the same pattern repeats for the other three views.
			selectImageDialog.show();
			break;
		case R.id.i_otherside_iv:
			// 身份证反面
			currentType = I_OTHERSIDE;
			selectImageDialog.show();
			break;
		case R.id.car_positive_iv:
			// 车驾驶证正面
			currentType = CAR_POSITIVE;
			selectImageDialog.show();
			break;
		case R.id.car_otherside_iv:
			// 车驾驶证反面
			currentType = CAR_OTHERSIDE;
			selectImageDialog.show();
			break;
		case R.id.select_city_ll:
			// 跳转到选择城市界面
			Intent toCitySearchActivity = new Intent(mContext,
					CitySearchActivitycar.class);
			// SELECT_CITY routes the result to the city branch of onActivityResult.
			startActivityForResult(toCitySearchActivity, Global.SELECT_CITY);
			break;
		case R.id.confirm_tv:
			if (check()) {
				// On the first tap the dialog object is created; on later taps it is shown again,
				// because the upload and request callbacks dismiss it and expect it to be
				// non-null.
				if (loadDialogUtil == null) {
					loadDialogUtil = new DialogUtil(mContext);
				} else {
					loadDialogUtil.show();
				}
				// 先上传身份证正面
				uploadFile(i_positive_img, I_POSITIVE);
			}
			break;
		}
	}
}
