/*
 * Renders RankingListItemBean records into assist_rank_item rows that show rank, name, correct
 * count, total and rate. The rank shown is the row position plus one, so the list must already be
 * in ranking order. The entry whose isself is 1 is drawn in blue. Recycled rows reuse a ViewHolder
 * stored in their tag.
 */
package com.sn.account.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sn.account.R;
import com.sn.account.bean.RankingListItemBean;

import java.util.ArrayList;

public class RankAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<RankingListItemBean> alrlib;

	public RankAdapter(Context context,
			ArrayList<RankingListItemBean> alrlib) {
		mInflater = LayoutInflater.from(context);
		this.alrlib = alrlib;
	}

	@Override
	public int getCount() {
		return alrlib.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.assist_rank_item, null);
			viewholder = new ViewHolder();
			// 排名
			viewholder.num = (TextView) convertView
					.findViewById(R.id.rank_num);
			// 用户名
			viewholder.username = (TextView) convertView
					.findViewById(R.id.rank_username);
			// 答对
			viewholder.right = (TextView) convertView
					.findViewById(R.id.rank_right);
			// 总数
			viewholder.total = (TextView) convertView
					.findViewById(R.id.rank_total);
			// 正确率
			viewholder.rate = (TextView) convertView
					.findViewById(R.id.rank_rate);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// Addition runs left to right, so the rank is summed before the empty string turns it into
		// text: position 0 shows 1, not 01.
		viewholder.num.setText(position + 1 + "");
		viewholder.username.setText(alrlib
				.get(position).getStd_name());
		viewholder.right.setText(alrlib
				.get(position).getRighttotal() + "");
		viewholder.total.setText(alrlib
				.get(position).getTotal() + "");
		// The stored rate is shown as is with % appended, so 85 appears as 85%; no rounding is
		// done here.
		viewholder.rate.setText(alrlib.get(position)
				.getRate() + "%");
		// Rank, name, total and rate are recoloured in both branches so a recycled row doesn't
		// keep the blue of the user's own entry. The correct-count view is left at its layout
		// colour.
		if (alrlib.get(position).getIsself() == 1) {
			viewholder.num.setTextColor(Color.BLUE);
			viewholder.username.setTextColor(Color.BLUE);
			viewholder.total.setTextColor(Color.BLUE);
			viewholder.rate.setTextColor(Color.BLUE);
		} else {
			viewholder.num.setTextColor(Color.BLACK);
			viewholder.username.setTextColor(Color.BLACK);
			viewholder.total.setTextColor(Color.BLACK);
			viewholder.rate.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView num;// 排名
		private TextView username;// 用户名
		private TextView right;// 答对
		private TextView total;// 答的总数
		private TextView rate;// 正确率
	}
}
