/*
 * Mutable pair of a list position and a LinearLayout, which stay zero and null until their setters
 * run.
 */
package com.sn.account.bean;

import android.widget.LinearLayout;

/**
 * 计算分析题提交按钮的tag
 */
public class JSFXBean {
	private int position;
	private LinearLayout layout;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public LinearLayout getLayout() {
		return layout;
	}

	public void setLayout(LinearLayout layout) {
		this.layout = layout;
	}
}
