/*
 * Runs a practice session that shows questions one per page in a ViewPager, with a grid answer
 * card, previous and next buttons, and a favourite toggle for each question. Startup is staged
 * through mHandler: onCreate posts run_init, which loads questions, their IDs and error flags from
 * ExeDao according to the intent's type. Messages 5 and 4 then record the count and either start
 * run_for or offer to close an empty session. run_for builds one SubmitExercise per question on a
 * worker thread, and message 3 wires up the adapter, answer card and buttons. exercises,
 * questionIds, errorFlags and alse are parallel lists indexed by pager position.
 */
package com.sn.account.exercise;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.sn.account.R;
import com.sn.account.adapter.GridViewAdapter;
import com.sn.account.adapter.ViewPageAdapter;
import com.sn.account.bean.Exercise;
import com.sn.account.bean.InternetReturn;
import com.sn.account.bean.SimpleExercise;
import com.sn.account.bean.SubmitExercise;
import com.sn.account.dao.ExeDao;
import com.sn.account.utils.InternetRequest;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class TestActivity extends Activity{
	/** 加密收藏请求参数所用的公钥 */
	private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB";
	public static TestActivity instance = null;
	private TextView tvquesionnumber,tvback;//题号,返回
	private ArrayList<Exercise> exercises =new ArrayList<Exercise>();//用来存题目查数据库所得数据
	private ArrayList<SubmitExercise> alse =new ArrayList<SubmitExercise>();//用来存答案
	private ViewPager viewpager;
	private View parent;
	// 题目类型
	private String type;
	private PopupWindow popupWindow;
	private ViewPageAdapter viewpageradpter;
	/**
	 * Number of loaded questions, copied from exercises.size() when message 5 is handled; run_for,
	 * the answer-card adapter and the empty-session check in message 4 all rely on it.
	 */
	private int count;
	private ExeDao exeDao;
	//=============================================
	ArrayList<SimpleExercise> alssse = new ArrayList<SimpleExercise>();
	/**
	 * Question IDs in pager order, parallel to exercises and errorFlags; the favourite logic and
	 * the page listener index it with viewpager.getCurrentItem().
	 */
	private String[] questionIds;
	// 如果是章节练习得到的绑定id
	private String unitid;
	private String title;
	/**
	 * Extra filter passed to select_tm as a string; it stays 0 unless type is "qh", where a
	 * missing extra gives -1, so the query receives "0" or "-1".
	 */
	private int state;
	private ImageView btimgupquestion, btimgcollect,btimgnextquestion;
	/** 每道题的错题标记 */
	private ArrayList<Integer> errorFlags = new ArrayList<Integer>();
	private DisplayMetrics dm;
	// 收藏功能======================================================
	private String classid;
	private SharedPreferences share;
	/** 0取消收藏,1收藏,-1不操作 */
	private int collectAction;
	// 收藏功能的popwindow加载框===========================================
	private PopupWindow popwindow = null;
	private Thread mThread;
	private View pop = null;
	//==============等待框===========================================
	private PopupWindow popwd_round = null;
	private View pop_round = null;

	/**
	 * Lets other screens move the pager by broadcasting action SendBroadToPagerNum with an int
	 * extra ToPagerNum; registered in onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// A broadcast without extras throws here, and the empty catch drops it.
				int num = intent.getExtras().getInt("ToPagerNum");
				viewpager.setCurrentItem(num);
			} catch (Exception e) {

			}
		}
	};
	IntentFilter intentFilter = new IntentFilter("SendBroadToPagerNum");

	/**
	 * Only sets up views and dialogs; question loading is deferred 500 ms through run_init, so
	 * onCreate returns before any database work.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.e("??????????????????????????????????????????????????","这是TestActivity！！！！！！！！！！！！！！！");
		instance = this;
		registerReceiver(mReceiver, intentFilter);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_answer);
		// 不显示交卷
		findViewById(R.id.test_submit).setVisibility(View.GONE);
		findViewById(R.id.test_submit_v).setVisibility(View.GONE);
		System.out.println("1");
		dm = getResources().getDisplayMetrics();
		// These preferences supply the "user" value for every ExeDao call and the "guid" value for
		// the server request and the adapter.
		share = super.getSharedPreferences("Shared", MODE_PRIVATE);

		tvback = (TextView) findViewById(R.id.main_answer_back);
		btimgupquestion = (ImageView) findViewById(R.id.test_last);
		btimgcollect = (ImageView) findViewById(R.id.test_callect);
		btimgnextquestion = (ImageView) findViewById(R.id.test_next);
		// 返回，有提示
		tvback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Handler handler = new Handler();
				Runnable updateThread = new Runnable() {
					public void run() {
						Builder b = new AlertDialog.Builder(TestActivity.this)
								.setMessage("确定停止答题并退出练习界面？")
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												TestActivity.this.finish();
											}
										});
						b.setCancelable(false);
						b.show();
					}
				};
				// The confirmation appears half a second after the tap; only its positive button
				// finishes the activity, and setCancelable(false) keeps back or outside taps from
				// dismissing it.
				handler.postDelayed(updateThread, 500);
			}
		});
		exeDao = new ExeDao(this);
		tvquesionnumber = (TextView) findViewById(R.id.main_answer_page);
		viewpager = (ViewPager) findViewById(R.id.main_answer_viewPager);
		System.out.println("2");
		// type selects the loading branch in run_init ("callect", "error", or any other value
		// passed to select_tm) and also decides in message 3 whether to resume the last position.
		type = getIntent().getStringExtra("type");
		title = getIntent().getStringExtra("title");
		classid = getIntent().getStringExtra("classid");

		// Full-screen wait overlay, shown by message 5 and dismissed and nulled by message 3; it
		// must exist before run_init is posted so that message 5 can show it.
		pop_round = LayoutInflater.from(this).inflate(
				R.layout.popdoing, null);
			popwd_round = new PopupWindow(pop_round);
			popwd_round.setWidth(dm.widthPixels);
			popwd_round.setHeight(dm.heightPixels);
		Handler handler = new Handler();
		// This Handler is created on the main thread, so run_init also runs on the main thread
		// rather than on a worker.
		handler.postDelayed(run_init, 500);
		
		
	}
	
	/**
	 * Consumes the back key by returning true and shows the same delayed exit confirmation as the
	 * back text; all other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Handler handler = new Handler();
			Runnable updateThread = new Runnable() {
				public void run() {
					Builder b = new AlertDialog.Builder(TestActivity.this)
							.setMessage("确定停止答题并退出练习界面？")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											
											TestActivity.this.finish();
										}
									});
					b.setCancelable(false);
					b.show();
				}
			};
			handler.postDelayed(updateThread, 500);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	Runnable run_init = new Runnable() {

		@Override
		public void run() {
			// Queued, not handled at once: message 5 runs only after run_init returns, so by then
			// the loading below has filled exercises. Example: with 12 questions loaded, message 5
			// sets count to 12, and message 4, queued later, sees count > 0.
			mHandler.obtainMessage(5).sendToTarget();
			
			if ("callect".equals(type)) {
				System.out.println("qqqqqqqqq");
				// Favourites mode: IDs come from the intent and are looked up one at a time, with
				// one error flag added per ID so that errorFlags stays aligned with exercises.
				questionIds = getIntent().getStringArrayExtra("qid");
				for (int i = 0; i < questionIds.length; i++) {
					exercises.add(exeDao.select_TK(questionIds[i]));
					errorFlags.add(exeDao.zd_select_iserror(
							share.getString("user", ""), questionIds[i],
							classid));
				}
			} else if ("error".equals(type)) {
				System.out.println("qqqqqqqqq");
				String user = share.getString("user", "");
				// Wrong-answer mode: the title is mapped through getGuid to the id that
				// getErrorQid needs, together with the user and classid.
				String cpid = exeDao.getGuid(title);

				questionIds = exeDao.getErrorQid(user, cpid,
						classid);
				System.out.println("wwwwwwwwwwwwww");
				for (int i = 0; i < questionIds.length; i++) {
					exercises.add(exeDao.select_TK(questionIds[i]));
					errorFlags.add(exeDao.zd_select_iserror(
							share.getString("user", ""), questionIds[i],
							classid));
				}
				System.out.println("eeeeeeeeeeeeeeeeeeeee");
			} else {
				System.out.println("qqqqqqqqq");
				// unitid and state keep their defaults (null and 0) unless the type is "zj" or
				// "qh"; both are still passed to select_tm.
				if ("zj".equals(type)) {
					unitid = getIntent().getStringExtra("unitid");
				}
				if ("qh".equals(type)) {
					state = getIntent().getIntExtra("state", -1);
				}
				// Replaces the exercises list rather than appending to it; the IDs below are then
				// derived from the returned questions in the same order.
				exercises = exeDao.select_tm(classid, type, title, unitid, state + "");
				// 得到试题集的ID
				questionIds = new String[exercises.size()];
				System.out.println("wwwwwwwwwwwwww");
				for (int i = 0; i < exercises.size(); i++) {
					questionIds[i] = exercises.get(i).getQuestionid();
				}
				System.out.println("rrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
				// Fetched in one call for the whole ID array; run_for expects one flag per
				// question at the same index.
				errorFlags = exeDao.zd_select_iserrors(
						share.getString("user", ""), questionIds, classid);
				System.out.println("eeeeeeeeeeeeeeeeeeeee");
			}

			System.out.println("3");
			// Sent last, so message 4 sees the count already set by message 5.
			mHandler.obtainMessage(4).sendToTarget();
		}

	};

	/**
	 * 显示答题卡popwindow
	 */
	public void openPopWindow(View v) {
		// Does nothing until message 3 has built the answer card and set parent; the card is then
		// centred over the footer view.
		if (popupWindow != null) {
			popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Tapping a cell in the answer card jumps to that question, refreshes the "n/total" label and
	 * closes the card.
	 */
	private final class ItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			viewpager.setCurrentItem(position);
			tvquesionnumber.setText((viewpager.getCurrentItem() + 1) + "/"
					+ alse.size());
			
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

	/**
	 * Runs on a worker thread started by message 4 and builds one SubmitExercise per question from
	 * exercises and errorFlags; errorFlags.get(i) throws if there are fewer than count flags.
	 */
	Runnable run_for = new Runnable() {

		@Override
		public void run() {
			for (int i = 0; i < count; i++) {
				SubmitExercise se = new SubmitExercise();
				se.setParentid(exercises.get(i).getPartid());
				se.setQuestionid(exercises.get(i).getQuestionid());
				se.setTxid(exercises.get(i).getState());
				String answer;
				// Questions whose state is 4 or 5 start with a fixed preset answer string; all
				// others start with an empty answer.
				if (exercises.get(i).getState() == 4
						|| exercises.get(i).getState() == 5) {
					answer = "♂♂♂♂";
				} else {
					answer = "";
				}
				se.setIserror(errorFlags.get(i));
				se.setAnswer(answer);
				alse.add(se);
			}
			
			// Message 3 is posted only after alse is complete, so the adapter and answer card see
			// every entry.
			mHandler.obtainMessage(3).sendToTarget();
		}
	};

	/**
	 * 翻页时更新题号和收藏图标
	 */
	private OnPageChangeListener viewlistener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Skipped while alse is empty, which also keeps questionIds from being indexed before
			// loading finishes. On each scroll callback the label shows the current index plus one
			// over the total, for example index 4 of 10 gives "5/10".
			if (alse.size() != 0) {
				tvquesionnumber.setText((viewpager.getCurrentItem() + 1) + "/"
						+ alse.size());
				// A status of 1 from select shows test_callect_1; any other status shows
				// test_callect_2.
				if (exeDao.select(
						share.getString("user", ""),
						questionIds[viewpager.getCurrentItem()], classid) == 1) {
					btimgcollect
							.setImageResource(R.drawable.test_callect_1);
				} else {
					btimgcollect
							.setImageResource(R.drawable.test_callect_2);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/** 开启收藏的线程 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			LayoutInflater inflater = LayoutInflater.from(TestActivity.this);
			// The loading popup is built here, and showing it is posted as message 2 so that
			// showAtLocation runs on the main thread.
			pop = inflater.inflate(R.layout.popdoing, null);
			popwindow = new PopupWindow(pop);
			popwindow.setWidth(LayoutParams.FILL_PARENT);
			popwindow.setHeight(LayoutParams.FILL_PARENT);

			mHandler.obtainMessage(2).sendToTarget();// 启用popwindow
			// With collectAction -1 no request is sent.
			if (collectAction != -1) {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				// Every parameter, including the 0/1 flag, is encoded with MyRSA.MyEncode and the
				// public key before sending.
				params.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(RSA_PUBLIC_KEY, share.getString(
						"guid", ""))));
				params.add(new BasicNameValuePair("ClassID", MyRSA.MyEncode(RSA_PUBLIC_KEY, classid)));
				params.add(new BasicNameValuePair("qaguid", MyRSA.MyEncode(RSA_PUBLIC_KEY, questionIds[viewpager
						.getCurrentItem()])));
				params.add(new BasicNameValuePair("iscollection", MyRSA.MyEncode(RSA_PUBLIC_KEY, collectAction + "")));
				try {
					InternetReturn ir = InternetRequest
							.MyInternet("http://exam-service.example/AppAction!Collection.xhtml", params);
					// The reply is dropped if the activity is already finishing. ir.getWhat()
					// becomes the message code: 1 closes the popup and updates the local favourite
					// record, while 0 only closes the popup.
					if (!isFinishing()) {
						mHandler.obtainMessage(ir.getWhat(), ir.getReturns())
								.sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Created with the activity on the main thread, so every case runs there; run_init and the
	 * worker threads reach the UI only through these codes.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) { // 消息
			case 0:
				if (popwindow != null) {
					popwindow.dismiss(); // 关闭ppw
					popwindow = null;
				}
				break;
			case 1:
				if (popwindow != null) {
					popwindow.dismiss(); // 关闭ppw
					popwindow = null;
				}

				// Applies the server-confirmed change locally: if collect_isNull returns true the
				// existing record is updated, otherwise a new one is added, both with flag 1.
				if (collectAction == 1) {// 收藏
					if (exeDao
							.collect_isNull(share.getString("user", ""),
									questionIds[viewpager.getCurrentItem()],
									classid)) {
						exeDao.collect_update(share.getString("user", ""),
								questionIds[viewpager.getCurrentItem()], 1,
								classid);
					} else {
						exeDao.collect_add(share.getString("user", ""),
								questionIds[viewpager.getCurrentItem()], "", 1,
								classid);
					}
					Toast.makeText(TestActivity.this, "收藏成功", Toast.LENGTH_SHORT)
							.show();
					btimgcollect
							.setImageResource(R.drawable.test_callect_1);
				} else {// 取消收藏
					// Removing a favourite only updates the record to 0; it never adds or deletes
					// one.
					exeDao.collect_update(share.getString("user", ""),
							questionIds[viewpager.getCurrentItem()], 0, classid);
					Toast.makeText(TestActivity.this, "取消收藏成功",
							Toast.LENGTH_SHORT).show();
					btimgcollect
							.setImageResource(R.drawable.test_callect_2);
				}
				break;
			case 2:
				popwindow.showAtLocation(pop, Gravity.CENTER, 0, 0);
				break;
			// Final startup stage: closes the wait overlay and builds the pages, answer card and
			// buttons from the lists prepared earlier.
			case 3:
				if (popwd_round != null) {
					popwd_round.dismiss(); // 关闭ppw
					popwd_round = null;
				}
				// 加载Viewpager
				viewpageradpter = new ViewPageAdapter(viewpager,
						TestActivity.this, exercises, alse, classid,
						share.getString("guid", ""), share.getString(
								"user", ""), title);
				viewpager.setAdapter(viewpageradpter);
				viewpager.setOnPageChangeListener(viewlistener);

				// 已答过的题从上次位置继续
				if (!"error".equals(type) && !"sj".equals(type)) {
					boolean b = exeDao.getIsAnswer(questionIds,
							classid);
					if (b) {
						viewpager.setCurrentItem(exeDao.getPosition(
								questionIds, classid));
					}
				}
				System.out.println("5");
				// 以下为答题卡
				LayoutInflater mLayoutInflater = getLayoutInflater();
				View contentView = mLayoutInflater.inflate(
						R.layout.popselect, null);
				GridView gridView = (GridView) contentView
						.findViewById(R.id.pop_gird);
				gridView.setVisibility(View.VISIBLE);
				gridView.setAdapter(new GridViewAdapter(TestActivity.this, count,
						alse, exercises));
				// 设置item的点击监听事件
				gridView.setOnItemClickListener(new ItemClickListener());
				System.out.println("6");
				popupWindow = new PopupWindow(contentView,
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
						true);
				popupWindow.setFocusable(true);
				// Setting a background drawable lets the focusable popup be closed by an outside
				// tap or the back key.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				parent = findViewById(R.id.main_answer_foot);
				btimgcollect.setVisibility(View.VISIBLE);// 收藏可用

				if (alse.size() == 0) {
					tvquesionnumber.setText("0/0");
				} else {
					tvquesionnumber.setText((viewpager.getCurrentItem() + 1)
							+ "/" + alse.size());
				}
				
				System.out.println("7");
				int c = 0;
				// With no questions the status lookup is skipped and c stays 0, so test_callect_2
				// is shown.
				if(questionIds==null||questionIds.length==0){
					
				}else{
					c = exeDao.select(
							share.getString("user", ""),
							questionIds[viewpager.getCurrentItem()], classid);
				}
				
				if (c == 1) {
					btimgcollect
							.setImageResource(R.drawable.test_callect_1);
				} else {
					btimgcollect
							.setImageResource(R.drawable.test_callect_2);
				}
				System.out.println("8");
				// 上一题
				btimgupquestion.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int i = viewpager.getCurrentItem();
						if (i == 0) {
							Toast.makeText(getApplicationContext(),
									"亲，这是第一题，没有上一题！",
									Toast.LENGTH_SHORT).show();
						} else {
							viewpager.setCurrentItem(i - 1);
							tvquesionnumber.setText((viewpager
									.getCurrentItem() + 1)
									+ "/"
									+ alse.size());
						}
					}

				});

				btimgcollect.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Maps the stored status to the action sent to the server: 0 or -2 means
						// add, 1 means remove, and any other value leaves collectAction at -1.
						int c = exeDao.select(
								share.getString("user", ""),
								questionIds[viewpager.getCurrentItem()], classid);
						collectAction = -1;
						if (c == 0) {
							collectAction = 1;
						} else if (c == -2) {
							collectAction = 1;
						} else if (c == 1) {
							collectAction = 0;
						}
						// Each tap starts a new thread for the request; results come back through
						// mHandler.
						mThread = new Thread(runnable);
						mThread.start();
					}
				});

				// 下一题
				btimgnextquestion.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int i = viewpager.getCurrentItem();
						// The last page is exercises.size() - 1; with 10 questions, index 9 shows
						// the toast instead of moving.
						if (i == exercises.size() - 1) {
							Toast.makeText(getApplicationContext(),
									"亲，这是最后一题，没有下一题！",
									Toast.LENGTH_SHORT).show();
						} else {
							viewpager.setCurrentItem(i + 1);
							tvquesionnumber.setText((viewpager
									.getCurrentItem() + 1)
									+ "/"
									+ alse.size());
						}
					}
				});

				break;
			case 4:
				System.out
				.println("33333333333333333333333333333333333333333333333333333");
		// A positive count starts run_for. Otherwise a dialog appears after one second, and its
		// single button both closes it and finishes the activity.
		if (count > 0) {
			new Thread(run_for).start();
			System.out
					.println("444444444444444444444444444444444444444444444444444444444");
		} else {
			
			Handler handler = new Handler();
			Runnable updateThread = new Runnable() {
				public void run() {
					AlertDialog.Builder b = new AlertDialog.Builder(
							TestActivity.this)
							.setMessage("该章节暂时没有题目")
							.setNegativeButton("关闭",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											TestActivity.this.finish();
										}
									});
					b.setCancelable(false);
					b.show();
				}
			};
			handler.postDelayed(updateThread, 1000);
		}
		System.out.println("4");
				break;
			case 5:
				// Handled after run_init has returned, so this captures the final number of loaded
				// questions.
				count = exercises.size();
				popwd_round.showAtLocation(tvback, Gravity.CENTER, 0, 0);
				break;
			default:
				break;
			}
		}
	};

	protected void onResume() {
		super.onResume();
		btimgcollect.setVisibility(View.VISIBLE);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Paired with registerReceiver in onCreate.
		unregisterReceiver(mReceiver);
	}
}
