/*
 * Fills the nested unit list inside a favourites chapter row, one row per ChapUnitBean_unit. Each
 * row shows the unit name, the question count that ExeDao reports for this user, unit and subject,
 * and a side image. The last row gets a separate end image, and every other row a plain colour.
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

public class CollectListViewItemListViewAdapter extends BaseAdapter
{

	// 声明全局数据源
	private ArrayList<ChapUnitBean_unit> als;
	// 声明全局上下文
	private Activity activity;
	// 声明全局用户名
	private String user;
	// 科目标识
	private String classid;

	// 构造方法
	public CollectListViewItemListViewAdapter(Activity activity,
			ArrayList<ChapUnitBean_unit> als, String user, String classid)
	{

		this.activity = activity;
		this.als = als;
		this.user = user;
		this.classid = classid;

	}

	@Override
	public int getCount()
	{
		return als.size();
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

			// 给View填充listview_item_item布局
			convertView = activity.getLayoutInflater().inflate(
					R.layout.listview_item_item, null);

			// 用ViewHolder缓存内容
			holders = new ViewHolder();

			// 找到控件
			holders.iv = (ImageView) convertView
					.findViewById(R.id.item_item_iv);
			holders.tv = (TextView) convertView.findViewById(R.id.item_item_tv);
			holders.count = (TextView) convertView
					.findViewById(R.id.item_item_count);

			// 然后把holder的对象保存在view中
			convertView.setTag(holders);
		} else
		{
			holders = (ViewHolder) convertView.getTag();
		}

		// A new ExeDao is made for each bind, so the count is read again whenever a row is drawn
		// rather than cached. The text colour is reset each time, so a reused row always shows
		// black.
		ExeDao exeDao = new ExeDao(activity);

		// 设置当前单元的题目数量
		holders.count.setTextColor(Color.BLACK);
		holders.count.setText("共" + exeDao.getCount(user, als.get(position).getUnitid(), classid) + "题");

		// 设置单元名称
		holders.tv.setText(als.get(position).getUnit());

		// Only the last row is given line_end; the others get the layout's grey back, as a
		// recycled view may have shown the last row.
		if (position == als.size() - 1)
		{
			holders.iv.setBackgroundResource(R.drawable.line_end);
		} else
		{
			holders.iv.setBackgroundColor(0xffcccccc);
		}
		// 返回
		return convertView;
	}

	// listView 缓存控件
	private class ViewHolder
	{
		public ImageView iv;
		public TextView tv;
		public TextView count;
	}

}
