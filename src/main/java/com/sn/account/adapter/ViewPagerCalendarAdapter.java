/*
 * Pages a month-by-month calendar from the current month through the month of a given target date,
 * backing each page with a GridView and a CalendarAdapter. The constructor builds one state bean
 * per day from today to the target date, each starting at state 0, and each page shows the beans
 * that fall in its month. When state is 1, tapping a day from today onward opens the shared popup,
 * whose three TextViews set that day's state to 2, 1 or 0, redraw the grid and update
 * changedDayStates. The popupWindow field doubles as the open-popup flag: a tap only opens a popup
 * while it is null, and each button dismisses it and sets it back to null.
 */
package com.sn.account.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sn.account.R;
import com.sn.account.bean.NewPlanDayStateBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ViewPagerCalendarAdapter extends PagerAdapter {
	private Date date = new Date();
	/**
	 * The pattern has no zero padding, so day text such as "5" matches the plain integer text the
	 * click handler compares against; all the split("-") parsing depends on this layout.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
	private String nowdate = sdf.format(date);
	private int selectyear;
	private int selectmonth;
	private int selectday;
	/**
	 * Today's year, month and day, taken once when the adapter is created; page numbering and the
	 * click cutoff are both measured from them.
	 */
	private int year = Integer.parseInt(nowdate.split("-")[0]);
	private int month = Integer.parseInt(nowdate.split("-")[1]);
	private int day = Integer.parseInt(nowdate.split("-")[2]);
	private Activity activity;
	private int state;
	View pop = null;
	/**
	 * A tap opens a popup only while this is null; each popup button nulls it again after
	 * dismissing.
	 */
	PopupWindow popupWindow = null;
	/**
	 * One bean per day from today to the target date, in order; page lists and changedDayStates
	 * hold references to these same objects, so state changes made through them show up here too.
	 */
	private ArrayList<NewPlanDayStateBean> dayStates = new ArrayList<NewPlanDayStateBean>();
	private ArrayList<ArrayList<NewPlanDayStateBean>> monthDayStates = new ArrayList<ArrayList<NewPlanDayStateBean>>();
	/**
	 * Days whose state was set by the popup, at most one entry per date; setting a day back to 0
	 * removes its entry.
	 */
	private ArrayList<NewPlanDayStateBean> changedDayStates = new ArrayList<NewPlanDayStateBean>();

	/**
	 * The date argument must be "year-month-day" with numeric parts, or parsing throws. Both
	 * calendars come from format-then-parse, so they sit at midnight and the day-by-day walk in
	 * printDay can hit the end date exactly.
	 */
	public ViewPagerCalendarAdapter(Activity activity, String date, View pop, PopupWindow popupWindow, int state) throws ParseException {
		this.activity = activity;
		this.pop = pop;
		this.popupWindow = popupWindow;
		this.state = state;
		selectyear = Integer.parseInt(date.split("-")[0]);
		selectmonth = Integer.parseInt(date.split("-")[1]);
		selectday = Integer.parseInt(date.split("-")[2]);
		String smdate = nowdate;
		String bdate = date;
		Calendar startDay = Calendar.getInstance();
		Calendar endDay = Calendar.getInstance();
		startDay.setTime(sdf.parse(smdate));
		endDay.setTime(sdf.parse(bdate));
		dayStates = printDay(startDay, endDay);
	}

	/**
	 * Walks from startDay to endDay one day at a time, adding a state-0 bean for each day with
	 * both ends included, and advances startDay itself. If endDay is not after startDay the list
	 * holds only the start day. Example: start D and end D+2 give D, D+1 (neither equal nor past)
	 * and D+2 (equal, added, then stop).
	 */
	private ArrayList<NewPlanDayStateBean> printDay(Calendar startDay, Calendar endDay) {
		Calendar currentPrintDay = startDay;
		ArrayList<NewPlanDayStateBean> days = new ArrayList<NewPlanDayStateBean>();
		NewPlanDayStateBean bean1 = new NewPlanDayStateBean();
		bean1.setThedate(sdf.format(currentPrintDay.getTime()));
		bean1.setWcstate(0);
		days.add(bean1);
		while (true) {
			currentPrintDay.add(Calendar.DATE, 1);
			if (currentPrintDay.compareTo(endDay) == 0) {
				NewPlanDayStateBean bean2 = new NewPlanDayStateBean();
				bean2.setThedate(sdf.format(currentPrintDay.getTime()));
				bean2.setWcstate(0);
				days.add(bean2);
				break;
			}
			if (currentPrintDay.compareTo(endDay) == 1)
				break;
			NewPlanDayStateBean bean = new NewPlanDayStateBean();
			bean.setThedate(sdf.format(currentPrintDay.getTime()));
			bean.setWcstate(0);
			days.add(bean);
		}
		return days;
	}

	/**
	 * Counts the months from the current one to the selected one, both included. Example: current
	 * month 11 and selected month 2 of the next year give 1*12 + 2 - 11 + 1 = 4 pages.
	 */
	public int getCount() {
		return (selectyear - year) * 12 + selectmonth - month + 1;
	}

	public void destroyItem(ViewGroup collection, int position, Object object) {
		collection.removeView((View) object);
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public Object instantiateItem(ViewGroup container, final int position) {
		View view = activity.getLayoutInflater().inflate(R.layout.grid, null);
		GridView gridview = (GridView) view.findViewById(R.id.Sign_GridView_Calendar);
		// 获取某月初始日期
		int YEAR = year;
		int MONTH = month;
		// Turns the page index into a calendar month. Example: current month 11 and position 3
		// give offset (11+3-1)/12 = 1, so month 14-12 = 2 of the next year; position 1 gives
		// offset 0 and month 12.
		int yearOffset = (MONTH + position - 1) / 12;
		if (yearOffset > 0) {
			MONTH = (MONTH + position) - yearOffset * 12;
			YEAR = YEAR + yearOffset;
		} else {
			YEAR = YEAR;
			MONTH += position;
		}
		// Picks this page's days from dayStates; the list is also stored as the grid's tag so the
		// click handler finds the same beans.
		ArrayList<NewPlanDayStateBean> monthStates = new ArrayList<NewPlanDayStateBean>();
		for (int i = 0; i < dayStates.size(); i++) {
			if (Integer.valueOf(dayStates.get(i).getThedate().split("-")[1]) == MONTH && Integer.valueOf(dayStates.get(i).getThedate().split("-")[0]) == YEAR) {
				monthStates.add(dayStates.get(i));
			}
		}
		gridview.setTag(monthStates);
		final CalendarAdapter ca;
		String sday = selectyear+"-"+selectmonth+"-"+selectday;
		// The page's year and month decide what is drawn, while today's day and the selected date
		// are passed along for the adapter's use.
		ca = new CalendarAdapter(activity, this.activity.getResources(), YEAR, MONTH, day,sday, monthStates);
		gridview.setAdapter(ca);
		if (state == 1) {
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long itemId) {
					// Acts only when no popup is open and the tap is on a day cell.
					if (popupWindow == null && itemPosition > 6) {
						final TextView tv1;
						final TextView tv2;
						final TextView tv3;
						// the first seven cells are the week header
						int dayIndex = itemPosition - 7;
						GridView clickedGrid = (GridView) itemView.getParent();
						CalendarAdapter ca = (CalendarAdapter) clickedGrid.getAdapter();
						String camparestringbeforday = ca.getDateByClickItem(dayIndex);
						// getDateByClickItem returns a dot-separated string; the handler goes on
						// only when its third field is 0 and reads the day number from its first
						// field.
						String camparestringfinalday = camparestringbeforday.split("\\.")[2];
						int dd = Integer.valueOf(camparestringfinalday);
						if (dd == 0) {
							ArrayList<NewPlanDayStateBean> dayStates2 = (ArrayList<NewPlanDayStateBean>) clickedGrid.getTag();
							if (dayStates2.size() != 0) {
								// The page's year and month come from its first day bean, so a
								// page with an empty tag list ignores taps.
								int thatyear = Integer.valueOf(dayStates2.get(0).getThedate().split("-")[0]);
								int thatmonth = Integer.valueOf(dayStates2.get(0).getThedate().split("-")[1]);
								int thatday = Integer.valueOf(ca.getDateByClickItem(dayIndex).split("\\.")[0]);

								Log.e("/??/？日期", thatyear+"  "+thatmonth+"   "+thatday);

								// Taps on days before today do nothing.
								boolean b = getClick(thatyear, thatmonth, thatday);
								if (b) {
									int c = -1;
									// Finds the tapped day's bean by comparing unpadded day text;
									// if the day lies outside the stored range, c stays -1 and no
									// popup opens.
									for (int i = 0; i < dayStates2.size(); i++) {
										if (dayStates2.get(i).getThedate().split("-")[2].equals(thatday+"")) {
											c = i;
											break;
										}
									}
									if (c != -1) {
										tv1 = (TextView) pop.findViewById(R.id.tv1);
										tv2 = (TextView) pop.findViewById(R.id.tv2);
										tv3 = (TextView) pop.findViewById(R.id.tv3);
										// A new PopupWindow wraps the same pop view on every open,
										// and the button listeners are reassigned each time so
										// they act on the latest Bean.
										popupWindow = new PopupWindow(pop);

										popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
										popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
										if (!popupWindow.isShowing()) {
											popupWindow.showAtLocation(pop, Gravity.CENTER, 0, 0);
										}
										// Carries the day list, the grid and "index#year#month" to
										// the buttons through their view tags, where each listener
										// reads it back from v.getTag().
										final Bean bean = new Bean();
										bean.setDayStates(dayStates2);
										bean.setGview(clickedGrid);
										bean.setInfo(c+"#"+thatyear+"#"+thatmonth);

										tv1.setTag(bean);
										tv2.setTag(bean);
										tv3.setTag(bean);
										if (popupWindow.isShowing()) {
											// Sets the day to state 2, records it in
											// changedDayStates, redraws the grid with a fresh
											// CalendarAdapter and closes the popup so the next tap
											// can open one.
											tv1.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Bean bean = (Bean) v.getTag();
													ArrayList<NewPlanDayStateBean> dayStates3 = bean.getDayStates();
													GridView gview = bean.getGview();
													int c = Integer.valueOf(bean.getInfo().split("#")[0]);
													int thatyear =Integer.valueOf(bean.getInfo().split("#")[1]);
													int thatmonth = Integer.valueOf(bean.getInfo().split("#")[2]);
													dayStates3.get(c).setWcstate(2);
													String sday = selectyear+"-"+selectmonth+"-"+selectday;
													CalendarAdapter ca = new CalendarAdapter(activity, activity.getResources(), thatyear, thatmonth, day,sday, dayStates3);
													boolean ifcontained = false;
													// Keeps one entry per date: an existing entry with
													// the same date is replaced, otherwise the bean is
													// appended.
													if (changedDayStates.size() != 0) {
														for (int i = 0; i < changedDayStates.size(); i++) {
															if (changedDayStates.get(i).getThedate().equals(dayStates3.get(c).getThedate())) {
																changedDayStates.set(i, dayStates3.get(c));
																ifcontained = true;
																break;
															} else {
																ifcontained = false;
															}
														}
														if (!ifcontained) {
															changedDayStates.add(dayStates3.get(c));
														}
													} else {
														changedDayStates.add(dayStates3.get(c));
													}

													gview.setAdapter(ca);
													if (popupWindow != null) {
														popupWindow.dismiss();
														popupWindow = null;
													}
												}
											});
										}

										if (popupWindow.isShowing()) {
											// Works like the first button but sets state 1.
											tv2.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Bean bean = (Bean) v.getTag();
													ArrayList<NewPlanDayStateBean> dayStates3 = bean.getDayStates();
													GridView gview = bean.getGview();
													int c = Integer.valueOf(bean.getInfo().split("#")[0]);
													int thatyear =Integer.valueOf(bean.getInfo().split("#")[1]);
													int thatmonth = Integer.valueOf(bean.getInfo().split("#")[2]);
													dayStates3.get(c).setWcstate(1);
													String sday = selectyear+"-"+selectmonth+"-"+selectday;
													CalendarAdapter ca = new CalendarAdapter(activity, activity.getResources(), thatyear, thatmonth, day,sday, dayStates3);
													boolean ifcontained = false;
													if (changedDayStates.size() != 0) {
														for (int i = 0; i < changedDayStates.size(); i++) {
															if (changedDayStates.get(i).getThedate().equals(dayStates3.get(c).getThedate())) {
																changedDayStates.set(i, dayStates3.get(c));
																ifcontained = true;
																break;
															} else {
																ifcontained = false;
															}
														}
														if (!ifcontained) {
															changedDayStates.add(dayStates3.get(c));
														}
													} else {
														changedDayStates.add(dayStates3.get(c));
													}

													gview.setAdapter(ca);
													if (popupWindow != null) {
														popupWindow.dismiss();
														popupWindow = null;
													}
												}

											});
										}
										if (popupWindow.isShowing()) {
											// Resets the day to state 0 and drops its date from
											// changedDayStates instead of recording it, then
											// redraws and closes like the other buttons.
											tv3.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Bean bean = (Bean) v.getTag();
													ArrayList<NewPlanDayStateBean> dayStates3 = bean.getDayStates();
													GridView gview = bean.getGview();
													int c = Integer.valueOf(bean.getInfo().split("#")[0]);
													int thatyear =Integer.valueOf(bean.getInfo().split("#")[1]);
													int thatmonth = Integer.valueOf(bean.getInfo().split("#")[2]);
													dayStates3.get(c).setWcstate(0);
													String sday = selectyear+"-"+selectmonth+"-"+selectday;
													CalendarAdapter ca = new CalendarAdapter(activity, activity.getResources(), thatyear, thatmonth, day,sday, dayStates3);
													if (changedDayStates.size() != 0) {
														for (int i = 0; i < changedDayStates.size(); i++) {
															if (changedDayStates.get(i).getThedate().equals(dayStates3.get(c).getThedate())) {
																changedDayStates.remove(i);
																break;
															}
														}
													}
													gview.setAdapter(ca);
													if (popupWindow != null) {
														popupWindow.dismiss();
														popupWindow = null;
													}
												}

											});
										}

									}

								}
							}
						}

					}

				};
			});
		}
		container.addView(view);
		return view;
	}
	/**
	 * Returns true when the given date is today or later, comparing year, then month, then day.
	 * Example: with today at month 5 day 10, month 5 day 9 gives false, day 10 gives true and any
	 * day of month 6 gives true.
	 */
	private boolean getClick(int thatyear, int thatmonth, int thatday) {
		boolean b;
		if (thatyear > year) {
			b = true;
		} else {
			if (thatyear == year) {
				if (thatmonth > month) {
					b = true;
				} else {
					if (thatmonth == month) {
						if (thatday < day) {
							b = false;
						} else {
							b = true;
						}
					}else{
						b = false;
					}
				}
			} else {
				b = false;
			}
		}
		return b;
	}

	public ArrayList<ArrayList<NewPlanDayStateBean>> alds() {
		return monthDayStates;
	}
	/**
	 * Returns the live list, not a copy, so callers see later popup edits.
	 */
	public ArrayList<NewPlanDayStateBean> aldss() {
		return changedDayStates;
	}
	/**
	 * True while the held popup window exists and is showing.
	 */
	public boolean returnpop() {
		boolean b = false;
		if (popupWindow != null && popupWindow.isShowing())
			b = true;
		return b;
	}
	public PopupWindow returnpopwindow() {
		return popupWindow;
	}

	/**
	 * Holder that the day click handler attaches to the three popup TextViews, so each button
	 * knows which list, grid and day to update.
	 */
	class Bean{
		ArrayList<NewPlanDayStateBean> dayStates;
		GridView gview;
		String info;
		public ArrayList<NewPlanDayStateBean> getDayStates() {
			return dayStates;
		}
		public void setDayStates(ArrayList<NewPlanDayStateBean> dayStates) {
			this.dayStates = dayStates;
		}
		public GridView getGview() {
			return gview;
		}
		public void setGview(GridView gview) {
			this.gview = gview;
		}
		public String getInfo() {
			return info;
		}
		public void setInfo(String info) {
			this.info = info;
		}
	}

}
