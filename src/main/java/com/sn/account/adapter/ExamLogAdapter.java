/*
 * Lists exam log groups by class. Each row shows the class name ExeDao finds for the group's
 * classid, or the classid itself when the lookup gives an empty string.
 */
package com.sn.account.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sn.account.R;
import com.sn.account.bean.ExamLogBean;
import com.sn.account.dao.ExeDao;

import java.util.ArrayList;

public class ExamLogAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<ExamLogBean> groups;

	public ExamLogAdapter(Activity a, ArrayList<ExamLogBean> groups) {
		this.activity = a;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.size();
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
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.listview_item, null);
		}
		String classid = groups.get(position).getClassid();
		// A new ExeDao is built and queried on every bind, including rebinds of recycled rows
		// while scrolling.
		String name = new ExeDao(activity).selectClassname(classid);
		((TextView) convertView.findViewById(R.id.item_tv)).setText("".equals(name) ? classid : name);
		return convertView;
	}
}
