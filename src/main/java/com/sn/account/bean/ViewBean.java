/*
 * Mutable holder for two ListViews, two TextViews and a position. The views have getter and setter
 * pairs, while position can only be set, not read back through this class.
 */
package com.sn.account.bean;

import android.widget.ListView;
import android.widget.TextView;

/**
 * 计划页两个标签的tag
 */
public class ViewBean {
	private ListView lv1;
	private ListView lv2;
	private TextView tv1;
	private TextView tv2;
	private int position;

	public ListView getLv1() {
		return lv1;
	}

	public void setLv1(ListView lv1) {
		this.lv1 = lv1;
	}

	public ListView getLv2() {
		return lv2;
	}

	public void setLv2(ListView lv2) {
		this.lv2 = lv2;
	}

	public TextView getTv1() {
		return tv1;
	}

	public void setTv1(TextView tv1) {
		this.tv1 = tv1;
	}

	public TextView getTv2() {
		return tv2;
	}

	public void setTv2(TextView tv2) {
		this.tv2 = tv2;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
