/*
 * Shows favourites grouped by chapter, one row per ChapUnitBean_chap, with the chapter title, a
 * question total and a nested ListView of its units filled by CollectListViewItemListViewAdapter.
 * The caller's bting array, indexed by row position, chooses whether the nested list gets all
 * units (1) or none (0). ExeDao supplies the per-unit counts that are summed into the total. A
 * click on a nested unit asks ExeDao for that unit's questions.
 */
package com.sn.account.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sn.account.R;
import com.sn.account.bean.ChapUnitBean_chap;
import com.sn.account.bean.ChapUnitBean_unit;
import com.sn.account.dao.ExeDao;
import com.sn.account.utils.MyListViewHight;

import java.util.ArrayList;

/*
 * 收藏夹章界面的章节的自定义适配器
 */
public class CollectListAdapter extends BaseAdapter
{
	// 声明全局集合
	private ArrayList<ChapUnitBean_chap> als;

	// 声明上下文
	private Activity activity;

	// 控制点击事件的变量
	private int[] bting;

	// 声明用户名
	private String user;

	// 科目标识
	private String classid;

	// 构造方法
	public CollectListAdapter(Activity activity,
			ArrayList<ChapUnitBean_chap> als, int[] bting, String user,
			String classid) {

		// bting must have at least als.size() entries, since getView reads bting[position] for
		// every row.
		this.activity = activity;
		this.als = als;
		this.bting = bting;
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
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holders = null;
		if (convertView == null)
		{

			// 给View填充assist_collect布局
			convertView = activity.getLayoutInflater().inflate(
					R.layout.assist_collect, null);
			// 适配器调用ViewHolder
			holders = new ViewHolder();

			holders.tv = (TextView) convertView.findViewById(R.id.item_tv);

			holders.listview = (ListView) convertView
					.findViewById(R.id.item_listview);

			holders.tv1 = (TextView) convertView.findViewById(R.id.item_tv1);
			holders.tv1.setVisibility(View.VISIBLE);
			// 为ListView的item进行编号
			holders.listview.setTag(position);

			// The listener is attached only when a row is inflated, and it uses the position
			// passed to that getView call. It takes the clicked unit (arg2) from that chapter and
			// queries ExeDao.getCount_chap with the unit id and classid, and the returned strings
			// are only printed.
			holders.listview
					.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3)
						{

							ExeDao exeDao = new ExeDao(activity);

							ArrayList<String> alss = exeDao
									.getCount_chap(als.get(position)
											.getUnit().get(arg2).getUnitid(),
											classid);

							for (int i = 0; i < alss.size(); i++)
							{

								System.out.println("question = " + alss.get(i));

							}
						}
					});

			// 然后把holder的对象保存在view中
			convertView.setTag(holders);
		} else
		{
			// 直接取出holder中的对象
			holders = (ViewHolder) convertView.getTag();
		}

		// A new inner adapter is set on every bind. A value of 0 gives an empty unit list, so no
		// unit rows show, and 1 gives all of the chapter's units. Any other value keeps whatever
		// adapter the reused row already had.
		if (bting[position] == 0)
		{
			// 创建自定义的ListView适配器
			CollectListViewItemListViewAdapter lvilva = new CollectListViewItemListViewAdapter(
					activity, new ArrayList<ChapUnitBean_unit>(), user,
					classid);
			// 设置给listView
			holders.listview.setAdapter(lvilva);
			MyListViewHight.setListViewHeightBasedOnChildrenSetTlement(
					holders.listview, lvilva);
		} else if (bting[position] == 1)
		{
			// 创建自定义的ListView适配器
			CollectListViewItemListViewAdapter lvilva = new CollectListViewItemListViewAdapter(
					activity, als.get(position).getUnit(), user, classid);
			// 设置内容
			holders.listview.setAdapter(lvilva);
			MyListViewHight.setListViewHeightBasedOnChildrenSetTlement(
					holders.listview, lvilva);
		}

		holders.tv.setText(als.get(position).getChap());

		ExeDao exeDao = new ExeDao(activity);
		// Sums ExeDao.getCount over the chapter's units for this user and subject, so units
		// holding 3 and 5 questions give "共8题". A chapter with no units shows "共0题".
		int count = 0;
		for (int i = 0; i < als.get(position).getUnit().size(); i++)
		{
			count += exeDao.getCount(user, als.get(position).getUnit().get(i)
					.getUnitid(), classid);

		}
		holders.tv1.setText("" + "共" + count + "题");

		// 返回一个视图给Adapter
		return convertView;
	}

	// listView 缓存控件
	private class ViewHolder
	{
		public TextView tv;
		public TextView tv1;
		public ListView listview;
	}

	// 生成示例数据
	public ArrayList<String> mygetdata(int position)
	{

		// Builds ten strings by joining position and index as text, so position 2 yields "20"
		// through "29". getView does not call it.
		ArrayList<String> myals = new ArrayList<String>();

		for (int i = 0; i < 10; i++)
		{

			myals.add("" + position + i);

		}

		return myals;
	}
}
