/*
 * ListView with a pull-to-refresh header, hidden by a negative top padding equal to its measured
 * height. A downward drag while the top row shows reveals it through PULL and RELEASE. Lifting the
 * finger in RELEASE switches to REFRESHING and calls the listener. The caller must then call
 * onRefreshComplete to hide the header again.
 */
package com.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sn.account.R;

public class MyListView extends ListView {
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	private View header, progressBar;
	private TextView tipsTv;
	private int headerHeight, startY, state;
	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = LayoutInflater.from(context).inflate(R.layout.lv_header, null);
		progressBar = header.findViewById(R.id.lvHeaderProgressBar);
		tipsTv = (TextView) header.findViewById(R.id.lvHeaderTipsTv);
		// Measuring with 0, 0 (UNSPECIFIED) gives the header's natural height before any layout
		// pass has run.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		addHeaderView(header, null, false);
		setState(DONE);
	}

	public void setonRefreshListener(OnRefreshListener l) {
		refreshListener = l;
	}

	public void onRefreshComplete() {
		setState(DONE);
	}

	private void setState(int s) {
		state = s;
		progressBar.setVisibility(s == REFRESHING ? View.VISIBLE : View.GONE);
		tipsTv.setText(s == RELEASE ? "松开刷新" : s == REFRESHING ? "正在加载..." : "下拉刷新");
		if (s == REFRESHING) {
			header.setPadding(0, 0, 0, 0);
		} else if (s == DONE) {
			header.setPadding(0, -headerHeight, 0, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The drag distance is halved. A 120 px drag against an 80 px header gives dy 60, PULL
			// and padding -20, while RELEASE needs a drag of at least 162 px.
			int dy = ((int) ev.getY() - startY) / 2;
			if (refreshListener != null && state != REFRESHING && getFirstVisiblePosition() == 0 && dy > 0) {
				setState(dy > headerHeight ? RELEASE : PULL);
				header.setPadding(0, dy - headerHeight, 0, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (state == RELEASE) {
				setState(REFRESHING);
				// Never null here, since RELEASE is only set while a listener exists.
				refreshListener.onRefresh();
			} else if (state == PULL) {
				setState(DONE);
			}
			break;
		}
		// Always forwarded, so ordinary list scrolling keeps working.
		return super.onTouchEvent(ev);
	}
}
