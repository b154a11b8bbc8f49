/*
 * Lists a subject's chapters so the user can browse their collected questions, and lets the user
 * clear all of them. Each resume reads the subject, type and class id from the Intent, counts the
 * collected questions through ExeDao and builds the chapter list. Tapping a chapter expands or
 * collapses its units; tapping a unit opens TestActivity with that unit's collected question ids.
 * The clear button asks for confirmation, covers the screen with a popup and runs runnable on a
 * new thread. Its reply reaches mHandler, which on success deletes the local rows, recounts and
 * rebuilds the list, and in every case removes the popup.
 */
package com.sn.account.assist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.sn.account.R;
import com.sn.account.adapter.CollectListAdapter;
import com.sn.account.adapter.CollectListViewItemListViewAdapter;
import com.sn.account.bean.ChapUnitBean_chap;
import com.sn.account.bean.ChapUnitBean_unit;
import com.sn.account.bean.InternetReturn;
import com.sn.account.dao.ExeDao;
import com.sn.account.exercise.TestActivity;
import com.sn.account.utils.InternetRequest;
import com.sn.account.utils.MyListViewHight;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class CollectActivity extends Activity {
	private ListView lv;
	private ArrayList<ChapUnitBean_chap> als;
	private CollectListAdapter mAdapter;
	/**
	 * Expanded flag per chapter, indexed like als: 0 means collapsed, 1 expanded. It is passed to
	 * CollectListAdapter and reset to all zeros after a clear.
	 */
	private int[] bting;
	/**
	 * Subject name from the "title" extra; it heads the title text, selects the chapters and,
	 * through getGuid, the subject's stored questions.
	 */
	private String sub;
	private String type;
	private ExeDao exeDao;
	private TextView title;
	private SharedPreferences share;
	/**
	 * Full-screen overlay shown while a clear is running; mHandler dismisses it and sets it to
	 * null when the reply arrives.
	 */
	private View pop = null;
	private PopupWindow popwindow = null;
	/**
	 * Ids of the collected questions for this user, subject and class. Its length is the count in
	 * the title and decides which dialog the clear button shows.
	 */
	private String[] qid = new String[] {};
	private Thread mThread;
	private String classid;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with repeat count 0 finishes the activity; other key events use the default
		// handling.
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// A clear still running posts nothing once finishing, so its popup closes here.
			if (popwindow != null) {
				popwindow.dismiss();
			}
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.assist_callect);
	}

	@Override
	protected void onResume() {
		// init1 must run before setAdapters1, because the adapter step reads als, which init1
		// loads. Running both in onResume refreshes the count and the list when TestActivity
		// returns.
		super.onResume();
		share = super.getSharedPreferences("Shared", Context.MODE_PRIVATE);
		sub = getIntent().getStringExtra("title");
		type = getIntent().getStringExtra("type");
		classid = getIntent().getStringExtra("classid");
		init1();
		setAdapters1();
	}

	/* 初始化方法 */
	private void init1() {

		exeDao = new ExeDao(this);
		title = (TextView) this.findViewById(R.id.assist_callect_title_tv);
		lv = (ListView) this.findViewById(R.id.assist_callect_list);
		System.out.println("sub = " + sub);
		als = new ArrayList<ChapUnitBean_chap>();
		// Chapters of the subject, each carrying its units; an empty result makes setAdapters1
		// show the no-data dialog instead of a list.
		als = exeDao.select_chapunit(sub);

		// Collected question ids for the stored "user" name, the subject's guid and classid;
		// mHandler repeats this query after a clear so the count matches the database.
		qid = exeDao.getCount(share.getString("user", ""),
				exeDao.getGuid(sub), 1, classid);
		if (qid.length != 0) {
			System.out.println("qid.length=" + qid.length);
			title.setText(sub + "共收藏" + qid.length + "道题");
		} else {
			title.setText(sub + "共收藏" + 0 + "道题");
		}

		this.findViewById(R.id.assist_callect_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		this.findViewById(R.id.assist_callect_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Created inside a click on the main thread, so both runnables below run
						// on that thread, where dialogs may be shown.
						Handler handler = new Handler();
						Runnable updateThread = new Runnable() {
							public void run() {
								/* 确认是否要清空收藏 */
								AlertDialog.Builder builder = new AlertDialog.Builder(
										CollectActivity.this)
										.setMessage("确定删除该科目下所有收藏题目")
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												})
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Confirming shows the popdoing layout full screen,
														// centred over lv, before the clear request starts;
														// it stays until mHandler or the back key removes
														// it.
														dialog.dismiss();

														// 初始化进度条
														// 得到布局管理器
														LayoutInflater inflater = LayoutInflater
																.from(CollectActivity.this);
														pop = inflater
																.inflate(
																		R.layout.popdoing,
																		null);
														popwindow = new PopupWindow(
																pop);
														popwindow
																.setWidth(LayoutParams.MATCH_PARENT);
														popwindow
																.setHeight(LayoutParams.MATCH_PARENT);
														popwindow.showAtLocation(
																lv, Gravity.CENTER, 0, 0);
														// 开始提交数据
														mThread = new Thread(
																runnable);
														mThread.start();
													}
												});
								// With setCancelable(false) the dialog closes only through its
								// buttons, not through back or an outside touch.
								builder.setCancelable(false);
								builder.show();

							}
						};

						Runnable updateThread1 = new Runnable() {
							public void run() {
								/* 提示没有收藏题目 */
								AlertDialog.Builder builder = new AlertDialog.Builder(
										CollectActivity.this)
										.setMessage("没有收藏题目！")
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
								builder.setCancelable(false);
								builder.show();
							}
						};

						// The choice uses qid as it stands at click time: the confirmation when
						// there are collected questions, otherwise a notice that there are none.
						if (qid.length != 0) {
							handler.postDelayed(updateThread, 100);
						} else {
							handler.postDelayed(updateThread1, 100);
						}

					}
				});
	}

	/* listview设置Adapter的方法 */
	private void setAdapters1() {
		// With chapters, every chapter starts collapsed. With none, a dialog appears after one
		// second, and its close button also finishes the activity.
		if (als.size() != 0) {
			bting = new int[als.size()];
			for (int i = 0; i < als.size(); i++) {
				bting[i] = 0;
			}
			mAdapter = new CollectListAdapter(this, als, bting,
					share.getString("user", ""), classid);
			lv.setAdapter(mAdapter);

			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Each chapter row holds its own inner list, item_listview, and an arrow
					// image, item_iv; both are looked up inside the tapped row.
					ListView list = (ListView) view
							.findViewById(R.id.item_listview);
					ImageView iv = (ImageView) view.findViewById(R.id.item_iv);

					// Collapsed chapter: switch to the zj_close image, fill the inner list with
					// the chapter's units and mark the chapter expanded.
					if (bting[position] == 0) {

						iv.setBackgroundResource(R.drawable.zj_close);

						CollectListViewItemListViewAdapter lvilva = new CollectListViewItemListViewAdapter(
								CollectActivity.this,
								als.get(position).getUnit(), share.getString(
										"user", ""), classid);
						list.setAdapter(lvilva);

						for (int i = 0; i < als.size(); i++) {
							if (i == position) {
								// The loop body runs once, for i equal to position. The unit list
								// goes into the inner list's tag because the unit listener below
								// reads it from there.
								list.setTag(als.get(position).getUnit());
								list.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										Intent intent = new Intent(
												CollectActivity.this,
												TestActivity.class);
										intent.putExtra("type", type);
										intent.putExtra("title", sub);
										intent.putExtra("classid", classid);
										// view is the tapped unit row, so its parent is the inner
										// list, and findViewById on that list returns the list
										// itself, whose tag holds the units. Here position is the
										// unit's index, not the chapter's.
										ListView list = (ListView) ((View) view
												.getParent()).findViewById(
														R.id.item_listview);
										ArrayList<ChapUnitBean_unit> alcub = (ArrayList<ChapUnitBean_unit>) list
												.getTag();
										String parentid = alcub.get(position)
												.getUnitid();
										// Collected question ids of this unit for the user.
										// TestActivity opens only when there is at least one;
										// otherwise a toast says the unit has none.
										String[] strings = exeDao
												.collect_selectTmid(parentid,
														share.getString("user",
																""));
										intent.putExtra("qid", strings);

										if (strings.length > 0) {
											startActivity(intent);
										} else {
											Toast.makeText(CollectActivity.this,
													"该章节没有收藏题目！！", Toast.LENGTH_LONG).show();
										}
									}
								});
							}
						}

						// Resizes the inner list to the total height of its children, so the
						// expanded units fit inside the chapter row; the collapse branch calls it
						// again with an empty adapter.
						MyListViewHight
								.setListViewHeightBasedOnChildrenSetTlement(
										list, lvilva);
						bting[position] = 1;
					} else {
						// Expanded chapter: an empty unit adapter collapses it, and the zj_open
						// image comes back.
						iv.setBackgroundResource(R.drawable.zj_open);
						CollectListViewItemListViewAdapter lvilva = new CollectListViewItemListViewAdapter(
								CollectActivity.this,
								new ArrayList<ChapUnitBean_unit>(), share
										.getString("user", ""), classid);
						list.setAdapter(lvilva);
						MyListViewHight
								.setListViewHeightBasedOnChildrenSetTlement(
										list, lvilva);
						bting[position] = 0;
					}
					// Selects the tapped chapter so the outer list scrolls to it after its height
					// changed.
					lv.setSelection(position);
				}
			});

		} else {
			Handler handler = new Handler();
			Runnable updateThread = new Runnable() {
				public void run() {
					/* 提示无数据 */
					AlertDialog.Builder builder = new AlertDialog.Builder(
							CollectActivity.this)
							.setMessage("无数据")
							.setNegativeButton("关闭",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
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

	/* 线程方法 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Only the user's guid and the class id are sent, each through MyRSA.MyEncode with the
			// same constant string; the subject is not part of this request.
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
					share.getString("guid", ""))));
			params1.add(new BasicNameValuePair("ClassID", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
					classid)));
			// If the request fails, the error is printed and no message is sent, so the popup
			// stays until back is pressed; a finishing activity gets no message either.
			InternetReturn ir1;
			try {
				ir1 = InternetRequest
						.MyInternet(
								"http://app.example/AppAction!CollectionClean.xhtml",
								params1);
				if (!CollectActivity.this.isFinishing()) {
					mHandler.obtainMessage(ir1.getWhat(), ir1.getReturns())
							.sendToTarget();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	};

	/* 消息处理器 */
	private Handler mHandler = new Handler() {
		// Runs on the main thread; msg.what is the reply's status code and msg.obj its body.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Status 0 shows the body and closes the screen without deleting any local rows.
			case 0: {
				Toast.makeText(getApplicationContext(),
						msg.obj.toString(), Toast.LENGTH_SHORT).show();
				finish();

			}
				break;
			// Local rows are removed only after the server reports success. qid is then recounted,
			// so a second press shows the no-favorites notice when nothing is left.
			case 1: {
				/* 清空该科目下的收藏函数的调用 */
				exeDao.deleteAll(share.getString("user", ""),
						exeDao.getGuid(sub), classid);
				title.setText("所有内容已清空！");
				qid = exeDao.getCount(share.getString("user", ""),
						exeDao.getGuid(sub), 1, classid);

				/* 设置listview的adapter */
				bting = new int[als.size()];
				for (int i = 0; i < bting.length; i++) {
					bting[i] = 0;
				}

				mAdapter = new CollectListAdapter(CollectActivity.this, als,
						bting, share.getString("user", ""), classid);
				lv.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
				break;

			default:
				break;
			}

			// Runs for every status, including unknown ones, so the overlay goes away with any
			// reply; setting it to null keeps the back key from dismissing it a second time.
			if (popwindow != null) {
				popwindow.dismiss();
				popwindow = null;
			}

		}

	};
}
