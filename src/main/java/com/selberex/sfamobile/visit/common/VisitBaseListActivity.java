/*
 * Gives BaseActivity pages ListActivity-style access to a list view, finding it lazily and caching
 * it in mList.
 */
package com.selberex.sfamobile.visit.common;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.selberex.sfamobile.R;
import com.selberex.sfamobile.baseactivity.BaseActivity;

/**
 * 列表页面的基类:布局里的@android:id/list是页面的列表;没有设置布局时使用只有一个列表的布局
 */
public class VisitBaseListActivity extends BaseActivity {

	private ListView mList;

	public ListView getListView() {
		// The lookup runs once and is cached. If the current layout has no android.R.id.list,
		// setContentView replaces the whole content with the default list layout, so a page with
		// its own layout must set it before the first call.
		if (mList == null) {
			mList = findViewById(android.R.id.list);
			if (mList == null) {
				setContentView(R.layout.activity_base_list);
				mList = findViewById(android.R.id.list);
			}
		}
		return mList;
	}

	public void setListAdapter(ListAdapter adapter) {
		getListView().setAdapter(adapter);
	}

	public ListAdapter getListAdapter() {
		return getListView().getAdapter();
	}
}
