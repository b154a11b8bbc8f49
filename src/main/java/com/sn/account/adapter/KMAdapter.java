/*
 * Lists subjects in a popup; each row shows a name and is marked when the subject's code appears
 * in ExeDao.selectPid. The constructor splits each "name#code" entry once into two parallel
 * arrays, and getView reads both by position. The row count comes from parsing size, not from the
 * arrays, so size must be an integer no larger than kname.length.
 */
package com.sn.account.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sn.account.R;
import com.sn.account.dao.ExeDao;

public class KMAdapter extends BaseAdapter {
	private String[] kname,subjectCodes;
	private Activity activity;
	private String size;
	private ExeDao exeDao;

	/**
	 * Each entry must contain a "#": "Maths#101" gives the name "Maths" and the code "101", while
	 * an entry without one throws ArrayIndexOutOfBoundsException. The int parameter is not read.
	 */
	public KMAdapter(Activity activity, String[] kname, String size,int i) {
		this.activity = activity;
		this.size = size;
		exeDao = new ExeDao(activity);
		this.kname = new String[kname.length];
		subjectCodes = new String[kname.length];
		System.out.println(size);
		for (int j = 0; j < kname.length; j++) {
			this.kname[j] = kname[j].split("#")[0];
			subjectCodes[j] = kname[j].split("#")[1];
			System.out.println(this.kname[j] + " " + subjectCodes[j]);
		}
	}

	@Override
	public int getCount() {
		// Integer.valueOf throws NumberFormatException when size is null, empty or not a decimal
		// integer.
		return Integer.valueOf(size);
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.pop_item, null);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.pop_item_km);
			holder.img = (ImageView) convertView.findViewById(R.id.pop_item_img);
			holder.right = (ImageView) convertView.findViewById(R.id.pop_item_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(kname[position]);//科目名称
		//改变显示样式
		String[] pid = exeDao.selectPid();
		// selectPid() is queried on every bind. A subject whose code appears in it gets km_1 and
		// the right flag; otherwise it gets km_2 and no flag, also on a recycled row.
		holder.img.setImageResource(R.drawable.km_2);
		holder.right.setImageDrawable(null);
		for (int i = 0; i < pid.length; i++) {
			// Codes are matched by exact string equality, and the loop stops at the first match so
			// the marked images stay set.
			if (subjectCodes[position].equals(pid[i])) {
				holder.img.setImageResource(R.drawable.km_1);
				holder.right.setImageResource(R.drawable.right_flag);
				break;
			}else{
				holder.img.setImageResource(R.drawable.km_2);
			}
		}
		return convertView;
	}

	public class ViewHolder {
		TextView tv;
		ImageView img, right;
	}
}
