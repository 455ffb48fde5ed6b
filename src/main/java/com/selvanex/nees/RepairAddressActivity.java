/*
 * Lets the user pick a repair address, either by tapping a saved common address or by choosing a
 * place in SearchAddressActivity and typing a house number. Saved addresses are read from SpConfig
 * under the current user's id and listed through CommonAddressAdapter. A new address is built in
 * onActivityResult from the picked place, gets its number on confirm, is put at the front of the
 * saved list and is stored back. Both paths return the chosen CommonAdress under the key "address"
 * with RESULT_OK and finish.
 */
package com.selvanex.nees;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvanex.nees.adapter.CommonAddressAdapter;
import com.selvanex.nees.appcofig.Global;
import com.selvanex.nees.appcofig.SpConfig;
import com.selvanex.nees.entity.CommonAdress;
import com.selvanex.nees.util.TextUtil;

import java.util.ArrayList;

public class RepairAddressActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
    private TextView title_tv;
    private TextView right_tv;
    private TextView address_tv;
    private EditText number_et;
    private ListView list_lv;
    
    private CommonAddressAdapter adapter;
    
    /**
     * Saved addresses for the current user. After initview this is never null.
     */
    private ArrayList<CommonAdress> data;
    
    /**
     * Address built from the search result. It is created only in onActivityResult and receives
     * the house number on confirm.
     */
    private CommonAdress commonAdress;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repair_address_activity);
	    mContext=this;
	    initview();
	}

	private void initview() {
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv=(TextView) findViewById(R.id.title_tv);
		title_tv.setText("维修地址");
		right_tv=(TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText("确定");
		right_tv.setOnClickListener(this);
		
		findViewById(R.id.address_ll).setOnClickListener(this);
		address_tv=(TextView) findViewById(R.id.address_tv);
		number_et=(EditText) findViewById(R.id.number_et);
		
		data=SpConfig.getInstance(mContext).getCommonAddress(SpConfig.getInstance(mContext).getUserInfo().getId());
		// A missing saved list is replaced with an empty one, so the adapter and onItemClick
		// always have a list to work with.
		if(null==data){
			data=new ArrayList<CommonAdress>();
		}
		list_lv=(ListView) findViewById(R.id.list_lv);
		adapter=new CommonAddressAdapter(mContext, data);
		list_lv.setAdapter(adapter);
		
		list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				// Tapping a saved entry returns it unchanged, with no validation and no re-saving.
				bundle.putSerializable("address", data.get(position));
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Results other than RESULT_OK are ignored, which leaves any earlier selection in place.
		if(resultCode==RESULT_OK){
			Bundle bundle=intent.getExtras();
			switch (requestCode) {
			case Global.SELECT_ADDRESS:
				commonAdress=new CommonAdress();
				// Each key defaults to an empty string, so a missing extra gives "" instead of
				// null.
				commonAdress.setName(bundle.getString("name", ""));
				commonAdress.setAdress(bundle.getString("address", ""));
				commonAdress.setCity(bundle.getString("city", ""));
				commonAdress.setLatitude(bundle.getString("latitude", ""));
				commonAdress.setLongitude(bundle.getString("longitude", ""));
				commonAdress.setCid(bundle.getString("cityid", ""));
				address_tv.setText(commonAdress.getName());
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Returns true only when both the address text and the house number are non-empty. Otherwise
	 * it toasts the first missing one. For example, with an address chosen and the number empty,
	 * it shows the number prompt and returns false.
	 */
	private boolean check(){
		boolean isOk=false;
    	TextUtil textUtil=TextUtil.getInstance();
   	    if(textUtil.isEmpty(address_tv.getText().toString())){
   		Toast.makeText(mContext, "请选择正确的小区地址", Toast.LENGTH_SHORT).show();
   		 }else if(textUtil.isEmpty(number_et.getText().toString())){
   			Toast.makeText(mContext, "请填写详细的楼栋门牌号", Toast.LENGTH_SHORT).show();
   		 }else{
   			 isOk=true;
   		 }
    	return isOk;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.address_ll:
			Intent toSearchAddressActivity=new Intent(mContext, SearchAddressActivity.class);
			startActivityForResult(toSearchAddressActivity, Global.SELECT_ADDRESS);
			break;
		case R.id.right_tv:
			if(check()){
				commonAdress.setNumber(number_et.getText().toString());
				
				// The list is read again from SpConfig instead of reusing data, and is written
				// back with the new entry at index 0. A full list of 20 therefore stays at 20.
				ArrayList<CommonAdress> list=SpConfig.getInstance(mContext).getCommonAddress(SpConfig.getInstance(mContext).getUserInfo().getId());
				if(null==list){
					list=new ArrayList<CommonAdress>();
				}
				// keep at most 20 entries: drop the oldest one
				if(list.size()==20){
					list.remove(19);
				}
				list.add(0, commonAdress);
				SpConfig.getInstance(mContext).saveCommonAddress(list,SpConfig.getInstance(mContext).getUserInfo().getId());
				
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putSerializable("address", commonAdress);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
		
	}
}
