/*
 * Pairs a LinearLayout with a child View to remove from it, so a selection entry can later be
 * detached from its parent.
 */
package com.sn.account.bean;

import android.view.View;
import android.widget.LinearLayout;

/**
 * 试题筛选用 当时选择列表 中的条目实体
 * 
 */
public class SubView {
	private LinearLayout parentlayout;// 父控件
	private View needremoveview;// 要移除的View

	public LinearLayout getParentlayout() {
		return parentlayout;
	}

	public void setParentlayout(LinearLayout parentlayout) {
		this.parentlayout = parentlayout;
	}

	public View getNeedremoveview() {
		return needremoveview;
	}

	public void setNeedremoveview(View needremoveview) {
		this.needremoveview = needremoveview;
	}

}
