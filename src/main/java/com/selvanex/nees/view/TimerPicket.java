/*
 * A view with three scroll wheels (day, hour, minute) for picking a time between 9时 and 20时 at
 * least four hours from now. init inflates the wheels, computes the earliest allowed day, hour and
 * minute, and fills the wheels starting there. The listeners set in onFinishInflate rebuild the
 * hour and minute lists whenever the day or hour changes, so only the first day and its first hour
 * are cut short. The getters read the selected index and text straight from the wheels and the
 * parallel day list.
 */
package com.selvanex.nees.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.volley.log;
import com.selvanex.nees.R;
import com.selvanex.nees.entity.TimeDate;
import com.selvanex.nees.view.ScrollerNumberPicker.OnSelectListener;

import java.util.ArrayList;
import java.util.Calendar;

public class TimerPicket extends LinearLayout {
	private Context mContext;
	/** 滚动选择器 */
	private ScrollerNumberPicker day_snp,hour_snp,minute_snp;
	/**日期数据  */
	private ArrayList<TimeDate> day=new ArrayList<TimeDate>();
	/**日期显示文本  */
	private ArrayList<String> day_s=new ArrayList<String>();
	/**当前小时数  */
	private int current_hour;
	/**当前分钟数  */
	private int current_minute;
	/**当前日期  */
	private int current_day;
	/**初始选中 时  */
	private int start_hour;
	/**初始选中 分  */
	private int start_minute;
	/**初始选中 日 */
	private int start_day;
	/**最大时间为20点  */
	private int maxHour=20;
	/**最小时间为9点  */
	private int minHour=9;
	/**最大分钟为59分  */
	private int maxMinute=59;
	/**最小分钟为0分  */
	private int minMinute=0;
	public TimerPicket(Context context ) {
		super(context);
		mContext = context;
		init();
		// Made in code, the picker is not inflated, so its listeners are attached here.
		onFinishInflate();
	}
	public TimerPicket(Context context, AttributeSet attribute) {
		super(context, attribute);
		mContext = context;
		init();
	}
	/**
	 * Runs in both constructors. It fixes start_day, start_hour and start_minute, which the
	 * listeners later reuse for wheel index 0.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.city_picker, this);
		day_snp = (ScrollerNumberPicker) findViewById(R.id.day_snp);
		hour_snp=(ScrollerNumberPicker) findViewById(R.id.hour_snp);
		minute_snp=(ScrollerNumberPicker) findViewById(R.id.minute_snp);
		Calendar 	calendar= Calendar .getInstance();
		//最早可选时间为当前时间4小时之后
		int earliestHour=calendar.get(Calendar.HOUR_OF_DAY)+4;
		log.e("day="+calendar.get(Calendar.DAY_OF_MONTH)+",currenthour="+earliestHour);
		// Example: at 15:42 this is 19, so today starts at 19时 42分; at 17:xx it is 21, so the list
		// starts tomorrow at 9时 0分; at 02:xx it is 6, so today starts at 9时 0分.
		if (earliestHour<=maxHour){//当前未超过20点
			// Raises a too-early hour to minHour, so 02:xx gives 9, not 6.
			start_hour=Math.max(earliestHour, minHour);
			start_day=calendar.get(Calendar.DAY_OF_MONTH);
			// When the hour was raised to 9, the current minute no longer applies, so minutes
			// start at 0.
			start_minute=earliestHour<minHour ? 0 : calendar.get(Calendar.MINUTE);
			
		}else{//时间超过当前20点  从下一天的第一个小时开始
			
			// Moving the shared calendar forward here also makes getDayData start its seven days
			// at tomorrow.
			calendar.add(Calendar.DATE, 1);
			
			start_day=calendar.get(Calendar.DAY_OF_MONTH);
			start_hour=minHour;
			start_minute=0;
		
		}
		log.e("startday="+start_day+",starthour="+start_hour+",startminute="+start_minute);
		getDayData(calendar.getTimeInMillis());
		day_snp.setData(day_s);
		day_snp.setDefault(0);
		hour_snp.setData(getHourData(start_hour,maxHour));
		hour_snp.setDefault(0);
		minute_snp.setData(getMinuteData(start_minute,maxMinute));
		minute_snp.setDefault(0);
		
	}
	
	/**
	 * Fills day_s (labels) and day (year, month, day) with seven consecutive days from the given
	 * instant; both lists share indexes with the day wheel.
	 */
	private void getDayData(Long timeInMillis) {
		day_s.clear();day.clear();
		Calendar calendar=Calendar.getInstance();
		calendar.setTimeInMillis(timeInMillis);
	
			for (int i = 0; i < 7; i++) {
				TimeDate timeDate=new TimeDate();
				timeDate.setDay(calendar.get(Calendar.DAY_OF_MONTH)+"");
				timeDate.setMouth((calendar.get(Calendar.MONTH)+1)+"");
				timeDate.setYear(calendar.get(Calendar.YEAR)+"");
				day_s.add(timeDate.getDay()+"日");
				day.add(timeDate);
				calendar.add(Calendar.DATE, 1);
			}
	
		}
	//获取对应的小时数组
		private ArrayList<String>  getHourData(int min,int max) {
			ArrayList<String> hour_s=new ArrayList<String>();
			// Both bounds are inclusive, so min 19 and max 20 give "19时" and "20时".
			for (int i = min; i <=max; i++) {
					hour_s.add(i+"时");
					
				}
			
			return hour_s;
		}
		
		//获取对应的分钟数组
		private ArrayList<String>  getMinuteData(int min,int max) {
			ArrayList<String> minute_s=new ArrayList<String>();
			for (int i = min; i <=max; i++) {
					minute_s.add(i+"分");
					
				}
			
			return minute_s;
		}
	/**
	 * For XML-inflated views, Android calls this after inflation; the code-only constructor calls
	 * it itself.
	 */
	@Override
	protected void onFinishInflate() {
		day_snp.setOnSelectListener(new OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {
				
			}
			
			@Override
			public void endSelect(int id, String text) {
				// Index 0 is always the earliest day, the only day whose hours start at
				// start_hour.
				current_day=day_snp.getSelected();
				if (current_day==0){//选择第一天的情况
					hour_snp.setData(getHourData(start_hour, maxHour));
					hour_snp.setDefault(0);
					minute_snp.setData(getMinuteData(start_minute,maxMinute));
					minute_snp.setDefault(0);
				}else{//选择其他日期  9~20时  0~59分
					hour_snp.setData(getHourData(minHour,maxHour));
					hour_snp.setDefault(0);
					minute_snp.setData(getMinuteData(minMinute,maxMinute));
					minute_snp.setDefault(0);
				}
				// Both wheels were just reset to index 0, so these reads keep the stored positions
				// in step.
				current_hour=hour_snp.getSelected();
				current_minute=minute_snp.getSelected();
				// Called on every day change with no null check, so setOnGetMouth must be set
				// before the user scrolls the day wheel.
				onGetMouth.getMouth(getYear(), getMouth());
			}
		});
		hour_snp.setOnSelectListener(new OnSelectListener() {
			@Override
			public void selecting(int id, String text) {
				
			}
			
			@Override
			public void endSelect(int id, String text) {
				current_hour=hour_snp.getSelected();
				// Only hour index 0 of day index 0 keeps the shortened minute range; any other
				// hour shows 0 to 59.
				if (current_day==0&&current_hour==0){//选择第一天的第一个小时
					minute_snp.setData(getMinuteData(start_minute,maxMinute));
					minute_snp.setDefault(0);
				}else{//其他情况  0~59分
					minute_snp.setData(getMinuteData(minMinute,maxMinute));
					minute_snp.setDefault(0);
				}
				current_minute=minute_snp.getSelected();
			}
		});
		minute_snp.setOnSelectListener(new OnSelectListener() {
			@Override
			public void selecting(int id, String text) {
				
			}
			@Override
			public void endSelect(int id, String text) {
				current_minute=minute_snp.getSelected();
			}
		});
	}
	
	public String getYear() {
		// The day wheel's index selects the matching entry in day, which supplies the year and
		// month that the label text lacks.
		return day.get(day_snp.getSelected()).getYear();//当前选中的
	}
	public String getMouth() {
		return day.get(day_snp.getSelected()).getMouth();
	}
	public String getDay() {
		return day_snp.getSelectedText();
	}
	public String getHour() {
		return hour_snp.getSelectedText();
	}
	public String getMinute() {
		return minute_snp.getSelectedText();
	}
	public String getDate() {
		// Joins the three wheel labels, e.g. "5日" + "19时" + "42分".
		return getDay()+getHour()+getMinute();
	}
	public String getYDate() {
		TimeDate timeDate=day.get(day_snp.getSelected());
		return timeDate.getYear()+"年"+timeDate.getMouth()+"月"+getDate();
	}
	
	/**
	 * Callback that reports the year and month of the newly chosen day after the day wheel stops.
	 */
	public interface OnGetMouth{
		 void getMouth(String year,String mouth);
	}
	private OnGetMouth onGetMouth;
	public void setOnGetMouth(OnGetMouth onGetMouth){
		this.onGetMouth=onGetMouth;
	}
}
