/*
 * Shows exam records passed in as JSON, grouped by classid into expandable rows, and opens a
 * record's result screen when it is tapped. onCreate parses the "mk" extra into almk and builds
 * alb with one ExamLogBean per distinct classid. init then shows a delayed no-records dialog when
 * almk is empty, and setAdapters binds the group list. Tapping a group row fills its nested list
 * with that group's records or empties it again, and bting tracks each row's state. Tapping a
 * record serializes it to JSON and passes it to ExamResultActivity as "mkb".
 */
package com.sn.account.assist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sn.account.R;
import com.sn.account.adapter.ExamLogAdapter;
import com.sn.account.adapter.ListViewItemLogAdapter;
import com.sn.account.bean.ExamLogBean;
import com.sn.account.bean.MKJLBean;
import com.sn.account.exam.ExamResultActivity;
import com.sn.account.utils.MyListViewHight;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 功能：考试记录
 */
public class ExamLogActivity extends Activity {
	/**
	 * Records parsed from the "mk" extra; never null after onCreate, because a missing extra makes
	 * Gson return null, which is then replaced by an empty list.
	 */
	private ArrayList<MKJLBean> almk;
	private ArrayList<ExamLogBean> alb = new ArrayList<ExamLogBean>();

	private ListView lv;
	/** * 每个listview 标记destory 的size=alb.size() */
	private int bting[];
	private SharedPreferences share;
	private ExamLogAdapter mAdapter;
	private String sub;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.assist_examlog);
		share = super.getSharedPreferences("Shared", MODE_PRIVATE);
		Intent intent = getIntent();
		String mk = intent.getStringExtra("mk");
		System.out.println("mk = " + mk);
		Gson gson = new Gson();
		Type listType = new TypeToken<ArrayList<MKJLBean>>() {
		}.getType();
		almk = gson.fromJson(mk, listType);
		if (almk == null) {
			almk = new ArrayList<MKJLBean>();
		}
		// ——————————-分类解析的开始——————————
		// 存type类型以便比较移除
		ArrayList<String> als = new ArrayList<String>();
		// Holds the classids seen so far, joined with "#". A record's classid is added to als only
		// when als does not already hold it, so als lists each classid once, in first-seen
		// order.
		String th = "";
		for (int i = 0; i < almk.size(); i++) {
			if (als.size() != 0) {
				for (int j = 0; j < als.size(); j++) {
					// 如果不存在
					if (!als.contains(almk.get(i).getClassid())) {
						als.add(almk.get(i).getClassid());
						th += "#" + almk.get(i).getClassid();
						break;
					}
				}
			} else {
				als.add(almk.get(0).getClassid());
				th = als.get(0);
			}
		}
		// Collects, for each distinct classid, every record that carries it, keeping input order:
		// classids A, B, A give group A = [record 0, record 2] and group B = [record 1].
		for (int i = 0; i < als.size(); i++) {
			ArrayList<MKJLBean> almkflag = new ArrayList<MKJLBean>();
			for (int j = 0; j < almk.size(); j++) {
				if (als.get(i).equals(almk.get(j).getClassid())) {
					almkflag.add(almk.get(j));
				}
			}
			alb.add(new ExamLogBean(als.get(i), almkflag));
		}
		// ——————————-分类解析的结束——————————
		init();
		setAdapters();
	}

	public void init() {
		lv = (ListView) findViewById(R.id.assist_examlog_list);
		if (almk == null || almk.size() == 0) {
			Handler h = new Handler();
			Runnable updateThread = new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ExamLogActivity.this)
							.setMessage("没有考试记录")
							.setNegativeButton("关闭",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface pDialog,
												int pWhich) {
											pDialog.dismiss();
											ExamLogActivity.this.finish();
										}
									});
					builder.setCancelable(false);
					if (!isFinishing())
						builder.show();
				}
			};
			// The dialog is posted 1000 ms later, so run checks isFinishing and skips the dialog
			// if the user has already left in that second; the dialog is not cancelable, so 关闭 is
			// the only way out and it also finishes the activity.
			h.postDelayed(updateThread, 1000);
		}
		findViewById(R.id.assist_examlog_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ExamLogActivity.this.finish();
					}
				});
	}

	public void setAdapters() {
		mAdapter = new ExamLogAdapter(this, alb);
		lv.setAdapter(mAdapter);
		// One flag per group row, 0 for collapsed and 1 for expanded; every row starts collapsed.
		bting = new int[alb.size()];
		for (int i = 0; i < alb.size(); i++) {
			bting[i] = 0;
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				final String classid = alb.get(arg2).getClassid();
				final ListView list = (ListView) arg1
						.findViewById(R.id.item_listview);
				ImageView iv = (ImageView) arg1.findViewById(R.id.item_iv);
				ListViewItemLogAdapter lvilva;
				// For a collapsed row, give its nested list the group's records, tag that list
				// with the group index for the child handler, and switch the icon to zj_close.
				if (bting[arg2] == 0) {
					iv.setBackgroundResource(R.drawable.zj_close);
					lvilva = new ListViewItemLogAdapter(ExamLogActivity.this,
							alb.get(arg2).getAlmk(),
							share.getString("user", ""), classid);
					list.setAdapter(lvilva);
					list.setTag(arg2);
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int position, long arg3) {
							// The clicked item's parent is the nested ListView tagged by
							// setTag(arg2), so flag is the group index; with position it picks the
							// record, e.g. group 1, position 0 gives alb.get(1).getAlmk().get(0).
							int flag = Integer.valueOf(((View) arg1.getParent())
									.getTag().toString());
							Gson gson = new Gson();
							Intent intent = new Intent(ExamLogActivity.this,
									ExamResultActivity.class);
							intent.putExtra("title", sub);
							intent.putExtra("mkb",
									gson.toJson(alb.get(flag).getAlmk()
											.get(position)));
							System.out.println("mkb = "
									+ gson.toJson(alb.get(flag).getAlmk()
											.get(position)));
							ExamLogActivity.this.startActivity(intent);
						}
					});
					MyListViewHight.setListViewHeightBasedOnChildrenSetTlement(
							list, lvilva);
					bting[arg2] = 1;
				} else {
					// For an expanded row, collapse it by giving the nested list an adapter over
					// an empty list rather than removing it, then set the flag back to 0.
					iv.setBackgroundResource(R.drawable.zj_open);
					lvilva = new ListViewItemLogAdapter(ExamLogActivity.this,
							new ArrayList<MKJLBean>(),
							share.getString("user", ""), classid);
					list.setAdapter(lvilva);
					MyListViewHight.setListViewHeightBasedOnChildrenSetTlement(
							list, lvilva);
					bting[arg2] = 0;
				}
				lv.setSelection(arg2);
			}
		});
	}
}
