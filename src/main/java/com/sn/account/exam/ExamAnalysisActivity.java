/*
 * Shows a finished exam for review. onCreate rebuilds the paper from a JSON intent extra with Gson
 * and reads the user's answers, per-question mark flags and a starting index from the same intent.
 * A ViewPager steps through the questions, while a full-screen popup holds a grid of question
 * numbers coloured by whether each answer matches the stored one. The page counter and mark icon
 * are kept in step by the page-change listener, the previous/next buttons and grid taps. init()
 * must run before setAdapter() and click(), because both use the views it looks up.
 */
package com.sn.account.exam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sn.account.R;
import com.sn.account.adapter.ViewPagerAnalysisAdapter;
import com.sn.account.bean.ExaminationPaperBean;
import com.sn.account.bean.TminfoBean;

import java.lang.reflect.Type;

public class ExamAnalysisActivity extends Activity {
	/**
	 * Int array from the "answer" extra; this class only logs it and hands it to the pager
	 * adapter.
	 */
	private int[] flags;
	/**
	 * Page shown first; it is 100 when the intent carries no "buttonid".
	 */
	private int btnid;
	private View parent;
	private String[] aws;
	/**
	 * Per-question strings that pick the mark icon; the index matches the pager page.
	 */
	private String[] bjs;
	private ExaminationPaperBean epb;
	private ViewPagerAnalysisAdapter mAdapter;
	private ViewPager viewPager;
	private LinearLayout layout;
	private ImageView mark;
	private ImageView last;
	private ImageView next;
	private PopupWindow popupWindow;
	private TextView tv;

	/**
	 * Only the first back-key event closes the screen; repeats from a held key, and every other
	 * key, go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				finish();
				bRet = true;
			} else {
				bRet = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			bRet = super.onKeyDown(keyCode, event);
			break;
		}
		return bRet;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_analysis);
		flags = getIntent().getIntArrayExtra("answer");
		btnid = getIntent().getIntExtra("buttonid", 100);
		aws = getIntent().getStringArrayExtra("answers");
		bjs = getIntent().getStringArrayExtra("bjs");
		String json = getIntent().getStringExtra("epb");
		Gson gson = new Gson();
		// The TypeToken passes the full bean type to Gson, so the nested question list is built
		// from the JSON.
		Type types = new TypeToken<ExaminationPaperBean>() {
		}.getType();
		epb = gson.fromJson(json, types);
		View view = getLayoutInflater().inflate(R.layout.popselect, null);
		GridView gv = (GridView) view.findViewById(R.id.pop_gird);
		gv.setVisibility(View.VISIBLE);
		gv
				.setAdapter(new GridViewAdapter(ExamAnalysisActivity.this, epb,
						aws));
		gv.setOnItemClickListener(new ItemClickListener());
		this.layout = (LinearLayout) view.findViewById(R.id.pop_gv_layout);
		// The popup fills the window and is focusable, so it takes input while it is shown;
		// tapping its backing layout closes it (see click()).
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow.setFocusable(true);
		// Footer view passed as the anchor to showAtLocation.
		parent = findViewById(R.id.test_analysis_foot);

		init();
		setAdapter();
		click();

	}

	private void init() {
		last = (ImageView) findViewById(R.id.test_analysis_last);
		mark = (ImageView) findViewById(R.id.test_analysis_mark);
		next = (ImageView) findViewById(R.id.test_analysis_next);
		viewPager = (ViewPager) findViewById(R.id.analysis_viewPager);
		tv = (TextView) findViewById(R.id.test_analysis_questionid);
	}

	public void openPopWindow(View mm) {
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	private void setAdapter() {
		for(int i = 0;i<flags.length;i++){
			System.out.println("flags["+i+"] = "+flags[i]);
		}
		
		mAdapter = new ViewPagerAnalysisAdapter(ExamAnalysisActivity.this, epb,
				aws, flags);
		viewPager.setAdapter(mAdapter);
		// The change listener is attached after this call, so onPageSelected is called by hand
		// below to set the mark icon of the first page shown.
		viewPager.setCurrentItem(btnid);// 设置到指定跳转到的题目
		// The total here is aws.length, while the previous/next buttons use the question list
		// size; the counter keeps the same total only when those two lengths agree.
		tv.setText((viewPager.getCurrentItem() + 1) + "/" + aws.length);
		viewPager.setOnPageChangeListener(viewlistener);
		viewlistener.onPageSelected(viewPager.getCurrentItem());
	}

	/**
	 * ViewPager的监听,<br/>
	 * 主要监听当viewPager中的布局变换是 , 上下左右页序号的布局 和 标记的手势的变换
	 */
	private android.support.v4.view.ViewPager.OnPageChangeListener viewlistener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {

			// arg0 is zero-based, so page 0 shows "1/total"; the mark icon reads the pager's
			// current item, which equals arg0 in the manual call from setAdapter.
			tv.setText((arg0 + 1) + "/" + aws.length);
			// Calling equals on the literal means a null entry picks test_mark_2 instead of
			// throwing; only the exact string "1" picks test_mark_1.
			if (("1").equals(bjs[viewPager.getCurrentItem()])) {
				mark.setImageResource(R.drawable.test_mark_1);
			} else {
				mark.setImageResource(R.drawable.test_mark_2);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	private void click() {
		this.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		findViewById(R.id.test_analysis_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}

				});

		last.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At page 0 a toast says there is no previous question and the page stays;
				// otherwise the pager steps back one page and the counter is rewritten.
				int temp = viewPager.getCurrentItem();
				if (temp == 0) {
					Toast.makeText(getApplicationContext(), "亲，这是第一题，没有上一题！",
							Toast.LENGTH_SHORT).show();
				} else {
					viewPager.setCurrentItem(temp - 1);
					tv.setText((viewPager.getCurrentItem() + 1) + "/"
							+ epb.getAltb().size());
				}
			}

		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int temp = viewPager.getCurrentItem();
				// The last page is list size − 1, so with 20 questions index 19 shows the toast
				// instead of moving.
				if (temp == (epb.getAltb().size()) - 1) {
					Toast.makeText(getApplicationContext(), "亲，这是最后一题，没有下一题！",
							Toast.LENGTH_SHORT).show();
				} else {
					viewPager.setCurrentItem(temp + 1);
					tv.setText((viewPager.getCurrentItem() + 1) + "/"
							+ epb.getAltb().size());
				}
			}

		});

	}

	// ----------------------------------- Adapters ----------------------
	private class GridViewAdapter extends BaseAdapter {
		private String[] sss;
		private LayoutInflater mInflater;
		private ExaminationPaperBean epb;
		int length;

		public GridViewAdapter(Context context, ExaminationPaperBean epb0,
				String[] sss0) {
			this.epb = epb0;
			// The grid size comes from the question list, and getView indexes sss and that list by
			// the same position.
			this.length = epb0.getAltb().size();
			this.sss = sss0;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView brings its holder back through the tag set when it was first
			// inflated.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.grid_item3, null);
				holder = new ViewHolder();
				holder.questionid = (TextView) convertView
						.findViewById(R.id.text_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.questionid.setText(String.valueOf(position + 1));

			// txid is a string parsed to an int, and a non-numeric value throws
			// NumberFormatException. Types outside 1–5 set no colour, so a recycled cell keeps its
			// earlier background.
			switch (Integer.valueOf(epb.getAltb().get(position).getTxid())) {
			// Types 1–3 treat an empty answer as unanswered (grey); otherwise the cell is green
			// when the answer equals getBd() exactly and red on any difference, so "AB" against
			// "BA" is red.
			case 1:
				if (("").equals(sss[position])) {
					holder.questionid.setBackgroundColor(0xffd6d6d6);
				} else {
					if (sss[position].equals(epb.getAltb().get(position)
							.getBd())) {
						holder.questionid.setBackgroundColor(0xff00ff00);
					} else if (!sss[position].equals(epb.getAltb()
							.get(position).getBd())) {
						holder.questionid.setBackgroundColor(0xffff0000);
					}
				}

				break;
			case 2:
				if (("").equals(sss[position])) {
					holder.questionid.setBackgroundColor(0xffd6d6d6);
				} else {
					if (sss[position].equals(epb.getAltb().get(position)
							.getBd())) {
						holder.questionid.setBackgroundColor(0xff00ff00);
					} else if (!sss[position].equals(epb.getAltb()
							.get(position).getBd())) {
						holder.questionid.setBackgroundColor(0xffff0000);
					}
				}
				break;
			case 3:
				if (("").equals(sss[position])) {
					holder.questionid.setBackgroundColor(0xffd6d6d6);
				} else {
					if (sss[position].equals(epb.getAltb().get(position)
							.getBd())) {
						holder.questionid.setBackgroundColor(0xff00ff00);
					} else if (!sss[position].equals(epb.getAltb()
							.get(position).getBd())) {
						holder.questionid.setBackgroundColor(0xffff0000);
					}
				}

				break;
			// Types 4 and 5 treat the four-symbol placeholder string, not the empty string, as
			// unanswered; the green/red test is the same.
			case 4:
				if (("♂♂♂♂").equals(sss[position])) {
					holder.questionid.setBackgroundColor(0xffd6d6d6);
				} else {
					if (sss[position].equals(epb.getAltb().get(position)
							.getBd())) {
						holder.questionid.setBackgroundColor(0xff00ff00);
					} else if (!sss[position].equals(epb.getAltb()
							.get(position).getBd())) {
						holder.questionid.setBackgroundColor(0xffff0000);
					}
				}

				break;
			case 5:
				if (("♂♂♂♂").equals(sss[position])) {
					holder.questionid.setBackgroundColor(0xffd6d6d6);
				} else {
					if (sss[position].equals(epb.getAltb().get(position)
							.getBd())) {
						holder.questionid.setBackgroundColor(0xff00ff00);
					} else if (!sss[position].equals(epb.getAltb()
							.get(position).getBd())) {
						holder.questionid.setBackgroundColor(0xffff0000);
					}
				}
				break;

			}
			return convertView;
		}

		private class ViewHolder {
			private TextView questionid;
		}

	}

	/**
	 * GridView item监听类
	 * 
	 */
	private final class ItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Jumps straight to the tapped question, sets the counter with aws.length as
			// setAdapter does, and closes the popup so the page can be seen.
			viewPager.setCurrentItem(position);
			tv.setText((position + 1) + "/" + aws.length);
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}

		}
	}
}
