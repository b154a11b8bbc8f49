/*
 * Runs a timed mock exam screen. onCreate parses the paper JSON into ExaminationPaperBean and
 * rebuilds the per-question arrays sss, marks, bd, fz and txid, which all share the index order of
 * epb.getAltb(); the ViewPager then shows the questions. A background countdown (runnable1) ticks
 * once a second: it sends the clock text to mHandler1111, and every 30 remaining seconds it
 * triggers an autosave (myrun) through mHandler2222. The final submission (myrun1) grades with
 * setAnswer, posts RSA-encoded parameters, records the outcome in ExeDao and reports to mHandler,
 * which opens the result screen. The flag field ends the countdown loop.
 */
package com.sn.account.exam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sn.account.R;
import com.sn.account.adapter.ViewPagerExamAdapter;
import com.sn.account.bean.ExaminationPaperBean;
import com.sn.account.bean.InternetReturn;
import com.sn.account.bean.MKJLBean;
import com.sn.account.dao.ExeDao;
import com.sn.account.utils.InternetRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The handlers below are anonymous inner subclasses holding the activity; the annotation only
 * silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class ExamActivity extends Activity {
	// 加密提交参数用的公钥
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB";

	/**
	 * Assigned in onCreate and never cleared here; public methods setBack, closeReceive and
	 * closeThread are reachable through it.
	 */
	public static ExamActivity instance = null;
	private ImageView last, mark, answer, next, submit;
	private SharedPreferences share;
	private ViewPager viewPager;
	private ViewPagerExamAdapter mAdapter;
	/**
	 * string holds the raw paper JSON from the "alepb" extra; title and sjid are forwarded to the
	 * submission request and to the answer and result screens.
	 */
	private String string = "", title = "",sjid="";
	private TextView tv_page;
	private ExaminationPaperBean epb;
	private ExeDao exeDao;
	private MKJLBean mk;

	private View pop = null;
	private PopupWindow popwindow = null;

	private TextView times;
	/**
	 * Default of 3600 seconds, used only when the intent carries no "mktime" extra.
	 */
	private int mktime = 3600;
	private String das;// 上次做过的题目答案
	private String bjs;// 是否加注

	/**
	 * When true, the while loop in runnable1 exits; set by submit() and by confirming exit.
	 */
	private boolean flag;
	/**
	 * Remaining seconds, decremented on the countdown thread and read on the UI thread; also
	 * passed to AnswerExamActivity.
	 */
	private int time;
	/**
	 * Remaining seconds captured at the last 30-second autosave; myrun sends it as LASTTIME.
	 */
	private int sytime;
	/**
	 * Set to 1 in onDestroy; after that the countdown loop still counts down but posts no clock
	 * updates or autosaves.
	 */
	private int xxx=0;
	/**
	 * lasttime goes through Integer.valueOf in runnable1, so it must be a numeric string; a
	 * non-zero value can lower the starting time.
	 */
	private String classid,lasttime;

	// 交卷部分
	private boolean flag1 = false;

	// 跳转到指定题目并按传来的剩余时间重新计时
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Resetting flag lets the new countdown loop run, and setting flag1 makes it skip the
			// lasttime cap so it keeps the broadcast time. If the broadcast has no extras, the
			// exception is swallowed and nothing happens.
			try {
				Bundle b = intent.getExtras();
				int lrfn = b.getInt("ToPagerNumExam", viewPager.getCurrentItem());
				time = b.getInt("ToPagerTime");
				flag = false;
				flag1 = true;
				Thread mThread = new Thread(runnable1);
				mThread.start();
				if (!isFinishing()) {
					// The page index defaults to the current page and is applied by mHandler case
					// 123.
					mHandler.obtainMessage(123, lrfn).sendToTarget();
				}
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Per-question grading results from setAnswer: "1" or "0", or for txid 4 and 5 one digit per
	 * blank joined by "♂", e.g. "1♂0♂1".
	 */
	String[] flags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, otherwise Android throws when the window feature is
		// requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_answer);

		flag = false;
		instance = this;
		// Supplies the "guid" and "user" values read when saving or submitting.
		share = super.getSharedPreferences("Shared", Context.MODE_PRIVATE);
		exeDao = new ExeDao(ExamActivity.this);
		classid = getIntent().getStringExtra("classid");
		bjs = getIntent().getStringExtra("getBjs");
		das = getIntent().getStringExtra("getDas");
		lasttime = getIntent().getStringExtra("getLasttime");
		time = getIntent().getIntExtra("mktime", mktime);

		viewPager = (ViewPager) findViewById(R.id.main_answer_viewPager);
		// init() must run before the tv_page.setText calls below, which would otherwise hit a null
		// view.
		init();

		string = getIntent().getStringExtra("alepb");
		title = getIntent().getStringExtra("title");
		sjid = getIntent().getStringExtra("sjid");

		Gson gson1 = new Gson();
		Type listType1 = new TypeToken<ExaminationPaperBean>() {
		}.getType();
		// Gson fills the bean from the JSON; getAltb() is the question list that every array below
		// is indexed by.
		epb = gson1.fromJson(string, listType1);
		for (int i = 0; i < epb.getAltb().size(); i++) {
		}

		// Only a paper with questions gets the clock, the arrays and the adapter.
		if (epb.getAltb().size() != 0) {
			times = (TextView) findViewById(R.id.main_answer_title_time);
			times.setVisibility(View.VISIBLE);
			tv_page.setText("1" + "/" + epb.getAltb().size());

			String s = das;
			System.out.println("s=" + s);
			// A "|" in das is the only sign of saved answers. Splitting with limit -1 keeps
			// trailing empty entries, so "A||" yields three entries and stays aligned with three
			// questions.
			if (s.contains("|")) {
				System.out
						.println("111111111111111111111111111111111111111111111111");
				sss = s.split("\\|", -1);
				System.out.println(sss.length);

				for (int i = 0; i < sss.length; i++) {
					System.out.println("sss[i]=" + sss[i]);
				}
			} else {
				System.out
						.println("2222222222222222222222222222222222222222222222222");
				// Fresh defaults: txid 4 and 5 get "♂♂♂♂", which split on "♂" with limit -1 gives
				// five empty blanks; other types get "".
				sss = new String[epb.getAltb().size()];
				for (int i = 0; i < sss.length; i++) {

					if (Integer.valueOf(epb.getAltb().get(i).getTxid()) == 4
							|| Integer.valueOf(epb.getAltb().get(i).getTxid()) == 5) {
						sss[i] = "♂♂♂♂";
					} else {
						sss[i] = "";
					}

				}
			}
			System.out.println("bjs = " + bjs);
			// Saved marks use the same "|" format; a fresh paper starts every question at "0"
			// (unmarked).
			if (bjs.contains("|")) {
				System.out
						.println("3333333333333333333333333333333333333333333");
				marks = bjs.split("\\|", -1);
			} else {
				System.out
						.println("4444444444444444444444444444444444444444444");
				marks = new String[epb.getAltb().size()];
				for (int i = 0; i < marks.length; i++) {
					marks[i] = "0";
				}
			}
			// These arrays are sized by sss.length and filled from the question list by the same
			// index, so sss must not be longer than that list.
			fz = new String[sss.length];
			bd = new String[sss.length];
			txid = new String[sss.length];
			Log.e("????2016-4-29   " + sss.length, "?????????????????????");
			for (int i = 0; i < sss.length; i++) {
				bd[i] = epb.getAltb().get(i).getBd();
				fz[i] = epb.getAltb().get(i).getFz();
				txid[i] = epb.getAltb().get(i).getTxid();
			}

			// The adapter receives sss, and submit() reads the edited answers back with
			// mAdapter.getSSS().
			mAdapter = new ViewPagerExamAdapter(ExamActivity.this, epb, sss);

			viewPager.setAdapter(mAdapter);
			// Keeps the page counter and mark icon in step with swipes as well as button presses.
			viewPager.setOnPageChangeListener(viewPageListener);
		} else {
			// With no questions, a dialog appears after one second and closing it finishes the
			// screen; the countdown below is still started.
			tv_page.setText("0" + "/" + epb.getAltb().size());
			// 模拟考试没有试题
			Handler h = new Handler();
			Runnable update = new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ExamActivity.this)
							.setMessage("该试卷没有题目！")
							.setNegativeButton("关闭",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
											ExamActivity.this.finish();
										}
									});

					builder.setCancelable(false);
					builder.show();
				}
			};
			h.postDelayed(update, 1000);// 1000是时长毫秒
		}

		// The countdown starts in both branches; the receiver lets another screen jump to a
		// question and restart timing with a new remaining time.
		Thread mThread = new Thread(runnable1);
		mThread.start();
		registerReceiver(mReceiver, new IntentFilter("SendBroadToPagerNumExam"));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-attached on every resume. Confirming sets flag so the countdown loop ends, then
		// finishes both this screen and ExamListActivity.instance.
		this.findViewById(R.id.main_answer_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Handler h = new Handler();
						Runnable update = new Runnable() {
							@Override
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										ExamActivity.this)
										.setMessage("确定停止答题并退出模考界面？")
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int id) {
														dialog.dismiss();
													}
												})
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int id) {
														dialog.dismiss();
														flag = true;
														handler1
																.removeCallbacks(runnable1);
														ExamListActivity.instance
																.finish();
														ExamActivity.this
																.finish();
													}
												});

								builder.setCancelable(false);
								builder.show();
							}
						};
						h.postDelayed(update, 1000);// 1000是时长毫秒
					}
				});
	}

	/**
	 * Looks up the bottom bar buttons and wires their listeners; mark is shown because exam mode
	 * supports marking questions.
	 */
	private void init() {
		tv_page = (TextView) findViewById(R.id.main_answer_page);
		last = (ImageView) findViewById(R.id.test_last);
		mark = (ImageView) findViewById(R.id.test_mark);
		mark.setVisibility(View.VISIBLE);
		answer = (ImageView) findViewById(R.id.test_answer);
		next = (ImageView) findViewById(R.id.test_next);
		submit = (ImageView) findViewById(R.id.test_submit);

		last.setOnClickListener(last_listener);
		mark.setOnClickListener(mark_listener);
		answer.setOnClickListener(answer_listener);
		next.setOnClickListener(next_listener);
		submit.setOnClickListener(submit_listener);

	}

	/**
	 * sss holds the answer per question and marks holds "0" or "1" per question, both in question
	 * order.
	 */
	private String[] sss, marks;// 答案数组

	/**
	 * bd is the expected answer per question compared in setAnswer, fz the point value parsed as
	 * an integer, and txid picks the grading rule, 1 to 5.
	 */
	String[] bd, fz, txid;

	/**
	 * On the first page it only shows a toast; otherwise it moves back one page and refreshes the
	 * counter and the mark icon (test_mark_1 for "1", test_mark_2 otherwise).
	 */
	private View.OnClickListener last_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int count = viewPager.getCurrentItem();
			if (count == 0) {
				Toast.makeText(getApplicationContext(), "亲，这是第一题，没有上一题！",
						Toast.LENGTH_SHORT).show();
			} else {
				viewPager.setCurrentItem(count - 1);
				tv_page.setText((viewPager.getCurrentItem() + 1) + "/"
						+ epb.getAltb().size());
				if ("1".equals(marks[viewPager.getCurrentItem()])) {
					mark.setImageResource(R.drawable.test_mark_1);
				} else {
					mark.setImageResource(R.drawable.test_mark_2);
				}
			}
		}
	};
	/**
	 * Any value other than "0" counts as marked and toggles back to "0".
	 */
	private View.OnClickListener mark_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if ("0".equals(marks[viewPager.getCurrentItem()])) {// 无标记状态
				marks[viewPager.getCurrentItem()] = "1";
				mark.setImageResource(R.drawable.test_mark_1);
			} else {// 有标记状态
				marks[viewPager.getCurrentItem()] = "0";
				mark.setImageResource(R.drawable.test_mark_2);
			}

		}
	};
	/**
	 * Opens the answer overview through submit(); it does not send anything to the server.
	 */
	private View.OnClickListener answer_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			submit();
		}
	};
	/**
	 * Mirrors last_listener: the last index (size - 1) shows a toast instead of moving.
	 */
	private View.OnClickListener next_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int count = viewPager.getCurrentItem();
			if (count == (epb.getAltb().size() - 1)) {
				Toast.makeText(getApplicationContext(), "亲，这是最后一题，没有下一题！",
						Toast.LENGTH_SHORT).show();
			} else {
				viewPager.setCurrentItem(count + 1);
				tv_page.setText((viewPager.getCurrentItem() + 1) + "/"
						+ epb.getAltb().size());
				if ("1".equals(marks[viewPager.getCurrentItem()])) {
					mark.setImageResource(R.drawable.test_mark_1);
				} else {
					mark.setImageResource(R.drawable.test_mark_2);
				}
			}
		}
	};

	/**
	 * After a one-second delay a confirm dialog opens. Confirming covers the screen with the
	 * full-size popdoing popup, runs myrun1 on a background thread and finishes the list screen;
	 * mHandler cases 0 and 1 dismiss the popup.
	 */
	private View.OnClickListener submit_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final Handler h = new Handler();
			final Runnable update = new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ExamActivity.this)
							.setMessage("确定已做答完毕并提交？")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();

											LayoutInflater inflater = LayoutInflater
													.from(ExamActivity.this);
											pop = inflater.inflate(
													R.layout.popdoing, null);
											popwindow = new PopupWindow(pop);
											popwindow
													.setWidth(LayoutParams.MATCH_PARENT);
											popwindow
													.setHeight(LayoutParams.MATCH_PARENT);
											popwindow
													.showAtLocation(
															pop,
															android.view.Gravity.CENTER,
															0, 0);
											Thread mythread = new Thread(myrun1);
											mythread.start();

											ExamListActivity.instance.finish();
										}
									});

					builder.setCancelable(false);
					builder.show();
				}
			};

			h.postDelayed(update, 1000);// 1000是时长毫秒

		}
	};

	/**
	 * Fired after any page change, so the counter and mark icon also follow swipes and case 123
	 * jumps.
	 */
	private ViewPager.OnPageChangeListener viewPageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			System.out.println("aaaaaa=" + arg0);

			tv_page.setText((viewPager.getCurrentItem() + 1) + "/"
					+ epb.getAltb().size());
			if ("1".equals(marks[viewPager.getCurrentItem()])) {
				mark.setImageResource(R.drawable.test_mark_1);
			} else {
				mark.setImageResource(R.drawable.test_mark_2);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * Refreshes sss from the adapter so later saves see the latest edits, and sets flag to end the
	 * countdown before handing all arrays to AnswerExamActivity.
	 */
	private void submit() {

		sss = mAdapter.getSSS();
		flag = true;

		for (int i = 0; i < sss.length; i++) {
			System.out.println(i + " " + sss[i]);
		}

		Intent intent = new Intent(this, AnswerExamActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("sjid", sjid);
		intent.putExtra("mktime", time);
		intent.putExtra("bjs", marks);
		intent.putExtra("classid", classid);
		intent.putExtra("answerbd", bd);
		intent.putExtra("answerfz", fz);
		intent.putExtra("answer_e", sss);
		intent.putExtra("txid", txid);
		ExamActivity.this.startActivity(intent);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate; xxx = 1 stops the still-running countdown
		// thread from posting to the handlers.
		unregisterReceiver(mReceiver);
		xxx=1;
	}

	// 倒计时
	Handler handler1 = new Handler();
	/**
	 * Body of the countdown thread, started with new Thread in onCreate and again by each
	 * broadcast.
	 */
	private Runnable runnable1 = new Runnable() {

		public void run() {

			// On a normal start a non-zero lasttime that is not above time replaces it: with time
			// 3600 and lasttime "1200" the count starts at 1200, while "0" leaves 3600. After a
			// broadcast, flag1 keeps the sent time and is then cleared.
			if (! flag1) {
				if(Integer.valueOf(lasttime)!=0){
					if(Integer.valueOf(lasttime)<=time){
						System.out.println("?????????????????????????");
						time = Integer.valueOf(lasttime);
					}
				}
			}

			flag1 = false;
			// Decrements before formatting: 3725 becomes 3724, giving hour 1, minute (3724 - 3600)
			// / 60 = 2 and second 4, shown as "01:02:04". The loop ends when flag is set or time
			// reaches 0.
			while (time > 0 && !flag) {
				time--;

				int hour = time / 3600;
				int minute = (time - (hour * 3600)) / 60;
				int second = time - (hour * 3600) - (minute * 60);
				String hourstr = (hour < 10) ? ("0" + hour) : (hour + "");
				String minutestr = (minute < 10) ? ("0" + minute)
						: (minute + "");
				String secondstr = (second < 10) ? ("0" + second)
						: (second + "");
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println(hourstr + ":" + minutestr + ":" + secondstr);
				if(xxx==0){
				// Autosaves at every remaining multiple of 30 except zero; from 3600 that is 3570,
				// 3540 and so on.
				if (time % 30 == 0 && time != 0) {
					if (!isFinishing()) {
						mHandler2222.obtainMessage(100, time).sendToTarget();
					}
					System.out.println("已提交");
				}
				try {
					if (!isFinishing()) {
						// Sends "hh:mm:ss#seconds"; mHandler1111 shows the part before "#", and
						// "00:00:00" triggers the forced submission.
						mHandler1111.obtainMessage(8, hourstr + ":" + minutestr
								+ ":" + secondstr + "#" + time).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
			}

		}
	};

	/**
	 * Returns the total score and rebuilds flags. txid 1 to 3 earn the full fz only on exact
	 * string equality. Any other txid adds nothing and leaves flags[i] null.
	 */
	private int setAnswer() {
		int score = 0;
		flags = new String[sss.length];
		for (int i = 0; i < sss.length; i++) {
			switch (Integer.valueOf(txid[i])) {
			case 1:
				if (sss[i].equals(bd[i])) {
					score = score + Integer.valueOf(fz[i]);
					flags[i]="1";
				}else{
					flags[i]="0";
				}
				break;
			case 2:
				if (sss[i].equals(bd[i])) {
					score = score + Integer.valueOf(fz[i]);
					flags[i]="1";
				}else{
					flags[i]="0";
				}
				break;
			case 3:
				if (sss[i].equals(bd[i])) {
					score = score + Integer.valueOf(fz[i]);
					flags[i]="1";
				}else{
					flags[i]="0";
				}
				break;
			case 4:
				// 每空得分取累计分值之差，各空合计正好是本题分值
				String[] s1 = sss[i].split("♂", -1);
				String[] s2 = bd[i].split("♂", -1);
				// Each blank is compared by equality, and a blank missing from the given answer
				// counts as wrong. With fz 5 and 3 blanks the shares are 5/3 - 0 = 1, 10/3 - 5/3 =
				// 3 - 1 = 2 and 15/3 - 10/3 = 5 - 3 = 2, summing to 5.
				for (int j = 0; j < s2.length; j++) {
					if (j == 0) {
						if (j < s1.length && s1[j].equals(s2[j])) {
							score = score + Integer.valueOf(fz[i]) * (j + 1) / s2.length - Integer.valueOf(fz[i]) * j / s2.length;
							flags[i]="1";
						} else {
							flags[i]="0";
						}
					} else {
						if (j < s1.length && s1[j].equals(s2[j])) {
							score = score + Integer.valueOf(fz[i]) * (j + 1) / s2.length - Integer.valueOf(fz[i]) * j / s2.length;
							flags[i]=flags[i] + "♂1";
						} else {
							flags[i]=flags[i] + "♂0";
						}
					}
				}
				break;
			case 5:
				// For each expected blank, s6 is its ";"-separated parts and s5 the given parts.
				// The blank passes only if every given part is non-empty and contained, as a
				// substring, in every expected part, so a missing or empty answer fails it.
				String[] s3 = sss[i].split("♂", -1);
				String[] s4 = bd[i].split("♂", -1);
				for (int j = 0; j < s3.length; j++) {
					Log.e("????????????????????", "s3[" + j + "] = " + s3[j]);
				}
				for (int j = 0; j < s4.length; j++) {
					Log.e("????????????????????", "s4[" + j + "] = " + s4[j]);
				}
				for (int j = 0; j < s4.length; j++) {
					String[] s5;
					if (j < s3.length && s3[j].contains(";")) {
						s5 = s3[j].split(";");
					} else {
						s5 = new String[] { j < s3.length ? s3[j] : "" };
					}
					String[] s6 = s4[j].split(";");
					boolean x = true;
					// The first blank starts flags[i]; later blanks append "♂1" or "♂0". Points
					// per passing blank use the same cumulative share formula as case 4.
					if (j == 0) {
						for (int k = 0; k < s6.length; k++) {
							for (int k2 = 0; k2 < s5.length; k2++) {
								Log.e("??????", s6[k] + "  " + s5[k2] + "     "
										+ !s6[k].contains(s5[k2]));
								if ("".equals(s5[k2])) {
									x = false;
									break;
								} else if (!s6[k].contains(s5[k2])) {
									x = false;
									break;
								}
							}
							if (x == false) {
								break;
							}
						}
						System.out.println("x=" + x);
						if (x) {
							score = score + Integer.valueOf(fz[i]) * (j + 1) / s4.length - Integer.valueOf(fz[i]) * j / s4.length;
							flags[i]="1";
						} else {
							flags[i]="0";
						}
					} else {
						for (int k = 0; k < s6.length; k++) {
							for (int k2 = 0; k2 < s5.length; k2++) {
								Log.e("??????", s6[k] + "  " + s5[k2] + "     "
										+ !s6[k].contains(s5[k2]));
								if ("".equals(s5[k2])) {
									x = false;
									break;
								} else if (!s6[k].contains(s5[k2])) {
									x = false;
									break;
								}
							}
							if (x == false) {
								break;
							}
						}
						System.out.println("x=" + x);
						if (x) {
							score = score + Integer.valueOf(fz[i]) * (j + 1) / s4.length - Integer.valueOf(fz[i]) * j / s4.length;
							flags[i]= flags[i]+ "♂1" ;
						} else {
							flags[i]=flags[i]+ "♂0" ;
						}
					}

				}

				break;
			}
		}
		System.out.println("i =" + score);
		return score;
	}

	/**
	 * Runs on the UI thread. At "00:00:00" it finishes the list screen, runs myrun1 on a new
	 * thread and then posts updateThread through h, which was created on the UI thread, so the
	 * dialog is shown there.
	 */
	private Handler mHandler1111 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8:
				String time = msg.obj.toString().split("#")[0];
				times.setText(time);
				if (time.equals("00:00:00")) {
					ExamListActivity.instance.finish();
					final Handler h = new Handler();
					new Thread(new Runnable() {
						public void run() {
							myrun1.run();
							h.post(updateThread);
						}
					}).start();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Skipped once the screen is finishing. Closing the dialog opens ExamResultActivity with mk as
	 * JSON; mk is set by myrun1 only after its request returns without throwing.
	 */
	Runnable updateThread = new Runnable() {

		@Override
		public void run() {
			if (isFinishing())
				return;
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					ExamActivity.this)
					.setMessage("时间到,已强制交卷！")
					.setNegativeButton("关闭",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									Gson gson = new Gson();
									Intent intent = new Intent(
											ExamActivity.this,
											ExamResultActivity.class);

									intent.putExtra("title", title);
									intent.putExtra("mkb", gson.toJson(mk));
									ExamActivity.this.startActivity(intent);
									ExamActivity.this.finish();
								}
							});

			builder.setCancelable(false);
			builder.show();
		}
	};

	/**
	 * Final submission, run off the UI thread. Each pfstr entry is "txid:fz:flags", e.g.
	 * "1:2:1|4:3:1♂0" for two questions. Every parameter is RSA-encoded with PUBLIC_KEY, ISJJ is
	 * "1", and LASTTIME carries the lasttime received from the intent.
	 */
	Runnable myrun1 = new Runnable() {

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String answers = "", bjs = "",pfstr="";
			String guid = share.getString("guid", "");
			int score = setAnswer();
			for (int i = 0; i < sss.length; i++) {
				if (i == 0) {
					bjs = marks[0];
					answers = sss[0];
					pfstr = txid[0]+":"+fz[0]+":"+flags[0];
				} else {
					bjs += "|" + marks[i];
					answers += "|" + sss[i];
					pfstr += "|" + txid[i]+":"+fz[i]+":"+flags[i];
				}
			}
			System.out.println("classid333333 = " + classid);

			params.add(new BasicNameValuePair("ClassID",
					MyRSA.MyEncode(PUBLIC_KEY,
							classid)));
			params.add(new BasicNameValuePair("UserGUID",
					MyRSA.MyEncode(PUBLIC_KEY,
							guid)));
			params.add(new BasicNameValuePair("SJID", MyRSA.MyEncode(
					PUBLIC_KEY, sjid)));
			params.add(new BasicNameValuePair("CJ", MyRSA.MyEncode(
					PUBLIC_KEY, score + "")));
			params.add(new BasicNameValuePair("DAS", MyRSA.MyEncode(
					PUBLIC_KEY, answers)));
			params.add(new BasicNameValuePair("BJS", MyRSA.MyEncode(
					PUBLIC_KEY, bjs)));
			params.add(new BasicNameValuePair("LASTTIME", MyRSA.MyEncode(
					PUBLIC_KEY, lasttime)));
			params.add(new BasicNameValuePair("ISJJ", MyRSA.MyEncode(
					PUBLIC_KEY, "1")));
			params.add(new BasicNameValuePair("Pfstr", MyRSA.MyEncode(
					PUBLIC_KEY, pfstr)));
			try {
				InternetReturn ir = InternetRequest.MyInternet(
						"http://exam-service.example/AppAction!SaveExaminationPaper.xhtml", params);
				MKJLBean mkBean = new MKJLBean();
				mkBean.setBjs(bjs);
				mkBean.setCj(score+"");
				mkBean.setDas(answers);
				mkBean.setJjtime("");
				mkBean.setSjid(sjid);
				mkBean.setSjname("");
				mkBean.setPfstr(pfstr);
				mk=mkBean;
				// A what of 0 stores the submission locally with status "1"; any other value
				// deletes the local record. mHandler then handles what 0 (toast of the returned
				// text) or what 1 with "1" (result screen).
				if (ir.getWhat() == 0) {
					exeDao.addExamSubmit(
							share.getString("user",""),sjid,classid,
							lasttime, answers, bjs, "1",score + "",pfstr);
				} else {
					exeDao.deleteExamSubmit(share.getString("user",""),sjid,classid);
				}
				if (!isFinishing()) {
					mHandler.obtainMessage(ir.getWhat(), ir.getReturns())
							.sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Autosave used every 30 seconds: same "|"-joined answers and marks, but CJ and Pfstr are
	 * empty, ISJJ is "0" and LASTTIME is sytime.
	 */
	Runnable myrun = new Runnable() {

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String answers = "", bjs = "";
			String guid = share.getString("guid", "");
			for (int i = 0; i < sss.length; i++) {
				if (i == 0) {
					bjs = marks[0];
					answers = sss[0];

				} else {
					bjs += "|" + marks[i];
					answers += "|" + sss[i];
				}
			}

			System.out.println("classid22222 = " + classid);
			params.add(new BasicNameValuePair("ClassID",
					MyRSA.MyEncode(PUBLIC_KEY,
							classid)));
			params.add(new BasicNameValuePair("UserGUID",
					MyRSA.MyEncode(PUBLIC_KEY,
							guid)));
			params.add(new BasicNameValuePair("SJID", MyRSA.MyEncode(
					PUBLIC_KEY, sjid)));
			params.add(new BasicNameValuePair("CJ", MyRSA.MyEncode(
					PUBLIC_KEY, "")));
			params.add(new BasicNameValuePair("DAS", MyRSA.MyEncode(
					PUBLIC_KEY, answers)));
			params.add(new BasicNameValuePair("BJS", MyRSA.MyEncode(
					PUBLIC_KEY, bjs)));
			params.add(new BasicNameValuePair("LASTTIME", MyRSA.MyEncode(
					PUBLIC_KEY, sytime + "")));
			params.add(new BasicNameValuePair("ISJJ", MyRSA.MyEncode(
					PUBLIC_KEY, "0")));
			params.add(new BasicNameValuePair("Pfstr", MyRSA.MyEncode(
					PUBLIC_KEY, "")));

			try {
				InternetReturn ir = InternetRequest.MyInternet(
						"http://exam-service.example/AppAction!SaveExaminationPaper.xhtml", params);
				// On what 0 the progress is stored locally with status "0". Otherwise the record
				// is deleted and what + 2 keeps the reply apart from myrun1's codes; mHandler case
				// 2 toasts the returned text.
				if (ir.getWhat() == 0) {
					exeDao.addExamSubmit(
							share.getString("user",""),sjid,classid,
							sytime + "", answers, bjs, "0", "","");
				} else {
					exeDao.deleteExamSubmit(share.getString("user",""),sjid,classid);
					if (!isFinishing()) {
						mHandler.obtainMessage((ir.getWhat() + 2),
								ir.getReturns()).sendToTarget();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	/**
	 * Case 100 records the remaining seconds on the UI thread before starting myrun on a new
	 * thread, so myrun reads the value taken at that tick.
	 */
	private Handler mHandler2222 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				sytime = Integer.valueOf(msg.obj.toString());

				Thread mThread = new Thread(myrun);
				mThread.start();

				break;
			}
		}
	};

	/**
	 * Receives server replies from myrun1 and myrun plus page jumps from the broadcast receiver
	 * (case 123).
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				break;
			case 1:
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				System.out.println("case " + msg.obj.toString());
				String re = msg.obj.toString();
				// Only a returned "1" moves on to the result screen; other replies just dismiss
				// the popup.
				if ("1".equals(re)) {
					Gson gson = new Gson();
					MKJLBean mkBean = new MKJLBean();

					mkBean = mk;

					Toast.makeText(ExamActivity.this, "提交成功", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent(ExamActivity.this,
							ExamResultActivity.class);

					intent.putExtra("title", title);
					intent.putExtra("mkb", gson.toJson(mkBean));
					ExamActivity.this.startActivity(intent);
					ExamActivity.this.finish();

				}
				break;
			case 2:
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;

			case 123:
				int lrfn = Integer.valueOf(msg.obj.toString());
				viewPager.setCurrentItem(lrfn);
				break;
			}
		}
	};

	/**
	 * Removes pending posts of runnable1 from handler1; the countdown threads started with new
	 * Thread end only through flag or time reaching zero.
	 */
	public void setBack() {
		handler1.removeCallbacks(runnable1);
		System.out.println("线程已停止");
	}

	/**
	 * Unregisters the page-jump receiver registered in onCreate.
	 */
	public void closeReceive() {
		unregisterReceiver(mReceiver);
		System.out.println("广播已关闭");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key shows the same delayed confirm dialog as the back button. The event is not
		// passed to super, so the screen stays open until the exit is confirmed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Handler h = new Handler();
			Runnable update = new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ExamActivity.this)
							.setMessage("确定停止答题并退出模考界面？")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											dialog.dismiss();
											
											flag = true;
											handler1.removeCallbacks(runnable1);
											ExamListActivity.instance.finish();
											ExamActivity.this.finish();
										}
									});

					builder.setCancelable(false);
					builder.show();
				}
			};
			h.postDelayed(update, 1000);// 1000是时长毫秒
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * With time set to 2, the next ticks show "00:00:01" and then "00:00:00", which starts the
	 * forced submission in about two seconds if the loop is still running.
	 */
	public void closeThread(){
		time = 2;
				
	}

}
