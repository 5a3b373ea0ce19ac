/*
 * ListView that adds a hidden ProgressBar header and an invisible ProgressBar footer and acts as
 * its own scroll listener: coming to rest at the very top starts a refresh, and scrolling the last
 * item into view starts a load. mRefreshing and mLoading block repeats until the caller calls
 * stopRefresh or stopLoadMore. A listener given through setOnScrollListener receives each scroll
 * event before this class handles it.
 */
package selberex.mobile.android.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * 可下拉刷新、上拉加载更多的列表。头部占第0行:拉到顶部时显示进度并回调onRefresh,
 * 滚动到底部时在尾部显示进度并回调onLoadMore;stopRefresh/stopLoadMore结束。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private final ProgressBar mHeader;
	private final ProgressBar mFooter;
	private AbsListView.OnScrollListener mScrollListener;
	private IXListViewListener mListener;
	private boolean mRefreshEnable = true;
	private boolean mLoadEnable = true;
	private boolean mRefreshing;
	private boolean mLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new ProgressBar(context);
		mHeader.setVisibility(View.GONE);
		// Not selectable, so the header takes no clicks; it still counts in getHeaderViewsCount,
		// which the load check uses.
		addHeaderView(mHeader, null, false);
		mFooter = new ProgressBar(context);
		// INVISIBLE keeps the footer's space, unlike the header's GONE, so the list does not grow
		// when loading shows.
		mFooter.setVisibility(View.INVISIBLE);
		addFooterView(mFooter, null, false);
		// super is needed here because this class overrides setOnScrollListener to store the
		// page's listener instead of registering it.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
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
		// Without a listener refresh does nothing and mRefreshing stays false, so a later call can
		// still start one.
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

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setVisibility(View.INVISIBLE);
	}

	/** 页面的滚动监听:列表自己的监听之外另行通知 */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
		// Idle, first position 0, the first child's top not above the list's top, and no room to
		// scroll up together mean the list rests at its very top.
		if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() == 0 && getChildCount() > 0
				&& getChildAt(0).getTop() >= 0 && canScrollVertically(-1) == false) {
			refresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, first, visible, total);
		}
		// total must exceed the header and footer counts so an empty list does not load by itself;
		// with one header, one footer and no data, total is 2 and nothing loads.
		if (mLoadEnable && !mLoading && mListener != null && total > getHeaderViewsCount() + getFooterViewsCount()
				&& first + visible >= total) {
			mLoading = true;
			mFooter.setVisibility(View.VISIBLE);
			mListener.onLoadMore();
		}
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
