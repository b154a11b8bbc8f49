/*
 * HorizontalScrollView that shows a left and a right indicator image depending on whether content
 * lies past each edge. setSomeParam must run before the first scroll, because onScrollChanged uses
 * the values it stores.
 */
package com.myview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

public class SyncHorizontalScrollView extends HorizontalScrollView {
	private View view;
	private ImageView leftImage, rightImage;
	private int windowWidth;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSomeParam(View view, ImageView leftImage, ImageView rightImage, Activity activity, int windowWidth) {
		this.view = view;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		this.windowWidth = windowWidth;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		leftImage.setVisibility(l > 0 ? View.VISIBLE : View.GONE);
		// With content 1000 wide and windowWidth 720, l 200 gives 920 < 1000, so the image shows;
		// from l 280 onward it hides.
		rightImage.setVisibility(l + windowWidth < view.getWidth() ? View.VISIBLE : View.GONE);
	}
}
