/*
 * Lets the user pick an exam date on three linked wheels and, once a future date is confirmed,
 * passes it to CitySelectActivity. The year list, the month and day maps and the current-selection
 * fields are inherited from BaseActivity. setUpData fills the year wheel; each year change
 * rebuilds the month wheel, which in turn rebuilds the day wheel, and both reset to their first
 * entry. onClick compares the chosen date with today before starting the next screen with a "time"
 * extra.
 */
package com.sn.account.assist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.sn.account.R;
import com.sn.www.time.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 功能：选择考试时间的activity
 */
public class ExamingTimeActivity extends BaseActivity implements View.OnClickListener,
OnWheelChangedListener{
	public static ExamingTimeActivity instance = null;
	// 设置时间
	private WheelView mViewYear;
	private WheelView mViewMonth;
	private WheelView mViewDay;
	private TextView mBtnComplete;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_examingtime);
		init();
	}

	private void init() {
		findViewById(R.id.menu_examingtime_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ExamingTimeActivity.this.finish();
			}
		});
		// setUpListener later registers this activity on the same btn_complete view; a view keeps
		// only one click listener, so that later call replaces this one and onClick handles the
		// taps.
		findViewById(R.id.btn_complete).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ExamingTimeActivity.this,CitySelectActivity.class));
			}
		});
		instance = this;
		// setUpViews must run first, because setUpListener and setUpData dereference the wheel
		// fields it assigns.
		setUpViews();
		setUpListener();
		setUpData();
	}

	private void setUpViews() {
		mViewYear = (WheelView) findViewById(R.id.id_year);
		mViewMonth = (WheelView) findViewById(R.id.id_month);
		mViewDay = (WheelView) findViewById(R.id.id_day);
		mBtnComplete = (TextView) findViewById(R.id.btn_complete);
	}

	private void setUpListener() {
		// 添加change事件
		mViewYear.addChangingListener(this);
		// 添加change事件
		mViewMonth.addChangingListener(this);
		// 添加change事件
		mViewDay.addChangingListener(this);
		// 添加onclick事件
		mBtnComplete.setOnClickListener(this);
	}

	private void setUpData() {
		initYearDatas();
		ArrayWheelAdapter<String> yAdapter = new ArrayWheelAdapter<String>(this,
				mYears);
		mViewYear.setViewAdapter(yAdapter);
		mViewMonth.setVisibleItems(7);
		mViewDay.setVisibleItems(7);
		mViewDay.setVisibleItems(7);
		updateMonths();
		updateDays();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewYear) {
			updateMonths();
		} else if (wheel == mViewMonth) {
			updateDays();
		} else if (wheel == mViewDay) {
			// newValue is the day wheel's new index into the current month's day array.
			mCurrentDay = this.mDaysMap.get(mCurrentMonth)[newValue];
		}
	}

	private void updateDays() {
		int pCurrent = mViewMonth.getCurrentItem();
		mCurrentMonth = mMonthsMap.get(mCurrentYear)[pCurrent];
		// Day lists are looked up by the month string alone, so every year that uses the same
		// month key shares one day list; a missing list becomes a single empty entry.
		String[] days = mDaysMap.get(mCurrentMonth);
		if (days == null) {
			days = new String[] { "" };
		}
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				days);
		mViewDay.setViewAdapter(adapter);
		// 默认设置为第一天
		mViewDay.setCurrentItem(0);
	}

	private void updateMonths() {
		int pCurrent = mViewYear.getCurrentItem();
		mCurrentYear = mYears[pCurrent];
		String[] months = mMonthsMap.get(mCurrentYear);
		if (months == null) {
			months = new String[] { "" };
		}
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, months);
		mViewMonth.setViewAdapter(adapter);
		// 默认设置为第一个月
		mViewMonth.setCurrentItem(0);
		// 默认更新天数
		updateDays();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");//设置日期格式   
			System.out.println(df.format(new Date()));
			System.out.println(mCurrentYear + mCurrentMonth +mCurrentDay);
			// The three strings are joined and parsed as one number to compare with today's
			// yyyyMMdd, which orders correctly only when month and day are two digits each. Today
			// itself counts as past, and an empty part from the fallback lists makes
			// Integer.valueOf throw NumberFormatException.
			if (Integer.valueOf(mCurrentYear + mCurrentMonth +mCurrentDay) <= Integer.valueOf(df.format(new Date()))) {
				Toast.makeText(ExamingTimeActivity.this, "选中日期已过，请重新选择", Toast.LENGTH_SHORT).show();
			} else {
				showSelectedResult();
				Intent intent = new Intent(ExamingTimeActivity.this,CitySelectActivity.class);
				intent.putExtra("time", mCurrentYear+"年"+mCurrentMonth+"月"+mCurrentDay+"日");
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	private void showSelectedResult() {
		Toast.makeText(ExamingTimeActivity.this, "当前选中:" + mCurrentYear + ","
				+ mCurrentMonth + "," + mCurrentDay, Toast.LENGTH_SHORT).show();
	}


}
