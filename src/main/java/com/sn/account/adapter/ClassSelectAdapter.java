/*
 * Lists chapter or unit entries for selection, one row per string of the form name#id. Each row
 * shows the name, and, when the type is "mk", the remaining attempt count found by matching the id
 * against the MKNumClass list. getView inflates a row or reuses one through ViewHolder, then sets
 * the count label from the type and that lookup.
 */
package com.sn.account.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sn.account.R;
import com.sn.account.bean.MKNumClass;

import java.util.ArrayList;

/*
 * 选择题章节单元选择适配器
 */
public class ClassSelectAdapter extends BaseAdapter
{

	// 数据源
	private String[] strings;
	// LayoutInflater类的作用：把一个布局XML文件解析转化为View对象
	private LayoutInflater mInflater;
	// 存储剩余做题数的集合
	private ArrayList<MKNumClass> almknc;
	// 类型标识，只有为"mk"时才显示剩余做题数
	private String type;

	/**
	 * strings and almknc are kept by reference, so getCount and getView always read whatever the
	 * caller's array and list hold at bind time.
	 */
	public ClassSelectAdapter(Activity activity, String[] strings, ArrayList<MKNumClass> almknc, String type)
	{

		this.strings = strings;
		this.mInflater = LayoutInflater.from(activity);
		this.almknc = almknc;
		this.type = type;
	}

	public int getCount()
	{
		// 返回Item的数量
		return strings.length;
	}

	public Object getItem(int position)
	{
		return null;
	}

	// 返回Item的id
	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		/*
		 * 用convertView参数处理Item View 。
		 * 如果convertView不为null,则直接对convertView进行处理，节省了频繁创建View所需的资源，提高了效率
		 */
		ViewHolder viewHolder = new ViewHolder();

		if (convertView == null)
		{

			// 获得view
			convertView = mInflater.inflate(R.layout.main_chapunit_item, null);

			// 获得控件
			viewHolder = new ViewHolder();
			viewHolder.classname = (TextView) convertView
					.findViewById(R.id.main_chapunit_chapunit);

			viewHolder.count = (TextView) convertView
					.findViewById(R.id.main_chapunit_count);
			// 给view设置Tag
			convertView.setTag(viewHolder);
		} else
		{
			// 获取viewHolder对象
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 字符串为“一#1” 以#分割，取出单元id

		System.out.println(strings[position].split("#")[0]);
		System.out.println("?????????????????????????????????????????????/" + "almknc = "
				+ almknc.size());
		// Each entry must contain '#', because split("#")[1] is taken as the id and an entry
		// without it throws. Example: "一#1" matched to an entry with classid "1" and num 3 shows
		// "还剩 3 次", while num -1 hides the label. Both branches break, so the first matching entry
		// wins.
		if ("mk".equals(type))
		{
			// A recycled row drops the previous count, so a unit with no match shows none.
			viewHolder.count.setText("");
			for (int i = 0; i < almknc.size(); i++)
			{
				if (strings[position].split("#")[1].equals(almknc.get(i)
						.getClassid()))
				{
					// -1为可无限制做题
					if (almknc.get(i).getNum() != -1)
					{

						// A recycled row may have been hidden, so it is shown again.
						viewHolder.count.setVisibility(View.VISIBLE);
						viewHolder.count.setText("还剩 " + almknc.get(i).getNum() + " 次");
						break;

					}
					// 如果剩余做题数等于-1，则设置为不可见
					else
					{

						viewHolder.count.setVisibility(View.GONE);
						break;

					}

				}
			}
			// 当前没有存储免费剩余做题数的表
			if (almknc.size() == 0)
			{
				// With an empty list no id can match, so the label is hidden rather than left
				// visible and blank.
				viewHolder.count.setVisibility(View.GONE);
			}
		} else
		{
			// Any type other than "mk", null included, hides the count, because equals is called
			// on the literal.
			viewHolder.count.setVisibility(View.GONE);
		}

		// 设置名称
		viewHolder.classname.setText(strings[position].split("#")[0]);

		return convertView;
	}

	/*
	 * listView 缓存控件
	 */
	private class ViewHolder
	{
		private TextView classname;
		private TextView count;
	}

}
