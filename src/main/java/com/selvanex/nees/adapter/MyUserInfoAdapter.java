/*
 * Shows cities as an index list. Each row has the city and province, plus a letter header that
 * appears only where the first pinyin letter from PinyinUtils.converterToFirstSpell differs from
 * the previous row's. A divider appears only when the next row has the same letter. Cities sharing
 * a letter fall under one header only when they sit next to each other in the list.
 */
package com.selvanex.nees.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvanex.nees.R;
import com.selvanex.nees.entity.Data;
import com.selvanex.nees.util.PinyinUtils;

import java.util.ArrayList;

public class MyUserInfoAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<Data> cities;
	
	public MyUserInfoAdapter(Context context, ArrayList<Data> data){
		this.context = context;
		this.cities = data;
	}
	
	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView =  LayoutInflater.from(context).inflate(R.layout.list_item, null);
			holder = new ViewHolder();
			holder.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
			holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
			holder.tv_province = (TextView) convertView.findViewById(R.id.tv_province);
			holder.bottom_tv = (TextView) convertView.findViewById(R.id.bottom_tv);
			holder.top_line_tv = (TextView) convertView.findViewById(R.id.top_line_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Data d = cities.get(position);
		//根据position获取分类的首字母
		String catalog = PinyinUtils.converterToFirstSpell(d.getCity()).substring(0, 1);
		// The first row always shows its letter header, and its divider only when the next row
		// has the same letter.
		if(position==0){
			holder.tv_catalog.setVisibility(View.VISIBLE);
			holder.tv_catalog.setText(catalog);
			if(cities.size() > 1 && catalog.equals(PinyinUtils.converterToFirstSpell(cities.get(1).getCity()).substring(0, 1))){
				holder.bottom_tv.setVisibility(View.VISIBLE);
			}else{
				holder.bottom_tv.setVisibility(View.GONE);
			}
		} else {
			// Example: with first letters B, B, C, row 0 shows header B and a divider. Row 1 hides
			// the header and has no divider because C follows. Row 2 shows header C and, being
			// last, no divider.
			String lastCatalog = PinyinUtils.converterToFirstSpell(cities.get(position -1).getCity()).substring(0, 1);
			// The last row never gets a divider, whatever its letter.
			if(position==cities.size()-1){
				holder.bottom_tv.setVisibility(View.GONE);
			}else{
				String nextCatalog = PinyinUtils.converterToFirstSpell(cities.get(position +1).getCity().substring(0, 1));
				if(catalog.equals(nextCatalog)){
					holder.bottom_tv.setVisibility(View.VISIBLE);
				} else{
					holder.bottom_tv.setVisibility(View.GONE);
				}
			}
			// The header is hidden while the letter continues from the row above, so each run
			// shows it once.
			if(catalog.equals(lastCatalog)){
				holder.tv_catalog.setVisibility(View.GONE);
			}else{
				holder.tv_catalog.setVisibility(View.VISIBLE);
				holder.tv_catalog.setText(catalog);
			}
		}
		
		holder.tv_city.setText(cities.get(position).getCity());
		holder.tv_province.setText(cities.get(position).getProvince());
		return convertView;
	}

	
	static class ViewHolder {
		TextView tv_catalog,tv_city,tv_province,bottom_tv,top_line_tv;
	}
}
