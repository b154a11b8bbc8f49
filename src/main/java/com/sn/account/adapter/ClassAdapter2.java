/*
 * Binds the user's own classes to rows showing counts, payment state, payment time and an expiry
 * status. For each row it derives an expiry time from the payment time and the validity days. A
 * row with no payment time gets a visible btn1 tagged "1#position". A row whose expiry compares as
 * -1 against the current time gets btn tagged "0#position". The adapter is the click listener for
 * both buttons and forwards each click to the Callback given at construction.
 */
package com.sn.account.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sn.account.R;
import com.sn.account.bean.MyClassListItemBean;
import com.sn.account.utils.ChangeDate;
import com.sn.account.utils.DateUtil;
import com.sn.account.utils.SysoutTimeUtil;

import java.util.ArrayList;

public class ClassAdapter2 extends BaseAdapter implements
		android.view.View.OnClickListener {
	private LayoutInflater mInflater;
	private ArrayList<MyClassListItemBean> almclib;
	/**
	 * Receives every button click from every row; it must be non-null, or onClick throws
	 * NullPointerException.
	 */
	private Callback mCallback;

	public ClassAdapter2(Context context,
			ArrayList<MyClassListItemBean> almclib, Callback callback) {
		this.mInflater = LayoutInflater.from(context);
		this.almclib = almclib;
		this.mCallback = callback;
	}

	@Override
	public int getCount() {
		return almclib.size();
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
		ViewHolder vh = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.class_item2, null);
			vh = new ViewHolder();
			vh.img = (ImageView) convertView.findViewById(R.id.class_iv);
			vh.classname = (TextView) convertView
					.findViewById(R.id.class_classname);
			vh.exercise = (TextView) convertView
					.findViewById(R.id.class_exercise_count);
			vh.video = (TextView) convertView
					.findViewById(R.id.class_video_count);
			vh.time = (TextView) convertView
					.findViewById(R.id.class_createtime);
			vh.jfbj = (TextView) convertView.findViewById(R.id.class_jfbj);
			vh.isover = (TextView) convertView.findViewById(R.id.class_isover);
			vh.isovertime = (TextView) convertView
					.findViewById(R.id.class_isovertime);
			vh.btn = (TextView) convertView.findViewById(R.id.class_btn);
			vh.btn1 = (TextView) convertView.findViewById(R.id.class_btn1);
			vh.type = (TextView) convertView.findViewById(R.id.class_type);
			vh.typedata = (TextView) convertView
					.findViewById(R.id.class_typedata);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// The icon depends only on position % 5, as in the loop's single matching pass: position 6
		// gives 1 and gets class1.
		for (int i = 0; i < almclib.size(); i++) {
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
		if (almclib.get(position).getClassname() == null) {
			vh.classname.setText("");
		} else {
			vh.classname.setText(almclib.get(position).getClassname());
		}
		if (almclib.get(position).getLxnum() == 0) {
			vh.exercise.setText("0");
		} else {
			vh.exercise.setText(almclib.get(position).getLxnum() + "");
		}
		if (almclib.get(position).getVideonum() == 0) {
			vh.video.setText("0");
		} else {
			vh.video.setText(almclib.get(position).getVideonum() + "");
		}
		// Splitting on the regex "\\." keeps the text before the first period, so "10:20:30.0"
		// becomes "10:20:30". This text later decides whether the row counts as paid.
		if (almclib.get(position).getJftime() == null) {
			vh.time.setText("");
		} else {
			vh.time.setText(almclib.get(position).getJftime().split("\\.")[0]);
		}

		// The payment label depends only on jfbj; the button logic below uses the payment-time
		// text instead.
		if (almclib.get(position).getJfbj() == 0) {
			vh.jfbj.setText("未缴费");
		} else {
			vh.jfbj.setText("缴费");
		}

		if (almclib.get(position).getType() == 3) {
			vh.type.setVisibility(View.VISIBLE);
			vh.typedata.setVisibility(View.VISIBLE);
			vh.type.setText("模考次数:");
			vh.typedata.setText("" + almclib.get(position).getTypedata());
		} else if (almclib.get(position).getType() == 4) {
			vh.type.setVisibility(View.VISIBLE);
			vh.typedata.setVisibility(View.VISIBLE);
			vh.type.setText("电算化练习时间:");
			vh.typedata.setText("" + almclib.get(position).getTypedata());
		} else {
			vh.type.setVisibility(View.GONE);
			vh.typedata.setVisibility(View.GONE);
		}
		String overtime = "";
		if (almclib.get(position).getYxq() == null
				|| "".equals(almclib.get(position).getYxq())
				|| almclib.get(position).getJftime() == null
				|| "".equals(almclib.get(position).getJftime())) {
			// If the validity or the payment time is missing, the expiry is a year-9999 sentinel,
			// which is displayed as 永久 below.
			overtime = "9999-12-31 23:59:59";
		} else {
			Log.e("almclib.get(position).getJftime()",
					"almclib.get(position).getJftime() = "
							+ almclib.get(position).getJftime() + "! "
							+ almclib.get(position).getClassname());
			// Integer.valueOf throws NumberFormatException on a non-numeric validity, and nothing
			// in getView catches it.
			overtime = ChangeDate.getString(almclib.get(position).getJftime(),
					Integer.valueOf(almclib.get(position).getYxq()));

		}

		// Empty time text, from a null or empty payment time, marks an unpaid row. Such a row
		// shows btn1 tagged "1#position" so the callback can tell the click apart from an expired
		// row.
		if ("".equals(vh.time.getText())) {
			vh.isover.setText("未缴费，无到期时间！");
			vh.btn.setVisibility(View.GONE);
			vh.btn1.setVisibility(View.VISIBLE);
			vh.btn1.setOnClickListener(this);
			vh.btn1.setTag("1#" + position);
			vh.isovertime.setText("无到期时间");
		} else {
			// btn1 and btn are hidden for paid rows because a recycled row may have shown them; only
			// an expired row shows btn again below.
			vh.btn1.setVisibility(View.GONE);
			vh.btn.setVisibility(View.GONE);
			// Only the sentinel's year 9999 maps to 永久; any computed expiry is shown as its full
			// text.
			if ("9999".equals(overtime.split("-")[0])) {
				vh.isovertime.setText("永久");
			} else {
				vh.isovertime.setText(overtime);

			}
			// A result of -1 marks the row expired and shows btn tagged "0#position". A result of
			// 0 shows 即将到期, and 1 shows 未到期.
			switch (DateUtil.compare_date(overtime, SysoutTimeUtil.getDate(),
					"yyyy-MM-dd HH:mm:ss")) {
			case -1:
				vh.btn.setVisibility(View.VISIBLE);
				vh.isover.setText("已到期");
				vh.btn.setOnClickListener(this);
				vh.btn.setTag("0#" + position);
				break;
			case 0:
				vh.isover.setText("即将到期");
				break;
			case 1:
				vh.isover.setText("未到期");
				break;
			}
		}

		return convertView;
	}

	/**
	 * click1 receives the clicked button; its tag, "0#n" for expired or "1#n" for unpaid, gives
	 * the reason and the row index.
	 */
	public static interface Callback {
		public void click1(View v);
	}

	private class ViewHolder {
		private ImageView img;
		private TextView classname;
		private TextView exercise;
		private TextView video;
		private TextView time;
		private TextView isover;
		private TextView btn;
		private TextView btn1;
		private TextView isovertime;
		private TextView jfbj;
		private TextView type;
		private TextView typedata;
	}

	/**
	 * Every click on btn or btn1 in any row arrives here and goes straight to the callback.
	 */
	@Override
	public void onClick(View v) {
		mCallback.click1(v);
	}
}
