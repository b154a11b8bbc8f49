/*
 * Shows customer-service hotlines in a list that switches between two groups. onCreate sizes the
 * header layout and starts a background request for the hotline data. mHandler parses the JSON
 * reply into a HotLine whose two lists fill als1 and als2. Tapping the text view alternates,
 * through the counter i, between binding als1 and als2 to the list.
 */
package com.sn.account.assist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sn.account.R;
import com.sn.account.bean.HotLine;
import com.sn.account.bean.InternetReturn;
import com.sn.account.utils.InternetRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

@SuppressLint("HandlerLeak")
public class CustomerServiceActivity extends Activity {

	private TextView tv;
	private ListView list;
	private RelativeLayout layout;
	private Thread mThread;
	private CSAdapter mAdapter;
	private ArrayList<String> als1 = new ArrayList<String>(), als2 = new ArrayList<String>();
	/**
	 * i is only ever 0 or 1: at 0 the next tap shows als1, at 1 it shows als2.
	 */
	private int i = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assist_cs);
		findViewById(R.id.customer_service_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		tv = (TextView) findViewById(R.id.assist_cs_s);
		list = (ListView) findViewById(R.id.assist_cs_list);
		layout = (RelativeLayout) findViewById(R.id.assist_cs_r);
		int width = getResources().getDisplayMetrics().widthPixels;
		// Height is two thirds of the screen width, e.g. a screen 1080 pixels wide gives 720.
		int height = getResources().getDisplayMetrics().widthPixels * 2 / 3;
		android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				width, height);
		layout.setLayoutParams(lp);
		mThread = new Thread(runnable);
		mThread.start();
		// toggles the list between the two hotline groups
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (i == 0) {
					try {
						// Until the hotline reply arrives both lists are empty, so a tap only
						// changes the label and i.
						if (als1.size() != 0) {
							mAdapter = new CSAdapter(CustomerServiceActivity.this, als1);
							list.setAdapter(mAdapter);
						}
					} catch (Exception e) {
						System.out.println("e = " + e);
					}

					((TextView) v).setText("电话客服");
					i++;
				} else {
					try {
						if (als2.size() != 0) {
							mAdapter = new CSAdapter(CustomerServiceActivity.this, als2);
							list.setAdapter(mAdapter);
						}
					} catch (Exception e) {
						System.out.println("e = " + e);
					}
					((TextView) v).setText("qq客服");
					i--;
				}

			}
		});
	}

	/**
	 * Requests the hotline data with no parameters and passes the result code and text to
	 * mHandler; an exception is only printed.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			try {
				InternetReturn ir2 = InternetRequest.MyInternet(
						"http://app-service.example/AppAction!getHotLine.xhtml", params2);
				mHandler.obtainMessage(ir2.getWhat(), ir2.getReturns())
						.sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				System.out.println("this is case 1");
				System.out.println(msg.obj.toString());
				Gson gson = new Gson();
				Type listType = new TypeToken<HotLine>() {
				}.getType();
				HotLine hotLine = new HotLine();
				hotLine = gson.fromJson(msg.obj.toString(), listType);
				// Replacing these fields means later taps bind the new lists; nothing is shown
				// until the first tap.
				als1 = hotLine.getAls1();
				als2 = hotLine.getAls2();
				break;
			}
		};
	};

}
