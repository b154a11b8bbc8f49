/*
 * Shows a plain list of names, one row per array entry, using the same main_chapunit_item row
 * layout as ClassSelectAdapter. The count label in that layout is hidden on every bind, so only
 * the name appears.
 */
package com.sn.account.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sn.account.R;

/**
 * 名称列表适配器
 * 
 *
 */
@SuppressLint("HandlerLeak")
public class ExamAdapter extends BaseAdapter {

	private Activity activity;

	private String[] name;

	/**
	 * The array is held by reference, and getCount reads its length, so each entry becomes exactly
	 * one row.
	 */
	public ExamAdapter(Activity activity, String[] name)
	{

		this.activity = activity;
		this.name = name;

	}

	@Override
	public int getCount()
	{
		return name.length;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holders = null;
		if (convertView == null)
		{

			// 给View填充main_chapunit_item布局
			convertView = activity.getLayoutInflater().inflate(
					R.layout.main_chapunit_item, null);
			// 适配器调用ViewHolder
			holders = new ViewHolder();

			holders.tv = (TextView) convertView
					.findViewById(R.id.main_chapunit_chapunit);
			holders.count = (TextView) convertView
					.findViewById(R.id.main_chapunit_count);

			// 然后把holder的对象保存在view中
			convertView.setTag(holders);
		} else
		{
			// 直接取出holder中的对象
			holders = (ViewHolder) convertView.getTag();
		}


		// 设置内容		
		holders.tv.setText(name[position]);
		holders.count.setVisibility(View.GONE);
		return convertView;
	}

	// listView 缓存控件
	private class ViewHolder
	{
		public TextView tv;
		public TextView count;
	}
}
