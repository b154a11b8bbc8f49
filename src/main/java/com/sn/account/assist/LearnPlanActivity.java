/*
 * Runs a four-step wizard that builds a study plan and submits it. Step 1 picks an end date and
 * shows a month calendar, step 2 picks a subject order, step 3 picks units and videos for each
 * subject, and step 4 sends the plan. On create, runn2 runs on a worker thread: it parses the
 * intent JSON into psnb, splits its directory entries and videos across the three names in sub,
 * and builds the parallel label/flag lists. Message 101 to mHandler then wires the list and pager
 * adapters on the UI thread. A send tap fills npusb and runs runnable_submit; on success handler
 * starts runn3, and mHandler case 21 opens LearnPlanStudyActivity with the fetched plan.
 */
package com.sn.account.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CalendarView;
import android.widget.CalendarView.OnDateChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sn.account.R;
import com.sn.account.adapter.PlanListAdapter;
import com.sn.account.adapter.ViewPagerCalendarAdapter;
import com.sn.account.adapter.ViewPagerPlanAdapter;
import com.sn.account.bean.ChapUnitBean_chap;
import com.sn.account.bean.DirectoryBean;
import com.sn.account.bean.InternetReturn;
import com.sn.account.bean.NewPlanDayStateBean;
import com.sn.account.bean.NewPlanOneDayItemBean;
import com.sn.account.bean.NewPlanSetDayBean;
import com.sn.account.bean.NewPlanSetNeedBean;
import com.sn.account.bean.NewPlanUserSetBean;
import com.sn.account.bean.VideoListItemBean;
import com.sn.account.dao.ExeDao;
import com.sn.account.utils.InternetRequest;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The activity is its own click listener for the wizard arrows, the subject tabs and the date
 * button; pages records which of the panels lll1 to lll4 is showing.
 */
public class LearnPlanActivity extends Activity implements OnClickListener {
	// RSA public key used to encrypt the request parameters
	private static final String mkey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB";

	// pop
	private View pop = null;
	/**
	 * The full-screen date picker popup. While it is non-null, the header back button and the back
	 * key close it instead of leaving the activity.
	 */
	private PopupWindow popwindow = null;
	// pop
	private View pop1 = null;
	/**
	 * Passed to the calendar adapter while still null. onKeyDown later replaces it with the
	 * adapter's own popup, taken from returnpopwindow.
	 */
	private PopupWindow popupWindow = null;

	private String date1 = "";
	private String subselect = "";
	private String classid, user;
	private SharedPreferences share;
	private ExeDao exeDao;
	private Date date = new Date();
	private CalendarView mCalendarView;
	private ListView lv;
	private TextView tv_time, time_select, tv_sub, sub_select;
	private ViewPager viewPager;
	private LinearLayout layout;
	private TextView last, next, tv_month, tv_year;
	/**
	 * Today's date in unpadded year-month-day form. Field initializers run in textual order, so
	 * this is set before years, months and days parse it; "Y-3-7" gives months 3 and days 7.
	 */
	private String nowdate = new SimpleDateFormat("yyyy-M-d").format(date);
	private ArrayList<DirectoryBean> realaldb1, realaldb2, realaldb3;
	private ArrayList<VideoListItemBean> alvlib1, alvlib2, alvlib3;
	/**
	 * One inner list per subject, in the order of sub. Labels and flags are kept index-aligned:
	 * flag 0 marks a chapter header and flag 1 marks a selectable unit.
	 */
	private ArrayList<ArrayList<String>> alals, alals_v;
	/**
	 * Same layout for videos. Each label has the form "title♂id", and the part after ♂ is the id
	 * sent on submit.
	 */
	private ArrayList<ArrayList<Integer>> alali, alali_v;
	/**
	 * Index i of this array selects realaldb1..3, alvlib1..3 and page i of the chapter/unit pager.
	 */
	private String[] sub = { "会计基础", "财经法规与会计职业道德", "会计电算化" };
	private TextView lastpager, nextpager, tv, tv1, tv2, tv3, tv4, tv5, tv6;
	private LinearLayout lll1, lll2, lll3, lll4;
	private TextView cu_tv1, cu_tv2, cu_tv3;
	private ImageView cu_iv1, cu_iv2, cu_iv3;
	private ViewPagerPlanAdapter mAdapter;
	private ViewPager mViewPager;
	private PlanListAdapter mAdapter2;
	private ViewPagerCalendarAdapter mAdapter1 = null;
	private int[] flag2 = new int[6];
	/**
	 * Year and 1-based month of the chosen end date. The next-month arrow stops at pager page
	 * 12*(selectyear-years)+selectmonth-months.
	 */
	private int selectyear, selectmonth;
	private int years = Integer.parseInt(nowdate.split("-")[0]);
	private int months = Integer.parseInt(nowdate.split("-")[1]);
	private int days = Integer.parseInt(nowdate.split("-")[2]);
	/**
	 * Month and year shown above the calendar pager. The arrows and page changes keep them in
	 * step, wrapping 12 to 1 and 1 to 12 with a year change.
	 */
	private int mm = 0, yy = 0;
	/**
	 * Assigned on the runn2 worker thread. The UI reads it only after message 101, so it is set
	 * before the list adapter uses it.
	 */
	private NewPlanSetNeedBean psnb;
	private NewPlanUserSetBean npusb;
	/**
	 * Validity date string. Its first space-separated token, with dashes removed, is compared as a
	 * yyyymmdd number against the picked date.
	 */
	private String yxq;
	/**
	 * Becomes true once a subject-order row is tapped. It decides whether the next button looks
	 * enabled on entering step 2.
	 */
	private boolean page2 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.assist_plan);
		share = super.getSharedPreferences("Shared", Context.MODE_PRIVATE);
		exeDao = new ExeDao(this);
		// classid is sent with every request, and subselect is the JSON that runn2 parses into
		// psnb.
		classid = getIntent().getStringExtra("classid");
		user = share.getString("user", "");
		subselect = getIntent().getStringExtra("subselect");
		lastpager = (TextView) findViewById(R.id.assist_plan_last);
		nextpager = (TextView) findViewById(R.id.assist_plan_next);
		tv = (TextView) findViewById(R.id.assist_plan_send);
		lll1 = (LinearLayout) findViewById(R.id.assist_plan_page1);
		lll2 = (LinearLayout) findViewById(R.id.assist_plan_page2);
		lll3 = (LinearLayout) findViewById(R.id.assist_plan_page3);
		lll4 = (LinearLayout) findViewById(R.id.assist_plan_page4);
		initpage1();
		initpage2();
		initpage3();
		lastpager.setOnClickListener(this);
		nextpager.setOnClickListener(this);
		// runn2 queries ExeDao, so it runs off the UI thread. Step 1 (lll1) becomes visible only
		// when runn2 posts message 101.
		Thread mThread = new Thread(runn2);
		mThread.start();
	}

	/**
	 * Sets pages to 1, which enables the wizard arrows. It also builds a calendar adapter for
	 * today in mode 0; if parsing fails, mAdapter1 stays null and the send tap refuses to submit.
	 */
	private void initpage1() {
		viewPager = (ViewPager) findViewById(R.id.cal_page);
		tv_time = (TextView) findViewById(R.id.assist_plan_time);
		time_select = (TextView) findViewById(R.id.assist_plan_time_select_btn);
		layout = (LinearLayout) findViewById(R.id.monthlayout);
		last = (TextView) findViewById(R.id.last);
		next = (TextView) findViewById(R.id.next);
		tv_month = (TextView) findViewById(R.id.month);
		tv_year = (TextView) findViewById(R.id.year);
		pages = 1;
		tv_month.setText(months + "月");
		tv_year.setText(years + "年");
		mm = months;
		yy = years;
		time_select.setOnClickListener(this);
		try {
			// The date picker later replaces this adapter with one built from the chosen end date
			// and mode 1.
			mAdapter1 = new ViewPagerCalendarAdapter(this, years + "-" + months
					+ "-" + days, pop1, popupWindow, 0);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		viewPager.setAdapter(mAdapter1);
		viewPager.setFocusable(false);
		viewPager.setFocusableInTouchMode(false);
	}

	private void initpage2() {
		lv = (ListView) findViewById(R.id.assist_plan_page2_list);
		tv_sub = (TextView) findViewById(R.id.assist_plan_sub);
	}

	private void initpage3() {
		cu_iv1 = (ImageView) findViewById(R.id.assist_plan_cu_iv1);
		cu_iv2 = (ImageView) findViewById(R.id.assist_plan_cu_iv2);
		cu_iv3 = (ImageView) findViewById(R.id.assist_plan_cu_iv3);
		cu_tv1 = (TextView) findViewById(R.id.assist_plan_cu_tv1);
		cu_tv2 = (TextView) findViewById(R.id.assist_plan_cu_tv2);
		cu_tv3 = (TextView) findViewById(R.id.assist_plan_cu_tv3);
		mViewPager = (ViewPager) findViewById(R.id.assist_plan_chapunit_page);
	}

	/**
	 * The listeners are installed here, so they are set again on every resume. The header back
	 * button closes a showing date picker, and it finishes the activity only when no picker
	 * exists.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		findViewById(R.id.assist_plan_back).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						if (popwindow != null) {
							if (popwindow.isShowing()) {
								popwindow.dismiss();
								popwindow = null;
							}
						} else {
							finish();
						}
					}
				});

		findViewById(R.id.assist_plan_send).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each selection matrix is flattened into a digit string only to test for
						// any 1. For example, [[0,1],[0]] becomes "010".
						ArrayList<ArrayList<Integer>> ali11 = mAdapter
								.getalals1();
						ArrayList<ArrayList<Integer>> ali22 = mAdapter
								.getalals2();
						String s1 = "";
						String s2 = "";
						for (int i = 0; i < ali11.size(); i++) {
							for (int j = 0; j < ali11.get(i).size(); j++) {
								s1 = s1 + "" + ali11.get(i).get(j);
							}
						}
						for (int i = 0; i < ali22.size(); i++) {
							for (int j = 0; j < ali22.get(i).size(); j++) {
								s2 = s2 + "" + ali22.get(i).get(j);
							}
						}
						// Submission needs a calendar adapter, a chosen subject order and at least
						// one ticked unit or video; otherwise a toast is shown.
						if (mAdapter1 == null || "".equals(tv_sub.getText())
								|| tv_sub.getText() == null
								|| !(s1.contains("1") || s2.contains("1"))) {
							Toast.makeText(LearnPlanActivity.this, "您未勾选练习章节或视频",
									Toast.LENGTH_SHORT).show();
						} else {
							npusb = new NewPlanUserSetBean();
							ArrayList<NewPlanOneDayItemBean> alnpodib = new ArrayList<NewPlanOneDayItemBean>();
							ArrayList<NewPlanSetDayBean> alnpsdb = new ArrayList<NewPlanSetDayBean>();
							for (int i = 0; i < ali11.size(); i++) {
								for (int j = 0; j < ali11.get(i).size(); j++) {
									// An entry counts only if it is ticked in the adapter and its
									// flag in alali is 1, so chapter headers are never sent. Its
									// jid is looked up from the label through exeDao.getGuid, with
									// ptype 1.
									if (ali11.get(i).get(j) == 1
											&& alali.get(i).get(j) == 1) {
										NewPlanOneDayItemBean npodib = new NewPlanOneDayItemBean();
										npodib.setJid(exeDao.getGuid(alals
												.get(i).get(j)));
										npodib.setPtype(1);
										alnpodib.add(npodib);
									}
								}
							}
							for (int i = 0; i < ali22.size(); i++) {
								for (int j = 0; j < ali22.get(i).size(); j++) {
									// Video headers carry "♂0" but have flag 0, so they are
									// skipped. A ticked video sends the id after ♂ with ptype 2.
									if (ali22.get(i).get(j) == 1
											&& alali_v.get(i).get(j) == 1) {
										NewPlanOneDayItemBean npodib = new NewPlanOneDayItemBean();
										npodib.setJid(alals_v.get(i).get(j)
												.split("♂")[1]);
										npodib.setPtype(2);
										alnpodib.add(npodib);
									}
								}
							}
							// Every calendar day from the adapter keeps its completion state. Its
							// unpadded month and day are zero-padded, so "Y-3-7" gives months "03"
							// and days "07".
							ArrayList<NewPlanDayStateBean> ald = mAdapter1
									.aldss();
							for (int i = 0; i < ald.size(); i++) {
								String day = ald.get(i).getThedate()
										.split("-")[2];
								String month = ald.get(i).getThedate()
										.split("-")[1];
								if (Integer.valueOf(day) < 10) {
									day = "0" + day;
								}
								if (Integer.valueOf(month) < 10) {
									month = "0" + month;
								}
								NewPlanSetDayBean npsdb = new NewPlanSetDayBean();
								npsdb.setYears(ald.get(i).getThedate().split("-")[0]);
								npsdb.setMonths(month);
								npsdb.setDays(day);
								npsdb.setThedaystate(ald.get(i).getWcstate());
								alnpsdb.add(npsdb);
							}
							npusb.setAlnpodib(alnpodib);
							npusb.setAlnpsdb(alnpsdb);
							// The displayed end date "Y年M月D日" becomes "Y-M-D" once the markers are
							// replaced. If parsing fails, the calendar keeps the current time,
							// which is then sent as the end date.
							Calendar time = Calendar.getInstance();
							try {
								time.setTime(new SimpleDateFormat("yyyy-MM-dd")
										.parse(tv_time
												.getText()
												.toString()
												.replace("年", "-")
												.replace("月", "-")
												.replace("日", "")));
							} catch (ParseException e) {
								e.printStackTrace();
							}
							npusb.setEnddate(new SimpleDateFormat("yyyy-MM-dd")
									.format(time.getTime()));
							// The list shows a shortened subject name, and it is expanded back
							// here so it matches getCpname. studyorder takes the cpid of the last
							// matching aldb entry and stays unset when none matches.
							npusb.setOrdername(tv_sub.getText().toString().replace("财经法规", "财经法规与会计职业道德"));
							for (int j = 0; j < psnb.getAldb().size(); j++) {
								if (tv_sub
										.getText()
										.toString()
										.replace("财经法规", "财经法规与会计职业道德")
										.equals(psnb.getAldb().get(j)
												.getCpname())) {
									npusb.setStudyorder(psnb.getAldb().get(j)
											.getCpid());
								}
							}
							// The network call runs on a worker thread, and its result arrives
							// through handler.
							Thread mThread = new Thread(runnable_submit);
							mThread.start();
						}
					}
				});
	}

	/**
	 * Builds the header/unit lists for one subject. Each chapter from select_chapunit adds a
	 * header with flag 0, followed by those of its units whose unitid equals some cpid in that
	 * subject's directory list, each with flag 1. The break keeps a unit from being added twice
	 * when several entries match. An xx outside 0 to 2 leaves aldb empty, so only headers are
	 * built and the pruning below removes them all.
	 */
	private void setAls(String sub, int xx) {
		ArrayList<DirectoryBean> aldb = new ArrayList<DirectoryBean>();
		if (xx == 0) {
			aldb = realaldb1;
		} else if (xx == 1) {
			aldb = realaldb2;
		} else if (xx == 2) {
			aldb = realaldb3;
		}
		ArrayList<ChapUnitBean_chap> alschap = exeDao.select_chapunit(sub);
		ArrayList<String> als = new ArrayList<String>();
		ArrayList<Integer> ali = new ArrayList<Integer>();
		for (int i = 0; i < alschap.size(); i++) {
			als.add(alschap.get(i).getChap());
			ali.add(0);
			for (int j = 0; j < alschap.get(i).getUnit().size(); j++) {
				for (int k = 0; k < aldb.size(); k++) {
					if (alschap.get(i).getUnit().get(j).getUnitid()
							.equals(aldb.get(k).getCpid())) {
						als.add(alschap.get(i).getUnit().get(j).getUnit());
						ali.add(1);
						break;
					}
				}
			}
		}
		// Removes headers that have no units. A 0 is removed when the next flag is also 0 or when
		// it is last, and i does not advance after a removal. Trace [0,0,1,0]: i=0 is removed
		// giving [0,1,0], then i moves through 0 and 1 to the last 0, which is removed, leaving
		// [0,1]. Labels are removed in parallel.
		int i = 0;
		while (i < ali.size()) {
			if (ali.get(i) == 0) {
				if (i == ali.size() - 1) {
					ali.remove(i);
					als.remove(i);
					break;
				} else {
					if (ali.get(i + 1) == 0) {
						ali.remove(i);
						als.remove(i);
					} else {
						i++;
					}
				}
			} else {
				if (i == ali.size() - 1) {
					break;
				} else {
					i++;
				}
			}
		}
		// Results are appended, so the call order in runn2 (subject 0, 1, 2) fixes each subject's
		// index.
		alals.add(als);
		alali.add(ali);
	}

	/**
	 * For each chapter id from select_chap, collects the videos whose zsdguid equals it. A header
	 * "chapter name♂0" with flag 0 goes before the first match, so a chapter with no videos adds
	 * nothing. flags and flagi are renewed per chapter, so every chapter gets its own header.
	 */
	public void setAls_v(String sub, int xx) {
		ArrayList<VideoListItemBean> alvlib = new ArrayList<VideoListItemBean>();
		if (xx == 0) {
			alvlib = alvlib1;
		} else if (xx == 1) {
			alvlib = alvlib2;
		} else if (xx == 2) {
			alvlib = alvlib3;
		}
		ArrayList<String> alsa = exeDao.select_chap(sub);
		ArrayList<String> flags = new ArrayList<String>();
		ArrayList<Integer> flagi = new ArrayList<Integer>();
		ArrayList<ArrayList<String>> alalssss = new ArrayList<ArrayList<String>>();
		ArrayList<ArrayList<Integer>> alaliiii = new ArrayList<ArrayList<Integer>>();
		for (int i = 0; i < alsa.size(); i++) {
			for (int j = 0; j < alvlib.size(); j++) {
				if (alvlib.get(j).getZsdguid().equals(alsa.get(i))) {
					// 添加表头
					if (flags.size() == 0) {
						flags.add(exeDao.getName(alvlib.get(j).getZsdguid())
								+ "♂" + "0");
						flagi.add(0);
						flags.add(alvlib.get(j).getTitle() + "♂"
								+ alvlib.get(j).getJyid());
						flagi.add(1);
					} else {
						flags.add(alvlib.get(j).getTitle() + "♂"
								+ alvlib.get(j).getJyid());
						flagi.add(1);
					}
				}
			}
			alalssss.add(flags);
			alaliiii.add(flagi);
			flags = new ArrayList<String>();
			flagi = new ArrayList<Integer>();
		}
		// Flattens the per-chapter groups into one list for this subject; empty groups contribute
		// nothing.
		for (int i = 0; i < alalssss.size(); i++) {
			for (int j = 0; j < alalssss.get(i).size(); j++) {
				flags.add(alalssss.get(i).get(j));
				flagi.add(alaliiii.get(i).get(j));
			}
		}
		alals_v.add(flags);
		alali_v.add(flagi);
	}

	/**
	 * Returns true only if endDay is at least one day after startDay. It moves startDay forward a
	 * day, and Calendar.compareTo returns 1 when that is later than endDay. If both are today's
	 * midnight, start+1 is later, so the result is false. startDay is the caller's object and is
	 * changed in place.
	 */
	private boolean printDay(Calendar startDay, Calendar endDay) {
		Calendar currentPrintDay = startDay;
		ArrayList<NewPlanDayStateBean> days = new ArrayList<NewPlanDayStateBean>();
		NewPlanDayStateBean bean = new NewPlanDayStateBean();
		bean.setThedate(new SimpleDateFormat("yyyy-M-d")
				.format(currentPrintDay.getTime()));
		bean.setWcstate(0);
		days.add(bean);
		currentPrintDay.add(Calendar.DAY_OF_MONTH, 1);
		if (currentPrintDay.compareTo(endDay) == 1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Serialises npusb with Gson and encrypts each parameter with MyRSA.MyEncode under mkey. The
	 * response's what code and text are handed to handler on the main thread.
	 */
	private Runnable runnable_submit = new Runnable() {

		@Override
		public void run() {
			Gson gson = new Gson();
			String sss = gson.toJson(npusb);
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			params2.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(mkey,
					share.getString("guid", ""))));
			params2.add(new BasicNameValuePair("ClassID", MyRSA.MyEncode(mkey,
					classid)));
			params2.add(new BasicNameValuePair("Data", MyRSA.MyEncode(mkey, sss)));
			InternetReturn ir2 = InternetRequest.MyInternet(
					"http://plan-api.example/AppAction!SetNewPlan.xhtml", params2);
			LearnPlanActivity.this.handler.obtainMessage(ir2.getWhat(),
					ir2.getReturns()).sendToTarget();
		}
	};

	/**
	 * Fetches the saved plan after a successful submit. It adds 20 to the what code, so a what of
	 * 1 arrives as case 21 in mHandler.
	 */
	Runnable runn3 = new Runnable() {
		@Override
		public void run() {
			LearnPlanActivity.this.mHandler.obtainMessage(6).sendToTarget();
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			params2.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(mkey,
					share.getString("guid", ""))));
			params2.add(new BasicNameValuePair("ClassID", MyRSA.MyEncode(mkey,
					classid)));
			InternetReturn ir2 = InternetRequest.MyInternet(
					"http://plan-api.example/AppAction!getNewPlan.xhtml", params2);
			Log.e("???", "what = " + ir2.getWhat() + " return = "
					+ ir2.getReturns());
			LearnPlanActivity.this.mHandler.obtainMessage(
					ir2.getWhat() + 20, ir2.getReturns()).sendToTarget();
		}
	};

	/**
	 * Created during construction on the main thread, so its messages run there. Case 0 shows the
	 * returned text as is.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(LearnPlanActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 1:

				String s = msg.obj.toString();
				// The response has the form "flag,message". The limit of 2 keeps commas inside the
				// message, so "1,ok" splits into "1" and "ok". A flag of 1 fetches the plan; any
				// other flag shows the message.
				if (s.split(",", 2)[0].equals("1")) {
					Thread mThread = new Thread(runn3);
					mThread.start();

				} else {
					Toast.makeText(LearnPlanActivity.this, s.split(",", 2)[1],
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	Runnable runn2 = new Runnable() {

		@Override
		public void run() {
			Gson gson = new Gson();
			Type listType = new TypeToken<NewPlanSetNeedBean>() {
			}.getType();
			psnb = gson.fromJson(subselect, listType);
			// Entries whose parentid is null, empty or "null" are skipped. The indices of the
			// others are collected, and realaldb.size() is appended as a final end marker for
			// exeDao.getNames.
			ArrayList<DirectoryBean> realaldb = psnb.getRealaldb();
			realaldb1 = new ArrayList<DirectoryBean>();
			realaldb2 = new ArrayList<DirectoryBean>();
			realaldb3 = new ArrayList<DirectoryBean>();
			ArrayList<VideoListItemBean> alvlib = psnb.getAlvlib();
			alvlib1 = new ArrayList<VideoListItemBean>();
			alvlib2 = new ArrayList<VideoListItemBean>();
			alvlib3 = new ArrayList<VideoListItemBean>();
			yxq = psnb.getYxq();
			ArrayList<Integer> xxx = new ArrayList<Integer>();
			for (int i = 0; i < realaldb.size(); i++) {
				if (realaldb.get(i).getParentid() == null
						|| "".equals(realaldb.get(i).getParentid())
						|| "null".equals(realaldb.get(i).getParentid())) {
				} else {
					xxx.add(i);
				}
			}
			xxx.add(realaldb.size());
			ArrayList<String> als = exeDao.getNames(realaldb, xxx);
			// Reads one name per entry, so getNames must return at least realaldb.size() names.
			// Entries whose name matches none of the three subjects are dropped.
			for (int i = 0; i < realaldb.size(); i++) {
				if (sub[0].equals(als.get(i))) {
					realaldb1.add(realaldb.get(i));
					continue;
				} else if (sub[1].equals(als.get(i))) {
					realaldb2.add(realaldb.get(i));
					continue;
				} else if (sub[2].equals(als.get(i))) {
					realaldb3.add(realaldb.get(i));
					continue;
				}
			}
			// 对alvlib分类
			ArrayList<String> alss = exeDao.getParentIds(alvlib);
			ArrayList<String> alsname = exeDao.getNames(alss);
			for (int i = 0; i < alvlib.size(); i++) {
				if (alsname.get(i).equals(sub[0])) {
					alvlib1.add(alvlib.get(i));
					continue;
				}
				if (alsname.get(i).equals(sub[1])) {
					alvlib2.add(alvlib.get(i));
					continue;
				}
				if (alsname.get(i).equals(sub[2])) {
					alvlib3.add(alvlib.get(i));
					continue;
				}
			}
			// Both setAls and setAls_v append, so these four lists are recreated right before the
			// three subjects are built in order.
			alals = new ArrayList<ArrayList<String>>();
			alali = new ArrayList<ArrayList<Integer>>();
			alals_v = new ArrayList<ArrayList<String>>();
			alali_v = new ArrayList<ArrayList<Integer>>();
			for (int i = 0; i < sub.length; i++) {
				setAls(sub[i], i);
				setAls_v(sub[i], i);
			}
			// Adapters and views must be touched on the UI thread, so the rest of the setup moves
			// to mHandler.
			LearnPlanActivity.this.mHandler.obtainMessage(101).sendToTarget();
		}
	};

	/**
	 * Case 21 carries the plan response "flag,payload". The payload becomes the next activity's
	 * subselect, and finish removes this wizard from the back stack.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 21:
				String sss = msg.obj.toString();
				// 进入计划具体项目
				Intent intent = new Intent(LearnPlanActivity.this,
						LearnPlanStudyActivity.class);
				intent.putExtra("classid", classid);
				intent.putExtra("subselect", sss.split(",", 2)[1]);
				startActivity(intent);
				finish();
				break;
			// Shows step 1 and wires the subject-order list and the chapter/unit pager now that
			// psnb and the lists exist.
			case 101:
				Log.e("??????????", "进入handle");
				lll1.setVisibility(View.VISIBLE);
				mAdapter2 = new PlanListAdapter(LearnPlanActivity.this,
						psnb.getAldb());
				lv.setAdapter(mAdapter2);
				// A tap shortens the subject name for display and greys the tapped row while
				// whitening the other visible rows. Setting page2 then marks the next button as
				// active.
				lv.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						tv_sub.setText(psnb.getAldb().get(arg2).getCpname()
								.replace("财经法规与会计职业道德", "财经法规"));
						ListView lv = (ListView) arg1.getParent();
						for (int i = 0; i < lv.getChildCount(); i++) {
							if (lv.getChildAt(i) == arg1) {
								arg1.setBackgroundColor(0xff909090);
							} else {
								lv.getChildAt(i).setBackgroundColor(0xffffffff);
							}
						}
						page2 = true;
						nextpager.setTextColor(0xff000000);
					}
				});
				cu_tv1.setOnClickListener(LearnPlanActivity.this);
				cu_tv2.setOnClickListener(LearnPlanActivity.this);
				cu_tv3.setOnClickListener(LearnPlanActivity.this);
				// The adapter receives all four lists; its getalals1 and getalals2 later report
				// the ticks for units and for videos.
				mAdapter = new ViewPagerPlanAdapter(LearnPlanActivity.this,
						user, classid, sub, alals, alali, alals_v, alali_v);
				mViewPager.setAdapter(mAdapter);
				// Swiping the pager highlights the matching tab, which mirrors the cu_tv click
				// cases.
				mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
					public void onPageSelected(int arg0) {
						TextView[] tv = { cu_tv1, cu_tv2, cu_tv3 };
						ImageView[] iv = { cu_iv1, cu_iv2, cu_iv3 };
						for (int i = 0; i < tv.length; i++) {
							if (i == arg0) {
								tv[i].setTextColor(0xff0000ff);
								iv[i].setBackgroundColor(0xffff0000);
							} else {
								tv[i].setTextColor(0xff000000);
								iv[i].setBackgroundColor(0xffffffff);
							}
						}
					}

					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					public void onPageScrollStateChanged(int arg0) {
					}
				});
				break;
			}
		};
	};

	/**
	 * 0 until initpage1 runs and blocks both arrows. Values 1 to 4 name the visible step.
	 */
	int pages = 0;

	@Override
	public void onClick(View v) {
		LayoutInflater inflater = LayoutInflater.from(this);
		switch (v.getId()) {
		// Back moves 4 to 3, 3 to 2 and 2 to 1. At step 1 it does nothing, and it greys itself on
		// reaching step 1.
		case R.id.assist_plan_last:
			if (pages != 0) {
				if (pages == 4) {
					lll4.setVisibility(View.GONE);
					lll1.setVisibility(View.GONE);
					lll2.setVisibility(View.GONE);
					lll3.setVisibility(View.VISIBLE);
					lastpager.setTextColor(0xff000000);
					nextpager.setVisibility(View.VISIBLE);
					nextpager.setTextColor(0xff000000);
					pages -= 1;
					tv.setVisibility(View.GONE);
				} else if (pages == 3) {
					lll4.setVisibility(View.GONE);
					lll1.setVisibility(View.GONE);
					lll2.setVisibility(View.VISIBLE);
					lll3.setVisibility(View.GONE);
					lastpager.setTextColor(0xff000000);
					nextpager.setVisibility(View.VISIBLE);
					tv.setVisibility(View.GONE);
					nextpager.setTextColor(0xff000000);
					pages -= 1;
				} else if (pages == 2) {
					lll4.setVisibility(View.GONE);
					lll1.setVisibility(View.VISIBLE);
					lll2.setVisibility(View.GONE);
					lll3.setVisibility(View.GONE);
					lastpager.setTextColor(0xff909090);
					nextpager.setVisibility(View.VISIBLE);
					tv.setVisibility(View.GONE);
					nextpager.setTextColor(0xff000000);
					pages -= 1;
				}
			}
			break;
		case R.id.assist_plan_next:
			if (pages != 0) {
				// Step 1 needs tv_time changed from its initial text, meaning a valid end date was
				// picked.
				if (pages == 1) {
					if (("未选择时间...").equals(tv_time.getText().toString())
							|| tv_time.getText().toString() == null) {
						Toast.makeText(this, "请先设置截止日期", Toast.LENGTH_SHORT)
								.show();
					} else {
						lll1.setVisibility(View.GONE);
						lll2.setVisibility(View.VISIBLE);
						lll3.setVisibility(View.GONE);
						lll4.setVisibility(View.GONE);
						lastpager.setTextColor(0xff000000);
						if (page2) {
							nextpager.setTextColor(0xff000000);
						} else {
							nextpager.setTextColor(0xff909090);
						}
						nextpager.setVisibility(View.VISIBLE);
						tv.setVisibility(View.GONE);
						pages += 1;
					}
				} else if (pages == 2) {
					// Step 2 needs a subject order in tv_sub.
					if (("").equals(tv_sub.getText().toString())
							|| tv_sub.getText().toString() == null) {
						Toast.makeText(this, "请先选择科目顺序", Toast.LENGTH_SHORT)
								.show();
					} else {
						lll1.setVisibility(View.GONE);
						lll2.setVisibility(View.GONE);
						lll3.setVisibility(View.VISIBLE);
						lll4.setVisibility(View.GONE);
						lastpager.setTextColor(0xff000000);
						nextpager.setTextColor(0xff000000);
						nextpager.setVisibility(View.VISIBLE);
						tv.setVisibility(View.GONE);
						pages += 1;
					}
				} else if (pages == 3) {
					// Tests the string form of both tick lists, for example "[[0, 1]][[0]]", for
					// any 1.
					if (!(mAdapter.getalals1() + "" + mAdapter.getalals2()).contains("1")) {
						Toast.makeText(this, "请先选择章节", Toast.LENGTH_SHORT)
								.show();
					} else {
						lll1.setVisibility(View.GONE);
						lll2.setVisibility(View.GONE);
						lll3.setVisibility(View.GONE);
						// Step 4 hides the next button and shows the send button tv.
						lll4.setVisibility(View.VISIBLE);
						lastpager.setTextColor(0xff000000);
						nextpager.setTextColor(0xff909090);
						nextpager.setVisibility(View.GONE);
						tv.setVisibility(View.VISIBLE);
						pages += 1;
					}
				}
			}
			break;
		// Each tab tints its own label and indicator and turns the pager to the matching subject
		// page.
		case R.id.assist_plan_cu_tv1:
			cu_tv1.setTextColor(0xff0000ff);
			cu_tv2.setTextColor(0xff000000);
			cu_tv3.setTextColor(0xff000000);
			cu_iv1.setBackgroundColor(0xffff0000);
			cu_iv2.setBackgroundColor(0xffffffff);
			cu_iv3.setBackgroundColor(0xffffffff);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.assist_plan_cu_tv2:
			cu_tv1.setTextColor(0xff000000);
			cu_tv2.setTextColor(0xff0000ff);
			cu_tv3.setTextColor(0xff000000);
			cu_iv1.setBackgroundColor(0xffffffff);
			cu_iv2.setBackgroundColor(0xffff0000);
			cu_iv3.setBackgroundColor(0xffffffff);
			mViewPager.setCurrentItem(1);
			break;
		case R.id.assist_plan_cu_tv3:
			cu_tv1.setTextColor(0xff000000);
			cu_tv2.setTextColor(0xff000000);
			cu_tv3.setTextColor(0xff0000ff);
			cu_iv1.setBackgroundColor(0xffffffff);
			cu_iv2.setBackgroundColor(0xffffffff);
			cu_iv3.setBackgroundColor(0xffff0000);
			mViewPager.setCurrentItem(2);
			break;
		// Opens a full-screen CalendarView popup, and every date change is validated at once.
		case R.id.assist_plan_time_select_btn:
			pop = inflater.inflate(R.layout.poptime, null);
			mCalendarView = (CalendarView) pop
					.findViewById(R.id.calendarView1);
			popwindow = new PopupWindow(pop);
			popwindow.setWidth(LayoutParams.FILL_PARENT);
			popwindow.setHeight(LayoutParams.FILL_PARENT);
			popwindow.showAtLocation(pop, Gravity.CENTER, 0, 0);
			mCalendarView.setOnDateChangeListener(new OnDateChangeListener() {
				@Override
				public void onSelectedDayChange(CalendarView view, int year,
						int month, int dayOfMonth) {
					String date = year + "年" + (month + 1) + "月" + dayOfMonth + "日";
					Log.e("日期", date + "    " + year + (month + 1) + dayOfMonth);
					// CalendarView months are 0-based, hence month+1. Padding builds a yyyymmdd
					// integer, so month index 2 and day 7 give Y0307.
					String mmm = (month + 1) + "";
					String ddd = dayOfMonth + "";
					if (Integer.valueOf(mmm) < 10) {
						mmm = "0" + mmm;
					}
					if (Integer.valueOf(ddd) < 10) {
						ddd = "0" + ddd;
					}
					int selecttime = Integer.valueOf(year + "" + mmm + ""
							+ ddd);
					int yxtime;
					// With no validity date, 100000000 exceeds any 8-digit date, so the check
					// always passes.
					if (yxq == null) {
						yxtime = 100000000;
					} else {
						yxtime = Integer.valueOf(yxq.split(" ")[0].replace("-",
								""));
					}
					if (selecttime > yxtime) {
						Toast.makeText(
								LearnPlanActivity.this,
								"当前设置的时间超过该班级有效期："
										+ yxq.split(" ")[0], Toast.LENGTH_LONG)
								.show();
						return;
					}
					// The start is today's midnight, because formatting and reparsing drops the
					// time. printDay therefore rejects today and any earlier day.
					String nowdate = new SimpleDateFormat("yyyy-M-d")
							.format(new Date());
					Calendar startDay = Calendar.getInstance();
					Calendar endDay = Calendar.getInstance();
					try {
						startDay.setTime(new SimpleDateFormat("yyyy-M-d")
								.parse(nowdate));
						endDay.setTime(new SimpleDateFormat("yyyy-M-d")
								.parse(year + "-" + (month + 1) + "-"
										+ dayOfMonth));
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					if (printDay(startDay, endDay)) {
						tv_time.setText(date);
						selectyear = year;
						selectmonth = month + 1;
					} else {
						Toast.makeText(LearnPlanActivity.this,
								"您选择的日期已过期，请重新选择!", Toast.LENGTH_LONG).show();
						return;
					}
					// The calendar is rebuilt from the chosen end date in mode 1, and the month
					// header and pager become visible.
					date1 = year + "-" + (month + 1) + "-" + dayOfMonth;
					viewPager.setVisibility(View.VISIBLE);
					layout.setVisibility(View.VISIBLE);
					LayoutInflater inflater = LayoutInflater
							.from(LearnPlanActivity.this);
					pop1 = inflater.inflate(R.layout.poptimeclick, null);
					try {
						mAdapter1 = new ViewPagerCalendarAdapter(
								LearnPlanActivity.this, date1, pop1,
								popupWindow, 1);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					viewPager.setAdapter(mAdapter1);
					// Page 0 is the current month. m = months + page, and a multiple of 12 maps to
					// December of the earlier year: with months 11, page 1 gives month 12 of this
					// year and page 2 gives month 1 of the next.
					viewPager.setOnPageChangeListener(new OnPageChangeListener() {
						public void onPageSelected(int arg0) {
							int m = months + arg0;
							if (m % 12 == 0) {
								mm = 12;
							} else {
								mm = m % 12;
							}
							if (m % 12 == 0) {
								yy = (years - 1) + (m / 12);
							} else {
								yy = years + (m / 12);
							}
							tv_month.setText(mm + "月");
							tv_year.setText(yy + "年");
						}

						public void onPageScrolled(int arg0, float arg1,
								int arg2) {
						}

						public void onPageScrollStateChanged(int arg0) {
						}
					});
					// Ignored on page 0. Otherwise it steps the header back one month, wrapping to
					// December of the previous year, and turns one page back.
					last.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (viewPager.getCurrentItem() != 0) {
								if (mm == 1) {
									mm = 12;
									yy = yy - 1;
								} else {
									mm = mm - 1;
								}
								tv_month.setText(mm + "月");
								tv_year.setText(yy + "年");
								viewPager.setCurrentItem(viewPager
										.getCurrentItem() - 1);
							}
						}
					});
					// Stops at the end month's page; with months 11 and an end month of 2 next
					// year, that is page 12+2-11 = 3.
					next.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (viewPager.getCurrentItem() != (12 * (selectyear - years)
									+ selectmonth - months)) {
								if (mm == 12) {
									mm = 1;
									yy = yy + 1;
								} else {
									mm = mm + 1;
								}
								tv_month.setText(mm + "月");
								tv_year.setText(yy + "年");
								viewPager.setCurrentItem(viewPager
										.getCurrentItem() + 1);
							}
						}
					});
					// Closing the picker makes the next button look active and keeps the wizard on
					// step 1.
					if (popwindow != null) {
						popwindow.dismiss();
						popwindow = null;
						nextpager.setTextColor(0xff000000);
						pages = 1;
					}
				}
			});
			break;
		}
	}

	/**
	 * Back first closes a showing date picker, then the calendar adapter's day popup, and each
	 * close consumes the key. finish is called directly only when neither popup exists nor any
	 * calendar adapter; otherwise the key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mAdapter1 == null) {
				Log.e("???", "mAdapter1为空");
			} else {
				Log.e("???", "mAdapter1不为空");
			}
			if (popwindow != null) {
				if (popwindow.isShowing()) {
					popwindow.dismiss();
					popwindow = null;
					return true;
				}
			} else if (mAdapter1 != null) {
				if (mAdapter1.returnpop()) {
					popupWindow = mAdapter1.returnpopwindow();
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
						return true;
					}
				}
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
