/*
 * Binds a list of ChapUnitBean_unit records to rows of listview_item_item, putting each unit's
 * name in the text view. When collect is 1, each row also gets a question count read from ExeDao
 * for the stored user, the row's unit id and classid. Rows are recycled: the first inflation
 * stores a ViewHolder in the view's tag, and later calls reuse it. Only the five-argument
 * constructor sets collect, so adapters built with the other two show an empty count on every row.
 */
package com.sn.account.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sn.account.R;
import com.sn.account.bean.ChapUnitBean_unit;
import com.sn.account.dao.ExeDao;

import java.util.ArrayList;

public class ListViewItemListViewAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<ChapUnitBean_unit> als;
	/**
	 * A value of 1 turns on the per-row count from ExeDao; any other value, including the default
	 * 0, blanks the count.
	 */
	private int collect = 0;
	private String classid;
	private String user;

	public ListViewItemListViewAdapter(Activity activity,
			ArrayList<ChapUnitBean_unit> als, int collect, String user,
			String classid) {
		this.activity = activity;
		this.als = als;
		this.collect = collect;
		this.classid = classid;
		this.user = user;
	}

	public ListViewItemListViewAdapter(Activity activity,
			ArrayList<ChapUnitBean_unit> als, String user) {
		this.activity = activity;
		this.als = als;
		this.user = user;
	}

	public ListViewItemListViewAdapter(Activity activity,
			ArrayList<ChapUnitBean_unit> als, String user, String classid) {
		this.activity = activity;
		this.als = als;
		this.user = user;
		this.classid = classid;
	}

	@Override
	public int getCount() {
		return als.size();
	}

	/**
	 * Returns the position itself rather than the bean, so callers must look the record up in
	 * their own list.
	 */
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
					R.layout.listview_item_item, null);
			holders = new ViewHolder();
			holders.iv = ((ImageView) convertView
					.findViewById(R.id.item_item_iv));
			holders.tv = ((TextView) convertView.findViewById(R.id.item_item_tv));
			holders.count = ((TextView) convertView
					.findViewById(R.id.item_item_count));
			convertView.setTag(holders);
		} else {
			holders = (ViewHolder) convertView.getTag();
		}
		// A fresh ExeDao is built for each bound row; a count of 12 shows as 共12题. The else branch
		// clears the text so a recycled row never keeps a count from an earlier position.
		if (collect == 1) {
			ExeDao exeDao = new ExeDao(activity);
			holders.count.setTextColor(Color.BLACK);
			holders.count.setText("共"
					+ exeDao.getCount(user, als.get(position).getUnitid(),
							classid) + "题");
		} else {
			holders.count.setText("");
		}
		holders.tv.setText(als.get(position).getUnit());

		// Only the final row gets the line_end background; the others get the layout's grey back.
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
		public TextView count;
	}

}
