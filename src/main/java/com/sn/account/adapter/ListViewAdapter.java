/*
 * Shows one text row per chapter, labelled with each ChapUnitBean_chap's getChap value; the row
 * count follows the chapters list.
 */
package com.sn.account.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sn.account.R;
import com.sn.account.bean.ChapUnitBean_chap;

import java.util.ArrayList;

public class ListViewAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<ChapUnitBean_chap> chapters;

	public ListViewAdapter(Activity activity,
			ArrayList<ChapUnitBean_chap> chapters) {
		this.activity = activity;
		this.chapters = chapters;
	}

	@Override
	public int getCount() {
		return chapters.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the chapter bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holders = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.listview_item, null);
			holders = new ViewHolder();
			holders.tv = (TextView) convertView.findViewById(R.id.item_tv);
			convertView.setTag(holders);
		} else {
			holders = (ViewHolder) convertView.getTag();
		}
		// Prints the chapter label to standard output on every bind, including rebinds while
		// scrolling.
		System.out.println("???????????????????????????????????????????????????"
				+ chapters.get(position).getChap());
		holders.tv.setText(chapters.get(position).getChap());
		return convertView;
	}

	/**
	 * Builds ten strings by appending the digits 0 to 9 to the position, so position 3 gives "30"
	 * through "39"; chapters is not read.
	 */
	public ArrayList<String> mygetdata(int position) {
		ArrayList<String> myals = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			myals.add(position + "" + i);
		}
		return myals;
	}

	private class ViewHolder {
		public TextView tv;
	}

}
