/*
 * Lists three enrollment topics and opens the web page that matches the tapped row. onCreate fills
 * url before init binds EnrollAdapter to menu and click wires up the rows. The row handler sends
 * url[position] to WebActivity under the "url" extra, so menu and url are paired by index. The
 * back key and the back view both just finish the activity.
 */
package com.sn.account.assist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sn.account.R;
import com.sn.account.adapter.EnrollAdapter;

/**
 * 功能：报名
 */
@SuppressLint("Recycle")
public class EnrollActivity extends Activity {
	private ListView list;
	String[] menu = { "会计从业资格证", "报名须知", "证书调转" };
	/**
	 * Holds one entry per menu title at the same index; onItemClick reads url[position], so a row
	 * with no matching entry would throw ArrayIndexOutOfBoundsException.
	 */
	String[] url = new String[3];
	private EnrollAdapter mAdapter;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of zero limits this to the first key-down, so holding Back does not call
		// finish again on each auto-repeat.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
		this.finish();
		return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.assist_enroll);
		url[0] = "http://mp.weixin.qq.com/s?__biz=MzI5NzEzNDI1Ng==&mid=502338313&idx=1&sn=c9bb76e2fbe59ceb59c0fe40ab6fb830&scene=18#wechat_redirect";
		url[1] = "http://mp.weixin.qq.com/s?__biz=MzI5NzEzNDI1Ng==&mid=402256258&idx=1&sn=d2e85f082efa252463251cd8d4c02af0&scene=18#wechat_redirect";
		url[2] = "http://mp.weixin.qq.com/s?__biz=MzI5NzEzNDI1Ng==&mid=402256357&idx=1&sn=8b4a1ff4419ae0330af6d6d5b907fd88&scene=18#wechat_redirect";
		init();
		click();
	}

	private void init() {
		list = (ListView) findViewById(R.id.assist_enroll_list);
		mAdapter = new EnrollAdapter(this, menu);
		list.setAdapter(mAdapter);
		findViewById(R.id.assist_enroll_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EnrollActivity.this.finish();
					}
				});
	}

	private void click() {

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(EnrollActivity.this,
						WebActivity.class);
				intent.putExtra("url", url[position]);
				EnrollActivity.this.startActivity(intent);
			}
		});

	}
}
