// Stand-in for dexetra's PullToRefreshListView (not served): a ListView where a pull down from the top reports
// its progress (percent of the limit) and, released at 100, calls onRefresh until setRefreshDone.
package com.dexetra.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class PullToRefreshListView extends ListView {

	public interface PullToRefresh {
		void onRefresh();

		void onPullStarted();

		void onPull(int progress);

		void onCancel();
	}

	private PullToRefresh listener;
	private int limit = 1;
	private float startY = -1;
	private boolean pulling, refreshing;
	private int progress;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPullToRefresh(int limit, PullToRefresh listener) {
		this.limit = Math.max(1, limit);
		this.listener = listener;
	}

	public void setRefreshDone() {
		refreshing = false;
	}

	private boolean atTop() {
		return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (listener == null || refreshing)
			return super.dispatchTouchEvent(ev);
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = atTop() ? y : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!pulling) {
				if (!atTop() || startY < 0) {
					startY = atTop() ? y : -1;
					break;
				}
				if (y <= startY)
					break;
				pulling = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				listener.onPullStarted();
			}
			progress = (int) Math.min(100, Math.max(0, (y - startY) * 100 / limit));
			listener.onPull(progress);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!pulling)
				break;
			pulling = false;
			if (progress >= 100 && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				refreshing = true;
				listener.onRefresh();
			} else
				listener.onCancel();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
