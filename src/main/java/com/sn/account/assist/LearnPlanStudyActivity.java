/*
 * Shows a study plan as a paged month calendar and lets the user page between months or reset the
 * plan. onCreate parses the plan JSON passed in the intent and works out the start and end dates,
 * and init builds the calendar adapter over that range. Each page change starts a background
 * thread that moves startdate by one month and fetches that month's day states from the server,
 * with RSA-encrypted parameters. The reply goes through mHandler back to the UI thread, which
 * refreshes the matching page. Reset shows a busy popup, fetches the plan setup data and, on reply
 * code 1, replaces this screen with LearnPlanActivity.
 */
package com.sn.account.assist;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sn.account.R;
import com.sn.account.adapter.ViewPagerCalendarAdapter_show;
import com.sn.account.bean.InternetReturn;
import com.sn.account.bean.NewPlanDayStateBean;
import com.sn.account.bean.NewPlanMainDataBean;
import com.sn.account.bean.NewPlanSetDayBean;
import com.sn.account.utils.InternetRequest;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LearnPlanStudyActivity extends Activity implements OnClickListener {

	// 服务器RSA公钥，用于加密请求参数
	private static final String RSA_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB";

	private TextView tv_reset;

	/**
	 * Plan parsed from the intent extra; mHandler replaces it with each month reply that has data.
	 */
	private NewPlanMainDataBean planMainData;
	private ArrayList<NewPlanSetDayBean> planSets;
	/**
	 * Day states handed to the adapter; mHandler replaces them on each month reply, while planSets
	 * keeps the intent's values.
	 */
	private ArrayList<NewPlanDayStateBean> planStates;

	private String subselect;
	private String classid;
	/**
	 * start and end are the range given to the adapter and stay fixed after onCreate; mHandler
	 * also uses start to turn a reply's month into a page index.
	 */
	private String start;
	private String end;
	/**
	 * startdate is the month the pager threads step from, moved one month per request; enddate
	 * only feeds end.
	 */
	private String startdate;
	private String enddate;

	private TextView last;
	private TextView next;
	private TextView tv_month;
	private TextView tv_year;
	private ViewPager viewPager;
	private ViewPagerCalendarAdapter_show mAdapter1 = null;
	/**
	 * Holds the user's guid, which is sent, encrypted, with every request.
	 */
	private SharedPreferences share;

	/**
	 * Full-screen busy popup shown during reset; it is null whenever it is not showing.
	 */
	private View popView = null;
	private PopupWindow popwindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.assist_plan_study);

		share = super.getSharedPreferences("Shared", MODE_PRIVATE);

		classid = getIntent().getStringExtra("classid");
		subselect = getIntent().getStringExtra("subselect");

		Gson gson = new Gson();
		Type listType = new TypeToken<NewPlanMainDataBean>() {
		}.getType();

		planMainData = gson.fromJson(subselect, listType);

		// 获取设置好的日期和天状态

		enddate = planMainData.getEnddate().split(" ")[0];
		// Only the date part before the first space is kept, e.g. "2015-03-07 00:00:00" gives
		// "2015-03-07".
		end = planMainData.getEnddate().split(" ")[0];
		// With no start date, the calendar both starts and ends on the end date.
		if (planMainData.getStartdate() == null
				|| "".equals(planMainData.getStartdate())) {
			startdate = enddate;
			start = end;
		} else {
			startdate = planMainData.getStartdate().split(" ")[0];
			start = planMainData.getStartdate().split(" ")[0];
		}
		int endyear = Integer.valueOf(enddate.split("-")[0]);
		int endmonth = Integer.valueOf(enddate.split("-")[1]);
		int endday = Integer.valueOf(enddate.split("-")[2]);
		// Rebuilding drops leading zeros, so "2015-03-07" becomes "2015-3-7", while start keeps
		// the server's form.
		enddate = endyear + "-" + endmonth + "-" + endday;
		end = enddate.split(" ")[0];

		planSets = planMainData.getPlansets();
		planStates = planMainData.getPlanstates();

		last = (TextView) findViewById(R.id.last);
		next = (TextView) findViewById(R.id.next);
		tv_month = (TextView) findViewById(R.id.month);
		tv_year = (TextView) findViewById(R.id.year);
		tv_reset = (TextView) findViewById(R.id.assist_plan_reset);
		viewPager = (ViewPager) findViewById(R.id.cal_page);

		tv_reset.setOnClickListener(this);
		findViewById(R.id.assist_plan_back).setOnClickListener(this);

		init();
	}

	private void init() {

		// Integer.valueOf strips the zero, so a month of "03" shows as 3月.
		tv_month.setText(Integer.valueOf(startdate.split("-")[1]) + "月");
		tv_year.setText(Integer.valueOf(startdate.split("-")[0]) + "年");

		last.setOnClickListener(this);
		next.setOnClickListener(this);

		try {
			// 传classid、UserGuid、start、end、planSets和planStates
			mAdapter1 = new ViewPagerCalendarAdapter_show(this, classid,
					share.getString("guid", ""), start, end, planSets,
					planStates);
			viewPager.setAdapter(mAdapter1);
			mAdapter1.notifyDataSetChanged();
			// flag starts at the adapter's first page, so the first selection is compared against
			// it.
			flag = viewPager.getCurrentItem();

			viewPager.setOnPageChangeListener(listener);

		} catch (ParseException e) {
			// If the adapter rejects the dates, the pager gets no adapter and no page listener.
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.assist_plan_back:
			finish();
			break;

		case R.id.last:

			// Page 0 is the first month of the range, so there is nothing before it.
			if (viewPager.getCurrentItem() == 0) {
				Toast.makeText(this, "无上一月", Toast.LENGTH_SHORT).show();
			} else {
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
				flag = viewPager.getCurrentItem();
			}
			break;

		case R.id.next:

			// The last page is getCount() - 1; going past it only shows a toast.
			if (viewPager.getCurrentItem() + 1 == mAdapter1.getCount())
				Toast.makeText(this, "无下一月", Toast.LENGTH_SHORT).show();
			else {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				flag = viewPager.getCurrentItem();
			}

			break;

		case R.id.assist_plan_reset:

			// The popup covers the screen until mHandler receives reply code 1 or 0; any other
			// code leaves it showing.
			popView = LayoutInflater.from(this).inflate(R.layout.popdoing, null);
			popwindow = new PopupWindow(popView);
			popwindow.setWidth(LayoutParams.FILL_PARENT);
			popwindow.setHeight(LayoutParams.FILL_PARENT);
			popwindow.showAtLocation(popView, Gravity.CENTER, 0, 0);

			// The request runs off the UI thread, and its reply comes back through mHandler.
			Thread thread = new Thread(runn_reset);
			thread.start();

			break;

		default:
			break;
		}

	}

	/**
	 * flag用于记录当前第几页
	 */
	private int flag = 0;

	/**
	 * pageOffset记录相对初始月份翻动的月数
	 */
	private int pageOffset = 0;

	private OnPageChangeListener listener = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Any move to a higher page advances startdate by one month a page (a restored pager
			// jumps straight to its page) and any other move steps it back by one; flag is set
			// first so the next selection compares against this page.
			if (arg0 > flag) {
				// Starts one thread per page passed; the threads queue on the activity's lock, so
				// startdate ends up that many months ahead.
				for (int i = flag; i < arg0; i++) {
					Thread mThread = new Thread(runn2_next);
					mThread.start();
				}
				flag = arg0;
			} else {
				flag = arg0;
				Thread mThread = new Thread(runn2_last);
				mThread.start();
			}

		}
	};

	Runnable runn_reset = new Runnable() {
		@Override
		public void run() {
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			params2.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(
					RSA_KEY, share.getString("guid", ""))));
			params2.add(new BasicNameValuePair("ClassID", MyRSA.MyEncode(
					RSA_KEY, classid)));
			InternetReturn ir2 = InternetRequest
					.MyInternet(
							"http://app.example/AppAction!getSetPlanNeed.xhtml",
							params2);
			// Once the activity is finishing, the reply is dropped rather than posted.
			if (!isFinishing()) {
				mHandler.obtainMessage(ir2.getWhat(), ir2.getReturns())
						.sendToTarget();
			}
		}
	};

	Runnable runn2_next = new Runnable() {

		@Override
		public void run() {
			// One month step at a time, its reply posted before the next step, so quick swipes
			// neither skip nor repeat a month and replies come in page order.
			synchronized (LearnPlanStudyActivity.this) {
				pageOffset++;
				String year = startdate.split("-")[0];
				String month = startdate.split("-")[1];
				String day = startdate.split("-")[2];
				// December wraps to January of the next year, e.g. "2015-12-05" becomes
				// "2016-01-05"; other months add one, e.g. "03" becomes "4".
				if ("12".equals(month)) {
					year = "" + (Integer.valueOf(year) + 1);
					month = "1";
				} else {
					month = "" + (Integer.valueOf(month) + 1);
				}
				// Pads months below ten back to two digits, so "4" is sent as "04"; the day is
				// carried over unchanged.
				if (Integer.valueOf(month) < 10) {
					month = "0" + month;
				}
				startdate = year + "-" + month + "-" + day;
				List<NameValuePair> params2 = new ArrayList<NameValuePair>();
				params2.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(
						RSA_KEY, share.getString("guid", ""))));
				params2.add(new BasicNameValuePair("ClassID", MyRSA.MyEncode(
						RSA_KEY, classid)));
				// Year and month go out as encrypted strings, while the message carries them as
				// ints in arg1 and arg2.
				params2.add(new BasicNameValuePair("Year", MyRSA.MyEncode(
						RSA_KEY, year)));
				params2.add(new BasicNameValuePair("Month", MyRSA.MyEncode(
						RSA_KEY, month)));
				InternetReturn ir2 = InternetRequest.MyInternet(
						"http://app.example/AppAction!getNewPlan.xhtml", params2);
				if (!isFinishing()) {
					// The +10 keeps month replies apart from the reset reply's codes 1 and 0 in
					// mHandler; of these only 11 is handled. The reply carries its own month.
					mHandler.obtainMessage(ir2.getWhat() + 10, Integer.valueOf(year),
							Integer.valueOf(month), ir2.getReturns()).sendToTarget();
				}
			}
		}
	};

	Runnable runn2_last = new Runnable() {

		@Override
		public void run() {
			synchronized (LearnPlanStudyActivity.this) {
				pageOffset--;
				String year = startdate.split("-")[0];
				String month = startdate.split("-")[1];
				String day = startdate.split("-")[2];
				// 月份可能带前导0（如"01"），按数值判断是否为一月
				if (Integer.valueOf(month) == 1) {
					// January wraps to December of the year before, e.g. "2016-01-05" becomes
					// "2015-12-05"; otherwise "03" becomes "2", padded to "02".
					year = "" + (Integer.valueOf(year) - 1);
					month = "12";
				} else {
					month = "" + (Integer.valueOf(month) - 1);
				}
				if (Integer.valueOf(month) < 10) {
					month = "0" + month;
				}
				startdate = year + "-" + month + "-" + day;
				List<NameValuePair> params2 = new ArrayList<NameValuePair>();
				params2.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(
						RSA_KEY, share.getString("guid", ""))));
				params2.add(new BasicNameValuePair("ClassID", MyRSA.MyEncode(
						RSA_KEY, classid)));
				params2.add(new BasicNameValuePair("Year", MyRSA.MyEncode(
						RSA_KEY, year)));
				params2.add(new BasicNameValuePair("Month", MyRSA.MyEncode(
						RSA_KEY, month)));
				InternetReturn ir2 = InternetRequest.MyInternet(
						"http://app.example/AppAction!getNewPlan.xhtml", params2);
				if (!isFinishing()) {
					mHandler.obtainMessage(ir2.getWhat() + 10, Integer.valueOf(year),
							Integer.valueOf(month), ir2.getReturns()).sendToTarget();
				}
			}
		}
	};

	/**
	 * Created with the activity on the UI thread, so the view updates below run there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 学习计划
			case 11:
				Gson gson = new Gson();
				Type listType = new TypeToken<NewPlanMainDataBean>() {
				}.getType();
				String sss = msg.obj.toString();
				// The reply is a status, a comma, then the plan JSON; a limit of 2 keeps commas
				// inside the JSON. A status of "0" leaves the page unchanged.
				if (!"0".equals(sss.split(",", 2)[0])) {
					// The labels and the page take the month the reply was asked for; a later
					// step may already have moved startdate on.
					tv_month.setText(msg.arg2 + "月");
					tv_year.setText(msg.arg1 + "年");
					String subselect = sss.split(",", 2)[1];
					planMainData = gson.fromJson(subselect, listType);
					planStates = planMainData.getPlanstates();
					// Pages count months from the adapter's start month.
					int pagecurrent = (msg.arg1 - Integer.valueOf(start.split("-")[0])) * 12
							+ msg.arg2 - Integer.valueOf(start.split("-")[1]);
					// Example: start "2015-11-01" and a reply for 2016/2 give (2016 - 2015) * 12 +
					// 2 - 11 = 3, the fourth page.
					mAdapter1.UpdateGridView(
							planStates,
							viewPager,
							msg.arg1,
							msg.arg2,
							pagecurrent);
				}
				break;
			// 设置计划
			case 1:
				// The raw reply is passed on as the plan data for LearnPlanActivity, and finish
				// removes this screen from the back stack.
				String subselect = msg.obj.toString();
				Intent in = new Intent(LearnPlanStudyActivity.this,
						LearnPlanActivity.class);
				in.putExtra("classid", classid);
				in.putExtra("subselect", subselect);
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				startActivity(in);
				finish();
				break;
			// Code 0 only closes the popup and keeps the current plan showing.
			case 0:
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				break;
			}
		}
	};

}
