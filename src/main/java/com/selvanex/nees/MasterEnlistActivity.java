/*
 * Collects a worker sign-up form and posts it to the server: name, ID number and phone are typed
 * in, while city, service type and years of experience come from separate picker screens. onClick
 * launches each picker with startActivityForResult. onActivityResult stores the returned values in
 * fields and raises the matching isSelect flag. On submit, check validates the inputs and flags in
 * a fixed order, and only then does confirm build the request from the stored fields and add it to
 * the activity's Volley queue, which onDestroy stops.
 */
package com.selvanex.nees;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.appcofig.Global;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.ResultInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;
import com.selvanex.nees.util.TextUtil;

import java.util.HashMap;

public class MasterEnlistActivity extends BaseActivity implements View.OnClickListener{
	
	private Context mContext;
	private TextView title_tv;
	private DialogUtil loadDialogUtil;
	private RequestQueue requestQueue;   //volley
	private EditText name_et;
	private EditText icode_et;
	private EditText phone_et;
	private TextView city_tv;
	private TextView type_tv;
	private TextView year_tv;
	/**
	 * Each flag becomes true only when its picker returns RESULT_OK and is never reset, so check
	 * can tell a chosen value from the field defaults.
	 */
	private boolean isSelectCity = false;
	private boolean isSelectType = false;
	private boolean isSelectYear = false;
	private String city;
	private String cityid;
	private String province;  //省
	private String provinceid;  //省id
	/**
	 * Position index returned by the service picker and sent as service_type; it stays 0 until a
	 * selection arrives.
	 */
	private int servicePosition;
	private String servicename;
	private String year;
	/**
	 * Numeric experience value from the year picker, sent as work_year, while year holds only the
	 * display text.
	 */
	private int year_n;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.master_enlist_activity);
		mContext = this;
		// One queue per activity; onDestroy stops it so that no further queued requests are
		// dispatched after the screen closes.
		requestQueue = Volley.newRequestQueue(mContext);
		initview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}
	/**
	 * init
	 */
	private void initview() {
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("师傅招聘");
		findViewById(R.id.city_ll).setOnClickListener(this);
		findViewById(R.id.type_ll).setOnClickListener(this);
		findViewById(R.id.year_ll).setOnClickListener(this);
		city_tv = (TextView) findViewById(R.id.city_tv);
		type_tv = (TextView) findViewById(R.id.type_tv);
		year_tv = (TextView) findViewById(R.id.year_tv);
		name_et = (EditText) findViewById(R.id.name_et);
		icode_et = (EditText) findViewById(R.id.icode_et);
		phone_et = (EditText) findViewById(R.id.phone_et);
		findViewById(R.id.confirm_tv).setOnClickListener(this);
	}

	/**
	 * Returns true only when every check passes; the first failing check shows its toast and the
	 * rest are skipped, so the user sees one message at a time.
	 */
	private boolean check() {
		boolean iscan = false;
		TextUtil textUtil = TextUtil.getInstance();
		if(textUtil.isEmpty(name_et.getText().toString())){
			Toast.makeText(mContext, "请输入姓名", Toast.LENGTH_SHORT).show();
		}else if(textUtil.isEmpty(icode_et.getText().toString())){
			Toast.makeText(mContext, "请输入身份证号码", Toast.LENGTH_SHORT).show();
		}else{
			String phone_s = phone_et.getText().toString();
			if(textUtil.isEmpty(phone_s)){
				Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
			}else if(phone_s.length() != 11){
				Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			}else if(!isSelectCity){
				Toast.makeText(mContext, "请选择您工作的城市", Toast.LENGTH_SHORT).show();
			}else if(!isSelectType){
				Toast.makeText(mContext, "请选择您的服务类型", Toast.LENGTH_SHORT).show();
			}else if(!isSelectYear){
				Toast.makeText(mContext, "请选择工作经验", Toast.LENGTH_SHORT).show();
			}else{
				iscan = true;
			}
		}
		return iscan;
	}
	
	/**
	 * Runs only after check has passed, so cityid, servicePosition and year_n hold picker results;
	 * every value is added as a string to the base map from GetMap.
	 */
	private void confirm() {
		// On the first submit the dialog is only constructed; later submits show the existing one
		// if it is hidden.
		if(loadDialogUtil == null){
			loadDialogUtil = new DialogUtil(mContext);
		}else if(!loadDialogUtil.isShow()){
			loadDialogUtil.show();
		}
		HashMap<String , String> map = GetMap.getMap(mContext);
		map.put("mobile", phone_et.getText().toString());
		// Integers become strings by concatenation, e.g. servicePosition 2 is sent as "2".
		map.put("service_type", servicePosition + "");
		map.put("name", name_et.getText().toString());
		map.put("id_card", icode_et.getText().toString());
		map.put("city_id", cityid);
		map.put("work_year", year_n + "");
		GsonRequest<ResultInfo> request = new GsonRequest<ResultInfo>(WebSite.TO_MASTER, ResultInfo.class, new Response.Listener<ResultInfo>() {

			@Override
			public void onResponse(ResultInfo result) {
				if(loadDialogUtil.isShow()){
					loadDialogUtil.dismiss();
				}
				// Code 10000 is the one treated as success, and the activity then closes; any
				// other code shows the server's own message and keeps the form filled for another
				// try.
				if(result.getResult().getCode() == 10000){
					Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(mContext, result.getResult().getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Volley errors land here; the form stays open with its contents, so the user can
				// submit again.
				if(loadDialogUtil.isShow()){
					loadDialogUtil.dismiss();
				}
				Toast.makeText(mContext, "提交失败，请稍后重试!", Toast.LENGTH_SHORT).show();
			}
		}, map);
		requestQueue.add(request);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves both the stored values and the flags unchanged; the request
		// code tells which picker answered.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case Global.SELECT_CITY:  //城市
				Bundle bundle_city = data.getExtras();
				isSelectCity = true;
				// Missing keys fall back to empty strings; cityid is the value later sent as
				// city_id.
				city = bundle_city.getString("city", "");
				cityid = bundle_city.getString("cityid", "");
				province = bundle_city.getString("province", "");
				provinceid = bundle_city.getString("provinceid", "");
				city_tv.setText(city);
				break;

			case Global.SELECT_SERVICE:  //选择服务类型
				Bundle bundle_servicecat = data.getExtras();
				isSelectType = true;
				servicename = bundle_servicecat.getString("service","");
				servicePosition = bundle_servicecat.getInt("position",0);
				type_tv.setText(servicename);
				break;
				
			case Global.SELECT_YEAR:  //工作年限
				Bundle bundle_year = data.getExtras();
				isSelectYear = true;
				year = bundle_year.getString("year","");
				// year_n defaults to 0 when the picker returns no number, and that 0 would then be
				// sent as work_year.
				year_n = bundle_year.getInt("year_n",0);
				year_tv.setText(year);
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.city_ll:  //城市
			Intent toCitySearchActivity = new Intent(mContext, CitySearchActivity.class);
			startActivityForResult(toCitySearchActivity, Global.SELECT_CITY);
			break;
			
		case R.id.type_ll:  //选择服务类型
			Intent toSelectServiceActivityIntent = new Intent(mContext, SelectServiceActivity.class);
			startActivityForResult(toSelectServiceActivityIntent, Global.SELECT_SERVICE);
			break;
			
		case R.id.year_ll:  //工作年限
			Intent toSelectYearActivity = new Intent(mContext, SelectYearActivity.class);
			startActivityForResult(toSelectYearActivity, Global.SELECT_YEAR);
			break;
			
		case R.id.confirm_tv:  //提交
			// The submission goes ahead only when check returns true, so confirm never runs with a
			// missing picker value.
			if(check()){
				confirm();
			}
			break;
		}
	}
}
