/*
 * Groups an ImageView, a ListView and an int position in one holder so they travel together;
 * position defaults to 0 until set.
 */
package com.sn.account.bean;

import android.widget.ImageView;
import android.widget.ListView;

public class ViewBean1 {
	private ImageView img;
	private ListView lv;
	private int position;
	public ImageView getImg() {
		return img;
	}
	public void setImg(ImageView img) {
		this.img = img;
	}
	public ListView getLv() {
		return lv;
	}
	public void setLv(ListView lv) {
		this.lv = lv;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	
}
