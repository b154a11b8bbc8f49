/*
 * Shows the options of one Exercise and marks them against the stored answer. Each row's text
 * comes from exercise.getAls() at its position. After the row's first layout, its measured text
 * height goes into the text view's tag and the owning ListView is resized through MyListViewHight.
 * When temp[0] holds a reply, questionstate picks the marking scheme: 2 compares letter sets, 1
 * compares single letters, and any other value treats the question as true or false. With no
 * reply, every row shows its plain letter icon.
 */
package com.sn.account.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sn.account.R;
import com.sn.account.bean.Exercise;
import com.sn.account.utils.MyListViewHight;

import java.util.ArrayList;

public class TestAdapter extends BaseAdapter {

	/**
	 * Plain letter icons A to D by position; src3 holds the same letters marked as the right
	 * answer. Both arrays have four entries, so a position above 3 would throw.
	 */
	private int[] src1 = { R.drawable.btn_radio_nomal_a,
			R.drawable.btn_radio_nomal_b, R.drawable.btn_radio_nomal_c,
			R.drawable.btn_radio_nomal_d };
	private int[] src3 = { R.drawable.btn_radio_right_a,
			R.drawable.btn_radio_right_b, R.drawable.btn_radio_right_c,
			R.drawable.btn_radio_right_d };

	private Activity activity;
	private Exercise exercise;
	private LayoutInflater mInflater;
	/**
	 * temp[0] is the user's reply; temp must hold at least one element, since getView reads
	 * temp[0] on every row.
	 */
	private String[] temp;
	private int questionstate, listsize;
	private String answer;
	private ListView lv;

	public TestAdapter(Activity activity, int state, int listsize,
			Exercise qb, String[] t, String an, ListView lv) {
		this.activity = activity;
		mInflater = activity.getLayoutInflater();
		this.exercise = qb;
		this.questionstate = state;
		this.listsize = listsize;
		this.temp = t;
		this.answer = an;
		this.lv = lv;
	}

	@Override
	public int getCount() {
		return listsize;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and ignores convertView, so the height listener below is
		// attached to every fresh row.
		View view = mInflater.inflate(R.layout.test_item1, null);
		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.img = (ImageView) view.findViewById(R.id.test_item_img);
		viewHolder.text = (TextView) view.findViewById(R.id.test_item_tv);

		viewHolder.r = (LinearLayout) view.findViewById(R.id.test_item_r);
		ArrayList<String> als = exercise.getAls();

		viewHolder.r.setBackgroundColor(0xffeeeeee);
		viewHolder.text.setText(als.get(position));
		ViewTreeObserver vto = viewHolder.text.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				int heigh = viewHolder.text.getMeasuredHeight();
				viewHolder.text.setTag(heigh);
				UpdateListViewHeight(lv, TestAdapter.this);

				// Removing the listener makes the height update run once per inflated row instead
				// of on every layout pass.
				viewHolder.text.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
			}
		});

		if (null != temp[0] && temp[0].length() != 0) {
			if (questionstate == 2) {
				// Each array holds one flag per letter A to D, set when that letter appears
				// anywhere in the string.
				int[] myanswer = new int[4];
				int[] rightanswer = new int[4];
				if (answer.contains("A")) {
					rightanswer[0] = 1;
				}
				if (answer.contains("B")) {
					rightanswer[1] = 1;
				}
				if (answer.contains("C")) {
					rightanswer[2] = 1;
				}
				if (answer.contains("D")) {
					rightanswer[3] = 1;
				}

				if (temp[0].contains("A")) {
					myanswer[0] = 1;
				}
				if (temp[0].contains("B")) {
					myanswer[1] = 1;
				}
				if (temp[0].contains("C")) {
					myanswer[2] = 1;
				}
				if (temp[0].contains("D")) {
					myanswer[3] = 1;
				}
				// With answer AC and reply AB, row 0 gets right, row 1 gets error, row 2 gets the
				// right-marked C and row 3 gets the plain D.
				if (rightanswer[position] == myanswer[position]) {
					if (rightanswer[position] == 1) {
						viewHolder.img.setImageResource(R.drawable.right);
					} else {
						viewHolder.img.setImageResource(src1[position]);
					}
				} else {
					if (rightanswer[position] == 1) {
						viewHolder.img.setImageResource(src3[position]);
					} else {
						viewHolder.img.setImageResource(R.drawable.error);
					}
				}
			} else if (questionstate == 1) {
				int rightanswer = 0;
				if ("A".equals(answer)) {
					rightanswer = 0;
				}
				if ("B".equals(answer)) {
					rightanswer = 1;
				}
				if ("C".equals(answer)) {
					rightanswer = 2;
				}
				if ("D".equals(answer)) {
					rightanswer = 3;
				}
				// On a match only the correct row gets the right icon; the other rows keep the
				// image from the layout.
				if(answer.equals(temp[0])){
					if (position == rightanswer) {
						viewHolder.img.setImageResource(R.drawable.right);
					}
				}else{
					int myanswer = 0;
					if ("A".equals(temp[0])) {
						myanswer = 0;
					}
					if ("B".equals(temp[0])) {
						myanswer = 1;
					}
					if ("C".equals(temp[0])) {
						myanswer = 2;
					}
					if ("D".equals(temp[0])) {
						myanswer = 3;
					}
					// With answer B and reply D, row 1 gets right and row 3 gets error. A reply
					// outside A to D maps to row 0.
					if (position == rightanswer) {
						viewHolder.img.setImageResource(R.drawable.right);
					}
					if (position == myanswer) {
						viewHolder.img.setImageResource(R.drawable.error);
					}
				}
			} else {
				// For both the answer and the reply, a stored 0 maps to row 1 and any other value
				// maps to row 0. With answer 0 and reply 1, row 1 gets right and row 0 gets error.
				int rightpanduan;
				if ("0".equals(answer)) {
					rightpanduan = 1;
				} else {
					rightpanduan = 0;
				}
				int mypanduan;
				if ("0".equals(temp[0])) {
					mypanduan = 1;
				} else {
					mypanduan = 0;
				}
				if (rightpanduan == mypanduan) {
					if (position == rightpanduan) {
						viewHolder.img.setImageResource(R.drawable.right);
					} else {
						viewHolder.img.setImageResource(src1[position]);
					}
				} else {
					if (position == rightpanduan) {
						viewHolder.img.setImageResource(R.drawable.right);
					} else {
						viewHolder.img.setImageResource(R.drawable.error);
					}
				}
			}
		} else {
			viewHolder.img.setImageResource(src1[position]);
		}
		return view;

	}

	/**
	 * Called from each row's global layout listener, after that row's text height has been stored
	 * in its tag.
	 */
	public void UpdateListViewHeight(ListView listviewoption, TestAdapter ta) {
		MyListViewHight.setListViewHeightBasedOnChildrenSetTlement(activity,
				listviewoption, ta);
	}

	private class ViewHolder {
		private TextView text;
		private ImageView img;
		private LinearLayout r;
	}
}
