/*
 * Shows a pull-to-refresh list of consultation questions, lets the user filter it by text, switch
 * between all questions and their own, and post a new question. Full reloads run
 * run_getConsultlist on a plain Thread and post the reply to mHandler3, which refills alss in
 * place. Pull gestures run GetDataTask, which either restarts from index 0 or appends from the
 * current list size. New questions go through run_newQuestion to mHandler1, which on success
 * starts another full reload. All of these paths share alss, temp (0 all, 1 own), bb (pull
 * direction) and the last raw reply in s.
 */
package com.sn.account.assist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sn.account.R;
import com.sn.account.adapter.ConsultAdapter;
import com.sn.account.bean.ConsultListItemBean;
import com.sn.account.bean.InternetReturn;
import com.sn.account.utils.DisplayUtil;
import com.sn.account.utils.InternetRequest;
import com.sn.account.utils.RegularUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 咨询列表
 */
@SuppressLint( { "CommitPrefEdits", "HandlerLeak" })
public class ConsultActivity extends Activity {

	// Captured from editText on the UI thread when the submit button is tapped, then copied into
	// question by run_newQuestion on its worker thread.
	private String flag; // 存储问题
	private String question;
	// Full-screen popup shown while a question is submitted. It is dismissed and set to null
	// either at once on empty input or by mHandler1 when the reply arrives.
	private View pop = null;
	private PopupWindow popwindow = null;

	// The "Shared" preferences file, read for the "user" and "guid" keys.
	private SharedPreferences share;
	private TextView text, my_all, textNo;
	private EditText editText, editText_check;// 提问框
	private PullToRefreshListView lv;
	private ConsultAdapter mAdapter; // 适配器
	// Set in onCreate; code 8 in both handlers finishes the activity it points to before starting
	// a fresh one.
	public static ConsultActivity instance = null;
	private LinearLayout layout;
	private String pwd, user;
	private int sum;

	// Backing list of the adapter. mHandler3 clears and refills this same instance, so the
	// existing adapter keeps seeing it. A pull-down in GetDataTask instead replaces it with a new
	// list, so it must also build a new adapter.
	private ArrayList<ConsultListItemBean> alss = new ArrayList<ConsultListItemBean>();
	private ImageView text_submit;;// 查询按钮

	// init must run before setUpdate and click, because both use the views it looks up. The first
	// load starts with temp at 0, so it asks for all questions.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.assist_consult);
		share = super.getSharedPreferences("Shared", MODE_PRIVATE);
		System.out.println("宽度 = " + getHeight());
		instance = this;
		init();
		setUpdate();
		click();
		mThread = new Thread(run_getConsultlist);
		mThread.start();

	}
	
	// Reads the default display metrics and returns the height in pixels; onCreate only logs it.
	public int getHeight() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int height = outMetrics.heightPixels;
		return height;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		lv = (PullToRefreshListView) findViewById(R.id.consult_list);
		// Both pull directions start enabled. GetDataTask narrows this to pull-down only when a
		// page comes back short.
		lv.setMode(PullToRefreshBase.Mode.BOTH);

		text = (TextView) findViewById(R.id.consult_text);
		editText = (EditText) findViewById(R.id.consult_edit);
		layout = (LinearLayout) findViewById(R.id.consult_ll);
		my_all = (TextView) findViewById(R.id.consult_my_all);
		text_submit = (ImageView) findViewById(R.id.consult_submit1);
		editText_check = (EditText) findViewById(R.id.consult_edit_check);
		textNo = (TextView) findViewById(R.id.consult_none);
		// Both edit boxes must have GradientDrawable backgrounds, otherwise these casts throw.
		// Their corners are then rounded to 20dp converted to pixels.
		GradientDrawable gd1 = (GradientDrawable) this.editText.getBackground();
		GradientDrawable gd2 = (GradientDrawable) this.editText_check
				.getBackground();
		gd1.setCornerRadius(DisplayUtil.diptopx(this, 20));
		gd2.setCornerRadius(DisplayUtil.diptopx(this, 20));
		this.layout.setFocusable(true);
		this.layout.setFocusableInTouchMode(true);
	}

	private void setUpdate() {
		mAdapter = new ConsultAdapter(this,
				share.getString("user", ""), alss);
		lv.setAdapter(mAdapter);
		
		lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// true makes GetDataTask reload from index 0 and replace alss.
				bb = true;
				new GetDataTask().execute();

				// Re-enables pull-up after an earlier short page turned it off, so paging can
				// resume after a reload.
				lv.setMode(Mode.BOTH);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// false makes GetDataTask send the current list size as IndexNum and append the
				// reply.
				bb = false;
				new GetDataTask().execute();
			}
			
		});
	}

	private void click() {
		findViewById(R.id.consult_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The search icon reruns the full first-page load, which reads its filter text from
		// editText_check.
		text_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mThread = new Thread(run_getConsultlist);
				mThread.start();
			}
		});

		my_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The label names the view that a tap will switch to. If it reads "所有问题", the tap
				// sets temp to 0 and shows all questions, and the label flips to "我的问题" for the
				// next tap.
				if ("所有问题".equals(my_all.getText())) {
					my_all.setText("我的问题");
					text.setText("所有问题");
					temp = 0;
					mThread = new Thread(run_getConsultlist);
					mThread.start();
				} else {
					my_all.setText("所有问题");
					text.setText("我的问题");
					temp = 1;
					mThread = new Thread(run_getConsultlist);
					mThread.start();
				}
			}
		});

		/**
		 * 
		 * 提交问题
		 * 
		 */
		findViewById(R.id.consult_submit).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 显示pop
						LayoutInflater inflater = LayoutInflater.from(ConsultActivity.this);
						// The popup is shown before the input is checked, so it also flashes up on
						// empty input and is dismissed right away in that case.
						pop = inflater.inflate(R.layout.popdoing, null);
						popwindow = new PopupWindow(pop);
						popwindow.setWidth(WindowManager.LayoutParams.FILL_PARENT);
						popwindow.setHeight(WindowManager.LayoutParams.FILL_PARENT);
						// 设置要显示的view
						popwindow.showAtLocation((View) findViewById(R.id.consult_submit),
								Gravity.CENTER, 0, 0);
						// 内容
						flag = editText.getText().toString();
						if ("".equals(flag)) {
							Toast.makeText(ConsultActivity.this, "内容不能为空",
									Toast.LENGTH_SHORT).show();
							if (popwindow != null) {
								popwindow.dismiss();
								popwindow = null;
							}
						} else {
							System.out.println("edit=" + flag);
							// The box is cleared as soon as the text is captured; codes 9 and 10
							// clear it again after a rejected question.
							editText.setText("");
							mythread = new Thread(run_newQuestion);
							mythread.start();
						}
					}
				});

		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				System.out.println("arg2 = "+position);
				// The refreshable ListView counts its header views in position. For example, with
				// one header the first row arrives as 1 and becomes 0, indexing alss directly.
				position -= lv.getRefreshableView().getHeaderViewsCount();
				// Opens ConsultActivity_chat with the question id, its new-message state and the
				// question text of the tapped row.
				Intent intent = new Intent(ConsultActivity.this,
						ConsultActivity_chat.class);
				intent.putExtra("qaguid", alss.get(position).getQuestionid());
				intent.putExtra("state", alss.get(position).getHavenewmessage());
				intent.putExtra("question", alss.get(position).getQuestion());
				startActivity(intent);
			}

		});

	}

	// Written by the refresh listener on the UI thread. It is read in doInBackground to choose
	// IndexNum and again in onPostExecute to decide whether to replace alss.
	boolean bb = true;
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String content = editText_check.getText().toString();
			System.out.println("content=" + content + "!");

			String userguid = share.getString("guid", "");
			int indexnum = 0;

			System.out.println("当前长度 = " + alss.size());
			// Example: with 20 items loaded, a pull-up sends IndexNum "20" while a pull-down sends
			// "0".
			if (bb) {
				indexnum = 0;
			} else {
				indexnum = alss.size();
			}

			System.out.println("发送的数字:" + indexnum);

			// Request fields match run_getConsultlist except IndexNum, so paging keeps the current
			// filter text and the all/own choice.
			int isself = temp; // 1是自己的，0全部

			System.out.println("content = " + content + " userguid = "
					+ userguid + " indexnum = " + indexnum + " isself = "
					+ isself);

			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			// Every field, numbers included after conversion to strings, is passed through
			// MyRSA.MyEncode with the same key string before it is sent.
			params1.add(new BasicNameValuePair("Content", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", content)));
			params1.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", userguid)));
			params1.add(new BasicNameValuePair("IndexNum", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", indexnum + "")));
			params1.add(new BasicNameValuePair("IsSelf", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", isself + "")));// 0全部1我的
			InternetReturn ir = InternetRequest.MyInternet("http://app-server.example/AppAction!ConsultList.xhtml", params1);
			// The raw reply is kept in the field s. onPostExecute tests s for emptiness and toasts
			// s on failure, rather than using result.
			s = ir.getReturns().toString();

			
			System.out.println("s = "+s);
			
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Gson gson = new Gson();
				ArrayList<ConsultListItemBean> als = new ArrayList<ConsultListItemBean>();
				Type listType = new TypeToken<ArrayList<ConsultListItemBean>>() {
				}.getType();

				// A pull-down starts a new list; a pull-up keeps the old one so the new page is
				// appended after it.
				if (bb) {
					alss = new ArrayList<ConsultListItemBean>();
				}

				if (s.length() != 0) {
							als = gson.fromJson(result, listType);
							// A page of fewer than 20 items is treated as the last one, and
							// pull-up is disabled. For example, 13 items leave only pull-down
							// until the next pull-down resets the mode to BOTH.
							if(als.size()<20){
								lv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
							}
							// 数据处理
							System.out.println("alss.size = " + alss.size());
							for (int j = 0; j < als.size(); j++) {
								ConsultListItemBean clib = als.get(j);
								alss.add(clib);
							}
							for (int i = 0; i < alss.size(); i++) {
								System.out.println("问题是:" + alss.get(i).getQuestion());
							}
							// Needed because alss was replaced above and the old adapter still
							// holds the previous list.
							if (bb) {
								mAdapter = new ConsultAdapter(
										ConsultActivity.this,
										share.getString("user", ""), alss);
								lv.setAdapter(mAdapter);
							}

							mAdapter.notifyDataSetChanged();
							// An empty list hides the ListView and shows the textNo placeholder
							// instead.
							if (alss.size() == 0) {
								textNo.setVisibility(View.VISIBLE);
								lv.setVisibility(View.GONE);
							} else {
								textNo.setVisibility(View.GONE);
								lv.setVisibility(View.VISIBLE);
							}	
					}				 
			} catch (Exception e) {
				// On a parse or other failure, the raw reply text is shown to the user as a toast.
				System.out
						.println("ffffffffffffffffffffffffffffffffffffffffffffffffffffff="
								+ e.toString());
				Toast.makeText(getApplicationContext(), s,
						Toast.LENGTH_SHORT).show();
			}

			// Runs even for an empty reply or a failed parse, so the pull indicator always closes.
			mAdapter.notifyDataSetChanged();
			lv.onRefreshComplete();

		}
	}

	private String s = "";
	/**
	 * 筛选
	 */
	Runnable run_getConsultlist = new Runnable() {
		@Override
		public void run() {
			String content = editText_check.getText().toString();
			System.out.println("content=" + content + "!");

			String userguid = share.getString("guid", "");
			int indexnum = 0;
			int isself = temp; // 1是自己的，0全部
			System.out.println("content = " + content + " userguid = "
					+ userguid + " indexnum = " + indexnum + " isself = "
					+ isself);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Content", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", content)));
			params.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", userguid)));
			params.add(new BasicNameValuePair("IndexNum", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", indexnum + "")));
			params.add(new BasicNameValuePair("IsSelf", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", isself + "")));// 0全部1我的
			try {
				InternetReturn ir = InternetRequest.MyInternet("http://app-server.example/AppAction!ConsultList.xhtml",
						params);
				// The reply is posted to mHandler3 only while the activity is not finishing. The
				// message code comes from ir.getWhat() and the payload from ir.getReturns().
				if (!(ConsultActivity.this.isFinishing()))
					mHandler3.obtainMessage(ir.getWhat(), ir.getReturns())
							.sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 添加新问题
	 */
	Runnable run_newQuestion = new Runnable() {
		@Override
		public void run() {
			// question is sent only when RegularUtil.checkEmoji returns true, and then only when
			// RegularUtil.isMsg also returns true. Otherwise the local codes 9 or 10 are posted to
			// mHandler1.
			question = flag;
			if (RegularUtil.checkEmoji(question)) {
				if (RegularUtil.isMsg(question)) { // 数据格式正好
					System.out.println("ADD " + user + " " + pwd + " " + question);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The question text goes in a field named "consultlistadd", together with the
					// stored "guid" as UserGUID.
					params.add(new BasicNameValuePair("consultlistadd", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", question)));
					params.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", share.getString("guid", ""))));
					try {
						InternetReturn ir = InternetRequest.MyInternet("http://app-server.example/AppAction!ConsultListAdd.xhtml",
								params);
						if (!(ConsultActivity.this.isFinishing()))
							mHandler1.obtainMessage(ir.getWhat(),
									ir.getReturns()).sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Code 10 is handled in mHandler1 by a toast and by clearing the edit box.
					mHandler1.obtainMessage(10).sendToTarget();
				}

			} else {
				mHandler1.obtainMessage(9).sendToTarget();
			}
		}
	};

	private Thread mThread, mythread;

	/**
	 * 
	 * 接受添加数据，刷新列表
	 * 
	 */
	private Handler mHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Restarts this screen with the value of sum as the "sum" extra, finishing the
			// instance reference and this activity.
			case 8:
				// 刷新页面
				System.out.println("sum2==" + sum);
				Intent intent = new Intent(ConsultActivity.this,
						ConsultActivity.class);
				intent.putExtra("sum", sum + "");
				ConsultActivity.instance.finish();
				startActivity(intent);
				finish();
				break;
			case 1:
				// The reply is read as comma-separated text. If the first field is "1", as in
				// "1,ok", the list reloads and the second field is toasted briefly. Any other
				// first field only shows the second field in a long toast.
				String r = msg.obj.toString();
				if("1".equals(r.split(",")[0])){
					// 刷新列表
					mThread = new Thread(run_getConsultlist);
					mThread.start();
					Toast.makeText(ConsultActivity.this, r.split(",")[1], Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(ConsultActivity.this, r.split(",")[1], Toast.LENGTH_LONG).show();
				}
				break;
			case 9:
				// 需求内容不支持emoji表情,获取时清空内容
				Toast.makeText(ConsultActivity.this, "不支持emoji表情",
						Toast.LENGTH_SHORT).show();
				editText.setText("");
				break;
			case 10:
				Toast.makeText(ConsultActivity.this, "包含非法字符",
						Toast.LENGTH_SHORT).show();
				editText.setText("");
				break;
			case 0:
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			}
			popwindow.dismiss();
			popwindow = null;
		}
	};

	/**
	 * 
	 * 转化成集合，刷新列表
	 * 
	 */

	private Handler mHandler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8:
				// 刷新页面
				System.out.println("sum2==" + sum);
				Intent intent = new Intent(ConsultActivity.this,
						ConsultActivity.class);
				intent.putExtra("sum", sum + "");
				ConsultActivity.instance.finish();
				startActivity(intent);
				finish();
				break;
			case 1:
				try {
					// 获取服务器返回来的json数组
					Gson gson = new Gson();
					ArrayList<ConsultListItemBean> als = new ArrayList<ConsultListItemBean>();
					Type listType = new TypeToken<ArrayList<ConsultListItemBean>>() {
					}.getType();
					// An empty reply leaves alss and the views untouched.
					if (msg.obj.toString().length() != 0) {
						als = gson.fromJson(msg.obj.toString(), listType);
						// 数据处理，先清空列表
						alss.clear();
						for (int j = 0; j < als.size(); j++) {
							ConsultListItemBean clib = new ConsultListItemBean();
							clib.setQuestionid(als.get(j).getQuestionid());
							clib.setQuestion(als.get(j).getQuestion());
							clib.setQuestiontime(als.get(j).getQuestiontime());
							clib.setHavenewmessage(als.get(j)
									.getHavenewmessage());
							alss.add(clib);
						}

						// 刷新界面
						mAdapter.notifyDataSetChanged();
						// 空界面
						if (alss.size() == 0) {
							textNo.setVisibility(View.VISIBLE);
							lv.setVisibility(View.GONE);
						} else {
							textNo.setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					System.out
							.println("ffffffffffffffffffffffffffffffffffffffffffffffffffffff="
									+ e.toString());
					// On failure, the raw reply is toasted instead of changing the list.
					Toast.makeText(getApplicationContext(), msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 0:
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	// Sent as IsSelf in both list requests; 0 asks for all questions and 1 for the user's own. The
	// my_all toggle switches between them.
	private int temp = 0;
}
