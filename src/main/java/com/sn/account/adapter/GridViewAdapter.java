/*
 * Builds an answer-sheet grid with one numbered cell per question, coloured by comparing each
 * submitted answer with the right answer of the exercise at the same index. Both lists are read by
 * position, so each must hold at least length entries. getCount reports length rather than either
 * list's size.
 */
package com.sn.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sn.account.R;
import com.sn.account.bean.Exercise;
import com.sn.account.bean.SubmitExercise;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
	private int length;
	private LayoutInflater mInflater;
	private ArrayList<SubmitExercise> submitExercises; //保存每道题目的答案
	private ArrayList<Exercise> exercises;

	public GridViewAdapter(Context context,int length, ArrayList<SubmitExercise> submitExercises, ArrayList<Exercise> exercises) {
		this.length = length;
		this.mInflater = LayoutInflater.from(context);
		this.submitExercises = submitExercises;
		this.exercises = exercises;
	}

	@Override
	public int getCount() {
		return length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_item3, null);  //设置一个其他的布局文件
			holder = new ViewHolder();
			holder.questionid = (TextView)convertView.findViewById(R.id.text_item);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Cells are numbered from 1, so position 0 shows "1".
		holder.questionid.setText(String.valueOf(position+1)); //初始显示序号
		//没有答案时显示灰色
		if("".equals(submitExercises.get(position).getAnswer()) || "♂♂♂♂".equals(submitExercises.get(position).getAnswer())){
			// An empty answer or the literal "♂♂♂♂" counts as unanswered, so the cell turns grey
			// and no right answer is read or compared.
			holder.questionid.setBackgroundColor(0xffd6d6d6); //灰色

		}else{
			// Exact string equality decides the colour, so "A" against "a" shows red;
			// getRightAnswer must not return null here.
			if (exercises.get(position).getRightAnswer().equals(submitExercises.get(position).getAnswer())) {
				holder.questionid.setBackgroundColor(0x5500ff00);  //绿色
			}else{
				holder.questionid.setBackgroundColor(0x55ff0000);   //红色
			}
		}
		return convertView;
	}

	private class ViewHolder{
		private TextView questionid;
	}

}
