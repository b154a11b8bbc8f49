/*
 * Adapter that shows a list of strings, one TextView row per entry inflated from assist_cs_item,
 * reusing recycled rows through a ViewHolder kept in the row's tag.
 */
package com.sn.account.assist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sn.account.R;

import java.util.ArrayList;

class CSAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<String> als;

	public CSAdapter(Context context, ArrayList<String> als) {
		this.mInflater = LayoutInflater.from(context);
		this.als = als;
	}

	@Override
	public int getCount() {
		return als.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no item or id lookup: getItem is null and getItemId is 0 for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = new ViewHolder();
		// A recycled row already carries its holder in its tag, so only new rows are inflated and
		// searched for the TextView.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.assist_cs_item, null);
			vh = new ViewHolder();
			vh.num = (TextView) convertView
					.findViewById(R.id.assist_cs_item_tv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Only the index equal to position is written, so the row shows als.get(position).
		for (int i = 0; i < als.size(); i++) {
			if (i == position) {
				vh.num.setText(als.get(i));
			}
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView num;
	}

}
