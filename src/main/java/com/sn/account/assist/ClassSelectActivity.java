/*
 * Lets the user pick one of their enrolled classes and routes them to a practice, collection,
 * learning-plan, analysis or mock-exam screen for that class. onResume reads the local class rows
 * and fetches per-class counts, and the list is built in the main-thread handler once that request
 * answers. A row click starts a chain of background Runnables: upload answers stored locally and
 * not yet sent, ask the server whether the class question bank needs downloading, confirm first on
 * a non-wifi network, download and store it, then start the target activity. Worker threads hand
 * UI work to the Handler fields, and every step reads the clicked row through the shared flag
 * index.
 */
package com.sn.account.assist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sn.account.R;
import com.sn.account.adapter.ClassSelectAdapter;
import com.sn.account.bean.AllSimpleExercise;
import com.sn.account.bean.ExaminationPaperListItemBean;
import com.sn.account.bean.InternetReturn;
import com.sn.account.bean.MKNumClass;
import com.sn.account.bean.MyExercise;
import com.sn.account.bean.PcbhTimeBean;
import com.sn.account.bean.SimpleExercise;
import com.sn.account.bean.SubmitExercise;
import com.sn.account.dao.ExeDao;
import com.sn.account.exam.ExamListActivity;
import com.sn.account.exercise.ChapUnitActivity;
import com.sn.account.exercise.StrengthenActivity;
import com.sn.account.exercise.TestActivity;
import com.sn.account.utils.InternetRequest;
import com.sn.account.utils.MyInternetUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ClassSelectActivity extends Activity {

	// 服务端 RSA 公钥，用于加密请求参数
	private static final String PUB_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB";
	/**
	 * Every request is this prefix plus an action path, sent through InternetRequest.MyInternet
	 * with each parameter value RSA-encoded with PUB_KEY; the returned InternetReturn carries a
	 * what code and a string body.
	 */
	private static final String BASE_URL = "http://exam-service.example/";

	private View pop = null;
	/**
	 * Null means no progress popup exists; each dismiss path checks for null and then clears it,
	 * and onKeyDown ignores the back key while a non-null popup is showing.
	 */
	private PopupWindow popwindow = null;
	private ListView lv;
	private ProgressBar pb;
	/**
	 * Countdown shared between run_time and other threads: run_time decrements it once per second
	 * while it is not negative, other paths set it to 0 to end that loop, and download() resets it
	 * to 100 before each download.
	 */
	private int seconds = 100;
	private AlertDialog.Builder builder;
	/**
	 * Raw JSON body of a successful download, written by mHandler2 on the main thread and parsed
	 * by run_aaa on a worker thread.
	 */
	private String download;
	/**
	 * Local class rows for the user from ExeDao.selectClass; the second #-separated part of a row
	 * is used as the class id in every request, preference key and intent extra.
	 */
	private String[] ss;
	private SharedPreferences share;
	private SharedPreferences.Editor edit;
	private String user;
	/**
	 * type selects the flow and destination (the code checks zj, qh, callect, mk, analysis and
	 * guihua); title is forwarded to the next screens and also selects the subject code in runn.
	 */
	private String type, title;
	private TextView poptv;
	private ExeDao exeDao = new ExeDao(this);
	private String guid;
	/**
	 * Per-class counts handed to the list adapter; it stays empty when the count request fails,
	 * and the list is still built.
	 */
	ArrayList<MKNumClass> almknc = new ArrayList<MKNumClass>();
	/**
	 * Position of the clicked row, -1 until a click; every background step reads ss[flag] when it
	 * runs, so a new click while a chain is running changes the class the rest of that chain uses.
	 */
	int flag = -1;
	private ClassSelectAdapter mAdapter;
	/**
	 * Matched against title in runn to derive KMBH: the first entry by containment, the other two
	 * by equality.
	 */
	private String[] sub = { "财经法规", "会计基础", "会计电算化" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.assist_class_select);

		// user keys local database rows, while guid is sent to the server and also prefixes the
		// per-class download-time key that run_aaa writes.
		share = super.getSharedPreferences("Shared", Context.MODE_PRIVATE);
		edit = share.edit();
		title = this.getIntent().getStringExtra("title");
		type = this.getIntent().getStringExtra("type");// zj,qh,callect,mk
		user = share.getString("user", "");
		guid = share.getString("guid", "");
		findViewById(R.id.assist_select_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume; the list itself is rebuilt only after run_getNum answers, in
		// handler.
		ss = exeDao.selectClass(user);
		Thread mThread = new Thread(run_getNum);
		mThread.start(); // 启动线程
		// Dropping the reference without dismissing lets runn_submitlixian build a fresh popup on
		// the next click, because it creates one only when this is null.
		if (popwindow != null) {
			popwindow = null;
		}
	}

	/**
	 * Fetches per-class counts; the reply is posted to handler even on failure, so the class list
	 * is built in both cases.
	 */
	Runnable run_getNum = new Runnable() {

		public void run() {
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			params2.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(PUB_KEY, share.getString("guid", ""))));
			InternetReturn ir2 = InternetRequest.MyInternet(BASE_URL + "AppAction!getMKNum.xhtml", params2);
			if (!isFinishing()) {
				// The what code picks handler's branch: 0 shows the body as an error toast, 1
				// parses it as a JSON list of MKNumClass.
				handler.obtainMessage(ir2.getWhat(), ir2.getReturns()).sendToTarget();
			}
		}
	};

	/**
	 * Created in a field initializer of the activity, so it runs on the main thread; after either
	 * result branch it builds the list from ss.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			System.out.println("???1");
			switch (msg.what) {
			case 0:
				Toast.makeText(ClassSelectActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Type listType = new TypeToken<ArrayList<MKNumClass>>() {
				}.getType();
				Gson gson = new Gson();
				Log.e("2016-4-13", msg.obj.toString());
				almknc = gson.fromJson(msg.obj.toString(), listType);
				for (int i = 0; i < almknc.size(); i++) {
					Log.e("??", i + "" + "  almknc   " + almknc.get(i).getClassid() + "    " + almknc.get(i).getClassname() + "   "
							+ almknc.get(i).getNum());
				}
				break;
			}
			System.out.println("???2");
			// With no local classes the list is not built; instead a dialog is shown one second
			// later whose only button opens ClassActivity and finishes this screen.
			if ((ss.length != 0)) {
				for (int i = 0; i < ss.length; i++) {
					Log.e("QQQQQQQQQQQQQQQQQQQQQQQ", "ss[" + i + "]=" + ss[i]);
				}
				lv = (ListView) findViewById(R.id.assist_select_lv);
				mAdapter = new ClassSelectAdapter(ClassSelectActivity.this, ss, almknc, type);
				lv.setAdapter(mAdapter);

				lv.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// Stored for the background chain below, which reads it after this click
						// handler returns.
						flag = arg2;
						// Mock exams skip the question-bank download: runn1 uploads one pending
						// exam and runn then fetches the paper list. Analysis opens directly, and
						// every other type goes through the upload, check and download chain
						// starting at runn_submitlixian.
						if ("mk".equals(type)) {
							// 模拟考试，检测是否有未提交的考试记录
							Thread mThread = new Thread(runn1);
							mThread.start();

						} else {
							if ("analysis".equals(type)) {
								Intent intent = new Intent(ClassSelectActivity.this, AnalysisActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("classid", ss[arg2].split("#")[1]);
								startActivity(intent);
							} else {
								// 提交未提交题目版本
								Thread mThread = new Thread(runn_submitlixian);
								mThread.start();
							}

						}
					}
				});
			} else {
				// A local Handler bound to the main thread only delays the dialog by 1000 ms; the
				// dialog is not cancelable, so the only way out is through ClassActivity.
				Handler handler = new Handler();
				Runnable updateThread = new Runnable() {
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(ClassSelectActivity.this).setMessage("您还没有报名班级，单击关闭跳转到报名班级页面！").setNegativeButton("关闭",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										startActivity(new Intent(ClassSelectActivity.this, ClassActivity.class));
										finish();
									}
								});
						builder.setCancelable(false);
						builder.show();
					}
				};
				handler.postDelayed(updateThread, 1000);
			}
		}

	};

	/**
	 * Uploads practice answers stored locally for the selected class before any download check.
	 * They are deleted locally only when the reply contains a comma and its first comma-separated
	 * part is "1"; any other reply or an exception keeps them for the next click. In every case
	 * the chain continues to the popup and run_isdownload.
	 */
	private Runnable runn_submitlixian = new Runnable() {
		public void run() {

			Gson gson = new Gson();
			ArrayList<SubmitExercise> alse = exeDao.selectTestSubmit(share.getString("user", ""), ss[flag].split("#")[1]);
			String jsons = gson.toJson(alse);
			// With nothing stored for this class, no request is sent.
			if (alse.size() != 0) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ClassID", MyRSA.MyEncode(PUB_KEY, ss[flag].split("#")[1])));
				params.add(new BasicNameValuePair("submitexercisedata", MyRSA.MyEncode(PUB_KEY, jsons)));
				params.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(PUB_KEY, share.getString("guid", ""))));
				try {
					InternetReturn ir = InternetRequest.MyInternet(BASE_URL + "AppAction!SubmitExerciseData.xhtml", params);
					if (ir.getReturns().contains(",") && ir.getReturns().split(",")[0].equals("1")) {
						// 成功
						exeDao.deleteTestSubmit(share.getString("user", ""), ss[flag].split("#")[1]);
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (!isFinishing()) {
				// A popup is created, and the check started, only when none exists; while one
				// exists a further click uploads again but starts no second check.
				if (popwindow == null) {
					LayoutInflater inflater = LayoutInflater.from(ClassSelectActivity.this);
					pop = inflater.inflate(R.layout.popdoing, null);
					popwindow = new PopupWindow(pop);
					popwindow.setWidth(LayoutParams.MATCH_PARENT);
					popwindow.setHeight(LayoutParams.MATCH_PARENT);
					Thread mThread = new Thread(run_isdownload);
					mThread.start(); // 启动线程
				}
			}
		}
	};
	/**
	 * Asks CheckTM whether the class bank changed, sending the per-batch download times from
	 * ExeDao and the class-level time from preferences. The outcome is chosen this way: no stored
	 * class time means a first download; otherwise a what of 1 with body "1" means an update is
	 * needed; any other reply, including a network failure, goes straight to skipActivity with the
	 * local data.
	 */
	Runnable run_isdownload = new Runnable() {

		public void run() {
			// Shows the popup created in runn_submitlixian while the check runs.
			mHandler.obtainMessage(6).sendToTarget();
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			String classid = ss[flag].split("#")[1];
			String time = "";
			params2.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(PUB_KEY, share.getString("guid", ""))));
			params2.add(new BasicNameValuePair("ClassGUID", MyRSA.MyEncode(PUB_KEY, classid)));
			ArrayList<String> als = exeDao.select_class_pc(classid);
			ArrayList<PcbhTimeBean> alpctb = new ArrayList<PcbhTimeBean>();
			alpctb = exeDao.get_pctime(als);
			Gson gson = new Gson();
			String s = gson.toJson(alpctb);
			params2.add(new BasicNameValuePair("DownLoadTime", MyRSA.MyEncode(PUB_KEY, s)));
			// 获取下载时间
			String sss = share.getString(guid + "#" + classid + "#time", "");
			// Both empty and the literal text "null" count as never downloaded, and an empty time
			// is sent.
			if (("".equals(sss)) || ("null".equals(sss)) || sss == null) {
				params2.add(new BasicNameValuePair("ClassDownLoadTime", MyRSA.MyEncode(PUB_KEY, "")));
				Log.e("aaaaaaaaaaaaaaaaaaaaaa", "ClassDownLoadTime=???");
			} else {
				time = sss;
				params2.add(new BasicNameValuePair("ClassDownLoadTime", MyRSA.MyEncode(PUB_KEY, time)));
				Log.e("baaaaaaaaaaaaaaaaaaaaaa", "ClassDownLoadTime=" + time);
			}

			Log.e("2016-3-25", "guid = " + share.getString("guid", "") + " classid = " + classid + " DownLoadTime =" + s + " ClassDownLoadTime = "
					+ time);
			Log.e("2016-04-11 params2", params2.toString());
			InternetReturn ir2 = InternetRequest.MyInternet(BASE_URL + "AppAction!CheckTM.xhtml", params2);
			Log.e("2016-3-25", " ir2.getReturns() = " + ir2.getReturns());
			// A first download ignores the CheckTM reply. On a network type other than 4, code 2
			// dismisses the popup and updateThread asks for confirmation; on type 4, code 7
			// dismisses it and calls download() directly.
			if ("".equals(time)) {// 第一次下载
				if (MyInternetUtil.getNetWorkType(ClassSelectActivity.this) != 4) {// 非wifi
					try {
						// The 500 ms pause comes before the popup is dismissed and the
						// confirmation dialog is built.
						Thread.sleep(500);
					} catch (Exception e) {
					}
					mHandler.obtainMessage(2).sendToTarget();
					Thread mThread = new Thread(updateThread);
					mThread.start();
				} else {
					mHandler.obtainMessage(7).sendToTarget();
				}
			} else {// 不是第一次下载
				// Example: what 1 with body "1" on network type 4 posts 7 and downloads; what 1
				// with body "0" posts 31 and opens the target screen.
				if (ir2.getWhat() == 1) {
					if (Integer.valueOf(ir2.getReturns()) == 1) {
						Log.e("???", "2222");
						if (MyInternetUtil.getNetWorkType(ClassSelectActivity.this) != 4) {// 非wifi
							try {
								Thread.sleep(500);
							} catch (Exception e) {
							}
							mHandler.obtainMessage(2).sendToTarget();
							Thread mThread = new Thread(updateThread);
							mThread.start();
						} else {
							mHandler.obtainMessage(7).sendToTarget();
						}

					} else {
						// 不需要更新
						mHandler.obtainMessage(31).sendToTarget();
					}
				} else {
					// 网络连接失败
					mHandler.obtainMessage(31).sendToTarget();
				}
			}
		}
	};
	/**
	 * Asks getNewPlan for the selected class and posts what plus 10, so a what of 0 arrives as 10,
	 * which only closes the popup, and a what of 1 arrives as 11, which opens a plan screen.
	 */
	Runnable runn2 = new Runnable() {

		public void run() {
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			String classid = ss[flag].split("#")[1];
			params2.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(PUB_KEY, share.getString("guid", ""))));
			params2.add(new BasicNameValuePair("ClassID", MyRSA.MyEncode(PUB_KEY, classid)));
			InternetReturn ir2 = InternetRequest.MyInternet(BASE_URL + "AppAction!getNewPlan.xhtml", params2);
			Log.e("ERROR", "what = " + ir2.getWhat() + " return = " + ir2.getReturns());
			mHandler.obtainMessage(ir2.getWhat() + 10, ir2.getReturns()).sendToTarget();
		}
	};
	/**
	 * The dialog is built on the worker thread but shown through mHandler3 on the main thread;
	 * only the continue button starts download(), while cancel just closes it and leaves the user
	 * on the list.
	 */
	Runnable updateThread = new Runnable() {
		public void run() {

			builder = new AlertDialog.Builder(ClassSelectActivity.this).setMessage("检测到您当前网络非wifi网络，继续下载可能会损耗较多流量，是否继续？").setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					}).setPositiveButton("继续", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					download();
				}
			});
			builder.setCancelable(false);
			try {
				// Skips showing the dialog when the activity is already finishing.
				if (!isFinishing()) {
					mHandler3.obtainMessage(0).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Shows the builder that updateThread stored just before posting here, so the field is already
	 * set when this runs.
	 */
	Handler mHandler3 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				builder.show();
				break;

			}
		}
	};
	/**
	 * Receives the DownOneClassTK reply from run_download, with the reply's what code picking the
	 * branch.
	 */
	Handler mHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(ClassSelectActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				// 下载失败：关闭进度弹窗，结束模拟进度线程
				seconds = 0;
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				break;
			case 1:
				Log.e("?????????????????????????/", "运行2");
				// Kept in a field because run_aaa reads it from its own thread.
				download = msg.obj.toString();
				Log.e("?????????????????????", "这是断点");
				poptv.setText("正在更新本地数据，请稍后！");
				Thread mThread = new Thread(run_aaa);
				mThread.start(); // 启动线程
				break;
			case 2:
				popwindow.showAtLocation(lv, Gravity.CENTER, 0, 0);
				break;
			// Repeats the network-type choice made in run_isdownload: a confirmation dialog on
			// types other than 4, a direct download on type 4.
			case 8:
				if (MyInternetUtil.getNetWorkType(ClassSelectActivity.this) != 4) {// 非wifi
					try {
						Thread.sleep(500);
					} catch (Exception e) {
					}
					mHandler.obtainMessage(2).sendToTarget();
					Thread mThreads = new Thread(updateThread);
					mThreads.start();
				} else {
					mHandler.obtainMessage(7).sendToTarget();
				}
				break;
			}

		}
	};
	/**
	 * Posts 8 so mHandler shows the popup and starts the progress simulation, then sends
	 * DownOneClassTK the same user, class and time parameters that run_isdownload sent to CheckTM.
	 */
	Runnable run_download = new Runnable() {

		public void run() {
			System.out.println("开启popwindow");
			// 1,开启popwindow
			try {
				if (!isFinishing()) {
					Log.e("?????", "断点4");
					mHandler.obtainMessage(8).sendToTarget();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// 2,对比时间，是否是第一次下载（否，单章，第一次下载）。
			String classid = ss[flag].split("#")[1];
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			params2.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(PUB_KEY, guid)));
			params2.add(new BasicNameValuePair("ClassGUID", MyRSA.MyEncode(PUB_KEY, classid)));

			ArrayList<String> als = exeDao.select_class_pc(classid);
			ArrayList<PcbhTimeBean> alpctb = new ArrayList<PcbhTimeBean>();
			alpctb = exeDao.get_pctime(als);
			Gson gson = new Gson();
			// This local String hides the ss field for the rest of run; classid was taken from the
			// field before it.
			String ss = gson.toJson(alpctb);
			params2.add(new BasicNameValuePair("DownLoadTime", MyRSA.MyEncode(PUB_KEY, ss)));
			// 获取下载时间
			String sss = share.getString(guid + "#" + classid + "#time", "");
			if (("".equals(sss)) || ("null".equals(sss)) || sss == null) {
				params2.add(new BasicNameValuePair("ClassDownLoadTime", MyRSA.MyEncode(PUB_KEY, "")));
			} else {
				String time = sss;
				params2.add(new BasicNameValuePair("ClassDownLoadTime", MyRSA.MyEncode(PUB_KEY, time)));
			}

			Log.e("-------------------0", "this is 2016-04-20");
			// 3,单章或者第一次下载网络请求。是第N次的增量更新请求。
			InternetReturn ir2 = InternetRequest.MyInternet(BASE_URL + "AppAction!DownOneClassTK.xhtml", params2);
			if (!isFinishing()) {
				Log.e("?????????????????????????/", "运行1");
				mHandler2.obtainMessage(ir2.getWhat(), ir2.getReturns()).sendToTarget();
			}

		}
	};
	/**
	 * Advances the bar one step per second: starting from 100 it posts 99 down to 2, 98 steps.
	 * When seconds would reach 1 it is bumped back to 2, so the loop then keeps sleeping without
	 * posting until another thread sets seconds to 0; the next pass makes it -1, posts one last
	 * step and ends.
	 */
	private Runnable run_time = new Runnable() {
		// 模拟下载进度，通过 mHandler 更新进度条

		@Override
		public void run() {
			while (seconds >= 0) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				seconds--;
				if (seconds == 1) {
					seconds++;
				} else {
					mHandler.obtainMessage(100, seconds).sendToTarget();
					Log.e("????", "seconds = " + seconds);
				}

			}
		}
	};
	/**
	 * Main-thread handler for the mock-exam, check, progress and plan steps. Codes 2, 4 and 7
	 * dismiss the popup (7 then calls download()), 6 and 8 show it, 31 goes to skipActivity, and
	 * 100 is one progress tick.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			Gson gson = new Gson();
			switch (msg.what) {
			case 0:
				Toast.makeText(ClassSelectActivity.this, "网络中断，无法获取模考信息", Toast.LENGTH_SHORT).show();
				break;
			case 1:// 成功接收并解析

				Type listType = new TypeToken<ArrayList<ExaminationPaperListItemBean>>() {
				}.getType();
				System.out.println(msg.obj.toString());
				// The reply is a JSON array of papers, unpacked by index into three parallel
				// arrays for ExamListActivity; canstill is turned into text with + "".
				ArrayList<ExaminationPaperListItemBean> aleplib = gson.fromJson(msg.obj.toString(), listType);
				System.out.println("aleplib.size()=" + aleplib.size());
				String[] name = new String[aleplib.size()];
				String[] id = new String[aleplib.size()];
				String[] canstill = new String[aleplib.size()];
				for (int i = 0; i < aleplib.size(); i++) {
					name[i] = aleplib.get(i).getSjname();
					id[i] = aleplib.get(i).getSjid();
					canstill[i] = aleplib.get(i).getCanstill() + "";
				}

				Intent intent = new Intent(ClassSelectActivity.this, ExamListActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("name", name);
				intent.putExtra("id", id);
				intent.putExtra("canstill", canstill);
				intent.putExtra("type", "mk");
				intent.putExtra("classid", ss[flag].split("#")[1]);
				startActivity(intent);
				break;
			case 2:
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				Log.e("?????", "断点1。5");
				break;
			case 3:
				// Code 3 comes from runn1 after a pending exam was uploaded with a what of 1, so
				// the paper list is fetched next.
				Thread mThread2 = new Thread(runn);
				mThread2.start(); // 启动线程
				break;
			case 4:
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				break;
			case 6:
				// Uses the popup built in runn_submitlixian; lv is the list view found when the
				// class list was built.
				popwindow.showAtLocation(lv, Gravity.CENTER, 0, 0);
				break;
			case 7:
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				Log.e("?????", "断点2");
				download();
				break;
			case 8:
				// 只下载
				popwindow.showAtLocation(lv, Gravity.CENTER, 0, 0);
				// 2,模拟进度条自动完成。
				Thread thread = new Thread(run_time);
				thread.start();
				break;
				
			case 11:
				// The body is a flag and a payload split at the first comma; the limit of 2 keeps
				// later commas in the payload. Example: "0,a,b" opens LearnPlanActivity with
				// subselect "a,b", while "1,a" opens LearnPlanStudyActivity with subselect "a".
				String sss = msg.obj.toString();
				Log.e("??????subselect?????", "sss = " + sss);
				Intent intenta;
				if ("0".equals(sss.split(",", 2)[0])) {
					intenta = new Intent(ClassSelectActivity.this, LearnPlanActivity.class);
					intenta.putExtra("classid", ss[flag].split("#")[1]);
					intenta.putExtra("subselect", sss.split(",", 2)[1]);
				} else {
					intenta = new Intent(ClassSelectActivity.this, LearnPlanStudyActivity.class);
					intenta.putExtra("classid", ss[flag].split("#")[1]);
					intenta.putExtra("subselect", sss.split(",", 2)[1]);
				}

				startActivity(intenta);
				// run_close only posts code 2 back to this handler, which dismisses the popup
				// after the plan screen has been started.
				Thread mThread1 = new Thread(run_close);
				mThread1.start();
				break;
			case 10:
				Thread mThread = new Thread(run_close);
				mThread.start(); // 启动线程
				break;
			case 31:
				skipActivity();
				break;
			case 100:
				// 模拟进度加载
				pb.incrementProgressBy(1);
				pb.setProgress(pb.getProgress());
				break;
			}
		}
	};

	/**
	 * Only one pending record is uploaded per click, its fields taken by fixed index from
	 * ExeDao.selectExamSubmit; the ClassID sent is strings[2] from that record, not the clicked
	 * row. With no record the paper list is fetched directly.
	 */
	Runnable runn1 = new Runnable() {
		// 提交试卷子
		public void run() {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			String user = share.getString("user", "");
			String[] strings = exeDao.selectExamSubmit(user);
			if (strings == null || strings.length == 0) {
				// 没有未提交记录，直接下一步
				Thread mThread2 = new Thread(runn);
				mThread2.start(); // 启动线程
			} else {
				// 有记录。提交
				params.add(new BasicNameValuePair("ClassID", MyRSA.MyEncode(PUB_KEY, strings[2])));
				params.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(PUB_KEY, share.getString("guid", ""))));
				params.add(new BasicNameValuePair("SJID", MyRSA.MyEncode(PUB_KEY, strings[1])));
				params.add(new BasicNameValuePair("CJ", MyRSA.MyEncode(PUB_KEY, strings[7])));
				params.add(new BasicNameValuePair("DAS", MyRSA.MyEncode(PUB_KEY, strings[3])));
				params.add(new BasicNameValuePair("BJS", MyRSA.MyEncode(PUB_KEY, strings[4])));
				params.add(new BasicNameValuePair("LASTTIME", MyRSA.MyEncode(PUB_KEY, strings[5])));
				params.add(new BasicNameValuePair("ISJJ", MyRSA.MyEncode(PUB_KEY, strings[6])));
				params.add(new BasicNameValuePair("Pfstr", MyRSA.MyEncode(PUB_KEY, strings[8])));

				InternetReturn ir;
				try {
					ir = InternetRequest.MyInternet(BASE_URL + "AppAction!SaveExaminationPaper.xhtml", params);
					// On a what of 0 the record is kept and nothing follows, so the user stays on
					// the list; otherwise the record is deleted and what plus 2 is posted, so a
					// what of 1 becomes 3 and the paper list is fetched.
					if (ir.getWhat() == 0) {
						// Toast 只能在主线程显示
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(ClassSelectActivity.this, "网络未连接！", Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						exeDao.deleteExamSubmit(user, strings[1], strings[2]);
						if (!isFinishing()) {
							mHandler.obtainMessage(ir.getWhat() + 2, ir.getReturns()).sendToTarget();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	};
	/**
	 * Fetches mock papers for the clicked class and subject; the reply's what goes straight to
	 * mHandler, where 0 shows a network toast and 1 opens ExamListActivity. An exception is
	 * swallowed, and nothing is shown then.
	 */
	Runnable runn = new Runnable() {
		// 获取模拟试卷

		public void run() {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			String userguid = share.getString("guid", "");
			Log.e("userguid", "userguid");
			Log.e("userguid", "userguid=" + userguid);
			Log.e("classid", ss[flag].split("#")[1]);
			String kmbh = "";
			// Example: a title containing sub[0] gives "01", and a title matching none of the
			// three leaves KMBH empty.
			if (title.contains(sub[0])) {
				kmbh = "01";
			} else if (sub[1].equals(title)) {
				kmbh = "02";
			} else if (sub[2].equals(title)) {
				kmbh = "03";
			}
			Log.e("kmbh", "kmbh=" + kmbh);
			params.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(PUB_KEY, userguid)));
			params.add(new BasicNameValuePair("ClassID", MyRSA.MyEncode(PUB_KEY, ss[flag].split("#")[1])));
			params.add(new BasicNameValuePair("KMBH", MyRSA.MyEncode(PUB_KEY, kmbh)));
			InternetReturn ir;
			try {
				ir = InternetRequest.MyInternet(BASE_URL + "AppAction!getExaminationPaperList.xhtml", params);
				if (!isFinishing()) {
					mHandler.obtainMessage(ir.getWhat(), ir.getReturns()).sendToTarget();
				}
			} catch (Exception ex) {
			}
		}
	};
	/**
	 * Runs on a worker thread after a successful download. It parses the stored JSON, writes
	 * questions and user records through ExeDao, and stamps the class batches with the returned
	 * download time. It then saves that time under guid#classid#time, which makes run_isdownload
	 * treat the class as already downloaded from then on.
	 */
	Runnable run_aaa = new Runnable() {
		public void run() {

			Type listType = new TypeToken<AllSimpleExercise>() {
			}.getType();
			Gson gson = new Gson();
			AllSimpleExercise allse = gson.fromJson(download, listType);
			String t = allse.getDownloadtime();
			ArrayList<SimpleExercise> alse = allse.getAlse();
			ArrayList<MyExercise> alsm = allse.getAlme();
			String user = share.getString("user", "");

			// 正常更新
			exeDao.add_TK(alse);
			exeDao.add_zd(user, alsm, 1);
			ArrayList<String> als = exeDao.select_class_pc(ss[flag].split("#")[1]);
			exeDao.add_pctimes(als, t);
			edit.putString(guid + "#" + ss[flag].split("#")[1] + "#time", t);
			// commit writes synchronously, so the time is stored before the next screen starts.
			edit.commit();

			// The learning-plan flow stops the progress loop and continues in runn2; the popup
			// stays until runn2's reply closes it.
			if ("guihua".equals(type)) {
				seconds = 0;
				Thread mThread = new Thread(runn2);
				mThread.start(); // 启动线程
			} else {
				Intent intent;
				if ("zj".equals(type)) {
					intent = new Intent(ClassSelectActivity.this, ChapUnitActivity.class);
				} else if ("qh".equals(type)) {
					intent = new Intent(ClassSelectActivity.this, StrengthenActivity.class);
				} else if ("callect".equals(type)) {
					intent = new Intent(ClassSelectActivity.this, CollectActivity.class);
				} else {
					intent = new Intent(ClassSelectActivity.this, TestActivity.class);
				}
				if (!isFinishing()) {
					pb.setProgress(100);
					try {
						// The 500 ms pause keeps the full bar on screen before code 2 dismisses
						// the popup.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					seconds = 0;
					mHandler.obtainMessage(2).sendToTarget();
				}

				intent.putExtra("classid", ss[flag].split("#")[1]);
				intent.putExtra("title", title);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		}
	};

	/**
	 * Builds a fresh popup with its text and progress bar bound to poptv and pb, resets the
	 * counter to 100, then hands off to run_download. It is called on the main thread, from
	 * mHandler code 7 and from the dialog's continue button.
	 */
	public void download() {
		Log.e("???", "下载");
		System.out.println("???? = " + ss[flag].split("#")[1]);
		pop = LayoutInflater.from(this).inflate(R.layout.popdoing, null);
		poptv = (TextView) pop.findViewById(R.id.pop_tv);
		pb = (ProgressBar) pop.findViewById(R.id.progressBar1);
		pb.setVisibility(ProgressBar.VISIBLE);
		seconds = 100;
		poptv.setText("正在下载题库");
		popwindow = new PopupWindow(pop);
		popwindow.setWidth(LayoutParams.MATCH_PARENT);
		popwindow.setHeight(LayoutParams.MATCH_PARENT);
		// 1,开启popwindow
		Log.e("?????", "断点3");
		Thread thread = new Thread(run_download);
		thread.start();
	}

	/**
	 * Posts code 2 so that the popup is dismissed on the main thread.
	 */
	Runnable run_close = new Runnable() {

		public void run() {
			try {
				if (!isFinishing()) {
					mHandler.obtainMessage(2).sendToTarget();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Opens the target screen with the local data when no download is needed; guihua instead
	 * starts runn2. Other types map zj to ChapUnitActivity, qh to StrengthenActivity, callect to
	 * CollectActivity and anything else to TestActivity, each time passing classid, title and type
	 * and dismissing any popup first.
	 */
	public void skipActivity() {
		if ("guihua".equals(type)) {
			Thread mThread = new Thread(runn2);
			mThread.start(); // 启动线程
		} else {
			Intent intent;
			if ("zj".equals(type)) {
				intent = new Intent(ClassSelectActivity.this, ChapUnitActivity.class);
			} else if ("qh".equals(type)) {
				intent = new Intent(ClassSelectActivity.this, StrengthenActivity.class);
			} else if ("callect".equals(type)) {
				intent = new Intent(ClassSelectActivity.this, CollectActivity.class);
			} else if ("guihua".equals(type)) {
				intent = new Intent(ClassSelectActivity.this, LearnPlanActivity.class);
			} else {
				intent = new Intent(ClassSelectActivity.this, TestActivity.class);
			}
			intent.putExtra("classid", ss[flag].split("#")[1]);
			intent.putExtra("title", title);
			intent.putExtra("type", type);
			if (popwindow != null) {
				popwindow.dismiss();
				popwindow = null;
			}
			startActivity(intent);
		}
	}

	/**
	 * Back closes the screen only when no popup is showing; during an upload or download it is
	 * swallowed, and in both cases it is reported as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popwindow == null) {
				finish();
			} else {
				if (!popwindow.isShowing()) {
					finish();
				}
			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
