/*
 * Shows one day's study-plan items for a class, split across two lists that the user switches
 * between with two tab labels. onCreate reads the date and class id from the launching intent and
 * the user guid from shared preferences, wires the tabs and back button, then starts a background
 * thread for the request. The thread encodes each parameter, posts it, and hands the status and
 * body to mHandler, which runs on the main thread. There the JSON is parsed, split into alnpodib1
 * and alnpodib2, and bound to the two lists; the tab handlers later read those same two lists to
 * decide whether to show the empty-state label.
 */
package com.sn.account.assist;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sn.account.R;
import com.sn.account.adapter.LearnPlanStudyOneDayAdapter;
import com.sn.account.bean.InternetReturn;
import com.sn.account.bean.NewPlanOneDayItemBean;
import com.sn.account.utils.InternetRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LearnPlanStudyOneDayActivity extends Activity{
	private String date,classid,guid;
	private ListView lv1,lv2;
	private TextView tv1,tv2,tvb1,tvb2,tv_null;
	private LearnPlanStudyOneDayAdapter mAdapter1,mAdapter2;
	/**
	 * Full parsed response; alnpodib1 and alnpodib2 hold its two halves and are only filled by
	 * mHandler.
	 */
	private ArrayList<NewPlanOneDayItemBean> alnpodib = new ArrayList<NewPlanOneDayItemBean>();
	private ArrayList<NewPlanOneDayItemBean> alnpodib1 = new ArrayList<NewPlanOneDayItemBean>();
	private ArrayList<NewPlanOneDayItemBean> alnpodib2 = new ArrayList<NewPlanOneDayItemBean>();
	private SharedPreferences share;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.assist_plan_studyoneday);
		share = super.getSharedPreferences("Shared", Context.MODE_PRIVATE);

		date= this.getIntent().getStringExtra("date");
		classid = this.getIntent().getStringExtra("classid");
		// Falls back to an empty string when no guid has been stored yet.
		guid = share.getString("guid", "");
		
		lv1 = (ListView) findViewById(R.id.assist_plan_oneday_list1);
		lv2 = (ListView) findViewById(R.id.assist_plan_oneday_list2);
		// The first list starts visible, matching the first tab as the default selection.
		lv1.setVisibility(View.VISIBLE);
		lv2.setVisibility(View.GONE);
		tv1 = (TextView) findViewById(R.id.assist_plan_oneday_w);
		tv2 = (TextView) findViewById(R.id.assist_plan_oneday_y);
		tvb1 = (TextView) findViewById(R.id.assist_plan_oneday_wb);
		tvb2 = (TextView) findViewById(R.id.assist_plan_oneday_yb);
		tv_null = (TextView) findViewById(R.id.assist_plan_oneday_null);
		
		tv1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lv1.setVisibility(View.VISIBLE);
				lv2.setVisibility(View.GONE);
				tvb1.setBackgroundColor(Color.RED);
				tvb2.setBackgroundColor(Color.WHITE);
				// Until the response arrives both lists are empty, so either tab shows the empty
				// label at that point.
				if(alnpodib1.size()==0){
					tv_null.setVisibility(View.VISIBLE);
				}else{
					tv_null.setVisibility(View.GONE);
				}
			}
		});
		
		tv2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lv1.setVisibility(View.GONE);
				lv2.setVisibility(View.VISIBLE);
				tvb1.setBackgroundColor(Color.WHITE);
				tvb2.setBackgroundColor(Color.RED);
				if(alnpodib2.size()==0){
					tv_null.setVisibility(View.VISIBLE);
				}else{
					tv_null.setVisibility(View.GONE);
				}
			}
		});
		
		findViewById(R.id.assist_plan_oneday_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The request runs off the main thread; its result reaches the UI only through mHandler.
		Thread thread = new Thread(run_onedayget);
		thread.start();
	}
	
	private Runnable run_onedayget = new Runnable() {
		
		@Override
		public void run() {
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			// Public key passed to MyRSA.MyEncode so that every parameter value is sent in encoded
			// form rather than as plain text.
			String rsa = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB";
			params2.add(new BasicNameValuePair("UserGUID",MyRSA.MyEncode(rsa, guid)));
			params2.add(new BasicNameValuePair("ClassID",MyRSA.MyEncode(rsa, classid)));
			params2.add(new BasicNameValuePair("TheDate",MyRSA.MyEncode(rsa, date)));
			InternetReturn ir2 = InternetRequest.MyInternet("http://accounting-app.example/AppAction!getNewPlanOneDay.xhtml", params2);
			// Skips posting once the activity is finishing; the message's what carries the request
			// status and obj carries the response body.
			if (!LearnPlanStudyOneDayActivity.this.isFinishing()) { mHandler.obtainMessage(ir2.getWhat(), ir2.getReturns()).sendToTarget();}
		}
	};
	
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Only status 1 is handled; any other status leaves both lists empty, so the empty
			// label stays showing.
			switch (msg.what) {
			case 1:
				Gson gson = new Gson();
				Type listType2 = new TypeToken<ArrayList<NewPlanOneDayItemBean>>(){}.getType();
				alnpodib = gson.fromJson(msg.obj.toString(), listType2);
				for (int i = 0; i < alnpodib.size(); i++) {
					// Items whose two counts match go to the second list, and all others go to the
					// first; for example Znum 5 and Ynum 5 goes to list two, while Znum 5 and Ynum
					// 3 goes to list one.
					if (alnpodib.get(i).getZnum() == alnpodib.get(i).getYnum()) {
						alnpodib2.add(alnpodib.get(i));
					}else{
						alnpodib1.add(alnpodib.get(i));
					}
				}
				// Checked against the first list because it is the one shown when the screen
				// opens.
				if(alnpodib1.size()==0){
					tv_null.setVisibility(View.VISIBLE);
				}else{
					tv_null.setVisibility(View.GONE);
				}
				// Each adapter also receives the class id and the shared preferences along with
				// its own half of the items.
				mAdapter1 = new LearnPlanStudyOneDayAdapter(LearnPlanStudyOneDayActivity.this, alnpodib1,classid,share);
				mAdapter2 = new LearnPlanStudyOneDayAdapter(LearnPlanStudyOneDayActivity.this, alnpodib2,classid,share);
				lv1.setAdapter(mAdapter1);
				lv2.setAdapter(mAdapter2);
				break;
			default:
				break;
			}
		}
	};
}
