/*
 * Lists customer-service entries, one string per row, in a single TextView inflated from
 * assist_cs_item and reused through ViewHolder.
 */
package com.sn.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sn.account.R;

import java.util.ArrayList;

/**
 * 客服的适配器   
 *
 */
public class CustomerServiceAdapter extends BaseAdapter {
	
	//布局加载器    
	private LayoutInflater mInflater;
	//获取传过来的集合  
	private  ArrayList<String> als;
	
	
	public CustomerServiceAdapter(Context context ,ArrayList<String> als){
		mInflater = LayoutInflater.from(context);
		this.als=als;
	}
	
	
	public int getCount() {
		return als.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
		if (convertView == null) {
			
			//设置要加载的布局
			convertView = mInflater.inflate(R.layout.assist_cs_item, null);
			//获取所要加载的控件
			viewHolder = new ViewHolder();
			viewHolder.number = (TextView) convertView.findViewById(R.id.assist_cs_item_tv);
			//把数据缓存到viewHolder
			convertView.setTag(viewHolder);
		}else {
			//若有缓存，直接获取viewHolder对象
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		
		//设置对应条目里面的数据
		viewHolder.number.setText(als.get(position));
		// This tag goes on the TextView, not on convertView, so the ViewHolder stored on the row
		// is still returned by getTag when the row is reused.
		viewHolder.number.setTag("qwer");
		
		return convertView;
	}

	//listView复用控件
	private class ViewHolder {
		private TextView number;
		
	}
	
	

}
