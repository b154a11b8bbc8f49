/*
 * Adapter over a string array using the view-holder pattern. The first inflation of a row stores
 * its image and text views in the row's tag. Later binds of that recycled row read them back
 * instead of searching the layout again.
 */
package com.sn.account.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sn.account.R;

/**
 * One text row per string, with the last row marked by the line_end background.
 */
public class EnrollAdapter extends BaseAdapter {
	private Activity activity;
	private String[] items;

	public EnrollAdapter(Activity activity, String[] items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the string at it.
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
					R.layout.listview_item_item, null);
			holders = new ViewHolder();
			holders.iv = (ImageView) convertView
					.findViewById(R.id.item_item_iv);
			holders.tv = (TextView) convertView.findViewById(R.id.item_item_tv);
			// The else branch below reads this tag back, so every row built here must get it.
			convertView.setTag(holders);
		} else {
			holders = (ViewHolder) convertView.getTag();
		}
		holders.tv.setText(items[position]);
		// The last row gets line_end; other rows get the layout's grey again, as a recycled view may
		// have been the last row.
		if (position==items.length-1) {
			holders.iv.setBackgroundResource(R.drawable.line_end);
		} else {
			holders.iv.setBackgroundColor(0xffcccccc);
		}
		return convertView;
	}

	/**
	 * Holds only the two views looked up once per inflated row.
	 */
	private class ViewHolder {
		public ImageView iv;
		public TextView tv;
	}

}
