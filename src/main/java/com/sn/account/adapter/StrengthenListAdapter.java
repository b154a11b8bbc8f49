/*
 * Lists the question types of one subject, each with the number of stored questions of that type.
 * The counts come from ExeDao by subject title, type code and classid. getCount sets the field x
 * from the title and getView loops up to x, so getView relies on getCount having run first, as a
 * list does before asking for rows. The subject 会计电算化 gets three rows and every other title gets
 * four.
 */
package com.sn.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sn.account.R;
import com.sn.account.dao.ExeDao;

public class StrengthenListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ExeDao exeDao;

	private String title;
	private String classid;

	public StrengthenListAdapter(Context context, String title,String user,String classid) {
		mInflater = LayoutInflater.from(context);
		exeDao = new ExeDao(context);
		this.title = title;
		this.classid = classid;
	}
	/**
	 * Holds the row count chosen in getCount and read back in getView.
	 */
	int x = 0;

	@Override
	public int getCount() {
		if ("会计基础".equals(title)) {
			x = 4;
		} else if ("会计电算化".equals(title)) {
			x = 3;
		} else {
			x = 4;
		}
		return x;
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
			convertView = mInflater.inflate(R.layout.main_chapunit_item, null);
			viewholder = new ViewHolder();
			viewholder.cput = (TextView) convertView
					.findViewById(R.id.main_chapunit_chapunit);
			viewholder.count = (TextView) convertView
					.findViewById(R.id.main_chapunit_count);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// Only the iteration where i equals position does anything, so this loop acts as a switch
		// on position.
		for (int i = 0; i < x; i++) {
			if (i == position) {
				if (i == 0) {
					viewholder.cput.setText("单选题");
				} else if (i == 1) {
					viewholder.cput.setText("多选题");
				} else if (i == 2) {
					viewholder.cput.setText("判断题");
				} else if (i == 3) {
					// Row 3 is 计算分析题 for 会计基础 and 案例分析题 for other subjects; 会计电算化 never reaches
					// row 3 because it has only three rows.
					if ("会计基础".equals(title)) {
						viewholder.cput.setText("计算分析题");
					} else if ("会计电算化".equals(title)) {
					} else {
						viewholder.cput.setText("案例分析题");
					}
				}
				// The type code passed to selectCount is position plus one, so row 1 asks for code
				// 2. The exception is row 3 of 会计基础, which asks for code 5.
				if (i == 3) {
					if ("会计基础".equals(title)) {
						int m = exeDao.selectCount(title, (i + 2)+"",classid);
						System.out.println("111 = "+m);
						viewholder.count.setText("共"+m+"题");
					} else {
						int m = exeDao.selectCount(title, i + 1+"",classid);
						System.out.println("222 = "+m);
						viewholder.count.setText("共"+m+"题");
					}
				} else {
					int m = exeDao.selectCount(title, i + 1+"",classid);
					System.out.println("333 = "+m);
					viewholder.count.setText("共"+m+"题");
				}
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView cput;// 题型
		private TextView count;// 总数
	}
}
