/*
 * Lists the exam papers whose names, ids and "canstill" flags arrive as parallel arrays in the
 * launching Intent, and opens the one the user taps. A tap shows a full-screen loading popup,
 * stores the paper id and a continue flag in fields, and starts runsj on a new thread. runsj sends
 * the encrypted class id, user guid, paper id and flag, then posts the outcome to mHandler on the
 * main thread. mHandler parses the JSON reply, starts ExamActivity with the raw reply and several
 * extracted fields, and closes the popup. With no papers, a dialog appears after one second and
 * closes the screen.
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
import android.widget.ListView;
import android.widget.PopupWindow;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sn.account.R;
import com.sn.account.adapter.ExamAdapter;
import com.sn.account.bean.ExaminationPaperBean;
import com.sn.account.bean.InternetReturn;
import com.sn.account.utils.InternetRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class ExamListActivity extends Activity {
	/**
	 * Set to the most recently created instance in onCreate and never cleared in this class.
	 */
	public static ExamListActivity instance = null;
	private String[] name;
	private String[] id;
	/**
	 * Indexed by list position like name and id; "0" sends isstill "0", any other value sends "1".
	 */
	private String[] canstill;
	private String classid;
	private String title;
	
	private SharedPreferences shared;// 存放字符串的文件
	private String userguid;
	private ExamAdapter mAdapter;
	private ListView list;

	private View pop = null;// 弹出框
	private PopupWindow popwindow = null;

	/**
	 * sjid and still are written on the main thread by the item click before the request thread
	 * starts, and runsj reads them there.
	 */
	private String sjid;// 试卷id
	private String still ;// 是否继续

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the screen; auto-repeat events from a held key fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_exam_list);
		instance = this;

		classid = getIntent().getStringExtra("classid");
		title = getIntent().getStringExtra("title");
		name = getIntent().getStringArrayExtra("name");
		id = getIntent().getStringArrayExtra("id");
		canstill = getIntent().getStringArrayExtra("canstill");
		findViewById(R.id.main_examlist_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						LayoutInflater inflater = LayoutInflater
								.from(ExamListActivity.this);
						// The popup is shown, the activity finished and the popup dismissed within
						// one click, so it is gone before the handler returns.
						pop = inflater.inflate(R.layout.popdoing, null);
						popwindow = new PopupWindow(pop);
						popwindow.setWidth(LayoutParams.MATCH_PARENT);
						popwindow.setHeight(LayoutParams.MATCH_PARENT);
						popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
						finish();
						if (popwindow != null) {
							popwindow.dismiss();
							popwindow = null;
						}
					}
				});
	}

	// 获取试题请求
	Runnable runsj = new Runnable() {
		// Runs on a worker thread, so it only builds parameters and posts a message; each value is
		// encrypted by MyRSA.MyEncode with the same key string.
		@Override
		public void run() {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// 参数
			params.add(new BasicNameValuePair("ClassID", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", classid)));
			params.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", userguid)));
			params.add(new BasicNameValuePair("SJID", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", sjid)));
			params.add(new BasicNameValuePair("isstill", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", still)));
			try {
				InternetReturn ir = InternetRequest.MyInternet(	"http://account.example/AppAction!getExaminationPaper.xhtml", params);
				// No message is posted once the screen is finishing; what carries the request
				// outcome and obj the returned payload.
				if (!isFinishing()) {
					mHandler.obtainMessage(ir.getWhat(), ir.getReturns()).sendToTarget();
				}
			} catch (Exception e) {
				// On an exception nothing is posted, so mHandler does not run for this request.
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so userguid follows the saved "guid"; it is empty when none is
		// saved.
		shared = super.getSharedPreferences("Shared", MODE_PRIVATE);
		userguid = shared.getString("guid", "");

		System.out.println(name.length);
		// An empty name array takes the dialog branch below instead of building the list.
		if (name.length > 0) {
			mAdapter = new ExamAdapter(ExamListActivity.this, name);
			list = (ListView) findViewById(R.id.exam_list);
			list.setAdapter(mAdapter);

			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					LayoutInflater inflater = LayoutInflater
							.from(ExamListActivity.this);
					pop = inflater.inflate(R.layout.popdoing, null);
					popwindow = new PopupWindow(pop);
					popwindow.setWidth(LayoutParams.MATCH_PARENT);
					popwindow.setHeight(LayoutParams.MATCH_PARENT);
					popwindow.showAtLocation(arg1, Gravity.CENTER, 0, 0);

					// The thread is created first but started only after sjid and still are set,
					// so runsj sees this tap's values; tapping position 2 with canstill[2] = "0"
					// sends id[2] with isstill "0".
					Thread threadsj = new Thread(runsj);
					sjid = id[arg2];
					if ("0".equals(canstill[arg2])) {
						still = "0";
					}else {
						still = "1";
					}
					threadsj.start();
				}
			});
		} else {
			// This Handler belongs to the main thread, so the dialog runnable runs there 1000 ms
			// later.
			Handler handler = new Handler();
			Runnable updateThread = new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ExamListActivity.this)
							.setMessage("暂时没有模考试卷")
							.setNegativeButton("关闭",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
											ExamListActivity.this.finish();
										}
									});
					// Not cancelable, so only the close button dismisses it, and that button also
					// finishes the screen.
					builder.setCancelable(false);
					if (!isFinishing()) {
						builder.show();
					}
				}
			};
			handler.postDelayed(updateThread, 1000);
		}
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there; only
	 * what == 1 acts, any other value only closes the popup.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
					// 解析获得的数据
				Gson gson = new Gson();
				Type listType = new TypeToken<ExaminationPaperBean>() {
				}.getType();
				ExaminationPaperBean epb = null;
				epb = gson.fromJson(msg.obj.toString(), listType);
				System.out.println("2016_0315__lllllllll=" + epb.getDas());
				// Debug output only; prints the same line once per altb entry.
				for (int i = 0; i < epb.getAltb().size(); i++) {
					System.out.println("epb "
							+ epb.getDas().split("\\|").length + " "
							+ epb.getAltb().size());
				}
				
				
				// ExamActivity gets the unparsed reply under "alepb" plus fields read from the
				// bean; lasttime is turned into a string by concatenation and "xjzgetLasttime" is
				// always 100.
				Intent intent = new Intent(ExamListActivity.this,
						ExamActivity.class);
				intent.putExtra("alepb", msg.obj.toString());

				intent.putExtra("title", title);
				intent.putExtra("sjid", sjid);
				System.out.println("classid1111 = "+classid);
				intent.putExtra("classid", classid);
				intent.putExtra("getCj", epb.getCj());// 成绩
				intent.putExtra("getBjs", epb.getBjs());// 标记
				intent.putExtra("getDas", epb.getDas());
				intent.putExtra("getLasttime", epb.getLasttime() + "");
				intent.putExtra("xjzgetLasttime", 100);
				ExamListActivity.this.startActivity(intent);
				break;
			default:
				break;
			}
			// Relies on popwindow having been set by the item click that started the request.
			popwindow.dismiss();
			popwindow = null;
		}
	};
}
