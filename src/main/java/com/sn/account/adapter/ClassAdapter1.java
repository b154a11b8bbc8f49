/*
 * Binds a list of class offerings to rows that show an icon, name, area, exercise and video
 * counts, validity, price and an optional type-specific line. Each row is inflated once and reused
 * through a cached ViewHolder. getView fills every field on each call, so values left over from a
 * recycled row are overwritten. The row icon cycles through five drawables by position.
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
import com.sn.account.bean.ClassListItemBean;

import java.util.ArrayList;

public class ClassAdapter1 extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<ClassListItemBean> alclib;

	public ClassAdapter1(Context context, ArrayList<ClassListItemBean> alclib) {
		this.mInflater = LayoutInflater.from(context);
		this.alclib = alclib;
	}

	@Override
	public int getCount() {
		return alclib.size();
	}

	/**
	 * getItem always returns null and getItemId always returns 0, so callers that need the item
	 * must index their own list by position.
	 */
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
		ViewHolder vh = new ViewHolder();
		// Views are looked up only when a row is inflated; recycled rows take them from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.class_item1, null);
			vh = new ViewHolder();
			vh.img = (ImageView) convertView.findViewById(R.id.class_iv);
			vh.area = (TextView) convertView.findViewById(R.id.class_area);
			vh.classname = (TextView) convertView
					.findViewById(R.id.class_classname);
			vh.exercise = (TextView) convertView
					.findViewById(R.id.class_exercise_count);
			vh.video = (TextView) convertView
					.findViewById(R.id.class_video_count);
			vh.yxq = (TextView) convertView.findViewById(R.id.class_yxq);
			vh.price = (TextView) convertView.findViewById(R.id.class_price);
			vh.type = (TextView) convertView.findViewById(R.id.class_type);
			vh.typedata = (TextView) convertView
					.findViewById(R.id.class_typedata);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// The loop acts only when i equals position, so the icon depends on position % 5.
		// Positions 0 and 5 get class5, and position 7 gives 2 and gets class2.
		for (int i = 0; i < alclib.size(); i++) {
			if (i == position) {
				switch (i % 5) {
				case 0:
					vh.img.setImageResource(R.drawable.class5);
					break;
				case 1:
					vh.img.setImageResource(R.drawable.class1);
					break;
				case 2:
					vh.img.setImageResource(R.drawable.class2);
					break;
				case 3:
					vh.img.setImageResource(R.drawable.class3);
					break;
				case 4:
					vh.img.setImageResource(R.drawable.class4);
					break;
				default:
					break;
				}
			}
		}
		System.out.println(alclib.get(position).getClassname() + " "
				+ alclib.get(position).getLxnum() + " "
				+ alclib.get(position).getVideonum() + " "
				+ alclib.get(position).getYxq() + " "
				+ alclib.get(position).getPrice());
		// Null fields are set to empty text so a recycled row does not keep the previous class's
		// values.
		if (alclib.get(position).getClassname() == null) {
			vh.classname.setText("");
		} else {
			vh.classname.setText(alclib.get(position).getClassname());
		}
		if (alclib.get(position).getArea() == null) {
			vh.area.setText("");
		} else {
			vh.area.setText("地区:" + alclib.get(position).getArea());

		}
		if (alclib.get(position).getLxnum() == 0) {
			vh.exercise.setText("0");
		} else {
			vh.exercise.setText(alclib.get(position).getLxnum() + "");
		}
		if (alclib.get(position).getVideonum() == 0) {
			vh.video.setText("0");
		} else {
			vh.video.setText(alclib.get(position).getVideonum() + "");
		}
		// A null or empty validity shows 永久; otherwise 天 is appended, so "365" displays as "365天".
		if (alclib.get(position).getYxq() == null
				|| "".equals(alclib.get(position).getYxq())) {
			vh.yxq.setText("永久");
		} else {
			vh.yxq.setText(alclib.get(position).getYxq() + "天");

		}
		if (alclib.get(position).getPrice() == null) {
			vh.price.setText("");
		} else {
			// The price is matched exactly against the string "0.0", so only that text shows 免费;
			// "0" or "0.00" appear as-is.
			if ("0.0".equals(alclib.get(position).getPrice())) {
				vh.price.setText("免费");
			} else {
				vh.price.setText(alclib.get(position).getPrice());
			}
		}
		// Type 3 shows a mock-exam count and type 4 shows a practice-time label. Any other type
		// hides both views, which also clears labels left on a recycled row.
		if (alclib.get(position).getType() == 3) {
			vh.type.setVisibility(View.VISIBLE);
			vh.typedata.setVisibility(View.VISIBLE);
			vh.type.setText("模考次数:");
			vh.typedata.setText("" + alclib.get(position).getTypedata());
		} else if (alclib.get(position).getType() == 4) {
			vh.type.setVisibility(View.VISIBLE);
			vh.typedata.setVisibility(View.VISIBLE);
			vh.type.setText("电算化练习时间:");
			vh.typedata.setText("" + alclib.get(position).getTypedata());
		} else {
			vh.type.setVisibility(View.GONE);
			vh.typedata.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView img;
		private TextView area;
		private TextView classname;
		private TextView exercise;
		private TextView video;
		private TextView yxq;
		private TextView price;
		private TextView type;
		private TextView typedata;
	}
}
