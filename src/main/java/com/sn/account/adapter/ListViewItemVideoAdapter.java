/*
 * Shows a list of ChapUnitBean_unit records as rows of listview_item_item1 that hold only each
 * unit's name. The last row gets the line_end background and every other row gets grey. A
 * ViewHolder stored in the view tag lets recycled rows skip the findViewById lookups.
 */
package com.sn.account.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sn.account.R;
import com.sn.account.bean.ChapUnitBean_unit;

import java.util.ArrayList;

public class ListViewItemVideoAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<ChapUnitBean_unit> als;

	public ListViewItemVideoAdapter(Activity activity,
			ArrayList<ChapUnitBean_unit> als) {
		this.activity = activity;
		this.als = als;
	}

	@Override
	public int getCount() {
		return als.size();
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
		ViewHolder holders;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.listview_item_item1, null);
			holders = new ViewHolder();
			holders.iv = ((ImageView) convertView
					.findViewById(R.id.item_item_iv));
			holders.tv = ((TextView) convertView.findViewById(R.id.item_item_tv));
			convertView.setTag(holders);
		} else {
			holders = (ViewHolder) convertView.getTag();
		}
		holders.tv.setText(als.get(position).getUnit());

		// Both branches set the background, so a recycled row that used to be last is always
		// reset.
		if (position == als.size() - 1) {
			holders.iv.setBackgroundResource(R.drawable.line_end);
		} else {
			holders.iv.setBackgroundColor(0xffcccccc);
		}

		return convertView;
	}

	private class ViewHolder {
		public ImageView iv;
		public TextView tv;
	}

}
