/*
 * Fills a grid of result cells, one per question, numbered from 1 and coloured by outcome.
 * answer[i] holds the result for question i and das[i] the answer string given for it. The two
 * arrays are read in parallel, so das must be at least as long as answer.
 */
package com.sn.account.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sn.account.R;

public class ExamResultAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private int size;
	private String[] das;
	private int[] answer;

	public ExamResultAdapter(Context context, String das[], int[] answer)
	{
		mInflater = LayoutInflater.from(context);
		this.das = das;
		this.answer=answer;
		// The cell count comes from answer, not from das.
		this.size = answer.length;
		for (int i = 0; i < answer.length; i++)
		{
			Log.e("2016-5-20", das[i] + "    " + answer[i]);
		}
	}

	@Override
	public int getCount()
	{
		return size;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder=new ViewHolder();
		if(convertView==null){
			//设置要加载的布局
			convertView=mInflater.inflate(R.layout.grid_item2, null);
			//获取所要加载的控件
			viewHolder=new ViewHolder();
			viewHolder.questionid=(TextView)convertView.findViewById(R.id.text_item);
			
			//把数据缓存到viewHolder
			convertView.setTag(viewHolder);
		}else {
			//若有缓存，直接获取viewHolder对象
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		//设置对应条目里面的数据
		System.out.println(answer.length);
		// Only the pass where i equals position acts, so each bind sets one cell. An answer of 1
		// gets the correct-answer colour. An answer of 0 with das "" or "♂♂♂♂" counts as
		// unanswered and gets the first colour, and any other das gets the wrong-answer colour.
		for (int i = 0; i < answer.length; i++)
		{
			if(i==position){
				viewHolder.questionid.setText(String.valueOf(i+1));
				if(answer[i]==0){
					//如果没做
					if(("".equals(das[i]) || "♂♂♂♂".equals(das[i]))){
						viewHolder.questionid.setBackgroundColor(0xffd6d6d6);//设置背景颜色
					}
					else {
						viewHolder.questionid.setBackgroundColor(0xfff47a53);//错误背景颜色
					}
				}else if(answer[i]==1){
					//回答正确
					viewHolder.questionid.setBackgroundColor(0xff15c2d2);
				}
			}
		}
		
		return convertView;
	}
	private class ViewHolder {
		private TextView questionid;
	}
}
