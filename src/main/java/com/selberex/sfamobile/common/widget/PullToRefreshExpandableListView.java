/*
 * An ExpandableListView that registers itself as its own scroll listener. When a scroll stops at
 * the very top, it calls refresh, which shows a progress header and calls onRefresh; a flag stops
 * repeat calls until stopRefresh clears it. Reaching the last row calls onLoadMore. Each callback
 * needs a listener set through setXExpandableListViewListener, and each can be switched off with
 * its enable flag.
 */
package com.selberex.sfamobile.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

/**
 * 可下拉刷新的分组列表:拉到顶部时显示进度并回调onRefresh,stopRefresh结束
 */
public class PullToRefreshExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	private final ProgressBar mHeader;
	private IXExpandableListViewListener mListener;
	private boolean mRefreshEnable = true;
	private boolean mLoadEnable = true;
	private boolean mRefreshing;

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new ProgressBar(context);
		mHeader.setVisibility(View.GONE);
		// The header is not selectable, and it stays hidden until a refresh starts.
		addHeaderView(mHeader, null, false);
		// The class does not override setOnScrollListener, so a later call to it by a caller would
		// replace this class as the scroll listener.
		super.setOnScrollListener(this);
	}

	public void setXExpandableListViewListener(IXExpandableListViewListener listener, int id) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mLoadEnable = enable;
	}

	/** 下拉刷新 */
	public void refresh() {
		// mRefreshing blocks further onRefresh calls until stopRefresh runs; without that call, no
		// new refresh can start.
		if (mRefreshEnable && !mRefreshing && mListener != null) {
			mRefreshing = true;
			mHeader.setVisibility(View.VISIBLE);
			mListener.onRefresh();
		}
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Both checks together mean the top edge is reached, not merely that the first row is
		// partly shown.
		if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() == 0 && !canScrollVertically(-1)) {
			refresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		// The header-count check skips a list that holds only the header. The call can repeat on
		// each scroll callback while the last row stays visible, since no loading flag is kept.
		if (mLoadEnable && mListener != null && total > getHeaderViewsCount() && first + visible >= total) {
			mListener.onLoadMore();
		}
	}

	public interface IXExpandableListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
