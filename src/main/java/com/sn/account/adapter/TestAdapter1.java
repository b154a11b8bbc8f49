/*
 * Renders a list of numbered answer rows, each with four option images for A–D, and lets the user
 * toggle the options to build a multiple-choice answer. The caller's temp array holds each row's
 * answer as a string of letters. getView reads that string to pick each image's picture and tag.
 * The click listener flips the tag and picture and writes the change back into temp through
 * setValue1 or setValue2. Each image's tag, "state#option#row", is the only link from a click to
 * its row, so getView must set it before any click arrives. getMyAnswer then joins all rows into
 * one string for the caller.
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
import com.sn.account.bean.Exercise;

import java.util.ArrayList;

/**
 * Rows are not backed by items: getItem and getItemId return placeholders, and the row count comes
 * from listsize rather than from temp.
 */
public class TestAdapter1 extends BaseAdapter {
	
	private LayoutInflater mInflater;
	
	/**
	 * Unselected pictures for options A–D, indexed by option number 0–3; src2 holds the selected
	 * pictures at the same indexes, so swapping between the two arrays shows a toggle.
	 */
	private int[] src1 ={R.drawable.btn_radio_nomal_a,R.drawable.btn_radio_nomal_b,
			R.drawable.btn_radio_nomal_c,R.drawable.btn_radio_nomal_d};
	private int[] src2 ={R.drawable.btn_radio_select_a,R.drawable.btn_radio_select_b,
			R.drawable.btn_radio_select_c,R.drawable.btn_radio_select_d};
	
	private Exercise exercise;
	private int listsize;
	/**
	 * Answer per row, shared with the caller and changed in place by clicks; an entry is "" or
	 * "-1" when unanswered, otherwise letters from A–D. It must have at least listsize entries,
	 * since getView reads temp[position].
	 */
	private String[] temp;
	
	public TestAdapter1(Activity context,int listsize,Exercise exercise,String[] temp){
		mInflater = context.getLayoutInflater();
		this.exercise=exercise;
		this.listsize = listsize;
		this.temp = temp;
	}

	public int getCount() {
		return listsize;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Holds the row that getView is building; changeTag and changeBack write to whatever it holds,
	 * so they only reach the right row when called from getView after it is filled. It is replaced
	 * on every call, and the click handler never uses it.
	 */
	private ViewHolder viewHolder;
	
	/**
	 * A fresh row is inflated on every call and convertView is not reused, so each image's picture
	 * and tag always come from temp rather than from a recycled row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = mInflater.inflate(R.layout.test_item2, null);
		viewHolder = new ViewHolder();
		viewHolder.l2=(LinearLayout) convertView.findViewById(R.id.test_item_l2);
		viewHolder.img1=(ImageView) convertView.findViewById(R.id.test_item_img1);
		viewHolder.img2=(ImageView) convertView.findViewById(R.id.test_item_img2);
		viewHolder.img3=(ImageView) convertView.findViewById(R.id.test_item_img3);
		viewHolder.img4=(ImageView) convertView.findViewById(R.id.test_item_img4);
		viewHolder.text=(TextView) convertView.findViewById(R.id.text_item_id);
		// als is only read for the log line below; the row content comes from temp.
		ArrayList<String> als = exercise.getAls();
		viewHolder.l2.setBackgroundColor(0xffeeeeee);
		
		System.out.println("position="+position);
		System.out.println("als="+als.size());
		// Rows are numbered from 1, so position 0 shows "(1)".
		viewHolder.text.setText("("+(position+1)+")");	
		
		System.out.println(temp[position]);
		// each chosen option (A..D) sets one decimal digit of ii; -1 means nothing chosen
		int ii=0;
		if("".equals(temp[position]) || "-1".equals(temp[position])){
			ii=-1;
		}else{
		// The leading 1 keeps any non-empty value at five digits, so "AC" gives 10000+1000+10 =
		// 11010. The unanswered marker "-1" is taken as "" above, so its images get "N" tags.
		ii=10000;
		if(temp[position].contains("A")){
			ii=ii+1000;
		}
		if(temp[position].contains("B")){
			ii=ii+100;
		}
		if(temp[position].contains("C")){
			ii=ii+10;
		}
		if(temp[position].contains("D")){
			ii=ii+1;
		}
		}
		// This pass only sets tags; the changeBack pass below sets the same tags again together
		// with the pictures. For 10000, a non-empty answer that holds none of A–D, neither pass
		// touches the images, so they keep whatever the inflated layout gave them.
		switch (ii) {
		case -1:
			changeTag("N",0,position);
			changeTag("N",1,position);
			changeTag("N",2,position);
			changeTag("N",3,position);
			break;
		case 10000:
			break;
		case 10001:
			changeTag("N",0,position);
			changeTag("N",1,position);
			changeTag("N",2,position);
			changeTag("S",3,position);
			break;
		case 10010:
			changeTag("N",0,position);
			changeTag("N",1,position);
			changeTag("S",2,position);
			changeTag("N",3,position);
			break;
		case 10011:
			changeTag("N",0,position);
			changeTag("N",1,position);
			changeTag("S",2,position);
			changeTag("S",3,position);
			break;
		case 10100:
			changeTag("N",0,position);
			changeTag("S",1,position);
			changeTag("N",2,position);
			changeTag("N",3,position);
			break;
		case 10101:
			changeTag("N",0,position);
			changeTag("S",1,position);
			changeTag("N",2,position);
			changeTag("S",3,position);
			break;
		case 10110:
			changeTag("N",0,position);
			changeTag("S",1,position);
			changeTag("S",2,position);
			changeTag("N",3,position);
			break;
		case 10111:
			changeTag("N",0,position);
			changeTag("S",1,position);
			changeTag("S",2,position);
			changeTag("S",3,position);
			break;
		case 11000:
			changeTag("S",0,position);
			changeTag("N",1,position);
			changeTag("N",2,position);
			changeTag("N",3,position);
			break;
		case 11001:
			changeTag("S",0,position);
			changeTag("N",1,position);
			changeTag("N",2,position);
			changeTag("S",3,position);
			break;
		case 11010:
			changeTag("S",0,position);
			changeTag("N",1,position);
			changeTag("S",2,position);
			changeTag("N",3,position);
			break;
		case 11011:
			changeTag("S",0,position);
			changeTag("N",1,position);
			changeTag("S",2,position);
			changeTag("S",3,position);
			break;
		case 11100:
			changeTag("S",0,position);
			changeTag("S",1,position);
			changeTag("N",2,position);
			changeTag("N",3,position);
			break;
		case 11101:
			changeTag("S",0,position);
			changeTag("S",1,position);
			changeTag("N",2,position);
			changeTag("S",3,position);
			break;
		case 11110:
			changeTag("S",0,position);
			changeTag("S",1,position);
			changeTag("S",2,position);
			changeTag("N",3,position);
			break;
		case 11111:
			changeTag("S",0,position);
			changeTag("S",1,position);
			changeTag("S",2,position);
			changeTag("S",3,position);
			break;
		}
		// Reading from the thousands place down, a 1 digit means option A, B, C or D is chosen and
		// gets "S" with its src2 picture, and a 0 digit gets "N" with its src1 picture. Example:
		// 10110 gives A=N, B=S, C=S, D=N.
		switch (ii) {
		case -1:
			changeBack("N",0,position);
			changeBack("N",1,position);
			changeBack("N",2,position);
			changeBack("N",3,position);
			break;
		case 10000:
			break;
		case 10001:
			changeBack("N",0,position);
			changeBack("N",1,position);
			changeBack("N",2,position);
			changeBack("S",3,position);
			break;
		case 10010:
			changeBack("N",0,position);
			changeBack("N",1,position);
			changeBack("S",2,position);
			changeBack("N",3,position);
			break;
		case 10011:
			changeBack("N",0,position);
			changeBack("N",1,position);
			changeBack("S",2,position);
			changeBack("S",3,position);
			break;
		case 10100:
			changeBack("N",0,position);
			changeBack("S",1,position);
			changeBack("N",2,position);
			changeBack("N",3,position);
			break;
		case 10101:
			changeBack("N",0,position);
			changeBack("S",1,position);
			changeBack("N",2,position);
			changeBack("S",3,position);
			break;
		case 10110:
			changeBack("N",0,position);
			changeBack("S",1,position);
			changeBack("S",2,position);
			changeBack("N",3,position);
			break;
		case 10111:
			changeBack("N",0,position);
			changeBack("S",1,position);
			changeBack("S",2,position);
			changeBack("S",3,position);
			break;
		case 11000:
			changeBack("S",0,position);
			changeBack("N",1,position);
			changeBack("N",2,position);
			changeBack("N",3,position);
			break;
		case 11001:
			changeBack("S",0,position);
			changeBack("N",1,position);
			changeBack("N",2,position);
			changeBack("S",3,position);
			break;
		case 11010:
			changeBack("S",0,position);
			changeBack("N",1,position);
			changeBack("S",2,position);
			changeBack("N",3,position);
			break;
		case 11011:
			changeBack("S",0,position);
			changeBack("N",1,position);
			changeBack("S",2,position);
			changeBack("S",3,position);
			break;
		case 11100:
			changeBack("S",0,position);
			changeBack("S",1,position);
			changeBack("N",2,position);
			changeBack("N",3,position);
			break;
		case 11101:
			changeBack("S",0,position);
			changeBack("S",1,position);
			changeBack("N",2,position);
			changeBack("S",3,position);
			break;
		case 11110:
			changeBack("S",0,position);
			changeBack("S",1,position);
			changeBack("S",2,position);
			changeBack("N",3,position);
			break;
		case 11111:
			changeBack("S",0,position);
			changeBack("S",1,position);
			changeBack("S",2,position);
			changeBack("S",3,position);
			break;
		}
		
		// One shared listener serves all four images; it tells them apart only by their tags.
		viewHolder.img1.setOnClickListener(click);
		viewHolder.img2.setOnClickListener(click);
		viewHolder.img3.setOnClickListener(click);
		viewHolder.img4.setOnClickListener(click);
		return convertView;
	}
	
	/**
	 * Tag parts are state, option index y and row x. Example: tapping an image tagged "N#2#5"
	 * shows src2[2], retags it "S#2#5" and adds "C" to temp[5]; tapping it again reverses both. A
	 * tag whose state is neither N nor S becomes "R", and its picture stays unchanged.
	 */
	private View.OnClickListener click = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// x is the row and y the option, parsed from the third and second parts of the tag.
			int x = Integer.valueOf(v.getTag().toString().split("#")[2]);
			int y = Integer.valueOf(v.getTag().toString().split("#")[1]);
			if("N".equals(v.getTag().toString().split("#")[0])){
				ImageView iv=(ImageView) v;
				iv.setImageResource(src2[y]);
				v.setTag("S#"+v.getTag().toString().split("#")[1]+"#"+v.getTag().toString().split("#")[2]);
				System.out.println(v.getTag());
				setValue1(x,y);
			}else if("S".equals(v.getTag().toString().split("#")[0])){
				ImageView iv=(ImageView) v;
				iv.setImageResource(src1[y]);
				v.setTag("N#"+v.getTag().toString().split("#")[1]+"#"+v.getTag().toString().split("#")[2]);
				System.out.println(v.getTag());
				setValue2(x,y);
			}else{
				v.setTag("R#"+v.getTag().toString().split("#")[1]+"#"+v.getTag().toString().split("#")[2]);
			}
		}
	};
	
	/**
	 * Adds option y to row x's answer. A "-1" marker is cleared first so it doesn't end up in the
	 * answer. After appending, the string is rebuilt in A–D order, which drops duplicates and any
	 * other characters. Example: temp[x]="C" with y=0 gives "CA", rebuilt as "AC".
	 */
	private void setValue1(int x, int y) {
		System.out.println("QQQQQQQQQQQ "+x+" "+y);
		if("-1".equals(temp[x])){
			temp[x]="";
		}
		if(y == 0){
			temp[x]=temp[x]+"A";
		}else if(1 == y){
	    	temp[x]=temp[x]+"B";
		}else if(2 == y){
			temp[x]=temp[x]+"C";
		}else if(3 == y){
			temp[x]=temp[x]+"D";
		}
		String s = "";
		if(temp[x].contains("A")){
			s=s+"A";
		}
		if(temp[x].contains("B")){
			s=s+"B";
		}
		if(temp[x].contains("C")){
			s=s+"C";
		}
		if(temp[x].contains("D")){
			s=s+"D";
		}
		temp[x]=s;
		System.out.println("temp[" +x+"!]="+ temp[x]);
	}
	/**
	 * Removes option y's letter from row x. Clearing the last letter leaves "", which getView and
	 * getMyAnswer treat as unanswered.
	 */
	private void setValue2(int x, int y) {
		System.out.println("QQQQQQQQQQQ "+x+" "+y);
		if(y == 0){
			temp[x]=temp[x].replace("A", "");
		}else if(1 == y){
			temp[x]=temp[x].replace("B", "");
		}else if(2 == y){
			temp[x]=temp[x].replace("C", "");
		}else if(3 == y){
			temp[x]=temp[x].replace("D", "");
		}
	}
	/**
	 * Sets only the tag of option i's image in the current viewHolder, as "str#i#position"; an i
	 * outside 0–3 does nothing.
	 */
	private void changeTag(String str,int i,int position){
		switch (i) {
		case 0:
			viewHolder.img1.setTag(""+str+"#"+i+"#"+position);
			break;
		case 1:
			viewHolder.img2.setTag(""+str+"#"+i+"#"+position);
			break;
		case 2:
			viewHolder.img3.setTag(""+str+"#"+i+"#"+position);
			break;
		case 3:
			viewHolder.img4.setTag(""+str+"#"+i+"#"+position);
			break;
		}
	}
	/**
	 * Sets option i's picture, src1 for "N" and src2 for anything else, together with the same
	 * "str#i#position" tag that changeTag writes.
	 */
	private void changeBack(String str,int i,int position){
		System.out.println("QQQQQQQQQQQQQQQQQQQQ     i="+i+"   position="+position);
		switch (i) {
		case 0:
			if("N".equals(str)){
				viewHolder.img1.setImageResource(src1[0]);
				viewHolder.img1.setTag(""+str+"#"+i+"#"+position);
			}else{
				viewHolder.img1.setImageResource(src2[0]);
				viewHolder.img1.setTag(""+str+"#"+i+"#"+position);
			}
			break;
		case 1:
			if("N".equals(str)){
				viewHolder.img2.setImageResource(src1[1]);
				viewHolder.img2.setTag(""+str+"#"+i+"#"+position);
			}else{
				viewHolder.img2.setImageResource(src2[1]);
				viewHolder.img2.setTag(""+str+"#"+i+"#"+position);
			}
			break;
		case 2:
			if("N".equals(str)){
				viewHolder.img3.setImageResource(src1[2]);
				viewHolder.img3.setTag(""+str+"#"+i+"#"+position);
			}else{
				viewHolder.img3.setImageResource(src2[2]);
				viewHolder.img3.setTag(""+str+"#"+i+"#"+position);
			}
			break;
		case 3:
			if("N".equals(str)){
				viewHolder.img4.setImageResource(src1[3]);
				viewHolder.img4.setTag(""+str+"#"+i+"#"+position);
			}else{
				viewHolder.img4.setImageResource(src2[3]);
				viewHolder.img4.setTag(""+str+"#"+i+"#"+position);
			}
			break;
		}
	}
	
	private class ViewHolder {
		private LinearLayout l2;
		private ImageView img1;
		private ImageView img2;
		private ImageView img3;
		private ImageView img4;
		private TextView text;
	}
	
	/**
	 * Returns "" unless every row has a non-null, non-empty answer; otherwise it joins the rows in
	 * order with "♂". Example: {"A","BD","C"} gives "A♂BD♂C". A row still holding "-1" counts as
	 * answered here and is joined as "-1".
	 */
	public String getMyAnswer(){
		String myanswer ="";
		boolean flag=false;
		for(int i =0;i<temp.length;i++){
			// equals already returns false for null, so the null check on the right is what sends
			// a null entry to the else branch and sets flag.
			if(!"".equals(temp[i]) && temp[i] !=null)
				continue;
			else
				flag = true;
		}
		if(!flag){
			myanswer = temp[0];
			for(int i=1;i<temp.length;i++){
				myanswer = myanswer+"♂"+temp[i];
			}
		}
		return myanswer;
	}
}
