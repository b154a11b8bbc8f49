/*
 * Shows consultation entries, one row per ConsultListItemBean, with the question text, the
 * question time and a new-message marker. getView reuses rows through ViewHolder and reads the
 * bean at the row position.
 */
package com.sn.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sn.account.R;
import com.sn.account.bean.ConsultListItemBean;

import java.util.ArrayList;

/**
 * 咨询的适配器   
 *
 */
public class ConsultAdapter extends BaseAdapter {
	//布局加载器    
	private LayoutInflater mInflater;
	//获取传过来的集合  
	private  ArrayList<ConsultListItemBean> alss;
	
	
	/**
	 * The list is kept by reference, and its size is printed at once, so a null list throws here.
	 */
	public ConsultAdapter(Context context ,String user,ArrayList<ConsultListItemBean> alss){
		mInflater = LayoutInflater.from(context);
		this.alss=alss;
		System.out.println("alss.size()= "+alss.size());
	}
	
	
	public int getCount() {
		return alss.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			
			//设置要加载的布局
			convertView = mInflater.inflate(R.layout.assist_consult_item, null);
			//获取所要加载的控件
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.consult_title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.consult_time);
			viewHolder.newMsg=(ImageView) convertView.findViewById(R.id.consult_new);
			//把数据缓存到viewHolder
			convertView.setTag(viewHolder);
		}else {
			//若有缓存，直接获取viewHolder对象
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		//设置对应条目里面的数据
		for (int i = 0; i < alss.size(); i++) {
			// Only the pass where i equals position does anything, so each bind fills exactly one
			// row. A getHavenewmessage() of 1 shows the marker, and 0 or any other value hides it.
			// Hiding also clears a marker left on a reused row.
			if(i==position){
				System.out.println(alss.get(i).getQuestion());
				viewHolder.title.setText(alss.get(i).getQuestion());
				viewHolder.time.setText(alss.get(position).getQuestiontime());
				
				System.out.println("1是有，其他事没有："+alss.get(position).getHavenewmessage());
				
				if(alss.get(position).getHavenewmessage()==0){
					System.out.println("###");
					viewHolder.newMsg.setVisibility(View.GONE);
					
				}else if(alss.get(position).getHavenewmessage()==1){
					System.out.println("$$$");
					viewHolder.newMsg.setVisibility(View.VISIBLE);
				}
				else {
					viewHolder.newMsg.setVisibility(View.GONE);
				}
			}
			
		}
		
		
		return convertView;
	}

	//listView复用控件
	private class ViewHolder {
		private TextView title;
		private TextView time;
		private ImageView newMsg;
		
	}
	
	

}
