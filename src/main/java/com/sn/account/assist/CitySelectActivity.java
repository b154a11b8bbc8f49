/*
 * Picks an exam area with two linked wheels; the province wheel's change listener rebuilds the
 * city wheel from the matching row of mCities. Confirm joins the chosen names and saves them with
 * the current user and the "time" extra through UserDao. It then shows both in a toast and
 * finishes this screen, plus ExamingTimeActivity when its instance is set.
 */
package com.sn.account.assist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.sn.account.R;
import com.sn.account.db.UserDao;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class CitySelectActivity extends Activity implements OnWheelChangedListener {
	private String[] mProvinces = { "北京", "广东", "江苏" };
	/**
	 * Row i lists the cities of mProvinces[i], so both arrays must keep the same length and order.
	 */
	private String[][] mCities = { { "东城区", "海淀区" }, { "广州", "深圳" }, { "南京", "苏州" } };
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private String time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_cityselect);
		time = getIntent().getStringExtra("time");
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinces));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewProvince.addChangingListener(this);
		// Fills the city wheel once at start, since no change event has fired yet.
		updateCities();
		findViewById(R.id.menu_cityselect_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int p = mViewProvince.getCurrentItem();
				// Province 1 with city 1 gives "广东" + "深圳" = "广东深圳".
				String area = mProvinces[p] + mCities[p][mViewCity.getCurrentItem()];
				new UserDao(CitySelectActivity.this).addOrUpdate(getSharedPreferences("Shared", MODE_PRIVATE).getString("user", ""), time, area);
				Toast.makeText(CitySelectActivity.this, "考试时间：" + time + " 考试地区：" + area, Toast.LENGTH_SHORT).show();
				if (ExamingTimeActivity.instance != null) {
					ExamingTimeActivity.instance.finish();
				}
				finish();
			}
		});
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		updateCities();
	}

	private void updateCities() {
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, mCities[mViewProvince.getCurrentItem()]));
		// Reset to the first city, because the old index may exceed the new province's list.
		mViewCity.setCurrentItem(0);
	}
}
