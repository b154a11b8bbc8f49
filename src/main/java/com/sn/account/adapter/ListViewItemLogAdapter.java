/*
 * Fills assist_examlog_item rows from a list of MKJLBean records. Each row shows the record's
 * name, its score followed by 分, and its time cut at the first dot. Views are recycled through a
 * ViewHolder kept in the row's tag. The last row gets the line_end background and the others get
 * grey.
 */
package com.sn.account.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sn.account.R;
import com.sn.account.bean.MKJLBean;

import java.util.ArrayList;

public class ListViewItemLogAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<MKJLBean> almb;
	private String user;
	private String classid;

	public ListViewItemLogAdapter(Activity activity,
			ArrayList<MKJLBean> almb, String user, String classid) {
		this.activity = activity;
		this.almb = almb;
		this.user = user;
		this.classid = classid;
	}

	@Override
	public int getCount() {
		return almb.size();
	}

	@Override
	public Object getItem(int position) {
		// Neither getItem nor getItemId identifies a record, so callers must index almb by
		// position themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holders;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.assist_examlog_item, null);
			holders = new ViewHolder();
			holders.iv = ((ImageView) convertView.findViewById(R.id.item_item_iv));
			holders.tv = ((TextView) convertView.findViewById(R.id.item_item_tv));
			holders.tv1 = ((TextView) convertView.findViewById(R.id.item_item_tv1));
			holders.tv2 = ((TextView) convertView.findViewById(R.id.item_item_tv2));
			holders.count = ((TextView) convertView.findViewById(R.id.item_item_count));
			convertView.setTag(holders);
		} else {
			holders = (ViewHolder) convertView.getTag();
		}
		
		holders.tv.setText(almb.get(position).getSjname());
		holders.tv1.setText(almb.get(position).getCj()+"分");
		// Keeps only the text before the first '.', so 10:15:30.0 shows as 10:15:30; a value with
		// no dot is shown whole.
		holders.tv2.setText(almb.get(position).getJjtime().split("\\.")[0]);

		if (position == almb.size() - 1) {
			holders.iv.setBackgroundResource(R.drawable.line_end);
		} else {
			holders.iv.setBackgroundColor(0xffcccccc);
		}

		return convertView;
	}

	private class ViewHolder {
		public ImageView iv;
		public TextView tv;
		public TextView tv1;
		public TextView tv2;
		public TextView count;
	}

}
