/*
 * Supplies the option rows of one exercise to a list. Each row shows one option text from the
 * exercise's string list and a picture that switches between an unselected and a selected
 * drawable, chosen by a flag array owned by the caller. The adapter keeps a reference to that
 * array, so entries the caller changes show up the next time the list redraws. Rows are filled
 * only for question states 1, 2 and 3; for any other state the row is inflated but left blank.
 */
package com.sn.account.exam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sn.account.R;
import com.sn.account.bean.Exercise;

import java.util.ArrayList;

public class ExamAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		private int questionstate;
		private Exercise exercise;
		private int listsize;
		/**
		 * Per-row selection flags: 0 shows the unselected picture and any other value shows the
		 * selected one, so {0,1,0,0} shows only the second row as selected.
		 */
		private int[] temp;
		
		/**
		 * Entries at the same index pair the unselected and selected picture for one row position;
		 * each array holds four entries.
		 */
		private int[] normalSrc = {R.drawable.btn_radio_nomal_a,R.drawable.btn_radio_nomal_b,
				R.drawable.btn_radio_nomal_c,R.drawable.btn_radio_nomal_d};
		private int[] selectSrc = {R.drawable.btn_radio_select_a,R.drawable.btn_radio_select_b,
				R.drawable.btn_radio_select_c,R.drawable.btn_radio_select_d};
		
		public ExamAdapter(Context context, int questionstate_val, int size,
				Exercise ex, int temp[]) {
			mInflater = LayoutInflater.from(context);
			this.exercise = ex;
			this.questionstate = questionstate_val;	
			this.listsize = size;
			this.temp=temp;
		}
		
		@Override
		public int getCount() {
			return listsize;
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
			// Every branch inflates the same layout and convertView is always replaced, so rows
			// are never recycled and each call builds a fresh view.
			if (questionstate == 4) {
				convertView = mInflater.inflate(R.layout.test_item1, null);
			} else if (questionstate == 5) {
				convertView = mInflater.inflate(R.layout.test_item1, null);
			} else {
				convertView = mInflater.inflate(R.layout.test_item1, null);
			}
			ViewHolder holder = new ViewHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.test_item_img);
			holder.text = (TextView) convertView
					.findViewById(R.id.test_item_tv);
			holder.container = (LinearLayout) convertView.findViewById(R.id.test_item_r);
			
			ArrayList<String> texts = exercise.getAls();
			// only single, multiple and true/false questions show their options
			if(questionstate == 1){	
				// Only the pass with i == position does any work, so row 2 reads texts.get(2),
				// temp[2] and the drawables at index 2.
				for(int i = 0 ;i < listsize;i++)
				{
					if(position == i){
						holder.container.setBackgroundColor(0xffeeeeee);		
						holder.text.setText(texts.get(i));
						if( (temp[i] == 0) )
							holder.img.setImageResource(normalSrc[i]);
						else
							holder.img.setImageResource(selectSrc[i]);
					}
				}
			}		
			else if(questionstate == 2)
			{
				for(int i = 0 ;i < listsize;i++)
				{
					if(position == i){
						holder.container.setBackgroundColor(0xffeeeeee);		
						holder.text.setText(texts.get(i));
						if( (temp[i] == 0) )
							holder.img.setImageResource(normalSrc[i]);
						else
							holder.img.setImageResource(selectSrc[i]);
					}
				}
			}
			else if(questionstate == 3)
			{
				for(int i = 0 ;i < listsize;i++)
				{
					if(position == i){
						holder.container.setBackgroundColor(0xffeeeeee);		
						holder.text.setText(texts.get(i));
						if( (temp[i] == 0) )
							holder.img.setImageResource(normalSrc[i]);
						else
							holder.img.setImageResource(selectSrc[i]);
					}
				}
			}
			return convertView;
		}

		private class ViewHolder {
			private ImageView img;
			private TextView text;
			private LinearLayout container;
		}
	
}
