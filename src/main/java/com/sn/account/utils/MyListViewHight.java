/*
 * Sets a ListView's layout height to the total height of all its rows, so the whole list is laid
 * out at once. The two public methods differ only in whose resources supply the screen-width
 * fallback.
 */
package com.sn.account.utils;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class MyListViewHight {
	public static void setListViewHeightBasedOnChildrenSetTlement(ListView lv, ListAdapter adapter) {
		setHeight(lv, adapter, lv.getResources().getDisplayMetrics().widthPixels);
	}

	public static void setListViewHeightBasedOnChildrenSetTlement(Activity a, ListView lv, ListAdapter adapter) {
		setHeight(lv, adapter, a.getResources().getDisplayMetrics().widthPixels);
	}

	// 按列表实际宽度（未布局时按屏宽）测量每一行，空列表高度为0
	private static void setHeight(ListView lv, ListAdapter adapter, int screenWidth) {
		int w = lv.getWidth() > 0 ? lv.getWidth() : screenWidth;
		int ws = MeasureSpec.makeMeasureSpec(Math.max(0, w - lv.getPaddingLeft() - lv.getPaddingRight()), MeasureSpec.EXACTLY);
		int h = 0;
		int n = adapter.getCount();
		for (int i = 0; i < n; i++) {
			View v = adapter.getView(i, null, lv);
			// Each row is built fresh and measured at the exact content width with unbounded
			// height. For example, three 40 px rows with 1 px dividers and no padding give 120 + 2
			// = 122.
			v.measure(ws, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			h += v.getMeasuredHeight();
		}
		if (n > 0) {
			h += lv.getDividerHeight() * (n - 1) + lv.getPaddingTop() + lv.getPaddingBottom();
		}
		// The list must already have layout params, because they are changed in place.
		ViewGroup.LayoutParams p = lv.getLayoutParams();
		p.height = h;
		lv.setLayoutParams(p);
	}
}
