/*
 * Shows the current user's answer statistics and a ranking list for one subject and class.
 * onResume reads the subject title and class id from the Intent. init then binds the views and
 * starts a thread running runnable, which sends three values to the ranking request, each passed
 * through MyRSA.MyEncode: the subject's guid, the user's guid and the class id. The reply's status
 * code and body reach mHandler on the main thread. Code 0 shows the body as a toast; code 1 parses
 * it into AllRanking, fills the count and percentage fields and hands the ranking rows to
 * RankAdapter.
 */
package com.sn.account.assist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sn.account.R;
import com.sn.account.adapter.RankAdapter;
import com.sn.account.bean.AllRanking;
import com.sn.account.bean.InternetReturn;
import com.sn.account.bean.RankingListItemBean;
import com.sn.account.dao.ExeDao;
import com.sn.account.utils.InternetRequest;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The Handler field is an anonymous inner class that holds this activity, and this annotation
 * silences the lint warning about that.
 */
@SuppressLint({ "HandlerLeak", "HandlerLeak" })
public class AnalysisActivity extends Activity {
	// Count fields show whole numbers. Each Percent field is written only when its value is
	// nonzero, and otherwise keeps whatever text the layout gave it.
	private TextView num, right, error, numPercent, rightPercent,errorPercent;
	// Subject name from the Intent extra "title"; exeDao.getGuid turns it into the subid sent with
	// the request.
	private String title;
	private ListView lv;
	private ExeDao exeDao = new ExeDao(this);
	private String classid;
	private SharedPreferences share;
	private Thread mThread;
	// Ranking rows from the last code-1 reply, an empty list if parsing gave none; the same list
	// is handed to mAdapter.
	private ArrayList<RankingListItemBean> alrlib;
	private RankAdapter mAdapter;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			flag = true;
		}else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.assist_analysis);
	}

	@Override
	protected void onResume() {
		// Extras and preferences are read here rather than in onCreate, so every resume, including
		// a return from another screen, rebinds the views and starts a new request.
		super.onResume();
		share = super.getSharedPreferences("Shared", Context.MODE_PRIVATE);
		title = getIntent().getStringExtra("title");
		classid = getIntent().getStringExtra("classid");
		init();

	}

	private void init() {
		num = (TextView) findViewById(R.id.assist_analysis_main_l1_tv1);
		right = (TextView) findViewById(R.id.assist_analysis_main_l2_tv1);
		error = (TextView) findViewById(R.id.assist_analysis_main_l3_tv1);
		numPercent = (TextView) findViewById(R.id.assist_analysis_main_l1_tv2);
		rightPercent = (TextView) findViewById(R.id.assist_analysis_main_l2_tv2);
		errorPercent = (TextView) findViewById(R.id.assist_analysis_main_l3_tv2);
		lv = (ListView) findViewById(R.id.assist_analysis_list);

		findViewById(R.id.assist_analysis_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// A new thread on every init call, which keeps the network request off the main thread.
		mThread = new Thread(runnable);
		mThread.start();
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Each parameter is MyRSA.MyEncode applied to the same constant string and a value;
			// the user's guid comes from the "guid" preference, or "" if it was never stored.
			String sid = exeDao.getGuid(title);
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("subid", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
					sid)));
			params1.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
					share.getString("guid", ""))));
			params1.add(new BasicNameValuePair("ClassID", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
					classid)));
			InternetReturn ir1=InternetRequest.MyInternet("http://app.example/AppAction!getRankingList.xhtml", params1);
			// The reply is dropped once the activity is finishing, since mHandler would then
			// update views that are going away; a failure while posting is only printed.
			try {
				if (!AnalysisActivity.this.isFinishing()) {
					mHandler.obtainMessage(ir1.getWhat(), ir1.getReturns())
							.sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// Built on the main thread with the no-argument constructor, so it runs on that thread's
	// looper and may touch views; msg.what is the reply's status code and msg.obj its body.
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				/* 将接收到的json格式的数据解析为list中的对象 */
				System.out.println("??? "+msg.obj.toString());
				Gson gson = new Gson();
				Type listType = new TypeToken<AllRanking>() {
				}.getType();
				AllRanking ark = new AllRanking();
				alrlib = new ArrayList<RankingListItemBean>();
				//解析msg.obj转换为json格式
				try {
					// If parsing throws, the raw reply is shown, alrlib stays an empty list and
					// ark keeps its defaults, so the code below still runs. An empty body parses
					// to null and a reply without the ranking has no alrlib: both keep these too.
					AllRanking parsed = gson.fromJson(msg.obj.toString(), listType);
					if (parsed != null) {
						ark = parsed;
					}
					if (ark.getAlrlib() != null) {
						alrlib = ark.getAlrlib();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), ""+msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				
				// 获取当前用户排行榜的一些数据
				boolean flag=false;
				RankingListItemBean bean=new RankingListItemBean();
				// If several rows have isself equal to 1, the last one wins; with none, the totals
				// come from the top-level AllRanking fields instead.
				for (int i = 0; i < alrlib.size(); i++) {
					if (alrlib.get(i).getIsself()==1) {
						flag=true;
						bean=alrlib.get(i);
					}
				}
				// Floats keep the divisions below fractional: ark_num 30 of ark_allnum 120 gives
				// 100 * 30 / 120 = 25, shown as "25.00%" by the "##0.00" pattern.
				float ark_allnum=ark.getAlltotal();
				float ark_num;
				float ark_right;
				if (flag) {
					ark_num=bean.getTotal();
					ark_right=bean.getRighttotal();
				}else {
					ark_num=ark.getTotal();
					ark_right=ark.getRighttotal();
				}
				num.setText("" + (int) ark_num);
				right.setText("" + (int) ark_right);
				// Wrong answers are not sent on their own; they are derived as total minus right,
				// for example 30 - 24 = 6.
				error.setText("" + (int) (ark_num - ark_right));
				DecimalFormat df = new DecimalFormat("##0.00");
				if (ark_allnum != 0 && ark_num != 0
						&& !".00".equals(df.format(100 * ark_num / ark_allnum))) {
					numPercent.setText(df.format(100 * ark_num
							/ ark_allnum)
							+ "%");
				}
				// Both ratios divide by ark_num, so they are skipped when it is zero; with 30
				// answered and 24 right they show 80.00% and 20.00%.
				if (ark_num !=0) {
					if (ark_right!=0) {
						rightPercent.setText(df.format(100 * ark_right
								/ ark_num)
								+ "%");
					}
					
					if (ark_num-ark_right != 0) {
						errorPercent.setText(df.format(100 * (ark_num-ark_right)
								/ ark_num)
								+ "%");
					}
				}
											

				// 设置排行列表的数据
				mAdapter = new RankAdapter(getApplicationContext(), alrlib);
				// A new adapter for each reply replaces the list's previous rows.
				lv.setAdapter(mAdapter);
				break;

			default:
				break;
			}

		}
	};
}
