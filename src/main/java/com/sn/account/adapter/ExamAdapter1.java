/*
 * Shows a fixed five sub-questions of one multiple-choice question, each with four option images
 * for A to D. All answers live in one string of five slots joined by ♂, with each slot holding its
 * chosen letters in A-B-C-D order. getView marks the stored choices and tags each image with its
 * row and option. A click toggles that letter through setImage, rebuilds the string and passes it
 * with num to ViewPagerExamAdapter.setSS.
 */
package com.sn.account.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sn.account.R;

public class ExamAdapter1 extends BaseAdapter
{
	private LayoutInflater mInflater;
	/**
	 * Index 0 to 3 maps to options A to D; src2 holds the selected images and src1 the unselected
	 * ones.
	 */
	private int[] src2 = new int[] { R.drawable.btn_radio_select_a,//0
			R.drawable.btn_radio_select_b,//1
			R.drawable.btn_radio_select_c,//2
			R.drawable.btn_radio_select_d };//3
	private int[] src1 = new int[] { R.drawable.btn_radio_nomal_a,
			R.drawable.btn_radio_nomal_b, R.drawable.btn_radio_nomal_c,
			R.drawable.btn_radio_nomal_d };
	private String string;
	/**
	 * num is not used here except to be passed back to setSS with each rebuilt answer string.
	 */
	private int num;
	private ViewPagerExamAdapter vpeadp;

	public ExamAdapter1(ViewPagerExamAdapter vpeadp, Activity activity, String string,
			int num)
	{
		this.string = string;
		this.num = num;
		mInflater = activity.getLayoutInflater();
		this.vpeadp = vpeadp;
	}

	@Override
	public int getCount()
	{
		// The row count is fixed at five, matching the five ♂-separated slots that the click
		// handler updates.
		return 5;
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

	private ViewHolder viewHolder = new ViewHolder();

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.test_item2, null);
			viewHolder = new ViewHolder();
			viewHolder.l2 = (LinearLayout) convertView
					.findViewById(R.id.test_item_l2);
			viewHolder.img1 = (ImageView) convertView
					.findViewById(R.id.test_item_img1);
			viewHolder.img2 = (ImageView) convertView
					.findViewById(R.id.test_item_img2);
			viewHolder.img3 = (ImageView) convertView
					.findViewById(R.id.test_item_img3);
			viewHolder.img4 = (ImageView) convertView
					.findViewById(R.id.test_item_img4);
			viewHolder.text = (TextView) convertView
					.findViewById(R.id.text_item_id);
			viewHolder.l2.setBackgroundColor(0xffeeeeee);
			// The row number is written only when a row is inflated, so position 0 shows "(1)".
			viewHolder.text.setText("(" + (position + 1) + ")");
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 判断是不是第一次到这个题
		if (!"♂♂♂♂".equals(string))
		{
			// This branch runs unless the string is "♂♂♂♂", which means all five slots are empty.
			// split("♂") drops trailing empty slots, so "A♂♂♂♂" yields one element and only row 0
			// is marked. Only the selected letters get their src2 image; images for unselected
			// letters are not changed here.
			System.out.println("string.split(♂).length=" + string.split("♂").length);
			for (int i = 0; i < string.split("♂").length; i++)
			{
					if (i == position)
					{
						// 根据已存储的答案设置选中图片
						if (string.split("♂")[i].contains("A"))
						{
							viewHolder.img1.setImageResource(src2[0]);
						}
						if (string.split("♂")[i].contains("B"))
						{
							viewHolder.img2.setImageResource(src2[1]);
						}
						if (string.split("♂")[i].contains("C"))
						{
							viewHolder.img3.setImageResource(src2[2]);
						}
						if (string.split("♂")[i].contains("D"))
						{
							viewHolder.img4.setImageResource(src2[3]);
						}
					}
			}

		}
		// 给按钮设置点击事件
		viewHolder.img1.setTag(position + "," + 1);
		// Each tag holds "row,option", so the one shared listener can recover both; for example,
		// the third image of row 2 carries "2,3".
		viewHolder.img1.setOnClickListener(click);
		viewHolder.img2.setTag(position + "," + 2);
		viewHolder.img2.setOnClickListener(click);
		viewHolder.img3.setTag(position + "," + 3);
		viewHolder.img3.setOnClickListener(click);
		viewHolder.img4.setTag(position + "," + 4);
		viewHolder.img4.setOnClickListener(click);
		return convertView;
	}

	private View.OnClickListener click = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int p = Integer.valueOf(v.getTag().toString().split(",")[0]);
			int i = Integer.valueOf(v.getTag().toString().split(",")[1]);
			String s = string;
			System.out.println("s = " + s);
			// The -1 limit keeps trailing empty slots, so "A♂♂♂♂" splits into five parts and
			// temp[p] exists for every row from 0 to 4.
			String[] temp = s.split("♂", -1);
			switch (p)
			{
			case 0:
				temp[0] = setImage(temp[0], s, i, v);
				break;
			case 1:
				temp[1] = setImage(temp[1], s, i, v);
				break;
			case 2:
				temp[2] = setImage(temp[2], s, i, v);
				break;
			case 3:
				temp[3] = setImage(temp[3], s, i, v);
				break;
			case 4:
				temp[4] = setImage(temp[4], s, i, v);
				break;
			default:
				break;
			}
			// Each slot is rebuilt from the letters it contains, in A-B-C-D order, so clicking B
			// and then A stores "AB" rather than "BA".
			for (int j = 0; j < temp.length; j++)
			{
				String ss = "";
				if (temp[j].contains("A"))
					ss += "A";
				if (temp[j].contains("B"))
					ss += "B";
				if (temp[j].contains("C"))
					ss += "C";
				if (temp[j].contains("D"))
					ss += "D";
				temp[j] = ss;
			}

			// Rejoins the slots with ♂ and stores the result in string. For example, clicking
			// option 2 of row 0 on "♂A♂♂♂" gives "B♂A♂♂♂".
			for (int j = 0; j < temp.length; j++)
			{
				if (j == 0)
				{
					s = temp[j];
					string = s;
				} else
				{
					s += "♂" + temp[j];
				}
				string = s;
			}
			System.out.println(string);

			vpeadp.setSS(string , num);


		}
	};

	/**
	 * Toggles one option letter in a slot and swaps the clicked image to match; option i from 1 to
	 * 4 stands for A to D. A letter already present is removed and gets its src1 image, while a
	 * missing one is appended and gets its src2 image. Any other i returns the slot unchanged.
	 */
	private String setImage(String flag, String s, int i, View v)
	{
		switch (i)
		{
		case 1:
			if (flag.contains("A"))
			{
				flag = flag.replace("A", "");
				((ImageView) v).setImageResource(src1[0]);
			}
			else
			{
				flag += "A";
				((ImageView) v).setImageResource(src2[0]);
			}
			break;

		case 2:
			if (flag.contains("B"))
			{
				flag = flag.replace("B", "");
				((ImageView) v).setImageResource(src1[1]);
			}
			else
			{
				flag += "B";
				((ImageView) v).setImageResource(src2[1]);
			}
			break;
		case 3:
			if (flag.contains("C"))
			{
				flag = flag.replace("C", "");
				((ImageView) v).setImageResource(src1[2]);
			}
			else
			{
				flag += "C";
				((ImageView) v).setImageResource(src2[2]);
			}
			break;
		case 4:
			if (flag.contains("D"))
			{
				flag = flag.replace("D", "");
				((ImageView) v).setImageResource(src1[3]);
			}
			else
			{
				flag += "D";
				((ImageView) v).setImageResource(src2[3]);
			}
			break;
		default:
			break;
		}
		return flag;
	}

	private class ViewHolder
	{
		private TextView text;
		private LinearLayout l2;
		private ImageView img1;
		private ImageView img2;
		private ImageView img3;
		private ImageView img4;

	}

	/**
	 * Returns the answer string as last rebuilt by a click, or the constructor's value if there
	 * has been no click.
	 */
	public String getString()
	{
		return string;
	}

}
