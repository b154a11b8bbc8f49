/*
 * Grid of answer-card cells, one per MKAnswerBean, each labelled from the bean's flag and colored
 * by its answer state.
 */
package com.sn.account.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sn.account.R;
import com.sn.account.bean.MKAnswerBean;

import java.util.ArrayList;

public class AnswerCardAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<MKAnswerBean> items;

	public AnswerCardAdapter(Activity a, ArrayList<MKAnswerBean> items) {
		this.activity = a;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every branch below sets both the text and the background, so a recycled cell keeps
		// nothing from its previous position.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.grid_item3, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.text_item);
		MKAnswerBean b = items.get(position);
		tv.setText(b.getFlag() + 1 + "");
		String answer = b.getAnswer();
		// A marks value of "1" takes priority. Otherwise an empty answer or the placeholder string
		// counts as unanswered, and any other answer counts as answered.
		if ("1".equals(b.getMarks())) {
			tv.setBackgroundColor(0x55ffa500);
		} else if ("".equals(answer) || "♂♂♂♂".equals(answer)) {
			tv.setBackgroundColor(0xffd6d6d6);
		} else {
			tv.setBackgroundColor(0x550000ff);
		}
		return convertView;
	}
}
