/*
 * Shows a read-only breakdown of an estimated cost. The total and a parcelable list of CostList
 * items both come from the opening intent's extras. EstimateAdapter renders the items in list_lv,
 * and the total appears in money_tv next to a "合计" label. The screen makes no network request;
 * everything shown comes from the extras.
 */
package com.selvanex.nees;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvanex.nees.adapter.EstimateAdapter;
import com.selvanex.nees.entity.CostList;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 预估费用
 *
 */
public class BathroomValuationActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private ExpandableListView list_elv; //可展开的listview
	private ListView list_lv;//费用明细列表
	private LinearLayout no_data_ll;
	private View headerView;
	private TextView title_tv ;
	private TextView thint_tv ;
	private TextView money_tv;
	private EstimateAdapter adapter;
	private float total ;
	private int orderType =1;
	private ArrayList<CostList> data = new ArrayList<CostList>() ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.see_detail_activity);
		mContext = this ;
		initiview();
		
		
	}
	/**
	 * 初始化控件
	 */
	private void initiview() {
		Bundle b =this.getIntent().getExtras();
		if(b!=null){
			orderType = b.getInt("from",1);
			total = b.getFloat("total", 0);
			ArrayList<CostList> list = 	b.getParcelableArrayList("data") ;
			// A null or empty list leaves data empty, so the list shows no rows. A non-empty list
			// replaces data's contents before the adapter is built around it.
			if(list!=null&&list.size()>0){
			data.clear();
			data.addAll(list);
			}
		}
		
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView)findViewById(R.id.title_tv);
		title_tv.setText("预估费用明细");
		thint_tv  = (TextView)findViewById(R.id.thint_tv);
		thint_tv.setText("合计");
		money_tv = (TextView)findViewById(R.id.money_tv);
		
		// The pattern "#.##" keeps at most two decimals and drops trailing zeros, so 128.5 shows
		// as "128.5元" and 99.0 shows as "99元".
		DecimalFormat df = new DecimalFormat("#.##");
		money_tv.setText(df.format(total)+"元");
		list_lv = (ListView) findViewById(R.id.list_lv);
		adapter = new EstimateAdapter(mContext, data);
		list_lv.setAdapter(adapter);
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	
}
