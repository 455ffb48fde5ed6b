/*
 * Rates the order given in the "oid" extra with one to five stars and optional text, then posts
 * the rating. The star_i field is shared: the click handler sets it together with the star images
 * and the label, check() blocks submission while it is 0, and evaluation() sends it. On a response
 * of 10000 the screen sets RESULT_OK and closes; any other outcome shows a toast and stays open.
 */
package com.selvanex.nees;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.ResultInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;
import com.selvanex.nees.util.TextUtil;

import java.util.HashMap;

/**
 * 评价
 */
public class EvaluationActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private RequestQueue requestQueue;
	private DialogUtil loadDialogUtil;
	//控件
	private TextView title_tv, e_content_tv;
	private ImageView star1_iv, star2_iv, star3_iv, star4_iv, star5_iv;
	private EditText content_et;

	private String oid;

	/**
	 * 0 means no star tapped yet; the star cases set 1 to 5.
	 */
	private int star_i = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluation_activity);
		mContext = this;
		requestQueue = Volley.newRequestQueue(mContext);
		initview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue created in onCreate along with this activity.
		requestQueue.stop();
	}

	/**
	 * 初始化
	 */
	@SuppressLint("NewApi")
	private void initview() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The order id falls back to "" when the "oid" key is absent.
			oid = bundle.getString("oid", "");
		}
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("评价");
		star1_iv = (ImageView) findViewById(R.id.star1_iv);
		star1_iv.setOnClickListener(this);
		star2_iv = (ImageView) findViewById(R.id.star2_iv);
		star2_iv.setOnClickListener(this);
		star3_iv = (ImageView) findViewById(R.id.star3_iv);
		star3_iv.setOnClickListener(this);
		star4_iv = (ImageView) findViewById(R.id.star4_iv);
		star4_iv.setOnClickListener(this);
		star5_iv = (ImageView) findViewById(R.id.star5_iv);
		star5_iv.setOnClickListener(this);

		e_content_tv = (TextView) findViewById(R.id.e_content_tv);
		content_et = (EditText) findViewById(R.id.content_et);

		findViewById(R.id.evaluation_tv).setOnClickListener(this);
	}

	/**
	 * 校验
	 * 
	 * @return
	 */
	private boolean check() {
		if (star_i == 0) {
			Toast.makeText(mContext, "请评星", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 发表评价
	 */
	private void evaluation() {
		if (loadDialogUtil == null) {
			loadDialogUtil = new DialogUtil(mContext);
		} else {
			loadDialogUtil.show();
		}

		HashMap<String, String> map = GetMap.getMap(mContext);

		map.put("oid", oid);
		// The rating goes out as a decimal string under the key "start", for example "4" after
		// tapping the fourth star.
		map.put("start", "" + star_i);
		String content = content_et.getText().toString();
		// Comment text is optional and is left out of the request entirely when empty by
		// TextUtil's test.
		if (!TextUtil.getInstance().isEmpty(content)) {
			map.put("content", content);
		}

		GsonRequest<ResultInfo> request = new GsonRequest<ResultInfo>(WebSite.EVALUATION, ResultInfo.class,
				new Response.Listener<ResultInfo>() {

					@Override
					public void onResponse(ResultInfo result) {
						// The dialog is dismissed in both callbacks so it closes whichever way the
						// request ends.
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						if (result.getResult().getCode() == 10000) {
							Toast.makeText(mContext, "评价成功", Toast.LENGTH_SHORT).show();
							// RESULT_OK is set before finish() so the caller can act on a
							// successful rating.
							setResult(RESULT_OK);
							finish();
						} else {
							Toast.makeText(mContext, result.getResult().getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						// On a network error the screen stays open with the chosen stars kept, so
						// the user can submit again.
						Toast.makeText(mContext, "评价失败", Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each star case colours stars 1 to n blue and the rest grey, shows that level's label and
		// sets star_i to n. Tapping the third star gives three blue, two grey and star_i 3, so
		// tapping a lower star lowers the rating.
		case R.id.star1_iv:
			star1_iv.setImageResource(R.drawable.blue_star);
			star2_iv.setImageResource(R.drawable.grey_star);
			star3_iv.setImageResource(R.drawable.grey_star);
			star4_iv.setImageResource(R.drawable.grey_star);
			star5_iv.setImageResource(R.drawable.grey_star);
			e_content_tv.setVisibility(View.VISIBLE);
			e_content_tv.setText("极差");
			star_i = 1;
			break;
		case R.id.star2_iv:
			star1_iv.setImageResource(R.drawable.blue_star);
			star2_iv.setImageResource(R.drawable.blue_star);
			star3_iv.setImageResource(R.drawable.grey_star);
			star4_iv.setImageResource(R.drawable.grey_star);
			star5_iv.setImageResource(R.drawable.grey_star);
			e_content_tv.setVisibility(View.VISIBLE);
			e_content_tv.setText("失望");
			star_i = 2;
			break;
		case R.id.star3_iv:
			star1_iv.setImageResource(R.drawable.blue_star);
			star2_iv.setImageResource(R.drawable.blue_star);
			star3_iv.setImageResource(R.drawable.blue_star);
			star4_iv.setImageResource(R.drawable.grey_star);
			star5_iv.setImageResource(R.drawable.grey_star);
			e_content_tv.setVisibility(View.VISIBLE);
			e_content_tv.setText("一般");
			star_i = 3;
			break;
		case R.id.star4_iv:
			star1_iv.setImageResource(R.drawable.blue_star);
			star2_iv.setImageResource(R.drawable.blue_star);
			star3_iv.setImageResource(R.drawable.blue_star);
			star4_iv.setImageResource(R.drawable.blue_star);
			star5_iv.setImageResource(R.drawable.grey_star);
			e_content_tv.setVisibility(View.VISIBLE);
			e_content_tv.setText("满意");
			star_i = 4;
			break;
		case R.id.star5_iv:
			star1_iv.setImageResource(R.drawable.blue_star);
			star2_iv.setImageResource(R.drawable.blue_star);
			star3_iv.setImageResource(R.drawable.blue_star);
			star4_iv.setImageResource(R.drawable.blue_star);
			star5_iv.setImageResource(R.drawable.blue_star);
			e_content_tv.setVisibility(View.VISIBLE);
			e_content_tv.setText("惊喜");
			star_i = 5;
			break;
		case R.id.evaluation_tv:// 发表评价
			// Submission happens only once a star has been chosen.
			if (check()) {
				evaluation();
			}
			break;
		case R.id.left_iv:
			finish();
			break;
		default:
			break;
		}
	}

}
