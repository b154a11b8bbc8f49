/*
 * Runs a timed answer-card screen for an exam: it receives parallel arrays of answers, expected
 * answers, scores and question types, and shows one grid per type. A background countdown posts
 * clock updates to the main thread, auto-saves progress every 30 seconds, and forces a graded
 * submission when time runs out. Manual submission grades the answers, uploads them with every
 * parameter RSA-encrypted, records them locally on success and opens the result screen. The
 * remaining seconds in mktime, the answer arrays and the last built result bean mk are shared
 * between the UI thread and the worker threads.
 */
package com.sn.account.exam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.myview.MyGridView;
import com.sn.account.R;
import com.sn.account.adapter.AnswerCardAdapter;
import com.sn.account.bean.InternetReturn;
import com.sn.account.bean.MKAnswerBean;
import com.sn.account.bean.MKJLBean;
import com.sn.account.dao.ExeDao;
import com.sn.account.utils.InternetRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Handlers are created as instance fields, so they bind to the thread that builds the activity,
 * and their handleMessage bodies run there.
 */
@SuppressLint("HandlerLeak")
public class AnswerExamActivity extends Activity {
	// RSA public key used to encrypt every submitted parameter
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB";

	/**
	 * One grid and one container per question type 1 to 5; a container is hidden when its type has
	 * no questions.
	 */
	private MyGridView gv111, gv222, gv333, gv444, gv555;
	private AnswerCardAdapter mAdapter;
	private View pop = null;
	private PopupWindow popwindow = null;
	private int mktime;
	private String title, sjid, classid;
	String guid = "";
	private Intent myintent;
	private TextView tv_time;
	/**
	 * Parallel arrays indexed by question: temp holds the user's answers, bds the expected ones,
	 * fz the integer score, marks the marks, txid the type; flags is filled by setAnswer with one
	 * correctness string per question.
	 */
	private String[] temp, bds, fz, marks, txid, flags;
	private LinearLayout l1, l2, l3, l4, l5;
	private ArrayList<MKAnswerBean> alb, alb1, alb2, alb3, alb4, alb5;
	/**
	 * Remaining seconds as text, taken from the most recent clock message; it stays empty until
	 * the first tick arrives.
	 */
	private String lasttime = "";
	private ExeDao exeDao;
	/**
	 * Remaining seconds captured by the latest 30-second auto-save message and sent with that
	 * save.
	 */
	private int sytime;
	/**
	 * Result of the latest graded submission, written by a worker thread and read by mHandler and
	 * updateThread to build the result screen.
	 */
	private MKJLBean mk;
	private Thread myThread;
	private SharedPreferences share;
	/**
	 * Set to 1 in onDestroy; the countdown thread checks it before posting any clock or auto-save
	 * message.
	 */
	int xxx = 0;

	/**
	 * All the string arrays from the intent must be non-null and at least as long as answer_e,
	 * because they are read with the same index.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_answercard);
		exeDao = new ExeDao(this);
		myintent = new Intent("SendBroadToPagerNumExam");
		share = super.getSharedPreferences("Shared", MODE_PRIVATE);
		guid = share.getString("guid", "");
		title = getIntent().getStringExtra("title");
		sjid = getIntent().getStringExtra("sjid");
		mktime = getIntent().getIntExtra("mktime", 0);
		temp = getIntent().getStringArrayExtra("answer_e");
		marks = getIntent().getStringArrayExtra("bjs");
		bds = getIntent().getStringArrayExtra("answerbd");
		fz = getIntent().getStringArrayExtra("answerfz");
		txid = getIntent().getStringArrayExtra("txid");
		classid = getIntent().getStringExtra("classid");
		alb = new ArrayList<MKAnswerBean>();
		for (int i = 0; i < temp.length; i++) {
			alb.add(new MKAnswerBean(txid[i], marks[i], bds[i], fz[i], temp[i], i));
		}
		init();
		click();

		// The countdown starts only after init has found tv_time, since its messages update that
		// view.
		myThread = new Thread(runnable);
		myThread.start();
	}

	/**
	 * The value of txid decides which grid a question goes to; the grids take shared MKAnswerBean
	 * objects from alb, not copies made here.
	 */
	private void init() {
		gv111 = (MyGridView) this.findViewById(R.id.test_option1);
		gv222 = (MyGridView) this.findViewById(R.id.test_option2);
		gv333 = (MyGridView) this.findViewById(R.id.test_option3);
		gv444 = (MyGridView) this.findViewById(R.id.test_option4);
		gv555 = (MyGridView) this.findViewById(R.id.test_option5);
		l1 = (LinearLayout) this.findViewById(R.id.test_llll1);
		l2 = (LinearLayout) this.findViewById(R.id.test_llll2);
		l3 = (LinearLayout) this.findViewById(R.id.test_llll3);
		l4 = (LinearLayout) this.findViewById(R.id.test_llll4);
		l5 = (LinearLayout) this.findViewById(R.id.test_llll5);
		alb1 = new ArrayList<MKAnswerBean>();
		alb2 = new ArrayList<MKAnswerBean>();
		alb3 = new ArrayList<MKAnswerBean>();
		alb4 = new ArrayList<MKAnswerBean>();
		alb5 = new ArrayList<MKAnswerBean>();
		for (int i = 0; i < alb.size(); i++) {
			// A non-numeric txid throws NumberFormatException here; a numeric value outside 1 to 5
			// leaves the question out of every grid.
			switch (Integer.valueOf(alb.get(i).getTxid())) {
			case 1:
				alb1.add(alb.get(i));
				break;
			case 2:
				alb2.add(alb.get(i));
				break;
			case 3:
				alb3.add(alb.get(i));
				break;
			case 4:
				alb4.add(alb.get(i));
				break;
			case 5:
				alb5.add(alb.get(i));
				break;
			}
		}
		if (alb1.size() == 0) {
			l1.setVisibility(View.GONE);
		} else {
			setAdapter(gv111, alb1);
		}
		if (alb2.size() == 0) {
			l2.setVisibility(View.GONE);
		} else {
			setAdapter(gv222, alb2);
		}
		if (alb3.size() == 0) {
			l3.setVisibility(View.GONE);
		} else {
			setAdapter(gv333, alb3);
		}
		if (alb4.size() == 0) {
			l4.setVisibility(View.GONE);
		} else {
			setAdapter(gv444, alb4);
		}
		if (alb5.size() == 0) {
			l5.setVisibility(View.GONE);
		} else {
			setAdapter(gv555, alb5);
		}
		tv_time = (TextView) this.findViewById(R.id.test_mktime);
		tv_time.setVisibility(View.VISIBLE);
	}

	/**
	 * mAdapter is replaced on each call, so after init it refers to the last non-empty grid's
	 * adapter.
	 */
	private void setAdapter(MyGridView gv, ArrayList<MKAnswerBean> albb) {
		mAdapter = new AnswerCardAdapter(this, albb);
		gv.setAdapter(mAdapter);
		gv.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LayoutInflater inflater = LayoutInflater.from(AnswerExamActivity.this);
				pop = inflater.inflate(R.layout.popdoing, null);
				popwindow = new PopupWindow(pop);
				popwindow.setWidth(LayoutParams.FILL_PARENT);
				popwindow.setHeight(LayoutParams.FILL_PARENT);
				popwindow.showAtLocation(gv111, Gravity.CENTER, 0, 0);
				TextView tv = (TextView) view.findViewById(R.id.text_item);
				// The cell text is a 1-based question number; for example "7" becomes page index 6
				// in the broadcast, together with the current remaining seconds.
				myintent.putExtra("ToPagerNumExam", Integer.valueOf(tv.getText().toString()) - 1);
				myintent.putExtra("ToPagerTime", mktime);
				String flag = "";
				for (int i = 0; i < alb.size(); i++) {
					if (i == 0) {
						flag = alb.get(i).getAnswer();
					} else {
						flag += "*" + alb.get(i).getAnswer();
					}
				}
				sendBroadcast(myintent);
				handler.removeCallbacks(runnable);
				finish();
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
			}
		});
	}

	private void submit() {
		Thread mythread = new Thread(myrun);
		mythread.start();
	}

	/**
	 * Tapping submit waits one second, then asks for confirmation; only the positive button grades
	 * and uploads.
	 */
	private void click() {
		this.findViewById(R.id.test_submit).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Handler handler1 = new Handler();
				Runnable update1 = new Runnable() {
					public void run() {
						AlertDialog.Builder builder = (new AlertDialog.Builder(AnswerExamActivity.this)).setMessage("确定已做答完毕并提交？")
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										LayoutInflater inflater = LayoutInflater.from(AnswerExamActivity.this);
										pop = inflater.inflate(R.layout.popdoing, null);
										popwindow = new PopupWindow(pop);
										popwindow.setWidth(LayoutParams.FILL_PARENT);
										popwindow.setHeight(LayoutParams.FILL_PARENT);
										popwindow.showAtLocation(tv_time, Gravity.CENTER, 0, 0);
										// The popup is shown before the upload thread starts and
										// is dismissed by mHandler once the server reply arrives.
										submit();
										handler.removeCallbacks(runnable);
										// Both list and exam screens are closed through their
										// static instance fields, so both must exist when
										// submitting.
										ExamActivity.instance.finish();
										ExamListActivity.instance.finish();
									}
								});
						builder.setCancelable(false);
						builder.show();
					}
				};
				handler1.postDelayed(update1, 1000);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		xxx = 1;
	}

	/**
	 * Grades every question, writes flags and returns the total. Types 1 to 3 score all or nothing
	 * with an exact string match. Types 4 and 5 split answers on "♂" with limit -1, so trailing
	 * empty blanks still count, and the flag becomes one digit per blank, for example "1♂0♂1".
	 */
	private int setAnswer() {
		int i = 0;
		flags = new String[temp.length];
		for (int j = 0; j < temp.length; j++) {
			switch (Integer.valueOf(txid[j])) {
			case 1:
				if (temp[j].equals(bds[j])) {
					i += Integer.valueOf(fz[j]);
					flags[j] = "1";
				} else {
					flags[j] = "0";
				}
				break;
			case 2:
				if (temp[j].equals(bds[j])) {
					i += Integer.valueOf(fz[j]);
					flags[j] = "1";
				} else {
					flags[j] = "0";
				}
				break;
			case 3:
				if (temp[j].equals(bds[j])) {
					i += Integer.valueOf(fz[j]);
					flags[j] = "1";
				} else {
					flags[j] = "0";
				}
				break;
			case 4:
				// 每空得分取累计分值之差，各空合计正好是本题分值
				String[] s1 = temp[j].split("♂", -1);
				String[] s2 = bds[j].split("♂", -1);
				for (int k = 0; k < s2.length; k++) {
					if (k == 0) {
						if (k < s1.length && s1[k].equals(s2[k])) {
							// With fz 10 and 3 blanks the shares are 10*1/3-0=3, 20/3-10/3=6-3=3
							// and 30/3-20/3=10-6=4, adding to 10. A blank the user never reached
							// fails the k < s1.length test and scores 0.
							i += Integer.valueOf(fz[j]) * (k + 1) / s2.length - Integer.valueOf(fz[j]) * k / s2.length;
							flags[j] = "1";
						} else {
							flags[j] = "0";
						}
					} else {
						if (k < s1.length && s1[k].equals(s2[k])) {
							i += Integer.valueOf(fz[j]) * (k + 1) / s2.length - Integer.valueOf(fz[j]) * k / s2.length;
							flags[j] += "♂1";
						} else {
							flags[j] += "♂0";
						}
					}
				}
				break;
			case 5:
				// Type 5 blanks may list alternatives separated by ";"; the user's blank is split
				// on ";" only if it contains one.
				String[] s3 = temp[j].split("♂", -1);
				String[] s4 = bds[j].split("♂", -1);
				for (int k = 0; k < s4.length; k++) {
					String[] ss1 = null;
					// A blank past the end of the user's answer is treated as "", which always
					// fails the check below.
					if (k < s3.length && s3[k].contains(";")) {
						ss1 = s3[k].split(";");
					} else {
						ss1 = new String[1];
						ss1[0] = k < s3.length ? s3[k] : "";
					}
					String[] ss2 = s4[k].split(";");
					boolean x = true;
					if (k == 0) {
						for (int l = 0; l < ss2.length; l++) {
							for (int m = 0; m < ss1.length; m++) {
								// The blank passes only if every user piece is non-empty and is a
								// substring of every expected piece; for example expected "abc;ab"
								// accepts "a;b", but expected "abc;xy" rejects "a".
								if ("".equals(ss1[m]) || !ss2[l].contains(ss1[m])) {
									x = false;
									break;
								}
							}
							if (!x) {
								break;
							}
						}
						System.out.println("x=" + x);
						if (x) {
							i += Integer.valueOf(fz[j]) * (k + 1) / s4.length - Integer.valueOf(fz[j]) * k / s4.length;
							flags[j] = "1";
						} else {
							flags[j] = "0";
						}
					} else {
						for (int l = 0; l < ss2.length; l++) {
							for (int m = 0; m < ss1.length; m++) {
								if ("".equals(ss1[m]) || !ss2[l].contains(ss1[m])) {
									x = false;
									break;
								}
							}
							if (!x) {
								break;
							}
						}
						System.out.println("x=" + x);
						if (x) {
							i += Integer.valueOf(fz[j]) * (k + 1) / s4.length - Integer.valueOf(fz[j]) * k / s4.length;
							flags[j] += "♂1";
						} else {
							flags[j] += "♂0";
						}
					}
				}
				break;
			}
		}
		System.out.println("i =" + i);
		return i;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			pop = LayoutInflater.from(AnswerExamActivity.this).inflate(R.layout.popdoing, null);
			popwindow = new PopupWindow(pop);
			popwindow.setWidth(LayoutParams.FILL_PARENT);
			popwindow.setHeight(LayoutParams.FILL_PARENT);
			popwindow.showAtLocation(gv111, Gravity.CENTER, 0, 0);
			myintent.putExtra("ToPagerTime", mktime);
			sendBroadcast(myintent);
			if (popwindow != null) {
				popwindow.dismiss();
				popwindow = null;
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	String qqq1, qqq2, qqq3, qqq4;

	Handler handler = new Handler();
	/**
	 * Runs on its own thread for a manual submission, marked final with ISJJ "1". DAS and BJS join
	 * answers and marks with "|", and Pfstr joins "type:score:flags" per question, for example
	 * "1:2:1|4:10:1♂0♂1".
	 */
	Runnable myrun = new Runnable() {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String answers = "", pfstr = "", bjs = "";
			int score = setAnswer();
			for (int i = 0; i < temp.length; i++) {
				if (i == 0) {
					bjs = marks[0];
					answers = temp[0];
					pfstr = txid[0] + ":" + fz[0] + ":" + flags[0];
				} else {
					bjs += "|" + marks[i];
					answers += "|" + temp[i];
					pfstr += "|" + txid[i] + ":" + fz[i] + ":" + flags[i];
				}
			}
			qqq1 = sjid;
			qqq2 = score + "";
			qqq3 = answers;
			qqq4 = pfstr;
			params.add(new BasicNameValuePair("ClassID", MyRSA.MyEncode(PUBLIC_KEY, classid)));
			params.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(PUBLIC_KEY, guid)));
			params.add(new BasicNameValuePair("SJID", MyRSA.MyEncode(PUBLIC_KEY, sjid)));
			params.add(new BasicNameValuePair("CJ", MyRSA.MyEncode(PUBLIC_KEY, score + "")));
			params.add(new BasicNameValuePair("DAS", MyRSA.MyEncode(PUBLIC_KEY, answers)));
			params.add(new BasicNameValuePair("BJS", MyRSA.MyEncode(PUBLIC_KEY, bjs)));
			params.add(new BasicNameValuePair("LASTTIME", MyRSA.MyEncode(PUBLIC_KEY, lasttime)));
			params.add(new BasicNameValuePair("ISJJ", MyRSA.MyEncode(PUBLIC_KEY, "1")));
			params.add(new BasicNameValuePair("Pfstr", MyRSA.MyEncode(PUBLIC_KEY, pfstr)));
			try {
				InternetReturn ir = InternetRequest.MyInternet("http://exam-server.example/AppAction!SaveExaminationPaper.xhtml", params);
				if (ir.getWhat() == 0) {
					// The submission is stored locally only when the request returns what 0; mk is
					// built either way so the result screen can show it.
					exeDao.addExamSubmit(share.getString("user", ""), sjid, classid, lasttime, answers, bjs, "1", score + "", pfstr);
				}
				MKJLBean mkBean = new MKJLBean();
				mkBean.setBjs(bjs);
				mkBean.setCj(score + "");
				mkBean.setDas(answers);
				mkBean.setJjtime("");
				mkBean.setSjid(sjid);
				mkBean.setSjname("");
				mkBean.setPfstr(pfstr);
				mk = mkBean;
				// If the request throws, the exception is only printed and no message reaches
				// mHandler.
				if (!isFinishing()) {
					mHandler.obtainMessage(ir.getWhat(), ir.getReturns()).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Receives upload replies on the main thread. What 0 opens the result screen; what 1 opens it
	 * only when the reply text is "1"; both cases then dismiss the popup and finish. Any other
	 * value, including the what+2 codes from the auto-save, returns without closing anything.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Gson gson = new Gson();
			MKJLBean mkBean = new MKJLBean();
			mkBean = mk;
			switch (msg.what) {
			case 0:
				Intent intent1 = new Intent(AnswerExamActivity.this, ExamResultActivity.class);
				intent1.putExtra("title", title);
				intent1.putExtra("mkb", gson.toJson(mkBean));
				startActivity(intent1);
				break;
			case 1:
				if ("1".equals(msg.obj.toString())) {
					Intent intent = new Intent(AnswerExamActivity.this, ExamResultActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("mkb", gson.toJson(mkBean));
					startActivity(intent);
				}
				break;
			default:
				return;
			}
			if (popwindow != null) {
				popwindow.dismiss();
				popwindow = null;
			}
			finish();
		}
	};

	/**
	 * Runs on myThread and counts mktime down once per second. When mktime reaches 0 inside the
	 * loop, the final message carries "00:00:00", which triggers the forced submission. If mktime
	 * starts at 0, that message is posted at once.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			System.out.println("mktime=" + mktime);
			if (mktime != 0) {
				while (mktime > 0) {
					mktime--;
					// For example 3725 seconds decrements to 3724, giving h=1, m=(3724-3600)/60=2,
					// s=4, so the clock reads "01:02:04" and the message carries "01:02:04#3724".
					int h = mktime / 3600;
					int m = (mktime - h * 3600) / 60;
					int s = mktime - h * 3600 - m * 60;
					String hh;
					if (h < 10) {
						hh = "0" + h;
					} else {
						hh = h + "";
					}
					String mm;
					if (m < 10) {
						mm = "0" + m;
					} else {
						mm = m + "";
					}
					String ss;
					if (s < 10) {
						ss = "0" + s;
					} else {
						ss = s + "";
					}
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (xxx == 0) {
						// Every 30 remaining seconds, but never at 0, an auto-save message carries
						// the remaining seconds.
						if (mktime % 30 == 0 && mktime != 0) {
							try {
								if (!isFinishing()) {
									mHandler1.obtainMessage(100, mktime).sendToTarget();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							System.out.println("已提交");
						}
						try {
							if (!isFinishing()) {
								// The payload is "display#seconds"; mHandler1 splits it on "#".
								mHandler1.obtainMessage(8, hh + ":" + mm + ":" + ss + "#" + mktime).sendToTarget();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				try {
					if (!isFinishing()) {
						mHandler1.obtainMessage(8, "00:00:00#0").sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	// 更新计时
	private Handler mHandler1 = new Handler() {
		// What 8 updates the clock and lasttime, and what 100 starts an auto-save upload on a new
		// thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8:
				System.out.println("sssssssssssssssssssssssss=" + msg.obj.toString().split("#")[0]);
				String t = msg.obj.toString().split("#")[0];
				tv_time.setVisibility(View.VISIBLE);
				lasttime = msg.obj.toString().split("#")[1];
				tv_time.setText(t);
				// At zero, the other exam screens close. myrun1 then runs on a worker thread, and
				// the timeout dialog is posted back to this thread only after that upload returns.
				if ("00:00:00".equals(t)) {
					ExamListActivity.instance.finish();
					ExamActivity.instance.finish();
					final Handler handler1 = new Handler();
					new Thread(new Runnable() {
						public void run() {
							myrun1.run();
							handler1.post(updateThread);
						}
					}).start();
				}
				break;
			case 100:
				// The message object is the boxed remaining-seconds int; it is read here through
				// its string form.
				sytime = Integer.valueOf(msg.obj.toString());
				Thread mThread = new Thread(myrun2);
				mThread.start();
				break;
			}
		}
	};

	/**
	 * Auto-save, marked not final with ISJJ "0": it sends answers and marks with an empty score
	 * and Pfstr, plus the remaining seconds from sytime.
	 */
	Runnable myrun2 = new Runnable() {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String answers = "", bjs = "";
			String guid = share.getString("guid", "");
			for (int i = 0; i < temp.length; i++) {
				if (i == 0) {
					bjs = marks[0];
					answers = temp[0];
				} else {
					bjs += "|" + marks[i];
					answers += "|" + temp[i];
				}
			}
			System.out.println("classid22222 = "+classid);
			params.add(new BasicNameValuePair("ClassID", MyRSA.MyEncode(PUBLIC_KEY, classid)));
			params.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(PUBLIC_KEY, guid)));
			params.add(new BasicNameValuePair("SJID", MyRSA.MyEncode(PUBLIC_KEY, sjid)));
			// On what 0 the draft is stored locally. Otherwise the local record is deleted, and
			// what+2 is posted to mHandler, which reaches its default case.
			params.add(new BasicNameValuePair("CJ", MyRSA.MyEncode(PUBLIC_KEY, "")));
			params.add(new BasicNameValuePair("DAS", MyRSA.MyEncode(PUBLIC_KEY, answers)));
			params.add(new BasicNameValuePair("BJS", MyRSA.MyEncode(PUBLIC_KEY, bjs)));
			params.add(new BasicNameValuePair("LASTTIME", MyRSA.MyEncode(PUBLIC_KEY, sytime + "")));
			params.add(new BasicNameValuePair("ISJJ", MyRSA.MyEncode(PUBLIC_KEY, "0")));
			params.add(new BasicNameValuePair("Pfstr", MyRSA.MyEncode(PUBLIC_KEY, "")));
			try {
				InternetReturn ir = InternetRequest.MyInternet("http://exam-server.example/AppAction!SaveExaminationPaper.xhtml", params);
				if (ir.getWhat() == 0) {
					exeDao.addExamSubmit(share.getString("user", ""), sjid, classid, sytime + "", answers, bjs, "0", "", "");
				} else {
					exeDao.deleteExamSubmit(share.getString("user", ""), sjid, classid);
					if (!isFinishing()) {
						mHandler.obtainMessage(ir.getWhat() + 2, ir.getReturns()).sendToTarget();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Forced submission at timeout: it grades and builds the same parameters as myrun. The local
	 * record, however, stores sytime, the remaining seconds from the last auto-save.
	 */
	Runnable myrun1 = new Runnable() {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String answers = "", pfstr = "", bjs = "";
			String guid = share.getString("guid", "");
			int score = setAnswer();
			for (int i = 0; i < temp.length; i++) {
				if (i == 0) {
					bjs = marks[0];
					answers = temp[0];
					pfstr = txid[0] + ":" + fz[0] + ":" + flags[0];
				} else {
					bjs += "|" + marks[i];
					answers += "|" + temp[i];
					pfstr += "|" + txid[i] + ":" + fz[i] + ":" + flags[i];
				}
			}
			qqq1 = sjid;
			qqq2 = score + "";
			qqq3 = answers;
			qqq4 = pfstr;
			System.out.println("classid333333 = "+classid);
			params.add(new BasicNameValuePair("ClassID", MyRSA.MyEncode(PUBLIC_KEY, classid)));
			params.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(PUBLIC_KEY, guid)));
			params.add(new BasicNameValuePair("SJID", MyRSA.MyEncode(PUBLIC_KEY, sjid)));
			params.add(new BasicNameValuePair("CJ", MyRSA.MyEncode(PUBLIC_KEY, score + "")));
			params.add(new BasicNameValuePair("DAS", MyRSA.MyEncode(PUBLIC_KEY, answers)));
			params.add(new BasicNameValuePair("BJS", MyRSA.MyEncode(PUBLIC_KEY, bjs)));
			params.add(new BasicNameValuePair("LASTTIME", MyRSA.MyEncode(PUBLIC_KEY, lasttime)));
			params.add(new BasicNameValuePair("ISJJ", MyRSA.MyEncode(PUBLIC_KEY, "1")));
			params.add(new BasicNameValuePair("Pfstr", MyRSA.MyEncode(PUBLIC_KEY, pfstr)));
			try {
				InternetReturn ir = InternetRequest.MyInternet("http://exam-server.example/AppAction!SaveExaminationPaper.xhtml", params);
				MKJLBean mkBean = new MKJLBean();
				mkBean.setBjs(bjs);
				mkBean.setCj(score + "");
				mkBean.setDas(answers);
				mkBean.setJjtime("");
				mkBean.setSjid(sjid);
				mkBean.setSjname("");
				mkBean.setPfstr(pfstr);
				mk = mkBean;
				// On failure the local record is deleted and the reply goes to mHandler, which may
				// open the result screen and finish before updateThread runs.
				if (ir.getWhat() == 0) {
					exeDao.addExamSubmit(share.getString("user", ""), sjid, classid, sytime + "", answers, bjs, "1", score + "", pfstr);
				} else {
					exeDao.deleteExamSubmit(share.getString("user", ""), sjid, classid);
					if (!isFinishing()) {
						mHandler.obtainMessage(ir.getWhat(), ir.getReturns()).sendToTarget();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Skipped if the activity is already finishing. Otherwise it shows a dialog that cannot be
	 * cancelled, and closing it opens the result screen using mk.
	 */
	Runnable updateThread = new Runnable() {
		public void run() {
			if (isFinishing())
				return;
			AlertDialog.Builder builder = (new AlertDialog.Builder(AnswerExamActivity.this)).setMessage("时间到,已强制交卷！").setNegativeButton("关闭",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Gson gson = new Gson();
							Intent intent = new Intent(AnswerExamActivity.this, ExamResultActivity.class);
							intent.putExtra("title", title);
							intent.putExtra("mkb", gson.toJson(mk));
							startActivity(intent);
							finish();
						}
					});
			builder.setCancelable(false);
			builder.show();
		}
	};
}
