/*
 * Pages a ViewPager through calendar months, one month per page, from the start date's month to
 * the end date's month. Each page is a GridView filled by CalendarAdapter_show. The constructor
 * splits the two yyyy-MM-dd dates into year, month and day fields, which every page calculation
 * reads. instantiateItem works out each page's year and month from its position, tags the grid
 * with that month's day-state entries and stores the page in alv, so that UpdateGridView can later
 * swap in a new state list and adapter. Tapping a day whose date is in the state list opens
 * LearnPlanStudyOneDayActivity with that date and the class id.
 */
package com.sn.account.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.sn.account.R;
import com.sn.account.assist.LearnPlanStudyOneDayActivity;
import com.sn.account.bean.NewPlanDayStateBean;
import com.sn.account.bean.NewPlanSetDayBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ViewPagerCalendarAdapter_show extends PagerAdapter
{
	/**
	 * Parts of the start and end dates, read by getCount, the page year and month arithmetic and
	 * the range checks in getClick.
	 */
	private int startyear;
	private int startmonth;
	private int startday;
	private int endyear;
	private int endmonth;
	private int endday;
	/**
	 * Last date sent to LearnPlanStudyOneDayActivity, zero-padded as yyyy-MM-dd.
	 */
	private String date;

	/**
	 * Page views indexed by pager position; slots for pages not made yet hold null.
	 */
	private ArrayList<View> alv = new ArrayList<View>();
	/**
	 * Passed unchanged to each page's CalendarAdapter_show.
	 */
	private ArrayList<NewPlanSetDayBean> alnpsdb;
	/**
	 * Day-state entries for the whole plan; UpdateGridView replaces this list, and pages made
	 * later and getClick1 read the new one.
	 */
	private ArrayList<NewPlanDayStateBean> alnpdsb;
	private Activity activity;
	private String classid;
	@SuppressWarnings("unused")
	private String guid;

	public ViewPagerCalendarAdapter_show(Activity activity, String classid,String guid, String startdate, String enddate,
			ArrayList<NewPlanSetDayBean> alnpsdb,	ArrayList<NewPlanDayStateBean> alnpdsb) throws ParseException
	{
		super();
		this.activity = activity;
		this.alnpsdb = alnpsdb;
		this.alnpdsb = alnpdsb;
		this.classid = classid;
		this.guid = guid;

		// 获取开始时间和结束时间 年月日
		startyear = Integer.parseInt(startdate.split("-")[0]);
		// Each date needs three numeric parts separated by '-'; otherwise parseInt or the array
		// index throws and the constructor fails.
		startmonth = Integer.parseInt(startdate.split("-")[1]);
		startday = Integer.parseInt(startdate.split("-")[2]);
		endyear = Integer.parseInt(enddate.split("-")[0]);
		endmonth = Integer.parseInt(enddate.split("-")[1]);
		endday = Integer.parseInt(enddate.split("-")[2]);
		String smdate = startdate;
		String bdate = enddate;
		Calendar star = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		star.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(smdate));
		end.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(bdate));

	}

	// 获取有多少页
	@Override
	public int getCount()
	{
		// Counts months inclusively: start 2015-11 and end 2016-02 give 1*12 + 2 - 11 + 1 = 4
		// pages.
		int len = (endyear - startyear) * 12 + endmonth - startmonth + 1;
		return len;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object object)
	{
		// alv keeps its entry for this position; instantiateItem overwrites it when the page is
		// made again.
		collection.removeView((View) object);
	}

	// 初始化视图
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{

		View view = activity.getLayoutInflater().inflate(R.layout.grid, null);
		final GridView gridview = (GridView) view
				.findViewById(R.id.Sign_GridView_Calendar);

		// 计算出当前要显示的是哪一年哪一月
		int year = startyear + ((startmonth + position - 1) / 12) > 0 ? startyear
				+ ((startmonth + position - 1) / 12)
				: startyear;
		// Each 12 months past startmonth adds a year, and the month wraps the same way: startmonth
		// 11 at position 2 gives (11+2-1)/12 = 1, so the next year, and month 13 - 12 = 1;
		// position 14 gives 25 - 2*12 = 1, two years on. For any positive start year, the year
		// test takes its first branch.
		int month = startmonth + position <= 12 ? startmonth + position
				: startmonth + position - ((startmonth + position - 1) / 12)
						* 12;
		
		// 过滤出 这个月的数据
		ArrayList<NewPlanDayStateBean> alds = new ArrayList<NewPlanDayStateBean>();
		// Keeps only entries whose year and month match this page; the list becomes the grid's
		// tag, which the click handler reads back.
		for (int m = 0; m < alnpdsb.size(); m++)
		{
			if (Integer.valueOf(alnpdsb.get(m).getThedate().split("-")[1]) == month
					&& Integer.valueOf(alnpdsb.get(m).getThedate().split("-")[0]) == year)
				alds.add(alnpdsb.get(m));
		}
		
		gridview.setTag(alds);
		// The adapter gets the full state list rather than the filtered one, and gets startday
		// whatever the month.
		CalendarAdapter_show ca = new CalendarAdapter_show( activity,activity.getResources(), year, month, startday,alnpsdb, alnpdsb);
		gridview.setAdapter(ca);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				TextView b = (TextView) arg1.findViewById(R.id.gridview_item_sign_TextView_Date);
				// Positions 0 to 6 do nothing; later positions are shifted by seven before asking
				// the adapter for the cell's date, a '.'-separated string whose first part is the
				// day.
				if (arg2 > 6)
				{
					int temp = arg2 - 7;

					GridView gview = (GridView) arg1.getParent();
					CalendarAdapter_show ca = (CalendarAdapter_show) gview.getAdapter();
					Log.e("??????数值", arg2 + "");
					// Only cells whose third part is zero go on.
					if (Integer.valueOf(ca.getDateByClickItem(temp).split("\\.")[2])==0)
					{
						ArrayList<NewPlanDayStateBean> alddd = (ArrayList<NewPlanDayStateBean>) gview.getTag();
						// An empty tag means no state data for this month, so the click is
						// dropped; otherwise year and month come from the first entry, which the
						// filter made match this page.
						if (alddd.size() == 0)
							return;
						
						Log.e("????size", alddd.size() + "");

						int clickyear = Integer.valueOf(alddd.get(0).getThedate().split("-")[0]);
						int clickmonth = Integer.valueOf(alddd.get(0).getThedate().split("-")[1]);
						int clickday = Integer.valueOf(ca.getDateByClickItem(temp).split("\\.")[0]);

						boolean a = getClick(clickyear, clickmonth, clickday);

						// Only dates present in the state list open the day screen.
						boolean bb = getClick1(clickyear, clickmonth, clickday);

						Log.e("开始年月日", "年 = " + startyear + " 月 = " + startmonth	+ " 日 = " + startday);
						Log.e("单击年月日", "年 = " + clickyear + " 月 = " + clickmonth	+ " 日 = " + clickday);
						Log.e("结束年月日", "年 = " + endyear + " 月 = " + endmonth + " 日 = " + endday);

						if (bb)
						{
							// Pads month and day to two digits so the extra reads like 2016-03-05.
							String dmonth = clickmonth < 10 ? "0"	+ clickmonth : clickmonth + "";
							String dday = clickday < 10 ? "0" + clickday : clickday + "";
							date = clickyear + "-" + dmonth + "-" + dday;
							
							Intent intent=new Intent(activity, LearnPlanStudyOneDayActivity.class);
							intent.putExtra("date", date);
							intent.putExtra("classid", classid);
							activity.startActivity(intent);
						}

					}
				}
			}
		});

		container.addView(view);
		// This keeps one view per page index, so UpdateGridView can look it up by position. A page
		// made before the ones below it (the pager restored on a later month) leaves them null.
		if (alv.size()> position)
			alv.set(position, view);
		else {
			// Fills with null up to position so the view lands at that index; with size 1 and
			// position 3, two nulls are added, then the view.
			while (alv.size() < position)
				alv.add(null);
			alv.add(view);
		}

		return view;
	}

	/**
	 * Checks that the clicked date lies within the start and end dates inclusively, testing year,
	 * then month, then day. With start 2015-11-20 and end 2016-02-10, 2015-11-19 fails on the day,
	 * 2015-12-01 passes as a later start-year month and 2016-02-11 fails on the day.
	 */
	private boolean getClick(int clickyear, int clickmonth, int clickday)
	{
		// 判断 单击的日历是否在 规定的时间内
		boolean a = true;
		if (startyear != endyear)
		{
			if (!(clickyear > startyear && clickyear < endyear))
			{
				if (clickyear == startyear)
				{
					if (!(clickmonth > startmonth))
					{
						if (clickmonth == startmonth)
						{
							if (!(clickday >= startday))
								a = false;
						} else
							a = false;

					}
				} else
				{
					if (clickyear == endyear)
					{
						if (!(clickmonth < endmonth))
						{
							if (clickmonth == endmonth)
							{
								if (!(clickday <= endday))
								{
									a = false;
								}
							} else
								a = false;
						}
					} else
						a = false;
				}
			}
		} else
		{
			if (startmonth != endmonth)
			{
				if (!(clickmonth > startmonth && clickmonth < endmonth))
				{
					if (clickmonth == startmonth)
					{
						if (!(clickday >= startday))
						{
							a = false;
						}
					} else
					{
						if (clickmonth == endmonth)
						{
							if (!(clickday <= endday))
							{
								a = false;
							}
						} else
							a = false;
					}
				}
			} else
			{
				if (startday != endday)
				{
					if (!(clickday >= startday && clickday <= endday))
						a = false;
				} else
				{
					// When start and end are the same day, only that day passes.
					if (clickday == startday)
						a = true;
					else
						a = false;
				}

			}
		}
		return a;
	}

	/**
	 * Builds a zero-padded yyyy-MM-dd string and stops at the first exact match in alnpdsb, so
	 * entries must use the same padded form: 2016, 3, 5 matches only "2016-03-05".
	 */
	private boolean getClick1(int clickyear, int clickmonth, int clickday)
	{
		// 判断 单击的日期是否在 学习状态数据中
		boolean a = false;
		String m = clickmonth < 10 ? "0" + clickmonth : clickmonth + "";
		String d = clickday < 10 ? "0" + clickday : clickday + "";
		String s = clickyear + "-" + m + "-" + d;
		for (int z = 0; z < alnpdsb.size(); z++)
		{
			if (s.equals(alnpdsb.get(z).getThedate()))
			{
				a = true;
				break;
			}
		}
		return a;
	}
	
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1)
	{
		// instantiateItem returns the page view itself, so identity is the test.
		return arg0 == arg1;
	}

	/**
	 * Installs a new state list, then rebuilds the tag and adapter of the page at pagecurrent;
	 * year and month must be the ones that page shows, because they are not worked out from
	 * pagecurrent.
	 */
	public void UpdateGridView(ArrayList<NewPlanDayStateBean> aln,ViewPager viewpage, int year, int month, int pagecurrent)
	{
		alnpdsb=aln;
		// 过滤出 这个月的数据
		ArrayList<NewPlanDayStateBean> alds = new ArrayList<NewPlanDayStateBean>();
		for (int m = 0; m < alnpdsb.size(); m++)
		{
			if (Integer.valueOf(alnpdsb.get(m).getThedate().split("-")[1]) == month
					&& Integer.valueOf(alnpdsb.get(m).getThedate().split("-")[0]) == year)
				alds.add(alnpdsb.get(m));
		}
		// A page not made yet (a reply before the restored pager's first layout) takes the new
		// list when instantiateItem makes it.
		if (alv.size() <= pagecurrent || alv.get(pagecurrent) == null)
			return;
		GridView gridview = (GridView) alv.get(pagecurrent).findViewById(R.id.Sign_GridView_Calendar);
		gridview.setTag(alds);
		CalendarAdapter_show ca = new CalendarAdapter_show( activity,activity.getResources(), year, month, startday,	alnpsdb, alnpdsb);
		gridview.setAdapter(ca);

	}

}
