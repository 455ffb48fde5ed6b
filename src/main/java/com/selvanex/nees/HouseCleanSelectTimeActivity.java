/*
 * Lets the user choose a cleaning duration and then a day and time slot, and returns the choice to
 * the caller. Nothing shows until the duration dialog is confirmed. That builds the day list
 * (tbData), one radio tab per day and one HouseCleanSelectTimeFragment per day, all indexed by the
 * same position. The pager and the radio tabs mirror each other, each selecting the other and
 * updating dayPosition. The adapter records the visible page as currentFragment; the activity's
 * confirm button reads its slot, packs it with the day from tbData and timeLength, and finishes
 * with RESULT_OK.
 */
package com.selvanex.nees;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.log;
import com.selvanex.nees.entity.HouseCleanTime;
import com.selvanex.nees.entity.TimeTab;
import com.selvanex.nees.fragment.HouseCleanSelectTimeFragment;
import com.selvanex.nees.util.TimeUtil;
import com.selvanex.nees.view.ScrollerNumberPicker;
import com.selvanex.nees.view.SyncHorizontalScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class HouseCleanSelectTimeActivity extends BaseActivity implements
		View.OnClickListener {
	private Context mContext;
	private TextView title_tv;
	private ViewPager mViewPager;
	private RelativeLayout rl_tab;
	private LinearLayout confirm_ll;
	private TabFragmentPagerAdapter mAdapter;
	private LayoutInflater mInflater;
	/**
	 * Days offered as tabs, rebuilt by getTab; the pager's page count, the tab ids and the
	 * fragments list all follow its indexes.
	 */
	private ArrayList<TimeTab> tbData = new ArrayList<TimeTab>();
	/**
	 * Chosen service length in hours; stays 0 until the duration dialog is confirmed.
	 */
	private float timeLength = 0;
	private TextView time_length_tv;
	private Dialog selectTimeDialog;
	private SyncHorizontalScrollView mHsv;
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_indicator;
	private ImageView iv_nav_left, iv_nav_right;
	private TextView confirm_tv;
	private int indicatorWidth;
	private TextView hint_tv;
	/**
	 * Left edge the indicator was last animated to, used as the start of the next slide.
	 */
	private int currentIndicatorLeft = 0;
	/**
	 * Index into tbData of the selected day, kept in step with the pager and the tabs.
	 */
	private int dayPosition = 0;
	private HouseCleanSelectTimeFragment currentFragment;
	private ArrayList<HouseCleanSelectTimeFragment> fragments = new ArrayList<HouseCleanSelectTimeFragment>();
	/**
	 * Pages the adapter has created, keyed by their position as a string, so that a new duration
	 * can be pushed into them.
	 */
	private HashMap<String, HouseCleanSelectTimeFragment> pagefragment = new HashMap<String, HouseCleanSelectTimeFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_clean_select_time_activity);
		mContext = this;
		initview();
	}

	private void initview() {
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("选择服务时间");

		findViewById(R.id.time_length_ll).setOnClickListener(this);
		time_length_tv = (TextView) findViewById(R.id.time_length_tv);

		rl_tab = (RelativeLayout) findViewById(R.id.rl_tab);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		iv_nav_left = (ImageView) findViewById(R.id.iv_nav_left);
		iv_nav_right = (ImageView) findViewById(R.id.iv_nav_right);

		confirm_ll = (LinearLayout) findViewById(R.id.confirm_ll);

		confirm_tv = (TextView) findViewById(R.id.confirm_tv);
		confirm_tv.setOnClickListener(this);

		hint_tv = (TextView) findViewById(R.id.hint_tv);

		/** 初始化横向ScrollView属性 **/
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each tab and the indicator are a quarter of the screen wide; for example, 1080 pixels
		// gives 270.
		indicatorWidth = dm.widthPixels / 4;
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator
				.getLayoutParams();
		cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽

		iv_nav_indicator.setLayoutParams(cursor_Params);
		mHsv.setSomeParam(rl_tab, iv_nav_left, iv_nav_right, this);

		mInflater = LayoutInflater.from(mContext);
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		// The adapter counts tbData, which is empty here, so the pager has no pages until a
		// duration is confirmed.
		mViewPager.setAdapter(mAdapter);

		selectTimeDialog();
		setListener();
	}

	private void setListener() {

		// 页卡切换
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Clicking the matching tab runs the checked-change listener, which moves the
				// indicator and recolors the tabs; its setCurrentItem call then targets the page
				// already shown.
				if (rg_nav_content != null
						&& rg_nav_content.getChildCount() > position) {
					((RadioButton) rg_nav_content.getChildAt(position))
							.performClick();
				}
				dayPosition = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId doubles as the child index because initNavigationHSV gives each button
				// its position as its id.
				if (rg_nav_content.getChildAt(checkedId) != null) {
					TranslateAnimation animation = new TranslateAnimation(
							currentIndicatorLeft,
							((RadioButton) rg_nav_content
									.getChildAt(checkedId)).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					// Keeps the indicator at the end position after the animation, since its
					// layout position is never changed.
					animation.setFillAfter(true);
					iv_nav_indicator.startAnimation(animation);
					mViewPager.setCurrentItem(checkedId);
					dayPosition = checkedId;
					currentIndicatorLeft = ((RadioButton) rg_nav_content
							.getChildAt(checkedId)).getLeft();
					for (int i = 0; i < rg_nav_content.getChildCount(); i++) {
						RadioButton rbButton = (RadioButton) rg_nav_content
								.getChildAt(i);
						if (checkedId==i) {
							rbButton.setTextColor(mContext.getResources().getColor(R.color.main_press));
						}else {
							rbButton.setTextColor(mContext.getResources().getColor(R.color.text_color));
						}
					}
					// From tab 2 on, scrolls so the checked tab lands where the third tab starts;
					// with equal widths W, tab 4 gives 4W - 2W = 2W. Tabs 0 and 1 give a negative
					// offset, which leaves the strip at its start. This needs at least three tabs,
					// and getTab always builds six or seven.
					mHsv.smoothScrollTo(
							(checkedId > 1 ? ((RadioButton) rg_nav_content
									.getChildAt(checkedId)).getLeft() : 0)
									- ((RadioButton) rg_nav_content
											.getChildAt(2)).getLeft(), 0);
				}
			}
		});
	}

	// 选择日期tab
	private void initNavigationHSV() {
		// Rebuilds the tabs from tbData; the first one starts highlighted to match page 0.
		rg_nav_content.removeAllViews();

		log.e("size:" + tbData.size());

		for (int i = 0; i < tbData.size(); i++) {
			TimeTab timeTab = tbData.get(i);
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.nav_radiogroup_item, null);
			// The id is the index, which the checked-change listener relies on.
			rb.setId(i);
			rb.setText(timeTab.getWeek() + "\n" + timeTab.getDate());
			if (i == 0) {
				rb.setTextColor(mContext.getResources().getColor(
						R.color.main_press));
			}else {
				rb.setTextColor(mContext.getResources().getColor(
						R.color.text_color));
			}

			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);
		}

	}


	/**
	 * 获取服务时长选项
	 */
	private ArrayList<String> getTimeLength() {
		// Labels are in the same order as the cases of getTimeLenght, so a picker position maps to
		// hours there.
		ArrayList<String> list = new ArrayList<String>();
		list.add("2小时");
		list.add("2.5小时");
		list.add("3小时");
		list.add("3.5小时");
		list.add("4小时");
		list.add("4.5小时");
		list.add("5小时");
		list.add("5.5小时");
		list.add("6小时");
		return list;
	}

	/**
	 * 计算日期tab
	 */
	private void getTab() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		log.e(TimeUtil.getCaladener(calendar.getTimeInMillis() / 1000));
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// 如果服务结束时间大于8点服务时间从明天开始，否则，最早安排在4小时后
		if (hour >= 16 - timeLength) {
			tbData.clear();
			for (int i = 0; i < 6; i++) {
				TimeTab timeTab = new TimeTab();
				// The day is advanced before it is read, so entry 0 is tomorrow.
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				if (i == 0) {
					timeTab.setWeek("明天");
				} else {
					timeTab.setWeek(getWeekOfDate(calendar.getTime()));
				}
				timeTab.setStartHour(9);
				timeTab.setYear(calendar.get(Calendar.YEAR));
				timeTab.setDate(new SimpleDateFormat("MM月dd日")
						.format(calendar.getTime()));
				tbData.add(timeTab);
			}
		} else {
			tbData.clear();
			for (int i = 0; i < 7; i++) {
				TimeTab timeTab = new TimeTab();
				if (i == 0) {
					timeTab.setWeek("今天");
					timeTab.setStartHour(hour + 4);
				} else if (i == 1) {
					timeTab.setWeek("明天");
					timeTab.setStartHour(9);
				} else {
					timeTab.setStartHour(9);
					timeTab.setWeek(getWeekOfDate(calendar.getTime()));
				}
				timeTab.setYear(calendar.get(Calendar.YEAR));
				timeTab.setDate(new SimpleDateFormat("MM月dd日")
						.format(calendar.getTime()));
				// The day is advanced after it is read, so entry 0 is today.
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				tbData.add(timeTab);
			}
		}
	}

	/**
	 * 根据date得出星期
	 */
	public static String getWeekOfDate(Date dt) {
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weekDays
		// directly.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;

		return weekDays[w];
	}

	private void selectTimeDialog() {
		// Builds the duration dialog once; the time_length_ll click shows it again each time.
		selectTimeDialog = new Dialog(mContext, R.style.DialgStyle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.select_time_length_dialog, null);
		final ScrollerNumberPicker time_snp = (ScrollerNumberPicker) view
				.findViewById(R.id.time_snp);
		time_snp.setData(getTimeLength());

		view.findViewById(R.id.cancle_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selectTimeDialog.dismiss();
					}
				});
		view.findViewById(R.id.confirm_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selectTimeDialog.dismiss();
						// Order matters here. tbData must be rebuilt before the tabs and fragments
						// that read it, and both must be rebuilt before the adapter is told its
						// count changed.
						timeLength = getTimeLenght(time_snp.getSelected());
						getTab();
						initNavigationHSV();
						getFragments();
						rl_tab.setVisibility(View.VISIBLE);
						mViewPager.setVisibility(View.VISIBLE);
						mAdapter.notifyDataSetChanged();

						// The pages already created keep their old arguments, so the new start
						// hour and length are pushed into each of them directly.
						for (String position : pagefragment.keySet()) {
							int i = Integer.parseInt(position);
							if (i < tbData.size()) {
								pagefragment.get(position).updateTime(tbData.get(i).getStartHour(), timeLength);
							}
						}

						time_length_tv.setText(time_snp.getSelectedText());

						confirm_ll.setVisibility(View.VISIBLE);
						hint_tv.setVisibility(View.GONE);

					}
				});

		// The dialog spans the full width, centred, and its height wraps the picker.
		Window window = selectTimeDialog.getWindow();
		window.setContentView(view);
		window.setGravity(Gravity.CENTER);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Creates a fresh fragment per day and passes it that day's first start hour and the service
	 * length as arguments; getItem hands these fragments out by position.
	 */
	private void getFragments() {
		fragments.clear();
		for (int i = 0; i < tbData.size(); i++) {
			HouseCleanSelectTimeFragment ft = new HouseCleanSelectTimeFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("start", tbData.get(i).getStartHour());
			bundle.putFloat("length", timeLength);
			ft.setArguments(bundle);
			fragments.add(ft);
		}
	}

	/**
	 * Maps a picker position to hours as 2 + 0.5 × position; for example, 3 gives 3.5. Any other
	 * position gives 0.
	 */
	private float getTimeLenght(int position) {
		float length = 0;
		switch (position) {
		case 0:
			length = 2;
			break;
		case 1:
			length = 2.5f;
			break;
		case 2:
			length = 3f;
			break;
		case 3:
			length = 3.5f;
			break;
		case 4:
			length = 4f;
			break;
		case 5:
			length = 4.5f;
			break;
		case 6:
			length = 5;
			break;
		case 7:
			length = 5.5f;
			break;
		case 8:
			length = 6;
			break;
		}
		return length;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This is the activity's confirm button; the dialog's button with the same id has its own
		// listener on the dialog view.
		case R.id.confirm_tv:
			if (currentFragment != null) {
				// currentFragment is the page the adapter last made primary; a null slot means
				// none was chosen on that page.
				HouseCleanTime time = currentFragment.getSelectTime();
				if (time != null) {
					// dayPosition gives the day that matches the visible page.
					TimeTab timeTab = tbData.get(dayPosition);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("start_time", time.getStartTime());
					bundle.putString("end_time", time.getEndTime());
					bundle.putString("week", timeTab.getWeek());
					bundle.putString("date", timeTab.getDate());
					bundle.putInt("year", timeTab.getYear());
					bundle.putFloat("timelength", timeLength);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(mContext, "请选择服务时间段", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, "请选择服务时间段", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.left_iv:
			finish();
			break;
		case R.id.time_length_ll:
			selectTimeDialog.show();
			break;
		}
	}

	/**
	 * Serves the prebuilt fragments and records which pages are created and which one is visible.
	 */
	public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// Records the page in view so that the confirm button reads its selection.
			currentFragment = (HouseCleanSelectTimeFragment) object;
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			log.e("instantiateItem");
			HouseCleanSelectTimeFragment fragment = (HouseCleanSelectTimeFragment) super
					.instantiateItem(container, position);
			// Replaces any older entry for this position, so the map holds the most recently
			// created fragment per page.
			pagefragment.put("" + position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			// Zero until a duration is confirmed, which keeps the pager empty.
			return tbData.size();
		}

	}

}
