/*
 * Shows learning-plan rows from three parallel lists read at the same position. Those lists are a
 * title, a child flag that shows or hides the child indicator, and a selection flag that picks one
 * of two images. getCount follows titles, so childFlags and aliflag must each be at least as long.
 */
package com.sn.account.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sn.account.R;

import java.util.ArrayList;

public class LearnPlanAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<String> titles;
	private ArrayList<Integer> childFlags;
	private ArrayList<Integer> aliflag;
	
	/**
	 * Only logs the current selection flags under a tag that includes i, and changes no state.
	 */
	public void Getaliflag(int i){
		Log.e("20160426-------"+i, aliflag.toString());
	}

	public LearnPlanAdapter(Activity activity, ArrayList<String> titles,
			ArrayList<Integer> childFlags, ArrayList<Integer> aliflag) {
		this.activity = activity;
		this.titles = titles;
		this.childFlags = childFlags;
		this.aliflag = aliflag;
	}

	@Override
	public int getCount() {
		return titles.size();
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
		ViewHolder holders = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.assist_plan_item, null);
			holders = new ViewHolder();
			holders.img_child = (ImageView) convertView.findViewById(R.id.assist_plan_item_img_child);
			holders.img = (ImageView) convertView.findViewById(R.id.assist_plan_item_img);
			holders.tv = (TextView) convertView.findViewById(R.id.assist_plan_item_tv);
			convertView.setTag(holders);
		} else {
			holders = (ViewHolder) convertView.getTag();
		}
		if (titles.get(position).contains("♂")) {
			// Text from the first "♂" onward is dropped, so "Chapter 1♂42" shows "Chapter 1".
			holders.tv.setText(titles.get(position).split("♂")[0]);
		} else {
			holders.tv.setText(titles.get(position));
		}
		// 根据flag显示图片
		if (childFlags.get(position) == 0) {// 没有子项
			// The flags are Integers unboxed by ==, so a null entry throws NullPointerException.
			holders.img_child.setVisibility(View.GONE);
		} else {// 有子项
			holders.img_child.setVisibility(View.VISIBLE);
		}
		//根据标记切换图片
		if (aliflag.get(position) == 0) {
			// Only 0 and 1 set an image; any other value leaves whatever image a recycled row last
			// showed.
			holders.img.setImageResource(R.drawable.select_1);
		} else if (aliflag.get(position) == 1) {
			holders.img.setImageResource(R.drawable.select_2);
		}
		return convertView;
	}
	static class ViewHolder {
		public TextView tv;
		public ImageView img,img_child;
	}
}
