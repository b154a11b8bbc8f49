/*
 * Lists six directory entries as rows of main_chapunit_item, each showing only the entry's name in
 * black. The long subject name 财经法规与会计职业道德 is shortened to 财经法规. Each row's image and count views
 * are hidden. Recycled rows reuse the ViewHolder stored in their tag.
 */
package com.sn.account.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sn.account.R;
import com.sn.account.bean.DirectoryBean;

import java.util.ArrayList;

public class PlanListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Activity activity;

	private ArrayList<DirectoryBean> aldb;

	public PlanListAdapter(Activity act, ArrayList<DirectoryBean> aldb) {
		this.activity = act;
		mInflater = LayoutInflater.from(act);
		this.aldb = aldb;
	}

	@Override
	public int getCount() {
		// The row count is fixed at six whatever aldb's size, so aldb must hold at least six
		// entries. Otherwise the lookup in getView throws IndexOutOfBoundsException.
		return 6;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// This holder is replaced in both branches below; only the freshly inflated holder or the
		// one read from the tag is used.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.main_chapunit_item, null);
			holder = new ViewHolder();
			holder.item = (TextView) convertView
					.findViewById(R.id.main_chapunit_chapunit);
			holder.count = (TextView) convertView
					.findViewById(R.id.main_chapunit_count);
			holder.img = (ImageView) convertView
					.findViewById(R.id.main_chapunit_img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.item.setText(aldb.get(position).getCpname()
				.replace("财经法规与会计职业道德", "财经法规"));

		holder.item.setTextColor(Color.BLACK);
		holder.img.setVisibility(View.GONE);
		holder.count.setVisibility(View.GONE);

		return convertView;
	}

	private class ViewHolder {
		public TextView item;
		public TextView count;
		public ImageView img;
	}

}
