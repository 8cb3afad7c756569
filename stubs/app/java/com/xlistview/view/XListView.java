// Replacement for the XListView pull-to-refresh list, which no registry here serves. It always
// holds one header row and one footer row. A pull down at the top of the list, or a tap on the
// header, asks the listener to refresh; a tap on the footer asks it to load more; each only while
// enabled. The rows' texts show the state.
package com.xlistview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_DISTANCE = 60;
	private TextView header, footer;
	private IXListViewListener listener;
	private boolean pullRefreshEnable = true, pullLoadEnable = true;
	private boolean refreshing, loading;
	private String refreshTime = "";
	private float downY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = newRow(context);
		footer = newRow(context);
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startRefresh();
			}
		});
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pullLoadEnable && !loading && listener != null) {
					loading = true;
					showState();
					listener.onLoadMore();
				}
			}
		});
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		showState();
	}

	private TextView newRow(Context context) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, 20, 0, 20);
		return row;
	}

	private void startRefresh() {
		if (pullRefreshEnable && !refreshing && listener != null) {
			refreshing = true;
			showState();
			listener.onRefresh();
		}
	}

	private void showState() {
		String time = refreshTime.length() > 0 ? "  上次更新: " + refreshTime : "";
		header.setText(!pullRefreshEnable ? "" : refreshing ? "正在刷新..." : "下拉刷新" + time);
		footer.setText(!pullLoadEnable ? "" : loading ? "正在加载..." : "点击加载更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && getFirstVisiblePosition() == 0
					&& ev.getRawY() - downY > PULL_DISTANCE) {
				startRefresh();
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		showState();
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		showState();
	}

	public void stopRefresh() {
		refreshing = false;
		showState();
	}

	public void stopLoadMore() {
		loading = false;
		showState();
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		showState();
	}
}
