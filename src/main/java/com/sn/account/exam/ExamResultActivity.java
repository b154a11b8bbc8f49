/*
 * Shows the score and a per-question grid for a finished exam described by a JSON MKJLBean passed
 * under "mkb". onCreate splits its answers and marks on "|" and derives one int per question in
 * mk4 from the third colon field of each pfstr entry. The grid adapter receives mk3 and mk4. The
 * submit button shows a loading popup and starts runsj on a new thread, which requests the paper
 * with isstill "0". mHandler on the main thread either shows the failure text or opens
 * ExamAnalysisActivity with the arrays and the reply.
 */
package com.sn.account.exam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sn.account.R;
import com.sn.account.adapter.ExamResultAdapter;
import com.sn.account.bean.InternetReturn;
import com.sn.account.bean.MKJLBean;
import com.sn.account.utils.InternetRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class ExamResultActivity extends Activity {
	private MKJLBean mkb;
	private ExamResultAdapter mAdapter;
	/**
	 * One value per pfstr entry: 0 or 1 for multi-part fields, the parsed number otherwise.
	 */
	private int[] mk4;// 传递参数
	private String[] mk3;// 答案
	private DisplayMetrics dm;
	private String mk1;// 试卷ID
	private String mk2;// 试卷成绩
	private String[] bjs;// 标记记录
	private String title;
	/**
	 * Set by intent() before the request starts and forwarded as "buttonid".
	 */
	private int id;
	private GridView gv;
	private RelativeLayout rel;
	private TextView btn, percent;
	private SharedPreferences share;// 存放字符串的文件
	String guid = "";

	private View pop = null;// 弹出框
	private PopupWindow popwindow = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_result);
		
		share = super.getSharedPreferences("Shared", MODE_PRIVATE);
		guid = share.getString("guid", "");
		
		title=getIntent().getStringExtra("title");
		
		Gson gson = new Gson();
		Type listType = new TypeToken<MKJLBean>() {
		}.getType();
		mkb=gson.fromJson(getIntent().getStringExtra("mkb"), listType);
		
		mk1=mkb.getSjid();
		mk2=mkb.getCj();
		// The -1 limit keeps trailing empty entries, so "A||" gives three items, "A", "" and "",
		// keeping positions aligned.
		mk3=mkb.getDas().split("\\|",-1);
		bjs=mkb.getBjs().split("\\|",-1);

		System.out.println("mkb.getPfstr() = "+mkb.getPfstr());
		//解析mk4
		String[] s = mkb.getPfstr().split("\\|",-1);
		mk4=new int[s.length];

		System.out.println(s.length);
		for (int j = 0; j < s.length; j++) {
			System.out.println("s[j]="+s[j]);

			// Every entry must have at least three colon fields, since index 2 is read; a "♂" list
			// gives 1 if any part is not "0", so "a:b:0♂2" gives 1 and "a:b:0♂0" gives 0.
			if (s[j].split(":", -1)[2].contains("♂")) {
				String[] string  = s[j].split(":")[2].split("♂");
				boolean noZero = false;
				for (int k = 0; k < string.length; k++) {
					if(!"0".equals(string[k])){
						noZero = true;
						break;
					}
				}
				if(!noZero){
					mk4[j] = 0;
				}else{
					mk4[j] = 1;
				}
			}else if("".equals(s[j].split(":", -1)[2])){
				mk4[j] = 0;
			}else {
				// Otherwise the field must be a plain integer, as in "a:b:3" giving 3; other text
				// throws NumberFormatException.
				mk4[j]= Integer.valueOf(s[j].split(":")[2]);
			}
		}
		// init must run first because setAdapter uses the grid view found there.
		init();
		setAdapter();
	}

	private void init() {
		percent = (TextView) findViewById(R.id.result_percent);
		rel = (RelativeLayout) findViewById(R.id.result_r1);
		gv = (GridView) findViewById(R.id.result_option);
		btn = (TextView) findViewById(R.id.result_submit);
		percent.setText(mk2 + "分");
		dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		// The header is a quarter of the screen width tall; a 1080 px wide screen gives 270 px.
		int height = width / 4;
		RelativeLayout.LayoutParams scroll = (RelativeLayout.LayoutParams) rel
				.getLayoutParams();
		scroll.width = width;
		scroll.height = height;
		rel.setLayoutParams(scroll);

		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater
						.from(ExamResultActivity.this);
				pop = inflater.inflate(R.layout.popdoing, null);
				popwindow = new PopupWindow(pop);
				popwindow.setWidth(LayoutParams.MATCH_PARENT);
				popwindow.setHeight(LayoutParams.MATCH_PARENT);
				popwindow.showAtLocation(gv, Gravity.CENTER, 0, 0);
				// The popup stays up until mHandler handles the reply.
				intent(0);
			}
		});
		findViewById(R.id.result_ans_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						ExamResultActivity.this.finish();
					}
				});
	}

	private void setAdapter() {
		
		for (int i = 0; i < mk4.length; i++) {
			System.out.println("??????????????????? " + mk4[i]);
		}

		mAdapter = new ExamResultAdapter(ExamResultActivity.this, mk3, mk4);
		gv.setAdapter(mAdapter);
	}

	// 获取试题请求
	Runnable runsj = new Runnable() {
		// Runs on a worker thread; it always sends isstill "0" with mk1 as the paper id, and an
		// exception only prints, so no message reaches mHandler.
		@Override
		public void run() {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// 参数
			params.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", guid)));
			params.add(new BasicNameValuePair("SJID", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", mk1)));
			params.add(new BasicNameValuePair("isstill", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", "0")));
			try {
				InternetReturn ir = InternetRequest.MyInternet("http://account.example/AppAction!getExaminationPaper.xhtml", params);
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
	 * Created on the main thread, so handleMessage runs there; what values other than 0 and 1 do
	 * nothing and leave the popup open.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// what == 0 is a failed request: its message is shown and the loading popup closed.
			case 0:
				Toast.makeText(ExamResultActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				break;
			case 1:
				Intent intent = new Intent();
				// "answer" carries the derived int array mk4, while "answers" carries the split
				// answer strings mk3.
				intent.putExtra("answer", mk4);
				intent.putExtra("answers", mk3);
				intent.putExtra("bjs", bjs);
				intent.putExtra("title", title);
				intent.putExtra("buttonid", id);
				intent.putExtra("epb", msg.obj.toString());
				intent.setClass(ExamResultActivity.this,
						ExamAnalysisActivity.class);
				// The analysis screen opens only while this one is not finishing; otherwise the
				// popup is not dismissed here.
				if (!ExamResultActivity.this.isFinishing()) {
					System.out.println("已关闭");
					ExamResultActivity.this.startActivity(intent);
					if (popwindow != null) {
						popwindow.dismiss();
						popwindow = null;
					}
				} else {
					System.out.println("未关闭");
				}

				break;
			}

		}
	};

	// 下载
	private void intent(int buttonid) {
		// Each call stores the id and starts a fresh thread, so every tap sends a separate
		// request.
		id = buttonid;
		System.out.println("id=" + id);

		Thread mThread = new Thread(runsj);
		mThread.start();
	}
}
